package edu.renvedex.saa.portal.generic.renderers;

import java.util.Collection;

/**
 * Renderer is an interface that may be implemented to change the way
 * a presentation component works (lists, individual information, etc).
 * This is part of the API that improves the MVC modularity/extensibility.
 * 
 */

public interface Renderer
{
    /**
     * Implementations take a whole collection and return the rendered markup as one string.
     */
    public String render (Collection c, boolean separated);
}

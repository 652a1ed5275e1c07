/*
 * Turns a collection into a string, configured by id-keyed ListRenderConfig objects and string
 * parameters.
 */
package edu.renvedex.saa.portal.generic.renderers;

import java.util.Collection;

public interface ListRenderer {
    public String render (Collection c);
    public void addListRenderConfig(String id, ListRenderConfig lrc);
    public void setParameter(String key,
                             String value);
}

/*
 * Declares no members; ListRenderer accepts instances keyed by string id.
 */
package edu.renvedex.saa.portal.generic.renderers;

public class ListRenderConfig {
}

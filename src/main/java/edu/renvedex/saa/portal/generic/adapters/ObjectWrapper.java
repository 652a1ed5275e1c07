/*
 * Receives each row object before MethodAdapter invokes the wrapper's getters.
 */
package edu.renvedex.saa.portal.generic.adapters;

public interface ObjectWrapper {
	public void setObject( Object toWrap );
}

/*
 * Reads values from row objects through no-argument methods looked up by reflection and stored by
 * column number, returning each value as a string. Call setWrapper or setClassName before the
 * first setMethod, because the target class is resolved once then and kept.
 */
package edu.renvedex.saa.portal.generic.adapters;

import java.lang.reflect.Method;

public class MethodAdapter {

	private String name;
	private Class c;
	private String className;
	/**
	 * Holds columns 0 to 19 only; a larger index fails inside the try and is just printed.
	 */
	Method[] methods = new Method[20];
	private String wrapperClass;
	private ObjectWrapper wrapper;

	public void setWrapper( String wrapperClass )
	{	
		try	{
			this.wrapperClass = wrapperClass;
			wrapper = (ObjectWrapper)Class.forName(wrapperClass).newInstance();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setClassName(String className) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, SecurityException {
		this.className = className;
	}

	public void setMethod(int i, String sMethod) {
		try {
			// load our class
			if ( c==null ) {
				if ( wrapper != null ) {
					c = wrapper.getClass();
				} else {
					c = Class.forName(className);
				}
			}
			methods[i] = c.getMethod(sMethod, (Class[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getColumn(int i, Object o) {
		Object obj = null;
		try {
			if ( wrapper != null ) {
				// One shared wrapper receives each row before the getter runs on it; a null result
				// or any exception yields an empty string.
				wrapper.setObject( o );
				obj = methods[i].invoke(wrapper, (Object[])null );
			} else {
				obj = methods[i].invoke(o, (Object[]) null );
			}
			if ( obj == null ) {
				return "";
			}
			return obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

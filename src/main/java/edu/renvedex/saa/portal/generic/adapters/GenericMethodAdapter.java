package edu.renvedex.saa.portal.generic.adapters;

import java.lang.reflect.Method;

/**
 * GenericMethodAdapter is a class that you can configure to extract/call
 * a particular method for each record in a list. 
 * <br><br>
 * Example 1: 
 * <pre>
 * &lt;generic-method-adapter name="methodAdapter" 
 *        class="edu.renvedex.saa.stats.spi.in.BasicStatementConfirmationAdapter">
 *     &lt;method number="0" calledMethod="getIdentifier"/>
 *     &lt;method number="1" calledMethod="getEmail"/>
 * &lt;/generic-method-adapter>
 * 
 * Example 2: 
 * &lt;method-adapter name="methodAdapter" 
 *        class="edu.renvedex.saa.stats.spi.in.BasicStatementConfirmationAdapter",
 *        wrapper="edu.renvedex.saa.stats.spi.in.AbstractObjectWrapper">
 *     &lt;method number="0" calledMethod="getIdentifier"/>
 *     &lt;method number="1" calledMethod="getEmail"/>
 * &lt;/method-adapter>
 *       
 * 
 * public class BasicStatementConfirmationAdapter implements ObjectListAdapter {
 *     public String getColumn(int column, Object rowObject)
 *     {
 *         switch( column )
 *         {
 *             case 0:
 *                     return ((BasicStatementConfirmation)rowObject).getXXX();
 *             case 1:
 *                     return ((BasicStatementConfirmation)rowObject).getYYY();
 *             default:
 *                 return "";
 * 	}
 * }
 * </pre>
 * 
 */

public class GenericMethodAdapter {
	/**
	 * Both adapter variants share this shape; one instance serves one configured class, so every
	 * method index refers to that same class.
	 */
	private String name;
	private Class c;
	private String className;
	/**
	 * Column slots are fixed at 20, so setMethod and getColumn accept indices 0 to 19 only; a
	 * larger index throws and the failure is only printed.
	 */
	Method[] methods = new Method[20];
	private String wrapperClass;
	private ObjectWrapper wrapper;

	/**
	 * Call this before the first setMethod, because the wrapper decides which class the methods
	 * are looked up on. A bad wrapper name leaves wrapper null, so methods are then resolved on
	 * className instead.
	 */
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

	/**
	 * Only stores the name; the class is loaded lazily on the first setMethod, so a bad name
	 * surfaces there, not here.
	 */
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
			// Only public no-argument methods are found. If lookup fails the slot stays null and
			// getColumn for it later returns "".
			methods[i] = c.getMethod(sMethod, (Class[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never throws: a null result, an empty slot or any invocation error all give "". With a
	 * wrapper, the row is handed to the shared wrapper first, so calls on one adapter must not
	 * interleave across threads.
	 */
	public String getColumn(int i, Object o) {
		Object obj = null;
		try {
			if ( wrapper != null ) {
				wrapper.setObject( o );
				// The method is invoked on the wrapper, not on the row, so wrapper methods read
				// whatever object setObject last received.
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

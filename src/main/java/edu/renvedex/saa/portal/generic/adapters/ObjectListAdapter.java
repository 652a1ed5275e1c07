package edu.renvedex.saa.portal.generic.adapters;

/**
 * The ObjectListAdapter is an interface that must be implemented by any class
 * that will be adapting a List of Objects for display. 
 * 
 * An extremely simple example would be a one that implements the interface and
 * returns the toString() of the rowObject. ( It'll work for strings, now
 * won't it? Anyway, here is the code for a STRING list renderer:
 * <pre>
 * public class StringListAdapter implements ObjectListAdapter {
 *     public String getColumn(int column, Object rowObject) {
 *         return rowObject.toString();
 *     }
 * }
 * </pre>
 * A more Useful, typical example would be if you wanted to list USER
 * sessionIds and names. The implementation might look like this:
 * 
 * <pre>
 * public class UserListAdapter implements ObjectListAdapter {
 * 	public String getColumn(int column, Object rowObject) {
 * 		    switch( column ) {
 * 		        case 0:
 * 			   return ((User)rowObject).getName();
 * 		        case 1: 
 * 			    return ((User)rowObject).getSessionId();
 * 		        default: 
 * 			    return "ERROR: Column out of range";
 *                 }
 *             }
 * }
 * </pre>
 * <br>
 * 
 */

public interface ObjectListAdapter {
    /**
     * Column numbers are chosen by the implementation; each call passes one row object and expects
     * the display text for that cell.
     */
    public String getColumn( int column, Object rowObject );
}

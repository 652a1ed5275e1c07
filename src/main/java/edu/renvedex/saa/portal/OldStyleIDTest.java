/*
 * Checks whether a string has the old ID format. Its main method runs that check once on a user id
 * read from a database query.
 */
package edu.renvedex.saa.portal;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;

public class OldStyleIDTest {
    
    public OldStyleIDTest() {}  
    
    /**
     * An old-style ID is two upper-case letters followed by four digits.
     */
    public boolean isOldStyleID(String id){
    	
    	boolean blnOldFormat = false;
    	
    	try {
    	    // The length is tested first, so the short-circuit && never calls charAt past the end.
    	    // For example, "AB1234" passes, while "Ab1234" fails at position 1. Note that
    	    // isUpperCase and isDigit also accept non-ASCII letters and digits.
    	    blnOldFormat = (id.length() == 6 && Character.isUpperCase(id.charAt(0)) && Character.isUpperCase(id.charAt(1)) && Character.isDigit(id.charAt(2)) && Character.isDigit(id.charAt(3)) && Character.isDigit(id.charAt(4)) && Character.isDigit(id.charAt(5)));
    	}
    	catch (Exception e) {
    	    // Reached for a null id, because calling length() on it throws.
    	    blnOldFormat = false;
    	}
    	
    	return blnOldFormat;	
    }
    
    public static void main(String args[]) {
        
        String driver = "COM.ibm.db2.jdbc.net.DB2Driver";
		String user = "db_user";
		String password = "PASSWORD";
		String url = "jdbc:db2://sisdb.example:6789/STUDENTDB";
		
	    OldStyleIDTest test = new OldStyleIDTest();
	    
	    try {
            Connection con = ConnectionFactory.getConnection(driver, url, user, password);
            ResultSet rs = con.createStatement().executeQuery("SELECT userid FROM ucsfreg.user where idnum = 12132");
            if (rs.next()) {
                    test.isOldStyleID(rs.getString(1));
            }
            con.close();
        }
        catch (Exception e) {
                e.printStackTrace();
        }
    }
}

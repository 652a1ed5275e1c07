/*
 * Gives subclasses such as PasswordFileCreator one method for opening the DB2 connection.
 */
package edu.renvedex.saa.standalone;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SISDatabaseUser {
	/**
	 * Each call loads the driver and returns a new connection with auto-commit off; the caller
	 * must commit or roll back and close it.
	 */
	public Connection getDB2Connection() throws ClassNotFoundException, IllegalAccessException, SQLException, InstantiationException {
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver").newInstance();
        Connection conDB2 = DriverManager.getConnection("jdbc:db2:ucsfsis", "DB2_USER_PLACEHOLDER", "DB2_PASSWORD_PLACEHOLDER");
		conDB2.setAutoCommit(false);
		return conDB2;        	
    }
}

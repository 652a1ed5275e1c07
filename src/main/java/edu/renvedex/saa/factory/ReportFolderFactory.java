/*
 * Stores ReportFolder rows in REPORTS.FOLDER through the inherited save and delete methods, which
 * use the SQL strings and parameter setters defined here. saveFolder picks update or insert from
 * the folder id. A new folder is given MAX(FOLDER_ID) + 1 before it is inserted. The lookups build
 * SQL strings for getBySQL, and constitute reads the name, id, user id and type in that column
 * order.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.report.ReportFolder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class ReportFolderFactory extends BaseFactory
{
	
	/**
	 * Constitutes a ReportFolder object from a ResultSet
	 */
	public Object constitute(ResultSet rs) throws SQLException
	{
		ReportFolder folder = new ReportFolder();
		// The name and user id columns must be non-null here, because trim on null throws a
		// NullPointerException.
		folder.setFolderName(rs.getString(1).trim());
		folder.setFolderId(rs.getInt(2));
		folder.setUserId(rs.getString(3).trim());
		folder.setFolderType(rs.getInt(4));
		return folder;
	}
	
	/**
	 * Gets the insert SQL statement for the ReportFolder Class
	 */
	public String getInsertSQL() 
	{
		return "INSERT INTO REPORTS.FOLDER " +
			   		"(FOLDER_NAME, FOLDER_ID, USER_ID, FOLDER_TYPE) " +
			   	"VALUES " +
			   		"(?, ?, ?, ?)";
		
	}
		   
	/**
	 * Sets the insert parameters for a folder object
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		ReportFolder folder = (ReportFolder) o;
		ps.setString(1, folder.getFolderName().trim());
		ps.setInt(2, folder.getFolderId());
		ps.setString(3, folder.getUserId().trim());
		ps.setInt(4, folder.getFolderType());
	}
	
	/**
	 * An id above 0 is treated as an existing row to update. An id of 0 or below gets a fresh id
	 * assigned, and that id is stored on the folder before the insert.
	 */
	public void saveFolder(ReportFolder folder) throws SQLException
	{
		// existing folders are updated, new ones get an id and are inserted
		if(folder.getFolderId() > 0)
			save(folder, FactoryManager.UPDATE);
		else
		{
			folder.setFolderId(ReportFolderFactory.getNextSavedIdNumber());
			save(folder, FactoryManager.INSERT);
		}
	}
	
	public void deleteFolder(ReportFolder folder) throws SQLException
	{
		delete(folder);
	}
	
	/**
	 * Returns the highest FOLDER_ID plus one, so a maximum of 41 gives 42. On an empty table MAX
	 * is NULL, getInt reads it as 0, and the result is 1.
	 */
	public static int getNextSavedIdNumber() throws SQLException
	{
        ResultSet rs = null;
        Connection con = null;
        Statement st = null;
        int retval = 1;
        try {
            con = ConnectionFactory.getConnection();
            String sql = "SELECT MAX(FOLDER_ID) FROM REPORTS.FOLDER";
            st = con.createStatement();
            rs = st.executeQuery(sql);
            if (rs.next()){
                retval = rs.getInt(1);
                retval++;
            }
        } finally {
            // The nested finally blocks close the result set, then the statement, then the
            // connection, and each close is attempted even if the one before it throws.
            try {
                if (rs != null) rs.close();
            } finally {
                try {
                    if (st != null) st.close();
                } finally {
                    if (con != null && !con.isClosed()){
                        con.close();
                    }
                }
            }
        }
         
        return retval;
	}
	
	/**
	 * Sets the delete parameters for a folder object
	 */
	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException 
	{
		ReportFolder folder = (ReportFolder) o;
		ps.setInt(1, folder.getFolderId());
	}
	
	public String getDeleteSQL()
	{
		return "DELETE FROM REPORTS.FOLDER WHERE FOLDER_ID = ?";
	}
	public String getUpdateSQL()
	{
		return "UPDATE REPORTS.FOLDER " +
				"SET FOLDER_NAME = ?, FOLDER_ID = ?, USER_ID = ?, FOLDER_TYPE = ? "+
				"WHERE FOLDER_ID = ?";
	}
	
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
	{
		ReportFolder folder = (ReportFolder) o;
		ps.setString(1, folder.getFolderName().trim());
		ps.setInt(2, folder.getFolderId());
		ps.setString(3, folder.getUserId().trim());
		ps.setInt(4, folder.getFolderType());
		// The folder id fills both the SET list and the WHERE key, so an update never changes
		// which row holds that id.
		ps.setInt(5, folder.getFolderId());
	}
	
	public ArrayList getFolderForUser(String userid)
	{
		// TRANSLATE is applied to both the column and the quoted argument, so they are compared
		// under the same transformation. The argument's apostrophes are doubled first.
		String sql = 
			new StringBuffer()
			.append("SELECT FOLDER_NAME, FOLDER_ID, USER_ID, FOLDER_TYPE FROM REPORTS.FOLDER ")
			.append("WHERE TRANSLATE(USER_ID) = TRANSLATE('")
			.append(escapeLiteral(userid)).append("')").toString();
		
		return getBySQL(sql);
	}
	
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
    
    public ArrayList getFolder(int folderId)
    {
        // The int id is appended directly into the WHERE clause.
        String sql = 
            new StringBuffer()
            .append("SELECT FOLDER_NAME, FOLDER_ID, USER_ID, FOLDER_TYPE FROM REPORTS.FOLDER ")
            .append("WHERE FOLDER_ID = ")
            .append(folderId).toString();
        
        return getBySQL(sql);
    }

}

/*
 * Reads upload records from FINANCIALS.FEE_UPLOAD, newest first by DATE then TIME. Records can be
 * read all at once, by status (optionally limited to recent days) or by upload id.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.financials.TransactionUpload;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TransactionUploadFactory extends BaseFactory
{
	/**
	 * Columns are read by position in the shared SELECT order; a NULL id, description, user id or
	 * status makes trim() throw, while the timestamp, date and time are stored as returned.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
        TransactionUpload upload = new TransactionUpload();
		upload.setUploadId(rs.getString(1).trim());
		upload.setUploadDescription(rs.getString(2).trim());
		upload.setUserId(rs.getString(3).trim());
		upload.setUploadTimestamp(rs.getTimestamp(4));
		upload.setStatus(rs.getString(5).trim());
		upload.setDate(rs.getDate(6));
		upload.setTime(rs.getTime(7));
		return upload;
	}

    public ArrayList getAll() {

        String sql = "SELECT UPLOAD_ID,UPLOAD_DESCRIPTION,USER_ID,UPLOAD_DATE,STATUS,DATE,TIME FROM FINANCIALS.FEE_UPLOAD ORDER BY DATE DESC, TIME DESC";
        return this.getBySQL(sql);
    }

    public ArrayList getAllByStatus(String status) {
    	return this.getAllByStatus(status, null);
    }
        
    /**
     * A null or blank daysSince adds no date filter, and so does a non-numeric or negative one.
     * For example, "7" keeps uploads whose UPLOAD_DATE falls on or after today minus 7 days.
     */
    public ArrayList getAllByStatus(String status, String daysSince) {

    	StringBuffer sql = new StringBuffer("SELECT UPLOAD_ID,UPLOAD_DESCRIPTION,USER_ID,UPLOAD_DATE,STATUS,DATE,TIME FROM FINANCIALS.FEE_UPLOAD WHERE STATUS = '");
    	// Single quotes in the status are doubled so the value stays inside the SQL string
    	// literal.
    	sql.append(status != null ? status.replace("'", "''") : null);
    	sql.append("'");
//only filter by upload date when daysSince is a non-negative integer
    	if(daysSince != null && daysSince.trim().length() > 0) {
                int days = 0;
                try {
                    // parseInt does not trim, so " 7" passes the blank check above but fails here,
                    // becomes -1 and skips the filter.
                    days = Integer.parseInt(daysSince);
                } catch (NumberFormatException e)
                {
                	days = -1;
                }

		if(days >= 0) {
			// The original string is appended; at this point it has parsed as a non-negative int.
			sql.append(" AND DATE(UPLOAD_DATE) >= DATE(CURRENT TIMESTAMP) - " + daysSince + " DAY "); 
		}
    	}
        sql.append(" ORDER BY DATE DESC, TIME DESC");
	// Prints the complete SQL to standard output on every call.
	System.out.println(sql.toString());
        return this.getBySQL(sql.toString());
    }

    public ArrayList getById(String uploadId) {

    	StringBuffer sql = new StringBuffer("SELECT UPLOAD_ID,UPLOAD_DESCRIPTION,USER_ID,UPLOAD_DATE,STATUS,DATE,TIME FROM FINANCIALS.FEE_UPLOAD WHERE UPLOAD_ID = '");
    	// Quotes are doubled as in getAllByStatus; the result is a list that is empty when no
    	// upload has this id.
    	sql.append(uploadId != null ? uploadId.replace("'", "''") : null);
    	sql.append("'");
        
    	return this.getBySQL(sql.toString());
    }

	
	
}

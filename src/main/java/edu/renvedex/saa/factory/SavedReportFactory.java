/*
 * Stores SavedReport rows in REPORTS.SAVED_REPORT and finds them by user, id, folder or recent
 * change. saveReport updates the row when the report already has a positive savedId. Otherwise it
 * takes MAX(SAVED_ID)+1 as the new id and inserts. Either way it then rewrites the report's
 * properties through ReportPropertyFactory. Every lookup selects the same thirteen columns in the
 * order constitute reads them. Folder operations load the matching reports, change one field on
 * each, and save them again. Deleting is a flag set to DELETED on the row, not removal of the row.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.report.SavedReport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Produces SavedReport Objects
 */
public class SavedReportFactory extends BaseFactory {
	/**
	 * Constitutes a SavedReport object from a ResultSet row
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		// Thirteen columns are read by position; the text columns are trimmed and the two
		// timestamps are taken as-is. CREATE_DATE, column 12, is read here but is never written by
		// the insert or update statements.
		SavedReport accessor = new SavedReport();
		accessor.setReportId(rs.getInt(1));

		accessor.setSavedName(rs.getString(2).trim());
		accessor.setOwnerId(rs.getString(3).trim());
		accessor.setSavedId(rs.getInt(4));
		accessor.setDescription(rs.getString(5).trim());

		// Flags are stored as strings. Only an exact match with the SavedReport constant gives
		// true; any other value gives false.
		String publishedToBeReturned = rs.getString(6).trim();
		if (publishedToBeReturned.equals(SavedReport.PUBLISHED)) {
			accessor.setPublished(true);
		} else {
			accessor.setPublished(false);
		}

		String publishableToBeReturned = rs.getString(7).trim();
		if (publishableToBeReturned.equals(SavedReport.PUBLISHABLE)) {
			accessor.setPublishable(true);
		} else {
			accessor.setPublishable(false);
		}

		accessor.setFolderId(rs.getInt(8));

		String deletedToBeReturned = rs.getString(9).trim();
		if (deletedToBeReturned.equals(SavedReport.DELETED)) {
			accessor.setDeleted(true);
		} else {
			accessor.setDeleted(false);
		}
		
		accessor.setCreatorId(rs.getString(10).trim());
		accessor.setLastModifiedTimestamp(rs.getTimestamp(11));
		accessor.setCreateTimestamp(rs.getTimestamp(12));
		
		accessor.setNotes(rs.getString(13).trim());
		
		return accessor;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Insert Stuff
	// //////////////////////////////////////////////////////////////////////////////////////

	public String getInsertSQL() {
		StringBuffer sql = new StringBuffer();

		// The twelve listed columns leave out CREATE_DATE, so this statement never supplies it.
		sql
				.append("INSERT INTO REPORTS.SAVED_REPORT")
				.append(
						" (REPORT_ID, SAVED_NAME, OWNER_ID, SAVED_ID, DESCRIPTION, PUBLISHED, PUBLISHABLE, FOLDER_ID, DELETED, CREATOR_ID, LAST_MODIFIED_DATE, NOTES)")
				.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		return sql.toString();

	}

	public void updateInsertParams(Object oSavedReportBean,
			PreparedStatement ps) throws SQLException {

		SavedReport accessor = (SavedReport) oSavedReportBean;

		// REPORT_ID
		ps.setInt(1, accessor.getReportId());

		// Saved Name
		ps.setString(2, accessor.getSavedName().trim());

		// OWNER_ID
		ps.setString(3, accessor.getOwnerId().trim());

		// SAVED_ID
		ps.setInt(4, accessor.getSavedId());

		// The description is trimmed before binding.
		String descriptionCopy = accessor.getDescription().trim();
		if (descriptionCopy == null || descriptionCopy.length() == 0) {
			descriptionCopy = "";
		}
		ps.setString(5, descriptionCopy);

		// Published
		if (accessor.isPublished() == true) {
			ps.setString(6, SavedReport.PUBLISHED);
		} else {
			ps.setString(6, SavedReport.UNPUBLISHED);
		}

		// Publishable
		if (accessor.isPublishable() == true) {
			ps.setString(7, SavedReport.PUBLISHABLE);
		} else {
			ps.setString(7, SavedReport.UNPUBLISHABLE);
		}

		// Folder ID
		ps.setInt(8, accessor.getFolderId());

		// deleted
		if (accessor.isDeleted() == true) {
			ps.setString(9, SavedReport.DELETED);
		} else {
			ps.setString(9, SavedReport.NOT_DELETED);
		}
		
		// CREATOR_ID
		ps.setString(10, accessor.getCreatorId().trim());

		// LAST_MODIFIED_DATE
		Calendar cal = new GregorianCalendar();

		// LAST_MODIFIED_DATE is the clock time at binding, not the object's lastModifiedTimestamp.
		// Every insert or update therefore stamps the moment of saving.
		Timestamp timeStamp = new Timestamp(cal.getTimeInMillis());
		ps.setTimestamp(11, timeStamp);
		
		// NOTES
		ps.setString(12, accessor.getNotes().trim());
	}

	// Save the report
	public void saveReport(SavedReport accessor) throws SQLException {
		// check if this is an insert or an update by the saveID
		if (accessor.getSavedId() > 0) {
			// A positive savedId is taken to mean the row already exists, so the full row is
			// rewritten by SAVED_ID.
			save(accessor, FactoryManager.UPDATE);
		} else {
			// get the next saveID
			int nextSaveId = SavedReportFactory.getNextSavedIdNumber();
			// The new id is set on the object before the insert. That way the INSERT binds it as
			// SAVED_ID, and the property rows saved next carry the same id.
			accessor.setSavedId(nextSaveId);
			save(accessor, FactoryManager.INSERT);
		}

		// now have to save the params
		ReportPropertyFactory rpFactory = (ReportPropertyFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ReportPropertyFactory");
		rpFactory.saveReportProperties(accessor);
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Id lookup
	// //////////////////////////////////////////////////////////////////////////////////////
	public static int getNextSavedIdNumber() throws SQLException {
		// begin bookkeeping
		Connection con = null;

		// MAX over an empty table yields SQL NULL, which getInt reads as 0, giving 1. If the
		// largest stored SAVED_ID is 41, the result is 42.
		int retval = 1;

		con = ConnectionFactory.getConnection();

		StringBuffer query = new StringBuffer();
		query.append("SELECT MAX(SAVED_ID)").append(
				" FROM REPORTS.SAVED_REPORT");

		String sql = query.toString();

		Statement stm = null;
		stm = con.createStatement();

		ResultSet rs = stm.executeQuery(sql);
		if (rs.next()) {
			retval = rs.getInt(1);
			retval++;
		}

		if (con != null && con.isClosed() == false) {
			con.close();
		}

		return retval;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Update Stuff
	// //////////////////////////////////////////////////////////////////////////////////////
	public String getUpdateSQL() {
		StringBuffer sql = new StringBuffer();

		// SAVED_ID appears both in SET (parameter 4) and in WHERE (parameter 13). Both take the
		// same value from the object, so the id of the row does not change.
		sql
				.append("UPDATE REPORTS.SAVED_REPORT")
				.append(
						" SET REPORT_ID = ?, SAVED_NAME = ?, OWNER_ID = ?, SAVED_ID = ?, DESCRIPTION = ?, PUBLISHED = ?, PUBLISHABLE = ?, FOLDER_ID = ?, DELETED = ?, CREATOR_ID = ?,")
				.append(" LAST_MODIFIED_DATE = ?, NOTES = ?").append(
						" WHERE SAVED_ID = ?");

		return sql.toString();
	}

	public void updateUpdateParams(Object oSavedReportBean,
			PreparedStatement ps) throws SQLException {
		SavedReport accessor = (SavedReport) oSavedReportBean;

		// REPORT_ID
		ps.setInt(1, accessor.getReportId());

		// Saved Name
		ps.setString(2, accessor.getSavedName().trim());

		// OWNER_ID
		ps.setString(3, accessor.getOwnerId().trim());

		// SAVED_ID
		ps.setInt(4, accessor.getSavedId());

		String descriptionCopy = accessor.getDescription().trim();
		if (descriptionCopy == null || descriptionCopy.length() == 0) {
			descriptionCopy = "";
		}
		ps.setString(5, descriptionCopy);

		// Published
		if (accessor.isPublished() == true) {
			ps.setString(6, SavedReport.PUBLISHED);
		} else {
			ps.setString(6, SavedReport.UNPUBLISHED);
		}

		// Publishable
		if (accessor.isPublishable() == true) {
			ps.setString(7, SavedReport.PUBLISHABLE);
		} else {
			ps.setString(7, SavedReport.UNPUBLISHABLE);
		}

		// Folder ID
		ps.setInt(8, accessor.getFolderId());

		// deleted
		if (accessor.isDeleted() == true) {
			ps.setString(9, SavedReport.DELETED);
		} else {
			ps.setString(9, SavedReport.NOT_DELETED);
		}

		// CREATOR_ID
		ps.setString(10, accessor.getCreatorId().trim());

		// LAST_MODIFIED_DATE
		Calendar cal = new GregorianCalendar();

		Timestamp timeStamp = new Timestamp(cal.getTimeInMillis());
		ps.setTimestamp(11, timeStamp);

		accessor.getNotes().trim();
		
		// NOTES
		ps.setString(12, accessor.getNotes().trim());
		
		// WHERE SAVED_ID
		ps.setInt(13, accessor.getSavedId());
	}

	public ArrayList getSavedReportsForUser(String userName) {
		// This form returns only reports not flagged as deleted.
		return getSavedReportsForUser(userName, false);
	}

	public ArrayList getSavedReportsForUser(String userName, boolean deleted){
		String deletedString;
		if(deleted)
		{
			deletedString = SavedReport.DELETED;
		}
		else
		{
			deletedString = SavedReport.NOT_DELETED;
		}

		// escape single quotes so the name stays a literal
		String safeUserName = userName == null ? null : userName.replace("'", "''");

		// TRANSLATE with one argument upper-cases in DB2, so the owner comparison ignores case. A
		// null userName is appended by StringBuffer as the text null.
		String sql = new StringBuffer()
		.append("SELECT REPORT_ID, SAVED_NAME, OWNER_ID, SAVED_ID, DESCRIPTION, PUBLISHED, PUBLISHABLE, FOLDER_ID, DELETED, CREATOR_ID, LAST_MODIFIED_DATE, CREATE_DATE, NOTES")
		.append(" FROM REPORTS.SAVED_REPORT")
		.append(" WHERE TRANSLATE(OWNER_ID) = TRANSLATE('")
		.append(safeUserName)
		.append("') AND DELETED ='").append(deletedString)
		.append("'").toString();

		return getBySQL(sql);
	}

	public SavedReport getSavedReport(int savedReportId) {
		SavedReport savedReport = null;

		String sql = new StringBuffer()
		.append("SELECT REPORT_ID, SAVED_NAME, OWNER_ID, SAVED_ID, DESCRIPTION, PUBLISHED, PUBLISHABLE, FOLDER_ID, DELETED, CREATOR_ID, LAST_MODIFIED_DATE, CREATE_DATE, NOTES")
		.append(" FROM REPORTS.SAVED_REPORT")
		.append(" WHERE SAVED_ID = ")
		.append(savedReportId)
		.toString();

		// Returns the first row when the id matches, or null when no row does.
		ArrayList list = getBySQL(sql);
		if(list.size() > 0)
		{
			savedReport = (SavedReport) list.get(0);
		}

		return savedReport;
	}

	public void deleteReportsInFolder(int folderId) throws SQLException {
		String sql = new StringBuffer()
		.append("SELECT REPORT_ID, SAVED_NAME, OWNER_ID, SAVED_ID, DESCRIPTION, PUBLISHED, PUBLISHABLE, FOLDER_ID, DELETED, CREATOR_ID, LAST_MODIFIED_DATE, CREATE_DATE, NOTES")
		.append(" FROM REPORTS.SAVED_REPORT")
		.append(" WHERE FOLDER_ID = ")
		.append(folderId).toString();

		// The SELECT does not filter on DELETED, so reports already flagged are saved again too.
		ArrayList list = getBySQL(sql);

		for(int x = 0; x < list.size(); x++)
		{
			SavedReport savedReport = (SavedReport) list.get(x);
			savedReport.setDeleted(true);
			// Each report goes through saveReport, which updates its row, refreshes
			// LAST_MODIFIED_DATE and rewrites its property rows.
			this.saveReport(savedReport);
		}
	}

	public void moveReportsInFolderToMainDirectory(int folderId) throws SQLException {
		String sql = new StringBuffer()
		.append("SELECT REPORT_ID, SAVED_NAME, OWNER_ID, SAVED_ID, DESCRIPTION, PUBLISHED, PUBLISHABLE, FOLDER_ID, DELETED, CREATOR_ID, LAST_MODIFIED_DATE, CREATE_DATE, NOTES")
		.append(" FROM REPORTS.SAVED_REPORT")
		.append(" WHERE FOLDER_ID = ")
		.append(folderId)
		.toString();

		// Reports in the folder are moved whether or not they are flagged as deleted.
		ArrayList list = getBySQL(sql);

		for(int x = 0; x < list.size(); x++)
		{
			SavedReport savedReport = (SavedReport) list.get(x);
			// Saving also refreshes their last-modified time.
			savedReport.setFolderId(SavedReport.NO_FOLDER_ID);
			this.saveReport(savedReport);
		}
	}

	public ArrayList getSavedPublicReports(int days){
		// The window runs from the date `days` days ago through today, inclusive: days = 7 covers
		// eight calendar dates, and days = 0 covers today only. Only rows owned by REPORT_ADMIN
		// and not flagged as deleted qualify.
		String sql = new StringBuffer()
		.append("SELECT REPORT_ID, SAVED_NAME, OWNER_ID, SAVED_ID, DESCRIPTION, PUBLISHED, PUBLISHABLE, FOLDER_ID, DELETED, CREATOR_ID, LAST_MODIFIED_DATE, CREATE_DATE, NOTES")
		.append(" FROM REPORTS.SAVED_REPORT")
		.append(" WHERE DATE(LAST_MODIFIED_DATE) >= (DATE(CURRENT TIMESTAMP) - ")
		.append(days)
		.append(" DAYS) AND DATE(LAST_MODIFIED_DATE) <= (DATE(CURRENT TIMESTAMP))")
		.append(" AND OWNER_ID = '")
		.append("REPORT_ADMIN")
		.append("'")
		.append(" AND DELETED ='")
		.append(SavedReport.NOT_DELETED)
		.append("'").toString();

		return this.getBySQL(sql);
	}
}

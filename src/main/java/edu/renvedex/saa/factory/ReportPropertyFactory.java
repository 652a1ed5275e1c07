/*
 * Reads and rewrites the key/value properties of a saved report in REPORTS.REPORT_PROPERTY, keyed
 * by SAVED_ID. getReportProperty selects a report's rows, and constitute maps each row by column
 * position. saveReportProperties replaces the stored set: it deletes every row for the saved id,
 * then inserts the report's current properties. The insert and delete statements use '?'
 * placeholders, which updateInsertParams and updateDeleteParams fill in matching order.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.report.ReportProperty;
import edu.renvedex.saa.report.SavedReport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Produces ReportProperty Objects
 */
public class ReportPropertyFactory extends BaseFactory {

	/**
	 * Constitutes a ReportProperty object from a ResultSet row
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		ReportProperty accessor = new ReportProperty();
		accessor.setSavedId(rs.getInt(1));

		accessor.setKey(rs.getString(2).trim());

		// PROPERTY_VALUES is kept exactly as read, while the key and delimiter are trimmed.
		// Surrounding whitespace in the values string therefore survives.
		accessor.setValues(rs.getString(3));

		accessor.setDelimiter(rs.getString(4).trim());

		accessor.setType(rs.getInt(5));

		return accessor;
	}

	public ArrayList getReportProperty(int savedReportId) {
		StringBuffer query = new StringBuffer();

		// The column order here must match the positions constitute reads: id, key, values,
		// delimiter, type.
		query.append(
				"SELECT SAVED_ID, PROPERTY_KEY, PROPERTY_VALUES, PROPERTY_DELIMITER, TYPE")
				.append(" FROM REPORTS.REPORT_PROPERTY").append(
						" WHERE SAVED_ID = ").append(savedReportId);

		return getBySQL(query.toString());
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Insert Stuff
	// //////////////////////////////////////////////////////////////////////////////////////
	public String getInsertSQL() {
		StringBuffer sql = new StringBuffer();

		// The five placeholders line up with parameters 1 to 5 in updateInsertParams.
		sql
				.append("INSERT INTO REPORTS.REPORT_PROPERTY")
				.append(
						" (SAVED_ID, PROPERTY_KEY, PROPERTY_VALUES, PROPERTY_DELIMITER, TYPE )")
				.append(" VALUES (?, ?, ?, ?, ?)");

		return sql.toString();
	}

	public void saveReportProperties(SavedReport savedReport)
			throws SQLException {
		// The delete must come first. Inserting first would let the delete remove the rows just
		// written, leaving the report with no properties.
		removeReportProperties(savedReport.getSavedId());
		save(savedReport.getAllProperties(), FactoryManager.INSERT);
	}

	public void removeReportProperties(int savedId) throws SQLException {
		// The id is boxed as an Integer because updateDeleteParams casts its Object argument to
		// Integer. Any other type would fail there with a ClassCastException.
		delete(new Integer(savedId));
	}

	public void updateInsertParams(Object oValueMapper, PreparedStatement ps)
			throws SQLException {
		ReportProperty accessor = (ReportProperty) oValueMapper;

		ps.setInt(1, accessor.getSavedId());

		// PROPERTY_KEY
		ps.setString(2, accessor.getKey().trim());

		// Values are bound untrimmed, mirroring constitute, so a save-load cycle keeps the string
		// unchanged.
		ps.setString(3, accessor.getValues());

		ps.setString(4, accessor.getDelimiter().trim());

		ps.setInt(5, accessor.getType());
	}

	@Override
	public String getDeleteSQL() {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM REPORTS.REPORT_PROPERTY").append(" WHERE ").append(
				"SAVED_ID = ?");
		return sql.toString();
	}

	@Override
	public void updateDeleteParams(Object o, PreparedStatement ps)
			throws SQLException {
		Integer idObj = (Integer) o;
		int savedId = idObj.intValue();
		// Binds the single SAVED_ID placeholder. Every property row of that saved report matches
		// and is removed.
		ps.setInt(1, savedId);
	}

}

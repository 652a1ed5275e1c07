/*
 * Reads, inserts, updates and deletes rows of reginfo.tstcurric, the curricula a student is
 * enrolled in. Reads join reginfo.tcurric to add the curriculum's long name. The positional
 * parameter setters must stay in step with the placeholders of their matching SQL strings. All
 * instances share one static calendar, which dateOrNull uses under a lock to turn admission dates
 * into java.sql.Date.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.CurriculumEnrollment;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CurriculumEnrollmentFactory extends BaseFactory {
	/**
	 * Shared static calendar, used by every instance and locked by dateOrNull while in use; each
	 * new instance clears its time fields again.
	 */
	public final static GregorianCalendar CAL_TODAY = new GregorianCalendar();

	public CurriculumEnrollmentFactory() {
		CAL_TODAY.clear(Calendar.AM_PM);
		CAL_TODAY.clear(Calendar.MILLISECOND);
		CAL_TODAY.clear(Calendar.SECOND);
		CAL_TODAY.clear(Calendar.MINUTE);
		CAL_TODAY.clear(Calendar.HOUR);
		CAL_TODAY.clear(Calendar.HOUR_OF_DAY);
	}
	
	
	
	
	/**
	 * Get all CurriculumEnrollments for a student
	 * @param idnum
	 * @return ArrayList of CurriculumEnrollments
	 */
	public ArrayList getByStudent(int idnum){
		// idnum is an int, so it is appended with no quotes or escaping.
		String sql = new StringBuffer().append("SELECT a.idnum, a.curric, a.admdate, a.admdate2, a.admdate3, a.advcantm, a.advqtrs, a.advqtrsthru, a.currstatus, a.proffee, a.proffeeqtrs, b.currnamel, a.final_deg_obj ")
			.append(" FROM reginfo.tstcurric a INNER JOIN reginfo.tcurric b ON a.curric = b.curric ")
			.append("WHERE idnum = ").append(idnum)
			.toString();
		return getBySQL(sql);
	}

	/**
	 * Get one CurriculumEnrollment for a student and a curriculum
	 * @param idnum
	 * @param curriculum
	 * @return ArrayList of CurriculumEnrollments
	 */
	public ArrayList getByStudentAndCurriculum(int idnum, String curriculum){
		String sql = new StringBuffer().append("SELECT a.idnum, a.curric, a.admdate, a.admdate2, a.admdate3, a.advcantm, a.advqtrs, a.advqtrsthru, a.currstatus, a.proffee, a.proffeeqtrs, b.currnamel, a.final_deg_obj ")
			.append(" FROM reginfo.tstcurric a INNER JOIN reginfo.tcurric b ON a.curric = b.curric ")
			.append("WHERE idnum = ").append(idnum)
			.append(" AND a.curric = '").append(escapeSql(curriculum))
			.append("'")
			.toString();
		return getBySQL(sql);
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		// A null curriculum stays null and is written into the query as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public Object constitute(ResultSet rs) throws SQLException {
		CurriculumEnrollment o = new CurriculumEnrollment();
		o.setIdnum(rs.getInt(1));
		o.setCurriculum(rs.getString(2));
		o.setAdmissionDate1(rs.getDate(3));
		o.setAdmissionDate2(rs.getDate(4));
		o.setAdmissionDate3(rs.getDate(5));
		o.setAdvancementTerm(rs.getString(6));
		o.setAdvancementQuarters(rs.getInt(7));
		o.setQuartersThrough(rs.getString(8));
		// Only status "A" counts as active. The setters write true as "A" and false as "I", so a
		// row read with any other status is written back as "I".
		o.setActive("A".equals(rs.getString(9)));
		o.setProfessionalFee(rs.getString(10));
		o.setQuartersBilled(rs.getInt(11));
		o.setCurriculumName(rs.getString(12));
		o.setFinalDegreeObjective(rs.getString(13));
		return o;
	}

	/**
	 * Positions 1 to 12 follow the column list in getInsertSQL.
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		CurriculumEnrollment ce = (CurriculumEnrollment)o;
		ps.setInt(1, ce.getIdnum());
		ps.setString(2, ce.getCurriculum());
		// A null admission date gives a null java.sql.Date.
		ps.setDate(3, dateOrNull(CAL_TODAY, ce.getAdmissionDate1()));
		ps.setDate(4, dateOrNull(CAL_TODAY, ce.getAdmissionDate2()));
		ps.setDate(5, dateOrNull(CAL_TODAY, ce.getAdmissionDate3()));
		ps.setString(6, ce.getAdvancementTerm());
		ps.setInt(7, ce.getAdvancementQuarters());
		ps.setString(8, ce.getQuartersThrough());
		ps.setString(9, (ce.getActive() ? "A" : "I"));
		ps.setString(10, ce.getProfessionalFee());
		ps.setInt(11, ce.getQuartersBilled());
		ps.setString(12, ce.getFinalDegreeObjective());
	}

	public String getInsertSQL() {
		return 	"INSERT INTO reginfo.tstcurric" +
				"(idnum, curric, admdate, admdate2, admdate3, " +
				"advcantm, advqtrs, advqtrsthru, currstatus, proffee, " +
				"proffeeqtrs, final_deg_obj) " +
				"VALUES (?, ?, ?, ?, ?, "+
				"?, ?, ?, ?, ?, ?, ?)";
	}

	public String getUpdateSQL() {
		return "UPDATE reginfo.tstcurric " +
				"SET admdate = ?, admdate2 = ?, admdate3 = ?, advcantm = ?, " +
				"advqtrs = ?, advqtrsthru = ?, currstatus = ?, proffee = ?, " +
				"proffeeqtrs = ?, final_deg_obj = ? " +
				"WHERE idnum = ? AND curric = ?";
	}

	public String getDeleteSQL() {
		return "DELETE FROM reginfo.tstcurric WHERE idnum = ? and curric = ?";
	}

	/**
	 * The two keys fill the placeholders of getDeleteSQL in the order idnum, then curric.
	 */
	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException {
		CurriculumEnrollment ce = (CurriculumEnrollment)o;
		ps.setInt(1, ce.getIdnum());
		ps.setString(2, ce.getCurriculum());
	}

	/**
	 * Positions 1 to 10 fill the SET columns, and 11 and 12 are the WHERE keys idnum and curric,
	 * matching getUpdateSQL. The key fields cannot be changed through an update.
	 */
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
		CurriculumEnrollment ce = (CurriculumEnrollment)o;
		ps.setDate( 1, dateOrNull(CAL_TODAY, ce.getAdmissionDate1()));
		ps.setDate( 2, dateOrNull(CAL_TODAY, ce.getAdmissionDate2()));
		ps.setDate( 3, dateOrNull(CAL_TODAY, ce.getAdmissionDate3()));
		ps.setString(4, ce.getAdvancementTerm());
		ps.setInt( 5, ce.getAdvancementQuarters());
		ps.setString(6, ce.getQuartersThrough());
		ps.setString(7, (ce.getActive() ? "A" : "I"));
		ps.setString(8, ce.getProfessionalFee());
		ps.setInt( 9, ce.getQuartersBilled());
		ps.setString(10, ce.getFinalDegreeObjective());
		ps.setInt( 11, ce.getIdnum());
		ps.setString(12, ce.getCurriculum());
	}

	public java.sql.Date dateOrNull(GregorianCalendar gc, java.util.Date d) {
		if (d != null) {
			// The lock is needed because CAL_TODAY is static and shared, and another thread's
			// setTime could change it between the two calls. The result carries the calendar's
			// millisecond value after setTime(d).
			synchronized (gc) {
				gc.setTime(d);
				return new java.sql.Date(gc.getTimeInMillis());
			}
		}
		return null;
	}

}

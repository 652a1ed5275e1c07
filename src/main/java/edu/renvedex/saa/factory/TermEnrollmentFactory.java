/*
 * Reads and writes student term-enrollment rows in reginfo.tsttercur. Each finder builds a SELECT
 * of the same 22 columns in the same order, filtered by student id, id list, term or curriculum,
 * and passes it to the inherited getBySQL. constitute turns one row of that shape into a
 * StudentTermEnrollment by column position, so a column added or moved in any SELECT must be
 * matched there. The delete, insert and update pairs each give a parameterized statement and a
 * binder whose parameter indexes must follow that statement's placeholder order.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.StudentTermEnrollment;
import edu.renvedex.saa.TermEnrollment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TermEnrollmentFactory extends BaseFactory {
	

	/**
	 * Returns every term row for one student. The join to reginfo.tcalendar matches the term to
	 * termname4 so rows can be ordered by termcode, newest first; the int id needs no quoting.
	 */
	public ArrayList getByStudent(int idnum) {
		
		String sql = new StringBuffer()
			.append("SELECT idnum, calres, slrverif, term, curric, school, RTRIM(clinloc), ")
			.append("regstat, level, ")
			.append("RTRIM(reducedfee), ")
			.append("holdpkt, resfinyr, entstat, ")
			.append("RTRIM(offsite), ")
			.append("RTRIM(subset), ")
			.append("RTRIM(homeloc), ")
			.append("RTRIM(progrm), ")
			.append("RTRIM(primecurr), ")
			.append("RTRIM(withreadmstat), ")
			.append("fee_paid_total, ")
			.append("fee_paid_date, ")
			.append("RTRIM(degreestat) ")
			.append("FROM reginfo.tsttercur a, reginfo.tcalendar b WHERE idnum = ").append(idnum).append(" ")
			.append("and a.term = b.termname4 ")
			.append("order by b.termcode desc")
			.toString();

		return getBySQL(sql);
	}
	
	/**
	 * Joins the ids of the given Students into a comma-separated list for an SQL IN clause, e.g.
	 * ids 101 and 205 give "101, 205". Every element must be a Student or the cast fails; an empty
	 * collection gives an empty string.
	 */
	public String getIdnumList(Collection c){
		StringBuffer sb = new StringBuffer();
		Iterator it = c.iterator();
				
		int i=0;
		while(it.hasNext()){
			Student student = (Student)it.next();
			// The separator goes only before the second and later ids, so there is no leading or
			// trailing comma.
			if(i>0){
				sb.append(", ");
			}
			sb.append(student.getId());
			i++;
		}
		
		return sb.toString();
	}
	
	/**
	 * Wraps the one student in a list to reuse the collection query, so rows come back with
	 * primary-curriculum rows first.
	 */
	public ArrayList getByStudentAndTerm(Student student, String term) {
			
			ArrayList list = new ArrayList();
			list.add(student);
			
			return getByStudentCollectionForTerm(list, term);
	}
	
	/**
	 * Looks up each student's row in reginfo.vmostrecentterm, limited to primecurr 'P', and
	 * returns a map from id to that row.
	 */
	public Map getMostRecentTerms(Collection c){
		
		String idnumList = getIdnumList(c);
		
		String sql = new StringBuffer()
			.append("SELECT idnum, calres, slrverif, term, curric, school, RTRIM(clinloc), ")
			.append("regstat, level, ")
			.append("RTRIM(reducedfee), ")
			.append("holdpkt, resfinyr, entstat, ")
			.append("RTRIM(offsite), ")
			.append("RTRIM(subset), ")
			.append("RTRIM(homeloc), ")
			.append("RTRIM(progrm), ")
			.append("RTRIM(primecurr), ")
			.append("RTRIM(withreadmstat), ")
			.append("fee_paid_total, ")
			.append("fee_paid_date, ")
			.append("RTRIM(degreestat) ")
			.append("FROM reginfo.vmostrecentterm a ")
			.append("WHERE idnum IN ( ").append(idnumList).append(") ")
			.append("AND PRIMECURR = 'P'")
			.toString();

		ArrayList list = getBySQL(sql);
		Map map = new HashMap();
		
		Iterator it = list.iterator();
		while(it.hasNext()){
			TermEnrollment te = (TermEnrollment)it.next();
			// Keys are the id as a decimal string, e.g. 1234 becomes "1234", not an Integer; if
			// one id has several rows, the last one read replaces the earlier ones.
			map.put(te.getIdnum()+"", te);
		}
		
		return map;
	}
	
	/**
	 * Returns the rows of all given students for one term. Sorting PRIMECURR descending puts 'P'
	 * rows ahead of rows with a blank value.
	 */
	public ArrayList getByStudentCollectionForTerm(Collection c, String term){
		
		String idnumList = getIdnumList(c);
		
		String sql = new StringBuffer()
			.append("SELECT idnum, calres, slrverif, term, curric, school, RTRIM(clinloc), ")
			.append("regstat, level, ")
			.append("RTRIM(reducedfee), ")
			.append("holdpkt, resfinyr, entstat, ")
			.append("RTRIM(offsite), ")
			.append("RTRIM(subset), ")
			.append("RTRIM(homeloc), ")
			.append("RTRIM(progrm), ")
			.append("RTRIM(primecurr), ")
			.append("RTRIM(withreadmstat), ")
			.append("fee_paid_total, ")
			.append("fee_paid_date, ")
			.append("RTRIM(degreestat) ")
			.append("FROM reginfo.tsttercur a WHERE idnum IN ( ").append(idnumList).append(") ")
			.append("and a.term = '").append(escapeLiteral(term)).append("' ")
			.append("ORDER BY PRIMECURR DESC")
			.toString();

			return getBySQL(sql);
	}
	
	/**
	 * Like getByStudent but only for one curriculum, still ordered newest termcode first.
	 */
	public ArrayList getByStudentAndCurriculum(int idnum, String curriculum) {
		
		String sql = new StringBuffer()
			.append("SELECT idnum, calres, slrverif, term, curric, school, RTRIM(clinloc), ")
			.append("regstat, level, ")
			.append("RTRIM(reducedfee), ")
			.append("holdpkt, resfinyr, entstat,  ")
			.append("RTRIM(offsite), ")
			.append("RTRIM(subset), ")
			.append("RTRIM(homeloc), ")
			.append("RTRIM(progrm), ")
			.append("RTRIM(primecurr), ")
			.append("RTRIM(withreadmstat), ")
			.append("fee_paid_total, ")
			.append("fee_paid_date, ")
			.append("RTRIM(degreestat)  ")
			.append("FROM reginfo.tsttercur a, ")
			.append("reginfo.tcalendar b ")
			.append("WHERE idnum = ").append(idnum).append(" ")
			.append("and curric = '").append(escapeLiteral(curriculum)).append("' ")
			.append("and a.term = b.termname4 ")
			.append("order by b.termcode desc")
			.toString();
		
		return getBySQL(sql);
	}
	
	
	/**
	 * Narrows getByStudentAndCurriculum to a single term; the calendar join is kept only to order
	 * by termcode.
	 */
	public ArrayList getByStudentAndCurriculumAndTerm(int idnum, String curriculum, String term) {
		
		String sql = new StringBuffer()
			.append("SELECT idnum, calres, slrverif, term, curric, school, RTRIM(clinloc), ")
			.append("regstat, level, ")
			.append("RTRIM(reducedfee), ")
			.append("holdpkt, resfinyr, entstat,  ")
			.append("RTRIM(offsite), ")
			.append("RTRIM(subset), ")
			.append("RTRIM(homeloc), ")
			.append("RTRIM(progrm), ")
			.append("RTRIM(primecurr), ")
			.append("RTRIM(withreadmstat), ")
			.append("fee_paid_total, ")
			.append("fee_paid_date, ")
			.append("RTRIM(degreestat)  ")
			.append("FROM reginfo.tsttercur a, ")
			.append("reginfo.tcalendar b ")
			.append("WHERE idnum = ").append(idnum).append(" ")
			.append("and curric = '").append(escapeLiteral(curriculum)).append("' ")
			.append("and a.term ='").append(escapeLiteral(term)).append("' ")
			.append("and a.term = b.termname4 ")
			.append("order by b.termcode desc")
			.toString();
		
		return getBySQL(sql);
	}
	
	/**
	 * Doubles each single quote so the value stays inside its quoted SQL literal, e.g. O'Neil
	 * becomes O''Neil. A null input stays null, and StringBuffer.append then writes the text
	 * "null" into the literal.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	/**
	 * Column indexes 1 to 22 follow the SELECT order used by every finder in this class.
	 */
	public  Object constitute(ResultSet rs) throws SQLException {
		
		StudentTermEnrollment o = new StudentTermEnrollment();

		o.setIdnum(rs.getInt(1));
		
		String sCalRes = rs.getString(2);
		String sSLR = rs.getString(3);
		
		// The flags are true only for "R" and "V", matched after trimming and ignoring case; null
		// or any other code gives false.
		o.setCaliforniaResident((sCalRes != null && sCalRes.trim().equalsIgnoreCase("R")));
		o.setSLRVerified((sSLR != null && sSLR.trim().equalsIgnoreCase("V")));
		
		o.setTermId(rs.getString(4));
		o.setCurriculum(rs.getString(5));
		o.setSchoolId(rs.getString(6));
		o.setClinicalLocationCode(rs.getString(7));
		o.setRegistrationStatus(rs.getString(8));
		o.setLevel(rs.getString(9));
		o.setReducedFeeCode(rs.getString(10));
		
		o.setHoldPacket(rs.getString(11));
		o.setResidencyFinalYear(rs.getString(12));
		o.setEntryStatus(rs.getString(13));
		o.setOffsiteCode(rs.getString(14));
		o.setSubsetCode(rs.getString(15));
		o.setHomeLocationCode(rs.getString(16));
		o.setProgramCode(rs.getString(17));
		
		String sPrimeCurr = rs.getString(18);
		// Only "P" marks the primary curriculum; the insert and update binders write back "P" or
		// an empty string.
		o.setPrimaryCurriculum((sPrimeCurr != null && sPrimeCurr.trim().equalsIgnoreCase("P")));
		
		o.setWithdrawReadmissionStatus(rs.getString(19));
		
		// By JDBC rules getDouble returns 0 for an SQL NULL, so an unpaid row and a zero payment
		// look the same; getDate returns null.
		o.setTotalFeesPaid(rs.getDouble(20));
		o.setDateFeesPaid(rs.getDate(21));
		o.setDegreeStatus( rs.getString(22));

		return o;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Delete
	///////////////////////////////////////////////////////////////////////////
	
	public String getDeleteSQL(){
		// A row is identified by idnum, curric and term together; updateDeleteParams binds them in
		// that order.
		return "DELETE FROM reginfo.tsttercur WHERE idnum = ? and curric = ? and term = ?"; 
	}
	
	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException {
		
		TermEnrollment te = (TermEnrollment)o;

		ps.setInt(1, te.getIdnum());
		ps.setString(2, te.getCurriculum());
		ps.setString(3, te.getTermId());
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Insert
	///////////////////////////////////////////////////////////////////////////
	
	public String getInsertSQL(){
		// Writes 18 columns; resfinyr, withreadmstat and both fee columns are left out, so they
		// are not set on insert.
		return "INSERT INTO REGINFO.TSTTERCUR " +
				"(idnum, calres, slrverif, term, curric, school, clinloc, regstat, " +
				"level, reducedfee, holdpkt, entstat,  offsite, subset, homeloc, progrm, " +
				"primecurr, degreestat) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
	}
	
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		
		TermEnrollment te = (TermEnrollment)o;

		ps.setInt(1, te.getIdnum());
		
		// Booleans are stored as codes: resident "R" or "N", verified "V" or "U". constitute reads
		// back only "R" and "V" as true.
		ps.setString(2, te.getCaliforniaResident() ? "R":"N");
		ps.setString(3, te.getSLRVerified() ? "V":"U");
		
		ps.setString(4, te.getTermId());
		ps.setString(5, te.getCurriculum());
		ps.setString(6, te.getSchoolId());
		ps.setString(7, te.getClinicalLocationCode());
		ps.setString(8, te.getRegistrationStatus());
		ps.setString(9, te.getLevel());
		ps.setString(10, te.getReducedFeeCode());
		ps.setString(11, te.getHoldPacket());
		// Index 12 is entstat because the column list skips resfinyr; indexes here follow the
		// column list, not the SELECT order.
		ps.setString(12, te.getEntryStatus());
		ps.setString(13, te.getOffsiteCode());
		ps.setString(14, te.getSubsetCode());
		ps.setString(15, te.getHomeLocationCode());
		ps.setString(16, te.getProgramCode());
		ps.setString(17, te.getPrimaryCurriculum() ? "P":"");
		ps.setString(18, te.getDegreeStatus());
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Update
	///////////////////////////////////////////////////////////////////////////
	
	public String getUpdateSQL(){
		// The key columns come last in the order idnum, term, curric, which differs from the
		// delete statement's idnum, curric, term.
		return "UPDATE REGINFO.TSTTERCUR SET  calres = ?, slrverif = ?, clinloc = ?, " +
				"regstat = ?, level = ?, reducedfee = ?, holdpkt = ?,  entstat = ?, " +
				"offsite = ?, subset = ?, homeloc = ?, progrm = ?, primecurr = ?, degreestat = ? " +
				"WHERE idnum = ? AND term = ? and curric = ?"; 
	}
	
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
		
		TermEnrollment te = (TermEnrollment)o;

		ps.setString(1, te.getCaliforniaResident() ? "R":"N");
		ps.setString(2, te.getSLRVerified() ? "V":"U");
		ps.setString(3, te.getClinicalLocationCode());
		ps.setString(4, te.getRegistrationStatus());
		ps.setString(5, te.getLevel());
		ps.setString(6, te.getReducedFeeCode());
		ps.setString(7, te.getHoldPacket());
		ps.setString(8, te.getEntryStatus());
		ps.setString(9, te.getOffsiteCode());
		ps.setString(10, te.getSubsetCode());
		ps.setString(11, te.getHomeLocationCode());
		ps.setString(12, te.getProgramCode());
		ps.setString(13, te.getPrimaryCurriculum() ? "P":"");
		ps.setString(14, te.getDegreeStatus());
		
		// Parameters 15 to 17 bind the WHERE key and must follow its idnum, term, curric order.
		ps.setInt(15, te.getIdnum());
		ps.setString(16, te.getTermId());
		ps.setString(17, te.getCurriculum());
	}
}

/*
 * Writes user-ID maintenance transactions into a maintenance table and reports whether an ID is
 * already taken. The constructor opens one connection and prepares a 21-parameter insert and two
 * count queries, which every later call reuses. doBaseTX fills every insert parameter from a
 * StudentRecord with system SIS and action A. doAddTX, doRemTX, doNewTX and doDelTX call it, then
 * overwrite the system or action code before executing. hasCollision checks the repository table
 * first, then the maintenance table.
 */
package edu.renvedex.sis.studentaccount;
import edu.renvedex.saa.DBConfig;

import edu.renvedex.sis.admit.CollisionChecker;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class IDSystemConnector implements CollisionChecker {

	protected static Logger log = Logger.getLogger(IDSystemConnector.class);	

	Connection con;
	PreparedStatement ps;
	PreparedStatement psCount;
	PreparedStatement psCount2;
	/**
	 * Sent as the affiliation flag on every insert; it starts as ST and can be changed with
	 * setAffiliation.
	 */
	String affiliation = "ST";

	boolean blnDebug = false;

	public IDSystemConnector(DBConfig cfg) throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class.forName(cfg.driver).newInstance();
		con = DriverManager.getConnection(cfg.url, cfg.user, cfg.password);
		String sql = "INSERT INTO arcls.v_userid_maintenance (";
		sql += "UMT_USERID, UMT_SYSTEM_ID, UMT_ACTION_CODE, UMT_PASSWORD, UMT_UC_ID, UMT_SOURCE_SYSTEM, ";
		sql += " UMT_PROCESS_STATUS_CODE, UMT_USERID_STATUS, ";
		sql += " UMT_LAST_MODIFIED_DATE, UMT_LAST_MODIFIED_ID, ";
		sql += " UMT_USER_LAST_NAME, UMT_USER_FIRST_NAME, ";
		sql += " UMT_USER_MIDDLE_NAME, UMT_VALID_UNTIL_DATE, ";
		sql += " UMT_TELEPHONE_NUM, UMT_DEPT_SCHOOL, UMT_DEP_CODE, ";
		sql += " UMT_E_MAIL_ADDR, UMT_AFFILIATION_FLAG, UMT_COMMENT, ";
		sql += " UMT_RDY_CASE_ID)";
		sql += " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		ps = con.prepareStatement(sql);

		// Both count queries bind the ID through the shared statements, so calls on one instance
		// must not overlap.
		psCount = con.prepareStatement("select count(*) from A_URT_USERIDREPOSITORYTABLE where urt_userid = ?");
		psCount2 = con.prepareStatement("select count(*) from v_userid_maintenance where umt_userid = ?");
	}

	public void setDebug(boolean debug) {
		blnDebug = debug;
	}

	/**
	 * Returns true when the lower-cased ID is in the repository, or failing that, in the
	 * maintenance table. Repository count 0 with maintenance count 2 gives true; both 0 gives
	 * false. Any SQLException also gives true, reporting the ID as taken.
	 */
	public boolean hasCollision(String id) {

		log.info("Checking for collision of : [" + id + "] using " + con);

		// check to see if the user exists in the user repository
		try {

			psCount.setString(1, id.toLowerCase());
			ResultSet rs = psCount.executeQuery();

			if(rs.next()) {

			log.info("URT Count: " + rs.getInt(1));

				if(rs.getInt(1) == 0) {
					rs.close();
					psCount2.setString(1, id.toLowerCase());
					rs = psCount2.executeQuery();
					if(rs.next()) {
			log.info("UMT Count: " + rs.getInt(1));
						return rs.getInt(1) > 0;
					}
					// Reached only if the second count query returns no row.
					return true;
				}
				return true;
			} else {
				return false;
			}
		} catch(SQLException sqle) {
			return true;
		}
	}
	
	public void doBaseTX(StudentRecord student) throws SQLException {
		log.info("Doing base transaction for student : " + student.getUserID()); 
		// Clearing first stops values from the previous transaction on the shared statement from
		// carrying into this one; all 21 parameters are then set again.
		ps.clearParameters();
		ps.setString(1, student.getUserID());
		ps.setString(2, "SIS");
		ps.setString(3, "A");
		ps.setString(4, student.getPassword());
		// The ID column gets at most the first nine characters: a 12-character ID keeps 9, and a
		// shorter one is used whole.
		ps.setString(5, truncate(student.getUserID(),9));
		ps.setString(6, "SIS");
		ps.setString(7, "R");
		ps.setString(8, "A");
		ps.setDate(9, new Date((new java.util.Date()).getTime()));
		ps.setString(10, "acctsvc01");
		ps.setString(11, student.getLName());
		ps.setString(12, student.getFName());
		ps.setString(13, student.getMName());
		ps.setDate(14, null);
		ps.setString(15, student.getTelephone());
		ps.setString(16, null);
		ps.setString(17, null);
		ps.setString(18, student.getEmail());
		ps.setString(19, affiliation);
		ps.setString(20, null);
		ps.setString(21, null);
	}

	public void doAddTX(StudentRecord student) throws SQLException {
		log.info("Doing 'A' transaction for student : " + student.getUserID()); 
		doBaseTX(student);
		ps.executeUpdate();
	}

	public void doRemTX(StudentRecord student) throws SQLException {
		log.info("Doing 'X' transaction for student : " + student.getUserID()); 
		doBaseTX(student);
		// Same row as an add, but with action code X; the system stays SIS.
		ps.setString(3, "X");
		ps.executeUpdate();
	}

	public void doNewTX(StudentRecord student, String system) throws SQLException {
		log.info("Doing 'N' transaction (" + system + ") for student : " + student.getUserID()); 
		doBaseTX(student);
		// The system comes from the caller (AccountCreator passes ALL) and the action code becomes
		// N.
		ps.setString(2, system);
		ps.setString(3, "N");
		ps.executeUpdate();
	}

	public void doDelTX(StudentRecord student) throws SQLException {
		// A fresh statement is prepared for each call and closed in finally. Unlike in
		// hasCollision, the ID is matched exactly as given, not lower-cased.
		PreparedStatement psExists = con.prepareStatement("SELECT count(*) FROM a_urt_useridrepositorytable where urt_userid = ?");
		try {
			psExists.setString(1, student.getUserID());
			ResultSet rs = psExists.executeQuery();
			if(rs.next()) {
				// When the ID is absent from the repository, nothing is written and no error is
				// raised.
				if(rs.getInt(1) > 0) {
					log.info("Doing 'D' transaction for student : " + student.getUserID()); 
					doBaseTX(student);
					ps.setString(2, "ALL");
					ps.setString(3, "D");
					ps.executeUpdate();
				}
			}
			rs.close();
		} finally {
			psExists.close();
		}
	}

	public String truncate(String s, int len) {
		// Null passes through unchanged; a negative len makes substring throw.
		return s != null ? s.substring(0, Math.min(len, s.length())) : null;
	}

	public void setAffiliation(String s) {
		affiliation = s;
	}
}

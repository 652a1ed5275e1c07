/*
 * Writes user-account transactions into the v_userid_maintenance table and queries the
 * A_URT_USERIDREPOSITORYTABLE repository for existing ids and accounts. setConnection prepares one
 * shared insert and two count queries on the given connection. Each doXxxTX call first fills every
 * insert parameter through doBaseTX, then overrides the system id, action code and source system
 * before executing. Every executed insert sets a pending-commit flag that commit or rollback
 * clears. hasCollision checks both tables for an id, while the AD and account-type lookups prepare
 * and close their own statements.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

public class IDSystemConnector implements CollisionChecker {
    /**
     * Log4j logger named after this class, used for the info-level trace of each check and
     * transaction.
     */
    protected static org.apache.log4j.Logger log = org
            .apache.log4j.Logger.getLogger(
                    edu.renvedex.sis.admit.IDSystemConnector.class.getName());
	
	/**
	 * Return codes of checkForExistingADAccount: 1 and -1 mean an AD row exists for the same UC
	 * id, with or without an email; 0 means no AD row; -2 means the row holds another UC id.
	 */
	public static final int AD_ACCOUNT_EXISTS_WITH_EMAIL = 1;
	public static final int AD_ACCOUNT_DOES_NOT_EXIST = 0;
	public static final int AD_ACCOUNT_EXISTS_WITHOUT_EMAIL = -1;
	public static final int AD_ACCOUNT_EXISTS_WITH_DIFFERENT_UCID = -2;
	
    /**
     * Connection that every statement is prepared on; setConnection replaces it and prepares the
     * shared statements again.
     */
    Connection con = null;
    /**
     * Shared 22-parameter insert into v_userid_maintenance: doBaseTX fills it and the doXxxTX
     * methods execute it, so each fill belongs with the execute that follows it.
     */
    PreparedStatement ps;
    /**
     * psCount counts case-insensitive id matches in the repository table; psCount2 does the same
     * in the maintenance table.
     */
    PreparedStatement psCount;
    PreparedStatement psCount2;
    /**
     * Affiliation flag written to column 20 of every insert; starts as ST and is changed only
     * through setAffiliation.
     */
    String affiliation = "ST";
    boolean blnDebug=false;
    /**
     * True after any insert since the last commit or rollback.
     */
    boolean blnPendingCommit=false;
      
    public IDSystemConnector(Connection conx) throws SQLException {
        setConnection(conx);
    }
    
    /**
     * Statements are prepared once here and reused by every later call, so a new connection means
     * calling this again.
     */
    public void setConnection(Connection conx) throws SQLException {
        con = conx;
        String sql = "INSERT INTO v_userid_maintenance " +
                "(UMT_USERID, UMT_SYSTEM_ID, UMT_ACTION_CODE, " +
                "UMT_PASSWORD, UMT_PASSWORD2, UMT_UC_ID, " +
                "UMT_SOURCE_SYSTEM,  UMT_PROCESS_STATUS_CODE, " +
                "UMT_USERID_STATUS,  UMT_LAST_MODIFIED_DATE, " +
                "UMT_LAST_MODIFIED_ID,  UMT_USER_LAST_NAME, " +
                "UMT_USER_FIRST_NAME,  UMT_USER_MIDDLE_NAME, " +
                "UMT_VALID_UNTIL_DATE,  UMT_TELEPHONE_NUM, " +
                "UMT_DEPT_SCHOOL, UMT_DEP_CODE,  " +
                "UMT_E_MAIL_ADDR, UMT_AFFILIATION_FLAG, " +
                "UMT_COMMENT,  UMT_RDY_CASE_ID) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?)";
        ps = con.prepareStatement(sql);
        psCount = con.prepareStatement("select count(*) from A_URT_USERIDREPOSITORYTABLE where UPPER(urt_userid) = UPPER(?)");
        psCount2 = con.prepareStatement("select count(*) from v_userid_maintenance where UPPER(umt_userid) = UPPER(?)");
    }
    
    public Connection getConnection() throws SQLException  {
        // Gives null for both an absent and a closed connection, so one null check tells the
        // caller whether it is usable.
        if (con==null || con.isClosed()) return null;
        else return con;
    }
    
    public void setDebug(boolean debug) {
        blnDebug = debug;
    }
    
    /**
     * This method checks against the AIM database (a_urt_useridrepositorytable)
     * and the cross system table (v_userid_maintenance) to see if the user id
     * already exists.
     */
    public boolean hasCollision(String id) {
        // check the repository table (urt)
        log.info("Checking for collision of : ["+id+"] using "+con);
        // True means the id is taken. Example: a URT count of 0 and a UMT count of 2 gives true;
        // both counts 0 gives false.
        try {
            // The id is lower-cased here, but both sides are upper-cased in the SQL, so 'ABC' and
            // 'abc' match the same rows.
            psCount.setString(1, id.toLowerCase());
            ResultSet rs = psCount.executeQuery();
            // No row from the first count reads as free, while no row from the second count reads
            // as taken.
            if (!rs.next()) return false;
            log.info("URT Count: "+rs.getInt(1));
            if (rs.getInt(1)!=0) return true;
            else rs.close();
            
            // check the cross system table (v_userid_maintenance)
            psCount2.setString(1, id.toLowerCase());
            rs = psCount2.executeQuery();
            if (!rs.next()) return true;
            log.info("UMT Count: "+rs.getInt(1));
            return rs.getInt(1)>0;            
        } catch (SQLException sqle) {
        	
            // An error in either query counts as taken, so an id that could not be checked is
            // never reported free.
            return true;  // just return true so it generates a new id
        }
    }

    /**
     * Sets the basic insert values that are the same for all new, delete and
     * delete all actions.
     * @param student a <code>StudentRecord</code> object
     * @throws SQLException
     */
    public void doBaseTX(StudentRecord student) throws SQLException {
        // clearParameters runs first so no value from the previous insert carries over. All 22
        // parameters then get defaults: action A, system and source SIS, status codes R and A,
        // today's date, and the student's names, phone and email. This method executes nothing;
        // the caller must run ps afterwards.
        log.info("Doing base transaction for student : "+student.getUserID());
        // get the preparedstatement
        ps.clearParameters();
        ps.setString(1, student.getUserID());  // userid
        ps.setString(2, "SIS");  // system id
        ps.setString(3, "A");  // action code
        ps.setString(4, student.getPasswordHash());  // crypt pwd
        ps.setString(5, student.getPassword());  // plain pwd
        // The UC id column falls back to the user id, e.g. user id jdoe with a null UC id writes
        // jdoe to both columns.
        ps.setString(6, student.getUCID()==null?student.getUserID():student.getUCID());  // uc id
        ps.setString(7, "SIS");  // source system
        ps.setString(8, "R");  // id process status ("No further processing required")
        ps.setString(9, "A");  // userid status ("Active")
        ps.setDate(10, new Date((new java.util.Date()).getTime()));  // last modified date
        ps.setString(11, "sfsis01");  // last modified by
        ps.setString(12, student.getLName());  // last name
        ps.setString(13, student.getFName());  // first name
        ps.setString(14, student.getMName());  // middle name
        ps.setDate(15, null);  // valid until
        ps.setString(16, student.getTelephone());  // telephone
        ps.setString(17, null);  // dept_school
        ps.setString(18, null);  // dept code
        ps.setString(19, student.getEmail());  // email
        ps.setString(20, affiliation);  // affiliation flag
        ps.setString(21, null);  // comment
        ps.setString(22, null);  // ready case id
    }
    
    public void doAddTX(StudentRecord student) throws SQLException {
        doAddTX(student, "SIS");
    }

    public void doAddTX(StudentRecord student, String system) throws SQLException {
        doAddTX(student, system, "SIS");
    }
    
    /**
     * Only parameters 2 and 7 are overridden, so the action code stays A from doBaseTX. The
     * shorter overloads default both system and source system to SIS.
     */
    public void doAddTX(StudentRecord student, String system, String sourceSystem) throws SQLException {
        log.info("Doing 'A' transaction for student : "+student.getUserID());
        // base transaction
        doBaseTX(student);
        // action-specific part
        ps.setString(2, system);  // system id
        ps.setString(7, sourceSystem);  // source system
        // The flag is set only after executeUpdate returns, so a failed insert leaves it
        // unchanged.
        ps.executeUpdate();
        blnPendingCommit=true;
    }
    
    public void doRemTX(StudentRecord student) throws SQLException {
        doRemTX(student, "SIS");
    }
    
    public void doRemTX(StudentRecord student, String system) throws SQLException {
        doRemTX(student, system, "SIS");
    }

    /**
     * Same path as the add transaction, but parameter 3 becomes X.
     */
    public void doRemTX(StudentRecord student, String system, String sourceSystem) throws SQLException {
        log.info("Doing 'X' transaction for student : "+student.getUserID());
        // base transaction
        doBaseTX(student);
        // action-specific part
        ps.setString(2, system);  // system id
        ps.setString(3, "X");  // action code ("Delete")
        ps.setString(7, sourceSystem);  // source system
        ps.executeUpdate();
        blnPendingCommit=true;
    }
    
    public void doNewTX(StudentRecord student, String system) throws SQLException {
        doNewTX(student, system, "N");
    }
    
    public void doNewTX(StudentRecord student, String system, String actionType) throws SQLException {
        doNewTX(student, system, actionType, "SIS");
    }

    /**
     * The action code is chosen by the caller. The overloads default it to N and the source to
     * SIS, and doModifyTX passes M.
     */
    public void doNewTX(StudentRecord student, String system, String actionType, String sourceSystem) throws SQLException {
        log.info("Doing '"+actionType+"' transaction ("+system+") for student : "+student.getUserID());
        // base transaction
        doBaseTX(student);
        // action-specific part
        ps.setString(2, system);  // system id
        ps.setString(3, actionType);  // action code
        ps.setString(7, sourceSystem);  // source system
        ps.executeUpdate();
        blnPendingCommit=true;
    }
    
    public void doModifyTX(StudentRecord student, String system) throws SQLException {
        // A modify is a doNewTX insert with action M and source SIS.
        doNewTX(student, system, "M");
    }
    
    public void doDelTX(StudentRecord student) throws SQLException {
        // The system id defaults to ALL here, where the other short overloads use SIS.
        doDelTX(student, "ALL");
    }
    
    public void doDelTX(StudentRecord student, String system) throws SQLException {
        doDelTX(student, system, "SIS");
    }    

    public void doDelTX(StudentRecord student, String system, String sourceSystem) throws SQLException {
        // check that a record is in the urt
        PreparedStatement psExists = con.prepareStatement("SELECT count(*) FROM a_urt_useridrepositorytable where urt_userid = ?");
        try {
        // No UPPER is applied to either side here, unlike the count queries used by hasCollision.
        psExists.setString(1, student.getUserID());
        ResultSet rs = psExists.executeQuery();
        // The D row is inserted only when the repository already holds the id. Otherwise the
        // method returns without writing, and the pending flag stays as it was.
        if (rs.next()&&(rs.getInt(1)>0)) {
            log.info("Doing 'D' transaction for student : "+student.getUserID());
            // base transaction
            doBaseTX(student);
            // action-specific part
            ps.setString(2, system);  // system id
            ps.setString(3, "D");  // action code ("Delete")
            ps.setString(7, sourceSystem);  // source system
            ps.executeUpdate();
            blnPendingCommit=true;
        } 
        } finally {
            psExists.close();
        }
    }
    
    public String truncate(String s, int len) {
        // Keeps at most len leading characters: truncate("abcdef", 3) gives "abc" and
        // truncate("ab", 3) gives "ab". Null stays null, and a negative len throws.
        return (s!=null?s.substring(0, Math.min(len, s.length())):null);
    }
    
    public void setAffiliation(String s) {
        this.affiliation = s;
    }
    
    public boolean hasPendingCommit() {
        return blnPendingCommit;
    }
    
    public void commit() throws SQLException  {
        // Commits all work on the connection, not only these inserts. The flag clears only after
        // commit returns, so a failed commit leaves it set.
        con.commit();
        blnPendingCommit = false;
    }
    
    public void rollback() throws SQLException  {
        // The flag clears only after rollback returns; a failed rollback leaves it set.
        con.rollback();
        blnPendingCommit = false;
    }
    
    /**
     * Returns the distinct urt_source_system values for the id. The HashSet collapses duplicate
     * rows, and an unknown id yields an empty set.
     */
    public HashSet findExistingRemedyAccountTypes(String userid) throws SQLException {
    	HashSet accounts = new HashSet();
    	String nextAccountType;
    	String sql = "select urt_source_system from A_URT_USERIDREPOSITORYTABLE where upper(urt_userid) = ?";
        // This local ps hides the shared insert field, so the lookup leaves any filled insert
        // parameters alone.
        PreparedStatement ps = con.prepareStatement(sql);
        // The input is trimmed and upper-cased to match upper(urt_userid), so ' jdoe ' looks up
        // JDOE; a null userid throws here.
        ps.setString(1, userid.toUpperCase().trim());
        try {
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
        	nextAccountType = rs.getString(1);
        	accounts.add(nextAccountType);
        }
        } finally {
            ps.close();
        }
    	return accounts;
    }
    
    public int checkForExistingADAccount(String userid, String ucid) throws SQLException  {
    	
    	/*
    	 * Return one of AD_ACCOUNT_DOES_NOT_EXIST, AD_ACCOUNT_EXISTS_WITHOUT_EMAIL,
    	 * AD_ACCOUNT_EXISTS_WITH_EMAIL, AD_ACCOUNT_EXISTS_WITH_DIFFERENT_UCID
    	 */
    	String sql = "select submitter, urt_source_system, " + 
    			"urt_uc_id, urt_e_mail_addr " +
    			"from A_URT_USERIDREPOSITORYTABLE where " +
    			"upper(urt_userid) = ? " +
    			"and urt_source_system = 'AD'";
    	// Only rows whose source system is AD are selected.
    	PreparedStatement ps = con.prepareStatement(sql);
    	ps.setString(1, userid.toUpperCase().trim());
    	ResultSet rs = ps.executeQuery();
    	String u_email = null;
    	String u_ucid = null;
    	String u_adAccount = null;
    	try {
    	// Only the first matching row is read; any further rows are ignored.
    	if (rs.next()) {
    		u_adAccount = rs.getString(2);
    		u_email = rs.getString(4);
    		u_ucid = rs.getString(3);
    	}
    	} finally {
    		// Closing the statement also closes its result set, which is why the values are copied
    		// out first.
    		ps.close();
    	}
    	// u_adAccount holds the source-system column, which the query fixes to AD, so it is
    	// non-null only when a row was found. ucid must be non-null, and an empty email counts as
    	// none. Example: a stored UC id of 123 with a blank email and argument 123 returns -1,
    	// while argument 456 returns -2 whatever the email.
    	if (u_adAccount != null) {
    		// AD account does exist.
    		if (!ucid.equals(u_ucid)) {
    			// Different user.
    			return AD_ACCOUNT_EXISTS_WITH_DIFFERENT_UCID;
    		}
    		else {
    			// Same user.
    			if (u_email != null && !u_email.equals("")) {
    				// Email does exist.
    				return AD_ACCOUNT_EXISTS_WITH_EMAIL;
    			}
    			else {
    				// Email does not exist.
    				return AD_ACCOUNT_EXISTS_WITHOUT_EMAIL;
    			}
    		}
    	}
    	else {
    		// AD account does not exist.
    		return AD_ACCOUNT_DOES_NOT_EXIST;
    	}

    }
}

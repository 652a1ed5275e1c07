/*
 * Reads account rows with a DB2 query and applies one configured account transaction to each row,
 * through an IDSystemConnector built on an Oracle connection. Callers set the query, the target
 * system and the transaction code, then call run. Each row's password is hashed with JCrypt, and
 * the row is wrapped in a StudentRecord and dispatched by tx. Oracle and then DB2 are committed
 * only after the loop has finished, and the finally block closes whichever connections run holds.
 */
package edu.renvedex.saa.standalone;

import edu.renvedex.sis.admit.IDSystemConnector;
import edu.renvedex.sis.admit.JCrypt;
import edu.renvedex.sis.admit.StudentRecord;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExchangeAccountRequestor { 
	
	protected static Logger log = Logger.getLogger( ExchangeAccountRequestor.class.getName() );
	
	/**
	 * SQL that run executes against DB2; it must return six columns in this order: userid,
	 * password, ucid, first name, last name and email.
	 */
	private String query;
	/**
	 * System name passed to doNewTX; only the TX_NEW case uses it.
	 */
	private String system;
	
	public int getTx() {
		return tx;
	}

	public void setTx(int tx) {
		this.tx = tx;
	}

	/**
	 * Transaction code matched by run's switch; it defaults to 0, which matches no case, so rows
	 * are read and logged but no connector call is made, and the commit still happens.
	 */
	private int tx;
	
	/** 
	 * TX_DELETE: deletes the account records
	 */
	public static final int TX_DELETE = 1;
	
	/**
	 * TX_NEW: creates a new account
	 */
	public static final int TX_NEW    = 2;
	
	/**
	 * TX_ADD: processes an existing account
	 */
	public static final int TX_ADD    = 3;
	
    /**
     * Loads the Oracle driver, opens a connection with auto-commit off and wraps it in a new
     * IDSystemConnector; run later takes that connection back through getConnection to commit or
     * roll back.
     */
    public IDSystemConnector getIDSystemConnector() throws ClassNotFoundException, IllegalAccessException, SQLException, InstantiationException {
        Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
		Connection conOracle = DriverManager.getConnection("jdbc:oracle:thin:@proddb.example:1521:ARSYS", "ORACLE_USER_PLACEHOLDER", "ORACLE_PASSWORD_PLACEHOLDER");
		conOracle.setAutoCommit(false);
		
		IDSystemConnector idsc = new IDSystemConnector(conOracle);
		
		return idsc;        	
    }

    /**
     * Opens a new DB2 connection with auto-commit off, so the caller must commit or roll back and
     * then close it.
     */
    public Connection getDB2Connection() throws ClassNotFoundException, IllegalAccessException, SQLException, InstantiationException {
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver").newInstance();
        Connection conDB2 = DriverManager.getConnection("jdbc:db2:ucsfprd", "DB2_USER_PLACEHOLDER", "DB2_PASSWORD_PLACEHOLDER");
		conDB2.setAutoCommit(false);
		return conDB2;        	
    }    
    
    public void run() throws Exception {
        
        Connection oraConnection = null;
        Connection db2Connection = null;

        try {
			String query = this.getQuery();
			
			IDSystemConnector connector = this.getIDSystemConnector();
            db2Connection = this.getDB2Connection();            
			
			// Columns are read by position, so the select list order matters: for the query set in
			// main, empno lands in ucid.
			ResultSet rs = db2Connection.createStatement().executeQuery(query);
            while( rs.next() ) {
                String userid = rs.getString(1); 
                String password = rs.getString(2); 
                String ucid = rs.getString(3);
                String firstname = rs.getString(4);
                String lastname = rs.getString(5);
                String emailaddress = rs.getString(6);
                log.info("Creating account for userid=" + userid + ", ");
                log.info("password=********, ");
                log.info("ucid=" + ucid + ", ");
                log.info("firstname=" + firstname + ", ");
                log.info("lastname=" + lastname + ", ");
                log.info("emailaddress=" + emailaddress + ", ");                    
                
				// The hash is taken from the trimmed password, while the record keeps the
				// untrimmed value; a null password column throws here and sends run to the
				// rollback path.
				String passwordHash = JCrypt.crypt(password.trim());
                
                // The userid is lowercased before it reaches the connector; the two null arguments
                // fill StudentRecord fields that these rows do not supply.
                StudentRecord record = new StudentRecord(userid.toLowerCase(), password, passwordHash, firstname, null, lastname, null, emailaddress, ucid);
                switch (tx)
                {
                	case TX_DELETE: connector.doDelTX(record);
                					break;
                    case TX_NEW:    connector.doNewTX(record, system);
                					break;
                    case TX_ADD:    connector.doAddTX(record);
									break;                	
                }
			}
			// student ok, commit oracle and db2 transactions
			oraConnection = connector.getConnection();
            oraConnection.commit();
            db2Connection.commit();
        }
        catch (Exception e) { // rollback on error
            if (oraConnection != null) {
                oraConnection.rollback();
            }
            if (db2Connection != null) {
                db2Connection.rollback();
            }
            System.err.println("(ExchangeAccountRequestor.java) " + e.getMessage());
			log.error(e.getMessage());
			return;
        }       
        finally {
            // Each connection is closed only if it was assigned and is still open.
            if(oraConnection != null && !oraConnection.isClosed()){
                oraConnection.close();
            }
            if(db2Connection != null && !db2Connection.isClosed()){
                db2Connection.close();
            }            
        }        
    }
    
    public void setQuery(String query) {
        this.query = query;
    }
    
    public String getQuery() {
        return this.query;
    }
    
    public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * Runs a single TX_NEW request for system AD, against a query that lists one userid.
	 */
	public static void main(String[] args) {
    	
    	try {
			ExchangeAccountRequestor requestor = new ExchangeAccountRequestor();
			requestor.setQuery("select userid, pwd, empno, firstname, lastname, emailaddr from ucsfreg.user a \n" +
					            "inner join reginfo.tstudent b on a.idnum = b.idnum where a.userid in \n" +
                                "('exampleuser')");
			requestor.setSystem("AD");
			requestor.setTx(ExchangeAccountRequestor.TX_NEW);
			requestor.run();
			
    	}
    	catch( Exception e ) {
    		e.printStackTrace();
    	}    	
    }	
}

/*
 * Creates accounts in bulk by reading a fixed list of users from DB2 and running both the add and
 * the new transactions for each one through an IDSystemConnector on an Oracle connection. run
 * opens both connections with auto-commit off and hashes each password with JCrypt. It commits
 * Oracle and then DB2 only after every row has been processed; any exception rolls back both
 * connections and ends the run without rethrowing. getQuery supplies the SQL, and main only
 * exercises JCrypt with a salt taken from a stored hash.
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

public class OracleAccountCreator {
    
	protected static Logger log = Logger.getLogger( OracleAccountCreator.class.getName() );
	
    /**
     * Loads the Oracle driver and wraps a new auto-commit-off connection in an IDSystemConnector;
     * run reads that connection back through getConnection to commit, roll back and close it.
     */
    public IDSystemConnector getIDSystemConnector() throws ClassNotFoundException, IllegalAccessException, SQLException, InstantiationException {
        Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
		Connection conOracle = DriverManager.getConnection("jdbc:oracle:thin:@oradb.example:1521:ARSYS", "ORACLE_USER_PLACEHOLDER", "ORACLE_PASSWORD_PLACEHOLDER");
		conOracle.setAutoCommit(false);
		
		IDSystemConnector idsc = new IDSystemConnector(conOracle);
		
		return idsc;        	
    }

    /**
     * Opens a new DB2 connection with auto-commit off; the caller commits or rolls back and closes
     * it.
     */
    public Connection getDB2Connection() throws ClassNotFoundException, IllegalAccessException, SQLException, InstantiationException {
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver").newInstance();
        Connection conDB2 = DriverManager.getConnection("jdbc:db2:ucsfsis", "DB2_USER_PLACEHOLDER", "DB2_PASSWORD_PLACEHOLDER");
		conDB2.setAutoCommit(false);
		return conDB2;        	
    }    
    
    public void run() throws Exception {
        
        Connection oraConnection = null;
        Connection db2Connection = null;
            
        try {
			String query = this.getQuery();
			
			IDSystemConnector connector = this.getIDSystemConnector();
			// The Oracle connection is taken before the query runs, so a failure inside the loop
			// can still roll it back in the catch block and close it in finally.
			oraConnection = connector.getConnection();
            db2Connection = this.getDB2Connection();            
			
			// Columns come back by position from getQuery's select list (userid, pwd, empno,
			// firstname, lastname, emailaddr), so empno becomes ucid.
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
                
                // The password is hashed as read, without trimming; a null pwd throws here and
                // triggers a rollback of every row processed so far.
                String passwordHash = JCrypt.crypt(password);
                StudentRecord record = new StudentRecord(userid.toLowerCase(), password, passwordHash, firstname, null, lastname, null, emailaddress, ucid);
				// Each record gets doAddTX first and then doNewTX for system ALL; all rows share
				// one uncommitted transaction on each connection.
				connector.doAddTX(record);
				connector.doNewTX(record, "ALL");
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
            System.err.println("(OracleAccountCreator.java) " + e.getMessage());
			return;
        }       
        finally {
            if(oraConnection != null && !oraConnection.isClosed()){
                oraConnection.close();
            }
            if(db2Connection != null && !db2Connection.isClosed()){
                db2Connection.close();
            }            
        }        
    }
    
    /**
     * Computes a crypt hash of plain, using the salt taken from hash, and discards the result; it
     * makes no database calls and prints nothing.
     */
    public static void main(String[] args) {
    	String plain = "PASSWORD_PLACEHOLDER";
    	
    	String hash = "HASH_PLACEHOLDER";
    	
    	// the first two characters of a crypt hash are its salt
    	JCrypt.crypt(hash.substring(0,2), plain);
    }
    
    
    /**
     * Returns a fixed query limited to 162 quoted userids, student001 through student162; there is
     * no setter, so the user set cannot be changed at runtime.
     */
    public String getQuery() {
        return "select userid, pwd, empno, firstname, lastname, emailaddr from ucsfreg.user a inner join reginfo.tstudent b on a.idnum = b.idnum where userid in ("
				+ "'student001','student002','student003','student004','student005','student006','student007','student008','student009','student010',"
				+ "'student011','student012','student013','student014','student015','student016','student017','student018','student019','student020',"
				+ "'student021','student022','student023','student024','student025','student026','student027','student028','student029','student030',"
				+ "'student031','student032','student033','student034','student035','student036','student037','student038','student039','student040',"
				+ "'student041','student042','student043','student044','student045','student046','student047','student048','student049','student050',"
				+ "'student051','student052','student053','student054','student055','student056','student057','student058','student059','student060',"
				+ "'student061','student062','student063','student064','student065','student066','student067','student068','student069','student070',"
				+ "'student071','student072','student073','student074','student075','student076','student077','student078','student079','student080',"
				+ "'student081','student082','student083','student084','student085','student086','student087','student088','student089','student090',"
				+ "'student091','student092','student093','student094','student095','student096','student097','student098','student099','student100',"
				+ "'student101','student102','student103','student104','student105','student106','student107','student108','student109','student110',"
				+ "'student111','student112','student113','student114','student115','student116','student117','student118','student119','student120',"
				+ "'student121','student122','student123','student124','student125','student126','student127','student128','student129','student130',"
				+ "'student131','student132','student133','student134','student135','student136','student137','student138','student139','student140',"
				+ "'student141','student142','student143','student144','student145','student146','student147','student148','student149','student150',"
				+ "'student151','student152','student153','student154','student155','student156','student157','student158','student159','student160',"
				+ "'student161','student162')";}
}

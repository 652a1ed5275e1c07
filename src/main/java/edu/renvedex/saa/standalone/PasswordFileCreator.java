/*
 * Produces password listings for DB2 users and writes them to the log, reusing SISDatabaseUser for
 * the connection. run takes userids from a caller-set query, generates a fresh password for each
 * with IDPWGenerator, and logs the userid, password and crypt hash. doHash instead reads each
 * user's stored password with a fixed query, hashes it, checks the hash by re-hashing, and logs
 * the hash and userid. Both methods end by rolling back, so changes made through their connection
 * are not committed.
 */
package edu.renvedex.saa.standalone;

import edu.renvedex.sis.admit.IDPWGenerator;
import edu.renvedex.sis.admit.JCrypt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class PasswordFileCreator extends SISDatabaseUser { 
	
	/**
	 * Query that run executes; it must be set with setSql first, and its first column must be the
	 * userid.
	 */
	String sql = null;
	
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	
	
	Logger _logger = Logger.getLogger("edu.renvedex.saa.standalone.PasswordFileCreator");
	
	public void run() throws Exception { 
		 IDPWGenerator.setDebug(false);
		 
		 Connection con = getDB2Connection();
		 Statement stmt = con.createStatement();
		 ResultSet rs = stmt.executeQuery (this.sql);
		 while(rs.next()){
		 	String userid = rs.getString(1);	
		 	
		    // The generator receives the open connection, so any work it does through it stays
		    // inside this uncommitted transaction.
		    String password = IDPWGenerator.generatePW(con); 
		    
		    password = password.trim();
		    
	        String passwordHash = JCrypt.crypt(password);
	        
	        
	        // For userid " abc " the logged line is 'abc', '<password>','<hash>': the userid is
	        // trimmed, and there is no space after the second comma.
	        String response  = "'" + userid.trim() +"', '" + password + "','" + passwordHash + "'"; 
	        
	        _logger.info(response);

		 }
		 rs.close();
		 stmt.close();
		 // Rolling back instead of committing discards any uncommitted work done through this
		 // connection, including work done by generatePW.
		 con.rollback();
		 con.close(); 
	}
	
	
	/**
	 * Reads the stored pwd for the same 162 userids that OracleAccountCreator queries, and logs a
	 * hash for each one.
	 */
	public void doHash() throws Exception { 
		String sql = "select userid, pwd from ucsfreg.user a inner join reginfo.tstudent b on a.idnum = b.idnum where userid in ("+
		"'student001','student002','student003','student004','student005','student006','student007','student008','student009','student010',"+
		"'student011','student012','student013','student014','student015','student016','student017','student018','student019','student020',"+
		"'student021','student022','student023','student024','student025','student026','student027','student028','student029','student030',"+
		"'student031','student032','student033','student034','student035','student036','student037','student038','student039','student040',"+
		"'student041','student042','student043','student044','student045','student046','student047','student048','student049','student050',"+
		"'student051','student052','student053','student054','student055','student056','student057','student058','student059','student060',"+
		"'student061','student062','student063','student064','student065','student066','student067','student068','student069','student070',"+
		"'student071','student072','student073','student074','student075','student076','student077','student078','student079','student080',"+
		"'student081','student082','student083','student084','student085','student086','student087','student088','student089','student090',"+
		"'student091','student092','student093','student094','student095','student096','student097','student098','student099','student100',"+
		"'student101','student102','student103','student104','student105','student106','student107','student108','student109','student110',"+
		"'student111','student112','student113','student114','student115','student116','student117','student118','student119','student120',"+
		"'student121','student122','student123','student124','student125','student126','student127','student128','student129','student130',"+
		"'student131','student132','student133','student134','student135','student136','student137','student138','student139','student140',"+
		"'student141','student142','student143','student144','student145','student146','student147','student148','student149','student150',"+
		"'student151','student152','student153','student154','student155','student156','student157','student158','student159','student160',"+
		"'student161','student162')";
		
		Connection con = getDB2Connection();
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery (sql);
		while(rs.next()){
			String userid = rs.getString(1);	
			
		    // A null pwd throws on trim, and the exception propagates out of doHash.
		    String password = rs.getString(2); 
		    
		    password = password.trim();
		    
	        String passwordHash = JCrypt.crypt(password);
	        
	        
	        String response  = "'" + userid.trim() +"', '" + password + "','" + passwordHash + "'";
	        
	        // Only this second form is logged: the hash first, then the trimmed userid.
	        response  = "'" + passwordHash + "', '" + userid.trim() +"'";
	        
	        // re-hash with the stored salt to verify the hash
	        boolean blnHashMatches = passwordHash.equals(JCrypt.crypt(passwordHash.substring(0,2), password));
	        
	        // A mismatch prints ERROR! to standard output, but the line is still logged and the
	        // loop continues.
	        if (!blnHashMatches){
	        	System.out.println("ERROR!");
	        }
	        
	        _logger.info(response);

		}
		rs.close();
		stmt.close();
		// doHash only reads, so the rollback before close leaves the database unchanged.
		con.rollback();
		con.close(); 
	}
	
	/**
	 * Runs doHash and prints the stack trace of any exception.
	 */
	public static void main(String[] args) {
    	
    	try {
			String sql = "select userid from ucsfreg.user where ssn in (select idnum from admit.admit_application where qrtr_applied_for = 'FA05' and admission_status = '22') and upper(pwd) = pwd and idnum < 17000";
		
			
			PasswordFileCreator pfc = new PasswordFileCreator();
			pfc.doHash();
			
    	}
    	catch( Exception e ) {
    		e.printStackTrace();
    	}    	
    }	
}

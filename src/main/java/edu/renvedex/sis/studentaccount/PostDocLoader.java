/*
 * Creates accounts for current postdocs who have no user row yet. The query keeps postdocs with a
 * non-empty snumber, a future end date and terminated 'N', whose dash-stripped snumber is not
 * already an ssn in ucsfreg.user. For each one, an ID and password are generated and a
 * StudentRecord is built. Add and new transactions are then sent through an IDSystemConnector with
 * affiliation "PD", the user row is inserted, and the work is committed. A SQLException on a row
 * sends remove and delete transactions for that record and rolls back, then the loop continues
 * with the next row.
 */
package edu.renvedex.sis.studentaccount;
import edu.renvedex.saa.DBConfig;
import edu.renvedex.sis.admit.JCrypt;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.sis.admit.IDPWGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PostDocLoader 
{
	// Make this our category for logging purposes
	protected static Logger log = Logger.getLogger(PostDocLoader.class);

	public static void main(String args[]) 
	{
		DBConfig ora = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@oraprod.example:1521:ARSYS", "orauser01", "ORACLE_PASSWORD");
		DBConfig db2 = new DBConfig("COM.ibm.db2.jdbc.net.DB2Driver", "jdbc:db2://db2net.example:6789/UCSFSIS", "netdbuser", "DB2_NET_PASSWORD");
		new PostDocLoader(db2, ora);
	}

	public PostDocLoader(DBConfig db2,  DBConfig ora)
	{
		StudentRecord sr = null;
		try
		{
			IDSystemConnector idsc = new IDSystemConnector(ora);
			// Set once before the loop, so every record goes out with affiliation "PD".
			idsc.setAffiliation("PD");

			String sql = "select rtrim(firstname) firstname, rtrim(lastname) lastname, rtrim(replace(snumber, '-', '')) ssn from postdoc.tpostdocs where rtrim(replace(snumber, '-', '')) <> '' and enddate > current date and rtrim(replace(snumber, '-', '')) not in (select distinct ssn from ucsfreg.user) and terminated = 'N'";
						
			Connection con = ConnectionFactory.getConnection(db2.driver, db2.url, db2.user, db2.password);
			// With autocommit off, a row's insert stays uncommitted until the connector calls and
			// the insert have all succeeded.
			con.setAutoCommit(false);
			
			PreparedStatement pstmtUser = con.prepareStatement("INSERT INTO ucsfreg.user (usernum, userid, pwd, ssn) VALUES (?, ?, ?, ?)");
			ResultSet rs = con.createStatement().executeQuery(sql);
			int count = 0;
			while (rs.next())
			{
				// Only a SQLException is handled per row. Any other exception from the generators
				// or connector falls to the outer catch and ends the run, so later rows are not
				// processed.
				try
				{
					sr = null;
					String ssn = rs.getString("ssn");
					String fname = rs.getString("firstname");
					String mname = null;
					String lname = rs.getString("lastname");
					String telephone = null;
					String email = null;
					String genPW = null;
					String genID = null;
					
					// The generators share con, so they run inside the same uncommitted
					// transaction.
					genPW = IDPWGenerator.generatePW(con);
					genID = IDPWGenerator.generateID(fname, lname, con, idsc);
					
					// The record carries JCrypt.crypt of the password, while ucsfreg.user receives
					// genPW itself.
					sr = new StudentRecord(genID, JCrypt.crypt(genPW), fname, mname, lname, telephone, email);
	
					// Intersystem MUST happen first so the rollback will work properly if necessary
					idsc.doAddTX(sr);
					idsc.doNewTX(sr,"ALL");
					
					// usernum is always set to 1.
					pstmtUser.setInt(1, 1);
					pstmtUser.setString(2, genID);
					pstmtUser.setString(3, genPW);
					pstmtUser.setString(4, ssn);
					pstmtUser.executeUpdate();
					pstmtUser.clearParameters();
					
					// Committing per row keeps earlier rows committed if a later row fails.
					con.commit();
					
					log.info("Intersystem Add [" + (++count) + "] :");
					log.info(sr.toString());
	
					log.info("ucsfreg.user Add:");
					log.info("User ID   : " + genID);
					log.info("Password  : ********");
					log.info("SSN       : " + ssn);
				}
				catch (SQLException sqle)
				{
					try
					{
						// sr is null if this row failed before its record was built, so only
						// this row's transactions are reversed.
						if (sr != null)
						{
							// Remove then delete are called, reversing the add and new
							// transactions in the opposite order.
							idsc.doRemTX(sr);
							idsc.doDelTX(sr);
						}
						con.rollback();
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}			
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

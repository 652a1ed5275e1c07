/*
 * Copies current students from a DB2 source into an Oracle ID system. loadStudentRecords reads
 * students enrolled in a fixed term with an entry status other than 'N' and builds StudentRecord
 * objects in studentRecords, up to maxRecords. writeStudentRecords then passes each held record to
 * an IDSystemConnector with the "VPN" argument. Both methods share studentRecords, so the load
 * must run before the write for anything to be sent. main picks both database configurations by
 * name from its arguments.
 */
package edu.renvedex.sis.studentaccount;
import edu.renvedex.saa.DBConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

public class OracleLoad
{
	ArrayList studentRecords;
	DBConfig db2;
	DBConfig oracle;
	String criteria = "";
	/**
	 * Default cap of one million rows; main replaces it with a parsed argument when one is given.
	 */
	int maxRecords = 1000000;
	
	
	public OracleLoad(DBConfig db2, DBConfig oracle)
	{
		this.studentRecords = new ArrayList();
		this.db2 = db2;
		this.oracle = oracle;
	}
	
	public void setMaxRecords(int i)
	{
		maxRecords = i;
	}

	public void setCriteria(String criteria)
	{
		this.criteria = criteria;
	}
	
	public void loadStudentRecords()
	{
		Connection con = null;
		ResultSet rs = null;
		try
		{
			Class.forName(db2.driver);
			con = DriverManager.getConnection(db2.url, db2.user, db2.password);
			// The password is right-trimmed before CATALOG.SCRAMBLE is applied. DISTINCT drops
			// repeated rows that come from several enrollment rows for the same user.
			String sql = "select distinct a.userid, CATALOG.SCRAMBLE(SYSFUN.RTRIM(a.pwd)), b.firstname, b.lastname, b.emailaddr " + 
	 				 	    "from ucsfreg.user a, reginfo.tstudent b, reginfo.tsttercur c " +
	 	                 "where a.idnum = b.idnum " +
		  				   "and a.idnum = c.idnum " +
		                   "and c.term='FA01' " +
		                   "and c.entstat <> 'N'";
			rs = con.createStatement().executeQuery(sql);
			// rs.next() is checked before the cap, so reaching the cap costs one extra cursor
			// move. With maxRecords 2 there are three next() calls and two records added.
			for (int count = 0; rs.next() && (count < maxRecords); ++count)
				studentRecords.add(new StudentRecord(rs.getString(1).toLowerCase(), rs.getString(2), rs.getString(3), null, rs.getString(4), null, rs.getString(5)));
		}	
		catch (Exception e)
		{
			// Records read before an exception stay in studentRecords and are still written later.
			e.printStackTrace();
		}
		finally
		{
			// Each close has its own try, so a failure closing the result set does not skip
			// closing the connection.
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				con.close();
				con = null;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void writeStudentRecords()
	{
		IDSystemConnector ids = null;
		try
		{
			ids = new IDSystemConnector(oracle);
			ids.setDebug(true);
			
			int numRecords = studentRecords.size();
			// Records are sent in list order; an exception from any one of them ends the loop, and
			// the rest are not sent.
			for (int i=0; i<numRecords; ++i)
				ids.doNewTX((StudentRecord)studentRecords.get(i), "VPN");
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ids = null;
		}		
	}
	
	public static void main(String args[])
	{
		// The first two arguments name the DB2 source and the Oracle target as keys of ht. An
		// unknown name gives null, and nothing runs.
		if (args.length >= 2)
		{
			Hashtable ht = new Hashtable();
			ht.put("ucsfsis", new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "db2user", "DB2_PASSWORD"));
			ht.put("sis", new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:sis", "administrator", "SIS_DB_PASSWORD"));
			ht.put("sinbad", new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@oratest.example:1521:ARSYS", "orauser01", "ORACLE_TEST_PASSWORD"));
			ht.put("athena", new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@oraprod.example:1521:ARSYS", "orauser01", "ORACLE_PASSWORD"));
			
			DBConfig db2 = (DBConfig)ht.get(args[0]);
			DBConfig oracle = (DBConfig)ht.get(args[1]);
			int maxCount = 1000000;
			// The cap is read from args[3], the fourth argument. A missing or non-numeric value
			// keeps the default.
			try {maxCount = Integer.parseInt(args[3]);} catch (NumberFormatException nfe) {} catch (ArrayIndexOutOfBoundsException aioobe) {}
			
			if ((db2 != null) && (oracle != null))
			{
				OracleLoad ol = new OracleLoad(db2, oracle);
				ol.setMaxRecords(maxCount);
				ol.loadStudentRecords();
				ol.writeStudentRecords();
			}
		}
	}
}

/*
 * Compares the SIS user IDs held in the Oracle repository table with the user IDs and auxiliary
 * IDs loaded from DB2, then logs the differences. Every ID is trimmed and lower-cased before it
 * goes into a hash set, so the matching ignores case and outer spaces. Removing each shared ID
 * from both sets leaves hsOra with Oracle-only IDs and hsDB2 with DB2-only IDs. The aux IDs are
 * then removed from what remains of hsOra. A failed load is printed, and the comparison still runs
 * on whatever rows were read.
 */
package edu.renvedex.sis.studentaccount;
import edu.renvedex.saa.DBConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class IntegrityTest
{
	// Make this our category for logging purposes
	protected static Logger log = Logger.getLogger(IntegrityTest.class);
	
	public static void test(DBConfig db2, DBConfig ora)
	{
		// Oracle IDs
		HashSet hsOra = new HashSet();
		
		// DB2 IDs
		HashSet hsDB2 = new HashSet();

		// Auxiliary IDs
		HashSet hsAux = new HashSet();
		
		// IDs in both, unproblematic
		HashSet hsBoth = new HashSet();

		// Load Oracle List of Student IDs
		try
		{
			// Loading the driver class by name lets DriverManager find a driver for ora.url.
			Class.forName(ora.driver).newInstance();
			Connection con = DriverManager.getConnection(ora.url, ora.user, ora.password);
			ResultSet rs = con.createStatement().executeQuery("SELECT DISTINCT(urt_userid) FROM a_urt_useridrepositorytable WHERE URT_SOURCE_SYSTEM = 'SIS'");
			// Trimming and lower-casing make 'ABC ' and 'abc' one entry in the set.
			while (rs.next())
				hsOra.add(rs.getString(1).trim().toLowerCase());
		}	
		catch (Exception e)
		{
			// On an exception hsOra keeps the rows read so far, and the steps below still run.
			e.printStackTrace();
		}
		log.info("Oracle load complete.");
		
		// Load DB2 List of Student IDs
		try
		{
			Class.forName(db2.driver).newInstance();
			Connection con = DriverManager.getConnection(db2.url, db2.user, db2.password);
			ResultSet rs = con.createStatement().executeQuery("SELECT userid, auxid FROM ucsfreg.user a, reginfo.tstudent b where a.idnum = b.idnum");
			while (rs.next())
			{
				hsDB2.add(rs.getString(1).trim().toLowerCase());
				// An aux ID counts only when it is present and differs from the raw user ID. For
				// example, userid 'jdoe' with auxid 'jdoe' adds nothing, while auxid 'jdoe2' is
				// added.
				if ((rs.getString(2) != null) && (!rs.getString(2).equals(rs.getString(1))))
					hsAux.add(rs.getString(2).trim().toLowerCase());
			}
		
			log.info("DB2 Students Loaded.");
			
			// Postdocs are matched to users by snumber, with dashes removed and right-trimmed,
			// compared to ssn. Their IDs merge into the same sets, so an ID that is also a
			// student's collapses to one entry.
			rs = con.createStatement().executeQuery("SELECT userid, auxid from ucsfreg.user c, postdoc.tpostdocs d where rtrim(replace(d.snumber, '-', '')) = c.ssn");
			while (rs.next())
			{
				hsDB2.add(rs.getString(1).trim().toLowerCase());
				if ((rs.getString(2) != null) && (!rs.getString(2).equals(rs.getString(1))))
					hsAux.add(rs.getString(2).trim().toLowerCase());
			}

			log.info("DB2 PostDocs Loaded.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		log.info("DB2 userid load complete.");
		
		// Now find the intersection
		
		Iterator itDB2 = hsDB2.iterator();
		while (itDB2.hasNext())
		{
			// The iterator's own remove is used for hsDB2, because removing from the set during
			// iteration would throw ConcurrentModificationException.
			String idDB2 = (String)itDB2.next();
			if (hsOra.remove(idDB2))
				itDB2.remove();
		}
		
		log.info("The following IDs existed in Oracle, but were not user IDs in DB2:");

		Iterator itOra = hsOra.iterator();
		while (itOra.hasNext())
			log.info(itOra.next());
		
		// Aux IDs are removed only after the first report, so that report still lists Oracle IDs
		// that match a DB2 aux ID.
		Iterator itAux = hsAux.iterator();
		while (itAux.hasNext())
		{
			String idAux = (String)itAux.next();
			hsOra.remove(idAux);
		}

		hsAux = null;
		
		log.info("The following IDs existed in Oracle, but were neither user IDs nor auxillary IDs in DB2:");
		itOra = hsOra.iterator();
		while (itOra.hasNext())
			System.out.println(itOra.next());
			
		log.info("The following IDs existed in DB2, but not in Oracle:");
		// hsDB2 still holds only DB2 IDs absent from Oracle, since aux IDs never touch it.
		itDB2 = hsDB2.iterator();
		while (itDB2.hasNext())
			log.info(itDB2.next());

	}
	
	public static void main(String args[])
	{
		DBConfig db2 = new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "db2user", "DB2_PASSWORD");
		DBConfig ora = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@oraprod.example:1521:ARSYS", "orauser01", "ORACLE_PASSWORD");
		// The DB2 settings come first, as test expects.
		test(db2 ,ora);
	}
}

/*
 * Admits a batch of applicants through one StudentInserter sharing one SISContext. admit takes
 * either the ids queued with addAdmit or, when a SQL string is set, the id and curriculum pairs
 * that the SQL selects over DB2. createContext opens the DB2 and Oracle connections and sets the
 * term, year, fixed last fee codes, term start dates and a DBStatusLogger tagged with a new batch
 * id. Both database setters, term and year must be set before the first context is made, and
 * closeConnections commits and closes the connections afterwards.
 */
package edu.renvedex.sis.admit;
import edu.renvedex.saa.DBConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.w3c.util.UUID;

public class BatchInsert {

	ArrayList ids = new ArrayList();
	DBConfig db2 = null;
	DBConfig ora = null;
	SISContext ctx = null;
	String term = null;
	String sql = null;
	int year;
	String batchID = null;
	int count = 0;
	boolean blnPerformInsertions = true;
	
	public int getCount() {
		return count;	
	}
	
	public String getBatchID() {
		return batchID;	
	}
	
	public void setContext(SISContext ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Creates the context on first use. A failed creation leaves ctx null, so the next call tries
	 * again.
	 */
	public SISContext getContext() {
		if (ctx == null) ctx = createContext();
		return ctx;
	}
	

	public void setDB2(DBConfig db2) {

		this.db2 = db2;

		try {

			// Loading the driver class registers it with DriverManager. A failure is only printed,
			// so createContext later returns null.
			Class.forName(db2.driver).newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setOra(DBConfig ora) {

		this.ora = ora;

		try {

			Class.forName(ora.driver).newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setTerm(String term) {

		this.term = term;

	}

	public void setYear(int year) {

		this.year = year;

	}

	/**
	 * Non-numeric input throws NumberFormatException.
	 */
	public void setYear(String year) {

		this.year = Integer.parseInt(year);

	}

	public void setSQL(String sql) {

		this.sql = sql;

	}
	
	public void setPerformInsertions(boolean bln) {
		this.blnPerformInsertions = bln;	
	}

	public void admitIDs() throws InvalidContextException {
		
		// count is reset on each run and goes up once for each admit call that returns.
		this.count = 0;

		Iterator it = this.ids.iterator();
		StudentInserter si = new StudentInserter();
		si.setPerformInsertions(blnPerformInsertions);
		AdmitInfo ai;

		SISContext ctxTemp = getContext();
		
		if (ctxTemp != null) {
			si.setContext(ctxTemp);
	
			while (it.hasNext()) {
	
				ai = (AdmitInfo) it.next();
	
				// Set before each admit so the inserter reads this record's requested user id;
				// records loaded by SQL carry null.
				ctxTemp.setAttribute("requestedid", ai.getRequestedUserID());
				si.admit(ai.getID(), ai.getCurric());
				count++;
	
			}
			
			new ArrayList();
		} else {
			throw new InvalidContextException();	
		}


	}

	/**
	 * Queued ids are used only when no SQL is set, because admit otherwise replaces the list with
	 * the query results.
	 */
	public void addAdmit(String id, String curric, String requserid) {
		AdmitInfo ai = new AdmitInfo(id, curric, requserid);
		this.ids.add(ai);
	}

	public void admit() throws InvalidContextException {

		if (this.sql == null) {

			admitIDs();

		} else {

			try {

				if (this.ctx == null)
					this.ctx = createContext();

				if (this.ctx != null) {

					ResultSet rs =
						this.ctx.getDB2Connection().createStatement().executeQuery(this.sql);

					// Replaces any ids queued with addAdmit. Column one is the id and column two
					// the curriculum.
					ids = new ArrayList();

					while (rs.next()) {
						String id = rs.getString(1);
						String curric = rs.getString(2);

						ids.add(new AdmitInfo(id, curric, null));

					}

					rs.close();

					admitIDs();

				} else {

					System.err.println(
						"(BatchInsert.java) There was an error creating the context.");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public void closeConnections() {

		if (ctx != null) {

			Connection conDB2 = this.ctx.getDB2Connection();

			// Each connection commits and closes in its own try, so a failure on DB2 still lets
			// the Oracle connection be closed.
			try {
				conDB2.commit();
				conDB2.close();
			} catch (Exception sqle) {
				sqle.printStackTrace();
			}

			Connection conOra = this.ctx.getOraConnection();

			try {
				conOra.commit();
				conOra.close();
			} catch (Exception sqle) {
				sqle.printStackTrace();
			}

			Logger logger = this.ctx.getLogger();
			
			if (logger != null) logger.releaseResources();

		}

	}

	public SISContext createContext() {

		try {
			SISContext ctx = new SimpleContext();

			Connection conDB2 = DriverManager.getConnection(db2.url, db2.user, db2.password);
			Connection conOra = DriverManager.getConnection(ora.url, ora.user, ora.password);
			IDSystemConnector idsc = new IDSystemConnector(conOra);

			ctx.setDB2Connection(conDB2);
			ctx.setOraConnection(conOra);
			ctx.setIDSystemConnector(idsc);
			ctx.setTerm(this.term);
			ctx.setYear(this.year);
			ctx.setLastFeeCode(Constants.MEDICINE, "M98");
			ctx.setLastFeeCode(Constants.PHARMACY, "P98");
			ctx.setLastFeeCode(Constants.DENTISTRY, "D98");
			ctx.setLastFeeCode(Constants.NURSING, "N98");

			// The requested term and the summer term of the same year
			String termSQL =
				"SELECT termname4, termstrt FROM reginfo.tcalendar WHERE termname4 IN (?, ?)";
			PreparedStatement pstmtTerm = conDB2.prepareStatement(termSQL);
			pstmtTerm.setString(1, term);
			// Also fetches the summer term of the same year: for term FA02 the second parameter is
			// ST02. The term needs at least two characters.
			pstmtTerm.setString(2, "ST" + term.substring(2));
			ResultSet rs = pstmtTerm.executeQuery();
			String tmpTerm;

			while (rs.next()) {

				tmpTerm = rs.getString(1);

				// Only FA and ST rows set dates, so a term that does not start with FA leaves the
				// September date unset.
				if (tmpTerm.startsWith("FA")) {

					ctx.setSeptemberDate(rs.getDate(2));

				} else if (tmpTerm.startsWith("ST")) {

					ctx.setJuneDate(rs.getDate(2));

				}

			}

			// Sets July 1 of the context year; Calendar.JULY is used because GregorianCalendar
			// months are zero-based.
			GregorianCalendar calJuly = new GregorianCalendar(ctx.getYear(), Calendar.JULY, 1);
			ctx.setJulyDate(calJuly.getTime());
			
			// The same id tags the status logger. getBatchID stays null until a context is made.
			String batchUUID = new UUID().toString();
			this.batchID = batchUUID;
			
			DBStatusLogger dbsl = new DBStatusLogger();
			dbsl.setBatchID(batchUUID);
			dbsl.setLogDatabase(this.db2);
			ctx.setLogger(dbsl);


			return ctx;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	class AdmitPair {

		String id = null;
		String curric = null;

		AdmitPair(String id, String curric) {

			this.id = id;
			this.curric = curric;

		}

		String getID() {
			return id;
		}

		String getCurric() {
			return curric;
		}

	}
	
	/**
	 * Holds one queued admission; the requested user id is null for records loaded by SQL.
	 */
	class AdmitInfo {

		String id = null;
		String curric = null;
		String requserid = null;

		AdmitInfo(String id, String curric, String requserid) {

			this.id = id;
			this.curric = curric;
			this.requserid = requserid;

		}

		String getID() {
			return id;
		}

		String getCurric() {
			return curric;
		}
		
		String getRequestedUserID() {
			return requserid;	
		}

	}

	public static void main(String[] args) {

		DBConfig db2 = new DBConfig("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "DB2_USER", "DB2_PASSWORD");
		DBConfig ora = new DBConfig("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@db.example:1521:ARSYS", "ORA_USER", "ORA_PASSWORD");

		BatchInsert bt = new BatchInsert();

		bt.setDB2(db2);
		bt.setOra(ora);
		bt.setTerm("FA02");
		bt.setYear("2002");

		bt.setSQL(
			"select idnum, curric FROM admit.admit_application where qrtr_applied_for = 'FA02' and curric IN  ('5066') and admission_status = '15' and reqadmstat in ('20', '22', '23')");

		long lngStart = System.currentTimeMillis();
		
		try {
			// An InvalidContextException is ignored here.
			bt.admit();
		} catch (InvalidContextException ice) {
			
		}
		
		long lngEnd = System.currentTimeMillis();

	}

}

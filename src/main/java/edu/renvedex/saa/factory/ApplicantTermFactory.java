/*
 * Maps admit.admit_application rows to ApplicantTerm objects and back, with rows keyed by idnum,
 * term applied for and curric. Reads take one of two routes. One is getBySQL, where constitute
 * builds an object from each row of a 20-column join with the curriculum, admission status,
 * degree, level, calendar and student tables. The other is the static getApplicantTerm with
 * reallyLoad, which opens its own connection and reads a shorter 18-column join. Writes use the
 * inherited save and delete, which hand this factory to FactoryManager; each binding method must
 * set its values in the same order as the placeholders of its SQL.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ApplicantTermFactory extends BaseFactory
{
	public ApplicantTermFactory()
	{
		super();
	}

	/**
	 * Reads columns by position, so it depends on the select list of getByStudent and
	 * getByApplicants. Columns 1 to 12 are the application fields, 13 is idnum, 14 to 17 are the
	 * lookup names, 18 is termcode, and 19 and 20 are the student's first and last name.
	 */
	public Object constitute( ResultSet rs )
	throws SQLException
	{
		ApplicantTerm appTerm = new ApplicantTerm();
		appTerm.setTerm(rs.getString(1));
		appTerm.setAdmissionStatus(rs.getString(2));
		appTerm.setSummerFlag(rs.getString(3));
		appTerm.setCaliforniaResident(rs.getString(4));
		appTerm.setHomeLocation(rs.getString(5));
		appTerm.setDegreeObjective(rs.getString(6));
		appTerm.setDegreeExpected(rs.getString(7));
		appTerm.setLevel(rs.getString(8));
		appTerm.setRequestedAdmitStatus(rs.getString(9));
		appTerm.setRequestedUserId(rs.getString(10));
		appTerm.setCurric(rs.getString(11));
		appTerm.setChargeSchool(rs.getString(12));
		appTerm.setIdnum(rs.getString(13));
		// Column 13 fills both the idnum and the ssn property.
		appTerm.setSsn(rs.getString(13));
		appTerm.setCurricName(rs.getString(14));
		appTerm.setAdmitStatName(rs.getString(15));
		appTerm.setDegreeName(rs.getString(16));
		appTerm.setLevelName(rs.getString(17));
		// Column 18, termcode, is skipped here because the queries select it only to sort by.
		appTerm.setFirstName(rs.getString(19));
		appTerm.setLastName(rs.getString(20));

		return appTerm;
	}

	/**
	 * Binds eleven values for the eleven placeholders of getInsertSQL. admission_status and
	 * entstat take the literals written into the SQL, so the object's admission status is not
	 * stored on insert.
	 */
	public void updateInsertParams( Object o, PreparedStatement ps )
	throws SQLException
	{
		ApplicantTerm application = (ApplicantTerm)o;

		ps.setString(1,application.getIdnum());
		ps.setString(2,application.getTerm());
		ps.setString(3,application.getCurric());
		ps.setString(4,application.getSummerFlag());
		ps.setString(5,application.getCaliforniaResident());
		ps.setString(6,application.getHomeLocation());
		ps.setString(7,application.getDegreeObjective());
		ps.setString(8,application.getDegreeExpected());
		ps.setString(9,application.getLevel());
		ps.setString(10,application.getChargeSchool());
		ps.setString(11,application.getRequestedUserId());
	}

	/**
	 * The first nine values fill the SET clause and the last three (idnum, term, curric) fill the
	 * WHERE key, matching getUpdateSQL placeholder for placeholder.
	 */
	public void updateUpdateParams( Object o, PreparedStatement ps )
	throws SQLException
	{
		ApplicantTerm application = (ApplicantTerm)o;

		ps.setString(1,application.getSummerFlag());
		ps.setString(2,application.getCaliforniaResident());
		ps.setString(3,application.getHomeLocation());
		ps.setString(4,application.getDegreeObjective());
		ps.setString(5,application.getDegreeExpected());
		ps.setString(6,application.getLevel());
		ps.setString(7,application.getRequestedUserId());
		ps.setString(8,application.getAdmissionStatus());
		ps.setString(9,application.getChargeSchool());
		ps.setString(10,application.getIdnum());
		ps.setString(11,application.getTerm());
		ps.setString(12,application.getCurric());
	}

	public String getUpdateSQL()
	{
		return "UPDATE admit.admit_application " +
		    	"set summer_flag = ?, calres = ?, homeloc = ?, degobj = ?, degree_expected = ?, " +
		    	"level = ?, requserid= ?, admission_status = ?,  charge_school = ? WHERE idnum = ? " +
		    	"AND qrtr_applied_for = ? and curric = ?";
	}

	public String getInsertSQL()
	{
		// Thirteen columns but only eleven placeholders, because the seventh and eighth values are
		// fixed literals.
		return "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, " +
			"summer_flag, calres, homeloc, admission_status, entstat, degobj, degree_expected, " +
			"level, charge_school, requserid) VALUES " +
			"(?,?,?,?,?,?,'15','N',?,?,?,?,?)";
	}


	/**
	 * Binds the three key values in the order getDeleteSQL expects: idnum, term, curric.
	 */
	public void updateDeleteParams( Object o, PreparedStatement ps )
	throws SQLException
	{
		ApplicantTerm application = (ApplicantTerm)o;

		ps.setString(1,application.getIdnum());
		ps.setString(2,application.getTerm());
		ps.setString(3,application.getCurric());
	}

	public String getDeleteSQL()
	{
		return "DELETE FROM admit.admit_application WHERE idnum = ? " +
		    	"AND qrtr_applied_for = ? and curric = ?";
	}

	/**
	 * Returns all applications of one student with their lookup names and the student's name,
	 * sorted by term code and then curric. The id is embedded as a quoted literal after escape
	 * doubles any single quote. Because every join is an inner equality in the WHERE clause, an
	 * application lacking a match in any joined table is left out.
	 */
	public ArrayList getByStudent(String idnum)
	{
		String sql = new StringBuffer()
							.append("SELECT rtrim(a.QRTR_APPLIED_FOR) as QRTR_APPLIED_FOR, ")
							.append("rtrim(a.admission_status) as admission_status, ")
							.append("rtrim(a.summer_flag) as summer_flag, upper(rtrim(a.calres)) as calres, rtrim(a.homeloc) as homeloc, ")
							.append("rtrim(a.degobj) as degobj, rtrim(a.degree_expected) as degree_expected, rtrim(a.level) as level, ")
							.append("rtrim(a.reqadmstat) as reqadmstat, rtrim(a.requserid) as requserid, rtrim(a.curric) as curric, rtrim(a.charge_school) as charge_school, ")
							.append("rtrim(a.idnum) as idnum, b.currnamel, c.adstatnamel, d.degreenamel, ")
							.append("e.levelnamel, f.termcode, g.firstname, g.lastname ")
							.append("FROM admit.admit_application a, ")
							.append("reginfo.tcurric b, admit.t_admission_status c, reginfo.tdegobj d, ucsfreg.tlevel e, ")
							.append("reginfo.tcalendar f, admit.tstudent g where a.idnum = '").append(escape(idnum)).append("' ")
							.append("and a.curric = b.curric and a.admission_status = c.admission_status ")
							.append("and a.degobj = d.degobj and a.level = e.level ")
							.append("and a.qrtr_applied_for = f.termname4 and a.idnum = g.idnum ")
							.append("order by termcode, a.curric")
							.toString();

		return getBySQL(sql);
	}

	/**
	 * Builds a comma-separated list of quoted, escaped ids and runs the same 20-column join as
	 * getByStudent for all of them at once, sorted by term code and then last name. For two
	 * applicants with ids A1 and B2 the list is 'A1', 'B2'.
	 */
	public ArrayList getByApplicants(Collection applicants)
	{
		int count=0;

		StringBuffer idlist = new StringBuffer();

		Iterator it = applicants.iterator();
		while(it.hasNext())
		{
			if(count>0)
				idlist.append(", ");

			Applicant applicant = (Applicant)it.next();
			idlist.append("'").append(escape(applicant.getIdnum())).append("'");
			count++;
		}

		// An empty collection would leave "IN ()", which is not valid SQL, so a single empty
		// quoted literal fills the list instead.
		if(idlist.toString().equals(""))
			idlist.append("'").append("'");

		String sql = new StringBuffer()
							.append("SELECT rtrim(a.QRTR_APPLIED_FOR) as QRTR_APPLIED_FOR, ")
							.append("rtrim(a.admission_status) as admission_status, ")
							.append("rtrim(a.summer_flag) as summer_flag, upper(rtrim(a.calres)) as calres, rtrim(a.homeloc) as homeloc, ")
							.append("rtrim(a.degobj) as degobj, rtrim(a.degree_expected) as degree_expected, rtrim(a.level) as level, ")
							.append("rtrim(a.reqadmstat) as reqadmstat, rtrim(a.requserid) as requserid, rtrim(a.curric) as curric, rtrim(a.charge_school) as charge_school, ")
							.append("rtrim(a.idnum) as idnum, b.currnamel, c.adstatnamel, d.degreenamel, ")
							.append("e.levelnamel, f.termcode, g.firstname, g.lastname ")
							.append("FROM admit.admit_application a, ")
							.append("reginfo.tcurric b, admit.t_admission_status c, reginfo.tdegobj d, ucsfreg.tlevel e, ")
							.append("reginfo.tcalendar f, admit.tstudent g where a.idnum IN (").append(idlist.toString()).append(") ")
							.append("and a.curric = b.curric and a.admission_status = c.admission_status ")
							.append("and a.degobj = d.degobj and a.level = e.level ")
							.append("and a.qrtr_applied_for = f.termname4 and a.idnum = g.idnum ")
							.append("order by termcode, g.lastname")
							.toString();

		return getBySQL(sql);
	}

	/**
	 * Static variant that needs no factory instance. Its select stops at termcode and does not
	 * join admit.tstudent, so the names are not loaded. It runs through reallyLoad rather than
	 * getBySQL, so a connection given to setConnection is not used.
	 */
	public static ArrayList getApplicantTerm(String idnum)
	{
		String sql = new StringBuffer()
							.append("SELECT rtrim(a.QRTR_APPLIED_FOR) as QRTR_APPLIED_FOR, ")
							.append("rtrim(a.admission_status) as admission_status, ")
							.append("rtrim(a.summer_flag) as summer_flag, upper(rtrim(a.calres)) as calres, rtrim(a.homeloc) as homeloc, ")
							.append("rtrim(a.degobj) as degobj, rtrim(a.degree_expected) as degree_expected, rtrim(a.level) as level, ")
							.append("rtrim(a.reqadmstat) as reqadmstat, rtrim(a.requserid) as requserid, rtrim(a.curric) as curric, rtrim(a.charge_school) as charge_school, ")
							.append("rtrim(a.idnum) as idnum, b.currnamel, c.adstatnamel, d.degreenamel, ")
							.append("e.levelnamel, f.termcode ")
							.append("FROM admit.admit_application a, ")
							.append("reginfo.tcurric b, admit.t_admission_status c, reginfo.tdegobj d, ucsfreg.tlevel e, ")
							.append("reginfo.tcalendar f where idnum = '").append(escape(idnum)).append("' ")
							.append("and a.curric = b.curric and a.admission_status = c.admission_status ")
							.append("and a.degobj = d.degobj and a.level = e.level ")
							.append("and a.qrtr_applied_for = f.termname4 ")
							.append("order by termcode, a.curric")
							.toString();

		return reallyLoad(sql);
	}


	/**
	 * Opens a connection from ConnectionFactory, runs the query as a plain Statement and copies
	 * columns 1 to 17 into a new ApplicantTerm per row. These are the same positions constitute
	 * uses, but the ssn and name properties are not set.
	 */
	public static ArrayList reallyLoad(String sql)
	{
		ArrayList applicantTerm = new ArrayList();
		try
		{
			Connection con = ConnectionFactory.getConnection();

			Statement stmt = con.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next())
			{
				ApplicantTerm appTerm = new ApplicantTerm();

				appTerm.setTerm(rs.getString(1));
				appTerm.setAdmissionStatus(rs.getString(2));
				appTerm.setSummerFlag(rs.getString(3));
				appTerm.setCaliforniaResident(rs.getString(4));
				appTerm.setHomeLocation(rs.getString(5));
				appTerm.setDegreeObjective(rs.getString(6));
				appTerm.setDegreeExpected(rs.getString(7));
				appTerm.setLevel(rs.getString(8));
				appTerm.setRequestedAdmitStatus(rs.getString(9));
				appTerm.setRequestedUserId(rs.getString(10));
				appTerm.setCurric(rs.getString(11));
				appTerm.setChargeSchool(rs.getString(12));
				appTerm.setIdnum(rs.getString(13));
				appTerm.setCurricName(rs.getString(14));
				appTerm.setAdmitStatName(rs.getString(15));
				appTerm.setDegreeName(rs.getString(16));
				appTerm.setLevelName(rs.getString(17));

				applicantTerm.add(appTerm);

			}
			con.close();
		}
		catch(SQLException sqle)
		{
			// The trace is printed and the list is returned with whatever rows were read before
			// the failure, so callers get an empty or partial list rather than an exception.
			sqle.printStackTrace();
		}

	return applicantTerm;

	}		
}

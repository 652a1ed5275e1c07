package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CurriculumEnrollmentFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionInsertDegreeProgram extends Action
{

	/**
	* Adds a degree program record to the reginfo.tstdegprog table for the
	* newly admitted student, unless the student already has a curriculum
	* record for the applied curriculum.
	*/
	public ActionForward execute(
			ActionMapping actionMapping,
			ActionForm actionForm,
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
	throws Exception
	{
		try
		{
			ArrayList	messages = (ArrayList) httpServletRequest.getAttribute("messages");

			// get attributes from request.
			ApplicantTerm application = (ApplicantTerm) httpServletRequest.getAttribute("application");
			Student student = (Student) httpServletRequest.getAttribute("student");

			int idnum = student.getId();

			Connection con = (Connection) httpServletRequest.getAttribute("db2-connection");

			CurriculumEnrollmentFactory factory = (CurriculumEnrollmentFactory)
			FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");

			try
			{
				// see if the student has a curriculum record for this curriculum
				ArrayList enrollments = factory.getByStudentAndCurriculum(idnum,application.getCurric());
				// When an enrollment exists, no program is added and "degree-program" stays unset.
				// AdmissionInsertCurriculum reads that attribute only on its insert path, which it
				// takes only when no enrollment exists.
				if (enrollments != null && enrollments.size() > 0)
				{
					messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] a degree program for the curriculum [").append(application.getCurric()).append("] already exists; no new program created.").toString() );
					return actionMapping.findForward("next");
				}

				// Get the next degree program number for the student.
				int	nextDegProg = 0;
				// COALESCE makes a student's first program 1. A student with programs 1 and 2 gets
				// 3.
				String sql = (new StringBuffer("select COALESCE(MAX(degprog) + 1, 1) FROM reginfo.tstdegprog where idnum = ")).append(idnum).toString();

				Statement	stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				if (rs.next())
				{
					nextDegProg = rs.getInt(1);

					// insert into the degree program table (reginfo.tstdegprog)
					con.createStatement().executeUpdate(	"insert into reginfo.tstdegprog (idnum, degprog) values (" + idnum + ", " + nextDegProg + ")");

					// now we want to have this degree program value available to the next task
					// to insert the curriculum record.
					httpServletRequest.setAttribute("degree-program",new Integer(nextDegProg));

					messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] degree program ").append(nextDegProg).append(" was created.").toString() );
					stmt.close();

					return actionMapping.findForward("next");
				}

				messages.add( (new StringBuffer("[")).append(application.getSsn()).append("] the degree program could not be inserted.  A maximum degree program value could not be determined.").toString() );
				stmt.close();

				return actionMapping.findForward("cancel");
			}
			catch (SQLException sqle)
			{
				messages.add( (new StringBuffer("[")).append(application.getSsn()).append("] the degree program could not be inserted.  The error was: ").append(sqle.getMessage()).toString() );
				return actionMapping.findForward("cancel");
			}
		}
		catch (Exception e)
		{
			ArrayList	messages = (ArrayList) httpServletRequest.getAttribute("messages");
			if (messages != null)
				messages.add( (new StringBuffer("There was an error : ")).append(e.getMessage()).toString() );
			return actionMapping.findForward("error");
		}
	}
}

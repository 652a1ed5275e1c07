/*
 * Inserts a degree record for the admitted curriculum. The curriculum, expected award term and
 * degree objective come from the application, and the id comes from the student. The record is
 * only inserted, never updated, so a stored record with the same key makes the insert fail, and
 * that failure is reported with the conflicting values. The action forwards to "next" on success,
 * "cancel" on a database error and "error" on anything else.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.DegreeInfo;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.DegreeFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionInsertDegree extends Action
{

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
			Connection con = (Connection) httpServletRequest.getAttribute("db2-connection");
			Student student = (Student) httpServletRequest.getAttribute("student");

			int idnum = student.getId();
			ApplicantTerm application = (ApplicantTerm) httpServletRequest.getAttribute("application");

			// note:  this code assumes that the student does not already have a degree record;
			// a duplicate record is reported by the catch block below.
			DegreeInfo degree = new DegreeInfo();
			degree.setCurriculum(application.getCurric());
			degree.setExpectedAwardTerm(application.getDegreeExpected());
			// The graduation term starts empty; only the expected award term is set at admission.
			degree.setGraduationTerm(null);
			degree.setIdnum(idnum);
			degree.setObjective(application.getDegreeObjective());

			try
			{
				DegreeFactory factory = (DegreeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.DegreeFactory");

				factory.save(degree, FactoryManager.INSERT,con);
				messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] a degree record for the curriculum [").append(application.getCurric()).append("] was created.").toString() );

				return actionMapping.findForward("next");
			}

			catch (SQLException sqle)
			{
				// The duplicate case is detected by a fragment of the driver's message text, not
				// by an error code, so a differently worded message falls into the generic branch.
				if (sqle.getMessage().indexOf("primary key, unique constraint or unique index") != -1)
				{
					messages.add( (new StringBuffer("There was an error while creating a degree record for this applicant. It seems this person already has a degree for this curriculum, ")).append(application.getCurric()).append(", for graduation term, ").append(application.getDegreeExpected()).append(", with degree objective, ").append(application.getDegreeObjective()).append(". Please check if this applicant has already been admitted.").toString() );
				}
				else
					messages.add( (new StringBuffer("There was an error creating the degree record for this applicant.  The error was: ")).append(sqle.getMessage()).toString() );

				// Both the duplicate case and any other SQL error stop the chain at "cancel" after
				// their message is added.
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

/*
 * Records the admitted curriculum for the student, either by updating an existing curriculum
 * enrollment for that curriculum or by inserting a new one. An existing enrollment is re-activated
 * and its next empty admission date slot, second and then third, is filled. Otherwise a new
 * enrollment gets the first admission date and the degree program number that
 * AdmissionInsertDegreeProgram left in the "degree-program" attribute. getAdmissionDate supplies
 * the date, from the term start in reginfo.tcalendar or, for summer admission to curricula
 * starting with "4", July 1 of the term's year. The fee comes from the "professional-fees" map,
 * and the action forwards to "next" on success, "cancel" on expected failures and "error"
 * otherwise.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.CurriculumEnrollment;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CurriculumEnrollmentFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.tasks.NewCurriculumEnrollment;
import edu.renvedex.saa.tasks.TaskException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* This class's role is to add curriculum historical records to a newly admitted student's
* academic record.
*/
public class AdmissionInsertCurriculum extends Action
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

			// Used only on the insert path; the update path keeps the degree program already on
			// the existing record.
			Integer degreeProgram = (Integer) httpServletRequest.getAttribute("degree-program");

			ApplicantTerm application = (ApplicantTerm) httpServletRequest.getAttribute("application");

			CurriculumEnrollmentFactory factory = (CurriculumEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");
			// Starts as a fresh NewCurriculumEnrollment and is replaced by the stored record when
			// one already exists.
			CurriculumEnrollment enrollment = new NewCurriculumEnrollment();

			// When the lookup returns more than one record, only the first is updated.
			ArrayList enrollments = factory.getByStudentAndCurriculum(idnum,application.getCurric());
			if (enrollments != null && enrollments.size() > 0)
			{
				// The curriculum already exists; fill the next empty admission date.
				enrollment = (CurriculumEnrollment) enrollments.get(0);

				// Set the curriculum as active.
				enrollment.setActive(true);

				// A slot counts as empty when dateOrNull returns null for it, and the second slot
				// is checked before the third, so repeated admissions fill them in order. A
				// TaskException from getAdmissionDate on this path is not caught locally, so it
				// reaches the outer handler and forwards to "error".
				if (factory.dateOrNull(CurriculumEnrollmentFactory.CAL_TODAY,enrollment.getAdmissionDate2()) == null)
					enrollment.setAdmissionDate2(getAdmissionDate(application,httpServletRequest));
				else if (factory.dateOrNull(CurriculumEnrollmentFactory.CAL_TODAY,enrollment.getAdmissionDate3()) == null)
					enrollment.setAdmissionDate3(getAdmissionDate(application,httpServletRequest));
				else		// all admission dates are already used
				{
					messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] There was an error processing the the student's existing curriculum record.  The student has already been admitted to the same curriculum, ").append(application.getCurric()).append(", three times in the past.  Please contact OAR for resolution.").toString() );
					// With all three slots used, the record is left unchanged and the chain stops
					// at "cancel".
					return actionMapping.findForward("cancel");
				}

				// Set the professional fee
				enrollment.setProfessionalFee( getProfessionalFee(application,httpServletRequest) );

				// Save final degree objective to curriculum record.
				enrollment.setFinalDegreeObjective(application.getDegreeObjective());

				try
				{
					// UPDATE writes the re-activated record, its new admission date, fee and
					// degree objective back over the stored row.
					factory.save(enrollment,FactoryManager.UPDATE,con);
					messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] the student has an existing curriculum record for curriculum [").append(application.getCurric()).append("] - the system updated the curriculum record for the new admission").toString() );
				}
				catch (SQLException sqle)
				{
					messages.add( (new StringBuffer("There was an error creating the curriculum for this applicant.  The error was: ")).append(sqle.getMessage()).toString() );
					return actionMapping.findForward("cancel");
				}

				// The update path returns here and never falls through to the insert below.
				return actionMapping.findForward("next");
			}

			try
			{
				enrollment.setCurriculum(application.getCurric());
				enrollment.setIdnum(idnum);
				enrollment.setActive(true);
				// A TaskException from getAdmissionDate here is caught below and forwards to
				// "cancel" without adding a message; by then getAdmissionDate may already have set
				// the "rollback-transaction" attribute.
				enrollment.setAdmissionDate1(getAdmissionDate(application,httpServletRequest));
				enrollment.setProfessionalFee( getProfessionalFee(application,httpServletRequest) );
				enrollment.setDegreeProgram(degreeProgram);
				enrollment.setFinalDegreeObjective(application.getDegreeObjective());

				try
				{
					// save new curriculum
					factory.save(enrollment,FactoryManager.INSERT,con);
					messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] a curriculum enrollment in curriculum [").append(application.getCurric()).append("] was created").toString() );
				}
				catch (SQLException sqle)
				{
					// A duplicate key is recognised by a fragment of the driver's error message
					// text, not by an error code, so a driver that words it differently falls into
					// the generic branch.
					if (sqle.getMessage().indexOf("primary key, unique constraint or unique index") != -1)
					{
						messages.add( (new StringBuffer("There was an error while creating a curriculum record for this applicant. It seems this person already has a record for curriculum, ")).append(application.getCurric()).append(", for degree program, ").append(degreeProgram.intValue()).toString() );
					}
					else
						messages.add( (new StringBuffer("There was an error creating the curriculum for this applicant.  The error was: ")).append(sqle.getMessage()).toString() );
					return actionMapping.findForward("cancel");
				}
			}
			catch (TaskException te)
			{
				return actionMapping.findForward("cancel");
			}

			return actionMapping.findForward("next");
		}
		catch (Exception e)
		{
			ArrayList	messages = (ArrayList) httpServletRequest.getAttribute("messages");
			if (messages != null)
				messages.add( (new StringBuffer("There was an error : ")).append(e.getMessage()).toString() );
			return actionMapping.findForward("error");
		}
	}

	/**
	 * Turns a term code into a four-digit year from the characters after the first two. Years
	 * above 75 go in the 1900s and the rest in the 2000s: "SS98" gives 98, so 1998; "SS05" gives
	 * 5, so 2005; exactly 75 gives 2075. A term shorter than two characters or with a non-numeric
	 * tail is rethrown as TaskException, and the messages argument is not read.
	 */
	public int getYear(String term,ArrayList messages) throws TaskException
	{
		// Assume it's an ss term and examine the last 2 digits.
		try
		{
			String yearPart = term.substring(2);
			int year = Integer.parseInt(yearPart);
			if (year > 75)
				year += 1900;
			else
				year += 2000;

			return year;
		}
		catch (Exception e)
		{
			throw new TaskException( (new StringBuffer("The year could not be determined.  The error was: ")).append(e.getMessage()).toString() );
		}
	}

	/**
	 * The statement is prepared before the summer branch so that every path, including the one
	 * that returns without querying, shares the finally block that closes it.
	 */
	public java.sql.Date getAdmissionDate(ApplicantTerm application, HttpServletRequest httpServletRequest) throws TaskException
	{
		ArrayList	messages = (ArrayList) httpServletRequest.getAttribute("messages");
		PreparedStatement ps = null;

		try
		{
			Connection con = (Connection) httpServletRequest.getAttribute("db2-connection");
			String sql = "SELECT termstrt FROM reginfo.tcalendar WHERE termname4 = ?";
			ps = con.prepareStatement(sql);

			// The flag comparison ignores case, so "y" also selects the summer rules.
			if ("Y".equalsIgnoreCase(application.getSummerFlag()))
			{
				if (application.getCurric().startsWith("4"))
				{
					// summer admission in these curricula starts on July 1st of the term's year.
					int year = getYear(application.getTerm(),messages);
					if (year != -1)
					{
						// The JULY constant covers GregorianCalendar's zero-based months; the
						// result is local midnight on July 1 as a java.sql.Date, and the prepared
						// statement is never executed on this path.
						GregorianCalendar calJuly = new GregorianCalendar(year,GregorianCalendar.JULY,1);
						return new Date(calJuly.getTime().getTime());
					}
					httpServletRequest.setAttribute("rollback-transaction",new Boolean(true));
				}
				else
				{
					// the summer term is named 'ST' followed by the term's year part.
					String summerTerm = (new StringBuffer("ST")).append(application.getTerm().substring(2)).toString();
					// For example, term "SS07" is looked up as "ST07".
					ps.setString(1,summerTerm);
				}
			}
			else
				ps.setString(1,application.getTerm());

			ResultSet rs = ps.executeQuery();
			// A missing calendar row flags the request for rollback before throwing, so the
			// enclosing transaction is not committed with a half-built admission.
			if (!rs.next())
			{
				httpServletRequest.setAttribute("rollback-transaction",new Boolean(true));
				throw new TaskException( (new StringBuffer("[")).append(application.getIdnum()).append("] the admission date for this term/curriculum combination could not be found.").toString() );
			}

			return rs.getDate(1);
		}
		catch (SQLException sqle)
		{
			// A driver error is rethrown with the same message as a missing row, but without
			// setting the rollback flag.
			throw new TaskException( (new StringBuffer("[")).append(application.getIdnum()).append("] the admission date for this term/curriculum combination could not be found.").toString() );
		}
		finally
		{
			// closing the statement also closes its result set.
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (SQLException sqle)
				{
				}
			}
		}
	}

	/**
	 * Looks up the fee string for the application's curriculum in the "professional-fees" request
	 * map and falls back to "#" when the curriculum has no entry; no database query is made.
	 */
	public String getProfessionalFee(ApplicantTerm application,HttpServletRequest httpServletRequest) throws TaskException
	{
		// retrieve the professional fee for the curriculum from a request attribute.
		HashMap hmProfessionalFees = (HashMap) httpServletRequest.getAttribute("professional-fees");

		String curric = application.getCurric();

		String fee = (String) hmProfessionalFees.get(curric);
		if (fee == null)
			fee = "#";

		return fee;
	}
}

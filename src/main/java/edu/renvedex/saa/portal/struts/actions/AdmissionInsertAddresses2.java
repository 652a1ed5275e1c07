/*
 * Moves the applicant's saved common addresses to the student account, but only when the student
 * has no student addresses yet, so a second run does not move them again. The existing-address
 * check and the applicant lookup both run while holding the shared factory's lock. The moves
 * themselves go through the static moveAddressesToStudent with the request's connection. Every
 * outcome, including having nothing to move, adds a line to the request's messages list. The
 * action forwards to "next" unless an exception escapes the per-address handling, in which case it
 * forwards to "error".
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* This class's role is to add common address records to a newly admitted student's
* academic record.
*
*/
public class AdmissionInsertAddresses2 extends Action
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

			// gets a list of common address records for each applicant
			ArrayList addresses = null;
			CommonAddressFactory commonFactory = (CommonAddressFactory)
			FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");

			boolean hasStudentAddresses = false;

			synchronized (commonFactory)
			{
				// first query to see if this student has addresses.
				int idnum = student.getId();
				// Existing student addresses are looked up by student id, not by SSN.
				ArrayList studentAddresses = commonFactory.getByStudent(idnum);

				// A null result and an empty list both count as the student having no addresses.
				boolean hasStudentAddressesAlready = (studentAddresses != null && studentAddresses.size() > 0 ? true : false);

				// When the student already has addresses, addresses stays null and the else branch
				// further down reports that nothing was transferred.
				if (!hasStudentAddressesAlready)
				{
					// only pick up the applicant addresses when the student has none yet.
					addresses = commonFactory.getByApplicant(student.getSSN());
				}
			}

			// Null here covers two cases, the student already having addresses or the applicant
			// lookup returning null, and both get the same message below.
			if (addresses != null)
			{
				// An empty applicant list gets the same "nothing transferred" message as the null
				// case.
				if (addresses.size() == 0)
				{
					messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] the applicant did not have any saved addresses.  No addresses were transferred to this applicant's student account.").toString());
				}
				else
				{
					// Transfer all addresses, regardless of type.
					Iterator	it = addresses.iterator();
					while (it.hasNext())
					{
						try
						{
							CommonAddress commonAddress = (CommonAddress) it.next();

							// moveAddressesToStudent is static and takes the connection, so each
							// move runs outside the factory lock.
							CommonAddressFactory.moveAddressesToStudent(student.getSSN(),student.getId(),commonAddress,con);

							messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] an address of type [").append(commonAddress.getType()).append("] was moved from applicant address to student address.").toString());
						}
						catch (SQLException sqle)
						{
							// report the failed address and continue with the next one
							messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] an address could not be moved from applicant address to student address.  The error was : ").append(sqle.getMessage()).append(".").toString());
							sqle.printStackTrace();
						}
					}
				}
			}
			else
			{
				messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] the applicant did not have any saved addresses.  No addresses were transferred to this applicant's student account.").toString());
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
}

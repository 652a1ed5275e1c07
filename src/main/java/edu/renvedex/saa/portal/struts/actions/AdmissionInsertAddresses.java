/*
 * Copies every common address saved against the applicant's SSN into new address records owned by
 * the admitted student. The connection, student and message list come from request attributes set
 * by earlier steps. The shared CommonAddressFactory is borrowed under its lock for the lookup.
 * Each address is then re-owned and inserted one at a time, and a progress or error line is added
 * to the shared messages list. The action forwards to "next" even when some inserts fail, and to
 * "error" only when something outside the per-address handling throws.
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
public class AdmissionInsertAddresses extends Action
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
			CommonAddressFactory factory = (CommonAddressFactory)
			FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");

			// The factory instance is shared across requests, so the lock keeps another thread
			// from swapping its connection between setConnection and the lookup; the connection is
			// cleared again before the lock is released.
			synchronized (factory)
			{
				factory.setConnection(con);
				addresses = factory.getByApplicant(student.getSSN());
				factory.setConnection(null);
			}

			if (addresses != null)
			{
				Iterator	it = addresses.iterator();
				while (it.hasNext())
				{
					try
					{
						CommonAddress	address = (CommonAddress) it.next();
						// Re-owning the fetched object makes it a student address: owner type "S"
						// and the student's id go into the insert below.
						address.setOwnerType("S");
						address.setOwnerId( student.getID() );

						// The insert is given the connection directly, so it does not need the
						// factory lock.
						factory.saveNewCommonAddress(address,con);
						messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] an address of type [").append(address.getType()).append("] was created.").toString() );
					}
					catch (SQLException sqle)
					{
						// A failed insert is reported and the loop goes on to the next address, so
						// one bad record does not stop the others.
						messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] an address could not be created.  The error was : ").append(sqle.getMessage()).append(".").toString() );
						sqle.printStackTrace();
					}
				}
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

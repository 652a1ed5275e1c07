/*
 * Serves the staff view of a student's addresses. A request with action=add offers the address
 * types the student does not already have, puts a fresh insert-mode AddressForm in the session and
 * forwards to edit. When that form is posted back, its own action field (insert or update) routes
 * it to saveAddress. Afterwards, if an active student is in the session, the student's current and
 * future addresses are put in the request together with the faculty portal, and the request
 * forwards to success; otherwise it forwards to student.search. Save and delete problems are
 * reported as messages appended to the session list action.results.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.ContactInfo;
import edu.renvedex.saa.DataIntegrityException;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.forms.AddressForm;
import edu.renvedex.saa.portal.generic.ListOption;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddressAction extends Action {	
	
	public ActionForward execute(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse) throws Exception
	{		
		HttpSession s = httpServletRequest.getSession();
		Student student = (Student)s.getAttribute("activeStudent");
		CommonAddressFactory factory = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
		String act = httpServletRequest.getParameter("action");		
		// The add parameter is checked before any posted form, so an add request never saves
		// anything.
		if("add".equals(act))//we're adding an address
		{
			// The options are keyed by type code so that codes already in use can be removed. For
			// example, a student with LOC and PER addresses is offered only EMG and HOS. The order
			// of the resulting list follows HashMap iteration order.
			HashMap hmOptions = new HashMap();
			hmOptions.put("LOC", new ListOption("LOC", "Local"));
			hmOptions.put("PER", new ListOption("PER", "Permanent"));
			hmOptions.put("EMG", new ListOption("EMG", "Emergency"));
			hmOptions.put("HOS", new ListOption("HOS", "Hospital"));			
			// This list is read without a null check, so it must already be in the session before
			// an add request.
			ArrayList addresses = (ArrayList)s.getAttribute("addresses_collection");
			for(int i = 0; i < addresses.size(); i++)
			{
				CommonAddress a = (CommonAddress)addresses.get(i);
				hmOptions.remove(a.getType());
			}
			ArrayList ao = new ArrayList();
			ao.addAll(hmOptions.values());
			httpServletRequest.setAttribute("addresstypes", ao);//the address types that are available
			AddressForm aform = new AddressForm();
			// The student is dereferenced here, so the add path needs an active student in the
			// session.
			aform.setPersonId(student.getID());
			aform.setPersonType("S");
			aform.setAction("insert");
			// The action is set to insert so that, when the form comes back, execute sends it to
			// saveAddress as a new address.
			httpServletRequest.getSession().setAttribute("addressForm", aform);//add a new address form to the session, so we can save the new address later
			httpServletRequest.setAttribute("formPost", "Address.do");//this is the action that will be called when the form is saved
			return actionMapping.findForward("edit");
		}		
		else if(actionForm != null)
		{
			AddressForm aform = (AddressForm)actionForm;
			// Any action value other than insert or update saves nothing but still falls through
			// to the listing below.
			if("insert".equals(aform.getAction()))
			{
				this.saveAddress(actionMapping, actionForm, httpServletRequest, httpServletResponse, factory, true);
				// Only the insert form is cleared; an update form stays in the session.
				s.setAttribute("addressForm", null);//we don't need this anymore
			}			
			else if("update".equals(aform.getAction())) this.saveAddress(actionMapping, actionForm, httpServletRequest, httpServletResponse, factory, false);
		}		
		if(student != null)
		{
			ContactInfo ci = student.getContactInfo();
			// This reads the contact info that saveAddress reloaded, so a just-saved address
			// appears in the list.
			ArrayList addresses = (ArrayList)ci.getCurrentAndFutureCommonAddresses("ANY");
			httpServletRequest.setAttribute("addresses", addresses);//put the addresses in the request
			PortalLoad pl = (PortalLoad)httpServletRequest.getSession().getServletContext().getAttribute("loader");
			Portal portal = pl.getPortal("faculty");
			httpServletRequest.setAttribute("activePortal", portal);//we're in the faculty portal as opposed to the student portal
			return actionMapping.findForward("success");
		}
		else return actionMapping.findForward("student.search");//the student was null
	}
	
	/**
	 * Copies the form into a CommonAddress and parses the effective date. Depending on blnInsert,
	 * it either inserts the address, or inactivates the existing address and inserts the
	 * replacement. It then stores an applicant-owned copy and reloads the student's contact info.
	 * Parse and SQL failures end up as messages in action.results rather than propagating to the
	 * caller.
	 */
	public void saveAddress(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse,
		CommonAddressFactory factory,
		boolean blnInsert)
	{
		HttpSession s = httpServletRequest.getSession();
		// The results list is created lazily and stored in the session, so messages from several
		// saves accumulate in one list.
		ArrayList ar = (ArrayList)s.getAttribute("action.results");//a place to put any results we have
		if(ar == null)
		{
			ar = new ArrayList();
			s.setAttribute("action.results", ar);
		}

		AddressForm addressForm = (AddressForm)actionForm;		
		// The effective date must be a month/day/four-digit-year string; anything else raises
		// ParseException and adds the date message below.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		if(addressForm != null)
		{
			Student activeStudent = (Student)s.getAttribute("activeStudent");
			if(activeStudent != null)
			{//the address always belongs to the student we are working with
				// This overrides whatever person id and type the posted form carried.
				addressForm.setPersonId(activeStudent.getID());
				addressForm.setPersonType("S");
			}
			CommonAddress common = new CommonAddress();
			common.setLine1(addressForm.getLine1());
			common.setLine2(addressForm.getLine2());
			common.setLine3(addressForm.getLine3());
			common.setCity(addressForm.getCity());
			common.setState(addressForm.getState());
			common.setCountry(addressForm.getCountry());
			common.setZip(addressForm.getZipcode());
			common.setAreaCode(addressForm.getAreacode());
			common.setPhone(addressForm.getPhone());
			common.setOwnerId(addressForm.getPersonId());
			common.setOwnerType(addressForm.getPersonType());
			common.setType(addressForm.getType());
			common.setAddressId(addressForm.getAddressId());
			Connection con = null;
			try
			{
				// The connection is opened inside the try so the finally block closes it even if
				// the date fails to parse.
				con = ConnectionFactory.getConnection();
				java.util.Date d = sdf.parse(addressForm.getEffectiveDate());
				java.sql.Date dsql = new java.sql.Date(d.getTime());
				common.setStartDate(dsql);
			
				if(blnInsert)
				{
					try
					{
					    // A DataIntegrityException here adds a message but does not stop
					    // processing, so the applicant copy and reload still run.
					    factory.saveNewCommonAddress(common, con);
				    }
				    catch(SQLException e)
				    {
				    	e.printStackTrace();
				    	// The rethrown exception is caught by the outer SQLException handler and
				    	// becomes a message, which skips the applicant copy and reload.
				    	throw e;
				    }
				    catch(DataIntegrityException de)
				    {
				    	de.printStackTrace();
				    	ar.add("The address could not be saved - there was a problem... " + de.getMessage());				    				    				    	
				    }
				}
				else
				{//inactivate the existing address and then insert the new one
					try
					{
						// The address carries the form's address id; it is inactivated only if
						// that id is non-zero.
						if(common.getAddressId() != 0)
						{
					        CommonAddressFactory.inactivate(common, con);
						}
					    // Messages returned by the factory are added only on update; an integrity
					    // failure here is printed and yields no message.
					    List messages = factory.saveNewCommonAddress(common, con);
					    ar.addAll(messages);						    				   
				    }
				    catch(SQLException e)
				    {
				    	e.printStackTrace();
				    	throw e;
				    }
				    catch(DataIntegrityException de)
				    {
				    	de.printStackTrace();
				    }
				}
			    Student student = (Student)s.getAttribute("activeStudent");
			    if(student != null)
			    {
					// A second copy is saved with the owner switched to the student's SSN and type
					// A. The contact info is then reloaded so execute lists fresh data.
					this.saveApplicantAddress(common, student);
				    student.loadContactInfo();
			    }
			    actionMapping.findForward("summary");
		    }
		    catch(ParseException e)
		    {
		    	ar.add("The address could not be saved - the effective date specified was not a correctly formatted date.");		    	
		    }
		    catch(SQLException e)
		    {
		    	ar.add("The address could not be saved - there was a problem. [" + e.getMessage() + "]");		    	
		    }
		    finally
		    {
		    	// This closes the connection on every path; saveApplicantAddress opens and closes
		    	// its own connection.
		    	ConnectionFactory.closeConnection(con);	    	
		    }
		}
	}
	
	/**
	 * Changes the owner fields of the passed address in place, so the caller's object is
	 * applicant-owned afterwards. Errors are only printed, never reported to the caller.
	 */
	public void saveApplicantAddress(CommonAddress common, Student s)
	{
		common.setOwnerId(s.getSSN());
		common.setOwnerType("A");
		Connection con =  ConnectionFactory.getConnection();
		try
		{
			CommonAddressFactory f = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
			f.saveNewCommonAddress(common, con);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		catch(DataIntegrityException de)
		{
			de.printStackTrace();
		}
		finally
		{
		    ConnectionFactory.closeConnection(con);	    	
		}		
	}
	
	/**
	 * Identifies the address to delete by type and effective start date alone, and reports
	 * failures to action.results the same way saveAddress does.
	 */
	public void deleteAddress(
			ActionMapping actionMapping,
			ActionForm actionForm,
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse,
			CommonAddressFactory factory)
	{
		HttpSession s = httpServletRequest.getSession();
		ArrayList ar = (ArrayList)s.getAttribute("action.results");//a place to put any results we have
		if(ar == null)
		{
			ar = new ArrayList();
			s.setAttribute("action.results", ar);
		}
    
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// Unlike saveAddress, this form is used without a null check, so it must be non-null.
		AddressForm addressForm = (AddressForm)actionForm;		
		
		try
		{//delete the address	

	    	CommonAddress common = new CommonAddress();
	    	common.setType(addressForm.getType());
	    	java.util.Date d = sdf.parse(addressForm.getEffectiveDate());
			java.sql.Date dsql = new java.sql.Date(d.getTime());
			common.setStartDate(dsql);
		    factory.delete(common);
		    actionMapping.findForward("summary");
	    }
	    catch(ParseException e)
	    {
	    	ar.add("The address could not be deleted - the effective date specified was not a correctly formatted date.");		    	
	    }
	    catch(SQLException e)
	    {
	    	ar.add("The address could not be deleted - there was a problem. [" + e.getMessage() + "]");		    	
	    }
		actionMapping.findForward("results");	

	}
}

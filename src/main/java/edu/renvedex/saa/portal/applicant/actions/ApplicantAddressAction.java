/*
 * Handles the applicant address screens: execute sends "add" and "edit" requests to methods that
 * prepare an AddressForm, and sends any other posted form to doFormProcess. doAddNew and doEdit
 * put the form in the session under "addressForm", set formPost back to ApplicantAddress.do, and
 * mark the form "insert" or "update". When that form is posted, doFormProcess builds a
 * CommonAddress from it and, depending on the form action and submit label, deletes the stored
 * address, replaces it, or inserts a new one. Messages go into the results list from
 * getActionResults, and the outcome is returned as a "success" or "failure" forward.
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DataIntegrityException;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.forms.AddressForm;
import edu.renvedex.saa.portal.generic.ListOption;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.web.User;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ApplicantAddressAction extends PortalAction {

	/**
	 * Both calendars are static, so every constructed instance works on the same two objects; they
	 * are compared against stored start and end dates in doFormProcess.
	 */
	public final static GregorianCalendar CAL_TODAY = new GregorianCalendar();
	public final static GregorianCalendar CAL_YESTERDAY = new GregorianCalendar();
	public ApplicantAddressAction(){
		// Clearing the time-of-day fields leaves only the date, so "today" compares as a whole day
		// rather than a moment.
		CAL_TODAY.clear(GregorianCalendar.AM_PM);
		CAL_TODAY.clear(GregorianCalendar.MILLISECOND);
		CAL_TODAY.clear(GregorianCalendar.SECOND);			
		CAL_TODAY.clear(GregorianCalendar.MINUTE);
		CAL_TODAY.clear(GregorianCalendar.HOUR);
		CAL_TODAY.clear(GregorianCalendar.HOUR_OF_DAY);
		// Yesterday is found by stepping one day back before clearing its time fields; built
		// during 10 March, it ends up as 9 March.
		CAL_YESTERDAY.add(GregorianCalendar.DATE,-1);
		CAL_YESTERDAY.clear(GregorianCalendar.AM_PM);
		CAL_YESTERDAY.clear(GregorianCalendar.MILLISECOND);
		CAL_YESTERDAY.clear(GregorianCalendar.SECOND);			
		CAL_YESTERDAY.clear(GregorianCalendar.MINUTE);
		CAL_YESTERDAY.clear(GregorianCalendar.HOUR);
		CAL_YESTERDAY.clear(GregorianCalendar.HOUR_OF_DAY);

	}

	public ActionForward execute(
		ActionMapping			mapping,
		ActionForm			form,
		HttpServletRequest		request,
		HttpServletResponse 	response)
		throws Exception {

		// Makes sure a session exists, since the helper methods read and write session attributes.
		request.getSession();
		


		// determine the action
		String action = request.getParameter("actionType");
		// Every message added further down goes into this list, which comes from the base action
		// for this request.
		ArrayList results = getActionResults(request);
		// "add" and "edit" win over a posted form; the form is processed only when actionType is
		// neither of these.
		boolean blnAddNew = "add".equals(action);
		boolean blnEdit = "edit".equals(action);

		if(blnAddNew){			
			return doAddNew(mapping, form, request, response);
		}else if(blnEdit){
			return doEdit(mapping, form, request, response);
		}else if(form != null){
			return doFormProcess(mapping, form, request, response,results);
		}
		
		return mapping.findForward("failure");
		

	}
	private ActionForward doFormProcess(ActionMapping mapping, ActionForm form, 
											HttpServletRequest request, 
											HttpServletResponse response,
											ArrayList results){
		
		AddressForm addressForm = (AddressForm) form;
		CommonAddress address = new CommonAddress();
		address.setLine1(addressForm.getLine1());
		address.setLine2(addressForm.getLine2());
		address.setLine3(addressForm.getLine3());
		address.setCity(addressForm.getCity());
		address.setState(addressForm.getState());
		address.setCountry(addressForm.getCountry());
		address.setZip(addressForm.getZipcode());
		address.setAreaCode(addressForm.getAreacode());
		address.setPhone(addressForm.getPhone());
		address.setType(addressForm.getType());
		address.setOwnerId(addressForm.getPersonId());
		// This is the same owner type code that doAddNew puts on new forms for the active
		// applicant.
		address.setOwnerType("A");
		CommonAddressFactory factory = (CommonAddressFactory)FactoryManager.getFactory(CommonAddressFactory.class.getName());
		// The form action was set by doEdit ("update") or doAddNew ("insert"); inside "update",
		// the submit button label picks delete or save.
		if("update".equals(addressForm.getAction())){
			
			if("Delete Address".equals(addressForm.getSubmit())){
				Connection con = ConnectionFactory.getConnection();
				try{
					// Reloads the stored record by id, owner type and owner id and takes the first
					// match, so the delete acts on stored values rather than posted ones.
					address = factory.getById(addressForm.getAddressId(), address.getOwnerType(), address.getOwnerId()).get(0);
					results.addAll(factory.deleteAddress(address, con, getLoggedInUserName(request)));
					return mapping.findForward("success");
				}catch(SQLException sqle){
					String message = sqle.getMessage();
					// Only messages containing this code get a message added here.
					if(message.indexOf("SQL0803N") > -1){
						results.add(new StringBuffer().append("The address could not be deleted. [").append(sqle.getMessage()).append("]").toString());
						return mapping.findForward("failure");
					}
				}catch(DataIntegrityException e){
					e.printStackTrace();
					results.add(e.getMessage());
					return mapping.findForward("failure");
				}finally{
					// Runs on every exit from the try, including the returns, so the connection is
					// always given back.
					ConnectionFactory.closeConnection(con);
				}

			}else if("Save Changes".equals(addressForm.getSubmit())){

				Connection con = null;
				try{						
					con = ConnectionFactory.getConnection();
					if(address.getAddressId() != 0){
			            CommonAddress originalAddress = factory.getById(address.getAddressId(),address.getOwnerType(),address.getOwnerId()).get(0);
						// A start date after today, or an end date before today, means the posted
						// address is not current, so it is inactivated instead of replacing the
						// original.
						if(CAL_TODAY.getTime().before(address.getStartDate()) || 
							(address.getEndDate() != null && (address.getEndDate()!=null && CAL_TODAY.getTime().after(address.getEndDate())))){
							results.addAll(CommonAddressFactory.inactivate(address, con));
						}else{
							// Otherwise the new record starts today, and the original record has
							// to be closed off.
							address.setStartDate(new java.sql.Date(CAL_TODAY.getTime().getTime()));
							//if the original address is dated today then an immediate end date would be invalid
							//so inactivate the original address instead
							if(originalAddress.getStartDate().after(new java.sql.Date(CAL_YESTERDAY.getTime().getTime()))){
								results.add("The address you updated was created or updated earlier today - since we cannot save it as a past address we will inactivate it.");
								//to retain a history, we need to alter the record so that it may represent an INACTIVATED address
								results.addAll(CommonAddressFactory.inactivate(originalAddress, con, getLoggedInUserName(request)));
							}else{
								// For example, an original started 1 Feb and edited on 10 Mar is
								// kept as a past address ending 9 Mar.
								originalAddress.setEndDate(new java.sql.Date(CAL_YESTERDAY.getTime().getTime()));
								results.addAll(factory.updateAddress(originalAddress, con, getLoggedInUserName(request)));
							}
						}
					}
					// The posted address is saved as a new record in every path of this branch,
					// after any changes to the original.
					results.addAll(factory.saveNewCommonAddress(address, con));
					results.add("The address was successfully updated.");
					return mapping.findForward("success");
				
				}catch(SQLException sqle){
					String message = sqle.getMessage();
					if(message.indexOf("SQL0803N") > -1){
						results.add("The address could not be updated - only one address of each type can be created.");
					}
					// Every SQLException ends in failure; the explanatory message is added only
					// for the code above.
					return mapping.findForward("failure");
				}catch(DataIntegrityException die){
					die.printStackTrace();
				}finally{
					ConnectionFactory.closeConnection(con);
				}
			}

		}else if("insert".equals(addressForm.getAction())){
			Connection con = null;
			try{
				con = ConnectionFactory.getConnection();
				// New addresses skip the date handling; whatever saveNewCommonAddress returns is
				// added to the results.
				results.addAll(factory.saveNewCommonAddress(address, con));
				results.add("The address was successfully added.");
				return mapping.findForward("success");
			}catch(SQLException sqle){
				String message = sqle.getMessage();
				if(message.indexOf("SQL0803N") > -1){
					results.add("The address could not be created - only one address of each type can be created.");
					return mapping.findForward("failure");
				}
				// Any other SQL error is printed and reported together with the driver's message
				// text.
				sqle.printStackTrace();
				results.add(new StringBuffer().append("The address could not be created - ").append(sqle.getMessage()).toString());
				return mapping.findForward("failure");
			}catch(DataIntegrityException die){
				die.printStackTrace();
			}finally{
				ConnectionFactory.closeConnection(con);
			}
		}
		// Reached when the form action is neither "update" nor "insert", or when a submit label or
		// a DataIntegrityException handler does not return.
		results.add("There is an error with the system - the address form's action was invalid.");
		return mapping.findForward("failure");

	}

  
  private ActionForward doEdit(
		ActionMapping				mapping, 
		ActionForm				form, 
		HttpServletRequest		request, 
		HttpServletResponse		response){
    HttpSession 		session 	= request.getSession();

	// The active CommonAddress is kept by the base action; when there is none, the
	// "no-address-found" forward is used.
	CommonAddress addressToEdit = (CommonAddress) getActiveObject(CommonAddress.class.getName(), request);
	if(addressToEdit != null){
		AddressForm addressForm = new AddressForm();
		addressForm.setLine1(addressToEdit.getLine1());
		addressForm.setLine2(addressToEdit.getLine2());
		addressForm.setLine3(addressToEdit.getLine3());
		addressForm.setCity(addressToEdit.getCity());
		addressForm.setState(addressToEdit.getState());
		addressForm.setZipcode(addressToEdit.getZip());
		addressForm.setCountry(addressToEdit.getCountry());
		addressForm.setType(addressToEdit.getType());
		addressForm.setPhone(addressToEdit.getPhone());
		addressForm.setAreacode(addressToEdit.getAreaCode());
		addressForm.setPersonId(addressToEdit.getOwnerId());
		// The address id travels in the form so the update branch can look up the original record.
		addressForm.setAddressId(addressToEdit.getAddressId());
		// Marking the form "update" sends its post into the update branch of doFormProcess.
		addressForm.setAction("update");
		session.setAttribute("addressForm",addressForm);
		request.setAttribute("formPost","ApplicantAddress.do");
		return mapping.findForward("edit");
	}else{
		return mapping.findForward("no-address-found");
	}
  }
	//This sets up the form collection to prepare for a new address insertion
	public ActionForward doAddNew(ActionMapping mapping, ActionForm form, 
											HttpServletRequest request, 
											HttpServletResponse response)
		throws Exception{
		HttpSession session = request.getSession();

		// Depends on an active Applicant, such as the one ApplicantDetailAction sets; without one,
		// "no-applicant-found" is returned.
		Applicant app = (Applicant) getActiveObject(Applicant.class.getName(),request);

		if(app != null){
			
			//a choice of addresses is provided, but those types already filled will have been removed

			//populate address types combo using a HashMap (which we are able to remove entries from)
			HashMap hmOptions = new HashMap();
			// The options are keyed by type code so that each existing address can remove its own
			// type by code.
			hmOptions.put("LOC", new ListOption("LOC","Local"));
			hmOptions.put("PER", new ListOption("PER","Permanent")); 
			hmOptions.put("EMG", new ListOption("EMG","Emergency"));
			// This list is stored by ApplicantDetailAction; for example, an applicant who already
			// has a LOC address is offered only PER and EMG.
			ArrayList addresses = (ArrayList) session.getAttribute("addresses_app_collection");
			for(int i=0;i<addresses.size();i++){
				CommonAddress address = (CommonAddress) addresses.get(i);
				hmOptions.remove(address.getType());
			}

			//the jsp looks for a collection rather than a map
			ArrayList listOptions = new ArrayList();
			// The remaining options follow HashMap iteration order, which is unspecified.
			listOptions.addAll(hmOptions.values());
			request.setAttribute("addresstypes", listOptions);		
			request.setAttribute("formPost","ApplicantAddress.do");


			//create an AddressForm bean
			AddressForm newForm = new AddressForm();
			
			//set the action
			newForm.setAction("insert");
			
			//set the applicant id
			newForm.setPersonId(app.getIdnum());
			newForm.setPersonType("A");

			//expose the AddressForm bean to the jsp so it can autopopulate the form
			session.setAttribute("addressForm", newForm);
			return mapping.findForward("edit");
		} 
			
		return mapping.findForward("no-applicant-found");
		
	}
	/**
	 * Prefers the container's principal name, falls back to the "activeUser" session User, and
	 * returns null when neither is present.
	 */
	private String getLoggedInUserName(HttpServletRequest req){
		String userName = null;
		
		if(req.getUserPrincipal() == null){
		
			User user = (User)req.getSession().getAttribute("activeUser");
			if(user != null) userName = user.getUserName();
		}else{
			userName = req.getUserPrincipal().getName();

		}
		
		return userName;	
	}
	}

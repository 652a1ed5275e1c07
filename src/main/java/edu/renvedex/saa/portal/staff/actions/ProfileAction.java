/*
 * Loads a student's profile into an edit form and writes edited fields back to the student and its
 * demographics record. execute finds the student first among the session's active objects, then
 * through the session, then by the session's idnum; with actionType "edit" it passes the student
 * to formFromStudent, and a submitted form with action "update" goes to studentFromForm, which
 * copies fields over and saves both records. Every path ends at the "edit" forward.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ContactInfo;
import edu.renvedex.saa.Demographics;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.DemographicsFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.staff.forms.EditProfileForm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProfileAction extends PortalAction
{
	// a basic date formatter for the birthdate.
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
	
	/**
	 *  Method execute
	 *  
	 *  @param ActionMapping       mapping
	 *  @param ActionForm          form
	 *  @param HttpServletRequest  request
	 *  @param HttpServletResponse response
	 *  
	 *  @return ActionForward
	 *  
	 *  @exception Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception 
	{
		//by default show them the edit profile page.
		String actionType = request.getParameter("actionType");

		// Only "edit", in any letter case, takes the loading path; if no student is found there,
		// control falls through to the form handling below.
		if (actionType != null && "edit".equalsIgnoreCase(actionType))
		{
			Student student = null;

			// The active-objects map, keyed by class name, is checked before the plain session
			// attribute.
			HashMap hmActiveObjects = (HashMap)request.getSession().getAttribute("active_objects"); 
			
			// first try to find out who the student is via the ActiveObjects
			if(hmActiveObjects != null)
				student = (Student)hmActiveObjects.get("edu.renvedex.saa.Student");
			
			// so we couldn't find the student in the ActiveObjects so we try to grab it via the session
			if(student == null)			
				student = (Student)request.getSession().getAttribute("activeStudent");


			if(student != null)
			{
				formFromStudent(request, student);
				return mapping.findForward("edit");
			}
			else
			{				
				// Last resort: the session must hold an Integer under "active.student.idnum" here,
				// and only the first student returned for that idnum is used.
				int activeIdnum = ((Integer)request.getSession().getAttribute("active.student.idnum")).intValue();
				StudentFactory factory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
				Collection c = factory.getByIdnum(""+activeIdnum);
				if(c != null)
				{
					Iterator it = c.iterator();

					if (it.hasNext())
					{
						Student s = (Student)it.next();
						formFromStudent(request, s);
						return mapping.findForward("edit");
					}
				}
			}
		}

		if(form != null)
		{
			EditProfileForm epf = (EditProfileForm)form;
			// The update path checks only the "activeStudent" session attribute before the idnum
			// lookup, never the active-objects map.
			if(epf.getAction().equals("update"))
			{
				Student s = (Student)request.getSession().getAttribute("activeStudent");
				if( s != null )
				{	
					studentFromForm(request, s, epf);
				}
				else
				{				
					int activeIdnum = ((Integer)request.getSession().getAttribute("active.student.idnum")).intValue();
					StudentFactory sfactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
					Collection c = sfactory.getByIdnum(""+activeIdnum);
					Iterator it = c.iterator();

					if (it.hasNext())
					{
						s = (Student)it.next();
						studentFromForm(request, s, epf);
					}
				}
			}
		}
		// Reached after an update or when nothing matched above, so the edit page is shown in
		// every case.
		return mapping.findForward("edit");
	}

	
	/**
	  *  Method studentFromForm
	  *  
	  *  @param HttpServletRequest request
	  *  @param Student            s
	  *  @param EditProfileForm    epf
	  *  
	  *  @return void
	  *  
	  *  @exception Exception
	  */
	public void studentFromForm(HttpServletRequest request, Student s, EditProfileForm epf) throws Exception
	{
		// Copies form values onto the student and its demographics, then saves the student before
		// the demographics, both as updates; a birth date that fails to parse throws before either
		// save.
		StudentFactory sfactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
		DemographicsFactory dfactory = (DemographicsFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.DemographicsFactory");
		Demographics d = s.getDemographics();

		s.setFirstName(epf.getFirstName());
		s.setLastName(epf.getLastName());
		s.setSSN(epf.getSSN());
		s.setSuffix(epf.getSuffix());
		s.setEmail(epf.getEmail());

		// The form's single ethnicity code is written to both the ethnicity and ethnic-code
		// fields.
		d.setEthnicity(epf.getEthnicityCode());
		d.setEthnicCode(epf.getEthnicityCode());
		d.setEthnicHS(epf.getEthnicityHSCode());
		d.setBirthState(epf.getBirthStateCode());
		d.setBirthCity(epf.getBirthCity());
		d.setCitizenship(epf.getCitizenshipCode());
		d.setGender(epf.getGender());
		String sBirthDate = epf.getBirthDate();
		// A blank or missing birth date leaves the stored one unchanged rather than clearing it.
		if (sBirthDate != null && !"".equals(sBirthDate.trim()))
		{
			Date birthDate;
			synchronized (sdf)
			{
				birthDate = sdf.parse(sBirthDate);
			}
			d.setBirthDate(new java.sql.Date(birthDate.getTime()));
		}

		// mode 2: update
		sfactory.save(s, FactoryManager.UPDATE);
		dfactory.save(d, FactoryManager.UPDATE);
	}

	
	/**
	  *  Method formFromStudent
	  *  
	  *  @param HttpServletRequest  request
	  *  @param Student             student
	  *  
	  *  @return void
	  *  
	  */
	public void formFromStudent(HttpServletRequest request, Student student)
	{
		// Builds a fresh form and publishes it as the "editProfileForm" session attribute instead
		// of returning it; its email comes from the contact info's best address, while
		// studentFromForm writes the form's email to the student itself.
		HttpSession session = request.getSession();
		Demographics d = student.getDemographics();
		ContactInfo ci = student.getContactInfo();
		EditProfileForm epf = new EditProfileForm();

		epf.setFirstName(student.getFirstName());
		epf.setLastName(student.getLastName());
		epf.setSuffix(student.getSuffix());
		epf.setSSN(student.getSSN());

		epf.setGender(d.getGender());
		epf.setEmail(ci.getBestEmailAddress().getAddress());

		epf.setBirthCity(d.getBirthCity());
		epf.setBirthStateCode(d.getBirthState());
		epf.setCitizenshipCode(d.getCitizenship());
		epf.setEthnicityCode(d.getEthnicity());
		epf.setEthnicityHSCode(d.getEthnicHS());

		epf.setInitialExchangePassword(student.getInitialExchangePassword());
		epf.setPin(student.getPassword());


		// With no stored birth date, the form's birth date stays unset.
		if (d.getBirthDate() != null)
		{
			synchronized (sdf)
			{
				epf.setBirthDate(sdf.format(d.getBirthDate()));
			}
		}

		session.setAttribute("editProfileForm", epf);
	}


	/**
	 *  Method parseOrNull
	 *  
	 *  @param String s
	 *  
	 *  @return Date
	 */
	public Date parseOrNull(String s)
	{
		// Returns null for a null or empty string and for text that does not match the pattern,
		// printing the parse error instead of throwing; for example "03/15/1990" fails at the
		// first "/" and yields null.
		Date ret = null;
		if (s != null && !"".equals(s))
		{
			try
			{
				synchronized (sdf)
				{
					ret = sdf.parse(s);
				}
			} catch (ParseException pe)
			{
				pe.printStackTrace();
				ret = null;
			}
		}
		return ret;
	}

}

/*
 * Loads the active student's visa into an edit form, or saves a submitted visa form as an update.
 * Both paths read the student from the "activeStudent" session attribute, which must already be
 * set. The edit path turns stored dates into month-day-year text for the form, and the submit path
 * parses that text back into SQL dates before the factory save.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.Visa;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.VisaFactory;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.staff.forms.VisaForm;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class VisaAction extends PortalAction{
 
	/**
	 * execute copies this pattern into a local formatter instead of using this instance.
	 * SimpleDateFormat holds mutable state, and one action instance serves concurrent requests.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

        String actionType = request.getParameter("actionType");
		SimpleDateFormat sdf = new SimpleDateFormat(this.sdf.toPattern());
		Student student = (Student)request.getSession().getAttribute("activeStudent");
		
        VisaFactory factory = (VisaFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.VisaFactory");
		
        //If user is viewing page...
        if("edit".equals(actionType)){
			ArrayList alVisas = factory.getByStudent(student.getId());
			// No visa and several visas both go to the "error" forward.
			if(alVisas.size()==1){
				//If there is a visa in the db, load edit form
				Visa v = (Visa)alVisas.get(0);
				VisaForm vf = new VisaForm();
				if(v.getEffectiveDate()!=null){
					vf.setEffectiveDate(sdf.format(v.getEffectiveDate()));
				}
				if(v.getPriorityDate()!=null){
					vf.setPriorityDate(sdf.format(v.getPriorityDate()));
				}
				if(v.getExpirationDate()!=null){
					vf.setExpirationDate(sdf.format(v.getExpirationDate()));
				}
				vf.setIdnum(v.getIdnum());
				vf.setType(v.getType());
				vf.setVersion(v.getVersion());
				//set action
				vf.setAction("update");
				request.getSession().setAttribute("visaForm", vf);
				return mapping.findForward("edit");
			}else{
				return mapping.findForward("error");
			}
        }else{   //If user is submitting a form
        	if(form!=null){
				VisaForm vf = (VisaForm)form;
				
				Visa v = new Visa();
				// The id always comes from the session student, never from the form's idnum.
				v.setIdnum(student.getId());
				
				
				if(vf.getEffectiveDate()!=null && vf.getEffectiveDate().length()>0){
					// Both null and an empty date string are skipped, so no date is stored for
					// them.
					long time = sdf.parse(vf.getEffectiveDate()).getTime();
					// Parsing gives local midnight in milliseconds, wrapped as a java.sql.Date;
					// malformed text throws ParseException out of execute.
					v.setEffectiveDate(new Date(time));
				}
				
				if(vf.getPriorityDate()!=null && vf.getPriorityDate().length()>0){
					long time = sdf.parse(vf.getPriorityDate()).getTime();
					v.setPriorityDate(new Date(time));
				}
				if(vf.getExpirationDate()!=null && vf.getExpirationDate().length()>0){
					long time = sdf.parse(vf.getExpirationDate()).getTime();
					v.setExpirationDate(new Date(time));
				}
				v.setType(vf.getType());
				// The version loaded on edit is sent back with the save. The save is always an
				// update, so this action never inserts a visa row.
				v.setVersion(vf.getVersion());
				// 2 = update transaction
				factory.save(v, FactoryManager.UPDATE);
        	
        	}
        }
		
		return mapping.findForward("edit");
		
	}

}

/*
 * Prepares or saves one withdraw/readmit record for the session's "activeStudent", keyed by term
 * and curriculum. An "edit" request, in any letter case, looks the record up and stores a
 * prefilled form in the session, marked for update or insert. A later submit rebuilds the record
 * from that form, then deletes, updates or inserts it according to the button label and the stored
 * action. Both paths, and a request that takes neither, return the "edit" forward.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.WithdrawReadmit;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.WithdrawReadmitFactory;
import edu.renvedex.saa.portal.staff.forms.WithdrawReadmitForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class WithdrawReadmitAction extends Action{

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String actionType = request.getParameter("actionType");
		Student student = (Student)request.getSession().getAttribute("activeStudent");
        
        // A null actionType falls through to the submit branch, which runs only when Struts
        // supplied a form.
        if(actionType!=null && actionType.equalsIgnoreCase("edit")){
			WithdrawReadmitFactory factory = (WithdrawReadmitFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.WithdrawReadmitFactory");

			String term = request.getParameter("term");
			String curriculum = request.getParameter("curriculum");
			
			WithdrawReadmitForm wform = new WithdrawReadmitForm();
			ArrayList wrRecord = factory.getByStudentCurriculumAndTerm(student.getId(), term, curriculum);
			// With more than one match neither branch runs, so the session gets an empty form with
			// no action set.
			if(wrRecord.size()==1){
				//If there is a withdraw/readmit record in the db, load edit form
				WithdrawReadmit wr = (WithdrawReadmit)wrRecord.get(0);
				
				wform.setIdnum(wr.getIdnum());
				wform.setCancel(wr.getCancel());
				wform.setCode(wr.getCode());
				wform.setTerm(wr.getTerm());
				wform.setCurriculum(wr.getCurriculum());
				// Null dates stay null instead of being formatted, so the page shows empty fields
				// for them.
				wform.setEffectiveDate(wr.getEffectiveDate()!=null?sdf.format(wr.getEffectiveDate()):null);
				wform.setInDate(wr.getInDate()!=null?sdf.format(wr.getInDate()):null);
				wform.setOutDate(wr.getOutDate()!=null?sdf.format(wr.getOutDate()):null);
				wform.setAction("update");
			}else if(wrRecord.size()==0){
				//If no record is found, set term and curriculum, then send user to new record
				
				wform.setTerm(term);
				wform.setCurriculum(curriculum);
				wform.setAction("insert");
				
			}
			// The edit page reads the prepared form from the session under this name.
			request.getSession().setAttribute("withdrawReadmitForm", wform);
        }else if (form!=null){
			WithdrawReadmitFactory factory = (WithdrawReadmitFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.WithdrawReadmitFactory");
            WithdrawReadmitForm wform = (WithdrawReadmitForm)form;
            
            WithdrawReadmit wr = new WithdrawReadmit();
            // The id comes from the session student; term and curriculum come from the submitted
            // form.
            wr.setIdnum(student.getId());
            // The cancel date is stored as entered (yyyy-mm-dd); an empty box is no date.
            wr.setCancel("".equals(wform.getCancel()) ? null : wform.getCancel());
            wr.setCode(wform.getCode());
            wr.setTerm(wform.getTerm());
            wr.setCurriculum(wform.getCurriculum());
            wr.setComments(wform.getComments());
            if (wform.getEffectiveDate()!=null && !"".equals(wform.getEffectiveDate())) wr.setEffectiveDate(sdf.parse(wform.getEffectiveDate()));
            if (wform.getInDate()!=null && !"".equals(wform.getInDate())) wr.setInDate(sdf.parse(wform.getInDate()));
            // Dates are parsed with the same month-day-year pattern used when loading. Each is
            // left unset when null or empty, and malformed text throws ParseException out of
            // execute.
            if (wform.getOutDate()!=null && !"".equals(wform.getOutDate())) wr.setOutDate(sdf.parse(wform.getOutDate()));
            
            // Only the exact labels "Delete Record" and "Update Record" act; any other label saves
            // nothing and just returns the edit forward.
            if(wform.getSubmit().equals("Delete Record")){
                factory.delete(wr);
            }else if (wform.getSubmit().equals("Update Record")){
                
                if(wform.getAction().equals("update")){
                    // 2 = update transaction
                    factory.save(wr, FactoryManager.UPDATE);
                }else if(wform.getAction().equals("insert")){
                    //this will be an insert transaction
                    factory.save(wr, FactoryManager.INSERT);
                }
                
            }
        
		}
		
        return mapping.findForward("edit");

		
	}

}

/*
 * Manages exam records through a single ExamForm held in the session under "examForm". With
 * actionType "view", the active Exam is copied into a form marked "update"; with "add", a blank
 * "insert" form is built from the term, curric and ssn parameters; both forward to "view". Any
 * other request with a posted form copies it into an Exam and saves it as an update, insert or
 * delete, chosen by the submit label, then forwards to "list".
 */
package edu.renvedex.saa.portal.applicant.actions;

import edu.renvedex.saa.factory.ExamFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.Exam;
import edu.renvedex.saa.portal.applicant.forms.ExamForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExamAction extends PortalAction {

	public ActionForward execute(
                ActionMapping              mapping,
                ActionForm                 form,
                HttpServletRequest         req,
                HttpServletResponse        resp)
		throws Exception {
		
		// determine the action
		String action = req.getParameter("actionType"); 
		
		if("view".equals(action)) {
			Exam exam = (Exam) getActiveObject(Exam.class.getName(), req);
			// With no active exam, control drops through to the posted-form handling below.
			if(exam != null) {
				ExamForm edf = new ExamForm();
				edf.setAction("update");
				// PropertyUtils.copyProperties takes the destination first and copies properties
				// with matching names; the action is set before the copy.
				PropertyUtils.copyProperties(edf, exam);
				req.getSession().setAttribute("examForm", edf);
				return mapping.findForward("view");
			}			
		}else if("add".equals(action)){

			String term  = req.getParameter("term");
			String curric = req.getParameter("curric");
			String ssn = req.getParameter("ssn");
			HttpSession session = req.getSession();
			ExamForm edf = new ExamForm();
			edf.setTerm(term);
			edf.setCurriculum(curric);
			edf.setSsn(ssn);
			edf.setAction("insert");
			session.setAttribute("examForm", edf);
			return mapping.findForward("view");
		}
		if (form != null) {
			
			// copy the form into an exam
			ExamFactory factory= (ExamFactory)FactoryManager.getFactory(ExamFactory.class.getName());
			ExamForm eform = (ExamForm) form;
			Exam e = new Exam();
			// The posted form's fields become a new Exam, which is the object passed to the
			// factory.
			PropertyUtils.copyProperties(e, eform);
			
			// handle the requested action (1 = insert, 2 = update, 3 = delete)
			if ("Update Exam".equals(eform.getSubmit())) {
				       factory.save(e, FactoryManager.UPDATE);
			}else if("Insert Exam".equals(eform.getSubmit())){
					   factory.save(e, FactoryManager.INSERT);
			}else if("Delete Exam".equals(eform.getSubmit())){
					   factory.save(e, FactoryManager.DELETE);
			}
			
			return mapping.findForward("list");
		}
		// Reached when there is no form and no view or add request was handled.
		return mapping.findForward("failure");

	}

}

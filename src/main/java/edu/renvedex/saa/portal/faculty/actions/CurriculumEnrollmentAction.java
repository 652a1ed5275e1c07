/*
 * Implements a Struts action that lets faculty add, view for editing, save, delete and list a
 * student's curriculum enrollments. execute branches on the "action" request parameter. "add"
 * builds a blank form for the session's activeStudent, and "view" copies one enrollment from the
 * session list into a form. "list" hands off to showList, which loads enrollments and their term
 * enrollments into request and session. Without a recognised action, a submitted form is turned
 * into a CurriculumEnrollment and inserted, updated or deleted through the factory. "view" depends
 * on showList having run first, because it indexes the list showList stores in the session.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.CurriculumEnrollment;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CurriculumEnrollmentFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.portal.faculty.forms.EditCurriculumEnrollmentForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CurriculumEnrollmentAction extends PortalAction{

    /**
     * This method takes a string representing a date in the format: MM-dd-yyyy and attempts to create a date object from it
     * It will handle either nulls or blanks by returning null instead of throwing an ParseException;
     * a date in another format throws an IllegalArgumentException that names it
     */
    public Date parseOrNull(String s){
        Date d;
        if(s==null || "".equals(s))
                d = null;
        else{
              try{
                  // A new formatter is built on each call, so no mutable formatter state is shared
                  // between calls.
                  SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                  // Strict parsing rejects out-of-range fields, such as a month of 13, instead of
                  // rolling them into a later date.
                  format.setLenient(false);
                  d = format.parse(s);
              }catch(ParseException pe){
                  throw new IllegalArgumentException("The date " + s + " is not in the format MM-dd-yyyy.");
              }
        }
        return d;      
    }
    
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception {
        
        String actionType = request.getParameter("action");
        
        if(actionType!=null) {
      
           CurriculumEnrollmentFactory factory = (CurriculumEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");
            
           if ("add".equals(actionType)){                  
               // Requires an activeStudent in the session. The new form carries only that
               // student's id, and every other field keeps the form's defaults.
               int activeIdnum = ((Student)request.getSession().getAttribute("activeStudent")).getId();
               // The form handling below compares the submitted action value against "insert" and
               // "update" to choose the factory operation.
               request.setAttribute("actiontype", "insert");
               EditCurriculumEnrollmentForm ecef  = new EditCurriculumEnrollmentForm();
               ecef.setIdnum(activeIdnum);

               // The form is stored in the session, so it stays available to the edit view across
               // the following requests.
               request.getSession().setAttribute("editCurriculumEnrollmentForm", ecef);               
               return mapping.findForward("edit");
            } else if("view".equals(actionType)){ 
                // Uses the same pattern as parseOrNull, so dates shown here parse back unchanged
                // when the form is saved.
                SimpleDateFormat sdf = new SimpleDateFormat ("MM-dd-yyyy");
                request.setAttribute("actiontype", "update");
                HttpSession session = request.getSession();
                ArrayList enrollments = (ArrayList)session.getAttribute("curriculumEnrollments");
                // The parameter is a position in the list that showList put in the session, so
                // enrollment=2 selects the third entry. A non-numeric value throws
                // NumberFormatException, and an out-of-range value throws
                // IndexOutOfBoundsException.
                int i = Integer.parseInt(request.getParameter("enrollment"));
                CurriculumEnrollment ce = (CurriculumEnrollment)enrollments.get(i);
               
                EditCurriculumEnrollmentForm ecef  = new EditCurriculumEnrollmentForm();
                ecef.setActive(ce.getActive());
                // Null dates are skipped, so those form fields keep their defaults instead of
                // being formatted.
                if(ce.getAdmissionDate1()!=null) 
                    ecef.setAdmissionDate1(sdf.format(ce.getAdmissionDate1()));
                if(ce.getAdmissionDate2()!=null)
                    ecef.setAdmissionDate2(sdf.format(ce.getAdmissionDate2()));
                if(ce.getAdmissionDate3()!=null) 
                    ecef.setAdmissionDate3(sdf.format(ce.getAdmissionDate3()));
                
                ecef.setAdvancementQuarters(ce.getAdvancementQuarters());
                ecef.setAdvancementTerm(ce.getAdvancementTerm());
                ecef.setCurriculum(ce.getCurriculum());
                ecef.setIdnum(ce.getIdnum());
                ecef.setProfessionalFee(ce.getProfessionalFee());
                ecef.setQuartersBilled(ce.getQuartersBilled());
                ecef.setQuartersThrough(ce.getQuartersThrough());
                ecef.setIdnum(ce.getIdnum());
                session.setAttribute("editCurriculumEnrollmentForm", ecef);
                return mapping.findForward("edit");
            } else if("list".equals(actionType)) { 
                  return showList(mapping, form, request, response);
            }           
        } 
        // Reached when the action parameter is absent or matches none of add, view or list.
        if(form!=null) {
            CurriculumEnrollmentFactory factory = (CurriculumEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");
            
            EditCurriculumEnrollmentForm ecef = (EditCurriculumEnrollmentForm)form;
            // The object is rebuilt entirely from the submitted form fields rather than loaded
            // from storage.
            CurriculumEnrollment ce = new CurriculumEnrollment();
          
            ce.setActive(ecef.getActive());
            // All three dates are parsed before anything is saved. The first bad one adds its
            // message to the action results and returns to the edit view with nothing written.
            try {
                ce.setAdmissionDate1(parseOrNull(ecef.getAdmissionDate1()));
                ce.setAdmissionDate2(parseOrNull(ecef.getAdmissionDate2()));
                ce.setAdmissionDate3(parseOrNull(ecef.getAdmissionDate3()));
            } catch (IllegalArgumentException iae) {
                getActionResults(request).add(iae.getMessage());
                // Puts the form's own action back on the request, so the redisplayed edit page
                // keeps its insert or update mode.
                request.setAttribute("actiontype", ecef.getAction());
                return mapping.findForward("edit");
            }
            ce.setAdvancementQuarters(ecef.getAdvancementQuarters());
            ce.setAdvancementTerm(ecef.getAdvancementTerm());
            ce.setCurriculum(ecef.getCurriculum());
            ce.setIdnum(ecef.getIdnum());
            ce.setProfessionalFee(ecef.getProfessionalFee());
            ce.setQuartersBilled(ecef.getQuartersBilled());
            ce.setQuartersThrough(ecef.getQuartersThrough());
            // The label of the pressed submit button decides between deleting and saving.
            if (!ecef.getSubmit().equals("Delete Enrollment")) {
                // 2 = update, 1 = insert
                if(ecef.getAction().equals("update")) {
                    factory.save(ce, FactoryManager.UPDATE);        
                } else if(ecef.getAction().equals("insert")) {
                    factory.save(ce, FactoryManager.INSERT);
                }                     
                // This forward is also returned when the action value is neither "update" nor
                // "insert", in which case nothing is saved.
                return mapping.findForward("view.all");
            }  else {
                factory.delete(ce);
            }
        }                
        // "view.all" is returned only when neither an action parameter nor a form was supplied.
        // After a delete, form is non-null, so control falls through to "failure".
        if (actionType == null && form == null) {
            return mapping.findForward("view.all");
        } else {
            
        return mapping.findForward("failure");
        }
    }

  /**
   * Queries all curriculum enrollments and all term enrollments for the active student, then
   * queries term enrollments once per curriculum enrollment.
   */
  public ActionForward showList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    //Retrieving a list of Term Enrollments and displays them
    HttpSession session = request.getSession();
    HashMap hmEnrollmentMap = new HashMap();
    // Requires an activeStudent in the session, just as the "add" branch does.
    Student student = (Student)request.getSession().getAttribute("activeStudent");
    CurriculumEnrollmentFactory factory = (CurriculumEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculumEnrollmentFactory");
    TermEnrollmentFactory termFactory = (TermEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory"); 
    ArrayList listTermEnrollments = new ArrayList();
    ArrayList enrollments = factory.getByStudent(student.getId()); 
    ArrayList allTermEnrollments = termFactory.getByStudent(student.getId()); 
    for (int i=0;i<enrollments.size();i++) {
      CurriculumEnrollment c = (CurriculumEnrollment)enrollments.get(i);  
      ArrayList arrTermEnrollments = termFactory.getByStudentAndCurriculum(student.getId(),c.getCurriculum());
      hmEnrollmentMap.put(c,arrTermEnrollments);
      // Concatenates the per-curriculum lists in enrollment order. For example, two curricula with
      // 3 and 1 term enrollments give a 4-item list.
      listTermEnrollments.addAll(arrTermEnrollments);              
    }    
    request.setAttribute("enrollmentMap",hmEnrollmentMap);
    session.setAttribute("allTermEnrollments", allTermEnrollments); 
    session.setAttribute("listTermEnrollments", listTermEnrollments);   
    request.setAttribute("listTermEnrollments", listTermEnrollments);     
    request.setAttribute("curriculumEnrollments", enrollments); 
    // This session copy is the list that the "view" branch indexes, so positions on the displayed
    // page match the indices it reads.
    session.setAttribute("curriculumEnrollments", enrollments); 
    return mapping.findForward("display-list");
  }
}

/*
 * Handles a faculty request to add, view, edit or delete a student's term enrollment. With
 * actionType "add" or "view" it prepares an EditTermEnrollmentForm in the session and puts
 * subspecialty and level option lists in the request, then forwards to "edit". Any other request
 * that carries a form is copied into a new TermEnrollment, which is then deleted, updated or
 * inserted. Saves also rewrite the enrollment's subspecialty rows through updateSubspecialties and
 * reload the active student's terms. The session attributes "activeStudent" and
 * "editTermEnrollmentForm" carry state between these requests.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.StudyListFilter;
import edu.renvedex.saa.Subspecialty;
import edu.renvedex.saa.Term;
import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.WithdrawReadmit;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.factory.SubspecialtyFactory;
import edu.renvedex.saa.factory.TermEnrollmentFactory;
import edu.renvedex.saa.factory.WithdrawReadmitFactory;
import edu.renvedex.saa.portal.faculty.forms.EditTermEnrollmentForm;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TermEnrollmentAction extends PortalAction 
{
    /**
     * The "add" and "view" branches return early. So the form branch runs only when actionType is
     * null or names neither of them, and with no form the request forwards to "failure".
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {

        String actionType = request.getParameter("actionType");     
        if (actionType != null)
        {
            TermEnrollmentFactory factory = (TermEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
            HttpSession session = request.getSession();
            // Either actionType branch needs an "activeStudent" already in the session; without
            // one, getId throws before any branch runs.
            Student activeStudent = (Student)request.getSession().getAttribute("activeStudent");
            int activeIdnum = activeStudent.getId();
            
            if ("add".equals(actionType))
            {
                // The edit page gets "insert" here and "update" in the view branch. The submit
                // branch later picks INSERT or UPDATE from the form's action value.
                request.setAttribute("actiontype", "insert");
                                
                EditTermEnrollmentForm etef = new EditTermEnrollmentForm();
                etef.setIdnum(activeIdnum);
                etef.setCurriculum(request.getParameter("curriculum"));
                request.getSession().setAttribute("editTermEnrollmentForm", etef);
                                
                // Both option lists are keyed by curriculum code in the maps from getHash.
                // getListOptionsFromHash turns this curriculum's entry into the list placed in the
                // request.
                HashMap hmSubspecialties = getHash("subspecialties");
                Object o = hmSubspecialties.get(etef.getCurriculum());
                ArrayList arrSubspecs = getListOptionsFromHash(o);
                request.setAttribute("subspecialties", arrSubspecs);           
                
                HashMap hmLevels = getHash("curriclevels");
                Object levels = hmLevels.get(etef.getCurriculum());
                ArrayList arrLevels = getListOptionsFromHash(levels);
                request.setAttribute("levels", arrLevels);
                
                return mapping.findForward("edit");
            }
            else if ("view".equals(actionType))
            {
                request.setAttribute("actiontype", "update");
        
                // "src" names the session list the enrollment is taken from and "enrollment" is a
                // position in it, so enrollment=2 selects the third TermEnrollment. A missing or
                // non-numeric index throws here, outside the try block below.
                String sourceName = request.getParameter("src");
                ArrayList enrollments = (ArrayList) session.getAttribute(sourceName);            
                int i = Integer.parseInt(request.getParameter("enrollment"));
                TermEnrollment te = (TermEnrollment)enrollments.get(i);
                                
                // The enrollment's owner is reloaded by id, with the int turned into a string
                // (1234 becomes "1234"). The first match replaces "activeStudent", so the term
                // lookup below and the later submit use this student.
                StudentFactory studentfactory = (StudentFactory)edu.renvedex.saa.factory.FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
                ArrayList al = (ArrayList) studentfactory.getByIdnum(te.getIdnum() + "");
                Student student = (Student)al.get(0);
                session.setAttribute("activeStudent", student);
            
                SubspecialtyFactory sfactory = (SubspecialtyFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.SubspecialtyFactory");
                ArrayList arrSubs = sfactory.getByStudentCurriculumAndTerm(te.getIdnum() + "", te.getCurriculum(), te.getTermId());
                // Only the code of each stored subspecialty goes into the form's subspecialties
                // array, in the order the factory returned them.
                String[] arrSubspecialties = new String[arrSubs.size()];
            
                for (int j = 0; j < arrSubs.size(); j++)
                {
                    arrSubspecialties[j] = ((Subspecialty)arrSubs.get(j)).getCode();
                }
                // Any exception from here on is printed and turns into the "failure" forward
                // instead of propagating. This includes a null term from getTerm.
                try 
                {
                    EditTermEnrollmentForm etef = new EditTermEnrollmentForm();
                    etef.initialize(te);
                    etef.setSubspecialties(arrSubspecialties);
                    
                    WithdrawReadmitFactory wrfactory = (WithdrawReadmitFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.WithdrawReadmitFactory");
                    ArrayList arrWithdrawReadmits = wrfactory.getByStudentCurriculumAndTerm(te.getIdnum(), te.getTermId(), te.getCurriculum());
                    // A withdraw/readmit record is attached only when exactly one exists for this
                    // student, term and curriculum. Zero or several leave the form without one.
                    if(arrWithdrawReadmits.size() == 1)
                    {
                        etef.setWithdrawReadmit((WithdrawReadmit)arrWithdrawReadmits.get(0));
                    }
                    
                    session.setAttribute("editTermEnrollmentForm", etef);
                                
                    HashMap hmSubspecialties = getHash("subspecialties");
                    Object o = hmSubspecialties.get(etef.getCurriculum());
                    ArrayList arrSubspecs = getListOptionsFromHash(o);
                    request.setAttribute("subspecialties", arrSubspecs);           
                
                    HashMap hmLevels = getHash("curriclevels");
                    Object levels = hmLevels.get(etef.getCurriculum());
                    ArrayList arrLevels = getListOptionsFromHash(levels);
                    request.setAttribute("levels", arrLevels);
                    
    				  // A term enrollment that still has study list courses may not be deleted
  				    Student s = (Student)session.getAttribute("activeStudent");
  				    // Reads the student just stored in the session and calls getStudyListCourses
  				    // with an empty StudyListFilter. deleteAllowed becomes the string "true" for
  				    // both a null and an empty course list.
  				    Term t = s.getTerm(etef.getTermId(), etef.getCurriculum());
  				
	  			    StudyListFilter filter = new StudyListFilter();
		  		    ArrayList arrCourses = t.getStudyListCourses().getStudyListCourses(filter);
		  		    if (arrCourses != null && arrCourses.size() > 0)
		  		        request.setAttribute("deleteAllowed", "false");
			  		  else
				  		    request.setAttribute("deleteAllowed", "true");
                    
                    return mapping.findForward("edit");
                } 
                catch (Exception e) {e.printStackTrace(); return mapping.findForward("failure");}
            }
            
        }   
        if (form != null)
        {
            TermEnrollmentFactory factory = (TermEnrollmentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");       
            EditTermEnrollmentForm etef = (EditTermEnrollmentForm)form;
            // A fresh TermEnrollment is filled field by field from the submitted form. Any field
            // not copied here is saved with whatever value TermEnrollment starts with.
            TermEnrollment tenew = new TermEnrollment();
            tenew.setCaliforniaResident(etef.getCaliforniaResident());
            tenew.setClinicalLocationCode(etef.getClinicalLocationCode());
            tenew.setCurriculum(etef.getCurriculum());
            tenew.setHomeLocationCode(etef.getHomeLocationCode());
            tenew.setOffsiteCode(etef.getOffsiteCode());
            tenew.setSubsetCode(etef.getSubsetCode());
            tenew.setProgramCode(etef.getProgramCode());
            tenew.setReducedFeeCode(etef.getReducedFeeCode());
            tenew.setRegistrationStatus(etef.getRegistrationStatus());
            tenew.setLevel(etef.getLevel());
            tenew.setTermId(etef.getTermId());
            tenew.setSLRVerified(etef.getSLRVerified());
            tenew.setEntryStatus(etef.getEntryStatus());
            tenew.setIdnum(etef.getIdnum());
            tenew.setPrimaryCurriculum(etef.getPrimaryCurriculum());
            tenew.setDegreeStatus(etef.getDegreeStatus());
            tenew.setSubspecialties(etef.getSubspecialties());
            
            // The submit button's label selects deletion. A delete skips the subspecialty rewrite
            // and the term reload below.
            if (etef.getSubmit().equals("Delete Term Enrollment"))
            {
                factory.delete(tenew);
            }
            else
            {
                // 2 = update, 1 = insert
                if (etef.getAction().equals("update"))
                {
                    factory.save(tenew, FactoryManager.UPDATE);
                } 
                else if (etef.getAction().equals("insert"))
                {
                    factory.save(tenew, FactoryManager.INSERT);         
                }
                // Runs after the save whatever action value arrived, even one matching neither
                // "update" nor "insert". It replaces the enrollment's subspecialty rows in its own
                // transaction.
                updateSubspecialties(tenew);
                Student student = (Student)request.getSession().getAttribute("activeStudent");
                // Re-reads the session student's terms so the "view.all" page is built from data
                // loaded after the change.
                student.loadTerms();
            }            
            
            return mapping.findForward("view.all");  
        }
        else
            return mapping.findForward("failure"); 
    }
    
    /**
     * Replaces the subspecialty rows for one idnum, term and curriculum in a single transaction:
     * delete them all, then insert one row per code. Codes {X, Y} give one delete and two inserts,
     * and an empty array leaves no rows. The array must not be null. An SQLException rolls back
     * and is rethrown unchecked, and the connection is closed either way.
     */
    public void updateSubspecialties(TermEnrollment enrollment)
    {
        Connection con = ConnectionFactory.getConnection();
        String[] subspecialties = enrollment.getSubspecialties();
        try
        {
            // With autocommit off, the delete and all inserts commit together, so a rollback after
            // a failed insert leaves the earlier rows in place.
            con.setAutoCommit(false);
            PreparedStatement del = con.prepareStatement("DELETE FROM reginfo.tstsubspec WHERE idnum = ? AND term = ? AND curric = ?");
            del.setInt(1, enrollment.getIdnum());
            del.setString(2, enrollment.getTermId());
            del.setString(3, enrollment.getCurriculum());
            del.executeUpdate();
            // The key columns are bound once; only the subspec parameter changes on each
            // execution.
            PreparedStatement ps = con.prepareStatement("INSERT INTO reginfo.tstsubspec (idnum, term, curric, subspec) VALUES (?, ?, ?, ?)");
            ps.setInt(1, enrollment.getIdnum());
            ps.setString(2, enrollment.getTermId());
            ps.setString(3, enrollment.getCurriculum());
            for (int i = 0; i < subspecialties.length; i++)
            {
                ps.setString(4, subspecialties[i]);
                ps.executeUpdate();
            }            
            con.commit();
        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
            try { con.rollback(); }
            catch (SQLException e) { e.printStackTrace(); }
            // The wrap is needed because this method declares no checked exceptions; the rollback
            // is attempted before it.
            throw new RuntimeException(sqle);
        }
        finally
        {
            try { con.close(); }
            catch (Exception e) { e.printStackTrace();}
        }
    }
}

/*
 * Builds the initial form for the faculty grade-entry page from the course and grade list left in
 * the request. Each CourseGrade gets the grade options configured for its curriculum and grade
 * type in the faculty portal's gradetypes hash. It is then written as one semicolon-separated
 * entry. A grade of NR is replaced by the configured default grade, and any other grade is kept.
 * The entries go into an EditCourseGradesForm stored in the session, and when either request
 * attribute is missing the session form is cleared instead.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.courses.CourseGrade;
import edu.renvedex.saa.courses.DefaultGrade;
import edu.renvedex.saa.portal.faculty.forms.EditCourseGradesForm;
import edu.renvedex.saa.portal.generic.Portal;
import edu.renvedex.saa.portal.generic.PortalLoad;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FacultyAssignGradesAction extends Action {


	
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		setInitialFormValues(request);
		
		return mapping.findForward("success");
	}

	public void setInitialFormValues(HttpServletRequest request) {
		HttpSession session = request.getSession();
	    ServletContext application = session.getServletContext();
	    
	    // The loader comes from the servlet context attribute loader, and the faculty portal
	    // supplies both the defaultgrade and the gradetypes hashes.
	    PortalLoad pload = (PortalLoad) application.getAttribute("loader");
	    Portal p = pload.getPortal("faculty");
	    
	    CourseData course = (CourseData)request.getAttribute("course");
	    ArrayList grades = (ArrayList)request.getAttribute("grades");
	    
	    if(course == null || grades == null) {
	    	// Clearing the session form keeps an earlier course's entries from being reused.
	    	session.setAttribute("editCourseGradesForm",null);
	    } else {
	    
		    HashMap defaultGrades = p.getHash("defaultgrade");
		    HashMap gradeOptions = p.getHash("gradetypes");
		    ArrayList initialValues = new ArrayList();
		    
		    // build entries of grade;studentId;ucode;term;icode;name;bookdate;index
		    
		    for(int i=0; i<grades.size(); i++) {
		    	
		    	CourseGrade cg = (CourseGrade)grades.get(i);
		    	// Both hashes are keyed by curriculum followed by grade type with no separator;
		    	// for example, curriculum AB and type C give the key ABC. A value that is not an
		    	// ArrayList, including a missing one, leaves the options unset.
		    	Object o = gradeOptions.get(cg.getCurriculum() + cg.getGradeType());
		    	if(o instanceof ArrayList) 
		    		cg.setGradeOptions((ArrayList) o);
		    	
		    	String curric = cg.getCurriculum();
		    	String gradeType = cg.getGradeType();
		    	
		    	String sDefaultGrade = (String)defaultGrades.get(curric + gradeType);
		    	
		    	Student s = cg.getStudent();
		    	// An NR grade gets a DefaultGrade built from the configured default, which is null
		    	// when no key matches. The entry is then written from that object rather than from
		    	// the stored grade.
		    	if("NR".equals(cg.getGrade())) {
		    		DefaultGrade defaultGrade = new DefaultGrade();
		    		defaultGrade.setGrade(sDefaultGrade);
		    		defaultGrade.setCurric(cg.getCurriculum());
		    		defaultGrade.setGradeType(cg.getGradeType());
		    		
		    		cg.setDefaultGrade(defaultGrade);
		    		
		    		String name = s.getLastName() + ',' + s.getFirstName();
		    		// Entry layout is grade;studentId;ucode;term;icode;name;bookdate;index, as
		    		// CourseGradesAction reads it, where name is "Last,First" and index is the
		    		// position in grades, e.g. "A;123;U1;T1;I9;Doe,Jane;20240101;0".
		    		String preselect =  defaultGrade+ ";" + s.getId() + ";" + course.getUcode() + ";" + course.getTerm() + ";" + course.getICode() + ";" + name + ";" + cg.getBookdate() + ";" + i;
		    		initialValues.add(preselect);
		    		
		    	} else {
		    		
		    		// Any other grade is written as it stands, so existing grades are preselected
		    		// unchanged.
		    		sDefaultGrade = cg.getGrade();
		    		String name = s.getLastName() + ',' + s.getFirstName();
		    		String preselect =  sDefaultGrade + ";" + s.getId() + ";" + course.getUcode() + ";" + course.getTerm() + ";" + course.getICode() + ";" + name+ ";" + cg.getBookdate() + ";"  + i;
		    		initialValues.add(preselect);
		    	}
		    } 
		    EditCourseGradesForm ecgf = new EditCourseGradesForm();
		    // The entries keep the order of grades, which matches the trailing index in each
		    // entry.
		    ecgf.setGradeStudentIdentifiers((String[])initialValues.toArray(new String[0]));
		    
		    // set form in session
		    session.setAttribute("editCourseGradesForm",ecgf);
	    }
	    
	}
	
}

/*
 * Drives the faculty select-course page, keeping the chosen term and course in a SelectCourseForm
 * and the loaded data in session attributes. execute resolves the active faculty and lists their
 * terms, then takes one of three paths. A term that differs from lastTerm reloads that term's
 * courses and clears the course. An unchanged term with a course index loads that course's
 * students and grades. With no term, the first listed term is chosen. Afterwards lastTerm is set
 * to the term, which is how the next request tells a term change from a course pick.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Faculty;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.Term;
import edu.renvedex.saa.courses.CourseData;
import edu.renvedex.saa.courses.CourseGrade;
import edu.renvedex.saa.factory.CourseFactory;
import edu.renvedex.saa.factory.CourseGradeFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.FacultyFactory;
import edu.renvedex.saa.factory.TermFacultyFactory;
import edu.renvedex.saa.portal.faculty.TermFaculty;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.portal.struts.forms.SelectCourseForm;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FacultySelectCourseAction extends PortalAction {

	
	/**
	 * Gathers the student of each grade and passes them to Term.loadTerms with one connection and
	 * the ADMIT_TERM value of the currentparams hash; an SQLException is only logged.
	 */
	public void loadTerms(ArrayList grades, HttpServletRequest request) {
		String admitTerm = (String) getHash("currentparams").get("ADMIT_TERM");
		ArrayList students = new ArrayList();
		
		for(int i=0; i<grades.size(); i++) {
	    	CourseGrade cg = (CourseGrade)grades.get(i);
	    	Student s = cg.getStudent();
	    	students.add(s);
	    }
		
		try {
			Connection con = ConnectionFactory.getConnection();
			Term.loadTerms(students, con, admitTerm);
			con.close();
		} catch(SQLException sqle) {
			
			System.err.println("(FacultySelectCourseAction.java) " +sqle.getMessage());
		}
	}
	
	/**
	 * Counts the rows for the term and returns true only when there are at least two; for example,
	 * one row gives false. An SQLException leaves the count at 0, which also gives false.
	 */
	public Boolean isGradingAvailable(String term) {
	
		Connection con = null;
		int count = 0;
		try {
			con = ConnectionFactory.getConnection();
	        PreparedStatement stmt = con.prepareStatement("SELECT count(*) FROM studylst.sl_7799 WHERE term = ?");
	        stmt.setString(1, term);
	        ResultSet rs = stmt.executeQuery();
	        if (rs.next()) {
	            count = rs.getInt(1);
	        } else {
	        	count = 0;
	        }
	        stmt.close();
		} catch(SQLException sqle) {   
		} finally {
			try{
	            if(con!=null && con.isClosed()==false){
	                con.close();
	            }
	        }catch(SQLException sqle2){
	            sqle2.printStackTrace();
	        } 
		}
		
		return new Boolean( count > 1);
		
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		HttpSession session = request.getSession();
		
		CourseFactory factory = (CourseFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CourseFactory");
		
		// The faculty is looked up by login name only while none is in the session, and only a
		// single match is stored; zero or several matches leave it unset.
		if(session.getAttribute("active.faculty") == null) {
			Principal principal = request.getUserPrincipal();
			FacultyFactory ffactory =  (FacultyFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.FacultyFactory");
			
			ArrayList arrFacultyMembers = ffactory.getByUserName(principal.getName());
			
			if(arrFacultyMembers.size() == 1) {
				session.setAttribute("active.faculty",arrFacultyMembers.get(0));
			}
		}
		
		Faculty faculty = (Faculty)session.getAttribute("active.faculty");
		if(faculty == null)
			return mapping.findForward("administration");
		
		TermFacultyFactory termfactory = (TermFacultyFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.TermFacultyFactory");
		
		
		ArrayList terms = termfactory.getByIcode(faculty.getInstructorCode());
		request.setAttribute("terms",terms);
		
		// form2 can be null when no form is bound to this mapping, so the uses below check it
		// first.
		SelectCourseForm form2 = (SelectCourseForm)form;
		
		String forwardName = request.getParameter("forward");
		if(form2 != null) 
			form2.setForward(forwardName);
		
		
		// If there's a term selected in the form, then use it
		if( form2 != null && form2.getTerm() != null ) {
			
			// A term that differs from lastTerm means a new term was chosen, so the course index
			// from the old list no longer applies and is cleared.
			if( form2.getTerm() != null && !form2.getTerm().equals(form2.getLastTerm())) {
				ArrayList courses = null;
				
			    if(form2.getGrade() != null) {
			    	courses = factory.getByInstructorAndTermAndGrade(faculty.getInstructorCode(),form2.getTerm(),form2.getGrade());
			    }
			    
			    session.setAttribute("courseGradingAvailable",isGradingAvailable(form2.getTerm()));
			    
			    courses = factory.getByInstructorAndTerm(faculty.getInstructorCode(),form2.getTerm());
			    session.setAttribute("term_courses", courses);
			    
			    form2.setCourse("");
			    resetCourse(request);
				
			} else if(form2.getCourse() != null && !"".equals(form2.getCourse())) {
				
				ArrayList courses = (ArrayList)session.getAttribute("term_courses");
				try {
					
					String admitTerm = (String) getHash("currentparams").get("ADMIT_TERM");
					request.setAttribute("admissionTerm",admitTerm);
					
					session.setAttribute("courseGradingAvailable",isGradingAvailable(form2.getTerm()));
					
					// The course field holds a position in the term_courses list saved when the
					// term was loaded, so both must come from the same list. A non-numeric value
					// clears the selection.
					int idxCourse = Integer.parseInt(form2.getCourse());
					CourseData course = (CourseData)courses.get(idxCourse);	
					setActiveObject("edu.renvedex.saa.courses.CourseData",course,request);
					request.setAttribute("course",course);
					
					ArrayList students = course.getStudents();
					request.setAttribute("students", students);
					
					ArrayList grades = null;
					
				    // A grade in the form narrows the list to that grade; otherwise all grades of
				    // the course are loaded.
				    if(form2.getGrade() != null) {
				    	grades = CourseGradeFactory.getByInstructorTermCourseAndGrade(course.getICode(), course.getUcode(), course.getTerm(),form2.getGrade());
				    } else {
				    	grades = CourseGradeFactory.getByTermCourse(course.getICode(), course.getTerm(), course.getUcode());
				    }
				    
					request.setAttribute("grades", grades);
					
					loadTerms(grades,request);
					
					// The same grade list is stored under both active.grades and
					// active.course.grades, alongside the students and the course.
					request.getSession().setAttribute("active.students",students);
					request.getSession().setAttribute("active.grades",grades);
					request.getSession().setAttribute("active.course.grades",grades);
					request.getSession().setAttribute("active.course",course);
					
				} catch(NumberFormatException nfe) {
					form2.setCourse("");
					resetCourse(request);
				} 
				
				
			} else {
				form2.setCourse("");
				resetCourse(request);
			}
			
			// Recording the term here lets the next request with the same term take the course
			// branch rather than reload the term.
			form2.setLastTerm(form2.getTerm());
		} else {
			TermFaculty term = null;
			// With no term in the form, the first term from getByIcode is preselected and its
			// courses are loaded with no course chosen. When the faculty has no terms, the course
			// list is cleared as well.
			if(terms.size() > 0) {
				term = (TermFaculty)terms.get(0);
				if(form2 != null) {
					form2.setTerm(term.getTerm());
					form2.setLastTerm(term.getTerm());
				}
			    session.setAttribute("courseGradingAvailable",isGradingAvailable(term.getTerm()));
			    
				ArrayList courses = factory.getByInstructorAndTerm(faculty.getInstructorCode(),term.getTerm());
				session.setAttribute("term_courses", courses);
				
				setActiveObject("edu.renvedex.saa.courses.CourseData",null,request);
				request.setAttribute("course",null);
				request.getSession().setAttribute("active.course",null);
				
			} else { 
				session.setAttribute("term_courses", null); 
				
				setActiveObject("edu.renvedex.saa.courses.CourseData",null,request);
				request.setAttribute("course",null);
				request.getSession().setAttribute("active.course",null);
			}
		
		}
		
		// The pf parameter takes precedence over the forward parameter, and success is the
		// fallback.
		String printerFriendly = request.getParameter("pf");
		
		if(printerFriendly != null)
			return mapping.findForward(("printer-friendly"));
		else if(forwardName != null)
			return mapping.findForward(forwardName);
		else
			return mapping.findForward("success");
	}
	
	/**
	 * Clears the active course from the request, and the active students, grades and course from
	 * the session, so pages don't show data from a previous course.
	 */
	public void resetCourse(HttpServletRequest request) {
		setActiveObject("edu.renvedex.saa.courses.CourseData",null,request);
		request.setAttribute("course",null);
		request.getSession().setAttribute("active.students",null);
		request.getSession().setAttribute("active.grades",null);
		request.getSession().setAttribute("active.course.grades",null);
		request.getSession().setAttribute("active.course",null);
	}
	
}

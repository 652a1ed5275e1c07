/*
 * Builds a subset of students, picked by position from a list held in the session, and publishes
 * it for the next page. The form gives the session key of the full list and the chosen positions
 * as strings. The subset is stored as session "selected.student.subset" and request
 * "student_subset", and "listSource" points later actions at that session key.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.faculty.forms.SelectStudentSetForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectStudentSetAction extends Action {

	public SelectStudentSetAction(){
		super();
	}

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                throws Exception{


    SelectStudentSetForm sssf = (SelectStudentSetForm)form;
    HttpSession session = request.getSession();

    String source = sssf.getSource();
    ArrayList alStudents = (ArrayList)session.getAttribute(source);
    String[] students = sssf.getStudents();
    ArrayList temp = new ArrayList();

    // add selected students to the temp collection
    Student s;
	// With no selection the subset is empty. Each entry must parse as an int index inside the
	// list, and a repeated index adds the same student twice.
	if (students != null){
    for (int i=0; i < students.length; i++){
      s = (Student)alStudents.get(Integer.parseInt(students[i]));
      temp.add(s);
    }
	}
    //add the newly created subset to the scope
    session.setAttribute("selected.student.subset", temp);
    request.setAttribute("student_subset",temp);
    request.setAttribute("listSource","selected.student.subset");

	// A request parameter "action" chooses the forward name in place of "success"; the form is
	// reset first so its selection does not carry into the next use.
	String actionForward = request.getParameter("action");
  	sssf.reset(mapping,request);
	if (actionForward != null){
		return(mapping.findForward(actionForward));
	}
    return(mapping.findForward("success"));
  }

}

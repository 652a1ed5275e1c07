<%@ page import="edu.renvedex.saa.*,java.util.*" %><%@ include file="student.jspf" %>
<%--
  The student's study list of the student data view's term (session active.term): the courses
  filed (StudyListFilter) and dropped (StudyListInactiveFilter), the units against the term's limit
  (MaxUnitsChecker), the schedule of classes of a department by its name (CourseInformation
  matches sname), and a course added from it, refused when it would take the units over the limit
  or when the term's study list is closed (StudyListTableValidation).
--%>
<%
  String term = (String) session.getAttribute("active.term");
  ArrayList enrolled = term == null ? new ArrayList() : student.getTermsByTermcode(term);
  if (enrolled.isEmpty()) {
%><p>You are not enrolled in <%= term %>.</p><%
    return;
  }
  Term t = student.getTerm(term, ((Term) enrolled.get(0)).getCurriculum());
  String curric = t.getCurriculum();
  StudyListTableValidation validation = new StudyListTableValidation();
  validation.setValididateStudyListTable(term);
  ArrayList closed = validation.getValidationTable();
  String department = request.getParameter("department") == null ? "" : request.getParameter("department").trim().toUpperCase();
  String course = request.getParameter("course") == null ? "" : request.getParameter("course").trim();
  String message = null;
  if ("POST".equals(request.getMethod()) && course.length() > 0) {
    CourseInformation info = new CourseInformation();
    info.setCourseInfo(term, department, course);
    ArrayList found = info.getCourseInformation();
    if (!closed.isEmpty()) {
      message = "The study list of " + term + " is closed.";
    } else if (found.isEmpty()) {
      message = "There is no course " + department + " " + course + " in " + term + ".";
    } else {
      CourseInformation c = (CourseInformation) found.get(0);
      MaxUnitsChecker checker = t.reloadMaxUnitChecker();
      checker.setOriginalUnits(checker.getCurrentTotalUnits());
      checker.setUnitsSubmitted(Double.parseDouble(c.getMinimumUnits()));
      if (!t.getTotalUnitsAddedPasses()) {
        message = "Not added: " + department + " " + course + " (" + c.getMinimumUnits() + " units) would take your study list to "
          + (checker.getOriginalUnits() + checker.getUnitsSubmitted()) + " units, over your limit of " + checker.getMaxUnits() + ".";
      } else {
        StudyListCourses add = new StudyListCourses();
        add.setActiveStudyListTable(term);
        add.setTerm(term);
        add.setCurric(curric);
        add.setID(student.getId());
        add.setSsn(student.getSSN());
        add.setLoggedInUser(student.getUserID());
        add.setStatus("A");
        add.setGradeOption(c.getGradeOption());
        add.setInstructionCode(c.getInstructorCode());
        add.setInstructor(c.getInstructorName());
        add.setDepartment(c.getDepartment());
        add.setDepartmentCode(c.getDepartmentCode());
        add.setCourseNumber(c.getCourseNumber());
        add.setCourseTitle(c.getCourseTitle());
        add.setUniqueCourseNumber(c.getUniqueCourseNumber());
        add.setUnits(c.getMinimumUnits());
        add.setMaxUnits(c.getMaximumUnits());
        add.setCourseCode("");
        add.setCourseCode2("");
        add.save();
        message = "Added " + department + " " + course + ".";
      }
    }
  }
  StudyListCourses list = t.getStudyListCourses();
  ArrayList filed = list.getStudyListCourses(new StudyListFilter());
  Collections.sort(filed, new StudyListComparatorNew());
  ArrayList dropped = list.getStudyListCourses(new StudyListInactiveFilter());
  MaxUnitsChecker limit = t.reloadMaxUnitChecker();
%>
<h2>Study list <%= term %>: <%= student.getFirstName() %> <%= student.getLastName() %></h2>
<% if (message != null) { %><p class="message"><%= message %></p><% } %>
<% if (!closed.isEmpty()) { %><p>The study list of <%= term %> is closed.</p><% } %>
<table border="1"><tr><th>Department</th><th>Course</th><th>Title</th><th>Units</th><th>Grade option</th><th>Instructor</th></tr>
<% for (int i = 0; i < filed.size(); i++) { StudyListCourses c = (StudyListCourses) filed.get(i); %>
<tr class="course"><td><%= c.getDepartment() %></td><td><%= c.getCourseNumber() %></td><td><%= c.getCourseTitle() %></td><td><%= c.getUnits() %></td><td><%= c.getGradeOptionName() %></td><td><%= c.getInstructor() %></td></tr>
<% } %>
</table>
<p>Units: <span id="units"><%= limit.getCurrentTotalUnits() %></span> of at most <span id="maxunits"><%= limit.getMaxUnits() %></span>.</p>
<% if (!dropped.isEmpty()) { %>
<p>Dropped:
<% for (int i = 0; i < dropped.size(); i++) { StudyListCourses c = (StudyListCourses) dropped.get(i); %><%= c.getDepartment() %> <%= c.getCourseNumber() %> <% } %></p>
<% } %>

<h3>Schedule of classes</h3>
<form method="get" action="StudyList.do">Department name (e.g. MEDICINE, not the code MED): <input type="text" name="department" value="<%= department %>"> <input type="submit" value="Show courses"></form>
<% if (department.length() > 0) {
     CourseInformation all = new CourseInformation();
     all.setAllCourses(term, department);
     ArrayList courses = all.getAllCourses(); %>
<table border="1"><tr><th>Course</th><th>Title</th><th>Units</th><th>Grade option</th><th>Instructor</th><th></th></tr>
<% for (int i = 0; i < courses.size(); i++) { CourseInformation c = (CourseInformation) courses.get(i); %>
<tr><td><%= c.getDepartmentCode() %> <%= c.getCourseNumber() %></td><td><%= c.getCourseTitle() %></td><td><%= c.getMinimumUnits() %></td><td><%= c.getGradeOptionName() %></td><td><%= c.getInstructorName() %></td>
<td><form method="post" action="StudyList.do"><input type="hidden" name="department" value="<%= department %>"><input type="hidden" name="course" value="<%= c.getCourseNumber() %>"><input type="submit" value="Add"></form></td></tr>
<% } %>
</table>
<% } %>

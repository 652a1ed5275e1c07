<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="edu.renvedex.saa.portal.faculty.forms.EditCourseGradesForm" %>
<%-- the ticked rows and their grades, posted again to be saved --%>
<%
EditCourseGradesForm f = (EditCourseGradesForm) session.getAttribute("editCourseGradesForm");
String[] entries = f.getGradeStudentIdentifiers();
String[] students = f.getStudents();
%>
<p>These grades will be submitted:</p>
<html:form action="/faculty/CourseGrades">
<input type="hidden" name="actionType" value="submit"/>
<table>
<% for (int i = 0; i < entries.length; i++) { String[] t = entries[i].split(";"); %>
<input type="hidden" name="gradeStudentIdentifiers" value="<%= org.apache.struts.util.ResponseUtils.filter(entries[i]) %>"/>
<% for (int s = 0; s < students.length; s++) { if (students[s].equals(t[t.length - 1])) { %>
<input type="hidden" name="students" value="<%= students[s] %>"/>
<tr><td><%= org.apache.struts.util.ResponseUtils.filter(t[5]) %></td><td><%= org.apache.struts.util.ResponseUtils.filter(t[0]) %></td></tr>
<% } } } %>
</table>
<html:submit value="Confirm"/>
</html:form>

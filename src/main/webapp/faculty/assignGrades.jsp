<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="java.util.*,edu.renvedex.saa.courses.CourseGrade,edu.renvedex.saa.portal.faculty.forms.EditCourseGradesForm" %>
<jsp:include page="/faculty/messages.jsp"/>
<%-- one row per student: the grade choices, each "grade;" followed by the rest of the row's entry
     (idnum;ucode;term;icode;name;bookdate;index), and a tick to submit that row --%>
<%
EditCourseGradesForm f = (EditCourseGradesForm) session.getAttribute("editCourseGradesForm");
List grades = (List) request.getAttribute("grades");
String[] entries = f == null ? null : f.getGradeStudentIdentifiers();
%>
<logic:present name="course"><h3><bean:write name="course" property="department"/> <bean:write name="course" property="course"/> <bean:write name="course" property="name"/></h3></logic:present>
<% if (entries != null && grades != null) { %>
<html:form action="/faculty/CourseGrades">
<input type="hidden" name="actionType" value="validateNeeded"/>
<table>
<% for (int i = 0; i < entries.length && i < grades.size(); i++) {
     CourseGrade g = (CourseGrade) grades.get(i);
     String entry = entries[i];
     String current = entry.substring(0, entry.indexOf(';'));
     String rest = entry.substring(entry.indexOf(';'));
     List options = new ArrayList();
     if (g.getGradeOptions() != null) options.addAll(g.getGradeOptions());
     if (!options.contains(current)) options.add(0, current); %>
<tr><td><input type="checkbox" name="students" value="<%= i %>"/></td>
<td><%= org.apache.struts.util.ResponseUtils.filter(g.getStudent().getLastName() + ", " + g.getStudent().getFirstName()) %></td>
<td><select name="gradeStudentIdentifiers"><% for (int o = 0; o < options.size(); o++) { String v = options.get(o) + rest; %><option value="<%= org.apache.struts.util.ResponseUtils.filter(v) %>" <%= v.equals(entry) ? "selected" : "" %>><%= options.get(o) %></option><% } %></select></td></tr>
<% } %>
</table>
<html:submit value="Submit grades"/>
</html:form>
<% } %>

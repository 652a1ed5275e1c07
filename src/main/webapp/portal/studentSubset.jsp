<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.Student" %>
<%-- the students SelectStudentSet.do picked (session "selected.student.subset") --%>
<% List set = (List) session.getAttribute("selected.student.subset"); %>
<h3>Selected students: <%= set == null ? 0 : set.size() %></h3>
<ul>
<% if (set != null) for (int i = 0; i < set.size(); i++) { Student s = (Student) set.get(i); %><li><%= s.getLastName() %>, <%= s.getFirstName() %></li><% } %>
</ul>
<p><a href="SendEmail.do?actionType=new">Send them an e-mail</a></p>

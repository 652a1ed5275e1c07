<%@ page contentType="text/html;charset=ISO-8859-1" import="edu.renvedex.saa.portal.applicant.forms.ExamForm" %>
<%--
  Exam.do: the session's ExamForm, "insert" (a new score of an application: its type and date,
  yyyy-mm-dd) or "update" (score and percentile changed, or the exam deleted).
--%>
<%! static String v(Object o) { return o == null ? "" : org.apache.struts.util.ResponseUtils.filter(o.toString()); } %>
<%
  ExamForm f = (ExamForm) session.getAttribute("examForm");
  boolean insert = "insert".equals(f.getAction());
%>
<h3><%= insert ? "New exam" : v(f.getTypeName()) %></h3>
<form method="post" action="<%= request.getContextPath() %>/applicant/Exam.do">
  <input type="hidden" name="ssn" value="<%= v(f.getSsn()) %>">
  <input type="hidden" name="term" value="<%= v(f.getTerm()) %>">
  <input type="hidden" name="curriculum" value="<%= v(f.getCurriculum()) %>">
  <table>
  <tr><td>Applicant</td><td><%= v(f.getSsn()) %>, <%= v(f.getTerm()) %> <%= v(f.getCurriculum()) %></td></tr>
<% if (insert) { %>
  <tr><td>Exam</td><td><select name="type"><option value="1">GRE Verbal</option><option value="2">GRE Quantitative</option>
    <option value="4">GRE Analytical</option><option value="24">TOEFL</option></select></td></tr>
  <tr><td>Date</td><td><input type="text" name="examDate" value="<%= v(f.getExamDate()) %>"></td></tr>
<% } else { %>
  <input type="hidden" name="type" value="<%= f.getType() %>">
  <input type="hidden" name="sequence" value="<%= f.getSequence() %>">
  <tr><td>Date</td><td><%= v(f.getExamDate()) %></td></tr>
<% } %>
  <tr><td>Score</td><td><input type="text" name="score" value="<%= v(f.getScore()) %>"></td></tr>
  <tr><td>Percentile</td><td><input type="text" name="percentile" value="<%= v(f.getPercentile()) %>"></td></tr>
  </table>
<% if (insert) { %>
  <p><input type="submit" name="submit" value="Insert Exam"></p>
<% } else { %>
  <p><input type="submit" name="submit" value="Update Exam"> <input type="submit" name="submit" value="Delete Exam"></p>
<% } %>
</form>

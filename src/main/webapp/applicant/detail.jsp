<%@ page contentType="text/html;charset=ISO-8859-1" import="java.util.*,edu.renvedex.saa.CommonAddress,edu.renvedex.saa.mail.Mailing,edu.renvedex.saa.portal.applicant.*" %>
<%--
  ApplicantDetail.do: the applicant (request "applicant" and the decoded applicant_* values), the
  applications, exam scores, addresses, prior-degree credentials and mailings. Exams and addresses
  open through EditListItem.do from their session lists (exams_collection, addresses_app_collection).
  The messages the last save left (session "action.results") show first, once.
--%>
<%!
  static String v(Object o) { return o == null ? "" : org.apache.struts.util.ResponseUtils.filter(o.toString()); }
  static List list(Object o) { return o == null ? new ArrayList() : (List) o; }
%>
<%
  Applicant app = (Applicant) request.getAttribute("applicant");
  String ctx = request.getContextPath() + "/applicant/";
  List messages = list(session.getAttribute("action.results"));
  for (int i = 0; i < messages.size(); i++) { %><p class="message"><%= v(messages.get(i)) %></p><% }
  session.removeAttribute("action.results");
  session.removeAttribute("messages");
%>
<h3><%= v(app.getFirstName()) %> <%= v(app.getMiddleName()) %> <%= v(app.getLastName()) %> <%= v(app.getSuffix()) %></h3>
<table>
  <tr><td>SSN</td><td><%= v(app.getIdnum()) %></td></tr>
  <tr><td>Preferred name</td><td><%= v(app.getPreferredName()) %></td></tr>
  <tr><td>Sex</td><td><%= v(request.getAttribute("applicant_sex")) %></td></tr>
  <tr><td>Birth date</td><td><%= v(request.getAttribute("applicant_birthdate")) %></td></tr>
  <tr><td>Birth place</td><td><%= v(request.getAttribute("applicant_birthcity")) %>, <%= v(request.getAttribute("applicant_birthstate")) %></td></tr>
  <tr><td>Citizenship</td><td><%= v(request.getAttribute("applicant_citizenship")) %></td></tr>
  <tr><td>Visa type</td><td><%= v(request.getAttribute("applicant_visatype")) %></td></tr>
  <tr><td>Ethnicity</td><td><%= v(request.getAttribute("applicant_ethnicity")) %></td></tr>
  <tr><td>E-mail</td><td><%= v(app.getEmailAddress()) %></td></tr>
  <tr><td>Student</td><td><%= Boolean.TRUE.equals(request.getAttribute("isStudent")) ? "yes, id " + v(request.getAttribute("IDNUM")) : "no" %></td></tr>
</table>

<h4>Applications</h4>
<table class="list"><tr><th>Term</th><th>Curriculum</th><th>Level</th><th>Degree</th><th>Status</th><th></th></tr>
<% for (Iterator i = list(request.getAttribute("applications")).iterator(); i.hasNext(); ) { ApplicantTerm t = (ApplicantTerm) i.next(); %>
  <tr><td><%= v(t.getTerm()) %></td><td><%= v(t.getCurric()) %> <%= v(t.getCurricName()) %></td><td><%= v(t.getLevelName()) %></td>
  <td><%= v(t.getDegreeName()) %></td><td><%= v(t.getAdmitStatName()) %></td>
  <td><a href="<%= ctx %>Exam.do?actionType=add&amp;ssn=<%= v(app.getIdnum()) %>&amp;term=<%= v(t.getTerm()) %>&amp;curric=<%= v(t.getCurric()) %>">add an exam</a></td></tr>
<% } %>
</table>

<h4>Exams</h4>
<table class="list"><tr><th>Exam</th><th>Term</th><th>Curriculum</th><th>Score</th><th>Percentile</th><th>Date</th><th></th></tr>
<% List exams = list(request.getAttribute("exams"));
   for (int i = 0; i < exams.size(); i++) { Exam e = (Exam) exams.get(i); %>
  <tr><td><%= v(e.getTypeName()) %></td><td><%= v(e.getTerm()) %></td><td><%= v(e.getCurriculum()) %></td><td><%= v(e.getScore()) %></td>
  <td><%= v(e.getPercentile()) %></td><td><%= v(e.getExamDate()) %></td>
  <td><a href="<%= ctx %>EditListItem.do?coll=exams_collection&amp;item=<%= i + 1 %>">edit</a></td></tr>
<% } %>
</table>

<h4>Addresses</h4>
<table class="list"><tr><th>Type</th><th>Address</th><th>Phone</th><th>From</th><th>To</th><th></th></tr>
<% List addresses = list(request.getAttribute("app_addresses"));
   for (int i = 0; i < addresses.size(); i++) { CommonAddress a = (CommonAddress) addresses.get(i); %>
  <tr><td><%= v(a.getType()) %></td>
  <td><%= v(a.getLine1()) %> <%= v(a.getLine2()) %> <%= v(a.getLine3()) %>, <%= v(a.getCity()) %> <%= v(a.getState()) %> <%= v(a.getZip()) %> <%= v(a.getCountry()) %></td>
  <td><%= v(a.getAreaCode()) %> <%= v(a.getPhone()) %></td><td><%= v(a.getStartDate()) %></td><td><%= v(a.getEndDate()) %></td>
  <td><a href="<%= ctx %>EditListItem.do?coll=addresses_app_collection&amp;item=<%= i + 1 %>">edit</a></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>ApplicantAddress.do?actionType=add">add an address</a></p>

<h4>Prior degrees</h4>
<table class="list"><tr><th>Institution</th><th>Degree</th><th>Year</th><th>GPA</th><th>Status</th></tr>
<% for (Iterator i = list(request.getAttribute("credentials")).iterator(); i.hasNext(); ) { ApplicantCredential c = (ApplicantCredential) i.next(); %>
  <tr><td><%= v(c.getInstitutionName()) %></td><td><%= v(c.getDegreeName()) %></td><td><%= v(c.getDegreeYear()) %></td>
  <td><%= c.getGpa() %> (<%= v(c.getGpaSourceName()) %>)</td><td><%= v(c.getStatusName()) %></td></tr>
<% } %>
</table>

<h4>Mailings</h4>
<table class="list"><tr><th>Mailing</th><th>Type</th><th>Created</th><th>Printed</th></tr>
<% for (Iterator i = list(request.getAttribute("mailings")).iterator(); i.hasNext(); ) { Mailing m = (Mailing) i.next(); %>
  <tr><td><%= m.getReportId() %></td><td><%= v(m.getDescription()) %></td><td><%= v(m.getCreated()) %></td><td><%= v(m.getPrinted()) %></td></tr>
<% } %>
</table>

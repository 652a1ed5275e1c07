<%@ page import="edu.renvedex.saa.*,java.util.*" %><%@ include file="student.jspf" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%--
  Student Health Services: whether the student is to fill in the medical history survey and
  has submitted it (HealthSystem, SurveyValidator), the way to the survey, the allergies, problems
  and medications on record (Health* classes), and the appointment and birth control refill
  requests, mailed to Student Health Services (AppointmentRequest.do, RefillRequest.do).
--%>
<%
  String term = (String) session.getAttribute("active.term");
  SurveyValidator survey = student.getSurveyStatus(student.getId());
  String mailHost = application.getInitParameter("mail.host");
  String email = student.getEmailAddress() == null ? "" : student.getEmailAddress();
%>
<h2>Student Health Services: <%= student.getFirstName() %> <%= student.getLastName() %></h2>
<html:errors/>
<h3>Medical history</h3>
<p>Survey required: <span id="eligible"><%= HealthSystem.isSurveyEligible(student.getId(), term) ? "yes" : "no" %></span>.
   Submitted: <span id="completed"><%= HealthSystem.isSurveyCompleted(student.getId()) ? "yes" : "no" %></span>
   (status <%= survey.getFound() %>).</p>
<p><a href="MedicalHistory.do?actionType=load">Fill in your medical history</a></p>

<h3>On record</h3>
<table border="1"><tr><th>Allergy</th><th>Description</th><th>Severity</th><th>Type</th></tr>
<% ArrayList allergies = student.getHealthAllergies(student.getId()).getAllAllergies(student.getId());
   for (int i = 0; allergies != null && i < allergies.size(); i++) { HealthAllergies a = (HealthAllergies) allergies.get(i); %>
<tr><td><%= a.getName() %></td><td><%= a.getDescription() %></td><td><%= a.getSeverity() %></td><td><%= a.getAllergyType() %></td></tr>
<% } %>
</table>
<table border="1"><tr><th>Current problem</th><th>Severity</th><th>Since</th><th>Under a doctor's care</th></tr>
<% ArrayList current = student.getCurrentHealthProblems(student.getId()).getAllCurrentProblems(student.getId());
   for (int i = 0; current != null && i < current.size(); i++) { HealthCurrentProblems p = (HealthCurrentProblems) current.get(i); %>
<tr><td><%= p.getDescription() %></td><td><%= p.getSeverity() %></td><td><%= p.getStartDate() %></td><td><%= p.getDoctorCare() %></td></tr>
<% } %>
</table>
<table border="1"><tr><th>Past problem</th><th>From</th><th>To</th></tr>
<% ArrayList past = student.getPastHealthProblems(student.getId()).getAllPastProblems(student.getId());
   for (int i = 0; past != null && i < past.size(); i++) { HealthPastProblems p = (HealthPastProblems) past.get(i); %>
<tr><td><%= p.getDescription() %></td><td><%= p.getStartDate() %></td><td><%= p.getEndDate() %></td></tr>
<% } %>
</table>
<table border="1"><tr><th>Medication</th><th>Dosage</th><th>Duration</th><th>Since</th></tr>
<% ArrayList medications = student.getHealthMedications(student.getId()).getAllMedications(student.getId());
   for (int i = 0; medications != null && i < medications.size(); i++) { HealthMedications m = (HealthMedications) medications.get(i); %>
<tr><td><%= m.getName() %></td><td><%= m.getDosage() %></td><td><%= m.getDuration() %></td><td><%= m.getStartDate() %></td></tr>
<% } %>
</table>

<h3>Request an appointment</h3>
<form method="post" action="AppointmentRequest.do">
  <input type="hidden" name="actionType" value="send">
  <input type="hidden" name="to" value="studenthealth@localhost">
  <input type="hidden" name="from" value="<%= email %>">
  <input type="hidden" name="subject" value="Appointment request">
  <input type="hidden" name="mailHost" value="<%= mailHost %>">
  <input type="hidden" name="firstName" value="<%= student.getFirstName() %>">
  <input type="hidden" name="lastName" value="<%= student.getLastName() %>">
  <table>
    <tr><td>Date of birth</td><td><input type="text" name="birthDate"></td></tr>
    <tr><td>Phone</td><td><input type="text" name="phone"></td></tr>
    <tr><td>E-mail</td><td><input type="text" name="email" value="<%= email %>"></td></tr>
    <tr><td>Appointment type</td><td><input type="text" name="appointmentType"> other: <input type="text" name="otherAppointmentType"></td></tr>
    <tr><td>Condoms</td><td><input type="checkbox" name="condomCheckbox" value="true"> dozen: <input type="text" name="condomQty" size="3"></td></tr>
    <tr><td>Birth control</td><td><input type="checkbox" name="birthControlCheckbox" value="true"> type: <input type="text" name="birthControlType"> quantity: <input type="text" name="birthControlQty" size="3"></td></tr>
    <tr><td>Location</td><td><input type="text" name="location"></td></tr>
    <tr><td>Provider</td><td><input type="text" name="requestedProvider"></td></tr>
    <tr><td>Date 1</td><td><input type="text" name="date1"> from <input type="text" name="fromTime1" size="5"><input type="text" name="fromTimeOfDay1" size="2"> to <input type="text" name="toTime1" size="5"><input type="text" name="toTimeOfDay1" size="2"></td></tr>
    <tr><td>Date 2</td><td><input type="text" name="date2"> from <input type="text" name="fromTime2" size="5"><input type="text" name="fromTimeOfDay2" size="2"> to <input type="text" name="toTime2" size="5"><input type="text" name="toTimeOfDay2" size="2"></td></tr>
    <tr><td>Date 3</td><td><input type="text" name="date3"> from <input type="text" name="fromTime3" size="5"><input type="text" name="fromTimeOfDay3" size="2"> to <input type="text" name="toTime3" size="5"><input type="text" name="toTimeOfDay3" size="2"></td></tr>
    <tr><td>Comments</td><td><textarea name="comments" rows="4" cols="50"></textarea></td></tr>
    <tr><td></td><td><input type="submit" name="submit" value="Send"></td></tr>
  </table>
</form>

<h3>Request a birth control refill</h3>
<form method="post" action="RefillRequest.do">
  <input type="hidden" name="actionType" value="send">
  <input type="hidden" name="to" value="studenthealth@localhost">
  <input type="hidden" name="from" value="<%= email %>">
  <input type="hidden" name="subject" value="Birth control refill request">
  <input type="hidden" name="mailHost" value="<%= mailHost %>">
  <input type="hidden" name="firstNameBC" value="<%= student.getFirstName() %>">
  <input type="hidden" name="lastNameBC" value="<%= student.getLastName() %>">
  <table>
    <tr><td>Date of birth</td><td><input type="text" name="birthDateBC"></td></tr>
    <tr><td>Phone</td><td><input type="text" name="phoneBC"></td></tr>
    <tr><td>E-mail</td><td><input type="text" name="emailBC" value="<%= email %>"></td></tr>
    <tr><td>Birth control</td><td>type: <input type="text" name="birthControlTypeBC"> refills: <input type="text" name="birthControlQtyBC" size="3"></td></tr>
    <tr><td>Location</td><td><input type="text" name="locationBC"></td></tr>
    <tr><td>Comments</td><td><textarea name="commentsBC" rows="4" cols="50"></textarea></td></tr>
    <tr><td></td><td><input type="submit" name="submit" value="Send"></td></tr>
  </table>
</form>

<%@ page contentType="text/html;charset=ISO-8859-1" import="edu.renvedex.saa.portal.applicant.forms.NewApplicantForm" %>
<%--
  NewApplicant.do in two steps: the SSN ("Initialize Applicant", refused when an applicant has it
  already), then the applicant with the first application, its exam scores (an empty score is not
  saved) and the local and permanent addresses ("Save Applicant"). Posts NewApplicantForm.
--%>
<%!
  static String v(String s) { return s == null ? "" : org.apache.struts.util.ResponseUtils.filter(s); }
  static String field(String label, String name, String value) {
    return "<tr><td>" + label + "</td><td><input type=\"text\" name=\"" + name + "\" value=\"" + v(value) + "\"></td></tr>\n";
  }
%>
<%
  NewApplicantForm f = (NewApplicantForm) request.getAttribute("newApplicantForm");
  if (f == null) f = new NewApplicantForm();
  boolean initialized = "Initialize Applicant".equals(f.getSubmit());
%>
<h3>New applicant</h3>
<form method="post" action="<%= request.getContextPath() %>/applicant/NewApplicant.do">
<% if (!initialized) { %>
  <table><%= field("SSN", "ssn", f.getSsn()) %></table>
  <p><input type="submit" name="submit" value="Initialize Applicant"></p>
<% } else { %>
  <input type="hidden" name="ssn" value="<%= v(f.getSsn()) %>">
  <table>
  <tr><td>SSN</td><td><%= v(f.getSsn()) %></td></tr>
  <%= field("First name", "firstName", f.getFirstName()) %>
  <%= field("Middle name", "middleName", f.getMiddleName()) %>
  <%= field("Last name", "lastName", f.getLastName()) %>
  <%= field("Preferred name", "preferredName", f.getPreferredName()) %>
  <%= field("Suffix", "suffix", f.getSuffix()) %>
  <%= field("Gender (M/F)", "gender", f.getGender()) %>
  <%= field("Birth date (MM/dd/yyyy)", "birthDate", f.getBirthDate()) %>
  <%= field("Birth city", "birthCity", f.getBirthCity()) %>
  <%= field("Birth state", "birthStateState", f.getBirthStateState()) %>
  <%= field("or birth country", "birthStateCountry", f.getBirthStateCountry()) %>
  <%= field("Citizenship", "citizenship", f.getCitizenship()) %>
  <%= field("Visa type", "visaType", f.getVisaType()) %>
  <%= field("Ethnicity", "ethnicity", f.getEthnicity()) %>
  <%= field("E-mail address", "emailAddress", f.getEmailAddress()) %>
  <tr><th colspan="2">Application</th></tr>
  <%= field("Term (e.g. FA27)", "term", f.getTerm()) %>
  <%= field("Curriculum", "curriculum", f.getCurriculum()) %>
  <%= field("Level", "level", f.getLevel()) %>
  <%= field("Degree objective", "degreeObjective", f.getDegreeObjective()) %>
  <%= field("Degree expected (term)", "degreeExpected", f.getDegreeExpected()) %>
  <%= field("Home location: county", "homeLocationCounty", f.getHomeLocationCounty()) %>
  <%= field("or state", "homeLocationState", f.getHomeLocationState()) %>
  <%= field("or country", "homeLocationCountry", f.getHomeLocationCountry()) %>
  <%= field("California resident (Y/N)", "residency", f.getResidency()) %>
  <%= field("Summer (Y/N)", "summerFlag", f.getSummerFlag()) %>
  <%= field("Requested user id", "requestedUserId", f.getRequestedUserId()) %>
  <tr><th colspan="2">Exam scores</th></tr>
  <%= field("GRE verbal", "greVerbal", f.getGreVerbal()) %>
  <%= field("GRE quantitative", "greQuantitative", f.getGreQuantitative()) %>
  <%= field("GRE analytical", "greAnalytical", f.getGreAnalytical()) %>
  <%= field("TOEFL", "toefl", f.getToefl()) %>
<%
  String[][] kinds = {{"local", "Local address"}, {"perm", "Permanent address"}};
  for (int k = 0; k < kinds.length; k++) { String p = kinds[k][0] + "Address"; %>
  <tr><th colspan="2"><%= kinds[k][1] %></th></tr>
  <%= field("Line 1", p + "Line1", null) %>
  <%= field("Line 2", p + "Line2", null) %>
  <%= field("Line 3", p + "Line3", null) %>
  <%= field("City", p + "City", null) %>
  <%= field("State", p + "State", null) %>
  <%= field("Zip", p + "Zip", null) %>
  <%= field("Country", p + "Country", null) %>
  <%= field("Area code", p + "AreaCode", null) %>
  <%= field("Phone", p + "Phone", null) %>
<% } %>
  </table>
  <p><input type="submit" name="submit" value="Save Applicant"></p>
<% } %>
</form>

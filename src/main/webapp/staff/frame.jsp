<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<p><a href="${pageContext.request.contextPath}/staff/StudentSearch.do?action=form">Student search</a> | <a href="${pageContext.request.contextPath}/staff/ViewActiveStudentSet.do">Active set</a> |
<a href="${pageContext.request.contextPath}/staff/Summary.do">Summary</a> | <a href="${pageContext.request.contextPath}/staff/ApplicantSearchForm.do">Applicant search</a> |
<a href="${pageContext.request.contextPath}/staff/Curriculum.do?actionType=view">Curricula</a> | <a href="${pageContext.request.contextPath}/staff/DegreeObjective.do">Degree objectives</a> | <a href="${pageContext.request.contextPath}/staff/Level.do">Levels</a> |
<a href="${pageContext.request.contextPath}/staff/DuplicateAddressReport.do">Duplicate addresses</a> | <a href="${pageContext.request.contextPath}/staff/EmailStatusReport.do">E-mail status</a> |
<a href="${pageContext.request.contextPath}/ResultSetExcel.xls?query=students">Students (Excel)</a></p>
<h2><tiles:getAsString name="title"/></h2>
<logic:notEmpty name="action.results" scope="session">
<ul class="messages"><logic:iterate id="message" name="action.results" scope="session"><li><bean:write name="message"/></li></logic:iterate></ul>
<% ((java.util.List) session.getAttribute("action.results")).clear(); %>
</logic:notEmpty>
<tiles:insert attribute="page"/>

<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- the results the faculty actions collect in the session list "action.results", shown once (the
     list is emptied, not removed: some actions add to it without making it); and form validation errors --%>
<logic:notEmpty name="action.results" scope="session"><ul class="results"><logic:iterate id="m" name="action.results" scope="session"><li><bean:write name="m" filter="false"/></li></logic:iterate></ul><% ((java.util.List) session.getAttribute("action.results")).clear(); %></logic:notEmpty>
<html:errors bundle="faculty"/>

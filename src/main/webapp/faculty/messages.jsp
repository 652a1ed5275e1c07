<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- the results the faculty actions collect in the session, shown once; and form validation errors --%>
<logic:present name="action.results" scope="session"><ul class="results"><logic:iterate id="m" name="action.results" scope="session"><li><bean:write name="m" filter="false"/></li></logic:iterate></ul><% session.removeAttribute("action.results"); session.removeAttribute("messages"); %></logic:present>
<html:errors bundle="faculty"/>

<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="edu.renvedex.saa.factory.*" %>
<jsp:include page="/faculty/messages.jsp"/>
<logic:present name="curriculum.edit.text"><bean:define id="ct" name="curriculum.edit.text" type="java.lang.String"/><p><bean:message bundle="faculty" key="<%= ct %>"/></p></logic:present>
<%-- the legal levels, degree objectives and holds are ticked among all that exist --%>
<%
pageContext.setAttribute("allLevels", ((LevelFactory) FactoryManager.getFactory(LevelFactory.class.getName())).getAll());
pageContext.setAttribute("allObjectives", ((DegreeObjectiveFactory) FactoryManager.getFactory(DegreeObjectiveFactory.class.getName())).getAll());
pageContext.setAttribute("allHolds", ((HoldTypeFactory) FactoryManager.getFactory(HoldTypeFactory.class.getName())).getAll());
String at = (String) request.getAttribute("form.actiontype");
if (at == null) at = "update";
%>
<html:form action="/faculty/Curriculum">
<html:hidden property="type" value="<%= at %>"/>
<table>
<tr><td>Curriculum</td><td><% if ("insert".equals(at)) { %><html:text property="id" size="4"/><% } else { %><bean:write name="editCurriculumForm" property="id"/><html:hidden property="id"/><% } %></td></tr>
<tr><td>School</td><td><html:text property="school" size="2"/></td></tr>
<tr><td>Short name</td><td><html:text property="shortName"/></td></tr>
<tr><td>Middle name</td><td><html:text property="middleName"/></td></tr>
<tr><td>Long name</td><td><html:text property="longName" size="40"/></td></tr>
<tr><td>Degree objective</td><td><html:text property="degreeObjectiveCode" size="4"/></td></tr>
<tr><td>Terms to graduate</td><td><html:text property="gradTerms" size="2"/></td></tr>
<tr><td>Levels</td><td><logic:iterate id="v" name="allLevels"><bean:define id="code" name="v" property="code" type="java.lang.String"/><label><html:multibox property="levels" value="<%= code %>"/> <%= code %></label> </logic:iterate></td></tr>
<tr><td>Degree objectives</td><td><logic:iterate id="v" name="allObjectives"><bean:define id="code" name="v" property="code" type="java.lang.String"/><label><html:multibox property="degreeObjectives" value="<%= code %>"/> <%= code %></label> </logic:iterate></td></tr>
<tr><td>Holds on admission</td><td><logic:iterate id="v" name="allHolds"><bean:define id="code" name="v" property="code" type="java.lang.String"/><label><html:multibox property="admissionHolds" value="<%= code %>"/> <%= code %></label> </logic:iterate></td></tr>
<tr><td>Holds on a new term</td><td><logic:iterate id="v" name="allHolds"><bean:define id="code" name="v" property="code" type="java.lang.String"/><label><html:multibox property="newTermHolds" value="<%= code %>"/> <%= code %></label> </logic:iterate></td></tr>
</table>
<html:submit value="Save"/>
</html:form>

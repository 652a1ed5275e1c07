<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="edu.renvedex.saa.factory.*" %>
<%-- the curriculum's levels, degree objectives and holds are ticked among all that exist --%>
<%
pageContext.setAttribute("allLevels", ((LevelFactory) FactoryManager.getFactory(LevelFactory.class.getName())).getAll());
pageContext.setAttribute("allObjectives", ((DegreeObjectiveFactory) FactoryManager.getFactory(DegreeObjectiveFactory.class.getName())).getAll());
pageContext.setAttribute("allHolds", ((HoldTypeFactory) FactoryManager.getFactory(HoldTypeFactory.class.getName())).getAll());
%>
<html:form action="/staff/Curriculum">
<input type="hidden" name="type" value="${requestScope['form.actiontype']}"/>
Curriculum <html:text property="id" size="4"/> School <html:text property="school" size="4"/> Terms to graduate <html:text property="gradTerms" size="2"/><br/>
Short name <html:text property="shortName"/> Middle name <html:text property="middleName"/> Long name <html:text property="longName" size="40"/><br/>
Degree objective <html:text property="degreeObjectiveCode" size="4"/><br/>
Levels <logic:iterate id="v" name="allLevels"><label><html:multibox property="levels" value="${v.code}"/> ${v.code}</label> </logic:iterate><br/>
Degree objectives <logic:iterate id="v" name="allObjectives"><label><html:multibox property="degreeObjectives" value="${v.code}"/> ${v.code}</label> </logic:iterate><br/>
New-term holds <logic:iterate id="v" name="allHolds"><label><html:multibox property="newTermHolds" value="${v.code}"/> ${v.code}</label> </logic:iterate><br/>
Admission holds <logic:iterate id="v" name="allHolds"><label><html:multibox property="admissionHolds" value="${v.code}"/> ${v.code}</label> </logic:iterate><br/>
<html:submit value="Save"/>
</html:form>

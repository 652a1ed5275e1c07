<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/DegreeObjective">
<input type="hidden" name="actionType" value="insert"/><html:hidden property="type"/>
Code <html:text property="code" size="4"/> Short name <html:text property="shortName"/><br/>
Long name <html:text property="longName" size="40"/><br/>
CARS degree code <html:text property="CARSDegreeCode" size="4"/> Degree name <html:text property="degreeName" size="40"/><br/>
<html:submit property="submit" value="Save Degree"/> <logic:equal name="degreeObjectiveForm" property="type" value="update"><html:submit property="submit" value="Delete Degree"/></logic:equal>
</html:form>

<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/Curriculum">
<input type="hidden" name="type" value="${requestScope['form.actiontype']}"/>
Curriculum <html:text property="id" size="4"/> School <html:text property="school" size="4"/> Terms to graduate <html:text property="gradTerms" size="2"/><br/>
Short name <html:text property="shortName"/> Middle name <html:text property="middleName"/> Long name <html:text property="longName" size="40"/><br/>
Degree objective <html:text property="degreeObjectiveCode" size="4"/><br/>
Levels <logic:notEmpty name="editCurriculumForm" property="levels"><logic:iterate id="v" name="editCurriculumForm" property="levels"><label><html:multibox property="levels" value="${v}"/> ${v}</label> </logic:iterate></logic:notEmpty><br/>
Degree objectives <logic:notEmpty name="editCurriculumForm" property="degreeObjectives"><logic:iterate id="v" name="editCurriculumForm" property="degreeObjectives"><label><html:multibox property="degreeObjectives" value="${v}"/> ${v}</label> </logic:iterate></logic:notEmpty><br/>
New-term holds <logic:notEmpty name="editCurriculumForm" property="newTermHolds"><logic:iterate id="v" name="editCurriculumForm" property="newTermHolds"><label><html:multibox property="newTermHolds" value="${v}"/> ${v}</label> </logic:iterate></logic:notEmpty><br/>
Admission holds <logic:notEmpty name="editCurriculumForm" property="admissionHolds"><logic:iterate id="v" name="editCurriculumForm" property="admissionHolds"><label><html:multibox property="admissionHolds" value="${v}"/> ${v}</label> </logic:iterate></logic:notEmpty><br/>
<html:submit value="Save"/>
</html:form>

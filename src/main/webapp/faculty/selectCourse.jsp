<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<html:form action="/faculty/FacultySelectCourse">
<html:hidden property="lastTerm"/>
Term <html:select property="term"><logic:present name="terms"><html:options collection="terms" property="term" labelProperty="termNameLong"/></logic:present></html:select>
<html:submit value="Show courses"/><br/>
<logic:present name="term_courses" scope="session">
Course <html:select property="course"><option value="">--</option><logic:iterate id="c" name="term_courses" scope="session" indexId="i"><option value="<%= i %>" <%= String.valueOf(i).equals(((edu.renvedex.saa.portal.struts.forms.SelectCourseForm) session.getAttribute("selectCourseForm")).getCourse()) ? "selected" : "" %>><bean:write name="c" property="department"/> <bean:write name="c" property="course"/> <bean:write name="c" property="name"/></option></logic:iterate></html:select>
<html:submit value="Show students"/>
</logic:present>
</html:form>
<logic:present name="course">
<h3><bean:write name="course" property="department"/> <bean:write name="course" property="course"/> <bean:write name="course" property="name"/></h3>
<table>
<logic:present name="grades"><logic:iterate id="g" name="grades">
<tr><td><bean:write name="g" property="student.lastName"/>, <bean:write name="g" property="student.firstName"/></td><td><bean:write name="g" property="gradeTypeName" ignore="true"/></td><td><bean:write name="g" property="grade"/></td></tr>
</logic:iterate></logic:present>
</table>
<html:link page="/faculty/FacultySelectCourse.do?forward=grades">Assign grades</html:link>
<html:link page="/faculty/ViewGradeSheet.do">Grade sheet</html:link>
<html:link page="/faculty/FacultySelectCourse.do?pf=1">Printable roster</html:link>
<html:link page="/faculty/ViewStudentsByCourse.do?forward=messages" paramId="course" paramName="selectCourseForm" paramProperty="course">Students: hold, alert, e-mail</html:link>
</logic:present>
<html:link page="/faculty/FacultyViewMissingGrades.do">Courses with missing grades</html:link>

<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<jsp:include page="/faculty/messages.jsp"/>
<p>No grades were submitted: tick the students whose grades are to be saved.</p>
<html:link page="/faculty/FacultySelectCourse.do?forward=grades">Back to the grades</html:link>

<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/Flag">
<input type="hidden" name="action" value="update"/>
<h3>Benefits</h3>
<logic:iterate id="f" name="activeStudent" property="benefitsInfo.flags"><label><html:multibox property="benefits" value="${f.code}"/> ${f.name}</label><br/></logic:iterate>
<h3>Releases</h3>
<logic:iterate id="f" name="activeStudent" property="releaseInfo.flags"><label><html:multibox property="releases" value="${f.name}"/> ${f.description}</label><br/></logic:iterate>
<h3>Disabilities</h3>
<logic:iterate id="f" name="activeStudent" property="disabilitiesInfo.flags"><label><html:multibox property="disabilities" value="${f.name}"/> ${f.description}</label><br/></logic:iterate>
<html:submit value="Save"/>
</html:form>

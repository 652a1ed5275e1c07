<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/StudentSearch">
<input type="hidden" name="action" value="search"/>
First name <html:text property="firstName"/> Last name <html:text property="lastName"/><br/>
SSN <html:text property="SSN"/> User id <html:text property="userID"/> E-mail <html:text property="email"/><br/>
<p>Combine with sets:</p>
<logic:iterate id="set" name="privateSets"><label><input type="checkbox" name="savedSets" value="${set.owner}.${set.name}"/> ${set.name}</label> <label><input type="checkbox" name="removeSets" value="${set.owner}.${set.name}"/> (remove)</label><br/></logic:iterate>
<logic:iterate id="set" name="publicSets"><label><input type="checkbox" name="savedSets" value="${set.owner}.${set.name}"/> ${set.name} (public)</label> <label><input type="checkbox" name="removeSets" value="${set.owner}.${set.name}"/> (remove)</label><br/></logic:iterate>
Save the result as set <html:text property="setName"/><br/>
<html:submit value="Search"/>
</html:form>

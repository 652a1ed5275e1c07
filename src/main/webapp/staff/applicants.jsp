<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<table border="1"><tr><logic:iterate id="col" name="selectorconfig" property="columns"><th>${col.title}</th></logic:iterate></tr>
<logic:iterate id="el" name="selectorconfig" property="elements">
<tr><logic:iterate id="col" name="selectorconfig" property="columns"><td><bean:write name="el" property="${col.property}" ignore="true"/></td></logic:iterate></tr>
</logic:iterate></table>

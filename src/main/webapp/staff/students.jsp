<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<logic:present name="selectorconfig"><logic:notEmpty name="selectorconfig" property="elements">
<form method="post" action="SelectSubset.do">
<input type="hidden" name="source" value="${selectorconfig.source}"/>
<input type="hidden" name="target" value="${selectorconfig.target}"/>
<input type="hidden" name="target-guid" value="${selectorconfig.guid}"/>
<table border="1"><tr><th></th><logic:iterate id="col" name="selectorconfig" property="columns"><th>${col.title}</th></logic:iterate><th></th></tr>
<logic:iterate id="el" name="selectorconfig" property="elements" indexId="i">
<tr><td><input type="checkbox" name="selection${i + 1}"/></td>
<logic:iterate id="col" name="selectorconfig" property="columns"><td><bean:write name="el" property="${col.property}"/></td></logic:iterate>
<td><a href="EditListItem.do?coll=${selectorconfig.key}&amp;item=${i + 1}">open</a></td></tr>
</logic:iterate></table>
<select name="action"><logic:iterate id="ba" name="selectorconfig" property="actions"><option value="${ba.action}">${ba.name}</option></logic:iterate></select>
<input type="submit" value="Go"/>
</form>
</logic:notEmpty></logic:present>

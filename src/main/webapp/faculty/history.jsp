<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="java.util.*,edu.renvedex.saa.HistoryItem,edu.renvedex.saa.factory.*,edu.renvedex.saa.portal.faculty.forms.HistoryItemForm" %>
<jsp:include page="/faculty/messages.jsp"/>
<%-- the kinds of change the student's history holds, to choose from --%>
<%
HistoryItemForm hf = (HistoryItemForm) session.getAttribute("historyItemForm");
Set kinds = new TreeSet();
if (hf != null) {
    List all = ((HistoryItemFactory) FactoryManager.getFactory(HistoryItemFactory.class.getName())).getByStudent(hf.getIdnum());
    for (int i = 0; i < all.size(); i++) {
        String d = ((HistoryItem) all.get(i)).getColumnDescription();
        if (d != null) kinds.add(d.trim());
    }
}
pageContext.setAttribute("kinds", kinds);
%>
<html:form action="/faculty/HistoryItem">
<input type="hidden" name="actionType" value="viewbystudent"/>
<html:hidden property="idnum"/>
<logic:iterate id="k" name="kinds" type="java.lang.String"><label><html:multibox property="columns" value="<%= k %>"/> <%= org.apache.struts.util.ResponseUtils.filter(k) %></label> </logic:iterate>
<html:submit value="Show"/>
</html:form>
<table>
<logic:present name="history_items"><logic:iterate id="h" name="history_items">
<tr><td><bean:write name="h" property="createDate"/></td><td><bean:write name="h" property="columnDescription"/></td><td><bean:write name="h" property="oldValue" ignore="true"/></td><td><bean:write name="h" property="newValue" ignore="true"/></td><td><bean:write name="h" property="operator" ignore="true"/></td></tr>
</logic:iterate></logic:present>
</table>

<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%-- the outcome of QueueMailing.do: the definition's "message" --%>
<h3>Mail queue</h3>
<p><tiles:getAsString name="message" ignore="true"/></p>
<p><a href="Mailing.do?actionType=list">Mailings</a></p>

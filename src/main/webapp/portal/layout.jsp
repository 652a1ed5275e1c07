<%@ page contentType="text/html;charset=ISO-8859-1" import="edu.renvedex.saa.portal.generic.IMode,edu.renvedex.saa.portal.generic.renderers.NavigationRenderer" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%--
  The portal page: the navigation header of the session's active mode (its tabs, drawn for the
  user's roles), the screen ("body"), and the mode's footer, which closes the page. Links and
  images on every portal page are relative to the context root (base href), as the navigation's
  own links (Navigate.do, site/tabs/...) are.
--%>
<%
  IMode mode = (IMode) session.getAttribute("active.mode");
  NavigationRenderer nav = (mode == null) ? null : mode.getNavigationRenderer();
%>
<html>
<head><base href="<%= request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/" %>"><title><tiles:getAsString name="title"/></title><link rel="stylesheet" href="site/portal.css"></head>
<body>
<%= nav == null ? "" : nav.getHeader(request, response) %>
<tiles:insert attribute="body"/>
<%= nav == null ? "</body></html>" : nav.getFooter(request, response) %>

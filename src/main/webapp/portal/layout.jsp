<%@ page contentType="text/html;charset=ISO-8859-1" import="edu.renvedex.saa.portal.generic.IMode,edu.renvedex.saa.portal.generic.renderers.NavigationRenderer,org.apache.struts.tiles.ComponentContext" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%--
  The portal page: the navigation header of the session's active mode (its tabs, drawn for the
  user's roles), the screen ("body"), and the mode's footer, which closes the page. The
  navigation's links and images (Navigate.do, site/tabs/...) are relative to the context root,
  so they are made absolute here for screens of the area folders (/staff/..., /faculty/...).
  A body page is included within the page's own definition, so that it reads the definition's
  other attributes (a title, a message, a nested "page"); tiles:insert would give it none.
--%>
<%
  IMode mode = (IMode) session.getAttribute("active.mode");
  NavigationRenderer nav = (mode == null) ? null : mode.getNavigationRenderer();
  String root = request.getContextPath() + "/";
  String header = nav == null ? "" : nav.getHeader(request, response).replaceAll("(href|src|background)='(?!/|http)", "$1='" + root);
  Object body = ComponentContext.getContext(request).getAttribute("body");
  String bodyPage = body == null ? null : body.toString();
%>
<html>
<head><title><tiles:getAsString name="title"/></title><link rel="stylesheet" href="<%= root %>site/portal.css"></head>
<body>
<%= header %>
<% if (bodyPage != null && bodyPage.startsWith("/")) { %><jsp:include page="<%= bodyPage %>"/><% } else { %><tiles:insert attribute="body"/><% } %>
<%= nav == null ? "</body></html>" : nav.getFooter(request, response) %>

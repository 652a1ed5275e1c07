<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %><%-- the financials page (a tile of tiles-defs-financials.xml) that
     the report mapping includes --%><tiles:insert definition='<%= request.getParameter("tile") %>' flush="false"/>

<%-- the value mapping of valuemaps.jsp saved (MapSaver), which goes on to GenerateApplications --%><% edu.renvedex.saa.admissions.MapSaver.processValues(request, response); %>

<%-- the settings could not be read (SpecifySettingsServlet) --%>
<html><head><title>Admissions spreadsheet loader</title></head><body>
<p>The curricula and terms could not be read from the database. <a href="Settings">Try again</a>.</p>
</body></html>

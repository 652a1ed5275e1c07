<%@ page import="edu.renvedex.saa.report.CourseRosterHTMLGenerator" %>
<%-- The course roster cascade: a term, then its subjects, a subject's courses, a course's instructors.
     The selects (CourseRosterHTMLGenerator) call the functions below as they change, which ask
     getCourseRosterHTML.do for the selects of the choices so far and put them in place. --%>
<script type="text/javascript">
function rosterValue(name) { var s = document.getElementsByName(name); return s.length ? encodeURIComponent(s[0].value) : ''; }
function rosterLoad(url) {
  var x = new XMLHttpRequest();
  x.onreadystatechange = function() { if (x.readyState == 4 && x.status == 200) document.getElementById('courseRoster').innerHTML = x.responseText; };
  x.open('GET', url, true);
  x.send(null);
}
function updateTermSelection(url) { rosterLoad(url); }
function updateDeptSelection(url) { rosterLoad(url + '&Term=' + rosterValue('Term')); }
function updateCourseSelection(url) { rosterLoad(url + '&Term=' + rosterValue('Term') + '&Subject=' + rosterValue('Subject')); }
function updateInstructorSelection(url) { rosterLoad(url + '&Term=' + rosterValue('Term') + '&Subject=' + rosterValue('Subject') + '&Course=' + rosterValue('Course')); }
</script>
<h3>Course</h3>
<div id="courseRoster"><%= CourseRosterHTMLGenerator.getHTMLContent(request) %></div>

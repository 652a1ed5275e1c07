package edu.renvedex.saa.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.WebHarness;
import edu.renvedex.sis.session.CrystalRequest;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.jsoup.nodes.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports jobs as a logged-in staff member does them, from Reports > Report console
 * through the pages that struts-config-reports.xml joins (their tags those of sis-tags.tld), against
 * the SIS stand-in; and the rules of ReportQueryBuilder and its builders the report console rests on.
 */
public class ReportsTest {
    static WebHarness harness;
    WebHarness.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        // The databases are emptied before the server starts, so it comes up on blank tables.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (harness != null) {
            harness.stop();
        }
    }

    /**
     * Twelve students booked in ANAT 100 in FA26 (the current term) with two instructors, one in
     * BIOC 200, one in ANAT 100 in SU26; all in curriculum 2201 in FA26 but the twelfth.
     */
    @Before
    public void login() throws Exception {
        // Reset before every test so folders and saved or published reports from one test never
        // reach the next. The seed rows are inserted afresh each time.
        stubs.db.Databases.reset();
        // SYSTEM_RANGE(1, 12) yields X = 1..12. LPAD pads the last names to two digits
        // (Student01..Student12), so sorting them as text matches sorting by number.
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname) SELECT X, 'S', 'Student' || LPAD(X, 2, '0') FROM SYSTEM_RANGE(1, 12)");
        // Students 1 to 6 get instructor SMITH and 7 to 12 get JONES, so the course step of the
        // cascade offers two instructors.
        sis("INSERT INTO studylst.sl_7799 (idnum, term, curric, sname, course, name, iname, booked)"
            + " SELECT X, 'FA26', '2201', 'ANAT', '100', 'Gross anatomy', CASE WHEN X < 7 THEN 'SMITH' ELSE 'JONES' END, 'A' FROM SYSTEM_RANGE(1, 12)");
        // Student 1's BIOC row gives FA26 a second subject. Student 2's SU26 row is the only
        // enrolment in the previous term.
        sis("INSERT INTO studylst.sl_7799 (idnum, term, curric, sname, course, name, iname, booked) VALUES"
            + " (1, 'FA26', '2201', 'BIOC', '200', 'Biochemistry', 'LEE', 'A'), (2, 'SU26', '2201', 'ANAT', '100', 'Gross anatomy', 'SMITH', 'A')");
        sis("INSERT INTO ucsfreg.user (usernum, userid, idnum) SELECT X, 'student' || X, X FROM SYSTEM_RANGE(1, 12)");
        // Student 12 alone is in curriculum 2202. That is why a roster filtered on 2201 counts 11
        // rows while one with no curriculum filter gives all 12.
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric) SELECT X, 'FA26', CASE WHEN X = 12 THEN '2202' ELSE '2201' END FROM SYSTEM_RANGE(1, 12)");
        staff = harness.login("saastaff", "saastaff");
    }

    /**
     * Each call opens and closes its own connection. executeUpdate takes only statements that
     * return no rows.
     */
    static void sis(String sql) throws Exception {
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        try {
            Statement st = con.createStatement();
            st.executeUpdate(sql);
            st.close();
        } finally {
            con.close();
        }
    }

    /** Reports > Report console. */
    WebHarness.Page console() throws Exception {
        return staff.get("/Navigate.do").follow("tab=Reports").follow("Report console");
    }

    /** The working report's rows on the page shown last, in the order the query numbered them (rownum). */
    String names(String property) {
        // The list is copied before sorting so the report's own list keeps its order. Sorting by
        // rownum gives the order the query produced, whatever order the list holds.
        List<Object> numbered = new java.util.ArrayList<Object>(((GeneralReport) staff.sessionAttribute(GeneralReport.REPORT_KEY)).getList());
        numbered.sort(java.util.Comparator.comparingLong(r -> ((Number) ((DynaBean) r).get("rownum")).longValue()));
        StringBuilder sb = new StringBuilder();
        for (Object row : numbered) {
            // Values are joined by single spaces with no leading space. A null value prints as
            // "null".
            sb.append(sb.length() > 0 ? " " : "").append(((DynaBean) row).get(property));
        }
        return sb.toString();
    }

    /** The criteria page and then the columns page submitted as they are filled. */
    static WebHarness.Page run(WebHarness.Page criteria) throws Exception {
        // Both forms go as filled, so a reopened saved report runs with its stored criteria and
        // columns.
        return criteria.submit("form[name=criteria]").submit("form:has(input[value=display])");
    }

    /** The course roster run from the console for the term and ANAT, the columns page submitted with the given fields. */
    WebHarness.Page roster(String term, Object... columns) throws Exception {
        return console().follow("Course roster").submit("form[name=criteria]", "Term", term, "Subject", "ANAT").submit("form:has(input[value=display])", columns);
    }

    static List<?> list(WebHarness.Page page, String attribute) {
        return (List<?>) page.request.get(attribute);
    }

    /** A report chosen, criteria set, two columns and a sort chosen, the results paged; saved in a folder, published, deleted. */
    @Test
    public void reportRunPagedSavedPublishedAndDeleted() throws Exception {
        WebHarness.Page console = console().submit("form:has(input[value=createFolder])", "folderName", "Rosters");
        assertEquals("Course roster", ((AbstractReport) list(console, "reports").get(0)).getReportName());
        ReportFolder folder = (ReportFolder) list(console, "myFolders").get(0);
        console = console.submit("form:has(input[value=renameFolder])", "folderName", "My rosters");

        WebHarness.Page criteria = console.follow("Course roster");
        assertEquals(Arrays.asList("courserosters", "curriculumAndSchool"), criteria.request.get("pages"));
        // the term is required: without it the criteria pages come back
        criteria = criteria.submit("form[name=criteria]", "Term", " ");
        assertTrue(criteria.body, criteria.body.contains("Choose every required criterion."));
        // The blank Course adds no filter, and curriculum 2201 leaves out student 12.
        WebHarness.Page columns = criteria.submit("form[name=criteria]", "Term", "CURRENTTERM", "Subject", "ANAT", "Course", " ", "curricula", "2201");
        assertTrue(columns.body, columns.body.contains("Run the report"));
        assertTrue(columns.request.get("allColumns").toString(), list(columns, "allColumns").contains("Last Name"));

        // shown: Student Id, then Last Name; sorted by Last Name descending
        WebHarness.Page results = columns.submit("form:has(input[value=display])", "show", "Last Name", "show", "Student Id",
            "order.Student Id", "1", "order.Last Name", "2", "sort1", "Last Name", "dir1", "DESC");
        assertEquals("Student Id Last Name", results.doc().select("table#row th").text());
        assertEquals("[Student Id, idnum] [Last Name, lastname]",
            list(results, "columns").stream().map(c -> Arrays.toString((String[]) c)).collect(java.util.stream.Collectors.joining(" ")));
        GeneralReport report = (GeneralReport) staff.sessionAttribute(GeneralReport.REPORT_KEY);
        // student 12 is in another curriculum
        assertEquals(11, report.getFullListSize());
        // Ten rows per page: descending by last name, students 11 down to 2 fill the first page
        // and student 1 is alone on the next.
        assertEquals("Student11 Student10 Student09 Student08 Student07 Student06 Student05 Student04 Student03 Student02", names("lastname"));
        results = results.follow("Next");
        assertEquals("Student01", names("lastname"));
        // a column header clicked: sorted by it
        results = results.follow("Student Id");
        assertTrue(names("idnum"), names("idnum").startsWith("1 2 3 4 "));

        console = results.submit("form:has(input[value=save])", "name", "Anatomy FA26", "description", "Anatomy roster",
            "folderId", String.valueOf(folder.getFolderId()));
        assertEquals("Report saved.", console.doc().select("p.message").text());
        assertEquals("My rosters", ((ReportFolder) list(console, "myFolders").get(0)).getFolderName());
        SavedReport mine = (SavedReport) list(console, "myReports").get(0);
        assertEquals("Anatomy FA26", mine.getSavedName());
        assertEquals(folder.getFolderId(), mine.getFolderId());
        // the folder deleted, its report moved out of it
        console = console.submit("form:has(input[value=deleteFolder])", "reports", "move");
        assertTrue(list(console, "myFolders").isEmpty());
        assertEquals(SavedReport.NO_FOLDER_ID, ((SavedReport) list(console, "myReports").get(0)).getFolderId());

        // published: everyone's, no longer the user's own
        console = run(console.follow("Anatomy FA26")).submit("form:has(input[value=publish])");
        assertEquals("Report published.", console.doc().select("p.message").text());
        assertTrue(list(console, "myReports").isEmpty());
        SavedReport published = (SavedReport) list(console, "publicReports").get(0);

        // opened afresh: its criteria, columns and sort come back
        criteria = console.follow("Course roster").follow("Back to the reports").follow("Anatomy FA26");
        ReportState state = (ReportState) staff.sessionAttribute("reportState");
        assertEquals("ANAT", state.getCriteria("Subject")[0]);
        assertTrue(state.displayColumn("Last Name"));
        assertEquals("DESC", state.sortColumnDirection("Last Name"));
        run(criteria);
        assertEquals(11, ((GeneralReport) staff.sessionAttribute(GeneralReport.REPORT_KEY)).getFullListSize());

        // no page links the deletion of a published report
        console = staff.get("/reports/Report.do?action=delete&reportId=1&savedId=" + published.getSavedId());
        assertEquals("Report deleted.", console.doc().select("p.message").text());
        assertTrue(list(console, "publicReports").isEmpty());
    }

    /** The roster cascade answers a term's subjects, a subject's courses, a course's instructors, as the criteria page's selects ask it. */
    @Test
    public void courseRosterCascade() throws Exception {
        WebHarness.Page roster = choose(console().follow("Course roster"), "Term", "updateTermSelection", "Term=CURRENTTERM");
        assertTrue(roster.body, roster.body.contains("<option value=\"CURRENTTERM\" selected>Current Term (FA26)</option>"));
        assertTrue(roster.body, roster.body.contains("<option value=\"ANAT\">ANAT</option><option value=\"BIOC\">BIOC</option>"));
        // No subject is chosen yet, so no course select is rendered.
        assertFalse(roster.body, roster.body.contains("name='Course'"));

        roster = choose(roster, "Subject", "updateDeptSelection", "Term=CURRENTTERM&Subject=ANAT");
        assertTrue(roster.body, roster.body.contains("<option value=\"ANAT\" selected>ANAT</option>"));
        assertTrue(roster.body, roster.body.contains("<select name='Course'"));
        assertTrue(roster.body, roster.body.contains("<option value=\"100\">100</option></select>"));

        roster = choose(roster, "Course", "updateCourseSelection", "Term=CURRENTTERM&Subject=ANAT&Course=100");
        assertTrue(roster.body, roster.body.contains("<option value=\"JONES\">JONES</option><option value=\"SMITH\">SMITH</option></select>"));

        // the criteria saved are the starting point of the cascade when the report is opened again
        roster("PREVIOUSTERM", "show", "Last Name").submit("form:has(input[value=save])", "name", "Anatomy SU26");
        String html = console().follow("Anatomy SU26").body;
        assertTrue(html, html.contains("<option value=\"PREVIOUSTERM\" selected>Previous Term (SU26)</option>"));
        assertTrue(html, html.contains("<option value=\"ANAT\" selected>ANAT</option></select>"));
    }

    /** The roster's selects as a select's onChange script asks for them (the script's function, the query it makes). */
    WebHarness.Page choose(WebHarness.Page page, String select, String function, String query) throws Exception {
        // The function name and URL start are checked so a change to the onChange script fails
        // here.
        String script = page.doc().selectFirst("select[name=" + select + "]").attr("onchange");
        assertTrue(script, script.startsWith(function + "('getCourseRosterHTML.do?"));
        return staff.get("/reports/getCourseRosterHTML.do?" + query);
    }

    /** The results page's Crystal links (the tags of sis-tags.tld) hand the report off, one followed to the stand-in page. */
    @Test
    public void crystalLinksHandOffTheReport() throws Exception {
        WebHarness.Page results = roster("FA26", "show", "Last Name");
        Element link = results.doc().selectFirst("a:contains(Course roster (Crystal))");
        HashMap<?, ?> requests = (HashMap<?, ?>) staff.sessionAttribute("reportrequests");
        // The greedy ".*id=" keeps only what follows the last "id=". The next check confirms the
        // whole href has that exact form.
        String id = link.attr("href").replaceAll(".*id=", "");
        assertEquals("/crystalsession.jsp?id=" + id, link.attr("href"));
        assertEquals("_blank", link.attr("target"));
        CrystalRequest stored = (CrystalRequest) requests.get(id);
        assertEquals("courseroster", stored.getReportID());
        // The parameter string is compared whole, so its key order is part of what is checked.
        assertEquals("CURRICULA=none&SUBJECT=ANAT&TERM=FA26", stored.getParamString());

        // Each of the page's two Crystal links stores its own request in this session map.
        assertEquals(2, requests.size());
        String href = results.link("Course roster (Crystal, portal session)");
        assertTrue(href, href.startsWith("/CrystalReport.do?id="));
        WebHarness.Page handoff = staff.fetch(href);
        // The hand-off answers with a redirect. Its location is checked first and only then
        // followed.
        assertTrue(String.valueOf(handoff.location), handoff.location.startsWith("/crystal/report?sessionhandoff="));
        String page = staff.get(handoff.location).body;
        assertTrue(page, page.contains("<span id=\"report\">courseroster</span>"));
        // The page escapes the ampersands of the parameter string.
        assertTrue(page, page.contains("<span id=\"params\">CURRICULA=none&amp;SUBJECT=ANAT&amp;TERM=FA26</span>"));
    }

    /** The export links above the results table go to the console's action, the CSV one gives the rows. */
    @Test
    public void exportLinkAboveTheResultsGivesCsv() throws Exception {
        WebHarness.Page results = roster("CURRENTTERM", "show", "COURSE", "show", "Last Name", "order.COURSE", "1", "order.Last Name", "2", "sort1", "Last Name");
        // absUrl resolves the link against the page. The scheme and host are then cut off because
        // the harness takes a path.
        String csv = results.doc().select("div.exportlinks").first().selectFirst("a:contains(CSV)").absUrl("href").replaceFirst("^http://[^/]+", "");
        assertTrue(csv, csv.startsWith("/reports/Report.do?"));
        WebHarness.Page export = staff.get(csv);
        assertEquals(200, export.status);
        assertTrue(export.contentType, export.contentType.startsWith("text/csv"));
        assertTrue(export.body, export.body.contains("100,Student01"));
    }

    /** The export links of the results' second page give every row of the report, in the order the page shows; a header sort holds on the next page. */
    @Test
    public void exportFromSecondPageGivesEveryRow() throws Exception {
        WebHarness.Page second = roster("CURRENTTERM", "show", "Last Name", "sort1", "Last Name", "dir1", "DESC").follow("Next");
        // Twelve names, not eleven, because roster() sets only Term and Subject. They run
        // descending from Student12 to Student01.
        String[] rows = new String[12];
        for (int i = 0; i < 12; i++) {
            rows[i] = String.format("Student%02d", 12 - i);
        }
        String down = String.join(" ", rows);
        // There are two CSV links, and each gives every row in the page's order, not just the
        // second page's two rows.
        assertEquals(down + "\n" + down + "\n", csv(second));
        // The header clicked (ascending), the next page and every export link keep that sort
        java.util.Collections.reverse(Arrays.asList(rows));
        String up = String.join(" ", rows);
        // The header click sorts ascending, so the second page holds students 11 and 12.
        WebHarness.Page next = second.follow("Last Name").follow("Next");
        assertEquals("Student11 Student12", names("lastname"));
        assertEquals(up + "\n" + up + "\n", csv(next));
    }

    /** What each CSV export link of the page gives, a line each. */
    String csv(WebHarness.Page page) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Element link : page.doc().select("a:contains(CSV)")) {
            // Runs of whitespace, line breaks included, collapse to single spaces so each export
            // compares as one line.
            sb.append(staff.get(link.absUrl("href").replaceFirst("^http://[^/]+", "")).body.trim().replaceAll("\\s+", " ")).append('\n');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- rules of the query builders

    /** A state for report 1 (the course roster) whose user is a regular one. */
    static ReportState state() {
        ReportState state = new ReportState();
        state.setReportId(1);
        return state;
    }

    /** The term keywords become the terms, quotes are doubled, blanks trimmed. */
    @Test
    public void valuesAreQuotedWithTermsResolved() {
        assertEquals("'SU26', 'FA26', 'WI27', 'O''Neil'", ReportQueryBuilder.getValueList(
            new String[] {"PREVIOUSTERM", "CURRENTTERM", "NEXTTERM", " O'Neil "}, true));
        assertEquals("FA26", ReportQueryBuilder.getValueSingle("CURRENTTERM", false));
    }

    /** Columns are selected and sorted by their view names in the order chosen, not by display name. */
    @Test
    public void displayNamesBecomeViewColumnsInTheirOrder() {
        ReportHandler handler = new ReportHandler();
        ReportState state = state();
        state.setDisplayColumn("Last Name", "true", "2", "Last Name");
        state.setDisplayColumn("COURSE", "true", "1", "COURSE");
        state.setDisplayColumn("Student Id", "false", "3", "Student Id");
        state.setSortColumn("Student Id", "true", "2", "DESC");
        state.setSortColumn("COURSE", "true", "1", "ASC");
        state.setCriteria("Term", "CURRENTTERM");
        // The hidden Student Id still sorts, as IDNUM. The string is compared exactly, including
        // the two spaces before FROM and no space before ORDER BY.
        assertEquals("SELECT COURSE, LASTNAME  FROM REPORTS.VCOURSEROSTER WHERE TERM = 'FA26'ORDER BY COURSE ASC, IDNUM DESC ",
            ReportQueryBuilder.getSqlQuery(handler, state));
        // a required criterion missing: no query
        state.clearCriteria("Term");
        // A missing required criterion gives an empty string, not null.
        assertEquals("", ReportQueryBuilder.getSqlQuery(handler, state));
        // a single-select criterion with two values is not a complete set either
        state.setCriteria("Term", new String[] {"FA26", "SU26"});
        assertFalse(handler.hasAllRequiredReportParams(state));
    }

    /** The idnum query: criteria in the idnum part narrow the students, "none" and unselected add nothing. */
    @Test
    public void idnumQueryHoldsOnlyChosenCriteria() {
        ReportHandler handler = new ReportHandler();
        ReportState state = state();
        state.setCriteria("curricula", new String[] {"none"});
        state.setCriteria("Term", "FA26");
        // The curriculum "none" adds nothing and the term is not in the idnum part, so there is no
        // idnum query.
        assertNull(ReportQueryBuilder.buildIdnumQuery(handler, state));
        assertEquals("WHERE TERM = 'FA26'", ReportQueryBuilder.getWherePart(handler, state));

        state.setCriteria("curricula", new String[] {"2201", "2202"});
        state.setCriteria("holdcodes", new String[] {"nohold"});
        String idnums = ReportQueryBuilder.buildIdnumQuery(handler, state);
        assertTrue(idnums, idnums.contains("reginfo.tsttercur.curric IN ('2201', '2202')"));
        // "nohold" keeps only students with no unreleased hold.
        assertTrue(idnums, idnums.contains("reginfo.ttranhold.idnum not in (select idnum from reginfo.ttranhold where released_by='')"));
        // the term is not part of the idnum query of this report (use_in_idnum_query_part 0)
        assertFalse(idnums, idnums.contains("tsttercur.term"));
        assertEquals("WHERE TERM = 'FA26' AND IDNUM IN (" + idnums + ") ", ReportQueryBuilder.getWherePart(handler, state));

        // With "any" chosen, the REG code is ignored and any unreleased hold matches.
        state.setCriteria("holdcodes", new String[] {"REG", "any"});
        idnums = ReportQueryBuilder.buildIdnumQuery(handler, state);
        assertTrue(idnums, idnums.endsWith("reginfo.ttranhold.released_by=''"));
        assertFalse(idnums, idnums.contains("'REG'"));
    }

    /** Without the idnum query every criterion is a column, a blank selection is none. */
    @Test
    public void criteriaWithoutIdnumAreColumnLists() {
        ReportHandler handler = new ReportHandler();
        ReportState state = state();
        state.setCriteria("Curric", new String[] {"2201", "2202"});
        state.setCriteria("Level", " ");
        // The blank Level adds no condition. The trailing spaces belong to the exact string
        // compared.
        assertEquals("WHERE CURRIC IN ('2201', '2202')   ", new GenericQueryBuilder().getWherePartWithoutIdnum(handler, state));
        state.clearCriteria("Curric");
        // With no criterion left holding a value, no bare WHERE is produced.
        assertEquals("", new GenericQueryBuilder().getWherePartWithoutIdnum(handler, state));
    }

    /** The grade builder ORs the grades with the transcript codes; the generic one ANDs its filters. */
    @Test
    public void gradesAndTranscriptCodesAreEitherOr() {
        HashMap<String, ReportParam> params = new HashMap<String, ReportParam>();
        params.put("GRADES", param("GRADES", "GRADE", false));
        params.put("TRANSCRIPTCODES", param("TRANSCRIPTCODES", "CODE1", false));
        params.put("TERM", param("TERM", "TERM", true));
        ReportState state = new ReportState();
        state.setCriteria("GRADES", new String[] {"A", "B"});
        state.setCriteria("TRANSCRIPTCODES", new String[] {"I"});
        state.setCriteria("TERM", "FA26");
        // Grades and transcript codes form one OR group, and a code may match in code1 or code2.
        // TERM is not part of this clause.
        assertEquals("(GRADE in ('A', 'B') OR (code1 in ('I') OR code2 in ('I')))",
            new GradeRelatedQueryBuilder().getQueryClause(null, state, params));
        String generic = new GenericQueryBuilder().getQueryClause(null, state, params);
        assertTrue(generic, generic.contains("GRADE in ('A', 'B')"));
        assertTrue(generic, generic.contains("TERM = 'FA26'"));
        // Three conditions joined by AND: grades, transcript codes and term.
        assertEquals(3, generic.split(" AND ").length);
    }

    static ReportParam param(String criteria, String column, boolean single) {
        ReportParam p = new ReportParam();
        p.setCriteria(criteria);
        p.setDBColName(column);
        p.setSingleValue(single);
        return p;
    }
}

package edu.renvedex.saa.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.portal.faculty.WebApp;
import edu.renvedex.sis.session.CrystalRequest;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports jobs (I1-I3) as a logged-in staff member does them, through the actions as
 * struts-config-reports.xml joins them and the tags as sis-tags.tld names them, against the SIS
 * stand-in; and the rules of ReportQueryBuilder and its builders the report console rests on.
 */
public class ReportsTest {
    static WebApp app;
    WebApp.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        stubs.db.Jndi.bindDatabases();
        stubs.db.Databases.reset();
        app = new WebApp();
    }

    @AfterClass
    public static void stop() {
        app.stop();
    }

    /**
     * Twelve students booked in ANAT 100 in FA26 (the current term) with two instructors, one in
     * BIOC 200, one in ANAT 100 in SU26; all in curriculum 2201 in FA26 but the twelfth.
     */
    @Before
    public void login() throws Exception {
        stubs.db.Databases.reset();
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname) SELECT X, 'S', 'Student' || LPAD(X, 2, '0') FROM SYSTEM_RANGE(1, 12)");
        sis("INSERT INTO studylst.sl_7799 (idnum, term, curric, sname, course, name, iname, booked)"
            + " SELECT X, 'FA26', '2201', 'ANAT', '100', 'Gross anatomy', CASE WHEN X < 7 THEN 'SMITH' ELSE 'JONES' END, 'A' FROM SYSTEM_RANGE(1, 12)");
        sis("INSERT INTO studylst.sl_7799 (idnum, term, curric, sname, course, name, iname, booked) VALUES"
            + " (1, 'FA26', '2201', 'BIOC', '200', 'Biochemistry', 'LEE', 'A'), (2, 'SU26', '2201', 'ANAT', '100', 'Gross anatomy', 'SMITH', 'A')");
        sis("INSERT INTO ucsfreg.user (usernum, userid, idnum) SELECT X, 'student' || X, X FROM SYSTEM_RANGE(1, 12)");
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric) SELECT X, 'FA26', CASE WHEN X = 12 THEN '2202' ELSE '2201' END FROM SYSTEM_RANGE(1, 12)");
        staff = app.login("saastaff", "STAFF");
    }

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

    /** The property of the rows of a page, in the order the query numbered them (rownum). */
    static String names(List<?> rows, String property) {
        List<Object> numbered = new java.util.ArrayList<Object>(rows);
        numbered.sort(java.util.Comparator.comparingLong(r -> ((Number) ((DynaBean) r).get("rownum")).longValue()));
        StringBuilder sb = new StringBuilder();
        for (Object row : numbered) {
            sb.append(sb.length() > 0 ? " " : "").append(((DynaBean) row).get(property));
        }
        return sb.toString();
    }

    /** I1: a report chosen, criteria set, two columns and a sort chosen, the results paged; saved in a folder, published, deleted. */
    @Test
    public void reportRunPagedSavedPublishedAndDeleted() throws Exception {
        WebApp.Page console = staff.get("/reports/Report.do");
        assertEquals("/reports/console.jsp", console.body);
        assertEquals("Course roster", ((AbstractReport) ((List<?>) console.attributes.get("reports")).get(0)).getReportName());

        WebApp.Page criteria = staff.get("/reports/Report.do?action=choose&reportId=1");
        assertEquals("/reports/criteria.jsp", criteria.body);
        assertEquals(Arrays.asList("courserosters", "curriculumAndSchool"), criteria.attributes.get("pages"));
        // the term is required: without it the criteria pages come back
        assertEquals("/reports/criteria.jsp", staff.post("/reports/Report.do", "action", "criteria", "Term", " ").body);
        WebApp.Page columns = staff.post("/reports/Report.do", "action", "criteria", "Term", "CURRENTTERM", "Subject", "ANAT",
            "Course", " ", "curricula", "2201");
        assertEquals("/reports/columns.jsp", columns.body);
        assertTrue(columns.attributes.get("allColumns").toString(), ((List<?>) columns.attributes.get("allColumns")).contains("Last Name"));

        // shown: Student Id, then Last Name; sorted by Last Name descending
        WebApp.Page results = staff.post("/reports/Report.do", "action", "display", "show", "Last Name", "show", "Student Id",
            "order.Student Id", "1", "order.Last Name", "2", "sort1", "Last Name", "dir1", "DESC");
        assertEquals("/reports/results.jsp", results.body);
        assertEquals("[Student Id, idnum] [Last Name, lastname]", columnList((List<?>) results.attributes.get("columns")));
        GeneralReport report = (GeneralReport) staff.session(GeneralReport.REPORT_KEY);
        // student 12 is in another curriculum
        assertEquals(11, report.getFullListSize());
        assertEquals("Student11 Student10 Student09 Student08 Student07 Student06 Student05 Student04 Student03 Student02",
            names(report.getList(), "lastname"));
        staff.get("/reports/Report.do?action=run&page=2");
        assertEquals("Student01", names(((GeneralReport) staff.session(GeneralReport.REPORT_KEY)).getList(), "lastname"));
        // a column header clicked: sorted by it
        staff.get("/reports/Report.do?action=run&page=1&sort=idnum&dir=asc");
        assertTrue(names(((GeneralReport) staff.session(GeneralReport.REPORT_KEY)).getList(), "idnum").startsWith("1 2 3 4 "));

        staff.post("/reports/Report.do", "action", "createFolder", "folderName", "Rosters");
        ReportFolder folder = (ReportFolder) ((List<?>) staff.get("/reports/Report.do").attributes.get("myFolders")).get(0);
        staff.post("/reports/Report.do", "action", "renameFolder", "folderId", String.valueOf(folder.getFolderId()), "folderName", "My rosters");
        console = staff.post("/reports/Report.do", "action", "save", "name", "Anatomy FA26", "description", "Anatomy roster",
            "folderId", String.valueOf(folder.getFolderId()));
        assertEquals("Report saved.", console.attributes.get("message"));
        assertEquals("My rosters", ((ReportFolder) ((List<?>) console.attributes.get("myFolders")).get(0)).getFolderName());
        SavedReport mine = (SavedReport) ((List<?>) console.attributes.get("myReports")).get(0);
        assertEquals("Anatomy FA26", mine.getSavedName());
        assertEquals(folder.getFolderId(), mine.getFolderId());
        // the folder deleted, its report moved out of it
        console = staff.post("/reports/Report.do", "action", "deleteFolder", "folderId", String.valueOf(folder.getFolderId()), "reports", "move");
        assertTrue(((List<?>) console.attributes.get("myFolders")).isEmpty());
        assertEquals(SavedReport.NO_FOLDER_ID, ((SavedReport) ((List<?>) console.attributes.get("myReports")).get(0)).getFolderId());

        // published: everyone's, no longer the user's own
        console = staff.post("/reports/Report.do", "action", "publish");
        assertEquals("Report published.", console.attributes.get("message"));
        assertTrue(((List<?>) console.attributes.get("myReports")).isEmpty());
        SavedReport published = (SavedReport) ((List<?>) console.attributes.get("publicReports")).get(0);

        // opened afresh: its criteria, columns and sort come back
        staff.get("/reports/Report.do?action=choose&reportId=1");
        staff.get("/reports/Report.do?action=open&reportId=1&savedId=" + published.getSavedId());
        ReportState state = (ReportState) staff.session("reportState");
        assertEquals("ANAT", state.getCriteria("Subject")[0]);
        assertTrue(state.displayColumn("Last Name"));
        assertEquals("DESC", state.sortColumnDirection("Last Name"));
        results = staff.get("/reports/Report.do?action=run");
        assertEquals(11, ((GeneralReport) staff.session(GeneralReport.REPORT_KEY)).getFullListSize());

        console = staff.get("/reports/Report.do?action=delete&reportId=1&savedId=" + published.getSavedId());
        assertEquals("Report deleted.", console.attributes.get("message"));
        assertTrue(((List<?>) console.attributes.get("publicReports")).isEmpty());
    }

    static String columnList(List<?> columns) {
        StringBuilder sb = new StringBuilder();
        for (Object c : columns) {
            sb.append(sb.length() > 0 ? " " : "").append(Arrays.toString((String[]) c));
        }
        return sb.toString();
    }

    /** I2: the roster cascade answers a term's subjects, a subject's courses, a course's instructors. */
    @Test
    public void courseRosterCascade() throws Exception {
        staff.get("/reports/Report.do?action=choose&reportId=1");
        String html = (String) staff.get("/reports/getCourseRosterHTML.do?Term=CURRENTTERM").attributes.get("courseRosterHTML");
        assertTrue(html, html.contains("<option value=\"CURRENTTERM\" selected>Current Term (FA26)</option>"));
        assertTrue(html, html.contains("<option value=\"ANAT\">ANAT</option><option value=\"BIOC\">BIOC</option>"));
        assertFalse(html, html.contains("name='Course'"));

        html = (String) staff.get("/reports/getCourseRosterHTML.do?Term=CURRENTTERM&Subject=ANAT").attributes.get("courseRosterHTML");
        assertTrue(html, html.contains("<option value=\"ANAT\" selected>ANAT</option>"));
        assertTrue(html, html.contains("<select name='Course'"));
        assertTrue(html, html.contains("<option value=\"100\">100</option></select>"));

        html = (String) staff.get("/reports/getCourseRosterHTML.do?Term=CURRENTTERM&Subject=ANAT&Course=100").attributes.get("courseRosterHTML");
        assertTrue(html, html.contains("<option value=\"JONES\">JONES</option><option value=\"SMITH\">SMITH</option></select>"));

        // the criteria posted are the starting point of the cascade when the page is shown again
        staff.post("/reports/Report.do", "action", "criteria", "Term", "PREVIOUSTERM", "Subject", "ANAT");
        html = (String) staff.get("/reports/getCourseRosterHTML.do").attributes.get("courseRosterHTML");
        assertTrue(html, html.contains("<option value=\"PREVIOUSTERM\" selected>Previous Term (SU26)</option>"));
        assertTrue(html, html.contains("<option value=\"ANAT\" selected>ANAT</option></select>"));
    }

    /** I3: Crystal links made by the tags of sis-tags.tld, one followed to the stand-in page. */
    @Test
    public void crystalLinksHandOffTheReport() throws Exception {
        TagRun tags = new TagRun(staff);
        String link = tags.crystal("courseroster", "Print the roster", "_blank", "TERM=FA26&SUBJECT=ANAT");
        HashMap<?, ?> requests = (HashMap<?, ?>) staff.session("reportrequests");
        String id = link.replaceAll(".*id=([^']*)'.*", "$1");
        assertEquals("<a href='/crystalsession.jsp?id=" + id + "'target='_blank'>Print the roster</a>", link);
        CrystalRequest stored = (CrystalRequest) requests.get(id);
        assertEquals("courseroster", stored.getReportID());
        assertEquals("TERM=FA26&SUBJECT=ANAT", stored.getParamString());

        link = tags.crystal2("courseroster", "Print it", "TERM=FA26");
        assertEquals(2, requests.size());
        String href = link.replaceAll(".*href='([^']*)'.*", "$1");
        assertTrue(href, href.startsWith("/CrystalReport.do?id="));
        WebApp.Page handoff = staff.get(href);
        assertTrue(String.valueOf(handoff.redirect), handoff.redirect.startsWith("/crystal/report?sessionhandoff="));
        String page = tags.standIn(handoff.redirect);
        assertTrue(page, page.contains("<span id=\"report\">courseroster</span>"));
        assertTrue(page, page.contains("<span id=\"params\">TERM=FA26</span>"));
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
        assertEquals("SELECT COURSE, LASTNAME  FROM REPORTS.VCOURSEROSTER WHERE TERM = 'FA26'ORDER BY COURSE ASC, IDNUM DESC ",
            ReportQueryBuilder.getSqlQuery(handler, state));
        // a required criterion missing: no query
        state.clearCriteria("Term");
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
        assertNull(ReportQueryBuilder.buildIdnumQuery(handler, state));
        assertEquals("WHERE TERM = 'FA26'", ReportQueryBuilder.getWherePart(handler, state));

        state.setCriteria("curricula", new String[] {"2201", "2202"});
        state.setCriteria("holdcodes", new String[] {"nohold"});
        String idnums = ReportQueryBuilder.buildIdnumQuery(handler, state);
        assertTrue(idnums, idnums.contains("reginfo.tsttercur.curric IN ('2201', '2202')"));
        assertTrue(idnums, idnums.contains("reginfo.ttranhold.idnum not in (select idnum from reginfo.ttranhold where released_by='')"));
        // the term is not part of the idnum query of this report (use_in_idnum_query_part 0)
        assertFalse(idnums, idnums.contains("tsttercur.term"));
        assertEquals("WHERE TERM = 'FA26' AND IDNUM IN (" + idnums + ") ", ReportQueryBuilder.getWherePart(handler, state));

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
        assertEquals("WHERE CURRIC IN ('2201', '2202')   ", new GenericQueryBuilder().getWherePartWithoutIdnum(handler, state));
        state.clearCriteria("Curric");
        assertEquals("WHERE ", new GenericQueryBuilder().getWherePartWithoutIdnum(handler, state));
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
        assertEquals("(GRADE in ('A', 'B') OR (code1 in ('I') OR code2 in ('I')))",
            new GradeRelatedQueryBuilder().getQueryClause(null, state, params));
        String generic = new GenericQueryBuilder().getQueryClause(null, state, params);
        assertTrue(generic, generic.contains("GRADE in ('A', 'B')"));
        assertTrue(generic, generic.contains("TERM = 'FA26'"));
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

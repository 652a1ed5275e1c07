/*
 * Drives the admissions loader end to end through a logged-in staff browser. A spreadsheet written
 * once per class is uploaded for term FA27 and curriculum 2201, its columns and values are mapped,
 * and applications are generated. Each test then checks request and session attributes, the
 * rendered pages and the database rows, which are read back as text through rows(). The database
 * is reset before every test, so mappings saved in one test are gone in the next. Within a test,
 * later pages are reached only by submitting forms from the page upload() returns.
 */
package edu.renvedex.saa.admissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.WebHarness;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.jsoup.nodes.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The admissions spreadsheet loader (/loader/), driven through its pages from the settings
 * page on, on the SIS stand-in.
 */
public class LoaderTest {
    /**
     * As a ClassRule, the folder outlives every test in the class, so the spreadsheet written in
     * start() stays available to all of them.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    /**
     * Started once, after the spreadsheet is written, and shared by every test.
     */
    static WebHarness harness;
    static File sheet;
    /**
     * A fresh login for each test, made in reset() after the database has been reset.
     */
    WebHarness.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        sheet = dir.newFile("applicants.xls");
        WritableWorkbook wb = Workbook.createWorkbook(sheet);
        WritableSheet s = wb.createSheet("applicants", 0);
        // The first row is the header the mapping page offers as columns. Lovelace's dashed SSN is
        // stored as 123456789, and Hopper's five-digit 12345 is the row generation refuses. The
        // last two rows leave out the Visa cell.
        String[][] rows = {
            {"SSN", "Last", "First", "Birth Date", "Gender", "Street", "City", "State", "Zip", "Visa"},
            {"123-45-6789", "Lovelace", "Ada", "12/10/1990", "female", "1 Main St", "San Francisco", "CA", "94143", "F-1"},
            {"12345", "Hopper", "Grace", "12/09/1991", "F", "3 Oak St", "Fresno", "CA", "93701"},
            {"987654321", "Turing", "Alan", "06/23/1992", "M", "2 Elm St", "Oakland", "CA", "94612"},
        };
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // Label takes the column before the row, so rows[r][c] lands at spreadsheet row r,
                // column c; every cell is text, dates and zips included.
                s.addCell(new Label(c, r, rows[r][c]));
            }
        }
        // Nothing reaches the file until write(); close() then releases the workbook.
        wb.write();
        wb.close();
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // harness is still null if start() failed before the harness was assigned.
        if (harness != null) {
            harness.stop();
        }
    }

    @Before
    public void reset() throws Exception {
        stubs.db.Databases.reset();
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        // Curriculum 2201 gets eight terms and no summer before each test; the generated rows
        // asserted below are checked with these values in place.
        con.createStatement().executeUpdate("UPDATE portal.curricterms SET terms = 8 WHERE curric = '2201'");
        con.createStatement().executeUpdate("UPDATE admit.tcurricinfo SET summerflag = 'N' WHERE curric = '2201'");
        con.close();
        // The login follows the reset, so each test starts with a new session and no saved
        // mappings.
        staff = harness.login("saastaff", "saastaff");
    }

    /** Upload for FA27 and 2201 (dates MM/dd/yyyy): the mapping page, with the mapping last saved for 2201. */
    WebHarness.Page upload() throws Exception {
        // curric and initcurric are both 2201, so the next page loads the mappings last saved for
        // 2201; the file parameter sends the spreadsheet as the upload.
        WebHarness.Page p = staff.get("/loader/Settings").submit("form[action=FileUpload]",
            "term", "FA27", "curric", "2201", "initcurric", "2201", "dateformat", "4", "file", sheet);
        // The ten columns come from the header row; data rows with only nine cells do not lower
        // the count.
        assertTrue(p.body, p.body.contains("Term FA27, curriculum 2201: 10 columns found."));
        p = p.submit("form[action=LoadMappings]");
        assertTrue(p.body, p.body.contains("Choose the column of each field"));
        return p;
    }

    /** The mapping page saved (savemappings.jsp) with these columns, the other fields as shown. */
    static WebHarness.Page saveMapping(WebHarness.Page fieldmaps, String... fields) throws Exception {
        // The strings are name/value pairs that override the form's fields. Called with none, the
        // form goes as shown, which keeps a reloaded mapping. The cast spreads the array as
        // varargs instead of passing it as one argument.
        return fieldmaps.submit("form[action=savemappings.jsp]", (Object[]) fields);
    }

    /** The value mappings page's form submitted: the applications generated. */
    static WebHarness.Page generate(WebHarness.Page valuemaps) throws Exception {
        WebHarness.Page p = valuemaps.submit("form");
        assertTrue(p.body, p.body.contains("applications loaded"));
        return p;
    }

    /** The target chosen for a value on the value mappings page (its select follows the value's hidden field). */
    static Element target(WebHarness.Page valuemaps, String value) {
        // The adjacent-sibling selector finds the select placed right after the value's hidden
        // input; it returns null if the page does not show the value.
        return valuemaps.doc().selectFirst("input[type=hidden][value=\"" + value + "\"] + select");
    }

    /** On a fresh database (the shipped rows only) the settings page offers curriculum 2201. */
    @Test
    public void freshDatabaseOffersCurriculum() throws Exception {
        WebHarness.Page p = staff.get("/loader/Settings");
        assertTrue(p.body, p.body.contains("Upload applicants"));
        // The curricula list holds SelectOption objects; the first one offered must be 2201.
        assertEquals("2201", ((SelectOption) ((List) p.request.get("curricula")).get(0)).getValue());
        assertTrue(((List) p.request.get("terms")).size() > 0);
        assertEquals("(2201) School of Medicine, MD Program", p.doc().select("select[name=curric] option[value=2201]").text());
        assertEquals("(2201) School of Medicine, MD Program", p.doc().select("select[name=initcurric] option[value=2201]").text());
    }

    @Test
    public void twoApplicationsGenerated() throws Exception {
        WebHarness.Page p = upload();
        // Columns are listed in header order, so a column's position here is the input index used
        // below.
        assertEquals("[SSN, Last, First, Birth Date, Gender, Street, City, State, Zip, Visa]",
            ((DataFileInfoJXL) staff.sessionAttribute("dataFileInfo")).getColumns().toString());
        // nothing saved yet for 2201; the last name is mandatory
        p = saveMapping(p, "ssn", "SSN", "firstname", "First", "lastname", "none");
        assertTrue(p.body, p.body.contains("Choose the column of each field"));
        p = saveMapping(p, "ssn", "SSN", "lastname", "Last", "firstname", "First", "birthdate", "Birth Date", "gender", "Gender",
            "cstreet1", "Street", "ccity", "City", "cstate", "State", "czip", "Zip");
        assertTrue(p.body, p.body.contains("Generate the applications"));

        // the next upload comes with that mapping, shown selected on the mapping page
        p = upload();
        TreeMap fields = (TreeMap) staff.sessionAttribute("tmFields");
        MappedField city = (MappedField) fields.get("ccity");
        assertEquals("City", city.getInputFieldName());
        // Input indexes are zero-based: City is the seventh header, so its index is 6. An unmapped
        // field such as middlename has -1.
        assertEquals(6, city.getInputIndex());
        assertEquals(-1, ((MappedField) fields.get("middlename")).getInputIndex());
        assertEquals("City", p.doc().selectFirst("select[name=ccity] option[selected]").val());

        // Saving with no overrides keeps the mapping reloaded for 2201.
        p = generate(saveMapping(p));
        assertEquals(2, ((List) p.request.get("serializeSuccesses")).size());
        // Three data rows: two serialized, and one failure, Hopper's short SSN.
        assertEquals(1, p.request.get("numFailures"));
        // Lovelace's 12/10/1990, read as MM/dd/yyyy, is stored as 19901210, and her dashes are
        // dropped from the SSN.
        assertEquals("[[123456789, Lovelace, Ada, 19901210, F, FA27, 2201, 15, MD, 01, FA29, 1 Main St, San Francisco, CA, 94143, LOC, A],"
            + " [987654321, Turing, Alan, 19920623, M, FA27, 2201, 15, MD, 01, FA29, 2 Elm St, Oakland, CA, 94612, LOC, A]]",
            rows("SELECT s.idnum, s.lastname, s.firstname, s.birthdt, s.sex, a.qrtr_applied_for, a.curric, a.admission_status,"
                + " a.degobj, a.level, a.degree_expected, d.line1, d.city, d.state, d.zip, d.type, d.status"
                + " FROM admit.tstudent s JOIN admit.admit_application a ON a.idnum = s.idnum"
                + " JOIN ucsfsis.applicant_addresses b ON b.idnum = s.idnum JOIN ucsfsis.addresses d ON d.addressid = b.addressid"
                + " ORDER BY s.idnum"));
    }

    @Test
    public void badSsnReturnedInRejectsFile() throws Exception {
        // Birth date, gender and zip are left unmapped; the SSN check alone refuses Hopper.
        WebHarness.Page results = generate(saveMapping(upload(), "ssn", "SSN", "lastname", "Last", "firstname", "First",
            "cstreet1", "Street", "ccity", "City", "cstate", "State"));

        // the rejects file the results page links: the header and the refused row, moved one column on for the reasons
        Sheet rejects = Workbook.getWorkbook(new ByteArrayInputStream(results.follow("The refused rows").bytes)).getSheet(0);
        assertEquals(2, rejects.getRows());
        assertEquals("SSN", rejects.getCell(1, 0).getContents());
        // A reasons column is inserted at column 0, so the original SSN, Last and First values sit
        // in columns 1 to 3.
        assertEquals("12345 Hopper Grace", rejects.getCell(1, 1).getContents() + " " + rejects.getCell(2, 1).getContents()
            + " " + rejects.getCell(3, 1).getContents());
        assertTrue(rejects.getCell(0, 1).getContents(), rejects.getCell(0, 1).getContents().contains("social security number must be 9 characters"));
        // The refused row leaves no student and no application behind.
        assertEquals("[[0, 0]]", rows("SELECT (SELECT COUNT(*) FROM admit.tstudent WHERE lastname = 'Hopper'),"
            + " (SELECT COUNT(*) FROM admit.admit_application WHERE idnum = '12345')"));
    }

    /** The refused rows' spreadsheet, stored among the public pages, is not named after the session. */
    @Test
    public void rejectsFileNotNamedAfterTheSession() throws Exception {
        WebHarness.Page results = generate(saveMapping(upload(), "ssn", "SSN", "lastname", "Last", "firstname", "First",
            "cstreet1", "Street", "ccity", "City", "cstate", "State"));
        String link = results.link("The refused rows");
        // The link must not contain the session id.
        assertFalse(link, link.contains(staff.session().getId()));
    }

    /** The target chosen for each value is loaded and saved, and comes chosen on the next upload. */
    @Test
    public void valueMappingsChosenAndReloaded() throws Exception {
        String[] columns = {"ssn", "SSN", "lastname", "Last", "firstname", "First", "gender", "Gender", "visa", "Visa",
            "cstreet1", "Street", "ccity", "City", "cstate", "State"};
        WebHarness.Page p = saveMapping(upload(), columns);
        // female has no saved target yet, so nothing is selected, while F-1 already comes with F1.
        assertEquals("", target(p, "female").select("option[selected]").val());
        assertEquals("F1", target(p, "F-1").select("option[selected]").val());
        // The choice is made in the page's document, so generate() submits F for female.
        target(p, "female").select("option[value=F]").attr("selected", "selected");
        assertTrue(generate(p).body.contains("2 applications loaded"));
        assertEquals("[[F, F1]]", rows("SELECT sex, visatype FROM admit.tstudent WHERE lastname = 'Lovelace'"));
        // Each chosen value is saved in admit.valuemap under its field.
        assertEquals("[[gender, female, F], [visa, F-1, F1]]",
            rows("SELECT field, key, val FROM admit.valuemap WHERE key IN ('female', 'F-1') ORDER BY field"));

        // A second upload with the same columns reaches the value mappings page with the saved
        // targets selected.
        p = saveMapping(upload());
        assertEquals("F", target(p, "female").select("option[selected]").val());
        assertEquals("F1", target(p, "F-1").select("option[selected]").val());
    }

    /** A reloaded applicant whose application is past "Not Admitted" is refused, and keeps the addresses it had. */
    @Test
    public void refusedReloadLeavesAddressesAsTheyWere() throws Exception {
        String[] columns = {"ssn", "SSN", "lastname", "Last", "firstname", "First",
            "cstreet1", "Street", "ccity", "City", "cstate", "State", "czip", "Zip"};
        generate(saveMapping(upload(), columns));
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        // Status 20 moves Lovelace's application past the status a reload may replace.
        con.createStatement().executeUpdate("UPDATE admit.admit_application SET admission_status = '20' WHERE idnum = '123456789'");
        con.close();
        String addresses = "SELECT d.addressid, d.line1, d.status, d.start, d.end FROM ucsfsis.applicant_addresses b"
            + " JOIN ucsfsis.addresses d ON d.addressid = b.addressid WHERE b.idnum = '123456789' ORDER BY d.addressid";
        // The addresses are captured as text, with ids and dates, to compare after the reload.
        String before = rows(addresses);

        WebHarness.Page p = generate(saveMapping(upload(), columns));
        // The refused reload is reported as a serialize failure carrying the Lovelace record.
        assertEquals("Lovelace", ((Record) ((List) p.request.get("serializeFailures")).get(0)).get("lastname"));
        assertEquals(before, rows(addresses));
    }

    /**
     * Renders every row as a list of its column values in column order, so the result reads like
     * [[a, b], [c, d]]. An empty result gives [], and SQL NULL gives null.
     */
    static String rows(String sql) throws Exception {
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            List<List<String>> rows = new ArrayList<List<String>>();
            while (rs.next()) {
                List<String> row = new ArrayList<String>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row);
            }
            return rows.toString();
        } finally {
            // The connection is closed even when the query or an assertion fails.
            con.close();
        }
    }
}

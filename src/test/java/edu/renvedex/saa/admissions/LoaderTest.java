package edu.renvedex.saa.admissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Job J1, the admissions spreadsheet loader, through its servlets as web.xml joins them
 * (the JSP savemappings.jsp calls MapSaver, as here), on the SIS stand-in.
 */
public class LoaderTest {
    @Rule
    public Timeout timeout = Timeout.seconds(120);
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    LoaderWeb web;
    File sheet;

    @Before
    public void start() throws Exception {
        stubs.db.Jndi.bindDatabases();
        stubs.db.Databases.reset();
        sis("UPDATE admit.curricinfo SET dxterms = '8', summerflag = 'N' WHERE curric = '2201'",
            // the settings page offers the curricula with applications of the last ten years
            "INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric, admission_status) VALUES ('900000001', 'FA26', '2201', '22')");
        File uploads = dir.newFolder("uploads");
        web = new LoaderWeb(dir.newFolder("webapp"), "upload-path", uploads.getPath(), "repository-path", uploads.getPath());
        sheet = new File(dir.getRoot(), "applicants.xls");
        WritableWorkbook wb = Workbook.createWorkbook(sheet);
        WritableSheet s = wb.createSheet("applicants", 0);
        String[][] rows = {
            {"SSN", "Last", "First", "Birth Date", "Gender", "Street", "City", "State", "Zip"},
            {"123-45-6789", "Lovelace", "Ada", "12/10/1990", "Female", "1 Main St", "San Francisco", "CA", "94143"},
            {"12345", "Hopper", "Grace", "12/09/1991", "F", "3 Oak St", "Fresno", "CA", "93701"},
            {"987654321", "Turing", "Alan", "06/23/1992", "M", "2 Elm St", "Oakland", "CA", "94612"},
        };
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                s.addCell(new Label(c, r, rows[r][c]));
            }
        }
        wb.write();
        wb.close();
    }

    @After
    public void stop() {
        web.stop();
    }

    /** Upload for FA27 and 2201 (dates MM/dd/yyyy), loading the mapping last saved for 2201. */
    void upload() throws Exception {
        LoaderWeb.Page p = web.upload("/loader/FileUpload", sheet, "term", "FA27", "curric", "2201", "initcurric", "2201", "dateformat", "4");
        assertEquals("/loader/loadmappings.jsp", p.forward);
        p = web.post("/loader/LoadMappings");
        assertEquals("/loader/fieldmaps.jsp", p.forward);
    }

    /** The mapping page posted to savemappings.jsp, which hands it to MapSaver. */
    LoaderWeb.Page saveMapping(String... fields) {
        HttpServletRequest req = web.request("POST", "/loader/savemappings.jsp", null, null, fields);
        MapSaver.process(req, web.response());
        return LoaderWeb.page(req);
    }

    @Test
    public void twoApplicationsGenerated() throws Exception {
        LoaderWeb.Page p = web.get("/loader/Settings");
        assertEquals("/loader/settings.jsp", p.forward);
        assertEquals("2201", ((SelectOption) ((List) p.attributes.get("curricula")).get(0)).getValue());
        assertTrue(((List) p.attributes.get("terms")).size() > 0);

        upload();
        assertEquals("[SSN, Last, First, Birth Date, Gender, Street, City, State, Zip]",
            ((DataFileInfoJXL) web.sessionAttributes.get("dataFileInfo")).getColumns().toString());
        // nothing saved yet for 2201; the last name is mandatory
        p = saveMapping("ssn", "SSN", "firstname", "First", "lastname", "none");
        assertEquals("/loader/fieldmaps.jsp", p.forward);
        p = saveMapping("ssn", "SSN", "lastname", "Last", "firstname", "First", "birthdate", "Birth Date", "gender", "Gender",
            "cstreet1", "Street", "ccity", "City", "cstate", "State", "czip", "Zip");
        assertEquals("/loader/valuemaps.jsp", p.forward);

        // the next upload comes with that mapping, shown selected on the mapping page
        upload();
        TreeMap fields = (TreeMap) web.sessionAttributes.get("tmFields");
        MappedField city = (MappedField) fields.get("ccity");
        assertEquals("City", city.getInputFieldName());
        assertEquals(6, city.getInputIndex());
        assertEquals(-1, ((MappedField) fields.get("middlename")).getInputIndex());
        String options = ((DataFileInfoJXL) web.sessionAttributes.get("dataFileInfo")).getColumnOptionList();
        assertTrue(new FieldWriter().select(city, options).contains("value='City' selected"));

        p = web.post("/loader/GenerateApplications");
        assertEquals("/loader/genresults.jsp", p.forward);
        assertEquals(2, ((List) p.attributes.get("serializeSuccesses")).size());
        assertEquals(1, p.attributes.get("numFailures"));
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
        upload();
        saveMapping("ssn", "SSN", "lastname", "Last", "firstname", "First", "cstreet1", "Street", "ccity", "City", "cstate", "State");
        web.post("/loader/GenerateApplications");

        // the rejects file: the header and the refused row, moved one column on for the reasons
        Sheet rejects = Workbook.getWorkbook(new File(web.root, (String) web.sessionAttributes.get("outputFileUrl"))).getSheet(0);
        assertEquals(2, rejects.getRows());
        assertEquals("SSN", rejects.getCell(1, 0).getContents());
        assertEquals("12345 Hopper Grace", rejects.getCell(1, 1).getContents() + " " + rejects.getCell(2, 1).getContents()
            + " " + rejects.getCell(3, 1).getContents());
        assertTrue(rejects.getCell(0, 1).getContents(), rejects.getCell(0, 1).getContents().contains("social security number must be 9 characters"));
        assertEquals("[[0, 0]]", rows("SELECT (SELECT COUNT(*) FROM admit.tstudent WHERE lastname = 'Hopper'),"
            + " (SELECT COUNT(*) FROM admit.admit_application WHERE idnum = '12345')"));
    }

    static void sis(String... sql) throws Exception {
        Connection con = edu.renvedex.saa.ConnectionFactory.getConnection();
        try {
            Statement st = con.createStatement();
            for (String s : sql) {
                st.executeUpdate(s);
            }
        } finally {
            con.close();
        }
    }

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
            con.close();
        }
    }
}

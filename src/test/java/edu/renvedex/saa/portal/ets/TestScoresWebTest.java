package edu.renvedex.saa.portal.ets;

import static edu.renvedex.saa.ets.EtsRecords.applicant;
import static edu.renvedex.saa.ets.EtsRecords.rows;
import static edu.renvedex.saa.ets.EtsRecords.sis;
import static org.junit.Assert.assertEquals;

import edu.renvedex.saa.ets.TestMatch;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.faculty.WebApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.junit.After;
import org.junit.Test;

/**
 * K2: a member of the registrar's staff resolves loaded test scores on the web, through the
 * actions as struts-config-ets.xml joins them and the query files the context parameters name: a
 * GRE record matched by name migrated from the matches screen, an unmatched GRE record and an
 * unmatched TOEFL record migrated to the applicant whose SSN the staff enters (the missing birth
 * date filled in from the record), and the chosen applicants' mailing addresses.
 */
public class TestScoresWebTest {
    WebApp app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void staffMigrateMatchedAndUnmatchedScores() throws Exception {
        stubs.db.Databases.reset();
        stubs.db.Jndi.bindDatabases();
        applicant("700000001", "Cara", "Cole", "20000101");
        applicant("700000002", "Dan", "Dunn", null);
        applicant("700000003", "Eve", "Park", "19980303");
        sis("INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric) VALUES ('700000001', 'FA27', '2201')",
            "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, status) VALUES (1, '1 Main St', 'San Francisco', 'CA', '94143', 'LOC', 'A')",
            "INSERT INTO ucsfsis.applicant_addresses VALUES ('700000001', 1)",
            // loaded GRE records without SSN: Cara Cole by her name, and a Daniel Dunn
            "INSERT INTO scores.ets_gre (ssn, examineelastname, firstname, dateofbirth, registrationnumber, testdate, convertedscore1, sourcefile, loadtime)"
                + " VALUES ('         ', 'COLE    ', 'CARA    ', '01012000', '1111111', '10152024', '155', 'FD484001.202405.GRE', CURRENT_TIMESTAMP),"
                + " ('         ', 'DUNN    ', 'DANIEL  ', '02021999', '2222222', '10162024', '148', 'FD484001.202405.GRE', CURRENT_TIMESTAMP)",
            "INSERT INTO scores.ets_toefl2 (registrationnumber, lastname, firstname, dateofbirth, administrationdate, ibttotalscore, sourcefile, loadtime)"
                + " VALUES ('0000000000000002', 'PARK    ', 'EVE     ', '19980303', '20241001', '095', 'TF484001.202405.TFL', CURRENT_TIMESTAMP)");
        app = new WebApp();
        WebApp.Browser staff = app.login("saastaff", "STAFF");

        // the matches screen: Cara Cole's record beside her application, checked and migrated
        WebApp.Page p = staff.get("/ets/ViewTestScores.do");
        assertEquals("/ets/testScores.jsp", p.body);
        assertEquals("[CARA COLE 700000001]", names((List<TestMatch>) p.attributes.get("matches")));
        assertEquals("[]", names((List<TestMatch>) p.attributes.get("ssnMatches")));
        p = staff.post("/ets/MigrateTestScores.do", "match1", "on");
        assertEquals("/ets/results.jsp", p.body);
        assertEquals("[1 test records were assigned to applicant CARA COLE.]", p.attributes.get("messages").toString());

        // the unmatched GRE records: Daniel Dunn's, searched for, given Dan Dunn's SSN
        p = staff.get("/ets/ViewUnmigratedTestScores.do");
        assertEquals("/ets/unmigrated.jsp", p.body);
        assertEquals("[DANIEL DUNN null]", names((List<TestMatch>) p.attributes.get("matches")));
        p = staff.get("/ets/ViewUnmigratedTestScores.do?matchIndex=1");
        assertEquals("[700000002]", idnums((List<Applicant>) p.attributes.get("lastNameMatches")));
        p = staff.post("/ets/MigrateUnmatchedTestRecords.do", "ssnFor1", "700000002", "updateDob", "on");
        assertEquals("[1 test records were assigned to applicant DAN DUNN., The birth date was updated for DAN DUNN.]",
            p.attributes.get("messages").toString());

        // the unmatched TOEFL records: Eve Park's
        p = staff.get("/ets/ViewUnmigratedTestScores.do?type=TOEFL");
        assertEquals("[EVE PARK null]", names((List<TestMatch>) p.attributes.get("matches")));
        p = staff.post("/ets/MigrateUnmatchedTestRecords.do", "type", "TOEFL", "ssnFor1", "700000003");
        assertEquals("[1 test records were assigned to applicant EVE PARK.]", p.attributes.get("messages").toString());

        assertEquals("[700000001 1111111 155, 700000002 2222222 148]",
            rows("SELECT ssn, registrationnumber, convertedscore1 FROM scores.gre ORDER BY ssn"));
        assertEquals("[700000003 0000000000000002 095]", rows("SELECT ssn, registrationnumber, ibttotalscore FROM scores.toefl"));
        assertEquals("[19990202]", rows("SELECT birthdt FROM admit.tstudent WHERE idnum = '700000002'"));
        assertEquals("[]", names((List<TestMatch>) staff.get("/ets/ViewUnmigratedTestScores.do").attributes.get("matches")));

        // the mailing addresses of the applicants chosen in the applicant search
        staff.session("active_applicant_subset", new ApplicantFactory().getByStudent("700000001"));
        p = staff.get("/ets/ViewAddresses.do");
        assertEquals("/ets/addresses.jsp", p.body);
        List<DynaBean> addresses = ((RowSetDynaClass) p.attributes.get("mailing_addresses")).getRows();
        assertEquals(1, addresses.size());
        assertEquals("1 Main St", addresses.get(0).get("LINE1"));
    }

    static String names(List<TestMatch> matches) {
        List<String> names = new ArrayList<String>();
        for (TestMatch m : matches) names.add(m.getEtsFirstName() + " " + m.getEtsLastName() + " " + m.getAdmitSSN());
        return names.toString();
    }

    static String idnums(List<Applicant> applicants) {
        List<String> ids = new ArrayList<String>();
        for (Applicant a : applicants) ids.add(a.getIdnum());
        return ids.toString();
    }
}

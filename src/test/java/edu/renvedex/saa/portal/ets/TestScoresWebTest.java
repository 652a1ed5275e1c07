package edu.renvedex.saa.portal.ets;

import static edu.renvedex.saa.ets.EtsRecords.applicant;
import static edu.renvedex.saa.ets.EtsRecords.rows;
import static edu.renvedex.saa.ets.EtsRecords.sis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.WebHarness;
import edu.renvedex.saa.ets.TestMatch;
import edu.renvedex.saa.portal.applicant.Applicant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A member of the registrar's staff resolves loaded test scores through the pages of the Test
 * scores tab: a GRE record matched by name migrated from Matches, an unmatched GRE record (GRE to
 * match, searched for) and an unmatched TOEFL record (TOEFL to match) migrated to the applicant
 * whose SSN the staff enters (the missing birth date filled in from the record), and the mailing
 * addresses of the applicants chosen in the applicant search.
 */
public class TestScoresWebTest {
    /**
     * One harness serves both tests. The database is reset at the start of each test, so the rows
     * a test asserts are only the ones it loads itself.
     */
    static WebHarness harness;

    @BeforeClass
    public static void start() throws Exception {
        // The stub databases are reset before the harness starts, so it starts against fresh data.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // If start() threw before assigning, the harness is null. The guard keeps that first
        // failure from being hidden by a second one here.
        if (harness != null) harness.stop();
    }

    /** A page of the Test scores tab, as the navigation serves it. */
    static WebHarness.Page tab(WebHarness.Browser staff, String item) throws Exception {
        // The item is a link fragment such as "tab=Matches", followed after the Test scores tab
        // itself.
        return staff.get("/Navigate.do").follow("tab=Test scores").follow(item);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void staffMigrateMatchedAndUnmatchedScores() throws Exception {
        // Reset here as well as in start(), because the other test also loads a Daniel Dunn GRE
        // record and its rows would otherwise appear in these lists.
        stubs.db.Databases.reset();
        applicant("700000001", "Cara", "Cole", "20000101");
        // Dan Dunn has no birth date. With updateDob ticked, it is filled from the GRE record's
        // '02021999' (MMDDYYYY) and stored as 19990202.
        applicant("700000002", "Dan", "Dunn", null);
        applicant("700000003", "Eve", "Park", "19980303");
        // The GRE rows carry a nine-space SSN and space-padded names. Cara Cole can only be
        // matched by name, and Daniel is not Dan, so his record stays unmatched.
        sis("INSERT INTO admit.admit_application (idnum, qrtr_applied_for, curric) VALUES ('700000001', 'FA27', '2201')",
            "INSERT INTO ucsfsis.addresses (addressid, line1, city, state, zip, type, status) VALUES (1, '1 Main St', 'San Francisco', 'CA', '94143', 'LOC', 'A')",
            "INSERT INTO ucsfsis.applicant_addresses VALUES ('700000001', 1)",
            // loaded GRE records without SSN: Cara Cole by her name, and a Daniel Dunn
            "INSERT INTO scores.ets_gre (ssn, examineelastname, firstname, dateofbirth, registrationnumber, testdate, convertedscore1, sourcefile, loadtime)"
                + " VALUES ('         ', 'COLE    ', 'CARA    ', '01012000', '1111111', '10152024', '155', 'FD484001.202405.GRE', CURRENT_TIMESTAMP),"
                + " ('         ', 'DUNN    ', 'DANIEL  ', '02021999', '2222222', '10162024', '148', 'FD484001.202405.GRE', CURRENT_TIMESTAMP)",
            "INSERT INTO scores.ets_toefl2 (registrationnumber, lastname, firstname, dateofbirth, administrationdate, ibttotalscore, sourcefile, loadtime)"
                + " VALUES ('0000000000000002', 'PARK    ', 'EVE     ', '19980303', '20241001', '095', 'TF484001.202405.TFL', CURRENT_TIMESTAMP)");
        WebHarness.Browser staff = harness.login("saastaff", "saastaff");

        // Matches: Cara Cole's record beside her application, checked and migrated
        WebHarness.Page p = tab(staff, "tab=Matches");
        assertTrue(p.body, p.body.contains("GRE scores to migrate"));
        // Each entry is "first last SSN". A matched record shows the applicant's SSN; an unmatched
        // one prints "null".
        assertEquals("[CARA COLE 700000001]", names((List<TestMatch>) p.request.get("matches")));
        assertEquals("[]", names((List<TestMatch>) p.request.get("ssnMatches")));
        // "match1" is the box of the first record listed on Matches.
        p = p.submit("form[action$=/ets/MigrateTestScores.do]", "match1", "on");
        assertEquals("[1 test records were assigned to applicant CARA COLE.]", p.doc().select("p.message").eachText().toString());

        // GRE to match: Daniel Dunn's record, searched for, given Dan Dunn's SSN
        p = tab(staff, "tab=GRE to match");
        assertEquals("[DANIEL DUNN null]", names((List<TestMatch>) p.request.get("matches")));
        p = p.follow("search");
        assertTrue(p.body, p.body.contains("Applicants who may be DANIEL DUNN"));
        assertEquals("[700000002]", idnums((List<Applicant>) p.request.get("lastNameMatches")));
        // "ssnFor1" carries the SSN typed for the first unmatched record, and updateDob asks for
        // the birth date to be filled from that record.
        p = p.submit("form[action$=/ets/MigrateUnmatchedTestRecords.do]", "ssnFor1", "700000002", "updateDob", "on");
        // Two messages, in this order: the migration first, then the birth date update.
        assertEquals("[1 test records were assigned to applicant DAN DUNN., The birth date was updated for DAN DUNN.]",
            p.doc().select("p.message").eachText().toString());

        // TOEFL to match: Eve Park's record
        p = tab(staff, "tab=TOEFL to match");
        assertEquals("[EVE PARK null]", names((List<TestMatch>) p.request.get("matches")));
        // No updateDob here, because Eve Park already has a birth date stored.
        p = p.submit("form[action$=/ets/MigrateUnmatchedTestRecords.do]", "ssnFor1", "700000003");
        assertEquals("[1 test records were assigned to applicant EVE PARK.]", p.doc().select("p.message").eachText().toString());

        // ORDER BY keeps the result stable. The migrated rows carry the entered or matched SSN in
        // place of the blank one.
        assertEquals("[700000001 1111111 155, 700000002 2222222 148]",
            rows("SELECT ssn, registrationnumber, convertedscore1 FROM scores.gre ORDER BY ssn"));
        // The registration number's leading zeros and the score "095" come back unchanged. rows()
        // trims them but does not convert them.
        assertEquals("[700000003 0000000000000002 095]", rows("SELECT ssn, registrationnumber, ibttotalscore FROM scores.toefl"));
        assertEquals("[19990202]", rows("SELECT birthdt FROM admit.tstudent WHERE idnum = '700000002'"));
        // A migrated record no longer appears on GRE to match.
        assertEquals("[]", names((List<TestMatch>) tab(staff, "tab=GRE to match").request.get("matches")));

        // the mailing addresses of the applicants chosen in the applicant search (Cara Cole's row)
        p = staff.get("/Navigate.do").follow("tab=Students").follow("tab=Applicant search");
        // The checkbox name is read from the row holding 700000001 rather than written in, so the
        // order of the search results does not matter.
        String box = p.doc().selectFirst("tr:contains(700000001) input[type=checkbox]").attr("name");
        // The "action" value picks the batch action run on the ticked rows.
        p = p.submit("form[action$=SelectSubset.do]", box, "on", "action", "ets.viewAddresses");
        assertTrue(p.body, p.body.contains("Mailing addresses"));
        List<DynaBean> addresses = ((RowSetDynaClass) p.request.get("mailing_addresses")).getRows();
        // Exactly one row, since only Cara Cole was ticked and she has one address.
        assertEquals(1, addresses.size());
        assertEquals("1 Main St", addresses.get(0).get("LINE1"));
    }

    /** The pages of GRE to match and Import post and link under /ets/, where the actions are. */
    @Test
    public void greRecordMigratedFromGreToMatch() throws Exception {
        // This test takes its applicants from the example script, and Dan Dunn comes from there.
        // Its GRE record has a NULL SSN rather than a blank one.
        stubs.db.Databases.reset();
        sis("RUNSCRIPT FROM 'examples/ets/sis-data.sql'",
            "INSERT INTO scores.ets_gre (ssn, examineelastname, firstname, dateofbirth, registrationnumber, testdate, loadtime)"
                + " VALUES (NULL, 'DUNN', 'DANIEL', '05051999', '7654322', '04012024', CURRENT_TIMESTAMP)");
        WebHarness.Browser staff = harness.login("saastaff", "saastaff");
        WebHarness.Page p = tab(staff, "tab=GRE to match");
        // The action is compared as a resolved path, so a relative action on a page served under
        // /ets/ must still land on /ets/.
        assertEquals("/ets/MigrateUnmatchedTestRecords.do", action(p, "form:has(input[name=ssnFor1])"));
        // matchIndex=1 points the search at the first record listed.
        assertEquals("/ets/ViewUnmigratedTestScores.do?matchIndex=1", p.link("search"));
        p = p.follow("search");
        assertTrue(p.body, p.body.contains("Applicants who may be DANIEL DUNN") && p.body.contains("Dan Dunn"));
        assertEquals("/ets/MigrateUnmatchedTestRecords.do", action(p, "form:has(input[name=ssnFor1])"));
        p = p.submit("form:has(input[name=ssnFor1])", "ssnFor1", "700000002", "updateDob", "on");
        assertTrue(p.body, p.body.contains("1 test records were assigned to applicant DAN DUNN."));
        assertEquals("[700000002 7654322]", rows("SELECT ssn, registrationnumber FROM scores.gre"));
        assertEquals("/ets/DecryptScores.do", action(tab(staff, "tab=Import"), "form:has(input[name=passphrase])"));
    }

    /** Where the form posts, resolved against the page's address as a browser does. */
    static String action(WebHarness.Page p, String form) throws Exception {
        // A relative action is resolved against the page's address: "X.do" on a page under /ets/
        // gives /ets/X.do. The host and any query string are dropped.
        return new java.net.URL(p.doc().selectFirst(form).absUrl("action")).getPath();
    }

    /**
     * String concatenation prints a null SSN as "null", which the assertions expect for unmatched
     * records.
     */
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

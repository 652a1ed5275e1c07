package edu.renvedex.saa.portal.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;

import edu.renvedex.saa.EPaymentLogEntry;
import edu.renvedex.saa.EPaymentLogHistory;
import edu.renvedex.saa.StudyListTableValidation;
import edu.renvedex.saa.Voter;
import edu.renvedex.saa.WebHarness;
import edu.renvedex.saa.portal.student.forms.MedicalHistoryForm;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import javax.imageio.ImageIO;

import javax.mail.internet.MimeMessage;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The student's self-service jobs as the student of 75-student.sql (student1, Cora Quinn)
 * does them through the student tabs' pages, against the SIS stand-in, the payment gateway
 * stand-in and GreenMail (portal-env.xml).
 */
public class StudentSelfServiceTest {
    static WebHarness harness;
    static GreenMail mail;
    WebHarness.Browser student;

    @BeforeClass
    public static void start() throws Exception {
        // Clears the databases before the harness starts, so it starts against the seeded rows and
        // nothing left over from an earlier run.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
        mail = harness.mail();
    }

    @AfterClass
    public static void stop() throws Exception {
        // start() may have failed before the harness was assigned, so it can still be null here.
        if (harness != null) {
            harness.stop();
        }
    }

    @Before
    public void login() throws Exception {
        // Each test needs fresh rows. Payments, surveys and votes write to the SIS, and counts
        // such as COUNT(*) FROM vote.tvote = 2 hold only when nothing else has written there.
        stubs.db.Databases.reset();
        // Mail is cleared so that waitForIncomingEmail(5000, n) and getReceivedMessages()[0] count
        // only this test's messages.
        mail.purgeEmailFromAllMailboxes();
        student = harness.login("student1", "student1");
    }

    /** The page of a student tab (Navigate.do?tab=...). */
    WebHarness.Page tab(String name) throws Exception {
        return student.get("/Navigate.do").follow("tab=" + name);
    }

    static String message(WebHarness.Page page) {
        Element m = page.doc().selectFirst("p.message");
        // The page body is the failure message, so a page without a message shows what was
        // rendered instead.
        assertNotNull(page.body, m);
        return m.text();
    }

    /** A payment of FA26 started from the fees page: the payment gateway's page that the browser was sent to. */
    WebHarness.Page pay(String amountField, String amount) throws Exception {
        WebHarness.Page fees = tab("Fees");
        // amounts in dollars (the JVM runs in en_US), not in the generic currency sign
        assertTrue(fees.body, fees.doc().select("h3:contains(FA26) + table tr").text().contains("REG Registration fee $1,500.00"));
        assertEquals("$1,500.00", fees.doc().selectFirst("h3:contains(FA26) ~ p .balance").text());
        WebHarness.Page gateway = fees.submit("form:has(input[name=term][value=FA26]):has(input[name=" + amountField + "])", amountField, amount);
        // The e-check field leads to the ACH lookup page and the card field to the card lookup
        // page. Both carry the payment's GUID after the first '='.
        assertTrue(gateway.url, gateway.url.startsWith(amountField.equals("declaredPaymentAmount")
            ? "/ACHPayment/Lookup.aspx?GUIDID=" : "/PCIPaymentR2/LookUp.aspx?GUIDID="));
        assertEquals(gateway.body, "unpaid", gateway.doc().selectFirst("#answer").text());
        return gateway;
    }

    /** The fields PayFeesAction sent the gateway for the payment of its page (the stand-in's page shows none of them). */
    @SuppressWarnings("unchecked")
    static Map<String, String> sentToGateway(WebHarness.Page gateway) throws Exception {
        // The gateway keeps its payments in a private field keyed by GUID, so reflection is the
        // only way to read what was sent. The result is null when no payment has that GUID.
        java.lang.reflect.Field payments = stubs.payment.PaymentGateway.class.getDeclaredField("payments");
        payments.setAccessible(true);
        return ((Map<String, Map<String, String>>) payments.get(harness.paymentGateway())).get(gateway.url.substring(gateway.url.indexOf('=') + 1));
    }

    /** A card payment is started, answered unpaid by the gateway, logged and mailed; a fee question is mailed. */
    @Test
    public void cardPaymentAnsweredUnpaidIsLoggedAndMailed() throws Exception {
        WebHarness.Page gateway = pay("totalPaymentAmount", "1500.00");
        // The log row is written when the payment starts, before the gateway answers. Its GUID
        // must match the one in the gateway's URL.
        assertEquals("PYC FA26 1500.00 " + gateway.url.substring(gateway.url.indexOf('=') + 1),
            sis("SELECT feetype || ' ' || paymentterm || ' ' || amtrequested || ' ' || guid FROM reginfo.epaymentlog WHERE idnum = 4501"));
        // the payment page's background and logo, at the addresses sent: images of the portal
        Map<String, String> sent = sentToGateway(gateway);
        for (String image : new String[] {"BackGroundImageURL", "MerchantLogoURL"}) {
            WebHarness.Page loaded = student.get(sent.get(image));
            assertTrue(loaded.url, loaded.url.matches("/site/ucsf_(seal|sig)\\.jpg"));
            assertEquals(loaded.url, 200, loaded.status);
            assertEquals(loaded.url, "image/jpeg", loaded.contentType);
            // ImageIO.read gives null for bytes it can't decode, so this fails on an error page
            // served as image/jpeg.
            assertNotNull(loaded.url, ImageIO.read(new ByteArrayInputStream(loaded.bytes)));
        }

        WebHarness.Page back = gateway.follow("Return to the merchant");
        assertEquals("Your payment was not made.", message(back));
        // the payment log as the fees page shows it
        Element logged = back.follow("Continue").doc().selectFirst("tr.payment");
        assertTrue(logged.text(), logged.text().contains("FA26 1500.00 0.00 Declined"));
        EPaymentLogEntry entry = (EPaymentLogEntry) new EPaymentLogHistory().getHistoryByTimestampList(4501).get(0);
        // A decline gives return code 0, response D and 0.00 approved. The trailing space means
        // getPosted() is an empty string here. A null would print as "null".
        assertEquals("PYC 0 D 0.00 ", entry.getFeeType() + " " + entry.getReturnCode() + " " + entry.getCcAuthorizationResponseCode()
            + " " + entry.getAmountApproved() + " " + entry.getPosted());
        assertNotNull(entry.getEnd());
        // A declined payment posts no fee row.
        assertEquals("0", sis("SELECT COUNT(*) FROM ucsfreg.tfeespecial WHERE ssn = '450000001'"));
        // Waits up to 5000 ms for at least one message, since the mail may arrive after the page.
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage[] mails = mail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("PAYMENT DECLINED", mails[0].getSubject());
        assertEquals("cora.quinn@localhost", mails[0].getAllRecipients()[0].toString());
        // The mail writes the amount without a thousands separator ($1500.00), unlike the fees
        // page ($1,500.00).
        assertTrue(String.valueOf(mails[0].getContent()).contains("$1500.00 for Fall 2026"));

        WebHarness.Page question = tab("Fees").submit("form:has(input[value=sendEmail])", "emailBody", "Is the fee due now?");
        assertEquals("Your message was sent to the Office of Admission and Registrar.", message(question));
        // Two messages in all: the decline mail from above plus the question.
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        // The question goes to another domain than the student's mail, so the messages are
        // filtered by domain.
        assertEquals("Fees of Cora Quinn", mail.getReceivedMessagesForDomain("westbrook.example")[0].getSubject());
    }

    /** The paid path (only a test can have the gateway approve): an e-check payment is posted and receipted. */
    @Test
    public void echeckPaymentApprovedIsPostedAndReceipted() throws Exception {
        WebHarness.Page gateway = pay("declaredPaymentAmount", "600");
        // Approval happens outside the browser. The page is then loaded again from the gateway's
        // host, because gateway.url holds only the path.
        harness.paymentGateway().approve(gateway.url.substring(gateway.url.indexOf('=') + 1));
        gateway = student.get(harness.paymentGateway().getBaseUrl() + gateway.url);
        assertEquals("paid", gateway.doc().selectFirst("#answer").text());

        WebHarness.Page back = gateway.follow("Return to the merchant");
        assertEquals(back.body, "Your payment was received. A receipt was sent to your e-mail addresses.", message(back));
        // The payment is posted as a credit. 1500.00 less 600.00 leaves the $900.00 the fees page
        // shows at the end.
        assertEquals("PYE -600.00", sis("SELECT feetype || ' ' || amount FROM ucsfreg.tfeespecial WHERE ssn = '450000001' AND term = 'FA26'"));
        // An e-check fills the ACH columns, not the card ones used in the declined case.
        assertEquals("00 1 600.00 Y", sis("SELECT achrespcode || ' ' || achapprovalstatus || ' ' || amtapproved || ' ' || posted"
            + " FROM reginfo.epaymentlog WHERE idnum = 4501"));
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        assertEquals("PAYMENT RECEIPT", mail.getReceivedMessages()[0].getSubject());
        String receipt = String.valueOf(mail.getReceivedMessages()[0].getContent());
        assertTrue(receipt, receipt.contains("payment of $600.00 for Fall 2026"));
        assertEquals("$900.00", back.follow("Continue").doc().selectFirst("h3:contains(FA26) ~ p .balance").text());
    }

    static MedicalHistoryForm survey(WebHarness.Page page) {
        // The form is read from the request attributes, not parsed back out of the HTML.
        return (MedicalHistoryForm) page.request.get("medicalHistoryForm");
    }

    /** The medical history loaded, saved, loaded again as saved, and submitted. */
    @Test
    public void medicalHistoryLoadedSavedAndSubmitted() throws Exception {
        WebHarness.Page loaded = tab("Health").follow("Fill in your medical history");
        assertTrue(loaded.body, loaded.body.contains("Medical history: Cora Quinn"));
        assertEquals("", survey(loaded).getReasonForVisit());

        // completed=false only saves. Checkboxes are sent as "on" and the yes/no answers as
        // "true"/"false".
        WebHarness.Page saved = loaded.submit("form[action$=MedicalHistory.do]", "completed", "false",
            "reasonForVisit", "Check-up", "hasHistoryOfAsthmaOrHayFever", "true", "lastDentalExamDate", "03/15/26",
            "isSingle", "on", "hasHistoryOfStds", "false", "historyOfHerpes", "on");
        assertEquals("Your medical history was saved. You may change it until you submit it.", message(saved));
        assertEquals("N", sis("SELECT completed FROM health.survey WHERE idnum = 4501"));
        loaded = saved.follow("Continue");
        MedicalHistoryForm form = survey(loaded);
        assertEquals("Check-up", form.getReasonForVisit());
        assertEquals("true", form.getHasHistoryOfAsthmaOrHayFever());
        assertEquals("03/15/26", form.getLastDentalExamDate());
        assertTrue(form.getIsSingle());
        assertTrue(form.getHistoryOfHerpes());
        assertEquals("true", form.getHasHistoryOfStds());

        // completed=true submits. After that the survey row reads Y and can no longer be changed.
        WebHarness.Page submitted = loaded.submit("form[action$=MedicalHistory.do]", "completed", "true", "reasonForVisit", "Check-up");
        assertEquals("Your medical history was submitted to Student Health Services.", message(submitted));
        assertEquals("Y", sis("SELECT completed FROM health.survey WHERE idnum = 4501"));
        WebHarness.Page health = submitted.follow("Continue");
        assertEquals("yes", health.doc().selectFirst("#completed").text());
        assertEquals("yes", health.doc().selectFirst("#eligible").text());
        // Once submitted, the history form opens blank again.
        assertEquals("", survey(health.follow("Fill in your medical history")).getReasonForVisit());
    }

    /** An appointment request mailed to Student Health Services; a request without its mail host refused. */
    @Test
    public void appointmentRequestMailedAndIncompleteRefillRequestRefused() throws Exception {
        WebHarness.Page sent = tab("Health").submit("form[action=AppointmentRequest.do]", "submit", "Send",
            "appointmentType", "Flu shot", "date1", "12/20/26", "comments", "Mornings");
        assertEquals("Your request was sent to Student Health Services.", message(sent));
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage[] mails = mail.getReceivedMessagesForDomain("localhost");
        assertEquals(1, mails.length);
        assertEquals("Online Student Health Services Appointment Request: Quinn, Cora - Flu shot", mails[0].getSubject());
        assertTrue(String.valueOf(mails[0].getContent()).contains("Date Preference #1:  12/20/26"));

        // the refill form always posts the mail host: the request without it is posted as the page's form, less that field
        WebHarness.Page refused = student.post("/student/RefillRequest.do", "actionType", "send", "submit", "Send",
            "to", "studenthealth@localhost", "from", "cora.quinn@localhost", "subject", "Birth control refill request",
            "firstNameBC", "Cora", "lastNameBC", "Quinn");
        assertTrue(refused.body, refused.body.contains("Student Health Services: Cora Quinn"));
        assertTrue(refused.body, refused.body.contains("Mail Host must be between 1 and 100 characters long."));
        // Still only the appointment mail, so the refused request sent nothing.
        assertEquals(1, mail.getReceivedMessages().length);
    }

    /** The refill request's comments are in the mail to Student Health Services. */
    @Test
    public void refillRequestMailsItsComments() throws Exception {
        // Fields not named keep the values the page's form already has.
        tab("Health").submit("form[action=RefillRequest.do]", "birthDateBC", "01/02/2000", "commentsBC", "Pick up Friday");
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        assertTrue(String.valueOf(mail.getReceivedMessages()[0].getContent()).contains("Pick up Friday"));
    }

    /** The allergies on record listed once each, one of them with no severity recorded. */
    @Test
    public void allergiesOnRecordListedOnceEach() throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.SIS, "sisadmin", "sisadmin");
        // One allergy has a NULL severity, to check that a missing value neither drops the row nor
        // duplicates it.
        con.createStatement().executeUpdate("INSERT INTO health.allergies (idnum, name, severity, allergytype)"
            + " VALUES (4501, 'PENICILLIN', 'S', 'M'), (4501, 'DUST', NULL, 'E')");
        con.close();
        // The allergy rows are the header row's siblings, so any extra or repeated row changes the
        // count of 2.
        Elements rows = tab("Health").doc().selectFirst("th:containsOwn(Allergy)").parent().siblingElements();
        assertEquals(rows.toString(), 2, rows.size());
        assertEquals("PENICILLIN", rows.get(0).child(0).text());
        // Severity 'S' shows as Severe, and type 'E' below shows as Environmental.
        assertEquals("Severe", rows.get(0).child(2).text());
        assertEquals("DUST", rows.get(1).child(0).text());
        assertEquals("Environmental", rows.get(1).child(3).text());
    }

    /** The dashboard of FA26 shows the term and the next one, with status, fees and intent. */
    @Test
    public void dashboardShowsTheTermAndTheNext() throws Exception {
        WebHarness.Page dashboard = tab("Dashboard");
        Elements terms = dashboard.doc().select("h3.term");
        Elements status = dashboard.doc().select("td.regstat");
        assertEquals(dashboard.body, 2, terms.size());
        assertTrue(terms.get(0).text(), terms.get(0).text().contains("(FA26)"));
        assertEquals("RG", status.get(0).text());
        // Each term's details are in the element right after its heading.
        Element current = terms.get(0).nextElementSibling();
        assertTrue(current.text(), current.select("tr:contains(Fees) td").text().contains("$1,500.00"));
        assertEquals("Yes", current.select("tr:contains(Intent to register) td font[color=green]").text());
        assertTrue(terms.get(1).text(), terms.get(1).text().contains("(WI27)"));
        assertEquals("XR", status.get(1).text());
        Element next = terms.get(1).nextElementSibling();
        // the intent not filed: a way to the enrollment plans
        assertEquals("Not completed", next.select("tr:contains(Intent to register) td a[href*=Enrollment] font[color=red]").text());
    }

    /** Two FA26 courses filed, a third refused over the unit limit (16); a term no study list is open for is closed. */
    @Test
    public void studyListTwoCoursesSavedAndOneOverTheLimitRefused() throws Exception {
        WebHarness.Page list = tab("Study");
        assertFalse(list.body, list.body.contains("is closed"));
        // the box searches the department's name (sname), as its label says
        String label = list.doc().selectFirst("form:has(input[name=department])").text();
        assertTrue(label, label.startsWith("Department name (e.g. MEDICINE"));
        // no page shows another term's study list than the session's (FA26)
        StudyListTableValidation validation = new StudyListTableValidation();
        // The method name is spelled as the class declares it. A term other than the session's
        // shows as closed.
        validation.setValididateStudyListTable("SP27");
        assertEquals("isClosed", ((StudyListTableValidation) validation.getValidationTable().get(0)).getIsStudyListOpen());

        WebHarness.Page schedule = list.submit("form:has(input[name=department])", "department", "MEDICINE");
        // Course 110 can appear in more than one row, so the last matching row is the one checked.
        Element anatomy = schedule.doc().select("tr:has(input[name=course][value=110])").last();
        assertTrue(schedule.body, anatomy != null && anatomy.text().startsWith("MED 110 Anatomy"));
        assertEquals("Added MEDICINE 110.", message(schedule.submit("form:has(input[name=course][value=110])")));
        assertEquals("Added MEDICINE 120.", message(schedule.submit("form:has(input[name=course][value=120])")));
        list = schedule.submit("form:has(input[name=course][value=130])");
        assertTrue(message(list), message(list).startsWith("Not added: MEDICINE 130"));
        Elements filed = list.doc().select("tr.course");
        assertEquals(2, filed.size());
        assertTrue(filed.get(1).text(), filed.get(1).text().contains("Physiology"));
        // 12.0 units are filed against a 16.0 limit, so course 130 must carry more than 4.0 units
        // to be refused.
        assertEquals("12.0", list.doc().selectFirst("#units").text());
        assertEquals("16.0", list.doc().selectFirst("#maxunits").text());
        assertEquals("1", sis("SELECT COUNT(*) FROM studylst.sl_7799 WHERE idnum = 4501 AND booked = ''"));
    }

    /** The intent to enroll in WI27 recorded, read back, and shown on the dashboard. */
    @Test
    public void intentToEnrollRecorded() throws Exception {
        WebHarness.Page plans = tab("Enrollment");
        Elements intents = plans.doc().select("tr.intent");
        assertEquals(plans.body, "WI27 SP27", intents.get(0).child(0).text() + " " + intents.get(1).child(0).text());
        assertEquals("Not completed", intents.get(0).child(2).text());
        // Intent code 3 is shown as "Enroll".
        plans = plans.submit("tr.intent form", "intent", "3");
        assertEquals("Recorded: Enroll in WI27.", message(plans));
        assertEquals("Enroll", plans.doc().selectFirst("tr.intent").child(2).text());
        Element next = tab("Dashboard").doc().select("h3.term").get(1).nextElementSibling();
        assertEquals("Yes", next.select("tr:contains(Intent to register) td font[color=green]").text());
    }

    /** An eligible student's vote cast once, read back; a second vote refused. */
    @Test
    public void voteCastOnceAndSecondVoteRefused() throws Exception {
        WebHarness.Page ballot = tab("Election");
        assertEquals("President", ballot.doc().selectFirst("form h3").text());
        assertEquals(2, ballot.doc().select("input[name=office1]").size());
        // only student1 logs in: another student's eligibility as Voter tells it
        assertFalse(new Voter().isBlnEligible(4502));

        WebHarness.Page voted = ballot.submit("form[action=Election.do]", "office1", "4502", "writein2", "Pat Doe");
        assertEquals("Your vote was cast.", message(voted));
        Elements votes = voted.doc().select("tr.vote");
        assertEquals("President Reyes, Dana", votes.get(0).text());
        assertTrue(votes.get(1).text(), votes.get(1).text().contains("Pat Doe (written in)"));
        // the ballot sent again (the browser's back button)
        WebHarness.Page again = ballot.submit("form[action=Election.do]", "office1", "4503");
        assertEquals("You have already voted in this election.", message(again));
        // Two rows come from the first ballot, one for office1 and one for the write-in, and the
        // second ballot added none.
        assertEquals("2", sis("SELECT COUNT(*) FROM vote.tvote"));
    }

    /** An empty ballot is told that no vote was cast; nothing is saved and the ballot stays. */
    @Test
    public void emptyBallotCastsNoVote() throws Exception {
        WebHarness.Page empty = tab("Election").submit("form[action=Election.do]");
        assertEquals("Your ballot was empty: no vote was cast.", message(empty));
        // The ballot is shown again with both choices, so the student can still vote.
        assertEquals(empty.body, 2, empty.doc().select("form[action=Election.do] input[name=office1]").size());
        assertEquals("0", sis("SELECT COUNT(*) FROM vote.tvote"));
    }

    static String sis(String sql) throws Exception {
        Connection con = stubs.db.Databases.connect(stubs.db.Databases.SIS, "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            // Returns the first column of the first row, or null when there are no rows. The
            // connection closes even if the query throws.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}

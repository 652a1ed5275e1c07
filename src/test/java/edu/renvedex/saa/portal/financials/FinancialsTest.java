/*
 * Drives the financials fee-upload and fee-report pages end to end through a logged-in browser
 * session on a shared web harness. It then checks the outcome by querying the database directly
 * and by reading the harness's mail server. Each test starts from a reset database, empty
 * mailboxes and a fresh staff login. Most tests then seed the fee book with fees(), upload the
 * three-payment workbook built by spreadsheet(), and walk the pages by following links and
 * submitting forms. The static sis() and value() helpers run raw SQL on a connection of their own
 * per call, and found() and cell() read displaytag tables, so each assertion compares a page or
 * table against a fixed expected string.
 */
package edu.renvedex.saa.portal.financials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.WebHarness;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jsoup.nodes.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The financials jobs through their pages: saastaff's Admissions > Fee uploads
 * (/admissions/FeeUploader.do with the financials/ pages) and Reports > Fee reports, on the SIS
 * stand-in and the GreenMail of portal-env.xml (web.xml's smtps.mail.*).
 */
public class FinancialsTest {
    /**
     * Shared by every test: it is started once in start() and stopped once in stop(), so the
     * server and its mail store outlive single tests, and login() has to clear their per-test
     * state.
     */
    static WebHarness harness;
    /**
     * The staff session, replaced before each test; uploads() and report() navigate from it, so it
     * must be set before they run.
     */
    WebHarness.Browser staff;

    @BeforeClass
    public static void start() throws Exception {
        // Reset before the harness starts, so the web application opens against a freshly reset
        // schema.
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when WebHarness.start() threw in start(); in that case there is nothing to stop.
        if (harness != null) {
            harness.stop();
        }
    }

    @Before
    public void login() throws Exception {
        // Reset again for each test, since tests post, reject and insert rows that would otherwise
        // leak into the next test's LISTAGG, SUM and count assertions.
        stubs.db.Databases.reset();
        // Mail from an earlier test would otherwise be counted by getReceivedMessages() and break
        // the exact one-message assertions in the receipt tests.
        harness.mail().purgeEmailFromAllMailboxes();
        staff = harness.login("saastaff", "saastaff");
    }

    /** The fee book is the fees made here only (the schema's reference rows include other students' fees). */
    static void fees() throws Exception {
        // tfeespecial is emptied as well, because posting a payment writes its PYL row there and
        // the tests read that table back by ssn and feetype.
        sis("DELETE FROM ucsfreg.tstbasefees");
        sis("DELETE FROM ucsfreg.tfeespecial");
        // Two students, 3101 and 3102, whose ssn values are what the user, fee and transcript rows
        // below join on; the spreadsheet refers to them by userid, alovelace and aturing.
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr, namesort) VALUES"
            + " (3101, 'Ada', 'Lovelace', '901000101', 'ada@example.edu', 'LOVELACE ADA'),"
            + " (3102, 'Alan', 'Turing', '901000102', 'alan@example.edu', 'TURING ALAN')");
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES"
            + " (3101, 'alovelace', 'pw1', 3101, '901000101'), (3102, 'aturing', 'pw2', 3102, '901000102')");
        // Both are enrolled in FA26 with regstat XR; the first test checks that posting Ada's
        // payment turns her row into RG.
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, school, regstat, level, primecurr) VALUES"
            + " (3101, 'FA26', '2201', 'M', 'XR', '01', 'P'), (3102, 'FA26', '2201', 'M', 'XR', '01', 'P')");
        // Base fees of 1500.00 and 1200.00 drive the later amounts: for example, Turing's 1200.00
        // less his T1003 payment of 50.00 gives the $1,150.00 in feeUploadPagesShowDollars.
        sis("INSERT INTO ucsfreg.tstbasefees (ssn, term, curric, type, description, amount, sortorder) VALUES"
            + " ('901000101', 'FA26', '2201', 'REG', 'Registration fee', 1500.00, '01'),"
            + " ('901000102', 'FA26', '2201', 'REG', 'Registration fee', 1200.00, '01')");
    }

    /** Admissions > Fee uploads, as the tab serves it. */
    WebHarness.Page uploads() throws Exception {
        // Navigation goes by link text from /Navigate.do, as a user would click, so a renamed tab
        // or link label fails here rather than in a later assertion.
        return staff.get("/Navigate.do").follow("tab=Admissions").follow("Fee uploads");
    }

    /** The upload form sent with autopost and a fee-payment spreadsheet of three payments (the second of no term): "Upload done", no message. */
    WebHarness.Page upload(boolean autopost) throws Exception {
        // A fresh workbook is built on every call, and autopost is sent as the string "true" or
        // "false".
        WebHarness.Page done = uploads().submit("form[enctype=multipart/form-data]", "autopost", String.valueOf(autopost), "file", spreadsheet());
        assertTrue(done.body, done.body.contains("Upload done"));
        // An empty list after the Upload done paragraph means no per-row message was raised; the
        // bad-term row does not produce one here, and its flag shows up in fee_transactions' error
        // column instead.
        assertEquals(0, done.doc().select("p:contains(Upload done) + ul li").size());
        return done;
    }

    /** Reports > Fee reports, then the report's link. */
    WebHarness.Page report(String link) throws Exception {
        return staff.get("/Navigate.do").follow("tab=Reports").follow("Fee reports").follow(link);
    }

    /** A spreadsheet uploaded; one payment posted on the student's term, one rejected; a receipt mailed. */
    @Test
    public void paymentsAreUploadedPostedRejectedAndReceipted() throws Exception {
        fees();
        // Without autopost, all three spreadsheet rows land as Pending in seq_id order; seq_id
        // starts at 0, as the later query on seq_id = 0 shows.
        WebHarness.Page details = upload(false).follow("transactions");
        assertEquals("Pending Pending Pending", value("SELECT LISTAGG(status, ' ') WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));

        // checkbox0 selects only row 0, and user0 names alovelace; the posted result is a PYL row
        // of -1500.00 keyed by Ada's ssn, with transaction T1001 in its notes and term FA26.
        details = details.submit("form[method=post]", "checkbox0", "on", "term0", "removeItem", "user0", "alovelace", "actionType", "postfees");
        assertEquals("PYL -1500.00 T1001 FA26", value("SELECT feetype || ' ' || amount || ' ' || notes || ' ' || term"
            + " FROM ucsfreg.tfeespecial WHERE ssn = '901000101'"));
        // After posting, Ada's regstat reads RG, where fees() had set XR.
        assertEquals("RG", value("SELECT regstat FROM reginfo.tsttercur WHERE idnum = 3101"));

        // transactionIds lists rows 1 and 2, and checkbox2 picks only T1003 to reject, so row 1,
        // the bad-term one, stays Pending: Posted Pending Rejected.
        details = details.submit("form[method=post]", "transactionIds", "1,2", "checkbox2", "on", "actionType", "rejectfees");
        assertEquals("Posted Pending Rejected", value("SELECT LISTAGG(status, ' ') WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));

        // The Receipts page lists the posted payments; transactionIds 0 with checkbox0 mails only
        // Ada's receipt, and its emailed flag is then read back as the string true.
        WebHarness.Page sent = details.follow("Receipts").submit("form[method=post]", "transactionIds", "0", "checkbox0", "on", "actionType", "notify");
        assertTrue(sent.body, sent.body.contains("Receipts sent</p>"));
        MimeMessage[] mails = harness.mail().getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("ada@example.edu", mails[0].getAllRecipients()[0].toString());
        // The mail groups the amount with a comma and renders the term code FA26 as fall 2026.
        assertTrue(String.valueOf(mails[0].getContent()).contains("1,500.00 for fall 2026"));
        assertEquals("true", value("SELECT emailed FROM financials.fee_transactions WHERE seq_id = 0"));
    }

    /** An upload with autopost: the row whose term is no term is flagged and left pending, the good one posted. */
    @Test
    public void badTermIsFlaggedAndNotAutoposted() throws Exception {
        fees();
        upload(true);
        // TRIM strips the blanks left by empty parts, and each row reads status, error and notes
        // joined with spaces. Only row 0 comes out Posted; the bad-term row 1 carries error 1, and
        // T1003 stays Pending as well.
        assertEquals("Posted 0 | Pending 1 0 | Pending 0", value("SELECT LISTAGG(TRIM(status || ' ' || error || ' ' || notes), ' | ')"
            + " WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));
        // Only T1001's -1500.00 reaches the fee book as PYL; nothing is posted for the other two
        // rows.
        assertEquals("-1500.00", value("SELECT SUM(amount) FROM ucsfreg.tfeespecial WHERE feetype = 'PYL'"));
    }

    /** An upload after an earlier one was deleted (upload 2 left, upload 1 gone) takes a new id. */
    @Test
    public void uploadAfterADeletedOneTakesANewId() throws Exception {
        fees();
        // Only upload 2 exists, so fee_upload holds a single row with id 2; the new upload is
        // expected to take 3, leaving "2 3", rather than 1 or a second 2.
        sis("INSERT INTO financials.fee_upload (upload_id, upload_description, user_id, status) VALUES ('2', 'test', 'saastaff', '1')");
        upload(false);
        assertEquals("2 3", value("SELECT LISTAGG(upload_id, ' ') WITHIN GROUP (ORDER BY upload_id) FROM financials.fee_upload"));
    }

    /** Each report shows the fee book and uploads made here; a fee-type mapping added, changed, deleted. */
    @Test
    public void reportsShowTheData() throws Exception {
        fees();
        upload(true);
        // A D-coded change-log row for Turing's late fee, dated inside the range the change-log
        // report is later asked for and recognised by its refnum L1.
        sis("INSERT INTO financials.feebooklog (pk, changedate, changecode, ssn, idnum, name, type, description, amount, term, refnum)"
            + " VALUES ('X|1', TIMESTAMP '2026-11-10 10:00:00', 'D', '901000102', 3102, 'Turing, Alan', 'LFR', 'Late fee', 50.00, 'FA26', 'L1')");
        // Turns row 1 into a non-registration application payment by Bob Payor, which becomes the
        // single row the Non-registration payments report lists.
        sis("UPDATE financials.fee_transactions SET status = 'Non-Reg Fee Payment', type = 'APP', payor_firstname = 'Bob',"
            + " payor_lastname = 'Payor' WHERE seq_id = 1");
        // Marks T1003 as Posted directly in the table, so two rows are Posted: T1001 by autopost
        // and T1003 here.
        sis("UPDATE financials.fee_transactions SET status = 'Posted' WHERE seq_id = 2");

        WebHarness.Page map = report("Fee-type map");
        // REG with term 00 is saved twice. The second save must replace the first rather than add
        // a row: the edit form then shows NCA2, F2 and D2, and the table holds one item.
        map = map.submit("form[method=post]", "fee", "REG", "term", "00", "nca", "NCA1", "fund", "F1", "dpa", "", "progcode", "P1", "fyr", "27", "save", "Save");
        map = map.submit("form[method=post]", "fee", "REG", "term", "00", "nca", "NCA2", "fund", "F2", "dpa", "D2", "progcode", "P2", "fyr", "27", "save", "Save");
        WebHarness.Page changed = map.follow("edit=REG");
        assertEquals("NCA2 F2 D2", changed.doc().select("input[name=nca]").val() + " " + changed.doc().select("input[name=fund]").val()
            + " " + changed.doc().select("input[name=dpa]").val());
        // PYL is saved and then deleted, so afterwards it appears among the fee types without a
        // mapping, because a PYL fee exists from the posting.
        map = map.submit("form[method=post]", "fee", "PYL", "term", "FA", "nca", "NCA9", "fund", "", "dpa", "", "progcode", "", "fyr", "", "save", "Save");
        map = map.follow("delete=PYL");
        assertEquals("One item", found(map));
        // Column 1 holds the fee type, column 4 the term (the saved 00 displays as All) and column
        // 5 the NCA.
        assertEquals("REG All NCA2", cell(map, 0, 1) + " " + cell(map, 0, 4) + " " + cell(map, 0, 5));
        assertEquals("PYL", map.doc().select("h3:contains(without a mapping) + table tr:eq(1) td").first().text());

        // Three fee-book items for FA26: the two base fees and Ada's posted PYL payment, with
        // Lovelace sorting first.
        WebHarness.Page feebook = report("Fee book").submit("form[action=FeeBook.do]", "schoolTerm", "FA26");
        assertEquals("3 items", found(feebook));
        assertEquals("Lovelace, Ada", cell(feebook, 0, 0));
        // Turing's fee and his subtotal, the whole list sorted by name (an export)
        WebHarness.Page turing = feebook.submit("form[action=FeeBook.do]", "searchTerm", "TURING", "balanceType", "2").follow("Name").follow("Name");
        String csv = turing.follow("CSV").body.trim();
        // The export is trimmed first, so the trailing newline does not add an empty line; the
        // split must then yield exactly two lines.
        assertEquals(csv, 2, csv.split("\n").length);

        WebHarness.Page cashier = report("Cashier report").submit("form[action=Cashier.do]", "schoolTerm", "FA26");
        assertEquals("One item", found(cashier));
        // The Grand Total amount sits in the td right after the label cell; with one item it
        // equals T1001's 1,500.00.
        assertTrue(cashier.doc().select("td:matchesOwn(Grand Total:) + td").text().contains("1,500.00"));
        assertEquals("PYL", cell(cashier, 0, 3));

        WebHarness.Page summary = report("Fee summary").submit("form[action=Summary.do]", "schoolTerm", "FA26");
        assertEquals("REG", cell(summary, 0, 0));
        // The bold label's parent's parent is its table row, and that row's sixth cell (index 5)
        // holds the grand-total count, 2.
        assertEquals("2", summary.doc().select("b:matchesOwn(Grand Totals)").first().parent().parent().child(5).text());

        WebHarness.Page peoplesoft = report("PeopleSoft report").submit("form[action=Peoplesoft.do]", "schoolTerm", "FA26");
        assertEquals("2 items", found(peoplesoft));
        // NCA2 in the first row shows that the REG mapping saved above is applied to this report.
        assertEquals("NCA2", cell(peoplesoft, 0, 0));

        // range set to dates selects the start and end date fields, rather than the month and year
        // pair used in changeLogRefusesBadRanges.
        WebHarness.Page changes = report("Fee book change log").submit("form[action=ChangeLog.do]", "schoolTerm", "FA26", "range", "dates",
            "startDate", "11/01/2026", "endDate", "11/30/2026");
        assertEquals("One item", found(changes));
        assertEquals("L1", cell(changes, 0, 2));

        WebHarness.Page nonreg = report("Non-registration payments");
        assertEquals("One item", found(nonreg));
        assertEquals("Payor", cell(nonreg, 0, 1));

        WebHarness.Page balances = uploads().follow("balances");
        // One header row plus one data row. Its third cell shows Turing's full 1,200.00, since the
        // status update above wrote nothing to tfeespecial.
        assertEquals(2, balances.doc().select("table[border=1] tr").size());
        assertEquals("T1003 $1,200.00", balances.doc().select("table[border=1] tr:eq(1) td:eq(0)").text() + " "
            + balances.doc().select("table[border=1] tr:eq(1) td:eq(2)").text());
    }

    /** The nightly refresh (scheduled by FinancialsStartup) refreshes the fee book and discrepancy tables. */
    @Test
    public void nightlyRefreshRefreshesBothTables() throws Exception {
        fees();
        // Collects the logged messages; it is final because the anonymous appender below captures
        // it.
        final List<String> log = new ArrayList<String>();
        Logger logger = Logger.getLogger(NightlyRefresh.class);
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent e) { log.add(String.valueOf(e.getMessage())); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        };
        // The logger's own level is saved and restored, and the appender is removed, in finally,
        // so a failing run leaves neither DEBUG nor a stray appender on this shared logger for
        // later tests.
        Level level = logger.getLevel();
        logger.setLevel(Level.DEBUG);
        logger.addAppender(appender);
        try {
            // Runs the refresh synchronously on the test thread, with no scheduler involved.
            new NightlyRefresh().run();
        } finally {
            logger.removeAppender(appender);
            logger.setLevel(level);
        }
        // The log must hold exactly these two messages in this order, so any other message this
        // logger emits at DEBUG or above breaks the test.
        assertEquals("[Refreshing summary table data, Refresh job complete]", log.toString());
        // discrepancy gets one row per student, and each amount equals that student's base fee
        // from fees().
        assertEquals("901000101 1500.00, 901000102 1200.00", value("SELECT LISTAGG(ssn || ' ' || amount, ', ') WITHIN GROUP (ORDER BY ssn)"
            + " FROM financials.discrepancy"));
    }

    /** The change log refuses a range that is not past or runs backwards. */
    @Test
    public void changeLogRefusesBadRanges() throws Exception {
        // All dates are relative to today, so the test holds on any day it runs; lastWeek and
        // twoWeeks are seven and fourteen days back.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("MM/dd/yyyy");
        Calendar today = Calendar.getInstance();
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        Calendar twoWeeks = Calendar.getInstance();
        twoWeeks.add(Calendar.DATE, -14);
        WebHarness.Page form = report("Fee book change log");
        // An end date of today is refused, since both dates must lie at least one day back.
        assertEquals("Both the start date and end date must be at least one day before the current date since all feebook change log data are one day behind the current date.",
            form.submit("form[action=ChangeLog.do]", "range", "dates", "startDate", day.format(lastWeek.getTime()), "endDate", day.format(today.getTime())).doc().select("ul li").text());
        // A start a week back and an end two weeks back runs backwards.
        assertEquals("Start date cannot be after end date.",
            form.submit("form[action=ChangeLog.do]", "range", "dates", "startDate", day.format(lastWeek.getTime()), "endDate", day.format(twoWeeks.getTime())).doc().select("ul li").text());
        // Calendar.MONTH is zero-based, hence the +1, and %02d pads the month to two digits; the
        // current month is refused as not yet past.
        assertEquals("You can only choose a month that has already past.", form.submit("form[action=ChangeLog.do]", "range", "month",
            "month", String.format("%02d", today.get(Calendar.MONTH) + 1), "year", String.valueOf(today.get(Calendar.YEAR))).doc().select("ul li").text());
        // Fourteen days back to seven days back passes validation, and with nothing in the log for
        // that range it finds nothing.
        WebHarness.Page good = form.submit("form[action=ChangeLog.do]", "range", "dates", "startDate", day.format(twoWeeks.getTime()), "endDate", day.format(lastWeek.getTime()));
        assertEquals(0, good.doc().select("ul li").size());
        assertTrue(good.body.contains("Nothing found to display."));
    }

    /** The Fee uploads tab's page posts and links to /admissions/FeeUploader.do, and each page it links answers. */
    @Test
    public void feeUploadsTabPostsAndLinksToTheUploader() throws Exception {
        fees();
        upload(true);
        // The highest upload_id, used as the id of the upload just made, since every page below
        // names the upload by it.
        String id = value("SELECT MAX(upload_id) FROM financials.fee_upload");
        WebHarness.Page tab = uploads();
        // Exactly three forms, and each must post to the uploader path; absUrl resolves a relative
        // action, and replaceFirst strips the scheme and host.
        assertEquals(3, tab.doc().select("form").size());
        for (Element form : tab.doc().select("form")) {
            assertEquals("/admissions/FeeUploader.do", form.absUrl("action").replaceFirst("^http://[^/]+", ""));
        }
        assertTrue(tab.follow("transactions").body.contains("Upload " + id + ":"));
        assertTrue(tab.follow("receipts").body.contains("Posted payments of upload " + id + "."));
        assertTrue(tab.follow("balances").body.contains("Upload " + id + "."));
        // A lookup by transaction number must produce exactly one cell whose own text is exactly
        // T1001.
        assertTrue(tab.submit("form:has(input[name=transactionId])", "transactionId", "T1001").doc().select("td:matchesOwn(^T1001$)").size() == 1);
    }

    /** A cashier report name opens that student's fees (fees2.jsp through displayStudentHistoryFee). */
    @Test
    public void cashierNameOpensTheStudentsFees() throws Exception {
        // fees() is not called here: the payment is for an ssn of the reset schema's own data,
        // whose student, Cora Quinn (student1), the cashier report then lists.
        sis("INSERT INTO ucsfreg.tfeespecial (ssn, term, curric, feetype, description, amount, sortorder) VALUES"
            + " ('450000001', 'FA26', '2201', 'PAY', 'Payment', -500.00, '90')");
        WebHarness.Page cashier = report("Cashier report");
        assertTrue(cashier.body.contains("function displayStudentHistoryFee"));
        Element name = cashier.doc().select("a:contains(Quinn, Cora)").first();
        assertEquals("javascript:displayStudentHistoryFee('./site/feeUploader/fees2.jsp?userId=student1')", name.attr("href"));
        // The link's relative path is resolved against the cashier page's URL; any host would do,
        // since getFile() keeps only the path and query.
        WebHarness.Page fees = staff.get(new java.net.URL(new java.net.URL("http://127.0.0.1" + cashier.url), "./site/feeUploader/fees2.jsp?userId=student1").getFile());
        String text = fees.doc().text();
        assertTrue(text, text.contains("Fees: Cora Quinn (student1)") && text.contains("PAY Payment -$500.00") && text.contains("Balance: $1,000.00")
            && text.contains("Online payments"));
    }

    /** The fee-type map's edit and delete icons load. */
    @Test
    public void feeTypeMapIconsLoad() throws Exception {
        // Saving one mapping renders one table row, whose pencil and delete images are the two
        // matched below.
        WebHarness.Page map = report("Fee-type map").submit("form[method=post]", "fee", "REG", "term", "00", "nca", "1", "fund", "2", "dpa", "3", "progcode", "4", "fyr", "5", "save", "Save");
        assertEquals(2, map.doc().select("img[src~=images/(pencil|delete).gif]").size());
        for (Element img : map.doc().select("img[src~=images/(pencil|delete).gif]")) {
            // Each image is fetched through the same session, and a 200 with image/gif shows that
            // its relative path resolves from the report page.
            WebHarness.Page gif = staff.get(img.absUrl("src"));
            assertEquals(img.attr("src"), 200, gif.status);
            assertEquals("image/gif", gif.contentType);
        }
    }

    /** A receipt mail's amount reads "$1,500.00" (the office's locale, en_US). */
    @Test
    public void receiptAmountReadsDollars() throws Exception {
        fees();
        // notify is sent with no checkbox or transactionIds; with autopost only T1001 is posted,
        // and exactly one receipt is expected.
        upload(true).follow("receipts").submit("form[method=post]", "actionType", "notify");
        MimeMessage[] mails = harness.mail().getReceivedMessages();
        assertEquals(1, mails.length);
        assertTrue(String.valueOf(mails[0].getContent()), String.valueOf(mails[0].getContent()).contains("$1,500.00 for fall 2026"));
    }

    /** Two payments saved as non-registration payments (an application and a deposit) in a pending upload. */
    static void nonRegPayments() throws Exception {
        sis("INSERT INTO financials.fee_upload (upload_id, upload_description, user_id, status) VALUES ('1', 'test', 'saastaff', '0')");
        // The rows go straight into fee_transactions with types APP and DEP, bypassing the
        // spreadsheet, so no fees() seeding is needed.
        sis("INSERT INTO financials.fee_transactions (upload_id, seq_id, transaction, date, time, check_amount, quarter, type, payor_firstname,"
            + " payor_lastname, status) VALUES ('1', 1, 'T1', DATE '2026-11-10', TIME '10:00:00', 80.00, 'FA26', 'APP', 'Bob', 'Payor', 'Non-Reg Fee Payment'),"
            + " ('1', 2, 'T2', DATE '2026-11-11', TIME '11:00:00', 500.00, 'FA26', 'DEP', 'Cora', 'Quinn', 'Non-Reg Fee Payment')");
    }

    /** The non-registration payments export to CSV. */
    @Test
    public void nonRegPaymentsExportToCsv() throws Exception {
        nonRegPayments();
        WebHarness.Page csv = report("Non-registration payments").follow("CSV");
        assertTrue(csv.contentType, csv.contentType.startsWith("text/csv"));
        // The first data line may or may not follow a header line, so either position passes.
        assertTrue(csv.body, csv.body.contains("\nBob,Payor,11/10/2026") || csv.body.startsWith("Bob,Payor,11/10/2026"));
        assertTrue(csv.body, csv.body.contains("Grand Total:"));
    }

    /** The upload's status table names the application-fee group. */
    @Test
    public void statusTableNamesTheApplicationFeeGroup() throws Exception {
        nonRegPayments();
        String text = uploads().follow("transactions").doc().text();
        assertTrue(text, text.contains("A Appl Fee"));
        // APP must be grouped under the A Appl Fee label, and no row may show as Unknown.
        assertFalse(text, text.contains("Unknown"));
    }

    /** The fee-upload pages show amounts as the other pages do, "$1,500.00". */
    @Test
    public void feeUploadPagesShowDollars() throws Exception {
        fees();
        // Autopost posts T1001, and then row 2, T1003, is posted by hand: two posted payments
        // totalling 1,500.00 + 50.00 = $1,550.00.
        upload(true).follow("transactions").submit("form[method=post]", "checkbox2", "on", "actionType", "postfees");
        WebHarness.Page tab = uploads();
        String[] pages = {tab.follow("transactions").doc().text(), tab.follow("receipts").doc().text(), tab.follow("balances").doc().text(),
            tab.submit("form:has(input[name=transactionId])", "transactionId", "T1001").doc().text()};
        // Each expected string pairs with the page at the same index in pages.
        String[] amounts = {"Posted 2 $1,550.00", "T1001 $1,500.00 $0.00", "T1003 $50.00 $1,150.00", "T1001 2026-12-01 $1,500.00"};
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i], pages[i].contains(amounts[i]));
        }
    }

    /** A spreadsheet with a blank row between payments: every payment is uploaded. */
    @Test
    public void blankRowBetweenPaymentsIsSkipped() throws Exception {
        fees();
        HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(spreadsheet()));
        HSSFSheet sheet = wb.getSheetAt(0);
        // Payments occupy rows 3 to 5. Shifting rows 4 and 5 down one and removing what is left at
        // row 4 puts a blank row between T1001 and T1002.
        sheet.shiftRows(4, 5, 1);
        sheet.removeRow(sheet.getRow(4));
        File xls = File.createTempFile("payments", ".xls");
        xls.deleteOnExit();
        FileOutputStream out = new FileOutputStream(xls);
        wb.write(out);
        out.close();
        uploads().submit("form[enctype=multipart/form-data]", "autopost", "false", "file", xls);
        // All three payments must still arrive, in their sheet order, despite the gap.
        assertEquals("T1001 T1002 T1003", value("SELECT LISTAGG(transaction, ' ') WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));
    }

    /** A file that is not a spreadsheet is answered with a message. */
    @Test
    public void uploadOfANonSpreadsheetSaysSo() throws Exception {
        // The file is named .xls but holds plain text, so only its content marks it as not a
        // spreadsheet.
        File txt = File.createTempFile("payments", ".xls");
        txt.deleteOnExit();
        FileOutputStream out = new FileOutputStream(txt);
        out.write("not a spreadsheet".getBytes());
        out.close();
        WebHarness.Page done = uploads().submit("form[enctype=multipart/form-data]", "autopost", "true", "file", txt);
        // The failure must appear as one list item on the result page, not as an error page.
        assertEquals(done.body, 1, done.doc().select("li:contains(Error uploading file)").size());
    }

    /** A staging row left by an earlier build of another period stays out of the change log. */
    @Test
    public void changeLogIgnoresAnotherPeriodsStagingRows() throws Exception {
        sis("INSERT INTO financials.feebooklog (pk, changedate, changecode, ssn, idnum, name, type, description, amount, term, refnum)"
            + " VALUES ('X|1', TIMESTAMP '2026-11-10 10:00:00', 'D', '901000102', 3102, 'Turing, Alan', 'LFR', 'Late fee', 50.00, 'FA26', 'L1')");
        // A staging row whose FROM and TO lie outside the requested range, refnum L9; only
        // feebooklog's L1 may appear in the report.
        sis("INSERT INTO financials.feebook_changelog_end (\"FROM\", \"TO\", ssn, type, description, amount, term, refnum)"
            + " VALUES ('10-01-2026', '10-31-2026', '901000101', 'LFR', 'Late fee', 50.00, 'FA26', 'L9')");
        WebHarness.Page changes = report("Fee book change log").submit("form[action=ChangeLog.do]", "schoolTerm", "FA26", "range", "dates",
            "startDate", "11/01/2026", "endDate", "11/30/2026");
        assertEquals("One item", found(changes));
        assertEquals("L1", cell(changes, 0, 2));
    }

    // ------------------------------------------------------------------ helpers

    /** A fee-payment spreadsheet: two title rows, the column names, then three payments (the second of no term). */
    static File spreadsheet() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        // two title rows, then the column names (the inserter counts the sheet's rows as they are written)
        sheet.createRow(0).createCell(0).setCellValue("Lockbox payments");
        sheet.createRow(1).createCell(0).setCellValue("December 2026");
        // The header is taken from the mapper's own column-name array, so it matches the names the
        // mapper reads.
        String[] header = TransactionFeesMapper.excelColumnNames;
        HSSFRow row = sheet.createRow(2);
        for (int i = 0; i < header.length; i++) {
            row.createCell(i).setCellValue(header[i]);
        }
        Calendar when = Calendar.getInstance();
        // The date and time cells of every row are set from this one Calendar value.
        when.set(2026, Calendar.DECEMBER, 1, 9, 30, 0);
        // T1002 carries XX26, the row the autopost test expects to be flagged and left Pending.
        Object[][] payments = {{"T1001", 1500.0, "alovelace", "FA26"}, {"T1002", 200.0, "alovelace", "XX26"}, {"T1003", 50.0, "aturing", "FA26"}};
        for (int r = 0; r < payments.length; r++) {
            row = sheet.createRow(3 + r);
            row.createCell(0).setCellValue((String) payments[r][0]);
            row.createCell(1).setCellValue(when.getTime());
            row.createCell(2).setCellValue(when.getTime());
            row.createCell(3).setCellValue((Double) payments[r][1]);
            row.createCell(4).setCellValue("121000358");
            row.createCell(5).setCellValue("5550001");
            // String concatenation gives "100", "101" and "102" for rows 0, 1 and 2.
            row.createCell(6).setCellValue("10" + r);
            row.createCell(7).setCellValue((String) payments[r][2]);
            row.createCell(8).setCellValue((String) payments[r][3]);
            row.createCell(9).setCellValue("");
            row.createCell(10).setCellValue("Payor");
            row.createCell(11).setCellValue("Pat");
        }
        // Each call writes a new temporary file, deleted when the JVM exits.
        File xls = File.createTempFile("payments", ".xls");
        xls.deleteOnExit();
        FileOutputStream out = new FileOutputStream(xls);
        wb.write(out);
        out.close();
        return xls;
    }

    /** How many rows a report's (displaytag's) table has in all: "One item", "3 items". */
    static String found(WebHarness.Page page) {
        // The banner text begins with the count phrase; cutting from " found" to the end leaves
        // it, e.g. "3 items".
        return page.doc().select(".pagebanner").text().replaceFirst(" found.*", "");
    }

    /** The text of a cell of a report's (displaytag's) table. */
    static String cell(WebHarness.Page page, int row, int column) {
        // Only the body rows are indexed, so row 0 is the first data row and header cells are
        // never counted.
        return page.doc().select("table#row tbody tr").get(row).select("td").get(column).text();
    }

    /**
     * Each call opens its own connection and closes it in finally, so a failing statement still
     * releases it while the SQLException propagates and fails the test.
     */
    static void sis(String sql) throws Exception {
        Connection con = ConnectionFactory.getConnection();
        try {
            con.createStatement().executeUpdate(sql);
        } finally {
            con.close();
        }
    }

    /**
     * Returns column 1 of the first row as a string, or null when the query yields no row; the
     * aggregate queries used here, LISTAGG, SUM and MAX, give a single row.
     */
    static String value(String sql) throws Exception {
        Connection con = ConnectionFactory.getConnection();
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}

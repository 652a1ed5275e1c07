package edu.renvedex.saa.portal.financials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.generic.PortalUser;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The financials jobs (H1-H3) as the financials pages (src/main/webapp/financials) call the
 * classes, on the SIS stand-in and GreenMail over SMTPS (the user of web.xml's smtps.mail.*, on a
 * free port, since the start command's GreenMail may hold web.xml's).
 */
public class FinancialsTest {
    static GreenMail mail;
    static int port;
    final Map<String, Object> application = new HashMap<String, Object>();
    final Map<String, Object> session = new HashMap<String, Object>();

    @BeforeClass
    public static void start() throws Exception {
        // GreenMail's certificate is its own: the JVM's default SSL sockets trust it
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(new DummySSLServerSocketFactory().getKeyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        mail = new GreenMail(new ServerSetup(port, null, ServerSetup.PROTOCOL_SMTPS));
        mail.setUser("registrar", "registrar");
        mail.start();
        stubs.db.Jndi.bindDatabases();
    }

    @AfterClass
    public static void stop() {
        mail.stop();
    }

    @Before
    public void data() throws Exception {
        stubs.db.Databases.reset();
        // the fee book is the fees made here only (the schema's reference rows include other students' fees)
        sis("DELETE FROM ucsfreg.tstbasefees");
        sis("DELETE FROM ucsfreg.tfeespecial");
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr, namesort) VALUES"
            + " (3101, 'Ada', 'Lovelace', '901000101', 'ada@example.edu', 'LOVELACE ADA'),"
            + " (3102, 'Alan', 'Turing', '901000102', 'alan@example.edu', 'TURING ALAN')");
        sis("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES"
            + " (3101, 'alovelace', 'pw1', 3101, '901000101'), (3102, 'aturing', 'pw2', 3102, '901000102')");
        sis("INSERT INTO reginfo.tsttercur (idnum, term, curric, school, regstat, level, primecurr) VALUES"
            + " (3101, 'FA26', '2201', 'M', 'XR', '01', 'P'), (3102, 'FA26', '2201', 'M', 'XR', '01', 'P')");
        sis("INSERT INTO ucsfreg.tstbasefees (ssn, term, curric, type, description, amount, sortorder) VALUES"
            + " ('901000101', 'FA26', '2201', 'REG', 'Registration fee', 1500.00, '01'),"
            + " ('901000102', 'FA26', '2201', 'REG', 'Registration fee', 1200.00, '01')");
        HashMap params = new HashMap();
        params.put("SHEETTERM", "FA26");
        application.put("currentparams", params);
        session.put("activeUser", new PortalUser("saastaff", null));
        mail.purgeEmailFromAllMailboxes();
    }

    /** H1: a spreadsheet uploaded; one payment posted on the student's term, one rejected; a receipt mailed. */
    @Test
    public void paymentsAreUploadedPostedRejectedAndReceipted() throws Exception {
        assertEquals("[]", String.valueOf(TransactionFees.uploadExcelFile(upload(false))));
        String uploadId = value("SELECT MAX(upload_id) FROM financials.fee_upload");
        assertEquals("Pending Pending Pending", value("SELECT LISTAGG(status, ' ') WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));

        session.put("transactions", TransactionFees.getAllTransactionsByPage(1, 10, uploadId, "Pending", "FA26"));
        TransactionFeeProcessor.processInput(request("actionType", "postfees", "transactionIds", "0,1,2",
            "checkbox0", "on", "term0", "removeItem", "user0", "alovelace"));
        assertEquals("PYL -1500.00 T1001 FA26", value("SELECT feetype || ' ' || amount || ' ' || notes || ' ' || term"
            + " FROM ucsfreg.tfeespecial WHERE ssn = '901000101'"));
        assertEquals("RG", value("SELECT regstat FROM reginfo.tsttercur WHERE idnum = 3101"));

        session.put("transactions", TransactionFees.getAllTransactionsByPage(1, 10, uploadId, "Pending", "FA26"));
        TransactionFeeProcessor.processInput(request("actionType", "rejectfees", "transactionIds", "1,2", "checkbox2", "on"));
        assertEquals("Posted Pending Rejected", value("SELECT LISTAGG(status, ' ') WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));

        session.put("transactions", TransactionFees.getAllPosted(uploadId, "FA26"));
        assertEquals("[]", String.valueOf(TransactionFeeEmailer.processInput(request("actionType", "notify", "transactionIds", "0", "checkbox0", "on"))));
        MimeMessage[] sent = mail.getReceivedMessages();
        assertEquals(1, sent.length);
        assertEquals("ada@example.edu", sent[0].getAllRecipients()[0].toString());
        assertTrue(String.valueOf(sent[0].getContent()).contains("1,500.00 for fall 2026"));
        assertEquals("true", value("SELECT emailed FROM financials.fee_transactions WHERE seq_id = 0"));
    }

    /** An upload with autopost: the row whose term is no term is flagged and left pending, the good one posted. */
    @Test
    public void badTermIsFlaggedAndNotAutoposted() throws Exception {
        assertEquals("[]", String.valueOf(TransactionFees.uploadExcelFile(upload(true))));
        assertEquals("Posted 0 | Pending 1 0 | Pending 0", value("SELECT LISTAGG(TRIM(status || ' ' || error || ' ' || notes), ' | ')"
            + " WITHIN GROUP (ORDER BY seq_id) FROM financials.fee_transactions"));
        assertEquals("-1500.00", value("SELECT SUM(amount) FROM ucsfreg.tfeespecial WHERE feetype = 'PYL'"));
    }

    /** H2: each report shows the fee book and uploads made here; a fee-type mapping added, changed, deleted. */
    @Test
    public void reportsShowTheData() throws Exception {
        TransactionFees.uploadExcelFile(upload(true));
        sis("INSERT INTO financials.feebooklog (pk, changedate, changecode, ssn, idnum, name, type, description, amount, term, refnum)"
            + " VALUES ('X|1', TIMESTAMP '2026-11-10 10:00:00', 'D', '901000102', 3102, 'Turing, Alan', 'LFR', 'Late fee', 50.00, 'FA26', 'L1')");
        sis("UPDATE financials.fee_transactions SET status = 'Non-Reg Fee Payment', type = 'APP', payor_firstname = 'Bob',"
            + " payor_lastname = 'Payor' WHERE seq_id = 1");
        sis("UPDATE financials.fee_transactions SET status = 'Posted' WHERE seq_id = 2");

        FeeTypeMapManager maps = FeeTypeMapManager.getInstance();
        maps.saveMapping(new FeeTypeMapping("REG", "00", "NCA1", "F1", "", "P1", "27"));
        maps.saveMapping(new FeeTypeMapping("REG", "00", "NCA2", "F2", "D2", "P2", "27"));
        FeeTypeMapping changed = maps.getMapping("REG", "00");
        assertEquals("NCA2 F2 D2", changed.getNca() + " " + changed.getFund() + " " + changed.getDpa());
        maps.saveMapping(new FeeTypeMapping("PYL", "FA", "NCA9", null, null, null, null));
        maps.deleteMapping("PYL", "FA");
        FeeTypeMap map = new FeeTypeMap(10, 1, null, false, null);
        assertEquals(1, map.getFullListSize());
        assertEquals("REG null NCA2", row(map.getList(), 0, "fee") + " " + row(map.getList(), 0, "termname") + " " + row(map.getList(), 0, "nca"));
        assertEquals("PYL", row(maps.getUnmappedFees(), 0, "type"));

        FeeBookReport feebook = new FeeBookReport(10, 1, null, false, null, null, "FA26", null, ReportConstants.ALL_DATA, ReportConstants.ALL_DISCREPANCIES);
        assertEquals(3, feebook.getFullListSize());
        assertEquals("Lovelace, Ada", row(feebook.getList(), 0, "name"));
        // Turing's fee and his subtotal
        assertEquals(2, FeeBookReport.getFullList(null, null, "FA26", "TURING", "name", false, 2, ReportConstants.ONLY_DISCREPANCIES).size());

        CashierReport cashier = new CashierReport(10, 1, null, false, null, null, "FA26", null, "");
        assertEquals(1, cashier.getFullListSize());
        assertEquals(1500.0, cashier.getGrandTotal(), 0.001);
        assertEquals("PYL", row(cashier.getList(), 0, "feetype"));

        SummaryReport summary = new SummaryReport(10, 1, null, null, "FA26", null);
        assertEquals("REG", ((DynaBean) summary.getList().get(0)).get("fee"));
        assertEquals(2, summary.getTotalCount());

        PeoplesoftReport peoplesoft = new PeoplesoftReport(10, 1, null, false, null, null, "FA26", null, 2, 0, false);
        assertEquals(2, peoplesoft.getFullListSize());
        assertEquals("NCA2", row(peoplesoft.getList(), 0, "nca"));

        Calendar from = Calendar.getInstance();
        from.set(2026, Calendar.NOVEMBER, 1);
        Calendar to = Calendar.getInstance();
        to.set(2026, Calendar.NOVEMBER, 30);
        ChangeLogReport changes = new ChangeLogReport("saastaff", false, 10, 1, from.getTime(), to.getTime(), null, null, "FA26", 4, null, false);
        assertEquals(1, changes.getFullListSize());
        assertEquals("L1", row(changes.getList(), 0, "refnum"));

        TransactionFeeQueryReport nonreg = new TransactionFeeQueryReport(10, 1, null, false, null, null, null, null, "All");
        assertEquals(1, nonreg.getFullListSize());
        assertEquals("Payor", row(nonreg.getList(), 0, "payor_lastname"));

        String uploadId = value("SELECT MAX(upload_id) FROM financials.fee_upload");
        List balances = TransactionFeeReport.getAllDiscrepancies(uploadId, "FA26");
        assertEquals("T1003 1200.0", ((TransactionFee) balances.get(0)).getTransaction() + " " + ((TransactionFee) balances.get(0)).getBaseFeesForQrt());
        assertEquals(1, balances.size());
    }

    /** H3: the nightly refresh (scheduled by FinancialsStartup) refreshes the fee book and discrepancy tables. */
    @Test
    public void nightlyRefreshRefreshesBothTables() throws Exception {
        final List<String> log = new ArrayList<String>();
        Logger logger = Logger.getLogger(NightlyRefresh.class);
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent e) { log.add(String.valueOf(e.getMessage())); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        };
        Level level = logger.getLevel();
        logger.setLevel(Level.DEBUG);
        logger.addAppender(appender);
        try {
            new NightlyRefresh().run();
        } finally {
            logger.removeAppender(appender);
            logger.setLevel(level);
        }
        assertEquals("[Refreshing summary table data, Refresh job complete]", log.toString());
        assertEquals("901000101 1500.00, 901000102 1200.00", value("SELECT LISTAGG(ssn || ' ' || amount, ', ') WITHIN GROUP (ORDER BY ssn)"
            + " FROM financials.discrepancy"));
    }

    /** The change log refuses a range that is not past or runs backwards. */
    @Test
    public void changeLogRefusesBadRanges() {
        Calendar today = Calendar.getInstance();
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        assertEquals("[Both the start date and end date must be at least one day before the current date since all feebook change log data are one day behind the current date.]",
            ChangeLogManager.validate(false, lastWeek.getTime(), today.getTime(), null, null).toString());
        Calendar twoWeeks = Calendar.getInstance();
        twoWeeks.add(Calendar.DATE, -14);
        assertEquals("[Start date cannot be after end date.]", ChangeLogManager.validate(false, lastWeek.getTime(), twoWeeks.getTime(), null, null).toString());
        assertEquals("[You can only choose a month that has already past.]", ChangeLogManager.validate(true, null, null,
            String.format("%02d", today.get(Calendar.MONTH) + 1), String.valueOf(today.get(Calendar.YEAR))).toString());
        assertEquals("[]", ChangeLogManager.validate(false, twoWeeks.getTime(), lastWeek.getTime(), null, null).toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The upload form's request: autopost, then a fee-payment spreadsheet of three payments (the second of no term). */
    HttpServletRequest upload(boolean autopost) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        // two title rows, then the column names (the inserter counts the sheet's rows as they are written)
        sheet.createRow(0).createCell(0).setCellValue("Lockbox payments");
        sheet.createRow(1).createCell(0).setCellValue("December 2026");
        String[] header = TransactionFeesMapper.excelColumnNames;
        HSSFRow row = sheet.createRow(2);
        for (int i = 0; i < header.length; i++) {
            row.createCell(i).setCellValue(header[i]);
        }
        Calendar when = Calendar.getInstance();
        when.set(2026, Calendar.DECEMBER, 1, 9, 30, 0);
        Object[][] payments = {{"T1001", 1500.0, "alovelace", "FA26"}, {"T1002", 200.0, "alovelace", "XX26"}, {"T1003", 50.0, "aturing", "FA26"}};
        for (int r = 0; r < payments.length; r++) {
            row = sheet.createRow(3 + r);
            row.createCell(0).setCellValue((String) payments[r][0]);
            row.createCell(1).setCellValue(when.getTime());
            row.createCell(2).setCellValue(when.getTime());
            row.createCell(3).setCellValue((Double) payments[r][1]);
            row.createCell(4).setCellValue("121000358");
            row.createCell(5).setCellValue("5550001");
            row.createCell(6).setCellValue("10" + r);
            row.createCell(7).setCellValue((String) payments[r][2]);
            row.createCell(8).setCellValue((String) payments[r][3]);
            row.createCell(9).setCellValue("");
            row.createCell(10).setCellValue("Payor");
            row.createCell(11).setCellValue("Pat");
        }
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        wb.write(xls);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--B\r\nContent-Disposition: form-data; name=\"autopost\"\r\n\r\n" + autopost + "\r\n"
            + "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"payments.xls\"\r\n"
            + "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes("ISO-8859-1"));
        body.write(xls.toByteArray());
        body.write("\r\n--B--\r\n".getBytes("ISO-8859-1"));
        return request(body.toByteArray());
    }

    HttpServletRequest request(String... params) {
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        return proxy(HttpServletRequest.class, p, null);
    }

    HttpServletRequest request(byte[] multipart) {
        return proxy(HttpServletRequest.class, new HashMap<String, String>(), multipart);
    }

    /** The servlet API objects the pages hand on: request, session, context (with web.xml's smtps.mail.* parameters). */
    <T> T proxy(Class<T> type, final Map<String, String> params, final byte[] body) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("getParameter")) return params.get(a[0]);
                if (n.equals("getParameterValues")) return params.containsKey(a[0]) ? new String[] {params.get(a[0])} : null;
                if (n.equals("getSession")) return proxy(HttpSession.class, params, body);
                if (n.equals("getServletContext")) return proxy(ServletContext.class, params, body);
                if (n.equals("getInitParameter")) {
                    return new HashMap<String, String>() {{
                        put("smtps.mail.host", "localhost"); put("smtps.mail.port", String.valueOf(port));
                        put("smtps.mail.user.oar", "registrar"); put("smtps.mail.pwd.oar", "registrar"); }}.get(a[0]);
                }
                Map<String, Object> attributes = proxy instanceof HttpSession ? session : application;
                if (n.equals("getAttribute")) return attributes.get(a[0]);
                if (n.equals("setAttribute")) return attributes.put((String) a[0], a[1]) == null ? null : null;
                if (n.equals("getMethod")) return body == null ? "GET" : "POST";
                if (n.equals("getContentType")) return body == null ? null : "multipart/form-data; boundary=B";
                if (n.equals("getContentLength")) return body == null ? -1 : body.length;
                if (n.equals("getInputStream")) {
                    final InputStream in = new ByteArrayInputStream(body);
                    return new ServletInputStream() { public int read() throws java.io.IOException { return in.read(); } };
                }
                if (n.equals("hashCode")) return System.identityHashCode(proxy);
                if (n.equals("equals")) return proxy == a[0];
                return null;
            }
        }));
    }

    static Object row(List rows, int i, String column) {
        return ((DynaBean) rows.get(i)).get(column);
    }

    static void sis(String sql) throws Exception {
        Connection con = ConnectionFactory.getConnection();
        try {
            con.createStatement().executeUpdate(sql);
        } finally {
            con.close();
        }
    }

    static String value(String sql) throws Exception {
        Connection con = ConnectionFactory.getConnection();
        try {
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            con.close();
        }
    }
}

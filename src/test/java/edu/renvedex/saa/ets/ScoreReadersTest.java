package edu.renvedex.saa.ets;

import static edu.renvedex.saa.ets.EtsRecords.gre;
import static edu.renvedex.saa.ets.EtsRecords.line;
import static edu.renvedex.saa.ets.EtsRecords.rows;
import static edu.renvedex.saa.ets.EtsRecords.toefl;
import static edu.renvedex.saa.ets.EtsRecords.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The parts of the import on their own, as their mains use them: the readers loading their own
 * score files (fixed-width records) into the SIS stand-in, the directory loader skipping files
 * loaded before, the FTP retriever leaving files it already has, and MailInspector reading the ETS
 * notices from a POP3 inbox (GreenMail).
 */
public class ScoreReadersTest {
    /**
     * Per-test root folder; every score file, FTP site folder and local download folder in the
     * tests lives below it.
     */
    File dir;

    @Before
    public void folder() throws Exception {
        // A temporary directory with a unique name, so tests and runs never share files.
        dir = Files.createTempDirectory("ets").toFile();
    }

    @After
    public void clean() throws Exception {
        // Deletes the folder and everything in it, including the subfolders the tests wrote.
        org.apache.commons.io.FileUtils.deleteDirectory(dir);
    }

    /** The GRE record's fields by position, padding kept; the gaps at 306-376 and 437-461 are not read. */
    @Test
    public void greRecordIsCutAtItsFieldPositions() {
        String record = gre("700000001", "COLE", "CARA", "01012000", "1111111", "10152024", "155");
        // The two gaps the reader should skip are filled with text of exactly their widths (306 +
        // 70 = 376, 437 + 24 = 461), so the record stays 479 characters long and any field that
        // reached into a gap would pick up the filler.
        record = record.substring(0, 306) + line(70, 0, "NOT A FIELD") + record.substring(376, 437) + line(24, 0, "NOR THIS") + record.substring(461);
        GREReader reader = new GREReader();
        reader.readline(record);
        // The first name keeps its blank padding: CARA plus 20 blanks, 24 characters.
        assertEquals("CARA                    ", reader.firstName);
        assertEquals("COLE", reader.examineeLastName.trim());
        assertEquals("01012000", reader.dateOfBirth);
        assertEquals("700000001", reader.ssn);
        assertEquals("1111111", reader.registrationNumber);
        assertEquals("10152024", reader.testDate);
        assertEquals("V", reader.scoreType1);
        assertEquals("155", reader.convertedScore1);
        assertEquals("80", reader.percentile2);
        // Nothing was written at this field's position, so it reads back as two blanks, not null,
        // because the record is full length.
        assertEquals("  ", reader.percentile4);
        assertEquals("0001", reader.examineeSequenceNumber);
        assertEquals("11012024", reader.processDate);
        try {
            // One character short: the test expects the reader to throw rather than return a
            // partial record.
            reader.readline(record.substring(0, 478));
            fail("a GRE record is 479 characters");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    /** A TOEFL record cut short keeps the fields it holds; column 186 and 551-555 lie between fields. */
    @Test
    public void shortToeflRecordKeepsTheFieldsItHolds() {
        String record = toefl("0000000000000001", "COLE", "CARA", "20000101", "20241001", "102");
        TOEFLReader reader = new TOEFLReader();
        // The line passed in ends at column 560 and has an X at column 186. Fields ending at or
        // before 560 are read, so listening (558-559) is "25". Fields starting at 560 or later,
        // such as reading and the total at 566, come back null instead of throwing, unlike the GRE
        // reader.
        reader.readline(record.substring(0, 186) + "X" + record.substring(187, 560));
        assertEquals("4840", reader.institutionCode);
        assertEquals("99", reader.departmentCode);
        assertEquals("0000000000000001", reader.registrationNumber);
        assertEquals("1 MAIN ST", reader.addressLine1.trim());
        // No second address line was written, so it is all blanks and trims to empty.
        assertEquals("", reader.addressLine2.trim());
        assertEquals("20000101", reader.dateOfBirth);
        assertEquals("20241001", reader.administrationDate);
        assertEquals("I", reader.testType);
        assertEquals("25", reader.ibtListening);
        assertNull(reader.ibtReading);
        assertNull(reader.ibtTotalScore);
    }

    /** A TOEFL record without scores, its trailing blanks trimmed, takes no scores from the record before it. */
    @Test
    public void trimmedToeflRecordTakesNothingFromThePreviousOne() throws Exception {
        // A fresh database, so the query for loaded source files sees only this test's file.
        stubs.db.Databases.reset();
        // The second record has an empty total and is cut at 556, after the test type but before
        // the first score. A result of null for DANIEL shows that the reader clears its fields for
        // each line.
        write(new File(dir, "toefl/TF484001.202406.TFL"),
            toefl("0000000000000001", "COLE", "CARA", "20000101", "20241001", "102"),
            toefl("0000000000000002", "DUNN", "DANIEL", "19990202", "20241002", "").substring(0, 556));
        load("toefl", ".*\\.TFL", "SELECT DISTINCT sourcefile FROM scores.ets_toefl2", new TOEFLReader());
        // rows() prints SQL NULL as the word null.
        assertEquals("[CARA 25 102, DANIEL null null]",
            rows("SELECT firstname, ibtlistening, ibttotalscore FROM scores.ets_toefl2 ORDER BY lastname"));
    }

    /** The readers load their files through the directory loader; a file loaded before is skipped. */
    @Test
    public void loaderLoadsNewScoreFilesOnce() throws Exception {
        // Starts from an empty database, so nothing counts as loaded before the first run.
        stubs.db.Databases.reset();
        // The second GRE record has a blank SSN. After trimming it becomes the empty column shown
        // as a double blank in the expected rows.
        write(new File(dir, "gre/FD484001.202405.GRE"),
            gre("700000001", "COLE", "CARA", "01012000", "1111111", "10152024", "155"),
            gre("         ", "DUNN", "DANIEL", "02021999", "2222222", "10162024", "148"));
        // This name does not match .*\.GRE, so the loader must not read it.
        write(new File(dir, "gre/notes.txt"), "not a score file");
        write(new File(dir, "toefl/TF484001.202405.TFL"),
            toefl("0000000000000001", "COLE", "CARA", "20000101", "20241001", "102"));
        // The second run finds both file names in the sourcefile lists and skips them. The
        // expected rows, exactly one per record, show that nothing was loaded twice.
        for (int run = 0; run < 2; run++) {
            load("gre", ".*\\.GRE", "SELECT DISTINCT sourcefile FROM scores.ets_gre", new GREReader());
            load("toefl", ".*\\.TFL", "SELECT DISTINCT sourcefile FROM scores.ets_toefl2", new TOEFLReader());
        }
        assertEquals("[CARA COLE 700000001 01012000 155 FD484001.202405.GRE, DANIEL DUNN  02021999 148 FD484001.202405.GRE]",
            rows("SELECT firstname, examineelastname, ssn, dateofbirth, convertedscore1, sourcefile FROM scores.ets_gre ORDER BY examineelastname"));
        assertEquals("[CARA COLE 20000101 20241001 25 102 TF484001.202405.TFL]",
            rows("SELECT firstname, lastname, dateofbirth, administrationdate, ibtlistening, ibttotalscore, sourcefile FROM scores.ets_toefl2"));
    }

    void load(String folder, String match, String loaded, ScoreReader reader) throws Exception {
        // A new loader on each call, so settings from an earlier call carry over to none of the
        // later ones.
        TestDirectoryLoader loader = new TestDirectoryLoader();
        loader.setDirectory(new File(dir, folder).getPath());
        loader.setDriver("COM.ibm.db2.jdbc.app.DB2Driver");
        loader.setUrl("jdbc:db2:ucsfsis");
        loader.setUser("sisadmin");
        loader.setPassword("sisadmin");
        // The names this query returns are the files the loader skips.
        loader.setQueryFilesToIgnore(loaded);
        loader.setFileMatchExpression(match);
        loader.setScoreReader(reader);
        loader.execute();
    }

    /** Without overwrite, a file already downloaded is not fetched again; with it, it is. */
    @Test
    public void retrieverKeepsFilesItHasUnlessOverwriting() throws Exception {
        File onSite = write(new File(dir, "site/gre/FD484001.GRE"), "new");
        Calendar may = Calendar.getInstance();
        may.set(2024, Calendar.MAY, 15, 12, 0, 0);
        // The remote file is dated May 2024. The local copy's name ends in 202405, and the
        // overwrite check below passes only if the retriever writes the remote file to that local
        // name.
        onSite.setLastModified(may.getTimeInMillis());
        File local = write(new File(dir, "local/FD484001.202405.GRE"), "old");
        // Serves the site folder, so the working directory /gre is the site/gre folder.
        FtpServer ftp = ETSScoreImportTest.startFtp(new File(dir, "site"));
        try {
            FTPTestRetriever retriever = new FTPTestRetriever();
            retriever.setServer("localhost");
            retriever.setUser("ets");
            retriever.setPassword("ets");
            retriever.setWorkingDirectory("/gre");
            retriever.setLocalDirectory(local.getParent());
            retriever.setServerFileMatchExpression(".*\\.GRE");
            retriever.setOverwrite(false);
            retriever.execute();
            // Trimmed because write() appends a newline.
            assertEquals("old", new String(Files.readAllBytes(local.toPath())).trim());
            retriever.setOverwrite(true);
            retriever.execute();
            assertEquals("new", new String(Files.readAllBytes(local.toPath())).trim());
        } finally {
            ftp.stop();
        }
    }

    /** The messages of the inbox sent from the address the filter names. */
    @Test
    public void mailInspectorKeepsMessagesFromTheAddress() throws Exception {
        GreenMail mail = null;
        // the POP3 port (110) may be held for a while by another test run on this machine
        for (int i = 0; mail == null; i++) {
            try {
                // Port 110 with no bind address. The catch below treats IllegalStateException from
                // GreenMail as the port being busy.
                mail = new GreenMail(new ServerSetup(110, null, ServerSetup.PROTOCOL_POP3));
                mail.start();
            } catch (IllegalStateException busy) {
                mail = null;
                // 31 attempts with 30 pauses of two seconds, about a minute, before the error is
                // passed on.
                if (i == 30) throw busy;
                Thread.sleep(2000);
            }
        }
        try {
            GreenMailUser inbox = mail.setUser("admissions@localhost", "admissions", "secret");
            inbox.deliver(message("scores@ets.example.org", "GRE scores ready"));
            inbox.deliver(message("someone@example.org", "Hello"));
            // The same address in other letter case is still kept, so the filter ignores case. The
            // second message is dropped, and the two kept come back in delivery order.
            inbox.deliver(message("Scores@ETS.example.org", "TOEFL scores ready"));
            ArrayList messages = new MailInspector().retrieveMail("localhost", "admissions", "secret",
                new FromAddressFilter("scores@ets.example.org"));
            assertEquals(2, messages.size());
            assertEquals("GRE scores ready", ((Message) messages.get(0)).getSubject());
            assertEquals("TOEFL scores ready", ((Message) messages.get(1)).getSubject());
        } finally {
            mail.stop();
        }
    }

    /**
     * A plain text message whose body repeats its subject. A session from empty properties is
     * enough, because the message is handed to GreenMail directly and never sent by SMTP.
     */
    static MimeMessage message(String from, String subject) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(new InternetAddress(from));
        m.setRecipient(Message.RecipientType.TO, new InternetAddress("admissions@localhost"));
        m.setSubject(subject);
        m.setText(subject);
        return m;
    }
}

package edu.renvedex.saa.ets;

import static edu.renvedex.saa.ets.EtsRecords.applicant;
import static edu.renvedex.saa.ets.EtsRecords.gre;
import static edu.renvedex.saa.ets.EtsRecords.rows;
import static edu.renvedex.saa.ets.EtsRecords.toefl;
import static edu.renvedex.saa.ets.EtsRecords.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import edu.renvedex.saa.WebHarness;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ETSScoreImport's main as the README runs it (a JVM of its own, ets.import.properties in its
 * working folder): the GRE and TOEFL files, encrypted with gpg for the office's key, are downloaded
 * from the ETS FTP site (the FtpServer stand-in on port 21, the port the code connects to),
 * decrypted with the pass phrase given on the command line (the PGP stand-in over gpg), loaded,
 * and the GRE records that agree with an applicant are migrated; then a later file is decrypted,
 * loaded and migrated from the web (Test scores > Import, ApplicantsDecryptScores).
 */
public class ETSScoreImportTest {
    static final String PASS = "ets-secret";
    File dir;
    File gnupg;
    FtpServer ftp;
    static WebHarness harness;

    @BeforeClass
    public static void start() throws Exception {
        stubs.db.Databases.reset();
        harness = WebHarness.start();
    }

    @AfterClass
    public static void stopHarness() throws Exception {
        if (harness != null) harness.stop();
    }

    @Test
    public void importDownloadsDecryptsLoadsAndMigrates() throws Exception {
        applicant("700000001", "Cara", "Cole", "20000101");
        applicant("700000002", "Dan", "Dunn", null);
        dir = Files.createTempDirectory("ets").toFile();
        boolean gpg = new File("/usr/bin/gpg").canExecute();

        // the files ETS puts on its site, dated May 2024
        File greFile = write(new File(dir, "plain/FD484001.GRE"),
            gre("700000001", "COLE", "CARA", "01012000", "1111111", "10152024", "155"),
            gre("700000002", "DUNN", "DAN", "02021999", "2222222", "10162024", "148"));
        File toeflFile = write(new File(dir, "plain/TF484001.TFL"),
            toefl("0000000000000001", "COLE", "CARA", "20000101", "20241001", "102"),
            toefl("0000000000000002", "PARK", "EVE", "19980303", "20241001", "095"));
        File site = new File(dir, "site");
        File onSiteGre = new File(site, "gre/FD484001.GRE");
        File onSiteToefl = new File(site, "toefl/TF484001.TFL");
        onSiteGre.getParentFile().mkdirs();
        onSiteToefl.getParentFile().mkdirs();
        if (gpg) {
            keyRing();
            encrypt(greFile, onSiteGre);
            encrypt(toeflFile, onSiteToefl);
        } else {
            Files.copy(greFile.toPath(), onSiteGre.toPath());
            Files.copy(toeflFile.toPath(), onSiteToefl.toPath());
        }
        Calendar may = Calendar.getInstance();
        may.set(2024, Calendar.MAY, 15, 12, 0, 0);
        onSiteGre.setLastModified(may.getTimeInMillis());
        onSiteToefl.setLastModified(may.getTimeInMillis());
        ftp = startFtp(site);

        for (String d : new String[] {"encrypted/gre", "encrypted/toefl", "decrypted/gre", "decrypted/toefl"}) {
            new File(dir, d).mkdirs();
        }
        Properties p = new Properties();
        p.setProperty("ets.ftp.server", "localhost");
        p.setProperty("ets.ftp.user", "ets");
        p.setProperty("ets.ftp.pass", "ets");
        p.setProperty("ets.ftp.directory.gre", "/gre");
        p.setProperty("ets.ftp.directory.toefl", "/toefl");
        p.setProperty("ets.ftp.filematch.gre", ".*\\.GRE");
        p.setProperty("ets.ftp.filematch.toefl", ".*\\.TFL");
        p.setProperty("ets.ftp.output.directory.gre", folder("encrypted/gre"));
        p.setProperty("ets.ftp.output.directory.toefl", folder("encrypted/toefl"));
        p.setProperty("decryption.encrypted.dir.gre", folder("encrypted/gre"));
        p.setProperty("decryption.encrypted.dir.toefl", folder("encrypted/toefl"));
        p.setProperty("decryption.decrypted.dir.gre", folder("decrypted/gre"));
        p.setProperty("decryption.decrypted.dir.toefl", folder("decrypted/toefl"));
        p.setProperty("decryption.filematch.gre", ".*\\.GRE");
        p.setProperty("decryption.filematch.toefl", ".*\\.TFL");
        p.setProperty("decryption.path.to.pgp.exe", "env PGPPATH=" + (gnupg == null ? "" : gnupg.getAbsolutePath())
            + " sh " + new File("stubs/pgp/pgp").getAbsolutePath());
        p.setProperty("load.jdbc.driver", "COM.ibm.db2.jdbc.app.DB2Driver");
        p.setProperty("load.jdbc.url", "jdbc:db2:ucsfsis");
        p.setProperty("load.jdbc.user", "sisadmin");
        p.setProperty("load.jdbc.password", "sisadmin");
        p.setProperty("load.ignorequery.gre", "SELECT DISTINCT sourcefile FROM scores.ets_gre");
        p.setProperty("load.ignorequery.toefl", "SELECT DISTINCT sourcefile FROM scores.ets_toefl2");
        p.setProperty("load.filematch.gre", ".*\\.GRE");
        p.setProperty("load.filematch.toefl", ".*\\.TFL");
        p.setProperty("load.dir.gre", folder("decrypted/gre"));
        p.setProperty("load.dir.toefl", folder("decrypted/toefl"));
        String queries = new File("src/main/webapp/WEB-INF/ets").getAbsolutePath() + "/";
        p.setProperty("queryfile.gre.migrate.full.matches", queries + "greMigrateFullMatches.sql");
        p.setProperty("queryfile.gre.migrate.full.match.null.dob", queries + "greMigrateFullMatchNullDob.sql");
        p.setProperty("queryfile.gre.show.full.match.null.dob", queries + "greShowFullMatchNullDob.sql");
        p.setProperty("queryfile.toefl.migrate.full.matches", queries + "toeflMigrateFullMatches.sql");
        FileWriter w = new FileWriter(new File(dir, "ets.import.properties"));
        p.store(w, null);
        w.close();

        String log = importer(PASS);
        // downloaded under the site's names with the files' year and month after the first dot
        assertTrue(log, new File(dir, "encrypted/gre/FD484001.202405.GRE").isFile());
        assertTrue(log, new File(dir, "encrypted/toefl/TF484001.202405.TFL").isFile());

        Assume.assumeTrue("gpg is not installed", gpg);
        assertEquals(log, Files.readAllLines(greFile.toPath()), Files.readAllLines(new File(dir, "decrypted/gre/FD484001.202405.GRE").toPath()));
        assertTrue(log, new File(dir, "decrypted/toefl/TF484001.202405.TFL").isFile());
        assertEquals(log, "[COLE 700000001 1111111 155 FD484001.202405.GRE, DUNN 700000002 2222222 148 FD484001.202405.GRE]",
            rows("SELECT examineelastname, ssn, registrationnumber, convertedscore1, sourcefile FROM scores.ets_gre ORDER BY ssn"));
        assertEquals(log, "[CARA COLE 20000101 102 TF484001.202405.TFL, EVE PARK 19980303 095 TF484001.202405.TFL]",
            rows("SELECT firstname, lastname, dateofbirth, ibttotalscore, sourcefile FROM scores.ets_toefl2 ORDER BY lastname"));
        // Cara Cole agrees in SSN, name and birth date: her score is migrated. Dan Dunn had no birth
        // date: it is taken from his record, and his score is migrated in the same run
        assertEquals("[700000001 1111111 10152024 155, 700000002 2222222 10162024 148]",
            rows("SELECT ssn, registrationnumber, testdate, convertedscore1 FROM scores.gre ORDER BY ssn"));
        assertEquals("[19990202]", rows("SELECT birthdt FROM admit.tstudent WHERE idnum = '700000002'"));

        // a later file, downloaded by the import run from cron, decrypted and loaded from the web
        applicant("700000004", "Gil", "Ross", "19970404");
        encrypt(write(new File(dir, "plain/FD484002.GRE"), gre("700000004", "ROSS", "GIL", "04041997", "4444444", "11012024", "151")),
            new File(dir, "encrypted/gre/FD484002.202406.GRE"));
        // the web application reads the properties file its context parameter names (here the test's)
        harness.initParameter("etsImportProperties", folder("ets.import.properties"));
        WebHarness.Page page = harness.login("saastaff", "saastaff").get("/Navigate.do").follow("tab=Test scores").follow("tab=Import")
            .submit("form[action$=/ets/DecryptScores.do]", "passphrase", PASS);
        List<String> messages = page.doc().select("p.message").eachText();
        assertEquals(messages.toString(), "1 GRE files were decrypted.", messages.get(0));
        // the web runs the null birth date step first, whose query also takes records that agree in birth date
        assertEquals(messages.toString(), "0 GRE full match records were automatically migrated.", messages.get(2));
        assertEquals(messages.toString(), "1 GRE full match (with null date of birth) records were automatically migrated.", messages.get(3));
        assertEquals("[700000001 1111111 155, 700000002 2222222 148, 700000004 4444444 151]",
            rows("SELECT ssn, registrationnumber, convertedscore1 FROM scores.gre ORDER BY ssn"));
    }

    /** As PGP, the stand-in asks for the pass phrase on every run: a wrong one right after the right one decrypts nothing. */
    @Test
    public void wrongPassPhraseAfterTheRightOneDecryptsNothing() throws Exception {
        Assume.assumeTrue("gpg is not installed", new File("/usr/bin/gpg").canExecute());
        dir = Files.createTempDirectory("ets").toFile();
        keyRing();
        File plain = write(new File(dir, "plain/FD484001.GRE"), gre("700000001", "COLE", "CARA", "01012000", "1111111", "10152024", "155"));
        encrypt(plain, new File(dir, "FD484001.GRE"));
        new File(dir, "out").mkdirs();
        assertEquals(0, pgp("out\\a", PASS));
        assertEquals(Files.readAllLines(plain.toPath()), Files.readAllLines(new File(dir, "out/a").toPath()));
        assertNotEquals(0, pgp("out\\b", "wrong"));
        assertFalse(new File(dir, "out/b").exists());
    }

    @After
    public void stop() throws Exception {
        if (ftp != null) ftp.stop();
        if (gnupg != null) run("gpgconf", "--homedir", gnupg.getPath(), "--kill", "gpg-agent");
        if (dir != null) org.apache.commons.io.FileUtils.deleteDirectory(dir);
    }

    String folder(String name) {
        return new File(dir, name).getAbsolutePath();
    }

    /** A key ring of the admissions office's key (folder mode 700, as gpg asks), in gnupg. */
    void keyRing() throws Exception {
        gnupg = new File(dir, "gnupg");
        gnupg.mkdirs();
        gnupg.setReadable(false, false); gnupg.setReadable(true, true);
        gnupg.setWritable(false, false); gnupg.setWritable(true, true);
        gnupg.setExecutable(false, false); gnupg.setExecutable(true, true);
        run("gpg", "--homedir", gnupg.getPath(), "--batch", "--pinentry-mode", "loopback", "--passphrase", PASS,
            "--quick-gen-key", "Admissions <admissions@localhost>", "future-default", "default", "never");
    }

    /** ASCII-armoured: FTPTestRetriever downloads in FTP's default ASCII mode, which may alter binary bytes. */
    void encrypt(File plain, File encrypted) throws Exception {
        run("gpg", "--homedir", gnupg.getPath(), "--batch", "--yes", "--trust-model", "always",
            "--armor", "-r", "admissions@localhost", "-o", encrypted.getPath(), "-e", plain.getPath());
    }

    /** java edu.renvedex.saa.ets.ETSScoreImport passphrase, in the test folder, on the SIS stand-in of this JVM. */
    String importer(String passphrase) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            "-Dsaa.db.dir=" + new File(System.getProperty("saa.db.dir", "target/db")).getAbsolutePath(),
            "edu.renvedex.saa.ets.ETSScoreImport"));
        cmd.add(passphrase);
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        Process process = pb.start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** pgp FD484001.GRE -o out with the pass phrase in PGPPASS, as Decrypter2 runs it, with the key ring of keyRing(). */
    int pgp(String out, String passphrase) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("sh", new File("stubs/pgp/pgp").getAbsolutePath(), "FD484001.GRE", "-o", out)
            .directory(dir).redirectErrorStream(true);
        pb.environment().put("PGPPATH", gnupg.getAbsolutePath());
        pb.environment().put("PGPPASS", passphrase);
        Process process = pb.start();
        process.getInputStream().readAllBytes();
        return process.waitFor();
    }

    static void run(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
    }

    /** The ETS site on port 21, which another test run on this machine may hold for a while. */
    static FtpServer startFtp(File site) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return stubs.ftp.EtsFtpSite.start(site, 21, "ets", "ets");
            } catch (Exception busy) {
                if (i == 30) throw busy;
                Thread.sleep(2000);
            }
        }
    }
}

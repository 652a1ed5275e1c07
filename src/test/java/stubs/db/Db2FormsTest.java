/*
 * Checks through the DB2 drivers that the sis database accepts each DB2 statement form the
 * programs use, that each DB2 URL opens it, which logins it takes, and that a program's commits
 * survive on disk. The databases are reset once per class. Each test gets a fresh connection and
 * two students, which @After deletes, so every test starts from the same two rows. The on-disk
 * test calls program(), which starts a new JVM running main(). main() loads this class again in
 * its own class loader, runs sql() in a thread group, waits for the group's non-daemon threads,
 * then closes the loader. A second run in the same directory must see the first run's row.
 */
package stubs.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.UnixCrypt;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;

/** One statement for each DB2 form that the SIS stand-in emulates, run through the DB2 driver; the programs' logins and their writes on disk. */
public class Db2FormsTest {
    /**
     * Shared by the tests and helpers; opened in connect() and closed in close().
     */
    private Connection con;
    private Statement st;

    @BeforeClass
    public static void freshDatabases() throws Exception {
        Databases.reset();
    }

    @Before
    public void connect() throws Exception {
        // Loading the driver class lets DriverManager find a driver for the jdbc:db2: URL.
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        con = DriverManager.getConnection("jdbc:db2:ucsfsis", "sisadmin", "sisadmin");
        st = con.createStatement();
        // The trailing spaces in the last name are what sysfunRtrim trims, and the two rows are
        // what everyDb2UrlOpensTheSisDatabase counts.
        st.executeUpdate("INSERT INTO reginfo.tstudent (firstname, lastname, ssn) VALUES ('Ann', 'Lee  ', '111-22-3333')");
        st.executeUpdate("INSERT INTO reginfo.tstudent (firstname, lastname, ssn) VALUES ('Bob', 'Kim', '444-55-6666')");
    }

    @After
    public void close() throws Exception {
        // Removing the rows here keeps the next test's count at two.
        st.executeUpdate("DELETE FROM reginfo.tstudent");
        con.close();
    }

    /**
     * Returns the first column of the first row, and fails with the SQL as its message if there is
     * no row.
     */
    private String one(String sql) throws Exception {
        ResultSet rs = st.executeQuery(sql);
        assertTrue(sql, rs.next());
        return rs.getString(1);
    }

    @Test
    public void everyDb2UrlOpensTheSisDatabase() throws Exception {
        Class.forName("COM.ibm.db2.jdbc.net.DB2Driver");
        // A network URL with another host, port and database name still sees the two rows inserted
        // through jdbc:db2:ucsfsis.
        Connection net = DriverManager.getConnection("jdbc:db2://db.example:6789/SISCOPY", "sisadmin", "sisadmin");
        ResultSet rs = net.createStatement().executeQuery("SELECT COUNT(*) FROM reginfo.tstudent");
        rs.next();
        assertEquals(2, rs.getInt(1));
        net.close();
    }

    /** The programs' own logins; where one user name has another password on another server, the server tells them apart. */
    @Test
    public void programsHardCodedLogins() throws Exception {
        Class.forName("COM.ibm.db2.jdbc.net.DB2Driver");
        Class.forName("oracle.jdbc.driver.OracleDriver");
        DriverManager.getConnection("jdbc:db2://sisdb.example:6789/STUDENTDB", "db_user", "PASSWORD").close();
        DriverManager.getConnection("jdbc:db2:backsis", "DB_USER", "DB_PASSWORD").close();
        DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:ARSYS", "<DB_USERNAME>", "<DB_PASSWORD>").close();
        DriverManager.getConnection("jdbc:db2:sis", "administrator", "<password>").close();
        try {
            // This user name and password are accepted at sisdb.example, but backsis must refuse
            // them because there the name has another password.
            DriverManager.getConnection("jdbc:db2:backsis", "db_user", "PASSWORD").close();
            fail("sisdb.example's password at backsis");
        } catch (SQLException expected) {
        }
    }

    /** A program run as mvn exec:java runs it leaves what it committed, and the database it built, on disk. */
    @Test
    public void programsWritesAreOnDiskWhenItEnds() throws Exception {
        // Both runs get this directory through saa.db.dir, so the second JVM opens what the first
        // wrote.
        File dir = Files.createTempDirectory("db").toFile();
        try {
            program(dir, "INSERT INTO reginfo.tstudent (firstname, ssn) VALUES ('Eve', '777-88-9999')");
            // trim drops the line end that println adds.
            assertEquals("Eve", program(dir, "SELECT firstname FROM reginfo.tstudent WHERE ssn = '777-88-9999'").trim());
            // No file ending in .trace.db may remain; the assertion message lists the directory's
            // files.
            assertEquals(Arrays.toString(dir.list()), 0, dir.list((d, name) -> name.endsWith(".trace.db")).length);
        } finally {
            org.apache.commons.io.FileUtils.deleteDirectory(dir);
        }
    }

    /** The output of sql(statement) run by main below in a JVM of its own, on the databases in dir. */
    private static String program(File dir, String statement) throws Exception {
        // Uses the same java binary and class path; merging stderr into stdout puts a failed run's
        // trace in the assertion message.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "-Dsaa.db.dir=" + dir.getAbsolutePath(), Db2FormsTest.class.getName(), statement)
            .redirectErrorStream(true).start();
        // Reading all the output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(process.getInputStream().readAllBytes());
        // A nonzero exit status fails the test, and the child's output is the message.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Runs sql(args[0]) as mvn exec:java runs a program: in a class loader closed when the program's threads have ended. */
    public static void main(String[] args) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // With the platform loader as parent, this loader loads the class-path classes itself, so
        // sql runs with its own copies of their static state.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        ThreadGroup group = new ThreadGroup("program");
        // A one-element array lets the lambda record an exception, since the local it captures
        // must be effectively final.
        Exception[] failed = {null};
        Thread main = new Thread(group, () -> {
            try {
                // Calls sql through the copy of this class in the new loader, not the one running
                // main.
                loader.loadClass(Db2FormsTest.class.getName()).getMethod("sql", String.class).invoke(null, args[0]);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        main.start();
        main.join();
        // activeCount is only an estimate, and enumerate returns how many slots it filled, so the
        // loop uses that count.
        Thread[] threads = new Thread[group.activeCount() + 1];
        for (int i = group.enumerate(threads) - 1; i >= 0; i--) {
            // Waits only for non-daemon threads; daemon threads may still be running when the
            // loader closes.
            if (!threads[i].isDaemon()) threads[i].join();
        }
        loader.close();
        // Rethrowing from main makes the JVM exit with a nonzero status; the error arrives wrapped
        // in InvocationTargetException.
        if (failed[0] != null) throw failed[0];
    }

    /** The program: a statement on the SIS stand-in through the DB2 driver, printing a query's first column. */
    public static void sql(String sql) throws Exception {
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        try (Connection con = DriverManager.getConnection("jdbc:db2:ucsfsis", "sisadmin", "sisadmin")) {
            Statement st = con.createStatement();
            // execute returns true only when the statement produced a result set, so an INSERT
            // prints nothing.
            if (st.execute(sql)) {
                for (ResultSet rs = st.getResultSet(); rs.next();) System.out.println(rs.getString(1));
            }
        }
    }

    @Test
    public void nextvalAndPrevvalFor() throws Exception {
        // The 'M' row of ucsfreg.tgender serves as a one-row table, and PREVVAL must repeat the
        // value NEXTVAL just gave.
        String next = one("SELECT NEXTVAL FOR str9.address_seq FROM ucsfreg.tgender WHERE gender = 'M'");
        assertEquals(next, one("SELECT PREVVAL FOR str9.address_seq FROM ucsfreg.tgender WHERE gender = 'M'"));
    }

    @Test
    public void identityValLocal() throws Exception {
        st.executeUpdate("INSERT INTO reginfo.tstudent (firstname) VALUES ('Cy')");
        // After the insert, IDENTITY_VAL_LOCAL must equal the idnum just assigned, which is the
        // largest.
        assertEquals(one("SELECT MAX(idnum) FROM reginfo.tstudent"), one("VALUES IDENTITY_VAL_LOCAL()"));
    }

    @Test
    public void rownumberOver() throws Exception {
        // Ordered by last name, 'Kim' comes before 'Lee  ', so row 1 is Bob.
        assertEquals("Bob", one("SELECT firstname FROM (SELECT firstname, rownumber() over (ORDER BY lastname) AS rownum"
                + " FROM reginfo.tstudent) AS t WHERE rownum BETWEEN 1 AND 1"));
    }

    @Test
    public void translateWithOneArgumentIsUpper() throws Exception {
        // One-argument TRANSLATE upper-cases, so 'Ann' matches 'ann' and comes back as 'ANN'.
        assertEquals("ANN", one("SELECT TRANSLATE(firstname) FROM reginfo.tstudent WHERE TRANSLATE(firstname) = TRANSLATE('ann')"));
    }

    @Test
    public void refreshTable() throws Exception {
        // A REFRESH TABLE statement must be accepted and produce no result set.
        assertFalse(st.execute("refresh table reginfo.tstudent"));
    }

    @Test
    public void sysibmSyscolumns() throws Exception {
        // Catalog names are stored in upper case, which is why both sides are translated.
        assertEquals("INTEGER", one("SELECT COLTYPE FROM SYSIBM.SYSCOLUMNS WHERE TRANSLATE(TBNAME) = TRANSLATE('tstudent')"
                + " AND TRANSLATE(TBCREATOR) = ('REGINFO') AND NAME = 'IDNUM'"));
    }

    @Test
    public void sysfunRtrim() throws Exception {
        assertEquals("Lee", one("SELECT SYSFUN.RTRIM(lastname) FROM reginfo.tstudent WHERE ssn = '111-22-3333'"));
    }

    @Test
    public void catalogScrambleIsCrypt() throws Exception {
        String hash = one("SELECT CATALOG.SCRAMBLE(SYSFUN.RTRIM('secret  ')) FROM ucsfreg.tgender WHERE gender = 'M'");
        // The first two characters of the hash are its salt; RTRIM leaves 'secret' without its
        // trailing spaces.
        assertEquals(UnixCrypt.crypt("secret", hash.substring(0, 2)), hash);
    }

    @Test
    public void dateOfYearAndDay() throws Exception {
        // '2004061' is day 61 of 2004: January has 31 days and leap February 29, so day 61 is 1
        // March.
        assertEquals("2004-03-01", one("SELECT DATE('2004061') FROM ucsfreg.tgender WHERE DATE(CURRENT TIMESTAMP) > DATE('2004061')"));
    }

    @Test
    public void timestampOfDb2Text() throws Exception {
        // The DB2 text form has a hyphen between date and time and dots within the time; .500000
        // prints as .5.
        assertEquals("2004-03-01 13:45:00.5", one("VALUES TIMESTAMP('2004-03-01-13.45.00.500000')"));
    }

    @Test
    public void intOfText() throws Exception {
        // Spaces around the digits are ignored.
        assertEquals("42", one("VALUES INT(' 42 ')"));
    }

    @Test
    public void labeledDurations() throws Exception {
        // 1 March plus 1 DAY gives 2 March.
        assertEquals("2004-03-02", one("VALUES DATE('2004061') + 1 DAY"));
        // Subtracting 30 DAYS must give an earlier timestamp, so the one 'M' row is counted.
        assertEquals("1", one("SELECT COUNT(*) FROM ucsfreg.tgender WHERE gender = 'M' AND CURRENT TIMESTAMP - 30 DAYS < CURRENT TIMESTAMP"));
    }

    @Test
    public void currentDateAndTimestamp() throws Exception {
        assertEquals(one("VALUES CAST(CURRENT TIMESTAMP AS DATE)"), one("VALUES CURRENT DATE"));
    }

    @Test
    public void fetchFirstWithUr() throws Exception {
        // 'Ann' sorts first, and the WITH UR suffix must be accepted.
        assertEquals("Ann", one("SELECT firstname FROM reginfo.tstudent ORDER BY firstname FETCH FIRST 1 ROWS ONLY WITH UR"));
    }

    @Test
    public void keywordNames() throws Exception {
        // start and end are keywords but must work as column names.
        st.executeUpdate("INSERT INTO reginfo.epaymentlog (idnum, start, end) VALUES (1, CURRENT TIMESTAMP, NULL)");
        assertEquals("1", one("SELECT COUNT(*) FROM reginfo.epaymentlog WHERE end IS NULL AND DATE(start) = CURRENT DATE"));
        // A column named as schema.table.column must be accepted.
        assertEquals("0", one("SELECT COUNT(*) FROM ucsfreg.user WHERE ucsfreg.user.userid IS NULL"));
    }
}

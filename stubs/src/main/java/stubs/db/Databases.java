// Stands in for the SIS database server (IBM DB2) and the Remedy database server (Oracle, SID ARSYS).
// Each is one H2 database file in the folder of system property saa.db.dir (default target/db):
// <dir>/sis in H2's DB2 mode and <dir>/remedy in its Oracle mode, with AUTO_SERVER so that the web
// application and batch programs can use them at once. On first use in a JVM a database is built
// from the classpath scripts sql/sis/*.sql or sql/remedy/*.sql (src/main/sql, run in file-name
// order) when it does not exist yet or when the scripts changed since it was built. User names and
// passwords are the database's own H2 users (made by the scripts), so a wrong password is refused;
// where one user name has another password on another server, the scripts make the H2 user
// <user>@<server> (quoted, upper case) for that server's login (see StubDriver).
// A database stays open while the program that first used it runs (see keep), and closes, with all
// that was committed on disk, when the program ends.
package stubs.db;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;

public final class Databases {
    public static final String SIS = "sis";
    public static final String REMEDY = "remedy";

    /** The H2 user that owns and builds both databases; the scripts create the users programs log in as. */
    private static final String OWNER = "DBSTUB";
    private static final String OWNER_PASSWORD = "dbstub";

    /** H2 keywords that the project uses as table or column names. */
    private static final String NON_KEYWORDS = "USER,VALUE,ROWNUM,DAY,MONTH,YEAR,HOUR,MINUTE,SECOND,KEY,END,TOP,ROW,RANGE";

    /** DB2 functions and catalogue that H2 lacks, made before the SIS scripts run. */
    private static final String[] SIS_SETUP = {
        "CREATE ALIAS DATE DETERMINISTIC FOR \"stubs.db.Db2Functions.date\"",
        "CREATE ALIAS TIMESTAMP DETERMINISTIC FOR \"stubs.db.Db2Functions.timestamp\"",
        "CREATE ALIAS INT DETERMINISTIC FOR \"stubs.db.Db2Functions.integer\"",
        "CREATE SCHEMA IF NOT EXISTS SYSFUN",
        "CREATE ALIAS SYSFUN.RTRIM DETERMINISTIC FOR \"stubs.db.Db2Functions.rtrim\"",
        "CREATE SCHEMA IF NOT EXISTS CATALOG",
        "CREATE ALIAS CATALOG.SCRAMBLE FOR \"stubs.db.Db2Functions.scramble\"",
        "CREATE SCHEMA IF NOT EXISTS SYSIBM",
        "CREATE VIEW SYSIBM.SYSCOLUMNS AS SELECT COLUMN_NAME AS NAME, TABLE_NAME AS TBNAME,"
            + " TABLE_SCHEMA AS TBCREATOR, ORDINAL_POSITION - 1 AS COLNO,"
            + " CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR' WHEN 'CHARACTER' THEN 'CHAR'"
            + " WHEN 'TIMESTAMP' THEN 'TIMESTMP' ELSE DATA_TYPE END AS COLTYPE,"
            + " COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION) AS LENGTH, NUMERIC_SCALE AS SCALE,"
            + " CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS NULLS"
            + " FROM INFORMATION_SCHEMA.COLUMNS",
    };

    private static final Set<String> checked = new HashSet<String>();
    /** Per database, its H2 users named <user>@<server>. */
    private static final Map<String, Set<String>> serverUsers = new ConcurrentHashMap<String, Set<String>>();
    /** Per database, the connection that keeps it open (see keep). */
    private static final Map<String, Connection> keepers = new HashMap<String, Connection>();

    private Databases() {
    }

    /** A connection to the SIS or Remedy database as the given H2 user. */
    public static Connection connect(String database, String user, String password) throws SQLException {
        return connect(database, null, user, password);
    }

    /** A connection as the given H2 user, or as <user>@<server> where the database has that user. */
    public static Connection connect(String database, String server, String user, String password) throws SQLException {
        ensure(database);
        String login = user == null ? "" : user;
        if (server != null && serverUsers.get(database).contains((login + "@" + server).toUpperCase(Locale.ROOT))) {
            login = login + "@" + server;
        }
        Properties info = new Properties();
        info.setProperty("user", login);
        info.setProperty("password", password == null ? "" : password);
        Connection con = org.h2.Driver.load().connect(url(database), info);
        return SIS.equals(database) ? Db2Sql.wrap(con) : con;
    }

    /** Builds both databases afresh from the scripts (for tests); open connections stay usable. */
    public static synchronized void reset() throws SQLException {
        for (String database : new String[] {SIS, REMEDY}) {
            Map<String, String> scripts = scripts(database);
            Connection con = owner(database);
            try {
                build(con, database, scripts);
                serverUsers.put(database, serverUsers(con));
            } finally {
                keep(database, con);
            }
            checked.add(database);
        }
    }

    private static synchronized void ensure(String database) throws SQLException {
        if (checked.contains(database)) {
            return;
        }
        Map<String, String> scripts = scripts(database);
        Connection con = owner(database);
        try {
            if (!checksum(scripts).equals(builtFrom(con))) {
                build(con, database, scripts);
            }
            serverUsers.put(database, serverUsers(con));
        } finally {
            keep(database, con);
        }
        checked.add(database);
    }

    /**
     * Keeps the database open with the owner connection con while the thread that first used the stand-in
     * runs, so that a program's connections don't reopen it each time. When that thread ends, all that
     * was committed is written to disk (CHECKPOINT) and the connection closed, which closes the
     * database unless the program left connections open (DB_CLOSE_DELAY 0). This is not left to
     * H2's shutdown hook: under mvn exec:java the program's class loader is closed by then.
     */
    private static synchronized void keep(String database, Connection con) throws SQLException {
        if (keepers.containsKey(database)) {
            con.close();
            return;
        }
        if (keepers.isEmpty()) {
            final Thread program = Thread.currentThread();
            Thread closer = new Thread("stubs.db.Databases closer") {
                public void run() {
                    try {
                        program.join();
                    } catch (InterruptedException e) {
                        // close now
                    }
                    closeKeepers();
                }
            };
            closer.setDaemon(program.isDaemon());
            closer.start();
        }
        keepers.put(database, con);
    }

    private static synchronized void closeKeepers() {
        for (Connection con : keepers.values()) {
            try {
                Statement st = con.createStatement();
                st.execute("CHECKPOINT");
                st.close();
                con.close();
            } catch (SQLException e) {
                System.err.println("stubs.db.Databases: " + e);
            }
        }
        keepers.clear();
    }

    /** The H2 users named <user>@<server>. */
    private static Set<String> serverUsers(Connection con) throws SQLException {
        Set<String> users = new HashSet<String>();
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery("SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME LIKE '%@%'");
        while (rs.next()) {
            users.add(rs.getString(1));
        }
        st.close();
        return users;
    }

    private static String url(String database) {
        File file = new File(System.getProperty("saa.db.dir", "target/db"), database);
        StringBuilder url = new StringBuilder("jdbc:h2:file:").append(file.getAbsolutePath())
                // Remedy's tables live in schema arcls (made by the scripts); the search path finds
                // them by their unqualified names too, as Oracle's public synonyms do
                // DB2 sorts NULL above every value
                .append(SIS.equals(database) ? ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH" : ";MODE=Oracle;SCHEMA_SEARCH_PATH=ARCLS")
                // no compaction when closing: under mvn exec:java H2's shutdown hook closes a database that
                // a program left open after the program's class loader is closed, and moving chunks
                // then fails halfway (see keep)
                .append(";AUTO_SERVER=TRUE;MAX_COMPACT_TIME=0;NON_KEYWORDS=").append(NON_KEYWORDS);
        return url.toString();
    }

    /** Opens the database as its owner, which creates it when it does not exist. */
    private static Connection owner(String database) throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", OWNER);
        info.setProperty("password", OWNER_PASSWORD);
        return org.h2.Driver.load().connect(url(database), info);
    }

    /** The checksum of the scripts the database was built from, null when it was not built. */
    private static String builtFrom(Connection con) throws SQLException {
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'STUBS' AND TABLE_NAME = 'BUILT_FROM'");
        rs.next();
        String checksum = null;
        if (rs.getInt(1) > 0) {
            rs = st.executeQuery("SELECT CHECKSUM FROM STUBS.BUILT_FROM");
            checksum = rs.next() ? rs.getString(1) : null;
        }
        st.close();
        return checksum;
    }

    private static void build(Connection con, String database, Map<String, String> scripts) throws SQLException {
        Statement st = con.createStatement();
        st.execute("DROP ALL OBJECTS");
        // closed (and written to disk) when the last connection closes, also by H2's own tools; the
        // stand-in keeps it open while a program runs (see keep)
        st.execute("SET DB_CLOSE_DELAY 0");
        for (String sql : SIS.equals(database) ? SIS_SETUP : new String[0]) {
            st.execute(sql);
        }
        for (Map.Entry<String, String> script : scripts.entrySet()) {
            for (String sql : statements(script.getValue())) {
                try {
                    st.execute(SIS.equals(database) ? Db2Sql.rewrite(sql) : sql);
                } catch (SQLException e) {
                    throw new SQLException("sql/" + database + "/" + script.getKey() + ": " + e.getMessage(), e.getSQLState(), e);
                }
            }
        }
        st.execute("CREATE SCHEMA STUBS");
        st.execute("CREATE TABLE STUBS.BUILT_FROM(CHECKSUM VARCHAR(64))");
        PreparedStatement ps = con.prepareStatement("INSERT INTO STUBS.BUILT_FROM VALUES (?)");
        ps.setString(1, checksum(scripts));
        ps.executeUpdate();
        st.close();
    }

    /** The statements of a script: separated by ';' at a line end; whole-line -- comments dropped. */
    static List<String> statements(String script) {
        List<String> statements = new ArrayList<String>();
        String text = script.replaceAll("(?m)^\\s*--.*$", "");
        for (String sql : text.split(";[ \\t]*(\\r?\\n|$)")) {
            if (sql.trim().length() > 0) {
                statements.add(sql.trim());
            }
        }
        return statements;
    }

    /** The scripts sql/<database>/*.sql on the classpath, by file name, from folders or jars. */
    private static Map<String, String> scripts(String database) throws SQLException {
        String folder = "sql/" + database + "/";
        Map<String, String> scripts = new TreeMap<String, String>();
        ClassLoader loader = Databases.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(folder);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] files = new File(root.toURI()).listFiles();
                    for (File f : files == null ? new File[0] : files) {
                        if (f.getName().endsWith(".sql")) {
                            scripts.put(f.getName(), read(f.toURI().toURL()));
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection jar = (JarURLConnection) root.openConnection();
                    for (Enumeration<JarEntry> e = jar.getJarFile().entries(); e.hasMoreElements();) {
                        String entry = e.nextElement().getName();
                        String name = entry.substring(Math.min(folder.length(), entry.length()));
                        if (entry.startsWith(folder) && name.endsWith(".sql") && name.indexOf('/') < 0) {
                            scripts.put(name, read(loader.getResource(entry)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new SQLException("cannot read the schema scripts " + folder + "*.sql: " + e, e);
        } catch (URISyntaxException e) {
            throw new SQLException("cannot read the schema scripts " + folder + "*.sql: " + e, e);
        }
        if (scripts.isEmpty()) {
            throw new SQLException("no schema scripts " + folder + "*.sql on the classpath");
        }
        return scripts;
    }

    private static String read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static String checksum(Map<String, String> scripts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Map.Entry<String, String> script : scripts.entrySet()) {
                digest.update((script.getKey() + "\u0000" + script.getValue() + "\u0000").getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

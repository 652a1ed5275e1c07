package edu.renvedex.saa.standalone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import stubs.db.Databases;

/** Test support for the standalone programs: SQL on the SIS and Remedy stand-ins, input files, stdout. */
public class StandaloneDb {

    /** Runs statements on the SIS database. */
    public static void sis(String... sql) throws SQLException {
        // The admin user's name also serves as its password.
        run(Databases.SIS, "sisadmin", sql);
    }

    /** Runs statements on the Remedy database. */
    public static void remedy(String... sql) throws SQLException {
        run(Databases.REMEDY, "remedyadmin", sql);
    }

    /** The rows of a query on the SIS database, columns joined by '|'. */
    public static List<String> sisRows(String sql) throws SQLException {
        return rows(Databases.SIS, "sisadmin", sql);
    }

    /** The rows of a query on the Remedy database, columns joined by '|'. */
    public static List<String> remedyRows(String sql) throws SQLException {
        return rows(Databases.REMEDY, "remedyadmin", sql);
    }

    private static void run(String database, String user, String... sql) throws SQLException {
        Connection con = Databases.connect(database, user, user);
        try {
            Statement st = con.createStatement();
            for (String s : sql) {
                // Statements run in order on one Statement. The first failure throws and skips the
                // rest, and the connection is closed either way.
                st.execute(s);
            }
        } finally {
            con.close();
        }
    }

    private static List<String> rows(String database, String user, String sql) throws SQLException {
        Connection con = Databases.connect(database, user, user);
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            int n = rs.getMetaData().getColumnCount();
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) {
                    // Columns count from 1, and a SQL NULL appears as "null".
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
            return rows;
        } finally {
            con.close();
        }
    }

    /** A temporary file with the given lines, as the person running a program writes it. */
    public static String file(String... lines) throws IOException {
        File f = File.createTempFile("standalone", ".txt");
        // The file is removed when the JVM exits normally.
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        for (String line : lines) {
            // Every line, the last one included, ends in "\n".
            w.write(line + "\n");
        }
        w.close();
        return f.getPath();
    }

    /** What a program prints on standard output while it runs. */
    public static String stdout(Runnable program) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on. System.out is restored in finally even if the program throws, so later
        // output is not captured.
        System.setOut(new PrintStream(bytes, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}

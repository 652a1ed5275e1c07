package edu.renvedex.saa.ets;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * For the ETS tests: score file lines laid out as ETS writes them (fixed-width fields, blank
 * padded), and the SIS database stand-in.
 */
public class EtsRecords {

    /** A line of the given width with each value at its position (pairs of position, value). */
    public static String line(int width, Object... positionsAndValues) {
        // Positions are 0-based. Each value is copied over blanks at its position, and a later
        // pair overwrites an earlier one where they overlap. For example, line(6, 1, "AB") gives "
        // AB   ". Every position must be an Integer and every value a String, or the casts throw.
        // A value reaching past width throws StringIndexOutOfBoundsException.
        char[] c = new char[width];
        java.util.Arrays.fill(c, ' ');
        for (int i = 0; i < positionsAndValues.length; i += 2) {
            String v = (String) positionsAndValues[i + 1];
            v.getChars(0, v.length(), c, (Integer) positionsAndValues[i]);
        }
        return new String(c);
    }

    /** A GRE record (479 characters): SSN, names, birth date (MMddyyyy), registration number, test date, verbal score. */
    public static String gre(String ssn, String last, String first, String birthDate, String registration, String testDate, String verbal) {
        // The last field, "11012024" at 471, ends exactly at index 478, so every value must keep
        // the width the layout gives it. A longer name or score runs into the next field.
        return line(479, 0, "4840", 4, "RENVEDEX UNIVERSITY", 36, "0216", 40, "BIOMEDICAL SCIENCES",
            70, last, 102, first, 127, "1 MAIN ST", 217, "SAN FRANCISCO", 247, "CA", 249, "94143",
            258, "USA", 288, birthDate, 296, "F", 297, ssn, 376, registration, 383, testDate, 391, "01",
            393, "GENERAL TEST", 413, "V", 414, verbal, 417, "70", 419, "Q", 420, "160", 423, "80",
            461, "0001", 465, "01", 467, "2024", 471, "11012024");
    }

    /** A TOEFL record (590 characters): registration number, names, birth date (yyyyMMdd), administration date, total score. */
    public static String toefl(String registration, String last, String first, String birthDate, String administered, String total) {
        // The total at 566 is the last field. An empty total leaves columns 566-568 blank, and the
        // record is still 590 characters.
        return line(590, 0, "4840", 9, "99", 26, registration, 42, last, 72, first, 132, "1 MAIN ST",
            352, "SAN FRANCISCO", 382, "CA", 388, "USA", 391, "UNITED STATES", 431, "94143",
            443, "DEU", 446, "GERMANY", 486, "GER", 489, "GERMAN", 529, birthDate, 537, "F",
            538, administered, 546, "12345", 555, "I", 558, "25", 560, "26", 562, "24", 564, "27", 566, total);
    }

    /**
     * Lines are joined by "\n" with one after the last. ISO-8859-1 writes each character as one
     * byte, so byte offsets in the file equal the character positions above. A file with no parent
     * directory throws here.
     */
    public static File write(File file, String... lines) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /**
     * Statements run in order on one connection. The first one that throws stops the rest, and the
     * connection is closed either way.
     */
    public static void sis(String... sql) throws Exception {
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            for (String s : sql) con.createStatement().executeUpdate(s);
        } finally {
            con.close();
        }
    }

    /** The rows of a query, columns trimmed and joined by blanks. */
    public static String rows(String sql) throws Exception {
        // Gives List.toString form, e.g. "[CARA 25 102, DANIEL null null]". A SQL NULL shows as
        // "null", padded CHAR values lose their blanks, and an empty result is "[]".
        Connection con = stubs.db.Databases.connect("sis", "sisadmin", "sisadmin");
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? " " : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(row.toString());
            }
            return rows.toString();
        } finally {
            con.close();
        }
    }

    public static void applicant(String ssn, String first, String last, String birthDate) throws Exception {
        // Values go into the statement between single quotes as they are, so none may hold a
        // quote. A null birth date becomes SQL NULL.
        sis("INSERT INTO admit.tstudent (idnum, lastname, firstname, birthdt) VALUES ('" + ssn + "', '" + last + "', '"
            + first + "', " + (birthDate == null ? "NULL" : "'" + birthDate + "'") + ")");
    }
}

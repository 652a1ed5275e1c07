// Stand-in support for the SIS database (IBM DB2): the DB2 functions that H2 lacks, as static
// methods that Databases makes H2 function aliases of (DATE, TIMESTAMP, INT, SYSFUN.RTRIM,
// CATALOG.SCRAMBLE).
package stubs.db;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;

import org.apache.commons.codec.digest.UnixCrypt;

public final class Db2Functions {
    private Db2Functions() {
    }

    /**
     * DB2 DATE(x): x is a date, a timestamp, an ISO date string ('2004-03-01', longer strings are
     * cut to the date) or a 7-character 'yyyyDDD' string (year and day of the year, '2004061').
     * H2 hands dates and timestamps over as their ISO text.
     */
    public static Date date(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        if (s.matches("\\d{2}[-/]\\d{2}[-/]\\d{4}")) {
            // USA form mm/dd/yyyy, and mm-dd-yyyy, the form the fee-book change log hands on
            return Date.valueOf(LocalDate.of(Integer.parseInt(s.substring(6)), Integer.parseInt(s.substring(0, 2)), Integer.parseInt(s.substring(3, 5))));
        }
        if (s.matches("\\d{7}")) {
            return Date.valueOf(LocalDate.ofYearDay(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4))));
        }
        // Unlike DB2, which also takes the EUR form dd.mm.yyyy and a number of days, those throw
        // DateTimeParseException here.
        return Date.valueOf(LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s));
    }

    /**
     * DB2 TIMESTAMP(x): a timestamp string in DB2's form ('2004-03-01-13.45.00.000000') or ISO form
     * ('2004-03-01 13:45:00.000'), or a date (midnight).
     */
    public static Timestamp timestamp(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        if (s.length() == 10) {
            return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
        }
        if (s.length() > 10 && s.charAt(10) == '-') {
            String[] time = s.substring(11).split("\\.");
            s = s.substring(0, 10) + ' ' + time[0] + ':' + time[1] + ':' + time[2] + (time.length > 3 ? "." + time[3] : "");
        }
        return Timestamp.valueOf(s);
    }

    /** DB2 INT(x): the integer that the number text x (blanks allowed around it) names. */
    public static Integer integer(String value) {
        return value == null ? null : Integer.valueOf(value.trim());
    }

    /** SYSFUN.RTRIM(s): s without its trailing blanks. */
    public static String rtrim(String s) {
        return s == null ? null : s.replaceFirst(" +$", "");
    }

    /**
     * CATALOG.SCRAMBLE(password): the site's function that turns a stored password into the
     * 13-character crypt(3) hash the Remedy ID system takes (UMT_PASSWORD; sis.admit sends the same
     * value as JCrypt.crypt of the password), with a new random salt each call.
     */
    public static String scramble(String password) {
        return password == null ? null : UnixCrypt.crypt(password);
    }
}

/*
 * Reads and writes a student's release flags. load left-joins every flag definition with that
 * student's stored flags, and loadReleaseInfo turns each row into a ReleaseFlag in a FlagSet. Both
 * save methods delete all of the student's stored rows, insert one row per flag, and commit. Every
 * public method here gets its own connection or closes one in finally.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class ReleaseInfo {

    static PreparedStatement ps;

    /**
     * Returns null on SQLException. The finally block closes whatever connection was used,
     * including one passed in by the caller, so that connection is no longer usable after the
     * call.
     */
    public static FlagSet load(String id, Connection con) {
        // The student id is tested in the ON clause, not in WHERE, so every flag definition comes
        // back even when the student has no row for it; the idnum column is then null.
        String sql =
            "select RTRIM(flagcode), flagdesc, flagdefault, priority, student_update, idnum "
                + "FROM reginfo.tflags aa left outer join reginfo.tstflag bb "
                + "on aa.flagcode = bb.code and bb.idnum = ? "
                + "order by student_update, priority";
        ResultSet rs = null;
        try {
            if (con == null || (con != null && con.isClosed())) {
                con = ConnectionFactory.getConnection();
            }
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, id);
            rs = ps.executeQuery();
            FlagSet fs = new FlagSet();
            ReleaseInfo.loadReleaseInfo(rs, fs, id);
            return fs;
        } catch (SQLException sqle) {
            Logger.log(sqle, 0);
            return null;
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Writes one row per code using the student's id. An empty array leaves the student with no
     * rows. On failure it rolls back and rethrows the error unchecked.
     */
    public static void save(String[] flags, Student s) {
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            String sql = "DELETE FROM reginfo.tstflag WHERE idnum = ?";
            PreparedStatement psDelete = con.prepareStatement(sql);
            psDelete.setInt(1, s.getId());
            psDelete.executeUpdate();
            PreparedStatement psInsert =
                con.prepareStatement(
                    "INSERT INTO reginfo.tstflag (idnum, code) VALUES (?, ?)");
            for (int i = 0; i < flags.length; i++) {
                String code = flags[i];
                psInsert.setInt(1, s.getId());
                psInsert.setString(2, code);
                psInsert.executeUpdate();
            }
            con.commit();
        } catch (SQLException sqle) {
            Logger.log(sqle, 0);
            try {
                if (con != null) {
                    con.rollback();
                }
            } catch (SQLException sqle2) {
                sqle2.printStackTrace();
            }
            throw new RuntimeException(sqle);
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Turns auto-commit off so the delete and the inserts commit as one unit. Unlike the array
     * version, SQL errors are logged and rolled back but not rethrown.
     */
    public static void save(FlagSet fs, Student s) {
        boolean blnAutoCommit = false;
        Connection con = ConnectionFactory.getConnection();
        synchronized (con) {
            try {
                blnAutoCommit = con.getAutoCommit();
                con.setAutoCommit(false);
                String sql = "DELETE FROM reginfo.tstflag WHERE idnum = ?";
                PreparedStatement psDelete = con.prepareStatement(sql);
                psDelete.setInt(1, s.getId());
                psDelete.executeUpdate();
                Collection c = fs.getFlags(new Boolean(true));
                PreparedStatement psInsert =
                    con.prepareStatement(
                        "INSERT INTO reginfo.tstflag (idnum, code) VALUES (?, ?)");
                Iterator it = c.iterator();
                while (it.hasNext()) {
                    ReleaseFlag f = (ReleaseFlag) it.next();
                    // The id written comes from each flag's idnum, not from the Student argument.
                    psInsert.setInt(1, f.getIdnum());
                    psInsert.setString(2, f.getName());
                    psInsert.executeUpdate();
                }
                con.commit();
            } catch (SQLException sqle) {
                Logger.log(sqle, 0);
                try {
                    con.rollback();
                } catch (SQLException sqle2) {
                    Logger.log(sqle2, 0);
                }
            } finally {
                ConnectionFactory.closeConnection(con);
            }
        }
    }

    /**
     * Splits on single spaces and capitalizes only the first letter of each word. Example:
     * "release of GPA" becomes "Release Of GPA". Double spaces survive because the empty words
     * between them are kept. The input must not be null.
     */
    public static String toTitleCase(String in) {
        StringBuffer sb = new StringBuffer();
        String[] words = in.split(" ");
        for (int i = 0; i < words.length; i++) {
            sb.append(StringUtils.capitalize(words[i]));
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Reads columns by position in the order of load's SELECT. Errors are logged and rows read
     * before the error stay in the set.
     */
    public static void loadReleaseInfo(
        ResultSet rs,
        FlagSet fs,
        String id) {
        try {
            while (rs.next()) {
                ReleaseFlag rf = new ReleaseFlag();
                rf.setName(rs.getString(1));
                String description = rs.getString(2);
                rf.setDescription(toTitleCase(description));
                rf.setReleasedByDefault(
                    rs.getString(3).equalsIgnoreCase("Y"));
                rf.setPriority(rs.getInt(4));
                rf.setUpdateableByStudent(
                    rs.getString(5).equalsIgnoreCase("Y"));
                // A non-numeric id throws NumberFormatException, which the SQLException catch does
                // not handle.
                rf.setIdnum(Integer.parseInt(id));
                // flag is set when the outer join found a matching student row
                rs.getInt(6);
                rf.setSetting(!rs.wasNull());
                fs.setFlag(rf);
            }
        } catch (SQLException sqle) {
            Logger.log(sqle, 0);
        }
    }
}

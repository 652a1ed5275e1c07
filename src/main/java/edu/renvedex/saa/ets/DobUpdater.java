package edu.renvedex.saa.ets;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fills in missing applicant birth dates from matching ETS score records, as the Applicants*
 * migration actions do inline: the query file lists the matches in TestMatchFactory's column order
 * (applicant idnum, last name, first name, birth date yyyyMMdd, then the ETS SSN, last name, first
 * name, birth date MMddyyyy), and each applicant without a birth date whose ETS record has one
 * gets it in admit.tstudent.
 */
public class DobUpdater {

    Connection connection		= null;
    String user					= null;
    String password				= null;
    String url					= null;
    String driver				= null;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * Returns the number of birth dates updated. A set connection is used and left open; without
     * one a connection is opened from driver, url, user and password and closed afterwards.
     */
    public int update(String queryFile)
            throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The SIS birth date is yyyyMMdd text, so the ETS Date is formatted into that shape, e.g.
        // 7 March 1990 becomes "19900307".
        SimpleDateFormat sdfSISIn = new SimpleDateFormat("yyyyMMdd");
        int updated = 0;
        String query = FileUtils.readFile(queryFile);
        Connection con = connection;
        if (con == null) {
            // Loading the driver class registers it with DriverManager before getConnection asks
            // for the url.
            Class.forName(driver).newInstance();
            con = DriverManager.getConnection(url, user, password);
        }
        try {
            TestMatchFactory factory = new TestMatchFactory();
            // All matches are read and the statement closed before any update runs.
            ArrayList matches = new ArrayList();
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                matches.add(factory.constitute(rs));
            }
            rs.close();
            stmt.close();

            PreparedStatement pstmt = con.prepareStatement(
                "UPDATE admit.tstudent set birthdt = ? WHERE idnum = ?");
            Iterator i = matches.iterator();
            while (i.hasNext()) {
                TestMatch match = (TestMatch) i.next();
                // Fills only a missing birth date: an existing one is never overwritten, and a
                // match without an ETS date is skipped.
                if (match.getAdmitDateOfBirth() == null && match.getEtsDateOfBirth() != null) {
                    pstmt.setString(1, sdfSISIn.format(match.getEtsDateOfBirth()));
                    pstmt.setString(2, match.getAdmitSSN());
                    // Counts rows actually changed, so an idnum with no row in admit.tstudent adds
                    // 0.
                    updated += pstmt.executeUpdate();
                }
            }
            pstmt.close();
        } finally {
            if (connection == null) {
                con.close();
            }
        }
        return updated;
    }
}

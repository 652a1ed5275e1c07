/*
 * Counts, in one database round trip, the rows tied to an applicant ID and a term: applications
 * for the term, those whose curriculum is in reginfo.tcurric, addresses, applications whose
 * expected degree matches a calendar term, and user rows joined to the student table. The
 * constructor runs the query and stores the five counts, and getRecordCount returns them by the
 * type constants.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SummaryCheck {
  
  int countS;
  int countD;
  int countA;
  int countT;
  int countC;
  
  public final static int ADDRESS   = 0;
  public final static int DEGREE    = 1;
  public final static int TERM      = 2;
  public final static int CURRICULUM= 3;
  public final static int STUDENT   = 4;
  
  public SummaryCheck(String ssn, String trm, Connection con) throws SQLException {
    // The subqueries are selected once per POSTDOC.TVISA_INFO row with visacode '1'; with no such
    // row, rs.next() is false and every count stays 0.
    String sql = "select " +
    		        "(select count(*) from admit.admit_application where qrtr_applied_for=? and idnum = ?)," +
    		        "(select count(*) from reginfo.tcurric a, admit.admit_application b where b.idnum = ? and a.curric = b.curric " + " and b.qrtr_applied_for=?)," +
    		        "(select count(*) from ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ON b.addressid = a.addressid " + " where b.idnum = ?)," +
    		        "(select count(*) from admit.admit_application b, reginfo.tcalendar c where b.degree_expected=c.termname4 and b.qrtr_applied_for=? and idnum = ?)," +
    		        "(select count(*) from ucsfreg.user a, admit.tstudent b where a.ssn = ? and a.ssn = b.idnum)" +
    		     "FROM POSTDOC.TVISA_INFO where visacode = '1'";
    try (PreparedStatement pstmt = con.prepareStatement(sql)) {
      // Bindings follow the subqueries' placeholder order: term, ID, ID, term, ID, term, ID, ID.
      pstmt.setString(1, trm);
      pstmt.setString(2, ssn);
      pstmt.setString(3, ssn);
      pstmt.setString(4, trm);
      pstmt.setString(5, ssn);
      pstmt.setString(6, trm);
      pstmt.setString(7, ssn);
      pstmt.setString(8, ssn);
      ResultSet rs = pstmt.executeQuery();
      if (rs.next()) {
        // Columns follow the subquery order rather than the constants' order: term, curriculum,
        // address, degree, student.
        countT = rs.getInt(1);
        countC = rs.getInt(2);
        countA = rs.getInt(3);
        countD = rs.getInt(4);
        countS = rs.getInt(5);
      }
      
    } catch (SQLException e) {
      e.printStackTrace();
      throw e;
    }
    
  }
  
  public int getRecordCount(int type) {
    switch (type) {
    case ADDRESS:       return countA;
    case STUDENT:       return countS;
    case CURRICULUM:    return countC;
    case TERM:          return countT;
    case DEGREE:        return countD;
    default: return 0;
    }
  }
  
  public static void main(String[] args) {
    String sConnection = "jdbc:db2:sis";
    String sDriver     = "COM.ibm.db2.jdbc.app.DB2Driver";
    String sUsername   = "administrator";
    String sPassword   = "<password>";
    try {
      Class.forName(sDriver).newInstance();
      Connection con = DriverManager.getConnection(sConnection, sUsername, sPassword);
      new SummaryCheck("123456789", "FA01", con);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
    
}

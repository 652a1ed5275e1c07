/*
 * Builds term-curriculum rows in reginfo.tsttercur from an applicant's admission application.
 * doOperations resets the defaults, selects the application rows for the context's term and
 * requested curriculum, and for each row runs transform, which checks and normalizes codes against
 * lookup lists, then insert when insertion is enabled. The lookup lists come from loadLookups,
 * which setContext calls, so setContext must run first. Both prepared statements are kept across
 * calls and rebuilt when their connection is closed.
 */
package edu.renvedex.sis.admit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Term extends ValidationObject {

  PreparedStatement pstmtInsert;
  PreparedStatement pstmtSelect;
  
  String  ssn;
  int     realid;
  String  idnum;
  String  curric;
  String  level;
  String  calres;
  /**
   * Fields with initial values are defaults written to every inserted row; transform overwrites
   * several in place, so reinitialize restores them.
   */
  String  clinloc       = "";
  String  homeloc;
  String  termcode;
  String  offsite       = "";
  String  degreestat;
  String  entstat       = "N";
  String  holdpkt       = " ";
  String  primecurr     = "P";
  String  progrm        = "#";
  String  reducedfee    = "#";
  String  regstat       = "XR";
  String  resfinyr      = "";
  String  school        = "#";
  String  subset        = "#";
  String  slrverif      = "";
  String  last_updt_oper= "SHIRLOAD";
  String  last_updt_reason = "A";
  String  last_updt_comment = "Admissions Merge";
  String  summerflag = "N";

  /**
   * Runs at the start of each doOperations so one applicant's values do not carry into the next;
   * these defaults must stay in step with the field initializers.
   */
  public void reinitialize() {
    blnInsertSuccess = true;
    blnValidationSuccess = true;

    String ssn                = null;
    realid            = 0;
    idnum             = null;
    curric            = null;
    level             = null;
    calres            = null;
    clinloc            = "";
    homeloc            = null;
    termcode          = null;
    offsite            = "";
    degreestat          = null;
    entstat            = "N";
    holdpkt            = " ";
    primecurr          = "P";
    progrm            = "#";
    reducedfee          = "#";
    regstat            = "XR";
    resfinyr            = "";
    school             = "#";
    subset            = "#";
    slrverif            = "";
    last_updt_oper          = "SHIRLOAD";
    last_updt_reason        = "A";
    last_updt_comment      = "Admissions Merge";
    summerflag          = "N";

  }

  /**
   * Only a termcode missing from the terms list fails validation; every other field is repaired
   * instead, falling back to "#" or "@".
   */
  public void transform() {

    /*
     * Check termcode lookup
     */
    blnValidationSuccess = true;
    
    if (!hasMatch(termcode, "terms")) {
      blnValidationSuccess = false;
      log(logid, MessageConstants.FAILURE, "The term lookup failed.");
    }

    // This remap comes before the level lookup below, so levels are fetched for 5272.
    if (curric.equals("5686")) {
      curric="5272";
    }

    /*
     * calres - anything other than R becomes N
     */
    if (calres == null) calres = "";
    // Example: "r" becomes "R" and is kept; null or "X" becomes "N".
    calres = calres.toUpperCase();
    if (!calres.equals("R")) {
      calres = "N";
    }

    if (clinloc.trim().equals("")) clinloc="#";
    if (clinloc.equals("LPIX")) clinloc="LPI";
    if (!hasMatch(clinloc, "clinloc")) {
      clinloc = "#";
    }

    entstat = "N";

    if (homeloc!= null) {
      // The "999" test sees the untrimmed value while blank is tested after trimming; either
      // becomes "@", and any other code survives only if the homeloc list holds it.
      if (homeloc.equals("999") || homeloc.trim().equals("")) {
        homeloc="@";
      }
      if (homeloc.equals("@") || hasMatch(homeloc, "homeloc")) {
        //it's good, fine, nothing to worry about;
      }
      else {
        homeloc = "@";
      }
    }
    else {
      homeloc = "@";
    }
    
    String sql_level = "select level from reginfo.tcurrlevl where curric = ?";
    
    
    // Replaces the "level" list with the levels tcurrlevl allows for this curriculum, so the level
    // check is per curriculum rather than against one fixed list.
    loadLookup(sql_level, curric, "level");
    if (level == null) level = "";
    if (level.equals("")) {
      level = "@";
    }
    // An empty level becomes "@", which survives only if the curriculum's list contains "@"; any
    // unlisted value becomes "#".
    if (!hasMatch(level, "level")) {
      level = "#";
    }
    
    if (offsite.equals("")) {
      offsite = "#";
    }
    if (!hasMatch(offsite, "offsite")) {
      offsite = "#";
    }
    
    /*
     * Truncate fields as necessary
     */
    curric = truncate(curric, 4);
    // ValidationObject.truncate trims each value and logs a warning only when it actually cuts.
    // Example: the default comment "Admissions Merge" has 16 characters, under 254, so it passes
    // unchanged.
    calres = truncate(calres, 1);
    clinloc = truncate(clinloc, 4);
    entstat = truncate(entstat, 1);
    degreestat = truncate(degreestat, 2);
    holdpkt = truncate(holdpkt, 1);
    homeloc = truncate(homeloc, 3);
    level = truncate(level, 1);
    offsite = truncate(offsite, 4);
    primecurr = truncate(primecurr, 1);
    progrm = truncate(progrm, 5);
    reducedfee = truncate(reducedfee, 1);
    regstat = truncate(regstat, 2);
    resfinyr = truncate(resfinyr, 1);
    school = truncate(school, 2);
    slrverif = truncate(slrverif, 1);
    subset = truncate(subset, 1);
    last_updt_oper = truncate(last_updt_oper, 35);
    last_updt_reason = truncate(last_updt_reason, 1);
    last_updt_comment = truncate(last_updt_comment, 254);
    
    blnValidationSuccess = blnValidationSuccess;
  }

  /**
   * A row that failed transform is not written and is reported as a failed insert.
   */
  public void insert() {
    if (!blnValidationSuccess) {
      blnInsertSuccess = false;
      return;
    }

    try {
      if (pstmtInsert==null || pstmtInsert.getConnection().isClosed()) {
        String sql = "INSERT INTO reginfo.tsttercur " +
            "(idnum, term, curric, calres, clinloc, entstat, " +
            "degreestat, holdpkt, homeloc, level, offsite, " +
            "primecurr, progrm, reducedfee, regstat, resfinyr, " +
            "school, slrverif, subset, last_updt_oper, last_updt_reason, " +
            "last_updt_comment) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      pstmtInsert = con.prepareStatement(sql);
      }
      // The statement is reused across rows and applicants, so old bindings are cleared first.
      pstmtInsert.clearParameters();
      pstmtInsert.setInt(1, realid);
      pstmtInsert.setString(2, context.getTerm());
      pstmtInsert.setString(3, curric);
      pstmtInsert.setString(4, calres);
      pstmtInsert.setString(5, clinloc);
      pstmtInsert.setString(6, entstat);
      pstmtInsert.setString(7, degreestat);
      pstmtInsert.setString(8, holdpkt);
      pstmtInsert.setString(9, homeloc);
      pstmtInsert.setString(10, level);
      pstmtInsert.setString(11, offsite);
      pstmtInsert.setString(12, primecurr);
      pstmtInsert.setString(13, progrm);
      pstmtInsert.setString(14, reducedfee);
      pstmtInsert.setString(15, regstat);
      pstmtInsert.setString(16, resfinyr);
      pstmtInsert.setString(17, school);
      pstmtInsert.setString(18, slrverif);
      pstmtInsert.setString(19, subset);
      pstmtInsert.setString(20, last_updt_oper);
      pstmtInsert.setString(21, last_updt_reason);
      pstmtInsert.setString(22, last_updt_comment);
      pstmtInsert.executeUpdate();
      log(logid,MessageConstants.MESSAGE, "The " + context.getTerm() + " term was created.");
      
      
      // With summer flag "Y" in any case, the same statement runs again with only the term
      // changed. Example: term "FA01" has length 4 and yields "ST01"; terms of any other length
      // get no second row.
      if ("Y".equalsIgnoreCase(summerflag)) {
      	String sTempTerm = context.getTerm();
      	if (sTempTerm != null && sTempTerm.length() == 4) {
	      	String newTerm = "ST" + sTempTerm.substring(2);
	      	pstmtInsert.setString(2, newTerm);
	      	pstmtInsert.executeUpdate();
	      	log(logid,MessageConstants.MESSAGE, "The " + newTerm + " term was created.");
      	}
      }
      
      blnInsertSuccess = true;

    } catch (Exception e) {
      log(logid, MessageConstants.FAILURE, "The term was not inserted.");
      e.printStackTrace();
      blnInsertSuccess = false;
    }

  }
  
  /**
   * The success flags reflect the last row processed, since transform and insert set them per row.
   */
  public void doOperations(String ssn) {
    reinitialize();
    logid = ssn;
    this.ssn = ssn;
    

    
    try {
      
      if (pstmtSelect==null || pstmtSelect.getConnection().isClosed()) {
        String sql = "select b.idnum, b.curric, a.school, b.level, b.calres, b.homeloc, c.idnum realid, b.summer_flag from reginfo.tcurric a, admit.admit_application b, reginfo.tstudent c " +
                    "where  b.idnum = ? and a.curric = b.curric and b.idnum = c.ssn and b.qrtr_applied_for= ? and b.curric = ? order by b.curric ";
        pstmtSelect = con.prepareStatement(sql);
      }

      pstmtSelect.clearParameters();
      pstmtSelect.setString(1, ssn);
      pstmtSelect.setString(2, context.getTerm());
      // Only rows for the curriculum in the context attribute "requestedcurric" are returned.
      pstmtSelect.setString(3, (String)context.getAttribute("requestedcurric"));
  
      ResultSet rs = pstmtSelect.executeQuery();
      
      boolean blnRecordsFound = false;
      
      while (rs.next()) {
        blnRecordsFound = true;
        idnum = rs.getString(1);
        curric = rs.getString(2);
        school = rs.getString(3);
        level  = rs.getString(4);
        calres = rs.getString(5);
        homeloc = rs.getString(6);
        realid = rs.getInt(7);
        summerflag = rs.getString(8);
        // This code is only validated against the terms list in transform; insert writes
        // context.getTerm() instead.
        termcode = context.getTerm().startsWith("SU") ? context.getYear() + "11" : context.getYear() + "20";
        transform();
        
        if (doInsertion) {
          insert();
        }
      }
      
      if (!blnRecordsFound) {
        log(logid,MessageConstants.MESSAGE,"No term information was found.");
      }
    } catch (Exception e) {
      e.printStackTrace();
      blnValidationSuccess = false;
      blnInsertSuccess = false;
    }

  }

  /**
   * Unlike the inherited loadLookup, it binds one parameter and closes its statement. On an SQL
   * error the message goes to standard error and mapName keeps whatever list it held before.
   */
  private void loadLookup(String sql, String param, String mapName) {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, param);
      ResultSet rs = pstmt.executeQuery();
      ArrayList al = new ArrayList();
      while (rs.next()) {
        al.add(rs.getString(1));
      }
      lookups.put(mapName, al);
    } catch (SQLException sqle) {
      System.err.println("(ValidationObject.java) There was an error working with the database.  The error was : "
          + sqle.getMessage());
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException e) {
        }
      }
    }
  }

  /**
   * hasMatch reads these four lists, so they must be loaded before any transform; the level list
   * is loaded per row instead.
   */
  public void loadLookups() {
    String sql_clinloc = "select clinloc from reginfo.tclinloc";
    String sql_terms = "select termcode from reginfo.tcalendar";
    String sql_homeloc = "select homeloc from reginfo.thomeloc";
    String sql_offsite = "select offsite from reginfo.toffsite";

    loadLookup(sql_terms, "terms");
    loadLookup(sql_clinloc, "clinloc");
    loadLookup(sql_homeloc, "homeloc");
    loadLookup(sql_offsite, "offsite");
    
  }


  public static void main(String[] args) {

    Term t = new Term();
    t.setContext(null);
    t.setDoInsertion(true);
    t.doOperations(args[0]);
  }

}

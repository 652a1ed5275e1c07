/*
 * Holds one health problem record, and on a loader instance also the list of a person's current
 * problems, read from HEALTH.PROBLEMS rows flagged 'C' for an idnum. getAllCurrentProblems runs
 * the load on first use and then serves the cached list behind a flag. Each loaded row becomes a
 * new instance whose idnum and problemId let save, update and delete act on one table row, each
 * through a fresh connection. Severity and doctor-care codes become words during loading, and
 * update writes the fields as they stand, including those words.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class HealthCurrentProblems {

    /**
     * Person key: the idnum column on insert, and with problemId the key that update and delete
     * match on.
     */
    private int idnum;
    private String problemId;
    private String description;
    private String severity;
    private Date startDate;
    private String doctorCare;
    private String status;
    private String pastOrCurrent;

    /**
     * Rows from loadCurrentProblems accumulate here; a load appends to whatever the list already
     * holds.
     */
    ArrayList allCurrentProblems = new ArrayList<HealthCurrentProblems>();
    /**
     * Set only after a load finishes its loop; while false, getAllCurrentProblems calls
     * loadCurrentProblems again.
     */
    boolean currentProblemsLoaded;

    public HealthCurrentProblems(){
    }

    public HealthCurrentProblems( String problemId, String description, String severity, Date startDate, String doctorCare) {
        this.problemId = problemId;
        this.description = description;
        this.severity = severity;
        this.startDate = startDate;
        this.doctorCare = doctorCare;
    }

    /**
     * After one successful load the flag short-circuits and the idnum argument is ignored, so
     * asking for 5 and then 7 returns the rows for 5 both times. If the load throws, the trace is
     * printed and null is returned, so callers must check for null; the list no longer holds that
     * call's rows.
     */
    public ArrayList getAllCurrentProblems(int idnum){
        if(!currentProblemsLoaded){
         try{
            loadCurrentProblems(idnum);
        }catch(Exception sqle){
            sqle.printStackTrace();
            return null;
        }
        }
        return allCurrentProblems;    
    }
    
    /**
     * Appends rather than replaces, and neither checks nor resets the flag, so calling it twice
     * adds the same rows twice. before records the size on entry so a failure trims only this
     * call's additions: with 3 items before and 2 added before an error, subList(3, 5) is cleared,
     * leaving 3.
     */
    public void loadCurrentProblems(int idnum) throws SQLException{
        Connection con = null;
        int before = allCurrentProblems.size();
          try {
            con = ConnectionFactory.getConnection();
            // The idnum is written into the SQL text, and the loop reads columns by position, so
            // reordering this SELECT list shifts every index used below.
            String sql = new StringBuffer()
                    .append("SELECT IDNUM, PROBLEMID, DESCRIPTION, SEVERITY, STARTDATE, LASTOCCURENCE, PASTORCURRENT, DOCTORCARE, STATUS FROM HEALTH.PROBLEMS where ")
                    .append("PASTORCURRENT = 'C' and idnum = ")
                    .append(idnum).toString();
                
            ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next()){
                    // Severity and doctorCare are instance fields reused across rows: an unmatched
                    // or null code is passed through as read.
                    if("M".equals(rs.getString(4)))severity ="Mild";
                        else if("O".equals(rs.getString(4)))severity ="Moderate";
                        else if("S".equals(rs.getString(4)))severity ="Severe";
                        else severity = rs.getString(4);
                    // Because these values go into the loader's own fields, after the loop the
                    // loader's severity and doctorCare hold the last row's words.
                    if ("Y".equals(rs.getString(8))) doctorCare = "Yes";
                       else if ("N".equals(rs.getString(8))) doctorCare = "No";
                       else doctorCare = rs.getString(8);
                    // Each row becomes a new object, with its idnum and past-or-current flag so that
                    // update and delete find the row; the status column is not passed on.
                    HealthCurrentProblems problem = new HealthCurrentProblems(rs.getString(2), rs.getString(3), severity, rs.getDate(5), doctorCare);
                    problem.setIdnum(rs.getInt(1));
                    // The WHERE clause makes column 7 'C' here, so updating a loaded item keeps it
                    // current unless setPastOrCurrent changes it.
                    problem.setPastOrCurrent(rs.getString(7));
                    allCurrentProblems.add(problem);
            }
            // Any exception before this point is rethrown below after removing the rows this call
            // added, leaving the flag false so the next getAllCurrentProblems call loads again.
            currentProblemsLoaded = true;
            rs.close();
        }catch(Exception e){
            // subList is a view on the shared list, so clearing it removes those trailing entries
            // in place.
            allCurrentProblems.subList(before, allCurrentProblems.size()).clear();
            // SQLException passes through unchanged; anything else, such as an unchecked error
            // from a getter, is wrapped so the declared throws clause covers it.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }finally{
             // Runs on success and failure alike, so the connection is released either way.
             ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Inserts a new row from this object's fields, with lastupdated taken from the database clock;
     * problemId is not bound. pastOrCurrent stays null unless a setter or a load assigned it,
     * since the five-argument constructor does not. Any failure, checked or not, reaches the
     * caller as a RuntimeException wrapping the cause.
     */
    public void save() {
        Connection con = null;
        String sql = "";
        try{
            con = ConnectionFactory.getConnection();

            sql = "insert into health.problems (idnum, description, severity, startdate, pastorcurrent, doctorcare, lastupdated ) "
                    + " values (?, ?, ?, ?, ?, ?, current timestamp ) ";
  
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            ps.setString(2, description);
            ps.setString(3, severity);
            ps.setDate(4, startDate);
            ps.setString(5,pastOrCurrent);
            ps.setString(6, doctorCare);

            ps.executeUpdate();

        } catch (Exception e) {
            throw new RuntimeException(e);

        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Removes only the table row that matches both idnum and problemId; the object stays in any
     * list it was loaded into. Failures are wrapped unchecked, whereas update declares
     * SQLException.
     */
    public void delete() {
         Connection con = null;
         String sql = "";
         try{
             con = ConnectionFactory.getConnection();

             sql = "delete from health.problems where idnum = ? and problemid = ? ";
             PreparedStatement ps = con.prepareStatement(sql);

             ps.setInt(1, idnum);
             ps.setString(2, problemId);
             ps.executeUpdate();
         } catch (Exception e) {
             throw new RuntimeException(e);

         } finally {
             ConnectionFactory.closeConnection(con);
         }
    }

    /**
     * Overwrites the editable columns of the row keyed by idnum and problemId and stamps
     * lastupdated with the database time. The five SET values fill placeholders 1 to 5 and the
     * keys fill 6 and 7, so new columns must keep that order. SQLException reaches the caller;
     * status is never written.
     */
    public void update() throws SQLException{
        Connection con = null;
        String sql = "";

        try {
           con = ConnectionFactory.getConnection();

           sql = "update health.problems set description = ?, severity=?, startdate=?, pastorcurrent=?, doctorcare=?,"
                   + " lastupdated = current timestamp "
                   + " where idnum = ? and problemid = ? ";
                   PreparedStatement ps = con.prepareStatement(sql);

           ps.setString(1, description);
           ps.setString(2, severity);
           ps.setDate(3, startDate);
           ps.setString(4,pastOrCurrent);
           ps.setString(5, doctorCare);
           ps.setInt(6, idnum);
           ps.setString(7, problemId);

           ps.executeUpdate();

        } catch (SQLException e){
                throw e;
        }finally{
            ConnectionFactory.closeConnection(con);
       }
    }


    public int getIdnum() {
        return idnum;
    }

    public void setIdnum(int idnum) {
        this.idnum = idnum;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getDoctorCare() {return doctorCare;}

    public void setDoctorCare(String doctorCare) {this.doctorCare = doctorCare;}

    /**
     * Nothing in load, save or update reads or fills status; only this setter changes it.
     */
    public String getStatus() {return status;}

    public void setStatus(String status) {this.status = status;}

    public String getPastOrCurrent() {return pastOrCurrent;}

    public void setPastOrCurrent(String pastOrCurrent) {this.pastOrCurrent = pastOrCurrent;}

    /**
     * Returns the list as it stands and never triggers a load.
     */
    public ArrayList getAllCurrentProblems() {return allCurrentProblems;}

    /**
     * Replacing the list leaves currentProblemsLoaded as it is: once loaded,
     * getAllCurrentProblems(int) returns the new list, and if not yet loaded the next load appends
     * to it.
     */
    public void setAllCurrentProblems(ArrayList allCurrentProblems) {this.allCurrentProblems = allCurrentProblems;}

}

/*
 * Models a past health problem, and on a loader instance the list of HEALTH.PROBLEMS rows flagged
 * 'P' for an idnum. getAllPastProblems loads once, caches behind a flag and returns null if the
 * load fails. The table's LASTOCCURENCE column travels in the endDate field: load reads it, and
 * save and update write it. save, update and delete each use a fresh connection and key rows by
 * idnum and problemId, the same table and keys that HealthCurrentProblems uses.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class HealthPastProblems {

    private int idnum;
    private String problemId;
    private String description;
    private Date startDate;
    private Date endDate;
    private String pastOrCurrent;

    /**
     * Filled by loadPastProblems; each successful load adds its rows to what is already here.
     */
    ArrayList allPastProblems = new ArrayList<HealthPastProblems>();
    boolean pastProblemsLoaded;

    public HealthPastProblems(){
    }

    public HealthPastProblems( String problemId, String description,
            Date startDate, Date endDate) {
        this.problemId = problemId;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Once a load has succeeded the idnum argument is ignored and the cached list is returned; a
     * failed load prints its trace and yields null.
     */
    public ArrayList getAllPastProblems(int idnum){
        if(!pastProblemsLoaded){
         try{
            loadPastProblems(idnum);
        }catch(Exception sqle){
            sqle.printStackTrace();
            return null;
        }
        }
        return allPastProblems;
    }

    /**
     * Rows are gathered in a local list and added with one addAll after the loop, so a failure
     * while reading leaves allPastProblems untouched with no trimming needed.
     */
    public void loadPastProblems(int idnum) throws SQLException{
        Connection con = null;
          try {
            con = ConnectionFactory.getConnection();
            // SEVERITY is not selected here, so the positions read below are 1 IDNUM, 2 PROBLEMID,
            // 3 DESCRIPTION, 4 STARTDATE, 5 LASTOCCURENCE and 6 PASTORCURRENT.
            String sql = new StringBuffer()
                    .append("SELECT IDNUM, PROBLEMID, DESCRIPTION, STARTDATE, LASTOCCURENCE, PASTORCURRENT, DOCTORCARE, STATUS FROM HEALTH.PROBLEMS ")
                    .append("where PASTORCURRENT = 'P' and idnum = ")
                    .append(idnum).toString();
            ResultSet rs = con.createStatement().executeQuery(sql);
            ArrayList<HealthPastProblems> loaded = new ArrayList<HealthPastProblems>();
            while(rs.next()){

                // Column 5, LASTOCCURENCE, becomes endDate.
                HealthPastProblems problem = new HealthPastProblems(rs.getString(2), rs.getString(3), rs.getDate(4), rs.getDate(5));
                problem.setIdnum(rs.getInt(1));
                // The WHERE clause makes this 'P', so updating a loaded item keeps it past unless
                // setPastOrCurrent changes it.
                problem.setPastOrCurrent(rs.getString(6));
                loaded.add(problem);
            }
            allPastProblems.addAll(loaded);
            // Stays false after an error, so the next load tries again.
            pastProblemsLoaded = true;
            rs.close();
          }catch(Exception e){
              // SQLException is rethrown as is; anything else is wrapped so the declared throws
              // clause covers it.
              if (e instanceof SQLException) {
                  throw (SQLException) e;
              }
              throw new SQLException(e);
           }finally{
              ConnectionFactory.closeConnection(con);
           }
    }


  
    /**
     * Inserts description, start date, endDate as LASTOCCURENCE, and pastOrCurrent; problemId,
     * severity and doctor care are not written. pastOrCurrent is null unless set, since the
     * four-argument constructor does not assign it. Failures reach the caller as RuntimeException.
     */
    public void save() {
        Connection con = null;
        String sql = "";
        try{
            con = ConnectionFactory.getConnection();

            sql = "insert into health.problems (idnum, description, startdate, lastoccurence, pastorcurrent, lastupdated) "
                   + " values (? ,?, ?, ?, ?, current timestamp) ";

            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            ps.setString(2, description);
            ps.setDate(3, startDate);
            ps.setDate(4, endDate);
            ps.setString(5,pastOrCurrent);

            ps.executeUpdate();

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }


    /**
     * Same delete as in HealthCurrentProblems: by idnum and problemId, errors rethrown unchecked.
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
     * Updates the row keyed by idnum and problemId, sending endDate to LASTOCCURENCE; severity and
     * doctor care are not in the SET list. The keys fill placeholders 5 and 6, after the four SET
     * values.
     */
    public void update() throws SQLException{
        Connection con = null;
        String sql = "";
        try {
           con = ConnectionFactory.getConnection();

           sql = "update health.problems set description = ?, startdate=?, lastoccurence=?, pastorcurrent=?,"
                   + " lastupdated = current timestamp "
                   + " where idnum = ? and problemid = ? ";
                   PreparedStatement ps = con.prepareStatement(sql);

           ps.setString(1, description);
           ps.setDate(2, startDate);
           ps.setDate(3, endDate);
           ps.setString(4,pastOrCurrent);
           ps.setInt(5, idnum);
           ps.setString(6, problemId);

           ps.executeUpdate();

        } catch (SQLException e){
                e.printStackTrace();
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

    
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Maps to the LASTOCCURENCE column in load, save and update.
     */
    public Date getEndDate() {return endDate;}

    public void setEndDate(Date endDate) {this.endDate = endDate;}

    public String getPastOrCurrent() {
        return pastOrCurrent;
    }

    public void setPastOrCurrent(String pastOrCurrent) {
        this.pastOrCurrent = pastOrCurrent;
    }

    public ArrayList getAllPastProblems() {
        return allPastProblems;
    }

    /**
     * Swapping the list leaves pastProblemsLoaded unchanged, so a loaded instance then returns the
     * new list from getAllPastProblems(int).
     */
    public void setAllPastProblems(ArrayList allPastProblems) {
        this.allPastProblems = allPastProblems;
    }
    
}

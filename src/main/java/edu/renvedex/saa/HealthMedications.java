/*
 * Represents one medication entry, and on a loader instance the list of all HEALTH.MEDICATIONS
 * rows for an idnum. getAllMedications fills that list once through load and then returns the
 * cached list, or null when loading fails. save, update and delete each open their own connection
 * and act on one row keyed by idnum and medId. Type codes become words during loading, while usage
 * is held as a single character and written back as a one-character string.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class HealthMedications {

    private int idnum;
    private String medId;
    /**
     * Holds at most the first character of the USAGE column; both constructors leave it at the
     * char default of zero.
     */
    private char usage;
    private String name;
    private String dosage;
    private String duration;
    private Date startDate;
    private String medtype;

    /**
     * Loaded entries accumulate here; each load appends to the existing contents.
     */
    ArrayList all = new ArrayList<HealthMedications>();
    /**
     * True only after a load finishes its loop; it does not record which idnum was loaded.
     */
    boolean blnLoaded;


    public HealthMedications(){
    }

    public HealthMedications(String medId, String name,  String dosage, String duration, Date startDate, String medtype) {
        this.medId = medId;
        this.name = name;
        this.dosage = dosage;
        this.duration = duration;
        this.startDate = startDate;
        this.medtype = medtype;
    }

    /**
     * The catch sees every failure, because load turns any other exception into SQLException. Once
     * loaded, later calls return the cached list whatever idnum is passed.
     */
    public ArrayList getAllMedications(int idnum){

         if(!blnLoaded){
             try{
                 load(idnum);
             }catch(SQLException sqle){

                 sqle.printStackTrace();
                 return null;
             }
         }
         return all;
    }

     /**
      * start is the size on entry, so a failure drops only what this call added: with 4 entries
      * already present and 2 added before an error, subList(4, 6) is cleared. Calling it again
      * directly adds the same rows again.
      */
     public void load(int idnum) throws SQLException{

          Connection con = null;
          int start = all.size();
          try {
            con = ConnectionFactory.getConnection();
            // No status flag filters this SELECT, so every medication row for the idnum is read;
            // columns are read by position below.
            String sql = new StringBuffer()
                    .append("SELECT IDNUM, MEDID, USAGE, NAME, DOSAGE, DURATION, STARTDATE, MEDTYPE FROM HEALTH.MEDICATIONS where ")
                    .append("idnum = ")
                    .append(idnum).append(" ")
                    .toString();
            ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next()){

                 // Medtype is an instance field shared across rows; an unmatched or null code is
                 // passed through as read.
                 if ("O".equals(rs.getString(8))) {
                     medtype = "Over-the-counter";
                 } else if ("P".equals(rs.getString(8))) {
                     medtype = "Prescription";
                 } else if ("H".equals(rs.getString(8))) {
                     medtype = "Herbal";
                 } else {
                     medtype = rs.getString(8);
                 }

               // The IDNUM and the first character of the USAGE column are copied into the new
               // object; a missing usage leaves the char default.
               HealthMedications hm = new HealthMedications(rs.getString(2), rs.getString(4), rs.getString(5), rs.getString(6), rs.getDate(7), medtype);
               hm.setIdnum(rs.getInt(1));
               String usageCode = rs.getString(3);
               // The length check keeps charAt(0) from throwing on an empty string.
               if (usageCode != null && usageCode.length() > 0) {
                   hm.setUsage(usageCode.charAt(0));
               }
                all.add(hm);
            }
            // Left false if any row fails; the rows this call added are then removed before rethrowing.
            blnLoaded = true;
            rs.close();
          }catch(Exception e){
               all.subList(start, all.size()).clear();
               // Wrapping means callers only ever see SQLException from this method.
               throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e);
          }finally{
               ConnectionFactory.closeConnection(con);
          }
    }


    /**
     * Inserts a new row from the fields, with lastupdated from the database clock; medId is not
     * part of the insert. SQL errors are printed and then rethrown as checked exceptions, whereas
     * delete wraps failures unchecked.
     */
    public void save() throws SQLException{
        Connection con = null;
        String sql = "";
        try{
            con = ConnectionFactory.getConnection();

            sql = "insert into health.medications (idnum, usage, name, dosage, duration, startdate, medtype, lastupdated) "
                   + " values (?, ?, ?, ?, ?, ?, ?, current timestamp) ";
  
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            // Concatenating with "" gives a one-character string even when usage was never set.
            ps.setString(2, ""+usage);
            ps.setString(3, name);
            ps.setString(4, dosage);
            ps.setString(5,duration);
            ps.setDate(6, startDate);
            ps.setString(7,medtype);

            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Deletes by idnum and medId together; failures are rethrown unchecked.
     */
    public void delete() {
         Connection con = null;
         String sql = "";
         try{
             con = ConnectionFactory.getConnection();

             sql = "delete from health.medications where idnum = ? and medId = ? ";
             PreparedStatement ps = con.prepareStatement(sql);

             ps.setInt(1, idnum);
             ps.setString(2, medId);
             ps.executeUpdate();
         } catch (Exception e) {
             throw new RuntimeException(e);
         } finally {
             ConnectionFactory.closeConnection(con);
         }
    }


    /**
     * Rewrites every editable column of the row keyed by idnum and medId. medtype is sent as held,
     * so an entry from load sends the word form, such as "Prescription", not its code.
     */
    public void update() throws SQLException{
        Connection con = null;
        String sql = "";
        try {
           con = ConnectionFactory.getConnection();

           sql = "update health.medications set usage=?, name=?, dosage=?, duration=?, startdate=?, medtype=?,"
                   + " lastupdated = current timestamp "
                   + " where idnum = ? and medid = ? ";
                   PreparedStatement ps = con.prepareStatement(sql);

           ps.setString(1, ""+usage);
           ps.setString(2, name);
           ps.setString(3, dosage);
           ps.setString(4,duration);
           ps.setDate(5, startDate);
           ps.setString(6, medtype);
           // The keys take the last two placeholders, 7 and 8, after the six SET values.
           ps.setInt(7, idnum);
           ps.setString(8, medId);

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

    public String getMedId() {
        return medId;
    }

    public void setMedId(String medId) {
        this.medId = medId;
    }

    /**
     * Returns the char default of zero when the row had no usage or the entry was never loaded.
     */
    public char getUsage() {
        return usage;
    }

    public void setUsage(char usage) {
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * After a load this holds the word for a known code, e.g. "Herbal" for 'H', or the raw value
     * otherwise.
     */
    public String getMedtype() {
        return medtype;
    }

    public void setMedtype(String medtype) {
        this.medtype = medtype;
    }


}

/*
 * Records and lists the faculty a student prefers, using the same student-to-faculty link table as
 * Instructor. save writes the id and instructor code set through setId and setInstructor. load and
 * getInstructorPreferenceNames build one InstructorPreference per linked faculty member, carrying
 * only its formatted name.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class InstructorPreference {


    /**
     * instructor is the faculty code that save writes, while instructorName is the display name
     * that load fills.
     */
    public String instructor;

    Student student;
    int id;
    String instructorName;
    ArrayList instructorNameList = new ArrayList();
    boolean blnInstructorPrefLoaded;

    public InstructorPreference(){
    }
    public InstructorPreference(String i){
        instructorName = i;
    }
    public void setInstructor(String inst){
        this.instructor = inst;
       
    }
    public void setId(int i){
        this.id = i;

    }
    public void SetInstructorName(String name){
        this.instructorName = name;
    }
    public String getInstructorName(){
         return instructorName;
    }
    /**
     * Inserts one link row from id and instructor, so both must be set first; an id never set is
     * written as 0. Failures are printed and swallowed, and the method returns normally either
     * way.
     */
    public void save(){
        Connection con = null;
        try {
            String sqlInsert = "insert into reginfo.tinstructorstudent (idnum, icode) values (?, ?)";
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sqlInsert);
            ps.setInt(1, id);
            ps.setString(2, instructor);
            ps.executeUpdate();
       }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
                ConnectionFactory.closeConnection(con);
        }

    }
    /**
     * Appends one entry per linked faculty member, named "LAST, FIRST" from the trimmed faculty
     * name columns and sorted by that name. The loaded flag is set even when the query fails.
     */
    public void load(int idnum) {
        Connection con = null;
        try {
            String sql = new StringBuilder()
                    .append("select a.idnum, a.icode, rtrim(b.lastname)||', '||rtrim(b.firstname) as instructor ")
                    .append("from reginfo.tinstructorstudent a, catalog.faculty b ")
                    .append("where a.icode = b.icode  and a.idnum = ")
                    .append(idnum)
                    .append(" order by instructor").toString();
            con = ConnectionFactory.getConnection();
            ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next())
            {
                InstructorPreference ip = new InstructorPreference(rs.getString("instructor"));
                instructorNameList.add(ip);
            }
            rs.close();
       }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            ConnectionFactory.closeConnection(con);
        }
        blnInstructorPrefLoaded = true;
    }
    /**
     * Loads only on the first call, so later calls return the first idnum's names whatever idnum
     * they pass. The returned list is a fresh copy holding the same cached entries.
     */
    public ArrayList getInstructorPreferenceNames(int idnum)
    {
        if (!blnInstructorPrefLoaded){
            load(idnum);
        }
        ArrayList temp = new ArrayList();
        for (Iterator it = instructorNameList.iterator(); it.hasNext();)
        {
            InstructorPreference preference = (InstructorPreference) it.next();
            temp.add(preference);
        }
        return temp;
    }
}

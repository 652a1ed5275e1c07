/*
 * Serves both as a single faculty entry, holding a name and code, and as a loader that fills lists
 * on its own instance. loadByStudent and loadByClass fill four alphabetical buckets with faculty
 * not yet linked to a student or to a ucode, and the getByStudentPreference getters read those
 * buckets back. loadChosen and loadStaffTeachers fill a list once per instance, guarded by a flag
 * that their getters check, while the save and delete methods add or remove single link rows. Each
 * database method opens and closes its own connection and prints, rather than throws, any failure.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class Instructor {
    public String InstructorName;
    public String InstructorCode;
    private int idnum;
    /**
     * arrChosenInstructors caches a student's linked faculty and arrStaffTeachers caches Teacher
     * rows for one ucode; each is filled once per instance.
     */
    ArrayList arrChosenInstructors = new ArrayList();
    ArrayList arrStaffTeachers = new ArrayList();
    /**
     * Alphabetical buckets filled by loadByStudent and loadByClass; they are never cleared, so
     * every further load on the same instance appends to them.
     */
    ArrayList arrAF = new ArrayList(),
        arrGK = new ArrayList(),
        arrLR = new ArrayList(),
        arrSZ = new ArrayList();
    /**
     * Each flag is set at the end of its load even when that load fails, so a failed load is not
     * retried. Later getter calls return what was cached for the first id or ucode.
     */
    boolean blnStaffTeachersLoaded, blnChosenInstLoaded;

    public Instructor(){

    }
    public String getInstructorName(){
        return InstructorName;
    }
    public void setInstructorName(String instructorName){
        this.InstructorName = instructorName;
    }
    public String getInstructorCode(){
        return InstructorCode;
    }
    public void setInstructorCode(String instructorCode){
        this.InstructorCode = instructorCode;
    }
    public Instructor(String instructorName, String instructorCode){
        this.InstructorName = instructorName;
        this.InstructorCode = instructorCode;
    }
    /**
     * Collects every faculty member whose icode is not yet linked to the given student, ordered by
     * last and first name, and sorts them into the four buckets. idnum is an int, appended as
     * digits into the SQL text.
     */
    public void loadByStudent(int idnum) {
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            String sql = new StringBuilder()
                    .append("select icode,  rtrim(instructor) as instructor ")
                    .append("from ucsfreg.vfaculty where icode not in ")
                    .append("(select icode  from reginfo.tinstructorstudent where idnum = ")
                    .append(idnum)
                    .append(") order by lastname, firstname")
                    .toString();
            ResultSet rs = con.createStatement().executeQuery(sql);

            while(rs.next())
            {
                    Instructor i = new Instructor();
                    i.setInstructorName(rs.getString("instructor"));
                    i.setInstructorCode(rs.getString("icode"));

                    //Put them into alphabetical groups
                    if (i.getInstructorName().compareTo("S") >= 1)
                    {
                        arrSZ.add(i);
                    }
                    else if (i.getInstructorName().compareTo("L") >= 1)
                    {
                        arrLR.add(i);
                    }
                    else if (i.getInstructorName().compareTo("G") >= 1)
                    {
                        arrGK.add(i);
                    }
                    else if (i.getInstructorName().compareTo("A") >= 1)
                    {
                        arrAF.add(i);
                    }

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

    }

    /**
     * Same bucket fill as loadByStudent, but it excludes faculty already linked as staff teachers
     * of the given ucode, which is bound as a parameter.
     */
    public void loadByClass(String ucode) {
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            String sql = new StringBuilder()
                    .append(" select icode,  rtrim(instructor) as instructor")
                    .append(" from ucsfreg.vfaculty ")
                    .append(" where icode not in ")
                    .append("(select icode  from reginfo.tStaffTeachers where ucode = ? )")
                    .append(" order by lastname, firstname").toString();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, ucode);
            ResultSet rs = ps.executeQuery();

            while(rs.next())
            {
                    Instructor i = new Instructor();
                    i.setInstructorName(rs.getString("instructor"));
                    i.setInstructorCode(rs.getString("icode"));

                    //Put them into alphabetical groups
                    if (i.getInstructorName().compareTo("S") >= 1)
                    {
                        arrSZ.add(i);
                    }
                    else if (i.getInstructorName().compareTo("L") >= 1)
                    {
                        arrLR.add(i);
                    }
                    else if (i.getInstructorName().compareTo("G") >= 1)
                    {
                        arrGK.add(i);
                    }
                    else if (i.getInstructorName().compareTo("A") >= 1)
                    {
                        arrAF.add(i);
                    }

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

    }

    /**
     * Each bucket getter returns the live list, not a copy, so changes made by the caller show up
     * in this instance.
     */
    public ArrayList getByStudentPreferenceS_Z(){
        return arrSZ;
    }
    public ArrayList getByStudentPreferenceL_R(){
        return arrLR;
    }
    public ArrayList getByStudentPreferenceG_K(){
        return arrGK;
    }
    public ArrayList getByStudentPreferenceA_F(){
        return arrAF;
    }
    /**
     * Links a faculty code to a student by inserting one row. Failures are printed and the method
     * returns normally, so callers get no signal of them.
     */
    public void saveStudentInstructor(int idnum, String instructorCode){
        Connection con = null;
        try {
            String sqlInsert = "insert into reginfo.tinstructorstudent (idnum, icode) values (?, ?)";
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sqlInsert);
            ps.setInt(1, idnum);
            ps.setString(2, instructorCode);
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
     * Links a faculty code to a ucode as a staff teacher by inserting one row, with the same
     * print-and-continue handling.
     */
    public void saveStaffTeacher(String ucode, String icode){
        Connection con = null;
        try {

            String sqlIns = "insert into reginfo.tStaffTeachers (ucode, icode) values (?, ?)";
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sqlIns);
            ps.setString(1, ucode);
            ps.setString(2, icode);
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
     * Removes the staff-teacher link for this ucode and icode; when no row matches, nothing
     * changes and no error is raised.
     */
    public void deleteStaffTeacher(String ucode, String icode){
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            String sqlDelete = "delete from reginfo.tStaffTeachers where ucode = ? and icode = ? ";
            PreparedStatement ps = con.prepareStatement(sqlDelete);
            ps.setString(1, ucode);
            ps.setString(2, icode);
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
     * Removes a student's link to one faculty code; when no row matches, this is a silent no-op.
     */
    public void deleteStudentInstructor(int idnum, String icode){
        Connection con = null;
        try {
            String sqlDelete = "delete from reginfo.tinstructorstudent where idnum = ? and icode = ? ";
             con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sqlDelete);
            ps.setInt(1, idnum);
            ps.setString(2, icode);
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
     * Reads the student's linked faculty by joining to the faculty table. Each name is built as
     * the trimmed last name, a comma and space, then the trimmed first name ("LAST   " and "FIRST
     * " give "LAST, FIRST"), and rows are sorted by that name. Rows append to the cached list, and
     * the loaded flag is set after the finally block, so it is set even when the query failed.
     */
    public void loadChosen(int idnum){
        Connection con = null;
         try {
            String sql = new StringBuilder()
                    .append("select a.idnum, a.icode, rtrim(b.lastname)||', '||rtrim(b.firstname) as instructor ")
                    .append(" from reginfo.tinstructorstudent a, catalog.faculty b where a.icode = b.icode  and a.idnum = ")
                    .append(idnum)
                    .append(" order by instructor").toString();
                 con = ConnectionFactory.getConnection();
                ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next())
            {
                Instructor i = new Instructor(rs.getString("instructor"), rs.getString("icode"));
                    arrChosenInstructors.add(i);
            }
            rs.close();
       }catch (SQLException sqle)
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
        blnChosenInstLoaded = true;
    }
    /**
     * Loads on the first call only, so a later call with a different idnum still returns the first
     * student's list. The result is a new list holding the same Instructor objects, so the caller
     * may add or remove entries without touching the cache.
     */
    public ArrayList getInstructorPreferenceNames(int idnum)
    {
        if (!blnChosenInstLoaded){
            loadChosen(idnum);
        }
        ArrayList temp = new ArrayList();
        for (Iterator it = arrChosenInstructors.iterator(); it.hasNext();)
        {
            Instructor i = (Instructor) it.next();
            temp.add(i);
        }
        return temp;
    }

    /**
     * Reads the teachers of ucode u from the teachers view joined to the faculty table. It passes
     * ucode, icode, formatted name and the two serial columns to Teacher's constructor in that
     * order, and sets the loaded flag even after a failure.
     */
    public void loadStaffTeachers(String u){
        Connection con = null;
         try {
            String sql = new StringBuilder()
                    .append(" select  a.ucode, a.icode, rtrim(b.lastname)||', '||rtrim(b.firstname) as instructor, a.tserial, a.iserial ")
                    .append(" from courses.vteachers a, catalog.faculty b where a.icode = b.icode  ")
                    .append(" and a.ucode = ?")
                    .append(" order by instructor").toString();
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, u);
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            {
                Teacher teacher = new Teacher(rs.getString(1),
                        rs.getString(2), rs.getString(3), rs.getInt(4), rs.getInt(5));
                arrStaffTeachers.add(teacher);
            }
            rs.close();
       }catch (SQLException sqle)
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
        blnStaffTeachersLoaded = true;
    }
    /**
     * Like getInstructorPreferenceNames, this loads once for the first ucode given and returns a
     * fresh list of the cached Teacher objects.
     */
    public ArrayList getStaffTeachers(String ucode){
        if (!blnStaffTeachersLoaded){
            loadStaffTeachers(ucode);
        }
        ArrayList temp = new ArrayList();
        for (Iterator it = arrStaffTeachers.iterator(); it.hasNext();){
            Teacher teacher = (Teacher) it.next();
            temp.add(teacher);
        }
        return temp;
    }
}

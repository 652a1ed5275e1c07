/*
 * Loads the instructor code and name pairs for one department and one student id, and also serves
 * as the element type of the list it builds. A caller sets the department name and code with
 * setInstructorInformation and the id with setStudent, then calls getInstructors, which runs load
 * only while blnInstructorsLoadded is false. Each list element is a new Instructors made by the
 * two-argument constructor, which fills only instructorCode and instructorName. Setting new
 * department information clears the flag, so the next getInstructors call queries again.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Instructors {

    /*
        This class specifies the name of course instructors
    */
    String instructorName;
    String instructorCode;

    String department;
    String departmentCode;

    int idnum;

    /**
     * Filled by load with one Instructors per result row and cleared at the start of every load;
     * getInstructors hands out this same list object, so a caller holding it sees it change on the
     * next load.
     */
    ArrayList instructorArratyList = new ArrayList();

    Instructors instructor; //For placing within the ArrayList

    /**
     * Stays false until load finishes. load sets it true even when the query failed, so
     * getInstructors does not retry until setInstructorInformation resets it.
     */
    boolean blnInstructorsLoadded;

    public Instructors() {

    }

    public String getInstructorName() {
        return instructorName;
    }

    public String getInstructorCode() {
        return instructorCode;
    }

    public void setInstructorInformation(String deptname, String deptCode) {
        this.department = deptname;
        this.departmentCode = deptCode;
        // Forces the next getInstructors call to query with the new department values; setStudent
        // does not reset the flag.
        blnInstructorsLoadded = false;
    }

    public void setStudent(int idnum) {
        this.idnum = idnum;
    }


    /**
     * Builds one list element from a result row; the department and id fields of such an element
     * stay unset.
     */
    public Instructors(String icode, String instructor) {
        this.instructorCode = icode;
        this.instructorName = instructor;
    }

    public void load() {

        // Clearing first drops rows from an earlier load before the new ones are added.
        instructorArratyList.clear();

        Connection con = null;

            try {
                con = ConnectionFactory.getConnection();
                // Four SELECTs joined by UNION, so a row produced by more than one branch appears
                // once. The branches are instructors tied to the department through
                // studylst.sl_7799 in terms whose termcode is above '199730', instructors of units
                // in catalog.coreform for the department, faculty whose pdept is the department,
                // and instructors linked to this student in reginfo.tinstructorstudent. Names come
                // out as "lastname, firstname" with trailing blanks trimmed.
                String sql = new StringBuffer()
                        .append(" select distinct a.icode, rtrim(c.lastname) ||', '||rtrim(c.firstname) as instructor ")
                        .append(" from studylst.sl_7799 a, reginfo.tcalendar b, catalog.faculty    c,")
                        .append(" catalog.teachers  d")
                        .append(" where a.icode  = c.icode")
                        .append(" and d.icode = c.icode")
                        .append(" and d.ucode = a.ucode")
                        .append(" and c.fstat  = 'A'")
                        .append(" and a.icode <>'***'")
                        .append(" and A.sname= ?")
                        .append(" and a.term = b.termname4")
                        .append(" and b.termcode > '199730'")
                        .append(" GROUP BY a.icode, c.lastname, c.firstname")

                        //union clause
                        .append(" UNION ")
                        .append(" select DISTINCT c.icode, rtrim(c.lastname) ||', '||rtrim(c.firstname) as instructor")
                        .append(" from ")
                        .append(" catalog.faculty    c,")
                        .append(" catalog.teachers  d,")
                        .append(" catalog.coreform e")
                        .append(" where ")
                        .append(" d.icode = c.icode")
                        .append(" and c.fstat  = 'A'")
                        .append(" and c.icode not in ('***', 'XXX')")
                        .append(" and e.ucode = d.ucode")
                        .append(" and e.DEPT = ?")
                        .append(" GROUP BY c.icode, c.lastname, c.firstname")

                        //UNION
                        .append(" UNION ")
                        .append(" select c.icode, rtrim(c.lastname) ||', '||rtrim(c.firstname) as instructor")
                        .append(" from ")
                        .append(" catalog.faculty    c ")
                        .append(" where c.pdept = ? ")
                        .append(" GROUP BY c.icode, c.lastname, c.firstname")

                        //UNION
                        .append(" UNION  ")
                        .append(" select a.icode, rtrim(c.lastname) ||', '||rtrim(c.firstname) as instructor ")
                        .append(" from reginfo.tinstructorstudent a, ")
                        .append(" catalog.faculty  c ")
                        .append(" where a.icode = c.icode ")
                        .append(" and a.idnum = ")
                        .append(this.idnum)
                        .append(" ")
                        .toString();

                PreparedStatement ps = con.prepareStatement(sql);
                // The placeholders are filled in order: the first branch's sname gets the
                // department name, and the coreform DEPT and faculty pdept both get the department
                // code. The student id is already part of the SQL text.
                ps.setString(1, this.department);
                ps.setString(2, this.departmentCode);
                ps.setString(3, this.departmentCode);
                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    // Column 1 is the code and column 2 the formatted name, matching the
                    // constructor's (icode, instructor) order.
                    instructor = new Instructors(rs.getString(1), rs.getString(2));
                    instructorArratyList.add(instructor);
                }

                rs.close();

            } catch (SQLException sqle) {
                // Errors are only printed, and the list keeps whatever rows were added before the
                // failure.
                sqle.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure. It also runs with con still null when
                // getConnection itself threw.
                ConnectionFactory.closeConnection(con);
            }


        blnInstructorsLoadded = true;
    }

    public ArrayList getInstructors() {
        // Lazy load: the query runs on the first call and again after setInstructorInformation;
        // otherwise the list already built is returned.
        if (blnInstructorsLoadded == false) {
            load();
        }
        return instructorArratyList;
    }
}

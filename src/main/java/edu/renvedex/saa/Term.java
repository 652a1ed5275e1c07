/*
 * Represents one student's registration record for one term, read from reginfo.tsttercur joined to
 * reginfo.tcalendar and written back by save. The static loaders turn each result row into a Term,
 * decoding the residency flags into booleans and the two-letter registration code into the int
 * constants. load handles one student and also attaches fees, while loadTerms batches many
 * students and hands each its own array. Instance getters then lazily fetch courses, term and
 * cumulative grade averages, the study list and a MaxUnitsChecker, each through its own connection
 * from ConnectionFactory. Those lazy loads read the student's id, so a Term needs its student set
 * before any of them runs.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.om.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Term {
	/**
	 * Logger written to only by the error paths of load, alongside the stack traces printed to
	 * standard error.
	 */
	protected static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Term.class.getName());

    public static final String CONTINUING = "C";

    public static final String NEW = "N";

    /**
     * Registration status values; save and getRegistrationStatusName map 1 to 4 onto the stored
     * codes RG, XR, OC and FF, and 0 means no recognised code was read.
     */
    public static final int REGISTERED = 1;

    public static final int EXPECTED_TO_REGISTER = 2;

    public static final int OFF_CAMPUS = 3;

    public static final int FILING_FEE = 4;

    String level;

    String termid;

    String termcode;

    String curric;

    School school;

    String reducedFee;

    /**
     * Running sum rebuilt from zero by each getAllCurrentTotalUnits call; it is never written to
     * the database.
     */
    double totalUnits;
    
    /**
     * Filled by getTotalUnitsAddedPasses from the MaxUnitsChecker, together with originalUnits,
     * totalPossibleUnits and maxUnits; the four hold the values of the last check.
     */
    double unitsSubmitted;
    
    double originalUnits;
    
    double totalPossibleUnits;

    double maxUnits;

    boolean blnCaliforniaResident;

    boolean blnSLRVerified;

    boolean blnCoursesLoaded;

    /**
     * Lazy-load flags for the course and grade-average getters: each getter loads when its flag is
     * false, and the loader sets the flag true even if its query failed, so a failed load is not
     * retried until the matching load method is called directly.
     */
    boolean blnCoursesAlreadyLoaded = false;

    boolean blnGradeAveragesLoaded = false;

    boolean blnGradeAveragesCommulativeLoaded = false;

    boolean blnStudyListCoursesLoaded;

    boolean blnStudyListCoursesInactiveLoaded;

    boolean blnCurrentTotalUnitsLoaded = false;

    boolean blnMaxUnitsCheckerLoaded = false;

    String clinicLocation;

    int registrationStatus;

    TermFees termFees;

    Student student;

    /**
     * Null until loadCoursesTerm runs, so calling addCoursesTerm before a load throws
     * NullPointerException; the same holds for gradepointaverages and gpacommulative with their
     * own loaders.
     */
    ArrayList coursesterms;

    ArrayList gradepointaverages;

    ArrayList gpacommulative;

    ArrayList studylistcoursesArrayList;

    /**
     * Starts empty and is replaced by the filtered study list on each getAllCurrentTotalUnits
     * call.
     */
    ArrayList alCourses = new ArrayList();

    StudentCoursesFactory studentcoursesfactory;

    StudyListCourses studylistcourses;

    StudyListCourses studylistinactivecourses;

    MaxUnitsChecker maxunitchecker;

    public Term()
    {
    }

    /**
     * Writes residency, verification, curriculum, clinic location, status code and level back to
     * the row matched by student id, term and curriculum, and does nothing when no student is
     * attached. Curriculum is bound in both SET and WHERE from the same getter, so save only
     * updates a row whose curric already equals this term's and cannot move a row to another
     * curriculum.
     */
    public static void save(Term t, Connection con) throws SQLException
    {
        String sql = "UPDATE reginfo.tsttercur set calres = ?, slrverif = ?, curric = ?, clinloc = ?, regstat = ?, level = ? where idnum = ? and term = ? and curric = ?";
        String regstat = null;
        if(t.getStudent() != null)
        {
            // The four statuses are mapped. Any other value leaves regstat null, and that null is
            // written to the column.
            switch(t.getRegistrationStatus())
            {
            case REGISTERED:
                regstat = "RG";
                break;

            case EXPECTED_TO_REGISTER:
                regstat = "XR";
                break;

            case OFF_CAMPUS:
                regstat = "OC";
                break;

            case FILING_FEE:
                regstat = "FF";
                break;

            default:
                break;
            }
            try
            {
                PreparedStatement psUpdate = con.prepareStatement(sql);
                // Residency is stored as R or N and verification as V or SQL null; constituteTerm
                // reads any value other than R or V back as false.
                psUpdate.setString(1, t.isCaliforniaResident() ? "R" : "N");
                psUpdate.setString(2, t.isResidencyVerified() ? "V" : null);
                psUpdate.setString(3, t.getCurriculum());
                psUpdate.setString(4, t.getClinicLocation());
                psUpdate.setString(5, regstat);
                psUpdate.setString(6, t.getLevel());
                psUpdate.setInt(7, t.getStudent().getId());
                psUpdate.setString(8, t.getTermID());
                psUpdate.setString(9, t.getCurriculum());
                psUpdate.executeUpdate();
            }
            catch(SQLException sqle)
            {
                // The failure is printed and then rethrown, so the caller still sees it.
                sqle.printStackTrace();
                throw sqle;
            }
        }
    }

    /**
     * Builds a Term from the current row without moving the cursor. Columns are read by position
     * in the order calres, slrverif, term, curric, school, clinloc, regstat, level, reducedfee,
     * termcode, so any SELECT feeding it must keep that order. Neither the student nor the fees
     * are set here.
     */
    public static Term constituteTerm(ResultSet rs)
        throws SQLException
    {
        int iRegStat = 0;
        Term t = new Term();
        String sCalRes = rs.getString(1);
        String sSLR = rs.getString(2);
        // Values are trimmed and compared ignoring case, so " r" counts as resident; null or any
        // other text gives false.
        boolean bCalResident = sCalRes != null && sCalRes.trim().equalsIgnoreCase("R");
        boolean bSLRVerified = sSLR != null && sSLR.trim().equalsIgnoreCase("V");
        t.setCaliforniaResident(bCalResident);
        t.setResidencyVerified(bSLRVerified);
        t.setTermID(rs.getString(3));
        t.setCurriculum(rs.getString(4));
        t.setClinicLocation(rs.getString(6));
        int schoolid = 0;
        try
        {
            // A null or non-numeric school column is swallowed and leaves 0.
            schoolid = Integer.parseInt(rs.getString(5));
        }
        catch(Exception e) { }
        // A null or unrecognised code leaves status 0, which getRegistrationStatusName reports as
        // "Unknown".
        String sRegStat = rs.getString(7);
        if(sRegStat != null)
        {
            sRegStat = sRegStat.trim();
            if(sRegStat.equalsIgnoreCase("RG"))
                iRegStat = REGISTERED;
            if(sRegStat.equalsIgnoreCase("OC"))
                iRegStat = OFF_CAMPUS;
            if(sRegStat.equalsIgnoreCase("XR"))
                iRegStat = EXPECTED_TO_REGISTER;
            if(sRegStat.equalsIgnoreCase("FF"))
                iRegStat = FILING_FEE;
        }
        t.setRegistrationStatus(iRegStat);
        t.setLevel(rs.getString(8));
        t.setReducedFee(rs.getString(9));
        t.setTermcode(rs.getString(10));
        return t;
    }

    /**
     * Loads the terms of many students in one query and gives each student its array through
     * setTerms. maxTerm becomes a termcode cutoff through getTermCode; when that yields null,
     * because maxTerm is missing, unknown or the lookup failed, every term is loaded. The
     * connection is left open for the caller.
     */
    public static void loadTerms(ArrayList students, Connection con, String maxTerm)
    {
        // Builds the IN list from the student ids, so ids 12 and 40 give "(12, 40)".
        StringBuffer sbStudents = new StringBuffer();
        sbStudents.append("(");
        for(int i = 0; i < students.size(); i++)
        {
            if(i > 0)
                sbStudents.append(", ");
            Student student = (Student)students.get(i);
            sbStudents.append(student.getId());
        }

        sbStudents.append(")");
        String termCode = getTermCode(maxTerm, con);
        String sql = null;
        if(termCode != null)
            sql = (new StringBuffer()).append("SELECT calres, slrverif, term, curric, school, clinloc, regstat, level, reducedfee, termcode, idnum ").append(" FROM reginfo.tsttercur a, reginfo.tcalendar b").append(" WHERE idnum IN ").append(sbStudents.toString()).append(" and a.term = b.termname4 AND termcode <= '").append(termCode).append("' order by a.idnum, b.termcode desc").toString();
        else
            sql = (new StringBuffer()).append("SELECT calres, slrverif, term, curric, school, clinloc, regstat, level, reducedfee, termcode, idnum ").append(" FROM reginfo.tsttercur a, reginfo.tcalendar b").append(" WHERE idnum IN ").append(sbStudents.toString()).append(" and a.term = b.termname4 order by a.idnum, b.termcode desc").toString();
        // Groups terms by student id written as a string; rows arrive sorted by id and then
        // termcode descending, so each student's list is newest term first.
        HashMap hmTerms = new HashMap();
        try
        {
            ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next()) 
            {
                Term term = constituteTerm(rs);
                int idnum = rs.getInt(11);
                ArrayList terms = (ArrayList)hmTerms.get((new StringBuffer()).append(idnum).append("").toString());
                if(terms == null)
                    terms = new ArrayList();
                hmTerms.put((new StringBuffer()).append(idnum).append("").toString(), terms);
                terms.add(term);
            }
        }
        catch(SQLException sqle)
        {
            // A query failure is only printed; students then receive whatever terms were grouped
            // before the error, or none.
            sqle.printStackTrace();
        }
        for(int i = 0; i < students.size(); i++)
        {
            Student s = (Student)students.get(i);
            ArrayList terms = (ArrayList)hmTerms.get((new StringBuffer()).append(s.getId()).append("").toString());
            // Students with no rows are left untouched and keep any terms they already held.
            if(terms != null)
                s.setTerms((Term[])terms.toArray(new Term[0]));
        }

    }

    /**
     * Returns the termcode of the calendar row whose termname4 equals termName. It returns null
     * both when no row matches and when the query throws, so callers cannot tell these two cases
     * apart.
     */
    public static String getTermCode(String termName, Connection con)
    {
        String sqlTerm = "SELECT termcode FROM reginfo.tcalendar WHERE termname4 = ?";
        try
        {
            PreparedStatement psTerm = con.prepareStatement(sqlTerm);
            psTerm.setString(1, termName);
            ResultSet rsTerm = psTerm.executeQuery();
            if(rsTerm.next())
            {
                return rsTerm.getString(1);
            } else
            {
                return null;
            }
        }
        catch(SQLException sqle)
        {
            return null;
        }
    }

    /**
     * Loads every term of one student, newest termcode first, optionally cut off at maxTerm. Each
     * Term is built as in constituteTerm, but here the student and its TermFees are attached as
     * well. The finally block closes con even on success, so the caller must not use that
     * connection afterwards.
     */
    public static Term[] load(Student student, Connection con, String maxTerm)
    {
        ArrayList terms = new ArrayList();
        try
        {
            String sql = null;
            // Same inclusive cutoff as loadTerms, but the lookup is done inline, so unlike
            // getTermCode a failed lookup throws into the catch below and returns no terms.
            if(maxTerm != null)
            {
                String sqlTerm = "SELECT termcode FROM reginfo.tcalendar WHERE termname4 = ?";
                String sTermCode = null;
                PreparedStatement psTerm = con.prepareStatement(sqlTerm);
                psTerm.setString(1, maxTerm);
                ResultSet rsTerm = psTerm.executeQuery();
                if(rsTerm.next())
                    sTermCode = rsTerm.getString(1);
                // When maxTerm names no calendar row, the query falls back to all of the student's
                // terms.
                if(sTermCode != null)
                    sql = (new StringBuffer()).append("SELECT calres, slrverif, term, curric, school, clinloc, regstat, level, reducedfee, termcode ").append(" FROM reginfo.tsttercur a, reginfo.tcalendar b").append(" WHERE idnum = ").append(student.getID()).append(" and a.term = b.termname4 AND termcode <= '").append(sTermCode).append("' order by b.termcode desc").toString();
                else
                    sql = (new StringBuffer()).append("SELECT calres, slrverif, term, curric, school, clinloc, regstat, level, reducedfee, termcode ").append(" FROM reginfo.tsttercur a, reginfo.tcalendar b").append(" WHERE idnum = ").append(student.getID()).append(" and a.term = b.termname4 order by b.termcode desc").toString();
            } else
            {
                sql = (new StringBuffer()).append("SELECT calres, slrverif, term, curric, school, clinloc, regstat, level, reducedfee, termcode ").append(" FROM reginfo.tsttercur a, reginfo.tcalendar b").append(" WHERE idnum = ").append(student.getID()).append(" and a.term = b.termname4 order by b.termcode desc").toString();
            }
            ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next()) 
            {
                int iRegStat = 0;
                String sCalRes = rs.getString(1);
                String sSLR = rs.getString(2);
                boolean bCalResident = sCalRes != null && sCalRes.trim().equalsIgnoreCase("R");
                boolean bSLRVerified = sSLR != null && sSLR.trim().equalsIgnoreCase("V");
                String term = rs.getString(3);
                String curric = rs.getString(4);
                int schoolid = 0;
                try
                {
                    schoolid = Integer.parseInt(rs.getString(5));
                }
                catch(Exception e) { }
                String clinloc = rs.getString(6);
                String sRegStat = rs.getString(7);
                String sLevel = rs.getString(8);
                String sReducedFee = rs.getString(9);
                String sTermcode = rs.getString(10);
                if(sRegStat != null)
                {
                    sRegStat = sRegStat.trim();
                    if(sRegStat.equalsIgnoreCase("RG"))
                        iRegStat = REGISTERED;
                    if(sRegStat.equalsIgnoreCase("OC"))
                        iRegStat = OFF_CAMPUS;
                    if(sRegStat.equalsIgnoreCase("XR"))
                        iRegStat = EXPECTED_TO_REGISTER;
                    if(sRegStat.equalsIgnoreCase("FF"))
                        iRegStat = FILING_FEE;
                }
                Term t = new Term();
                t.setCaliforniaResident(bCalResident);
                t.setResidencyVerified(bSLRVerified);
                t.setTermID(term);
                t.setCurriculum(curric);
                t.setClinicLocation(clinloc);
                t.setRegistrationStatus(iRegStat);
                t.setLevel(sLevel);
                // Fees are loaded row by row on the same connection while it is still open.
                t.setTermFees(TermFees.load(student, t, con));
                t.setStudent(student);
                t.setReducedFee(sReducedFee);
                t.setTermcode(sTermcode);
                terms.add(t);
            }
            return (Term[])terms.toArray(new Term[0]);
        }
        catch(SQLException sqle)
        {
        	sqle.printStackTrace();
        	System.err.println("-- SQLException in Terms.load: " + sqle.getMessage());
        	System.err.println("-- Student: [" + student.getFirstName() + " " + student.getLastName() + "] - Id: " + student.getId() + " - userId: " + student.getUserID());
        	log.error("SQLException in Terms.load: " + sqle.getMessage());
        	log.error("Student: [" + student.getFirstName() + " " + student.getLastName() + "] - Id: " + student.getId() + " - userId: " + student.getUserID());
       		// On failure the terms built before the error are returned, so a partial or empty
       		// array is the only result; the details go to standard error and the log.
       		return (Term[])terms.toArray(new Term[0]);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	log.error("Exception in Terms.load: " + e.getMessage());
       		return (Term[])terms.toArray(new Term[0]);
        }
        finally
        {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Loads all terms with no cutoff and, like the three-argument form, closes con.
     */
    public static Term[] load(Student student, Connection con)
    {
        return load(student, con, null);
    }

    public void setStudent(Student s)
    {
        student = s;
    }

    public void setTermFees(TermFees tf)
    {
        termFees = tf;
    }

    public void setRegistrationStatus(int regstatus)
    {
        registrationStatus = regstatus;
    }

    public void setCaliforniaResident(boolean b)
    {
        blnCaliforniaResident = b;
    }

    public void setResidencyVerified(boolean b)
    {
        blnSLRVerified = b;
    }

    public void setTermID(String s)
    {
        termid = s;
    }

    public void setCurriculum(String c)
    {
        curric = c;
    }

    public void setSchool(School s)
    {
        school = s;
    }

    public String getClinicLocation()
    {
        return clinicLocation;
    }

    public void setClinicLocation(String s)
    {
        clinicLocation = s;
    }

    public void setReducedFee(String rFee)
    {
        reducedFee = rFee;
    }

    public String getReducedFee()
    {
        return reducedFee;
    }

    public Student getStudent()
    {
        return student;
    }

    /**
     * Returns the same field as getClinicLocation.
     */
    public String getLocation()
    {
        return clinicLocation;
    }

    public int getRegistrationStatus()
    {
        return registrationStatus;
    }

    /**
     * Returns the same two-letter code that save writes, or "Unknown" for 0 or any other value;
     * for example status 3 gives "OC".
     */
    public String getRegistrationStatusName()
    {
        switch(registrationStatus)
        {
        case REGISTERED:
            return "RG";

        case EXPECTED_TO_REGISTER:
            return "XR";

        case OFF_CAMPUS:
            return "OC";

        case FILING_FEE:
            return "FF";
        }
        return "Unknown";
    }

    /**
     * Readable form of the same status, with the same "Unknown" fallback.
     */
    public String getStatusLongName()
    {
        switch(registrationStatus)
        {
        case REGISTERED:
            return "registered";

        case EXPECTED_TO_REGISTER:
            return "expected to register";

        case OFF_CAMPUS:
            return "off campus";

        case FILING_FEE:
            return "filing fee";
        }
        return "Unknown";
    }

    public void setLevel(String s)
    {
        level = s;
    }

    public String getLevel()
    {
        return level;
    }

    public String getTermID()
    {
        return termid;
    }

    public String getCurriculum()
    {
        return curric;
    }

    public School getSchool()
    {
        return school;
    }

    public boolean isCaliforniaResident()
    {
        return blnCaliforniaResident;
    }

    public boolean isResidencyVerified()
    {
        return blnSLRVerified;
    }

    public TermFees getTermFees()
    {
        return termFees;
    }

    public void addCoursesTerm(CoursesTerm ct)
    {
        coursesterms.add(ct);
    }

    /**
     * Refills this term's course list from reginfo.vstudylist rows with booked = 'A', using its
     * own connection that is closed in finally. The query filters by the student's id and booked
     * only, so the list holds every such row for the student.
     */
    public void loadCoursesTerm()
    {
        Connection conLocal = null;
        coursesterms = new ArrayList();
        // The flag is cleared first and set true after the finally, so even a failed query marks
        // the courses loaded with whatever rows were read.
        blnCoursesAlreadyLoaded = false;
        String sql = (new StringBuffer()).append(" select idnum, term, gradeopt, sname, course, grade, iname, name, curric, minunit").append(" from reginfo.vstudylist where idnum = ").append(student.getID()).append(" and booked = 'A'").toString();
        try
        {
            conLocal = ConnectionFactory.getConnection();
            ResultSet rs = conLocal.createStatement().executeQuery(sql);
            while(rs.next()) 
            {
                // The ten columns are passed to CoursesTerm in SELECT order.
                CoursesTerm ct = new CoursesTerm(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10));
                addCoursesTerm(ct);
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            ConnectionFactory.closeConnection(conLocal);
        }
        blnCoursesAlreadyLoaded = true;
    }

    /**
     * Returns the cached list itself, so changes made by the caller alter what later calls see.
     */
    public ArrayList getCoursesTerm()
    {
        if(!blnCoursesAlreadyLoaded)
            loadCoursesTerm();
        return coursesterms;
    }

    /**
     * Returns a new list of the courses the filter accepts; a null filter gives an empty list
     * without loading anything.
     */
    public ArrayList getCoursesTerm(CourseFilter c)
    {
        if(c == null)
            return new ArrayList();
        if(!blnCoursesAlreadyLoaded)
            loadCoursesTerm();
        ArrayList temp = new ArrayList();
        Iterator it = coursesterms.iterator();
        while(it.hasNext()) 
        {
            CoursesTerm ct = (CoursesTerm)it.next();
            if(c.coursePasses(ct))
                temp.add(ct);
        }
        return temp;
    }

    public void addGradeAverageTerm(GradeAverageTerm gpa)
    {
        gradepointaverages.add(gpa);
    }

    /**
     * Same pattern for term grade averages from ucsfreg.vcurric_gpaterm. Because the query uses
     * select * with positional reads, the constructor arguments depend on the view's column order:
     * columns 3 and 2 as strings, then 7, 6, 8, 9 and 10 as doubles.
     */
    public void loadGradeAverageTerm()
    {
        Connection conLocal = null;
        gradepointaverages = new ArrayList();
        blnGradeAveragesLoaded = false;
        String sql = (new StringBuffer()).append("Select * from ucsfreg.vcurric_gpaterm where idnum = ").append(student.getID()).append(" ").toString();
        try
        {
            conLocal = ConnectionFactory.getConnection();
            ResultSet rs = conLocal.createStatement().executeQuery(sql);
            while(rs.next()) 
            {
                GradeAverageTerm gpa = new GradeAverageTerm(rs.getString(3), rs.getString(2), rs.getDouble(7), rs.getDouble(6), rs.getDouble(8), rs.getDouble(9), rs.getDouble(10));
                addGradeAverageTerm(gpa);
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            ConnectionFactory.closeConnection(conLocal);
        }
        blnGradeAveragesLoaded = true;
    }

    public ArrayList getGradeAverageTerm()
    {
        if(!blnGradeAveragesLoaded)
            loadGradeAverageTerm();
        return gradepointaverages;
    }

    /**
     * A null filter gives an empty list without loading; otherwise the result is a new list of the
     * averages that gpaPasses accepts.
     */
    public ArrayList getGradeAverageTerm(GradePointAverageFilter g)
    {
        if(g == null)
            return new ArrayList();
        if(!blnGradeAveragesLoaded)
            loadGradeAverageTerm();
        ArrayList temp = new ArrayList();
        Iterator it = gradepointaverages.iterator();
        while(it.hasNext()) 
        {
            GradeAverageTerm gpa = (GradeAverageTerm)it.next();
            if(g.gpaPasses(gpa))
                temp.add(gpa);
        }
        return temp;
    }

    public void addGradeAverageCommulative(GradeAverageCommulative gpac)
    {
        gpacommulative.add(gpac);
    }

    /**
     * Loads cumulative averages from ucsfreg.vcurric_whole_gpa, columns 3 to 7 as doubles, and
     * sets its flag even after a failed query.
     */
    public void loadGradeAverageCommulative()
    {
        Connection conLocal = null;
        gpacommulative = new ArrayList();
        blnGradeAveragesCommulativeLoaded = false;
        String sql = (new StringBuffer()).append("Select * from ucsfreg.vcurric_whole_gpa where idnum = ").append(student.getID()).append(" ").toString();
        try
        {
            conLocal = ConnectionFactory.getConnection();
            ResultSet rs = conLocal.createStatement().executeQuery(sql);
            while(rs.next()) 
            {
                GradeAverageCommulative gpac = new GradeAverageCommulative(rs.getDouble(3), rs.getDouble(4), rs.getDouble(5), rs.getDouble(6), rs.getDouble(7));
                addGradeAverageCommulative(gpac);
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            ConnectionFactory.closeConnection(conLocal);
        }
        blnGradeAveragesCommulativeLoaded = true;
    }

    public ArrayList getGradeAverageCommulative()
    {
        if(!blnGradeAveragesCommulativeLoaded)
            loadGradeAverageCommulative();
        return gpacommulative;
    }

    /**
     * A null filter gives an empty list; otherwise the result is a new list of the entries that
     * gpaCommulativePasses accepts.
     */
    public ArrayList getGradeAverageCommulative(GradePointAverageCommulativeFilter gc)
    {
        if(gc == null)
            return new ArrayList();
        if(!blnGradeAveragesCommulativeLoaded)
            loadGradeAverageCommulative();
        ArrayList temp = new ArrayList();
        Iterator it = gpacommulative.iterator();
        while(it.hasNext()) 
        {
            GradeAverageCommulative gpac = (GradeAverageCommulative)it.next();
            if(gc.gpaCommulativePasses(gpac))
                temp.add(gpac);
        }
        return temp;
    }

    /**
     * Builds a fresh StudyListCourses for this term, choosing the table by termid and then setting
     * student id, curriculum and term, so student, curric and termid must already be set.
     */
    public void loadStudyListCourses()
    {
        studylistcourses = new StudyListCourses();
        studylistcourses.setActiveStudyListTable(termid);
        studylistcourses.setStudentId(student.getID(), curric, termid);
        blnStudyListCoursesLoaded = true;
    }

    // The study list is reloaded on every call.
    public StudyListCourses getStudyListCourses()
    {
        blnStudyListCoursesLoaded = false;
        if(!blnStudyListCoursesLoaded)
            loadStudyListCourses();
        return studylistcourses;
    }

    /**
     * Sums units over the study-list items that StudyListFilter accepts, after a fresh reload of
     * the study list. Units are parsed with Double.parseDouble, so a null or non-numeric value
     * throws an unchecked exception out of this method. For example, items with units "4" and
     * "2.5" give 6.5.
     */
    public double getAllCurrentTotalUnits()
    {
        totalUnits = 0.0D;
        StudyListInterface f = new StudyListFilter();
        alCourses = getStudyListCourses().getStudyListCourses(f);
        for(Iterator it = alCourses.iterator(); it.hasNext();)
        {
            StudyListCourses slc = (StudyListCourses)it.next();
            totalUnits += Double.parseDouble(slc.getUnits());
        }

        return totalUnits;
    }

    /**
     * Clears the flag so the next getMaxUnitsChecker call rebuilds the checker with current data.
     */
    public MaxUnitsChecker reloadMaxUnitChecker()
    {
        blnMaxUnitsCheckerLoaded = false;
        return getMaxUnitsChecker();
    }

    /**
     * Every input is set before loadMaxUnits, which runs last; current total units come from a
     * fresh study-list query, and the student must be set.
     */
    public void loadMaxUnitChecker()
    {
        maxunitchecker = new MaxUnitsChecker();
        maxunitchecker.setId(student.getId());
        maxunitchecker.setCurric(curric);
        maxunitchecker.setTerm(termid);
        maxunitchecker.setLevel(level);
        maxunitchecker.setCurrentTotalUnits(getAllCurrentTotalUnits());
        maxunitchecker.setPartTimeStatus(reducedFee);
        maxunitchecker.loadMaxUnits();
        blnMaxUnitsCheckerLoaded = true;
    }

    public MaxUnitsChecker getMaxUnitsChecker()
    {
        if(!blnMaxUnitsCheckerLoaded)
            loadMaxUnitChecker();
        return maxunitchecker;
    }

    /**
     * Returns true when units submitted plus original units do not exceed the checker's maximum,
     * with equality passing. For example, max 20 with 4 submitted and 16 original totals 20 and
     * passes, while 5 submitted totals 21 and fails. The checker is built on the first call and
     * then reused, so call reloadMaxUnitChecker to see new data.
     */
    public boolean getTotalUnitsAddedPasses()
    {
    	originalUnits = 0;
        maxUnits = getMaxUnitsChecker().getMaxUnits();
        unitsSubmitted = getMaxUnitsChecker().getUnitsSubmitted();
        originalUnits = getMaxUnitsChecker().getOriginalUnits();
        totalPossibleUnits = unitsSubmitted + originalUnits;
        if(totalPossibleUnits <= maxUnits)
            return true;
        else
            return false;
    }

    /**
     * Set by the loaders from the calendar join; this is the value that the maxTerm cutoffs
     * compare against.
     */
    public String getTermcode()
    {
        return termcode;
    }

    public void setTermcode(String termcode)
    {
        this.termcode = termcode;
    }

}

/*
 * Mutable holder for one course's listing fields, filled one setter at a time and read through
 * matching getters; every field starts as null, or 0 for id. CourseComparator orders these objects
 * by their course number.
 */
package edu.renvedex.saa;

public class CourseCollection
{
    /**
     * All of these are kept as text, units included, so no numeric parsing or range check happens
     * here.
     */
    String department, departmentCode, courseNumber, minunits, maxunits, gradeOption, instructorCode, courseIterator;
    /**
     * Stays 0 until setId is called.
     */
    int id;
    String ssn, curric, term, instructor, courseTitle, uniqueCourseCode;
    String courseCode;
    String courseCode2;

    public void setDepartment(String departmentName)
    {
        department = departmentName;
    }

    public void setDepartmentCode(String deptcode)
    {
        departmentCode = deptcode;
    }

    /**
     * The stored text is the sort key CourseComparator uses, so "100" sorts before "20".
     */
    public void setCourseNumber(String courseNum)
    {
        courseNumber = courseNum;
    }

    public void setCourseCode(String cc)
    {
        courseCode = cc;
    }
    public void setCourseCode2(String cc2)
    {
        courseCode2 = cc2;
    }

    public void setMinUnits(String minu)
    {
        minunits = minu;
    }

    public void setMaxUnits(String maxu)
    {
        maxunits = maxu;
    }

    public void setGradeOption(String gradeopt)
    {
        gradeOption = gradeopt;
    }

    public void setInstructorCode(String icode)
    {
        instructorCode = icode;
    }

    public void setCourseIterator(String ci)
    {
        courseIterator = ci;
    }

    public void setId(int idnum)
    {
        id = idnum;
    }

    public void setSsn(String s)
    {
        ssn = s;
    }

    public void setCurric(String c)
    {
        curric = c;
    }

    public void setTerm(String t)
    {
        term = t;
    }

    public void setInstructor(String iname)
    {
        instructor = iname;
    }

    public void setCourseTitle(String ctitle)
    {
        courseTitle = ctitle;
    }

    /**
     * Stored in uniqueCourseCode and read back through getUniqueCourseNumber.
     */
    public void setUniqueCourseNumber(String ucode )
    {
            uniqueCourseCode = ucode;
    }

    public String getDepartment()
    {
        return department;
    }

    public String getDepartmentCode()
    {
        return departmentCode;
    }

    public String getCourseNumber()
    {
        return courseNumber;
    }

    public String getMinUnits()
    {
        return minunits;
    }

    public String getMaxUnits()
    {
        return maxunits;
    }

    /**
     * Named with a lowercase "o", unlike its setter setGradeOption.
     */
    public String getGradeoption()
    {
        return gradeOption;
    }

    public String getInstructorCode()
    {
        return instructorCode;
    }

    public String getCourseIterator()
    {
        return courseIterator;
    }

    public int getId()
    {
        return id;
    }

    public String getSsn()
    {
        return ssn;
    }

    public String getCurric()
    {
        return curric;
    }


    public String getTerm()
    {
        return term;
    }


    public String getInstructor()
    {
        return instructor;
    }

        public String getUniqueCourseNumber()
        {
                return uniqueCourseCode;
        }

    public String getCourseTitle()
    {
        return courseTitle;
    }

    public String getCourseCode()
    {
        return courseCode;
    }

    public String getCourseCode2()
    {
        return courseCode2;
    }

 }

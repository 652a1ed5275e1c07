/*
 * Read-only course row: all 32 fields are set once by the constructor and exposed through getters,
 * with no setters. Several getters use names that differ from their fields, so a getter name does
 * not tell which column it returns. Dates such as bookdate, prepdate and graddate stay as text, so
 * any comparison of them is a string comparison.
 */
package edu.renvedex.saa;

/*
 * Holds one course record with its student and grading details.
 */

public class Courses {
    /**
     * All fields are package-private, so other classes in this package can read or change them
     * directly.
     */
    String firstname, lastname, userid, idnum, curric, term, bookdate, booked,
           booker, gradeopt, gradesys,icode,sname, dept,course,prepdate, prep_act,
           prepper, minunit, maxunit, iname, title,gradac, currentGR, code1,
           code2, ucode, graddate, gradedator, ssn,currnamem,namesort;

    public String getFirstname(){
        return firstname;
    }



    public String getLastname(){
        return lastname;
    }

    /**
     * Returns the userid field.
     */
    public String getSaauserid(){
        return userid;
    }

    public String getIdnum(){
        return idnum;
    }

    public String getCurric(){
        return curric;
    }

    public String getTerm(){
        return term;
    }

    public String getBookdate(){
        return bookdate;
    }

    public String getBooked(){
        return booked;
    }

    public String getBooker(){
        return booker;
    }

    public String getGradeOption(){
        return gradeopt;
    }

    public String getGradesys(){
        return gradesys;
    }

    public String getIcode(){
        return icode;
    }

    /**
     * Returns sname; the dept field is returned by getDepartment instead.
     */
    public String getSubject(){
        return sname;
    }

    public String getDepartment(){
        return dept;
    }

    public String getCourse(){
        return course;
    }

    public String getPrepdate(){
        return prepdate;
    }

    public String getPrep_act(){
        return prep_act;
    }

    public String getPrepper(){
        return prepper;
    }

    /**
     * Units are text, so callers must parse them before any arithmetic.
     */
    public String getMinimumUnit(){
        return minunit;
    }

    public String getMaximumUnit(){
        return  maxunit;
    }

    public String getInstructorName(){
        return iname;
    }

    public String getTitle(){
        return title;
    }

    /**
     * Returns the gradac field.
     */
    public String getGradAcademic(){
        return gradac;
    }

    public String getCurrentGR(){
        return currentGR;
    }

    public String getCode1(){
        return code1;
    }

    public String getCode2(){
        return code2;
    }

    public String getUcode(){
        return ucode;
    }

    /**
     * Returns graddate, while getGradeUser returns gradedator.
     */
    public String getGradeDate(){
        return graddate;
    }


    public String getGradeUser(){
        return gradedator;
    }


    public String getSsn(){
        return ssn;
    }

    /**
     * Returns the currnamem field.
     */
    public String getProgram(){
        return currnamem;
    }

    public String getNameSort(){
        return namesort;
    }


    /**
     * Takes 32 String parameters by position in the same order as the field list, so swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public Courses(String firstname, String lastname, String userid, String idnum, String curric,
    String term, String bookdate, String booked, String booker, String gradeopt,
    String gradesys, String icode, String sname,String dept,String course, String prepdate,
    String prep_act,String prepper, String minunit, String maxunit, String iname,
    String title,String gradac, String currentGR, String code1, String code2,
    String ucode, String graddate, String gradedator,String ssn,String currnamem,
    String namesort)
       {

            this.firstname = firstname;
            this.lastname  = lastname;
            this.userid    = userid;
            this.idnum     = idnum;
            this.curric    = curric;
            this.term      = term;
            this.bookdate  = bookdate;
            this.booked    = booked;
            this.booker    = booker;
            this.gradeopt  = gradeopt;
            this.gradesys  = gradesys;
            this.icode     = icode;
            this.sname     = sname;
            this.dept      = dept;
            this.course    = course;
            this.prepdate  = prepdate;
            this.prep_act  = prep_act;
            this.prepper   = prepper ;
            this.minunit   = minunit;
            this.maxunit   = maxunit;
            this.iname     = iname;
            this.title     = title;
            this.gradac    = gradac;
            this.currentGR = currentGR;
            this.code1     = code1;
            this.code2     = code2;
            this.ucode     = ucode;
            this.graddate  = graddate;
            this.gradedator = gradedator;
            this.ssn       = ssn;
            this.currnamem = currnamem;
            this.namesort  = namesort;
    }

}

/*
 * Carries one course row for a student and term as ten strings, all set once by the constructor
 * and read back through getters; nothing in this class changes them afterwards.
 */
package edu.renvedex.saa;

public class CoursesTerm {
	
	String idnum;
	String term;
	String gradeOption;
    String sname;
    String course;
	String currentGrade;
	java.lang.String instructorName;
    String courseTitle;
    String curricCourse;
    String units;
    
    public String getIdnum(){
    	return idnum;
    }
    public String getTerm(){
    	return term;
    }
	public String getGradeOption(){
		return gradeOption;
	}
    /**
     * Returns the sname field; no getter is named after sname itself.
     */
    public String getSubject(){
    	return sname;
    }
    public String getCourse(){
    	return course;
    }
	public String getCurrentGrade(){
		return currentGrade;
	} 
  	public String getInstructorName(){
		return instructorName;
  	}
  	public String getcourseTitle(){
  		return courseTitle;
  	}
  	public String getCurricCourse(){
  		return curricCourse;
  	}
  	public String getUnits(){
  		return units;
  	}
  	
	/**
	 * All ten parameters are Strings, so the compiler cannot catch arguments passed in the wrong
	 * order; callers must follow this exact sequence.
	 */
	public CoursesTerm(String idnum, String term, String gradeOption, String sname,
		String course, String currentGrade, String instructorName, String courseTitle, String curricCourse, String units) {

		  		  
        this.idnum = idnum;
        this.term = term;
		this.gradeOption = gradeOption;
        this.sname = sname;
        this.course = course;
        this.currentGrade = currentGrade;
        this.instructorName = instructorName;
        this.courseTitle = courseTitle;
        this.curricCourse = curricCourse;
        this.units = units;
    }
 }

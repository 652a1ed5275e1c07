package edu.renvedex.saa;

/**
 * Returns true if "slc" is a course that passes
 * the appropriate StudyListInterface filter criteria. 
 */
public interface StudyListInterface {
	/**
	 * Filters call this once per course; returning true keeps the course.
	 */
	public boolean coursePasses(StudyListCourses slc);
	
}

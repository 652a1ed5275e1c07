package edu.renvedex.saa;

/**
 * Passes only courses whose status is "A" or "F".
 */
public class StudyListFilter implements StudyListInterface
{
	/**
	 * Throws NullPointerException when the status is null.
	 */
	public boolean coursePasses(StudyListCourses slc) {
                if (!slc.getStatus().equals("A") && !slc.getStatus().equals("F")) {
                    return false;
                    } else {
                return true;
               }
               
	}
}

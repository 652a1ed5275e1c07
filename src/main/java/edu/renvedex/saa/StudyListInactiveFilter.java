/*
 * Study list filter that passes a course only when its status is exactly "I"; any other status is
 * rejected.
 */
package edu.renvedex.saa;

public class StudyListInactiveFilter implements StudyListInterface {
		/**
		 * @see edu.renvedex.saa.StudyListInterface#coursePasses(StudyListCourses)
		 */
		public boolean coursePasses(StudyListCourses slc){
			boolean returnValue = false;
		    if (slc.getStatus().equals("I")){
			returnValue = true;
			}
			
			return returnValue;
		}
	}

/*
 * Orders StudyListCourses objects by department, then by course number, comparing strings, so
 * "101" precedes "95"; any other argument type throws ClassCastException.
 */
package edu.renvedex.saa;

import java.util.Comparator;

public class StudyListComparatorNew implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		StudyListCourses slc1 = (StudyListCourses) o1;
		StudyListCourses slc2 = (StudyListCourses)  o2;
		
		int retval = slc1.getDepartment().compareTo(slc2.getDepartment());
		
		if(retval == 0)
		{
			return slc1.getCourseNumber().compareTo(slc2.getCourseNumber());	
		}
		else
		{
			return retval;	
		}
	}
}

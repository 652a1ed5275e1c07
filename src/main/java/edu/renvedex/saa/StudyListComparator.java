/*
 * Orders StudyListCollection objects by department, then by course number, both compared as
 * strings, so course "10" sorts before "9"; a null in either field throws NullPointerException.
 */
package edu.renvedex.saa;

import java.util.Comparator;

public class StudyListComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		StudyListCollection slc1 = (StudyListCollection) o1;
		StudyListCollection slc2 = (StudyListCollection)  o2;
		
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

/*
 * Orders StudyListCollection objects by department, then by course number, using String.compareTo
 * on each, so department "ART" precedes "BIO" whatever their numbers.
 */
package edu.renvedex.saa;

import java.util.Comparator;

public class StudyListComparatorOld implements Comparator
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

/*
 * Orders ReportColumnDisplay objects by ascending order number and returns 0 for equal numbers, so
 * a stable sort keeps their earlier order. Any other object type fails the cast.
 */
package edu.renvedex.saa.report;

import java.io.Serializable;
import java.util.Comparator;

public class ReportColumnDisplayComparator implements Comparator, Serializable {

	/**
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare (Object o1, Object o2) {

		int compareResults = 0;

		ReportColumnDisplay reportColumnDisplay1 = (ReportColumnDisplay)o1;
		ReportColumnDisplay reportColumnDisplay2 = (ReportColumnDisplay)o2;

		if (reportColumnDisplay1.getOrderNumber() < reportColumnDisplay2.getOrderNumber())
			compareResults = -1;
		else if (reportColumnDisplay1.getOrderNumber() > reportColumnDisplay2.getOrderNumber())
			compareResults = 1;

		return compareResults;
	}
}

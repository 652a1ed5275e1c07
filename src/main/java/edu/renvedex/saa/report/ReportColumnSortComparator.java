/*
 * Orders ReportColumnSort objects by ascending order number and returns 0 for ties, so a stable
 * sort keeps their relative order. Any other object type fails the cast.
 */
package edu.renvedex.saa.report;

import java.io.Serializable;
import java.util.Comparator;

public class ReportColumnSortComparator implements Comparator, Serializable {

	/**
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare (Object o1, Object o2) {

		int compareResults = 0;

		ReportColumnSort reportColumnSort1 = (ReportColumnSort)o1;
		ReportColumnSort reportColumnSort2 = (ReportColumnSort)o2;

		if (reportColumnSort1.getOrderNumber() < reportColumnSort2.getOrderNumber())
			compareResults = -1;
		else if (reportColumnSort1.getOrderNumber() > reportColumnSort2.getOrderNumber())
			compareResults = 1;

		return compareResults;
	}
}

/*
 * Orders GradesCollection records by subject name, then by course number, both with
 * String.compareTo; a null in either field throws NullPointerException.
 */
package edu.renvedex.saa;

import java.util.Comparator;

public class GradesComparator implements Comparator{

	public int compare(Object a, Object b) {
		GradesCollection collectiona=(GradesCollection)a;
		GradesCollection collectionb=(GradesCollection)b;
		int compareResult=collectiona.getSubjectName().compareTo(collectionb.getSubjectName());
		// The comparison is on text, so course "101" sorts before "95".
		if (compareResult==0) return collectiona.getCourseNumber().compareTo(collectionb.getCourseNumber());
		return compareResult;
	}
}

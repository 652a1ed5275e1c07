/*
 * Orders GradesCollection objects by their getNamesort strings in natural String order; an
 * argument of any other type fails the cast with a ClassCastException.
 */
package edu.renvedex.saa;

import java.util.Comparator;

public class NameComparator implements Comparator {

    public int compare(Object a, Object b) {

        GradesCollection collectiona = (GradesCollection) a;
        GradesCollection collectionb = (GradesCollection) b;

        int compareResult = collectiona.getNamesort().compareTo(collectionb.getNamesort());

        return compareResult;

    }

}

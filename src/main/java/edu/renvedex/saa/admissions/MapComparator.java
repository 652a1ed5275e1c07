package edu.renvedex.saa.admissions;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares two map entries by their values rather than their keys
 */
public class MapComparator implements Comparator {
    /**
     * Throws ClassCastException for non-string values and NullPointerException for null ones.
     */
    public int compare(Object obj1, Object obj2) {
        Map.Entry me1 = (Map.Entry) obj1;
        Map.Entry me2 = (Map.Entry) obj2;

        String s1 = (String) me1.getValue();
        String s2 = (String) me2.getValue();
        return s1.compareTo(s2);
    }
}

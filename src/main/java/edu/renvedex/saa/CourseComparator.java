/*
 * Sorts CourseCollection objects by comparing their course numbers as strings.
 */
package edu.renvedex.saa;

import java.util.Comparator;

public class CourseComparator implements Comparator
{
    public int compare(Object first, Object second)
    {
        //cast the two objects as CourseCollections
        CourseCollection collectiona = (CourseCollection) first;
        CourseCollection collectionb = (CourseCollection) second;

        // Plain String ordering, so "100" comes before "20", and a null course number on the first
        // object throws NullPointerException.
        int compareResult = collectiona.getCourseNumber().compareTo(collectionb.getCourseNumber());
        return (compareResult);
    }
}

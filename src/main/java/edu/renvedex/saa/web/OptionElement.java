package edu.renvedex.saa.web;

import edu.renvedex.saa.admissions.Pair;

/**
 * One option of a cached option list: column 1 and column 2 of a row, held as a Pair.
 */
public class OptionElement extends Pair {

    /**
     * obj1 holds column 1 and obj2 holds column 2; both go to Pair as given.
     */
    public OptionElement(Object obj1, Object obj2) {
        super(obj1, obj2);
    }
}

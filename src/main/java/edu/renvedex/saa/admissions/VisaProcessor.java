/*
 * Strips every hyphen, space and underscore from a value, so "12-34 56_7" becomes "1234567"; a
 * null value comes back as null.
 */
package edu.renvedex.saa.admissions;

public class VisaProcessor implements Processor {
	public String process(String value) {
		String temp = replace("-", "", value);
		temp = replace(" ", "", temp);
		temp = replace("_", "", temp);
		return temp;
	}

	private String replace(String target, String replacement, String source) {
		if(target == null || replacement == null || source == null) {
			return source;
		}
        // Removes the first match, then recurses on the shortened string until none remain, so the
        // recursion depth equals the number of matches.
        int idxString = source.indexOf(target);
        if (idxString > -1) {
        	String tempString = source.substring(0, idxString) + replacement + source.substring(idxString+target.length());
            return replace(target, replacement, tempString);
        } else {
        	return source;
        }
	}
}

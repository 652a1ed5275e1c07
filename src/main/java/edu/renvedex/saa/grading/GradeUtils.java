package edu.renvedex.saa.grading;

import edu.renvedex.om.University;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that contains utilities for grade and grading option data. The methods are stubs for
 * now and return null.
 */
public class GradeUtils {
	/**
	 * These maps are never read or written by the methods shown, so both lookups ignore them.
	 */
	private Map defaultGrades = new HashMap();
	private Map legalGrades = new HashMap();
	/**
	 * University is never assigned here, so it stays null unless set elsewhere.
	 */
	private University university;

	/**
	 * Looks up the legal grades for a curriculum. Not yet implemented; always returns null.
	 * @param curriculum
	 * @return null
	 */
	public List getLegalGrades(String curriculum) {
		return null;
	}

	/**
	 * Looks up the default grade for a curriculum and grading option. Not yet implemented; always
	 * returns null.
	 * @param curriculum
	 * @param gradingOption
	 * @return null
	 */
	public String getDefaultGrade(String curriculum, String gradingOption) {
		return null;
	}
}

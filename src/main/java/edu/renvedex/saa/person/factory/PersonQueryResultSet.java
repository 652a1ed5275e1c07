package edu.renvedex.saa.person.factory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The answer of a person lookup: the match code (FAILURE, NO_MATCH, EXACT_MATCH, FUZZY_MATCH),
 * whether the query went through, a description of the outcome and the persons found.
 */
public class PersonQueryResultSet {

	public static final int FAILURE = 0;
	public static final int NO_MATCH = 1;
	public static final int EXACT_MATCH = 2;
	public static final int FUZZY_MATCH = 3;

	/**
	 * A new result reads as FAILURE with querySucceeded false; both must be set for it to report
	 * anything else.
	 */
	int matchCode = FAILURE;
	boolean querySucceeded = false;
	String responseDescription = null;
	/**
	 * Raw list: add accepts any Object, so nothing checks the type and items must be cast when
	 * iterated.
	 */
	ArrayList persons = new ArrayList();

	public int getMatchCode() {
		return matchCode;
	}
	public void setMatchCode(int matchCode) {
		this.matchCode = matchCode;
	}
	public boolean getQuerySucceeded() {
		return querySucceeded;
	}
	public void setQuerySucceeded(boolean querySucceeded) {
		this.querySucceeded = querySucceeded;
	}
	public String getResponseDescription() {
		return responseDescription;
	}
	public void setResponseDescription(String responseDescription) {
		this.responseDescription = responseDescription;
	}
	public void add(Object person) {
		persons.add(person);
	}
	public int size() {
		return persons.size();
	}
	/**
	 * This is the list's own iterator, so remove() on it removes the person from this result.
	 */
	public Iterator iterator() {
		return persons.iterator();
	}
}

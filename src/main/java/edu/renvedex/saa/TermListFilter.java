package edu.renvedex.saa;

/**
 *  Includes only terms that begin with FA.
 */
public class TermListFilter implements ListFilter {

	/**
	 * key is expected to be a term code such as "FA03". value is ignored.
	 */
	public boolean include(String key, String value) {
		return key.startsWith("FA");
	}

}

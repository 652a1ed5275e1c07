package edu.renvedex.saa;

/**
 * A student set saved under a name in portal.sets: its owner, name and the query that selects it.
 */
public class SavedSet {

	String owner = null;
	String name = null;
	/**
	 * The query is kept as text; nothing in this class checks or runs it.
	 */
	String query = null;

	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
}

package edu.renvedex.saa.portal.generic;

/**
 * One column the selector page shows: the bean property of each element, the column title, and
 * "true" or "false" for whether the column can be sorted.
 */
public class ColumnRequest {

	/**
	 * Kept as text: the column's bean property is read by name from each element, so it must match
	 * a getter on the element class.
	 */
	private String property;
	private String title;
	/**
	 * Text, not a boolean: "true" or "false" as the page takes it.
	 */
	private String sort;

	public ColumnRequest() {
	}

	/**
	 * Arguments in the order property, title, sort.
	 */
	public ColumnRequest(String property, String title, String sort) {
		this.property = property;
		this.title = title;
		this.sort = sort;
	}

	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
}

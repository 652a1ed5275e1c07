package edu.renvedex.saa.report;

public class ReportColumnSort extends ReportColumn {

	protected boolean _include;
	protected String _sortDirection;

	/**
	 * Constructor to set "sane" defaults for instance variables.
	 */
	public ReportColumnSort() {
		super();
		_include = false;
		_orderNumber = ReportProperty.COLUMN_SORT_ORDERING_NONE;
		// New sort columns are excluded and ascending until set otherwise.
		_sortDirection = "ASC";
	}


	/**
	 * Returns the include.
	 * @return boolean
	 */
	public boolean include() {
		return _include;
	}

	/**
	 * Sets the include.
	 * @param include The include to set
	 */
	public void setInclude(boolean include) {
		_include = include;
	}


	/**
	 * Returns the sortDirection.
	 * @return String
	 */
	public String getSortDirection() {
		return _sortDirection;

	}
	/**
	 * Sets the sortDirection.
	 * @param sortDirection The sortDirection to set, assumed valid at this point
	 * 
	 */
	public void setSortDirection(String sortDirection) {
		// Stored without checking the value.
		_sortDirection = sortDirection;
	}


	/**
	 * Returns a string representing the instance variables of this class, as a String array.
	 * 
	 * @return String[].
	 */
	public String[] getPropertiesAsArrayString()
	{
		String include = Boolean.toString(this.include());
		String orderNumber = Integer.toString(this.getOrderNumber());
		// Element order is include flag, order number, direction.
		String[] props = { include, orderNumber, this.getSortDirection() };

		return props;
	}
}

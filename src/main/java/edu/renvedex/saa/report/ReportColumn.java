package edu.renvedex.saa.report;

/**
 * Column setting shared by display, sort and hidden columns. Each subclass fixes the element order
 * of its property array.
 */
public abstract class ReportColumn {

	protected int _orderNumber;
	protected String _columnName;


	/**
	 * Constructor.
	 */
	public ReportColumn() {
		// Subclasses replace this default with their own "no ordering" constant.
		_orderNumber = ReportProperty.COLUMN_NO_ORDERING;
		_columnName = null;
	}


	/**
	 * Returns the ordernumber.
	 * @return int
	 */
	public int getOrderNumber() {
		return _orderNumber;
	}

	/**
	 * Sets the ordernumber.
	 * @param orderNumber The ordernumber to set
	 */
	public void setOrderNumber(int orderNumber) {
		_orderNumber = orderNumber;
	}


	/**
	 * Returns the columnName.
	 * @return String
	 */
	public String getColumnName() {
		return _columnName;
	}

	/**
	 * Sets the column name.
	 * @param columnName The columnName to set
	 */
	public void setColumnName(String columnName) {
		_columnName = columnName;
	}

	/**
	 * Abstract method to return properties as an array of strings
	 * @return String[]
	 */
	public abstract String [] getPropertiesAsArrayString();

}

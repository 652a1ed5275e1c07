package edu.renvedex.saa.report;

public class ReportColumnDisplay extends ReportColumn {

	protected boolean _show;
	protected String _columnNameAlias;

	/**
	 * Constructor to set "sane" defaults for instance variables.
	 */
	public ReportColumnDisplay() {
		super();
		_show = false;
		_orderNumber = ReportProperty.COLUMN_DISPLAY_ORDERING_NONE;
		_columnNameAlias = null;
	}

	/**
	 * Returns the show.
	 * @return boolean
	 */
	public boolean show() {
		return _show;
	}

	/**
	 * Sets the show.
	 * @param show The show to set
	 */
	public void setShow(boolean show) {
		_show = show;
	}

	/**
	 * Returns the columnNameAlias.
	 * @return String
	 */
	public String getColumnNameAlias() {
		return _columnNameAlias;
	}

	/**
	 * Sets the columnNameAlias.
	 * @param columnNameAlias The columnNameAlias to set
	 */
	public void setColumnNameAlias(String columnNameAlias) {
		_columnNameAlias = columnNameAlias;
	}

	/**
	 * Returns a string representing the instance variables of this class, as a String array.
	 * 
	 * @return String[].
	 */
	public String[] getPropertiesAsArrayString()
	{
		String show = Boolean.toString(this.show());
		String orderNumber = Integer.toString(this.getOrderNumber());
		// Element order is show, order number, alias. The alias may be null.
		String[] props = { show, orderNumber, this.getColumnNameAlias()};

		return props;
	}
}

package edu.renvedex.saa.report;

public class ReportColumnHidden extends ReportColumn {

	protected boolean _hideFromRegUser;

	/**
	 * Constructor to set "sane" defaults for instance variables.
	 */
	public ReportColumnHidden() {
		super();
		// The order number keeps the ReportColumn default because this class does not set its own.
		_hideFromRegUser = false;
	}


	/**
	 * Returns the hideFromRegUser.
	 * @return boolean
	 */
	public boolean hideFromRegUser() {
		return _hideFromRegUser;
	}

	/**
	 * Sets the hideFromRegUser.
	 * @param hideFromRegUser The hideFromRegUser to set
	 */
	public void setHideFromRegUser(boolean hideFromRegUser) {
		_hideFromRegUser = hideFromRegUser;
	}


	/**
	 * Returns a string representing the instance variables of this class, as a String array.
	 * 
	 * @return String[].
	 */
	public String[] getPropertiesAsArrayString()
	{
		String hideFromRegUser = Boolean.toString(this.hideFromRegUser());
		String orderNumber = Integer.toString(this.getOrderNumber());
		// Element order is hide flag, then order number.
		String[] props = { hideFromRegUser, orderNumber};

		return props;
	}
}

package edu.renvedex.saa.report;

/**
 * Describes one report criterion: which selection list it reads, the database column it filters,
 * and how it is applied.
 */
public class ReportParam {

	/*
	 * This class WILL contain the name of the criteria selection drop-down menu
	 * that contains the data that we want to filter on, e.g. select term from as
	 * in university_web_aggregate select * from university_web_aggregate where
	 * term in ....
	 */
	String _criteria = null;
	String _colDBName = null;
	boolean _isSingleValue = false;

	// default to requiring the user to make a selection on this param
	boolean _isRequired = true;
	// default that this is NOT used in the idnumber query
	boolean _usedInIdnumQuery = false;
	// default that this IS used to filter the data in the report view
	boolean _usedAsViewFilter = true;

	/**
	 * Stored flag values mean true when equal to "1".
	 */
	public static final String SINGLE_VALUE = "1";
	public static final String REQUIRED_VALUE = "1";
	public static final String USED_IN_IDNUM_QUERY_VALUE = "1";
	public static final String USE_AS_VIEW_FILTER = "1";

	public void setCriteria(String crit) {
		this._criteria = crit;
	}

	public String getCriteria() {
		return _criteria;
	}

	public void setDBColName(String colName) {
		this._colDBName = colName;
	}

	public String getDBColName() {
		return _colDBName;
	}


	public boolean isSingleValue() {
		return _isSingleValue;
	}

	public void setSingleValue(boolean isSingleValue) {
		this._isSingleValue = isSingleValue;
	}

	public boolean isRequiredValue() {
		return _isRequired;
	}

	public void setRequiredValue(boolean mustUse) {
		this._isRequired = mustUse;
	}

	public boolean isUsedInIdnumQuery() {
		return _usedInIdnumQuery;
	}

	public void setUsedInIdnumQuery(boolean usedInIdnumQuery) {
		this._usedInIdnumQuery = usedInIdnumQuery;
	}

	public boolean isUsedAsViewFilter() {
		return _usedAsViewFilter;
	}

	public void setUsedAsViewFilter(boolean usedAsViewFilter) {
		this._usedAsViewFilter = usedAsViewFilter;
	}

}

package edu.renvedex.saa.report;

/**
 * This class represents the properties of a report that have
 * been cached.  When a user runs a report, then saves the criteria
 * chosen for that run, the criteria are saved in a ReportProperty.  
 * This allow the user to view the same report criteria later without
 * having to re-select the criteria.
 */

public class ReportProperty {
  
  /**
   * -1 marks a property not yet tied to a saved report, matching the holder's unsaved id.
   */
  int _savedId = -1;  
  String _key = null;
  String _values = null;
  String _delimiter = null;
  /**
   * With the no-argument constructor the type stays CRITERIA_ARRAY while key, values and delimiter
   * stay null.
   */
  int _type = ReportProperty.CRITERIA_ARRAY; // default

  public final static int CRITERIA_ARRAY    = 1;
  public final static int CRITERIA_CHECKBOX = 2;
  public final static int COLUMN_DISPLAYED  = 3;
  public final static int COLUMN_SORT       = 4;
  public final static int COLUMN_HIDE_FROM_REG_USER = 5;

  public static final String COMMA_DELIMITER = ",";
  public static final String BAR_DELIMITER = "|";
  public static final String INSERT_DELIMITER = "^";
  /**
   * The save overloads without a delimiter use this, so changing it changes how those values are
   * joined and split.
   */
  public static final String DEFAULT_DELIMITER = BAR_DELIMITER;
  public static final int COLUMN_NO_ORDERING = -1;
  public static final boolean COLUMN_HIDE = false;
  public static final boolean COLUMN_SHOW = true;
  public static final int COLUMN_DISPLAY_ORDERING_NONE = -1;
  public static final boolean COLUMN_EXCLUDE = false;
  public static final boolean COLUMN_INCLUDE = true;
  /**
   * Shares the display sentinel, so both mean "no ordering" with the same value of -1.
   */
  public static final int COLUMN_SORT_ORDERING_NONE = COLUMN_DISPLAY_ORDERING_NONE;
  public static final String ASCENDING = "ASC";
  public static final String DESCENDING = "DESC";
  /**
   * Hidden is true and shown is false, the reverse of the polarity of COLUMN_SHOW and
   * COLUMN_INCLUDE.
   */
  public static final boolean COLUMN_HIDDEN_FROM_REG_USER = true;
  public static final boolean COLUMN_SHOWN_TO_REG_USER = false;

  public static final String COLUMNS_DISPLAY_KEY = "Columns Displayed";

  /**
   * Purpose: create a ReportProperty instance
   */
  public ReportProperty(){
  }

  /**
   * Purpose: create a ReportProperty instance, setting the member values
   *
   * @param savedId - the id for the saved report
   * @param key - the property name
   * @param values - the property values
   * @param delimiter - the delimiter used to separate the values
   * @param type - the type of criteria this property represents
   */ 
  public ReportProperty( int savedId, String key, String values, String delimiter, int type ){
    _savedId = savedId;
    _key = key;
    _values = values;
    _delimiter = delimiter;
    _type = type;
  }

  /**
   * Set the type of report property this represents
   * @param type - an int representing the property type
   */
  public void setType(int type) {
    _type = type;
  }
  
  /** 
   * Get the type of report property this represents
   * @return type - an int representing the property type
   */
  public int getType() {
    return _type;
  }
  
  /**
   * Set the id for the saved report this property represents
   * 
   * @param savedId - the id for the saved report
   */
  public void setSavedId(int savedId) {
    _savedId = savedId;
  }
  
  /**
   * Get the id for the saved report this property represents
   * @return int - the SAVED_REPORT_ID for this property's saved report
   */
  public int getSavedId() {
    return _savedId;
  }
  
  /**
   * Set the name of this property
   * @param key - a string representing the name of the property (e.g. CM1)
   */
  public void setKey(String key) {
    _key = key;
  }
  
  /**
   * Get the name of this property
   * @return String - a string representing the name of the property (e.g. CM1)
   */
  public String getKey() {
    return _key;
  }
  
  /**
   * Set the values for the property
   * @param values - a string containing the values for the property, delimited by the 
   *                 delimiter set using setDelimiter()
   */
  public void setValues(String values) {
    _values = values;
  }
  
  /**
   * Get the values for the property
   * @return String - the values for the property
   */
  public String getValues() {
    return _values;
  }
  
  /**
   * Set the delimiter being used in the string of values for the property
   * @param delimiter - the delimiter being used to separate the values.  Some
   *                    useful delimiters are defined as constants in this class.
   */
  public void setDelimiter(String delimiter) {
    _delimiter = delimiter;
  }
  
  /**
   * Get the delimiter used in the values for the property
   * @return String - the delimiter separating the values
   */
  public String getDelimiter() {
    return _delimiter;
  }

}

package edu.renvedex.saa.report;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.ReportPropertyFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class holds the properties associated with a report.  When a user runs
 * a report, this is where the report criteria are cached after processing, 
 * so that they can be easily converted to values in the user interface for 
 * display after a report is run.  
 *
 * In addition to criteria values, information about which columns are displayed
 * by the user for a specific report run is cached in this object.  This keeps
 * the columns being displayed persisted across requests to show the report 
 * data. 
 */

public class ReportPropertyHolder {

  HashMap _properties = null;
  int _savedReportId = SavedReport.REPORT_NOT_SAVED_TO_DB_ID;

 /**
  * ReportPropertyHolder constructor.  
  * @param savedReportId - save the specified saved_report_id to the object
  */
  public ReportPropertyHolder( int savedReportId ) {

    //Create the map to hold the properties
    _properties = new HashMap();

    // Save the  savedReportId value
    _savedReportId = savedReportId;
      
    // If this is a saved report, get its ReportProperties from the database 
    // and process them
    if (_savedReportId != SavedReport.REPORT_NOT_SAVED_TO_DB_ID) {

      // Only a saved report loads stored properties; a new holder starts empty.
      ReportPropertyFactory reportPropertyFactory = (ReportPropertyFactory) FactoryManager.getFactory( "edu.renvedex.saa.factory.ReportPropertyFactory" );
      ArrayList savedReportProperties = reportPropertyFactory.getReportProperty( savedReportId );
      this.processProperties( savedReportProperties );
    }

  }

  /** 
   * Process an ArrayList of ReportProperties and store them 
   * in the _properties member.  This is a helper method not
   * intended for friendly use by consumers of this class.
   * @param savedReportProperties - an ArrayList of ReportProperties
   */
  protected void processProperties( ArrayList savedReportProperties ) {
	
    // go through the list, add properties to _properties
    ReportProperty reportProperty = null;
    if ( (savedReportProperties != null) && (savedReportProperties.size() > 0)) {
      for (int i = 0; i < savedReportProperties.size(); i++) {
        reportProperty = (ReportProperty) savedReportProperties.get(i);
        // Properties are keyed by their exact key; a later duplicate replaces an earlier one.
        _properties.put(reportProperty.getKey(), reportProperty);    
      }
    }
  }
  
  /**
   * Return a boolean true if the column was displayed by the user on the
   * screen.
   * 
   * @param columnName - a string representing column name (e.g. SEX)
   * @return true if should be displayed, false if not. 
   */
  public boolean isColumnDisplayed( String columnName ) {
  
    boolean isDisplayed = false;
    
    // Get the ReportProperty for this column
    ReportProperty reportProperty = (ReportProperty) _properties.get(columnName);
    
    // If this ReportProperty contains display data,
    // convert its value to a boolean
    if ( (reportProperty != null) && (reportProperty.getType() == ReportProperty.COLUMN_DISPLAYED) ) {
      String values = reportProperty.getValues();
      // Only the literal "true", ignoring case, gives true; a property of another type or a
      // missing one gives false.
      isDisplayed = Boolean.valueOf(values).booleanValue();
    }
    
    return isDisplayed;
    
  }

  /**
   * Return a String[] for the array consisting of ReportProperties
   * whose key or name matches the passed key.
   * @param key - a String representation of the key (e.g. Program)
   * @return String[] an array of strings
   */
  public String[] getSavedCriteriaAsStringArray( String key ) {

    String[] values = null;

    // Get the  ReportProperty for this stored property
    ReportProperty reportProperty = (ReportProperty) _properties.get(key);
    
    // If this ReportProperty contains stored criteria values,
    // convert the values and delimiter to a string array
    if ( (reportProperty != null) &&
         ( (reportProperty.getType() == ReportProperty.CRITERIA_ARRAY) ||
           (reportProperty.getType() == ReportProperty.COLUMN_DISPLAYED) ||
		   (reportProperty.getType() == ReportProperty.COLUMN_SORT) ||
		   (reportProperty.getType() == ReportProperty.COLUMN_HIDE_FROM_REG_USER) ) ) {
      // CRITERIA_CHECKBOX is left out, so checkbox properties return null here even when stored.
      values = this.getPropertyAsStringArray( key );
    }
    
    return values;
    
  }

  /**
   * Return an ArrayList containing objects for a ReportProperty object whose key or name 
   * matches the passed key.
   * 
   * @param key - a String representation of the key (e.g. Program)
   * @return ArrayList the values split by the property's delimiter, or null if
   *         there is no such property
   */
	public ArrayList getPropertyAsStringList( String key ) {

    // Prepare to retrieve a ReportProperty from the map
    ReportProperty reportProperty = (ReportProperty) _properties.get(key);
    ArrayList valueList = null;
    // If we got one, prepare a return array
    if ( reportProperty != null ) {  
      valueList = new ArrayList();
    
      // fill the return array with values that were delimited by the current
      // ReportProperty delimiter
      String delimiter = reportProperty.getDelimiter();
      String values = reportProperty.getValues();
      // Each character of the delimiter is a separator and empty tokens are dropped, so "a||b"
      // with "|" gives [a, b]; a value containing the delimiter splits into extra entries.
      StringTokenizer stringTokenizer = new StringTokenizer( values, delimiter, false);
      while (stringTokenizer.hasMoreTokens()){
        valueList.add( stringTokenizer.nextElement() );
      }

    }

    return valueList;
  
  }

 /**
  * Return a String array containing the values for a ReportProperty object whose key or name 
  * matches the passed key.
  * 
  * @param key - a String representation of the key (e.g. Program)
  * @return String[] an array of strings, or null if there are no values
  */
	public String[] getPropertyAsStringArray( String key ) {
		
		ArrayList valueList = this.getPropertyAsStringList(key);
		String[] values = null;
		
		// If we got an array, prepare a return array
		if (( valueList != null) && ( valueList.size() > 0 )) {  
			values = new String[valueList.size()];
    
			//fill the return array
			for (int i = 0; i < valueList.size(); i++) {
				values[i] = (String) valueList.get(i);
			}
		}
		
		return values;
	}

  /**
   * Return the delimiter that was used when values for the key 
   * were cached.
   * @param key - a String representation of the key (e.g. Program)
   * @return String, the cached delimiter used, or BAR if there is no such property
   *
   */
  public String getDelimiterUsed( String key ) {

    // BAR is the fallback only when no property exists; a stored property with a null delimiter
    // returns null.
    String delimiter = ReportProperty.BAR_DELIMITER;
    ReportProperty reportProperty = (ReportProperty) _properties.get(key);
    if (reportProperty != null){
      delimiter = reportProperty.getDelimiter();
    }

    return delimiter;

  }

 /**
  * Save the specified boolean, using the default delimiter, indidcating the specified
  * type with the specified key.
  *
  * @param key - a String representation of the key (e.g. Program)
  * @param booleanObj - the Boolean to save to the key
  * @param type - a representation of the type of property this is (e.g. CRITERIA_ARRAY)
  *               These types map to integers defined as constants in ReportProperty
  */
  public void save( String key, Boolean booleanObj, int type ) {
    this.save( key, booleanObj, ReportProperty.DEFAULT_DELIMITER, type );
  }

 /**
  * Save the specified boolean, using the specified delimiter, indicating the specified
  * type with the specified key.
  *
  * @param key - a String representation of the key (e.g. Program)
  * @param booleanObj - the Boolean to save to the key
  * @param type - a representation of the type of property this is (e.g. CRITERIA_ARRAY)
  *               These types map to integers defined as constants in ReportProperty
  */
  public void save( String key, Boolean booleanObj, String delimiter, int type ) {

    // Prepare a string of values delimited by the delimiter
    StringBuffer valueString = new StringBuffer();
    if (booleanObj != null){
      // The trailing delimiter is added so every overload produces the same "value + delimiter"
      // form that the final save trims; a null Boolean gives an empty string and so removes the
      // property.
      valueString.append(booleanObj.toString());
      valueString.append(delimiter);
    }

    // Save the key, new string of values delimmited by delimiter, and type
    this.save( key, valueString.toString(), delimiter, type );

  }

  /**
  * Save the specified String array, using the default delimiter, indidcating the specified
  * type with the specified key.
  *
  * @param key - a String representation of the key 
  * @param values - the Strings to save to the key
  * @param type - a representation of the type of property this is (e.g. CRITERIA_ARRAY)
  *               These types map to integers defined as constants in ReportProperty
  */
  public void save( String key, String[] values, int type ) {
    this.save( key, values, ReportProperty.DEFAULT_DELIMITER, type );
  }

 /**
  * Save the specified String array, using the specified delimiter, indicating the specified
  * type with the specified key.
  *
  * @param key - a String representation of the key 
  * @param valueArray - the Strings to save to the key
  * @param type - a representation of the type of property this is (e.g. CRITERIA_ARRAY)
  *               These types map to integers defined as constants in ReportProperty
  */
  public void save( String key, String[] valueArray, String delimiter, int type ) {

    // Prepare a string of values delimited by the delimiter
    StringBuffer valueString = new StringBuffer();
    if ( valueArray != null){
      for ( int i = 0; i < valueArray.length; i++ ){
        valueString.append(valueArray[i]);
        // Each value is followed by the delimiter, e.g. {"A","B"} with "|" becomes "A|B|", and the
        // final save strips the last "|" to store "A|B".
        valueString.append(delimiter);
      }
    }

    // Save the key, new string of values delimmited by delimiter, and type
    this.save( key, valueString.toString(), delimiter, type );

  }
  
  
    /**
     * Save the specified list of values, using the specified delimiter, indicating
     * the specified type with the specified key.
     *
     * @param key - a String representation of the key
     * @param valueList - the values to save to the key
     * @param delimiter - the delimiter used to separate the values
     * @param type - a representation of the type of property this is (e.g. CRITERIA_ARRAY)
     */
    public void save(String key, ArrayList valueList, String delimiter, int type) {
        // Prepare a string of values delimited by the delimiter
        StringBuffer valueString = new StringBuffer();
        if ( valueList != null){
          for ( int i = 0; i < valueList.size(); i++ ){
            // Elements are appended by their string form, so a null element is stored as the text
            // "null".
            valueString.append( valueList.get(i) );
            valueString.append(delimiter);
          }
        }

        // Save the key, new string of values delimmited by delimiter, and type
        this.save( key, valueString.toString(), delimiter, type );

        }

 /**
  * Save the specified String, which is delimited already by the provided delimiter,
  * indicating the specified type with the specified key.
  *
  * @param key - a String representation of the key 
  * @param valueString - the Strings to save to the key
  * @param type - a representation of the type of property this is (e.g. CRITERIA_ARRAY)
  *               These types map to integers defined as constants in ReportProperty
  */
  public void save( String key, String valueString, String delimiter, int type ) {

    // See if this ReportProperty is already in the Map or not
    ReportProperty existingReportProperty = (ReportProperty) _properties.get( key );

    // strip trailing delimiter
    int len = valueString.length();
    // An empty string means no values: an existing property is removed rather than stored empty. A
    // null string throws here.
    if ( len > 0 ){
      // This removes as many characters as the delimiter is long without checking that they match,
      // so a pre-joined string without a trailing delimiter loses its last characters; e.g. "A|B"
      // becomes "A|".
      valueString = valueString.substring( 0, len - delimiter.length() );

      // Modify an existing ReportProperty if one was found
      if ( existingReportProperty != null ){
        // An existing property is changed in place, keeping its saved id and object identity, so
        // references already handed out see the change.
        existingReportProperty.setValues( valueString );
        existingReportProperty.setDelimiter( delimiter );
        existingReportProperty.setType( type );
      }
      // Create and save a new ReportProperty if an existing one was not found
      else {
        // A new property takes the holder's saved id at creation time; setSavedId updates it
        // later.
        existingReportProperty = new ReportProperty( _savedReportId, key, valueString, delimiter, type );
        _properties.put( key, existingReportProperty );
      }
      
    } else {
      // Existing value for this property should be removed because valueString is empty
      if ( existingReportProperty != null ){
        _properties.remove( key );
      }
    }
    
  }  

  /**
   * Get the report properties for the SavedReport that this holder holds property values for
   * @return Collection - the collection containing all of the ReportProperties for this 
   *                      SavedReport
   */
  public Collection getReportProperties() {
    // This is a live view of the map; later saves and removals show through it.
    return _properties.values();
  }
    
  /**
   * Get the report property names for the SavedReport that this holder holds 
   * property values for.
   * @return Collection - a Collection of Strings, each representing the name of
   *                      one of the ReportProperty names in the holder.  
   */
  public Collection getReportPropertyKeys() {
    return _properties.keySet();
  }
  
  /**
   * Set the SavedId for all of the the ReportProperty objects held in this
   * holder.
   */
  public void setSavedId( int savedReportId ) {
	  // This changes only the properties present now; the holder's own id is left as it is, so
	  // properties created afterwards still get the old id.
	  Collection properties = _properties.values();
	  Iterator iter = properties.iterator();
	  while (iter.hasNext()) {
		  ReportProperty property = (ReportProperty) iter.next();
		  property.setSavedId(savedReportId);

	  }  
  }
   
  public void removeProperty( String key ) {
    _properties.remove(key);
  }
  
}

package edu.renvedex.saa.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Purpose: To manage the report parameters specified in the report map
 *          JavaBean (ReportParam) associated with a report displayed in the
 *          Report Application
 *
 * Note: This utility handles all usage of required report 
 *       parameters from the report map files.  Generally
 *       you need one instance of this class, into which you pass
 *       an ArrayList containing all the ReportParam JavaBeans with
 *       setParamRequired().  A null list is accepted and leaves the
 *       handler empty.
 *
 *       Information on the class methods can be found with the method
 *       comments.
 */

public class ReportParamHandler {

  HashMap _params = null;

    /*
     * Constructor
     */
  public ReportParamHandler (){
    _params = new HashMap( 1 );
  }
    

    /**
     * Purpose: To set into the instance of this class the required report
     *          parameters from the the ReportParam JavaBeans   
     *
     * @param listRequiredParams - ArrayList of ReportParam JavaBeans
     *                             contained in a report
     */
  public void setParamRequired( ArrayList listRequiredParams ) {
    if ( listRequiredParams != null ){
      for ( int i = 0; i < listRequiredParams.size(); i++ ){
        ReportParam param = (ReportParam) listRequiredParams.get( i );
        // Keys are upper-cased so lookups match regardless of case; a later bean with the same
        // criteria in any case replaces an earlier one, and a null criteria throws.
        _params.put( param.getCriteria().toUpperCase(), param );    
      }
    }
  }
    
    
    /**
     * Purpose: To determine if the instance of this class contains the ReportParam
     *          JavaBean with the criteria specified by the incoming string
     *
     * @param criteriaName - the name of the criteria
     * @return a boolean value of whether the parameter 
     *         was found 
    */
  public boolean containsCriteria( String criteriaName ) {
    // Every lookup upper-cases its argument to match the stored keys; a null name throws
    // NullPointerException here and in the other lookups.
    return ( _params.containsKey( criteriaName.toUpperCase() ) );
  }
    



    /**
     * Purpose: To determine if the parameter represented by the 
     *          criteria showed on a criteria as a select box with
     *          single select only or a multiple select box with 
     *          multiple select capabilities  
     * 
     * @param criteriaName - the name of the criteria
     * @return a boolean value of whether the parameter is
     *         single select
     *
     */
  public boolean isSingleSelect( String criteriaName ) {
    boolean isSingleSelect = false;
    ReportParam param = (ReportParam) _params.get( criteriaName.toUpperCase() );

    if ( param != null ){
      isSingleSelect = param.isSingleValue();
    }

    return isSingleSelect;
  }
    


    /**
     * Purpose: To determine if the parameter represented by the 
     *          criteria is required and needs at least some value
     *          selected or inputted to perform a successful query
     *          in the report  
     * 
     * @param criteriaName - the name of the criteria
     * @return a boolean value of whether the parameter 
     *         is required
     *
     */
  public boolean isRequired( String criteriaName ) {
    boolean isRequired = false;
    ReportParam param = (ReportParam) _params.get( criteriaName.toUpperCase() );

    if ( param != null ){
      isRequired = param.isRequiredValue();
    }

    return isRequired;
  }

    /**
     * Purpose: To determine if a ReportParam JavaBean exists for the criteria
     *
     * @param criteriaName - the name of the criteria
     * @return true if a parameter is registered for the criteria
     */
    public boolean paramUsedToFilterReportViewData(String criteriaName) {
        // True whenever a bean is registered, whether or not it is required.
        boolean isRegistered = false;
        ReportParam param = (ReportParam) _params.get( criteriaName.toUpperCase() );
        
        if ( param != null ){
          isRegistered = true;
        }
    
        return isRegistered;
    }


  /**
   * Purpose: To determine if the parameter represented by the 
   *          criteria is used in the idnum query when restricting
   *          the data; defaults to true if no parameter is registered
   *
   * @param criteriaName - the name of the criteria
   * @return whether the parameter is used in the idnum query
   */    
  public boolean includeParamInIdnumQuery( String criteriaName ){
    // An unregistered criteria defaults to true, unlike isRequired and isSingleSelect, which
    // default to false.
    boolean useInIdnumQuery = true;
    ReportParam param = (ReportParam) _params.get( criteriaName.toUpperCase() );

    if ( param != null ){
      useInIdnumQuery = param.isUsedInIdnumQuery();
    }

    return useInIdnumQuery;
  }

    

    /**
     * Purpose: To check if the report has all required parameters, if any.
     *          In specific if there is any one parameter that is required, but
     *          not selected, this the method will return a boolean value of false
     *
     * @param state
     * @return
     */
  public boolean hasAllReportParams( ReportState state ) {

    boolean hasAllReportParams = true;

    // A null state skips all checks and reports every parameter as present.
    if ( state != null ){
      // Keys are already upper-cased, so the state is asked for criteria under the upper-case
      // name; values stored under another case are not found and count as missing.
      Iterator keys = _params.keySet().iterator();
      
      while ( keys.hasNext() ){
        String criteriaName = (String) keys.next();
          
        if ( isRequired( criteriaName ) ){
          String[] values = state.getCriteria( criteriaName );
          // Fails on no values, on more than one value for a single-select parameter, or when
          // noneArray reports the values as empty; the first failure ends the scan.
          if ( ( values == null ) || ( isSingleSelect( criteriaName ) && values.length > 1 ) || ( ReportQueryBuilder.noneArray(values) ) ){
            hasAllReportParams = false;
            break;
          }
        }
      }
    }

    return hasAllReportParams;
  }



    /**
     * Purpose to determine whether the select report 
     *         is a grades view report or not
     *         
     * Description of Method Made: In order to have a different "Number Not Enrolled" label 
     *       if the report is using the Grades view and not the REPORTS.VREPORTDATA view 
     *       a check is needed to see that it is a grades report, and not all REPORTS.VREPORTDATA 
     *       views also have the "Number Not Enrolled" value
     *           
     * @param reportState
     * @return
     */
    public static boolean isGradesReport( ReportState reportState, ReportHandler reportHandler ) {
      boolean returnVal = false;
      
      String viewUsed = reportHandler.getViewUsed( reportState.getReportId() );
      // The comparison is exact and case-sensitive after trimming; a null view name throws.
      if (viewUsed.trim().equals("REPORTS.VGRADERELATED") ){
        returnVal = true;
      }
      
      return returnVal;
    }

    /**
     * Purpose: get the query clause for a criteria in the report
     *
     * @param  state - the report that the criteria is in
     * @return String - the query for the criteria
     */
    public String getQueryClause( ReportState state, ReportHandler rh )  {    
      // The shared map is passed directly, keyed by upper-cased criteria names, so the builder
      // sees every registered parameter and any later changes to this handler.
      return QueryBuilderHandler.getQueryClause(rh, state, _params);
    }
    
  
}

/*
 * Holds one report's definition: id, name, schema, view, description and query builder. Column and
 * parameter data are derived lazily from that definition and cached. DB column names come from
 * ReportUtility on first request. The display-to-column mapping comes from ColumnNameMapper, which
 * itself calls getDBColumnNames and so fills the column cache too. Every parameter question goes
 * to a single ReportParamHandler, built on first use from the required parameters
 * ReportParamFactory gives for the current report id. Criteria-page questions go to a
 * ReportCriteriaPageShown that must first be supplied through setPagesShown.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.ReportParamFactory;

import java.util.Collection;
import java.util.HashMap;

/**
 * Contains the data fields for the reports.
 */
public class AbstractReport {

   /**
    * Stays -1 until set; getParamHandler uses whatever id is current on its first call, and later
    * id changes do not rebuild the cached handler.
    */
   int _reportId = -1;
   String _reportName = null;
   String _viewUsed = null;
   String _viewSchema = null;
   String _reportDescription = null;
   String _queryBuilderUsed = null;

   /**
    * Both caches fill on first access and are never cleared, so changing the schema or view
    * afterwards leaves stale names.
    */
   HashMap _displayNameMap = null;
   HashMap _columns = null;


   ReportParamHandler _paramHandler = null;

   ReportCriteriaPageShown _pagesShown = null;

   /**
    * Public and non-final, so one shared value joins schema and view for every report.
    */
   public static String SEPERATOR = ".";


   public int getReportId() {
      return _reportId;
   }

   public void setReportId( int reportId ) {
      _reportId = reportId;
   }

   public String getReportName() {
      return _reportName;
   }

   public void setReportName( String reportName ) {
      _reportName = reportName;
   }

   public String getViewUsed() {
      return _viewUsed;
   }

   public void setViewUsed( String viewUsed ) {
      _viewUsed = viewUsed;
   }

   public String getFullViewNameUsed(){

      // Example: schema "SAA" and view "V_REPORT" give "SAA.V_REPORT"; an unset schema gives
      // "null.V_REPORT".
      return getViewSchema() +
               SEPERATOR + getViewUsed();
   }

   public String getViewSchema() {
      return _viewSchema;
   }

   public void setViewSchema( String viewSchema ) {
      _viewSchema = viewSchema;
   }

   public String getReportDescription() {
      return _reportDescription;
   }

   public void setReportDescription( String reportDescription ) {
      _reportDescription = reportDescription;
   }

   public Collection getDBColumnNames() {
      if (_columns == null) {
         // Only the keys, the DB column names, are used from this map.
         _columns = ReportUtility.getReportColumnNames( this );
      }
      return _columns.keySet();
   }

   public Collection getDisplayColumnNames() {
      // Keys are display names and values are DB column names.
      return getDisplayNameNameMapping().keySet();
   }


   public HashMap getDisplayNameNameMapping() {
      if (_displayNameMap == null) {
         // Each display name is looked up first by schema.view.column, then by the bare column
         // name, and otherwise is the column name itself; two columns with the same display name
         // keep only the one put last.
         _displayNameMap = ColumnNameMapper.getColumnNameMappings( this );
      }
      return _displayNameMap;
   }

   public String getDBColNameFromDisplayColName( String DisplayColName ) {
      HashMap mappings = getDisplayNameNameMapping();
      // Returns null for a display name that is not in the mapping.
      return (String)mappings.get( DisplayColName );
   }

   public ReportParamHandler getParamHandler() {

      if (_paramHandler == null) {

         _paramHandler = new ReportParamHandler();

         // The factory is looked up by its class name and cast, so another type registered under
         // that name throws ClassCastException.
         ReportParamFactory factory = (ReportParamFactory)FactoryManager.getFactory( "edu.renvedex.saa.factory.ReportParamFactory" );
         _paramHandler.setParamRequired( factory.getRequiredParamsForReport( getReportId() ) );
      }
      return _paramHandler;
   }

   public boolean hasAllReportParams( ReportState reportState ) {
      ReportParamHandler handler = getParamHandler();
      return handler.hasAllReportParams( reportState );
   }

   public boolean includeParamInIdnumQuery( String criteriaName ) {
      ReportParamHandler handler = getParamHandler();
      return handler.includeParamInIdnumQuery( criteriaName );
   }

   public boolean paramUsedToFilterReportViewData( String criteriaName ) {
      ReportParamHandler handler = getParamHandler();
      return handler.paramUsedToFilterReportViewData( criteriaName );
   }

   public String getReportParamQueryClause( ReportState reportState, ReportHandler reportHandler ) {
      ReportParamHandler handler = getParamHandler();
      return handler.getQueryClause( reportState, reportHandler );
   }

   public boolean criteriaIsSingleSelect( String criteriaName ) {
      ReportParamHandler handler = getParamHandler();
      return handler.isSingleSelect( criteriaName );
   }

   public boolean criteriaIsRequired( String criteriaName ) {
      ReportParamHandler handler = getParamHandler();
      // A criterion counts as required exactly when the handler contains it.
      return handler.containsCriteria( criteriaName );
   }

   public void setPagesShown(ReportCriteriaPageShown pagesShown) {
      _pagesShown = pagesShown;
   }

   public boolean showCriteriaPage(String pageName) {
      // Throws NullPointerException if setPagesShown was never called; usesIdnum has the same
      // precondition.
      return _pagesShown.showCriteriaPage(pageName);
   }

   public boolean usesIdnum() {
      return _pagesShown.usesIdnum();
   }

   public String getQueryBuilderUsed() {
      return _queryBuilderUsed;
   }

   public void setQueryBuilderUsed(String queryBuilderUsed) {
      _queryBuilderUsed = queryBuilderUsed;
   }


}

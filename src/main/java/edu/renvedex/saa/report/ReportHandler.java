package edu.renvedex.saa.report;

import edu.renvedex.saa.factory.AbstractReportFactory;
import edu.renvedex.saa.factory.CriteriaPageShownFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.ReportFolderFactory;
import edu.renvedex.saa.factory.SavedReportFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Facade over the report factories: looks up report definitions, and saves, loads and deletes
 * saved reports and folders.
 */
public class ReportHandler
{
	ArrayList columnParams = null;
	ArrayList dbTables = null;

	static final int DATA_TYPE_STRING = 0;
	static final int DATA_TYPE_NUMBER = 1;
	static final int DATA_TYPE_DATE = 2;
	/**
	 * DATA_TYPE_MONETARY shares the value 0 with DATA_TYPE_STRING, so the two cannot be told apart
	 * by value.
	 */
	static final int DATA_TYPE_MONETARY = 0;

	// cached list of all abstract reports
	ArrayList _abstractReports = null;

	public Collection getColumnNames(ReportState reportState) {
	
		int reportId = reportState.getReportId();
		// getReport returns null for an unknown id, which makes the following call throw
		// NullPointerException.
		AbstractReport report = getReport(reportId);

		report.getDisplayColumnNames();
		Collection abstractColumns = report.getDisplayColumnNames();
		int size = abstractColumns.size();
		// Array of strings to return, of same size as my column array.
		ArrayList newColArray = new ArrayList(size);
		for (Iterator it = abstractColumns.iterator(); it.hasNext();) {
			String columnName = (String) it.next();
			// super users see every column, others only the ones not hidden
			if (reportState.isSuperUser()) {
				newColArray.add(columnName);
				continue;
			} 
			if (!reportState.hideColumn(columnName)) {
				newColArray.add(columnName);
			}
		}
		// The list is sorted case-insensitively, so display order does not follow the report
		// definition's column order.
		Collections.sort(newColArray,String.CASE_INSENSITIVE_ORDER);
		return newColArray;
	}

	public String getDbColNameForDisplayCol(int reportId, String DisplayColName) {

		AbstractReport report = getReport(reportId);
		return report.getDBColNameFromDisplayColName(DisplayColName);
	}

	public String getReportTitle(int reportId) {
		AbstractReport report = getReport(reportId);
		return report.getReportName();
	}

	public String getReportDescription(int reportId) {
		AbstractReport report = getReport(reportId);
		return report.getReportDescription();
	}

	public String getViewUsed(int reportId) {
		AbstractReport report = getReport(reportId);
		return report.getFullViewNameUsed();
	}

	public String getQueryBuilderUsed(int reportId) {
		AbstractReport report = getReport(reportId);
		return report.getQueryBuilderUsed();
	}

	public ArrayList getDisplayColumns(ReportState reportState) {

		ArrayList columnsToDisplay = new ArrayList(5);

		Collection columns = getColumnNames(reportState);
		
		// Columns come back in the same sorted order as getColumnNames, filtered to the ones the
		// user checked.
		if (columns != null && columns.size() > 0) {
			Iterator it = columns.iterator();
	
			while (it.hasNext()) {
				String columnName = (String) it.next();
	
				// check that the user has indicated that they want the
				// column to appear
				boolean checked = reportState.displayColumn(columnName);
				if (checked) {
					columnsToDisplay.add(columnName);
				}
			}
		}
		return columnsToDisplay;
	}

	// ------ criteria query methods below -----
	public boolean criteriaIsSingleSelect(ReportState reportState, String criteriaName) {

		AbstractReport report = getReport(reportState.getReportId());
		return report.criteriaIsSingleSelect(criteriaName);

	}

	public boolean criteriaIsRequired(ReportState reportState, String criteriaName) {

		AbstractReport report = getReport(reportState.getReportId());
		return report.criteriaIsRequired(criteriaName);
	}

	public boolean includeParamInIdnumQuery(ReportState reportState, String criteriaName) {

		AbstractReport report = getReport(reportState.getReportId());
		return report.includeParamInIdnumQuery(criteriaName);

	}

	public boolean paramUsedToFilterReportViewData(ReportState reportState, String criteriaName) {

		AbstractReport report = getReport(reportState.getReportId());
		return report.paramUsedToFilterReportViewData(criteriaName);

	}


	public boolean hasAllRequiredReportParams(ReportState reportState) {
		AbstractReport report = getReport(reportState.getReportId());
		return report.hasAllReportParams(reportState);
	}

	public String getReportParamQueryClause(ReportState reportState) {
		AbstractReport report = getReport(reportState.getReportId());
		return report.getReportParamQueryClause(reportState, this);
	}

	public boolean renameFolder(int folderId, String newFolderName) {
		boolean renameSuccessfully = true;

		ReportFolderFactory factoryFolder = (ReportFolderFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ReportFolderFactory" );
		ArrayList folderList = factoryFolder.getFolder(folderId);
		
		ReportFolder folder = null;
		// Only the first match is used; a missing folder leaves the result true even though
		// nothing was renamed.
		if (folderList.size() > 0)
		{
			folder = (ReportFolder) folderList.get(0);
		}		
		
		if (folder != null)
		{
			// set the new name on the folder
			folder.setFolderName(newFolderName);
			
            // save the reportFolder
			try {
				factoryFolder.saveFolder(folder);
			}
			catch (Exception e) {
				renameSuccessfully = false;
				e.printStackTrace();
			}
		}
		
		
		return renameSuccessfully;
	}

	
	
	
	/**
	 * deletes a folder, and moves either the reports inside to the main
	 * "My Reports" directory or deletes the reports in the folder, based on whatever
	 * the user specified
	 */
	public boolean deleteFolder(int folderId, boolean moveReportsToMainDir) {
		
		boolean deleteSuccessfully = true;

		ReportFolderFactory factoryFolder = (ReportFolderFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ReportFolderFactory" );
		ArrayList folderList = factoryFolder.getFolder(folderId);
		
		ReportFolder folder = null;
		if (folderList.size() > 0)
		{
			folder = (ReportFolder) folderList.get(0);
		}		
		
		// As with renameFolder, an unknown folder id still reports success.
		if (folder != null)
		{

			SavedReportFactory factoryReport = (SavedReportFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.SavedReportFactory" );
            // delete the folder
			try {
				// delete the folder first
				factoryFolder.deleteFolder(folder);
				if (moveReportsToMainDir == false)
				{
					// delete all the reports associated with this folder as well.
					factoryReport.deleteReportsInFolder(folderId);
				}
				else {
					// pick out all the reports in this folder and mark them as not in the folder so they appear in the "My Reports" section.
					factoryReport.moveReportsInFolderToMainDirectory(folderId);
				}
			}
			catch (Exception e) {
				deleteSuccessfully = false;
				e.printStackTrace();
			}
		}

		return deleteSuccessfully;
	}

	// REPORT METHODS <START>
	// -------------------------
	
	/**
	 * marks a saved report deleted - never be truly removed physically
	 */
	public boolean deleteReport(ReportState reportState)
	{
		// Deleting reuses the save path with the delete flag set, so the row is kept and only
		// marked deleted.
		boolean deleteJobRemovedSuccessfully = saveReport(reportState, null, null, true);
		return deleteJobRemovedSuccessfully;
	}

	/**
	 * save existing report
	 */
	public boolean saveReport(ReportState reportState)
	{
		return saveReport(reportState, null, null, false);
	}

	/**
	 * save existing report as new report
	 */
	public boolean saveAsNewReport(ReportState reportState, String ownerId, String creatorId)
	{
		return saveReport(reportState, ownerId, creatorId, false);
	}

	/**
	 * publish a saved report so all can see it from the publish view in
	 * the report console
	 */
	public boolean publishReport(ReportState reportState, String creatorId)
	{
		// Publishing hands ownership to the shared "REPORT_ADMIN" owner, the same id
		// getAllPublicReports and getAllPublicFolders read.
		return saveReport(reportState, "REPORT_ADMIN", creatorId, false);
	}
	
	/**
	 * all the saving logic is this method here than the individual saving methods
	 * @param deleteReport  whether to save, or delete the job
	 */
	protected boolean saveReport(ReportState reportState, String ownerId, String creatorId, boolean deleteReport)
	{
		boolean savedSuccessfully = true;
		
		SavedReport savedReport = reportState.getSavedReport();

		// we don't need the following data if we are deleting the job
		if (deleteReport == false)
		{
			ReportPropertyHolder reportPropertyHolder = savedReport.getPropertyHolder();
	
			Iterator colKeyIter = reportState.getDisplayColumnKeys().iterator();
			while (colKeyIter.hasNext()) {
	
				String reportProp = (String) colKeyIter.next();
				ReportColumnDisplay colDisplay = reportState.getReportColumnDisplay(reportProp);
				if (colDisplay != null) {
	
					String fullParamName = reportProp + ReportProperty.COLUMN_DISPLAYED;
					reportPropertyHolder.save(fullParamName, colDisplay.getPropertiesAsArrayString(), ReportProperty.COLUMN_DISPLAYED);
				}
				
			}
			
			Iterator colSortKeyIter = reportState.getColumnSortKeys().iterator();
			while (colSortKeyIter.hasNext()) {
				String session_key =  (String) colSortKeyIter.next();
				ReportColumnSort colSort = reportState.getReportColumnSort(session_key);

				if (colSort != null)
				{
					String fullParamName = session_key + ReportProperty.COLUMN_SORT;
					reportPropertyHolder.save(fullParamName, colSort.getPropertiesAsArrayString(), ReportProperty.COLUMN_SORT);
				}
				
			}

			Iterator colShowKeyIter = reportState.getColumnShownKeys().iterator();
			while (colShowKeyIter.hasNext()) 
			{
				String session_key =  (String) colShowKeyIter.next();
				ReportColumnHidden colShow = reportState.getReportColumnHidden(session_key);
	
				if (colShow != null)
				{
					String fullParamName = session_key + ReportProperty.COLUMN_HIDE_FROM_REG_USER;
					reportPropertyHolder.save(fullParamName, colShow.getPropertiesAsArrayString(), ReportProperty.COLUMN_HIDE_FROM_REG_USER);
				}
				
			}

			Iterator criteriaIter = reportState.getCriteriaKeys().iterator();
			while (criteriaIter.hasNext()) 
			{
				String session_key =  (String) criteriaIter.next();
				String[] selectedOptions = reportState.getCriteria(session_key);

				// regardless of whether a user has selected any values, save them
				// all, so as to save even the empty selects
				reportPropertyHolder.save(session_key, selectedOptions, ReportProperty.CRITERIA_ARRAY);
			}

			// removes the criteria properties from the properties, if the user
			// has specifically un-selected everything in that box
			Iterator propIter = reportPropertyHolder.getReportProperties().iterator();
			ArrayList keysToRemove = new ArrayList(5);
			while (propIter.hasNext()) {
				ReportProperty prop = (ReportProperty) propIter.next();
				// Criteria properties with no criteria in the current state are gathered first
				// and removed after the loop, so the property collection is not modified while it
				// is being iterated.
				if (prop.getType() == ReportProperty.CRITERIA_ARRAY || prop.getType() == ReportProperty.CRITERIA_CHECKBOX) {
					String[] propArr = reportState.getCriteria(prop.getKey());
					if (propArr == null) {
						keysToRemove.add(prop.getKey());
					}
				}
			}
			for (int remove = 0; remove < keysToRemove.size(); remove++) {
				String myKey = (String) keysToRemove.get(remove);
				reportPropertyHolder.removeProperty(myKey);
			}

			savedReport.setReportId(reportState.getReportId());
			// Every save marks the report published and publishable, whoever owns it.
			savedReport.setPublished(true);
			savedReport.setPublishable(true);
			savedReport.setSavedName(reportState.getReportName());
			savedReport.setDescription(reportState.getReportDescription());
			savedReport.setNotes(reportState.getReportNotes());
			
			// set the owner and creator, if given
			if (ownerId != null)
			{
				savedReport.setOwnerId(ownerId);
			}
			if (creatorId != null)
			{
				savedReport.setCreatorId(creatorId);
			}
		}
		

		// Save report as deleted
		savedReport.setDeleted(deleteReport);
		
		SavedReportFactory factory = (SavedReportFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.SavedReportFactory");
		try {
			factory.saveReport(savedReport);
		}
		catch (Exception e) {
			savedSuccessfully = false;
			e.printStackTrace();
		}

		return savedSuccessfully;
	}
	
	
	/**
	 * creates a folder for the user specified
	 * @param folderName  name of the folder to be created
	 * @param userId  the name of the user for whom the folder is to be created.
	 */
	public boolean createFolder(String folderName, int folderType,  String userId) {
		boolean createSuccessfully = true;
		// create the folder object first and populate it with the folder that the user has specified
		ReportFolder folder = new ReportFolder();
		folder.setFolderName(folderName);
		folder.setFolderType(folderType);
		folder.setUserId(userId);

		// create a ReportFolderFactory object  and save the reportFolder
		ReportFolderFactory factory = (ReportFolderFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ReportFolderFactory");
		try {
			factory.saveFolder(folder);
		}
		catch (Exception e) {
			createSuccessfully = false;
			e.printStackTrace();
		}
		
		
		return createSuccessfully;
	}
	
	
	/**
	 * loads saved report state into the report state
	 * @param savedReportId  the unique id of the saved report
	 * @param reportState
	 */
	public void loadSavedReportInfoToReportState(int savedReportId, ReportState reportState)
	{
		SavedReport savedReport = null;
		SavedReportFactory factory = (SavedReportFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.SavedReportFactory");
		try {
			savedReport = factory.getSavedReport(savedReportId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// On a load failure the state gets a null saved report, and later saves through this state
		// will throw.
		reportState.setSavedReport(savedReport);
		
	}

	// Report Methods Library <END>
	// --------------------------------------------------
	
	
	
	// ------ utility methods -----
	
	public ArrayList getParamColumns()
	{
		return columnParams;
	}
	
	public boolean containsParamColumn(String columnName)
	{
		boolean contains = false;
		if (columnParams != null)
		{
			for (int i =0; i<columnParams.size(); i++)
			{
				String columnParam = (String)columnParams.get(i);
				if (columnParam.equalsIgnoreCase(columnName))
				{
					contains = true;
					break;
				}
			}
		}
		return contains;

	}

	
	// maps a criteria select list name to its column name
	public String getColNameForSelectName(String listName)
	{
		// Unknown list names give an empty string, never null.
		String columnName = "";
		
		
		if (listName.equals("curricula"))
		{
			// curricula
			columnName = "Curric";
		}
		else if (listName.equals("terms"))
		{
			columnName = "Term";
		}
		else if (listName.equals("levels"))
		{
			columnName = "Level";
		}
		else if (listName.equals("regstat"))
		{
			columnName = "Regstat";
		}
		else if (listName.equals("entstat"))
		{
			columnName = "Entstat";
		}
		
		return columnName;
		
		
	}
	
	public ArrayList getSavedPublicReports(int daysSince) {
		SavedReportFactory factory =  (SavedReportFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.SavedReportFactory" );
		return factory.getSavedPublicReports(daysSince);
	}

	public ArrayList getAllPublicReports() {
		return getMyReports("REPORT_ADMIN");
	}
	
	// return reports only for username
	public ArrayList getMyReports(String ownerId){
		SavedReportFactory factory =  (SavedReportFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.SavedReportFactory" );
		return factory.getSavedReportsForUser(ownerId);
	}
	
	public ArrayList getAllPublicFolders() {
		return getMyFolders("REPORT_ADMIN");
	}
	
	// return folders only for the username passed in
	public ArrayList getMyFolders(String userId){
		ReportFolderFactory factory =  (ReportFolderFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ReportFolderFactory" );
		return factory.getFolderForUser(userId);
	}

	// returns abstract report object for given id
	 public AbstractReport getReport(int reportId) {

		// Linear search over the cached list; returns null when no report has the id.
		ArrayList abstractReports = getAllAbstractReports();
		AbstractReport abstractReportFind = null;

		for (int i = 0; i < abstractReports.size(); i++) {
			AbstractReport abstractReport = (AbstractReport) abstractReports.get(i);
			if (abstractReport.getReportId() == reportId) {
				abstractReportFind = abstractReport;
				break;
			}
		}

		return abstractReportFind;
	}
	
	// return list of all abstract reports and get criteria pages shown for each report;
	// the list is loaded once and then cached
	public ArrayList getAllAbstractReports() {
		if (_abstractReports == null) {
			AbstractReportFactory abstReportFactory = (AbstractReportFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.AbstractReportFactory" );
			_abstractReports = abstReportFactory.getAllAbstractReports();

			CriteriaPageShownFactory factory = (CriteriaPageShownFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CriteriaPageShownFactory" );
			ArrayList pagesShown = factory.getAllCriteriaPagesShown();

			for (int i = 0; i < _abstractReports.size(); i++) {
				AbstractReport report = (AbstractReport) _abstractReports.get(i);
				int reportId = report.getReportId();

				// Only the first page-shown entry matching a report is attached; reports with none
				// keep their default.
				for (int j = 0; j < pagesShown.size(); j++) {
					ReportCriteriaPageShown pageShown = (ReportCriteriaPageShown) pagesShown.get(j);
					if (pageShown.getReportId() == reportId) {
						report.setPagesShown(pageShown);
						break;
					}
				}
			}
		}

		return _abstractReports;

	}
	
	// is this user allowed the superUser functionality
	public static boolean isSuperUser(String username)
	{
		boolean superUser = false;
		// Comparison ignores case; a null username throws NullPointerException.
		if ((username.equalsIgnoreCase("user_alpha")) || (username.equalsIgnoreCase("user_bravo")) 
				|| (username.equalsIgnoreCase("user_charlie")) || (username.equalsIgnoreCase("user_delta"))
				|| (username.equalsIgnoreCase("user_echo")) || (username.equalsIgnoreCase("user_foxtrot")) || (username.equalsIgnoreCase("user_golf")))
			superUser = true;
		
		return superUser;
		
	}

	public boolean showPage(String pageName, ReportState reportState){
		AbstractReport report = this.getReport(reportState.getReportId());
		return report.showCriteriaPage(pageName);
	}
	
	public boolean usesIdnum(ReportState reportState){
		AbstractReport report = this.getReport(reportState.getReportId());
		return report.usesIdnum();
	}

}

/*
 * Holds the working state of one report being built or edited. Filter criteria live in a map whose
 * keys are upper-cased, so lookups ignore case. Column display, sort and hide settings live in
 * three maps keyed by the exact column name. Name, notes, description and folder are kept on a
 * SavedReport that is created on demand. setSavedReport copies a saved report's properties into
 * these maps by property type. setReportId and setHasState(false) wipe the maps and drop the saved
 * report, so the report id should be set before any state is loaded.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.web.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class ReportState
{
	
	/**
	 * Each value is a String[]; the criteria setters and getCriteria upper-case the key, while the
	 * three column maps below keep names as given.
	 */
	HashMap _hmCriteria = null;
	HashMap _hmColumns = null;
	HashMap _hmSortColumns = null;
	/**
	 * Holds the ReportColumnHidden entries written by setHiddenColumn.
	 */
	HashMap _hmShownColumns = null;

	/**
	 * Report type codes; isTemplate groups 1 and 2 as templates, while 3, 4 and EMPTY_REPORT are
	 * not.
	 */
	public static final int EMPTY_REPORT = -1;
	public static final int REPORT_TEMPLATE = 1;
	public static final int REPORT_SAVED_TEMPLATE = 2;
	public static final int REPORT_PUBLISHED = 3;
	public static final int REPORT_SAVED_PUBLISHED = 4;
	
	//this keys are the ones that should be used for the termsCodes
	public static final String CURRENTTERM = "CURRENTTERM";
	public static final String NEXTTERM = "NEXTTERM";
	public static final String PREVIOUSTERM = "PREVIOUSTERM";
	
	//this is a user friendly display
	public static final String CURRENTTERMDISPLAY = "Current Term";
	public static final String NEXTTERMDISPLAY = "Next Term";
	public static final String PREVIOUSTERMDISPLAY = "Previous Term";
	

	/**
	 * Written only by setReportId, which also clears all state.
	 */
	int _reportId = -1;
	/**
	 * Starts as a template, so a new state reports isTemplate() as true until setReportType
	 * changes it.
	 */
	int _reportType = REPORT_TEMPLATE;
	SavedReport _savedReport = null;
	boolean _hasState = true;
	String _reportName = null;
	String _reportDescription = null;
	int _reportFolderId = -1;
	boolean _isSuperUser = false;
	User _user;
	
	public ReportState()
	{
		_hmCriteria = new HashMap(5);
		_hmColumns = new HashMap(5);
		_hmSortColumns = new HashMap(5);
		_hmShownColumns = new HashMap(5);
	}
	public void setUser(User user)
	{
		_user = user;
	}
	
	public User getUser()
	{
		return _user;
	}
	public boolean isSuperUser()
	{
		return _isSuperUser;
	}
	public void setSuperUser(boolean isSuperUser)
	{
		_isSuperUser = isSuperUser;
	}
	
	public boolean isTemplate()
	{
		return(_reportType == REPORT_TEMPLATE || _reportType == REPORT_SAVED_TEMPLATE);
	}

	/**
	 * Creates an empty SavedReport on first use, so the name, notes, description and folder
	 * accessors always have an object to use. After removedSavedReport or clearState, the next
	 * call makes a fresh one and any earlier name or notes are gone.
	 */
	public SavedReport getSavedReport()
	{
		if(_savedReport==null)
			_savedReport = new SavedReport();
		return _savedReport;
	}
	
	public void removedSavedReport()
	{
		_savedReport = null;
	}
	
	/**
	 * Replaces the saved report and copies its stored properties into this state by type. Existing
	 * entries are not cleared first, so keys absent from the saved report stay as they were.
	 */
	public void setSavedReport(SavedReport savedReport)
	{
		// The field is replaced even by null; with null nothing is copied, and the next getter
		// creates a blank saved report.
		this._savedReport=savedReport;
		
		if(_savedReport!=null)
		{
			ReportPropertyHolder prop_holder = savedReport.getPropertyHolder();
			Iterator itProperties = prop_holder.getReportProperties().iterator();
			String sKey = null;
			String[] aValues = null;
			while(itProperties.hasNext())
			{
				ReportProperty property = (ReportProperty) itProperties.next();
				sKey = property.getKey();				
				if(property.getType() == ReportProperty.CRITERIA_ARRAY)
				{
					// setCriteria upper-cases sKey, so the criterion can be looked up in any case.
					aValues = prop_holder.getSavedCriteriaAsStringArray(sKey);
					this.setCriteria(sKey, aValues);
				}
				else if(property.getType() == ReportProperty.COLUMN_DISPLAYED)
				{
					aValues = prop_holder.getSavedCriteriaAsStringArray(sKey);
					//strip the type number from the key to get the column name
					StringBuffer sbKey = new StringBuffer(sKey);
					String sType = Integer.toString(ReportProperty.COLUMN_DISPLAYED);
					// Only the last occurrence is removed, so a column name that itself contains
					// the same digits keeps them.
					int sStart = sbKey.lastIndexOf(sType);
					int sEnd = sStart + sType.length();				
					sbKey.delete(sStart, sEnd);
					this.setDisplayColumn(sbKey.toString(), aValues);
				}				
				else if(property.getType() == ReportProperty.COLUMN_SORT)
				{
					aValues = prop_holder.getSavedCriteriaAsStringArray(sKey);
					StringBuffer sbKey = new StringBuffer(sKey);
					String sType = Integer.toString(ReportProperty.COLUMN_SORT);
					int sStart = sbKey.lastIndexOf(sType);
					int sEnd = sStart + sType.length();				
					sbKey.delete(sStart, sEnd);
					this.setSortColumn(sbKey.toString(), aValues);
				}
				else if(property.getType() == ReportProperty.COLUMN_HIDE_FROM_REG_USER)				
				{
					aValues = prop_holder.getSavedCriteriaAsStringArray(sKey);
				
					StringBuffer sbKey = new StringBuffer(sKey);
					String sType = Integer.toString(ReportProperty.COLUMN_HIDE_FROM_REG_USER);
					int sStart = sbKey.lastIndexOf(sType);
					int sEnd = sStart + sType.length();				
					sbKey.delete(sStart, sEnd);
					this.setHiddenColumn(sbKey.toString(), aValues);
				}
			}
		}	
	}
	/**
	 * Each report metadata accessor below goes through getSavedReport, so setting a value first
	 * creates the saved report if needed.
	 */
	public void setReportNotes(String reportNotes)
	{
		SavedReport savedReport = this.getSavedReport();
		savedReport.setNotes(reportNotes);
	}		
	
	/**
	 * SavedReport.getNotes returns "" when no notes are set.
	 */
	public String getReportNotes()
	{
		SavedReport savedReport = this.getSavedReport();
		return savedReport.getNotes();
	}
	public void setReportName(String reportName)
	{
		SavedReport savedReport = this.getSavedReport();
		savedReport.setSavedName(reportName);
	}	
	
	public String getReportName()
	{
		SavedReport savedReport = this.getSavedReport();
		return savedReport.getSavedName();
	}	
	public void setReportDescription(String reportDescription)
	{
		SavedReport savedReport = this.getSavedReport();
		savedReport.setDescription(reportDescription);
	}	
	
	public String getReportDescription()
	{
		SavedReport savedReport = this.getSavedReport();
		return savedReport.getDescription();		
	}
	public void setReportFolderId(int reportFolderId)
	{
		SavedReport savedReport = this.getSavedReport();
		savedReport.setFolderId(reportFolderId);
	}	
	
	public int getReportFolderId()
	{
		SavedReport savedReport = this.getSavedReport();
		return savedReport.getFolderId();	
	}
	/**
	 * Changing the id discards all criteria and column settings and the saved report, so call this
	 * before loading a saved report or setting criteria.
	 */
	public void setReportId(int reportId)
	{
		_reportId = reportId;
		clearState();
	}
	/**
	 * Leaves report id, type, user, super-user flag and _hasState untouched.
	 */
	public void clearState()
	{
		removedSavedReport();
		clearAllCriteria();		
		clearAllColumnDisplays();
		clearAllColumnSort();
		clearAllColumnShown();
	}
	
	public boolean hasNoState()
	{
		return !_hasState;		
	}	
	
	public boolean hasState()
	{
		return _hasState;		
	}	
	
	/**
	 * false wipes everything as clearState does; true only sets the flag and restores nothing.
	 */
	public void setHasState(boolean bHasState)
	{
		this._hasState = bHasState;
		if(_hasState == false)
		{
			removedSavedReport();
			clearAllCriteria();		
			clearAllColumnDisplays();
			clearAllColumnSort();
			clearAllColumnShown();
		}
	}
	
	public int getReportId()
	{
		return _reportId;
	}
	public void setReportType(int reportType)
	{
		_reportType = reportType;
	}
	
	public int getReportType()
	{
		return _reportType;
	}	
	
	
	
	
	/**
	 * Wraps the single value in a one-element array; null removes the criterion instead.
	 */
	public void setCriteria(String key, String values)
	{
		if(values == null)
			clearCriteria(key);
		else
		{
			String[] svalues = new String[]{values};			
			_hmCriteria.put(key.toUpperCase(), svalues);
		}
		
	}

	public void setCriteria(String key, String[] values)
	{
		if(values == null)
			clearCriteria(key.toUpperCase());
		else
		{
			_hmCriteria.put(key.toUpperCase(), values);
		}
		
	}
	
	/**
	 * Returns null when no criterion is stored; "term" and "TERM" reach the same entry.
	 */
	public String[] getCriteria(String key)
	{
		String[] values  = (String[]) _hmCriteria.get(key.toUpperCase());
		
		return values;
	}	
 
	
	public void clearCriteria(String key)
	{
		_hmCriteria.remove(key.toUpperCase());
	}
	
	public void clearAllCriteria()
	{
		// The map is replaced rather than emptied, so a key set taken earlier from getCriteriaKeys
		// keeps showing the old entries.
		_hmCriteria = new HashMap(5);
	}
	
	public Collection getCriteriaKeys()
	{
		// A live view of the current map: later setCriteria calls show in it, but clearAllCriteria
		// does not.
		return _hmCriteria.keySet();
	}	
	
	public void setDisplayColumn(String name, String show, String ordering, String alias)
	{
		String[] sValues = new String[]{show, ordering, alias};
		setDisplayColumn(name, sValues);
	}
	
	
	
	
	
	/**
	 * Expects {show, order, alias}, e.g. {"true", "2", "Name"} gives show true, order 2, alias
	 * "Name". show is true only for the exact lowercase "true". A non-numeric order throws after
	 * show is set, so order and alias keep whatever the new ReportColumnDisplay holds. A null or
	 * short array is caught the same way. The trace is printed and the entry is still stored.
	 */
	public void setDisplayColumn(String name, String[] sValues)
	{
		
		ReportColumnDisplay columnDisplay = new ReportColumnDisplay();
		columnDisplay.setColumnName(name);		
		
		try
		{
			boolean show = (sValues[0].equals("true"));
			columnDisplay.setShow(show);
			int iValue = Integer.parseInt(sValues[1]);
			columnDisplay.setOrderNumber(iValue);
			String sAlias = sValues[2];
			columnDisplay.setColumnNameAlias(sAlias);		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Replaces any earlier entry for the same exact name.
		_hmColumns.put(name, columnDisplay);

	}
	
	/**
	 * false both for a column with no entry and for one whose show flag is off.
	 */
	public boolean displayColumn(String name)
	{
		ReportColumnDisplay columnDisplay = (ReportColumnDisplay) _hmColumns.get(name);
		boolean bDisplay = false;
		if(columnDisplay != null)
		{
			bDisplay = columnDisplay.show();
		}			
		return bDisplay;
	}
	
	/**
	 * Returns null when keys is null. Otherwise it keeps only keys whose display entry has show
	 * true and sorts them with ReportColumnDisplayComparator applied to their ReportColumnDisplay
	 * objects. Every kept key has an entry, so the comparator never receives null from the map.
	 * Lists of zero or one key are returned unsorted.
	 */
	public ArrayList getAllDisplayColumns(Collection keys)
	{
		Iterator itKeys = null;
		String key = null;
		ArrayList alColumns = null;
		ReportColumnDisplay colDisplay = null;
	
		if(keys != null)
		{
			itKeys = keys.iterator();
			int size = keys.size();
			alColumns = new ArrayList(size);
			
			while(itKeys.hasNext())
			{
				key = (String) itKeys.next();
				boolean bCondition = displayColumn(key);
				if(bCondition)
				{
					colDisplay = (ReportColumnDisplay) _hmColumns.get(key);
					alColumns.add(key);
				}
			}			
			
			//now sort
			if(alColumns.size() > 1)
			{
				final ReportColumnDisplayComparator displayComparator = new ReportColumnDisplayComparator();
				Collections.sort(alColumns, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						return displayComparator.compare((ReportColumnDisplay) _hmColumns.get(o1), (ReportColumnDisplay) _hmColumns.get(o2));
					}
				});
			}
		}
	
		return alColumns;
	}	
	
	/**
	 * The complement of getAllDisplayColumns: keys with no entry or with show false, in the
	 * iteration order of keys, unsorted, and null when keys is null.
	 */
	public ArrayList getAllNonDisplayColumns(Collection keys)
	{
		Iterator itKeys = null;
		String key = null;
		ArrayList alColumns = null;
	
		if(keys != null)
		{
			itKeys = keys.iterator();
			int size = keys.size();
			alColumns = new ArrayList(size);
			
			while(itKeys.hasNext())
			{
				key = (String) itKeys.next();
				boolean bCondition = displayColumn(key);
				if(!bCondition)
				{
					alColumns.add(key);
				}
			}			
			
		}
	
		return alColumns;
	}	
	
	//convenience method
	public int displayColumnOrdering(String name)
	{
		ReportColumnDisplay columnDisplay = (ReportColumnDisplay) _hmColumns.get(name);
		// Falls back to COLUMN_DISPLAY_ORDERING_NONE only when the column has no entry.
		int order = ReportProperty.COLUMN_DISPLAY_ORDERING_NONE;
		if(columnDisplay != null)
		{
			order = columnDisplay.getOrderNumber();
		}			
		return order;
	}	
	
	//convenience method
	public String displayColumnAlias(String name)
	{
		ReportColumnDisplay columnDisplay = (ReportColumnDisplay) _hmColumns.get(name);
		// The column name is the fallback only when there is no entry; an existing entry returns
		// its stored alias as it is.
		String alias = name;
		if(columnDisplay != null)
		{
			alias = columnDisplay.getColumnNameAlias();
		}			
		return alias;
	}	
	
	public void clearAllColumnDisplays()
	{
		_hmColumns = new HashMap(5);
	}
	
	public Collection getDisplayColumnKeys()
	{
		return _hmColumns.keySet();
	}	
	
	public ReportColumnDisplay getReportColumnDisplay(String key)
	{
		return (ReportColumnDisplay) _hmColumns.get(key);
	}
	
	//sort
	public void setSortColumn(String name, String show, String ordering, String sortdirection)
	{
		String[] sValues = new String[]{show, ordering, sortdirection};
		setSortColumn(name, sValues);
	}
	
	/**
	 * Same {include, order, direction} parsing as setDisplayColumn, but a parse failure is
	 * silently ignored and the partly filled entry is still stored.
	 */
	public void setSortColumn(String name, String[] sValues)
	{
		ReportColumnSort columnSort = new ReportColumnSort();
		columnSort.setColumnName(name);
		
		
		try
		{
			boolean show = (sValues[0].equals("true"));
			columnSort.setInclude(show);
			int iValue = Integer.parseInt(sValues[1]);
			columnSort.setOrderNumber(iValue);
			String sDirection = sValues[2];
			columnSort.setSortDirection(sDirection);		
		}
		catch(Exception e)
		{
		}
		
		_hmSortColumns.put(name, columnSort);

	}
	
	public boolean sortColumn(String name)
	{
		// false for a column with no sort entry.
		ReportColumnSort columnSort = (ReportColumnSort) _hmSortColumns.get(name);
		boolean bSort = false;
		if(columnSort != null)
		{
			bSort = columnSort.include();
		}			
		return bSort;
	}	

	//conveneince method
	public int sortColumnOrdering(String name)
	{
		ReportColumnSort columnSort = (ReportColumnSort) _hmSortColumns.get(name);
		int order = ReportProperty.COLUMN_SORT_ORDERING_NONE;
		if(columnSort != null)
		{
			order = columnSort.getOrderNumber();
		}			
		return order;
	}	
	
	//convenience method
	public String sortColumnDirection(String name)
	{
		ReportColumnSort columnSort = (ReportColumnSort) _hmSortColumns.get(name);
		// ASC is the default only for a column with no sort entry; otherwise the entry's direction
		// is returned as stored.
		String sortDirection = "ASC";
		
		
		if(columnSort != null)
		{
			sortDirection = columnSort.getSortDirection();
		}
		
		
			
		return sortDirection;
	}		
	
	public void clearAllColumnSort()
	{
		_hmSortColumns = new HashMap(5);
	}
	
	public Collection getColumnSortKeys()
	{
		return _hmSortColumns.keySet();
	}	
	
	public ReportColumnSort getReportColumnSort(String key)
	{
		return (ReportColumnSort) _hmSortColumns.get(key);
	}	
	
	//hidden
	public void setHiddenColumn(String name, String show)
	{
		String[] sValues = new String[]{show};
		setHiddenColumn(name, sValues);
	}	

	/**
	 * hideFromRegUser is true only for the exact "true"; a null or empty array is caught and the
	 * entry is stored with just its name.
	 */
	public void setHiddenColumn(String name, String[] sValues)
	{
		ReportColumnHidden columnHidden = new ReportColumnHidden();
		columnHidden.setColumnName(name);		
		
		try
		{
			boolean hidden = (sValues[0].equals("true"));
			columnHidden.setHideFromRegUser(hidden);
			
		}
		catch(Exception e)
		{
		}
		
		_hmShownColumns.put(name, columnHidden);

	}	
	
	public boolean hideColumn(String name)
	{
		// false when the column has no entry, so such a column is shown.
		ReportColumnHidden columnHidden = (ReportColumnHidden) _hmShownColumns.get(name);
		boolean bHidden = false;
		if(columnHidden != null)
		{
			bHidden = columnHidden.hideFromRegUser();
		}		
		return bHidden;
	}

	public void clearAllColumnShown()
	{
		_hmShownColumns = new HashMap(5);
	}
	
	public Collection getColumnShownKeys()
	{
		return _hmShownColumns.keySet();
	}		
	
	public ReportColumnHidden getReportColumnHidden(String key)
	{
		return (ReportColumnHidden) _hmShownColumns.get(key);
	}		
}

/*
 * Holds a report's saved metadata along with its ReportPropertyHolder. The holder is created on
 * demand with the current saved id, and setSavedId keeps it in step afterward. The property
 * accessors at the end delegate to the holder.
 */
package edu.renvedex.saa.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class SavedReport
{
	/**
	 * Flag values as stored strings; the object itself keeps these states as booleans.
	 */
	public static final String PUBLISHED = "1";
	public static final String UNPUBLISHED = "0";	
	public static final String PUBLISHABLE = "1";
	public static final String UNPUBLISHABLE = "0";	
	public static final String DELETED = "1";
	public static final String NOT_DELETED = "0";
	public static final int NO_FOLDER_ID = -1;
	public static final int REPORT_NOT_SAVED_TO_DB_ID = -1;
	public static final String REPORT_ADMIN = "REPORT_ADMIN";
	public static final int NON_EDITABLE_REPORT_ID = 999999999;
	public static final int MASTER_REPORT_IDS = -2;
	
	int _reportId = -1;
	/**
	 * REPORT_NOT_SAVED_TO_DB_ID (-1) marks a report that has no saved row yet.
	 */
	int _savedId = REPORT_NOT_SAVED_TO_DB_ID;
	int _folderId = NO_FOLDER_ID;
	String _savedName = null;
	String _ownerId = null;
	String _description = null;
	String _notes  = null;
	boolean _published = false;
	boolean _publishable = false;
	boolean _deleted = false;
	ReportPropertyHolder _holder = null;
	String _creatorId = null;
	Date _createdTimestamp = null;
	Date _lastModifiedTimestamp = null;
	
	public Date getCreateTimestamp()
	{
		return _createdTimestamp;
	}
	
	public void setCreateTimestamp(Date date)
	{
		_createdTimestamp = date;
	}
	
	public Date getLastModifiedTimestamp()
	{
		return _lastModifiedTimestamp;
	}
	
	public void setLastModifiedTimestamp(Date date)
	{
		_lastModifiedTimestamp = date;
	}
	
	public boolean isNonEditableReport()
	{
		if(getSavedId() <= NON_EDITABLE_REPORT_ID)
			return true;
			
		return false;
	}
	public boolean isMasterReport()
	{
		// True for saved ids of -2 and below, so the unsaved default of -1 is not a master report.
		if(getSavedId() <= MASTER_REPORT_IDS)
			return true;
			
		return false;			
	}
	
	public boolean isPublicReport()
	{
		// Both this and isMyReport are false when there is no owner. Otherwise exactly one is
		// true, depending on whether the owner is REPORT_ADMIN.
		return (_ownerId != null) ? (_ownerId.equals(REPORT_ADMIN)) : false;
	}
	
	public boolean isMyReport()
	{
		return (_ownerId != null) ? (!_ownerId.equals(REPORT_ADMIN)) : false;
	}
	
	
	public boolean isDeleted()
	{
		return _deleted;
	}	
	
	public void setDeleted(boolean isDeleted)
	{
		_deleted = isDeleted;
	}
	
	public int getFolderId()
	{
		return _folderId;
	}
	
	public void setFolderId(int folderId)
	{
		_folderId = folderId;
	}
	
	
	public int getReportId()
	{
		return _reportId;
	}
	
	public void setReportId(int report_id)
	{
		_reportId = report_id;
	}	
	public void setSavedId(int saved_id)
	{
		_savedId = saved_id;
		// Also creates the holder if needed and passes it the new id, so the two ids stay equal.
		getPropertyHolder().setSavedId(_savedId);
	}
	
	public int getSavedId()
	{
		return _savedId;		
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public void setDescription(String description)
	{
		_description = description;
	}
	
	public String getNotes()
	{
		// Never returns null; missing notes read as "".
		if(_notes != null)
			return _notes;
		else
			return "";
	}
	
	public void setNotes(String notes)
	{
		_notes = notes;
	}
	
	
	public String getSavedName()
	{
		return _savedName;
	}
	
	public void setSavedName(String name)
	{
		_savedName = name;
	}
	
	
	public String getCreatorId()
	{
		return _creatorId;
	}
	
	public void setCreatorId(String creatorId)
	{
		_creatorId = creatorId;
	}	
	
	public String getOwnerId()
	{
		return _ownerId;
	}
	
	public void setOwnerId(String ownerId)
	{
		_ownerId = ownerId;
	}
	
	public boolean isPublished()
	{
		return _published;
	}
	
	public void setPublished(boolean published)
	{
		_published = published;
	}	
	public boolean isPublishable()
	{
		return _publishable;
	}
	
	public void setPublishable(boolean publishable)
	{
		_publishable = publishable;
	}		
	
		
	//convenience
	public ReportPropertyHolder getPropertyHolder()
	{
		// If created before setSavedId, the holder starts with REPORT_NOT_SAVED_TO_DB_ID and is
		// updated when setSavedId runs.
		if(_holder == null)
			_holder = new ReportPropertyHolder(getSavedId());
		return _holder;
	}	
	
	public Collection getAllProperties()
	{
		return getPropertyHolder().getReportProperties();
	}
	
	public ArrayList getPropertyAsList(String propertyId)
	{
		return getPropertyHolder().getPropertyAsStringList(propertyId);
	}
	

	public String[] getPropertyAsArray(String propertyId)
	{
		return getPropertyHolder().getPropertyAsStringArray(propertyId);
	}
	
	
	
}

/*
 * Holds one report folder as a mutable bean: its id, name, owning user id and type, each set and
 * read through plain accessors.
 */
package edu.renvedex.saa.report;

public class ReportFolder {

	public static final String NOT_IN_FOLDER = "0";
	public static final String IN_FOLDER = "1";
	
	public static final int FOLDER_FOR_MY_REPORT = 1;
	public static final int FOLDER_FOR_REPORT = 2;

	/**
	 * Codes for what happens to a folder's reports when the folder is deleted.
	 */
	public static final int DELETE_REPORTS_IN_FOLDER = 1;
	public static final int MOVE_REPORTS_IN_FOLDER = 2;
	
	/**
	 * Stays -1 until set; a new folder that createFolder builds for saving never has its id set
	 * here.
	 */
	int _folderId = -1;
	String _folderName = null;
	String _userId = null;
	int _folderType = FOLDER_FOR_MY_REPORT;
	

	public int getFolderId() {
		return _folderId;
	}

	public void setFolderId(int folderId) {
		this._folderId = folderId;
	}

	public String getFolderName() {
		return _folderName;
	}

	public void setFolderName(String folderName) {
		this._folderName = folderName;
	}

	public String getUserId() {
		return _userId;
	}

	public void setUserId(String userId) {
		this._userId = userId;
	}
	
	public int getFolderType() {
		return _folderType;
	}

	public void setFolderType(int _folderType) {
		this._folderType = _folderType;
	}

}

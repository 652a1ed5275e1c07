/*
 * Holds one transaction upload record: its id, description, user, timestamp and a status code,
 * plus date and time values kept apart from the timestamp. The status codes "0" and "1" map to
 * display names through getStatusName. STATUS_NAMES with STATUS_VALUES, and DAY_NAMES with
 * DAY_VALUES, are parallel arrays that pair a label and a value at the same index. notFinished and
 * finished compare the stored status with the codes, so status must be set before either is
 * called.
 */
package edu.renvedex.saa.portal.financials;

import java.util.Date;

public class TransactionUpload {
  String uploadId;
  String uploadDescription;
  String userId;
  Date uploadTimestamp;
  String status;
  
  /**
   * The constructor does not set these; only setDate and setTime fill them.
   */
  Date _date;
  Date _time;

  public static final String STATUS_NOT_COMPLETED = "0";
  public static final String STATUS_COMPLETED = "1";
  public static final String STATUS_NOT_COMPLETED_NAME = "Not Finished";
  public static final String STATUS_COMPLETED_NAME = "Finished";
  /**
   * Index 0 of each array pairs with index 0 of its partner, e.g. "Not Finished" with "0".
   */
  public static final String[] STATUS_NAMES = { STATUS_NOT_COMPLETED_NAME, STATUS_COMPLETED_NAME };
  public static final String[] STATUS_VALUES = { STATUS_NOT_COMPLETED, STATUS_COMPLETED };
  
  public static final String TEN_DAYS = "10";
  public static final String ALL_DAYS = "ALL";
  public static final String TEN_DAYS_DISPLAY = "Uploads Within Last 10 Days";
  public static final String ALL_DAYS_DISPLAY = "All Uploads";
  public static final String[] DAY_NAMES = { TEN_DAYS_DISPLAY, ALL_DAYS_DISPLAY };
  public static final String[] DAY_VALUES = { TEN_DAYS, ALL_DAYS };

  public static final String INVALID_UPLOAD_ID = "-1";
  
  public TransactionUpload() {
  }
  
  public TransactionUpload(String uploadId, String uploadDescription, String userId, Date uploadTimestamp, String status) {
    this.uploadId = uploadId;
    this.uploadDescription = uploadDescription;
    this.userId = userId;
    this.uploadTimestamp = uploadTimestamp;
    this.status = status;
  }
  
  /**
   * The input is trimmed, and any value other than "0" gives the finished name: " 0 " returns "Not
   * Finished", while "1" or "7" returns "Finished". A null status throws NullPointerException.
   */
  public static String getStatusName(String status) {
    status = status.trim();
    if (status.equals(STATUS_NOT_COMPLETED)) {
      return STATUS_NOT_COMPLETED_NAME;
    }
    else {
      return STATUS_COMPLETED_NAME;
    }
  }

  public String getUploadId() {
    return uploadId;
  }

  public String getUploadDescription() {
    return uploadDescription;
  }

  public String getUserId() {
    return userId;
  }

  public Date getUploadTimestamp() {
    return uploadTimestamp;
  }

  public String getStatus() {
    return status;
  }

  public void setUploadId(String uploadId) {
    this.uploadId = uploadId;
  }

  public void setUploadDescription(String uploadDescription) {
    this.uploadDescription = uploadDescription;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUploadTimestamp(Date uploadTimestamp) {
    this.uploadTimestamp = uploadTimestamp;
  }

  public void setStatus(String status) {
    this.status = status;
  }
  
  /**
   * Unlike getStatusName, nothing is trimmed here, so " 0" makes both notFinished and finished
   * false. A null status throws NullPointerException.
   */
  public boolean notFinished() {
    return status.equals(STATUS_NOT_COMPLETED);
  }
  
  public boolean finished() {
    return status.equals(STATUS_COMPLETED);
  }

  public Date getDate() {
    return _date;
  }

  public void setDate(Date date) {
    _date = date;
  }

  public Date getTime() {
    return _time;
  }

  public void setTime(Date time) {
    _time = time;
  }
}

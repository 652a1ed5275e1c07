package edu.renvedex.saa.session;

/**
 * Stores a report ID and a parameter query string for a
 * Crystal report.
 */



public class CrystalRequest {
  String reportID;
  String paramString;
  
  /**
   * Both values are stored exactly as passed; neither is checked for null or empty.
   */
  public CrystalRequest (String reportID, String paramString) {
    this.reportID = reportID;
    this.paramString = paramString;
  }
  public String getReportID() {
    return reportID;
  }
  public String getParamString() {
    return paramString;
  }
  
}

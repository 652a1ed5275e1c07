/*
 * Holds one fee_transactions row as a mutable bean with extra display-only values, and derives
 * flags from two coded text columns. The error and notes columns are searched for single-character
 * codes. setError computes the error flags once, while the notes checks search _notes on every
 * call. getHTMLErrorDisplay turns part of the notes codes into HTML text, and containsValidFeeType
 * checks _type through TransactionFeeType. Several string setters turn null into an empty string,
 * so once they have run the status and type checks can compare without a null test.
 */
package edu.renvedex.saa.portal.financials;

import java.util.Date;

/**
 * Represents a single record in the fee_transactions table.
 * Contains methods to set and retrieve the fields of this record as well as some
 * convenience methods.
 */
public class TransactionFee
{
  // status values
  public static final String STATUS_NO_ACTION_TAKEN  = "Pending";
  public static final String STATUS_NO_POSTED        = "Posted";
  public static final String STATUS_NO_REJECTED      = "Rejected";
  public static final String STATUS_NON_REG_PAYMENT  = "Non-Reg Fee Payment";
  public static final String STATUS_GRAND_TOTAL      = "Grand Total";
  /**
   * Lists four statuses in the order Posted, Rejected, Pending, Non-Reg Fee Payment, which differs
   * from the declaration order above; STATUS_GRAND_TOTAL is not included.
   */
  public static final String[] STATUSES =
    new String[] {STATUS_NO_POSTED, STATUS_NO_REJECTED, STATUS_NO_ACTION_TAKEN, STATUS_NON_REG_PAYMENT};

  // error values
  public static final String NOT_HANDLED           = "2";
  public static final String ERROR                 = "1";
  public static final String NO_ERROR              = "0";
  public static final String SEPARATOR             = ",";
  public static final String HTML_LINE_BREAKER     = "<br>";
  // notes values
  public static final String INVALID_TERM_CODE     = "0";
  /**
   * The {0} placeholder is not filled in this class; it stays in the text until a caller
   * substitutes a term.
   */
  public static final String INVALID_TERM_MSG      = "Quarter is missing or is invalid; fees due, if found" +
                                                     ", will be from the {0} term. ";
  public static final String INVALID_USERID_CODE   = "1";
  public static final String INVALID_USERID_MSG    = "User id is missing or no match is found in the database. ";
  public static final String FEES_MISMATCH_CODE    = "2";
  public static final String FEES_MISMATCH_MSG     = "Balance due and payment do not match. ";
  public static final String STUDENT_NAME_NOT_EXIST_CODE    = "3";
  /**
   * These messages carry inline HTML font styling, so they only render as intended in HTML output
   * such as getHTMLErrorDisplay.
   */
  public static final String STUDENT_NAME_NOT_EXIST_MSG     = "<font style='color: FF0000;'>Student name cannot be found, is incomplete or cannot be found with given user id. </font>";
  public static final String FEES_NO_FOUND_CODE   = "4";
  public static final String FEES_NO_FOUND_MSG = "<font style='color: FF0000;'>No fees due is found for the student with given user id and quarter. Defaulting to 0. </font>";
  public static final String TERM_NOT_FOUND_CODE = "5";
  public static final String TERM_NOT_FOUND_MSG = "<font style='color: FF0000;'>Student does not have term for one listed or if term is invalid student does not have a current term; defaulting fees to 0. </font>";
  public static final String INVALID_USERID_FOR_STUDENT_CODE = "6";
  public static final String INVALID_USERID_FOR_STUDENT_MSG = "<font style='color: FF0000;'>Cannot find a student matching the given user id. </font>";
  public static final String EARLIER_TERM_CODE = "7";
  public static final String EARLIER_TERM_MSG = "<font style='color: FF0000;'>Quarter listed is earlier than the current term. </font>";
  public static final String LATER_TERM_CODE = "8";
  public static final String LATER_TERM_MSG = "<font style='color: FF0000;'>Quarter listed is later than the current term. </font>";
  // marker for fees that could not be determined
  public static double INVALID_FEES = -999999.0;
  public static int INVALID_IDNUM = -1;

  public static final String REMOVED_ITEM              = "removeItem";

  // fields mapped to columns in fee_transactions table
  String _uploadId;
  Date _uploadDate;
  String _transaction;
  String _studentFirstname;
  String _studentLastname;
  Date _date;
  Date _time;
  double _checkAmount;
  int _idnum; //From Student
  String _abaRt;
  String _accountNum;
  String _checkNum;
  String _saaUserId;
  String _quarter;
  String _type;
  String _payorFirstname;
  String _payorLastname;
  String _error;
  String _status;
  String _notes;
  /**
   * Together with _uploadId, _seqId is the key the emailer uses to update the EMAILED column, and
   * it is also the id matched against the submitted checkbox names.
   */
  int _seqId;

  // non mapped fields that are used for display purposes
  boolean _errorFlag;
  boolean _notHandledFlag;
  double _difference;
  /**
   * _baseFeesForQrt decides which receipt the emailer writes: above zero it is printed as the
   * remaining balance due, otherwise the no-balance text is used.
   */
  double _baseFeesForQrt;
  boolean _isEmailed;

  public double getBaseFeesForQrt() {
    return _baseFeesForQrt;
  }
  public void setBaseFeesForQrt(double baseFeesForQrt) {
    this._baseFeesForQrt = baseFeesForQrt;
  }
  public double getDifference() {
    return _difference;
  }
  public void setDifference(double difference) {
    this._difference = difference;
  }
  public String getUploadId() {
    return _uploadId;
  }
  public void setUploadId(String uploadId) {
    this._uploadId = uploadId;
  }
  public Date getUploadDate() {
    return _uploadDate;
  }
  public void setUploadDate(Date uploadDate) {
    this._uploadDate = uploadDate;
  }
  public String getTransaction() {
    return _transaction;
  }
  public void setTransaction(String transaction) {
    this._transaction = (transaction != null)?transaction:"";
  }
  public String getStudentFirstname() {
    return _studentFirstname;
  }
  public void setStudentFirstname(String studentFirstname) {
    this._studentFirstname = (studentFirstname != null)?studentFirstname:"";
  }
  public String getStudentLastname() {
    return _studentLastname;
  }
  public void setStudentLastname(String studentLastname) {
    this._studentLastname = (studentLastname != null)?studentLastname:"";
  }
  public Date getDate() {
    return _date;
  }
  public void setDate(Date date) {
    this._date = date;
  }
  public Date getTime() {
    return _time;
  }
  public void setTime(Date time) {
    this._time = time;
  }
  public double getCheckAmount() {
    return _checkAmount;
  }
  public void setCheckAmount(double checkAmount) {
    this._checkAmount = checkAmount;
  }
  public int getIdnum() {
    return _idnum;
  }
  public void setIdnum(int idnum) {
    this._idnum = idnum;
  }
  public String getAbaRt() {
    return _abaRt;
  }
  public void setAbaRt(String abaRt) {
    this._abaRt = abaRt;
  }
  public String getAccountNum() {
    return _accountNum;
  }
  public void setAccountNum(String accountNum) {
    this._accountNum = accountNum;
  }
  public String getCheckNum() {
    return _checkNum;
  }
  public void setCheckNum(String checkNum) {
    this._checkNum = checkNum;
  }
  public String getSaaUserId() {
    return _saaUserId;
  }
  public void setSaaUserId(String saaUserId) {
    this._saaUserId = (saaUserId != null)?saaUserId:"";
  }
  public String getQuarter() {
    return _quarter;
  }
  public void setQuarter(String quarter) {
    this._quarter = quarter;
  }
  public String getType() {
    return _type;
  }
  public void setType(String type) {
    this._type = (type != null)?type:"";
  }
  public String getPayorFirstname() {
    return _payorFirstname;
  }
  public void setPayorFirstname(String payorFirstname) {
    this._payorFirstname = (payorFirstname != null)?payorFirstname:"";
  }
  public String getPayorLastname() {
    return _payorLastname;
  }
  public void setPayorLastname(String payorLastname) {
    this._payorLastname = (payorLastname != null)?payorLastname:"";
  }
  public String getError() {
    return _error;
  }
  /**
   * The flags are computed here rather than in their getters, so _error changed by any other path
   * leaves hasError and hasNotHandleStatus as they were; for example "1" sets only the error flag
   * and "12" sets both.
   */
  public void setError(String error) {
    this._error = error;
    _errorFlag = (error.indexOf(ERROR) >= 0);
    _notHandledFlag = (error.indexOf(NOT_HANDLED) >= 0);
  }
  public boolean hasError() {
    return _errorFlag;
  }
  public boolean hasNotHandleStatus() {
    return _notHandledFlag;
  }
  public String getStatus() {
    return _status;
  }
  /**
   * These are exact, case-sensitive comparisons with the status constants, so a status stored as
   * "posted" matches none of them.
   */
  public boolean statusNoAction() {
    return (_status.equals(STATUS_NO_ACTION_TAKEN));
  }
  public boolean statusPosted() {
    return (_status.equals(STATUS_NO_POSTED));
  }
  public boolean statusRejected() {
    return (_status.equals(STATUS_NO_REJECTED));
  }
  public boolean statusNonRegPayment() {
    return (_status.equals(STATUS_NON_REG_PAYMENT));
  }
  public void setStatus(String status) {
    this._status = (status != null)?status:"";
  }
  /**
   * Each check searches _notes afresh on every call, so it reflects the value from the latest
   * setNotes.
   */
  public boolean hasInvalidTerm() {
    return (_notes.indexOf(INVALID_TERM_CODE) >= 0);
  }
  public boolean hasFeesMismatch() {
    return (_notes.indexOf(FEES_MISMATCH_CODE) >= 0);
  }
  public boolean hasNoFeesForTerm() {
    return (_notes.indexOf(FEES_NO_FOUND_CODE) >= 0);
  }
  public boolean hasInvalidUserId() {
    return (_notes.indexOf(INVALID_USERID_CODE) >= 0);
  }
  public boolean hasNoStudentName() {
    return (_notes.indexOf(STUDENT_NAME_NOT_EXIST_CODE) >= 0);
  }
  public boolean hasNoTerm() {
    return (_notes.indexOf(TERM_NOT_FOUND_CODE) >= 0);
  }
  public boolean hasInvalidUserIdForStudent() {
    return (_notes.indexOf(INVALID_USERID_FOR_STUDENT_CODE) >= 0);
  }
  public boolean hasEarlierTerm() {
    return (_notes.indexOf(EARLIER_TERM_CODE) >= 0);
  }
  public boolean hasLaterTerm() {
    return (_notes.indexOf(LATER_TERM_CODE) >= 0);
  }

  public String getNotes() {
    return _notes;
  }
  public void setNotes(String notes) {
    this._notes = (notes != null)?notes:"";
  }
  public int getSeqId() {
    return _seqId;
  }
  public void setSeqId(int seqId) {
    this._seqId = seqId;
  }

  // whether a receipt e-mail has been sent to the student; set from text
  public boolean isEmailed() {
    return _isEmailed;
  }
  /**
   * Boolean parsing yields true only for "true" in any letter case; null, empty text and anything
   * else, such as "yes" or "1", are stored as not e-mailed.
   */
  public void setEmailed(String emailed) {
    emailed = (emailed != null)?emailed:"";
    this._isEmailed = (new Boolean(emailed)).booleanValue();;
  }

  //
  // HTML display.
  //
  public String getHTMLErrorDisplay()
  {
    StringBuffer strBuf = new StringBuffer();
    if (hasFeesMismatch()) {
      strBuf.append(FEES_MISMATCH_MSG);
    }
    if (hasNoFeesForTerm()) {
      strBuf.append(FEES_NO_FOUND_MSG);
    }
    if (hasNoStudentName()) {
      strBuf.append(STUDENT_NAME_NOT_EXIST_MSG);
    }
    if (hasNoTerm()) {
      strBuf.append(TERM_NOT_FOUND_MSG);
    }
    if (hasInvalidUserIdForStudent()) {
      strBuf.append(INVALID_USERID_FOR_STUDENT_MSG);
    }
    return strBuf.toString();
  }

  public boolean containsValidFeeType() {
    return containsValidFeeType(false);
  }
  /**
   * A null or empty type counts as valid only when emptyTypeIsValid is true; otherwise any
   * non-null type, including an empty one, goes to TransactionFeeType.typeCodeValid, and a null
   * type yields false.
   */
  public boolean containsValidFeeType(boolean emptyTypeIsValid) {
    boolean validFeeType = (emptyTypeIsValid && ((_type == null) || (_type.length() == 0)));
    if (!validFeeType && (_type != null)) {
      validFeeType = TransactionFeeType.typeCodeValid(_type);
    }
    return validFeeType;
  }
}

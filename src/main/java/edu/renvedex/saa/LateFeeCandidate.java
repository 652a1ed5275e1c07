package edu.renvedex.saa;

/**
 * Represents an individual student record as a candidate for late fees.
 */
public class LateFeeCandidate {

  /**
   * ID number.
   */
  private String idnum;

  /**
   * User id.
   */
  private String userId;

  /**
   * First name.
   */
  private String firstName;

  /**
   * Last name.
   */
  private String lastName;

  /**
   * Program.
   */
  private String curric;

  /**
   * Program level description.
   */
  private String curricLevel;

  /**
   * Term in question.
   */
  private String term;

  /**
   * Late payment deadline.
   */
  private java.util.Date deadline;

  /**
   * Balance remaining on account at the point of the deadline.
   */
  private String balance;

  /**
   * Payment amount credited to the account.
   */
  private String feePaymentAmount;

  /**
   * Payment type.
   */
  private String feePaymentType;

  /**
   * Payment notes.
   */
  private String feePaymentNotes;

  /**
   * Payment date.
   */
  private java.util.Date feePaymentDate;
  
  /**
   * <p>Returns student's id.</p>
   * @return idnum
   */
  public String getIdnum() { return idnum; }

  /**
   * <p>Sets student's idnum.</p>
   * @param argIdnum
   */
  public void setIdnum(String argIdnum) { idnum = argIdnum; }

  /**
   * <p>Returns student's user id.</p>
   * @return userId
   */
  public String getUserId() { return userId; }

  /**
   * <p>Sets student's user id.</p>
   * @param argUserId
   */
  public void setUserId(String argUserId) { userId = argUserId; }

  /**
   * <p>Returns student's first name.</p>
   * @return firstName
   */
  public String getFirstName() { return firstName; }

  /**
   * <p>Sets student's first name.</p>
   * @param argFirstName
   */
  public void setFirstName(String argFirstName) {
    // Plain assignment; null is stored as given.
    firstName = argFirstName;
  }

  /**
   * <p>Returns student's last name.</p>
   * @return lastName
   */
  public String getLastName() { return lastName; }

  /**
   * <p>Sets student's last name.</p>
   * @param argLastName
   */
  public void setLastName(String argLastName) { lastName = argLastName; }

  /**
   * <p>Returns applicable curic.</p>
   * @return curic
   */
  public String getCurric() { return curric; }

  /**
   * <p>Sets applicable curic.</p>
   * @param argCurric
   */
  public void setCurric(String argCurric) { curric = argCurric; }

  /**
   * <p>Returns applicable level description.</p>
   * @return curricLevel
   */
  public String getCurricLevel() { return curricLevel; }

  /**
   * <p>Sets applicable curric level description.</p>
   * @param argCurricLevel
   */
  public void setCurricLevel(String argCurricLevel) { 
    // Stored as given, with no check against known levels.
    curricLevel = argCurricLevel;
  }

  /**
   * <p>Returns applicable term.</p>
   * @return term
   */
  public String getTerm() { return term; }

  /**
   * <p>Sets applicable term.</p>
   * @param argTerm
   */
  public void setTerm(String argTerm) { term = argTerm; }

  /**
   * <p>Returns deadline date.</p>
   * @return deadline
   */
  public java.util.Date getDeadline() { return deadline; }

  /**
   * <p>Sets deadline date.</p>
   * @param argDeadline
   */
  public void setDeadline(java.util.Date argDeadline) { deadline = argDeadline; }

  /**
   * <p>Returns balance on account at deadline date.</p>
   * @return balance
   */
  public String getBalance() { return balance; }

  /**
   * <p>Sets the balance on account at deadline date.</p>
   * @param argBalance
   */
  public void setBalance(String argBalance) { balance = argBalance; }

  /**
   * <p>Returns the payment amount.</p>
   * @return feePaymentAmount
   */
  public String getFeePaymentAmount() { return feePaymentAmount; }

  /**
   * <p>Sets the payment amount.</p>
   * @param argFeePaymentAmount
   */
  public void setFeePaymentAmount(String argFeePaymentAmount) {
    // Amounts are kept as strings, so no numeric parsing or rounding happens here.
    feePaymentAmount = argFeePaymentAmount;
  }

  /**
   * <p>Returns the payment type.</p>
   * @return feePaymentType
   */
  public String getFeePaymentType() { return feePaymentType; }

  /**
   * <p>Sets the payment type.</p>
   * @param argFeePaymentType
   */
  public void setFeePaymentType(String argFeePaymentType) {
    // Stored as given, with no validation of the type value.
    feePaymentType = argFeePaymentType;
  }

  /**
   * <p>Returns the payment notes.</p>
   * @return feePaymentNotes
   */
  public String getFeePaymentNotes() { return feePaymentNotes; }

  /**
   * <p>Sets the payment notes.</p>
   * @param argFeePaymentNotes
   */
  public void setFeePaymentNotes(String argFeePaymentNotes) {
    // Notes are stored verbatim and may be null.
    feePaymentNotes = argFeePaymentNotes;
  }

  /**
   * <p>Returns the payment date.</p>
   * @return feePaymentDate
   */
  public java.util.Date getFeePaymentDate() { return feePaymentDate; }

  /**
   * <p>Sets the payment date.</p>
   * @param argFeePaymentDate
   */
  public void setFeePaymentDate(java.util.Date argFeePaymentDate) {
    // The Date reference is stored directly rather than copied, so a later change by the caller is
    // visible through the getter.
    feePaymentDate = argFeePaymentDate;
  }

}

/*
 * Holds one row of the user id repository table as sixteen String fields, each with a getter and a
 * setter. The class has no other behaviour: it does no parsing, no checks and no defaults, so the
 * row's values pass through exactly as they are set.
 */
package edu.renvedex.saa.portal.util;

/**
 * One row of Remedy's user id repository table A_URT_USERIDREPOSITORYTABLE, as
 * RemedyUtils.getRecordsByUcId fills it.
 */
public class RemedyRecord {

    /**
     * Every field starts null until its setter is called. A record with only some fields set keeps
     * null in the rest.
     */
    private String userId;
    private String ucId;
    /**
     * Both password columns are held as plain strings, just like the other fields.
     */
    private String password;
    private String password2;
    private String sourceSystem;
    private String processStatusCode;
    private String userIdStatus;
    private String lastName;
    private String firstName;
    private String middleName;
    private String telephoneNumber;
    private String departmentCode;
    private String emailAddress;
    /**
     * This flag is kept as text, not as a boolean, so its possible values are whatever text the
     * table holds.
     */
    private String affiliationFlag;
    private String address1;
    private String address2;

    /**
     * Each accessor reads or writes its field directly with no checks, so a setter accepts null,
     * an empty string or text of any length.
     */
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUcId() { return ucId; }
    public void setUcId(String ucId) { this.ucId = ucId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPassword2() { return password2; }
    public void setPassword2(String password2) { this.password2 = password2; }
    public String getSourceSystem() { return sourceSystem; }
    public void setSourceSystem(String sourceSystem) { this.sourceSystem = sourceSystem; }
    public String getProcessStatusCode() { return processStatusCode; }
    public void setProcessStatusCode(String processStatusCode) { this.processStatusCode = processStatusCode; }
    public String getUserIdStatus() { return userIdStatus; }
    public void setUserIdStatus(String userIdStatus) { this.userIdStatus = userIdStatus; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getMiddleName() { return middleName; }
    public void setMiddleName(String middleName) { this.middleName = middleName; }
    public String getTelephoneNumber() { return telephoneNumber; }
    public void setTelephoneNumber(String telephoneNumber) { this.telephoneNumber = telephoneNumber; }
    public String getDepartmentCode() { return departmentCode; }
    public void setDepartmentCode(String departmentCode) { this.departmentCode = departmentCode; }
    public String getEmailAddress() { return emailAddress; }
    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
    public String getAffiliationFlag() { return affiliationFlag; }
    public void setAffiliationFlag(String affiliationFlag) { this.affiliationFlag = affiliationFlag; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
}

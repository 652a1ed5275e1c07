/*
 * Carries one report row as plain fields with one-line setters and getters that store and return
 * values unchanged; no field is worked out from another.
 */
package edu.renvedex.saa.portal.admin.duplicateaddress;

import java.util.Date;

/**
 * One row of the duplicate address report: a student with more than one active address of a
 * type that share a start (or end) date.
 */
public class DuplicateAddress {
    /**
     * idnum and count are boxed Integers, so a row that never had them set holds null, and
     * unboxing that null into an int throws NullPointerException.
     */
    Integer idnum;
    Integer count;
    String dateMatching;
    String type;
    /**
     * getDateMatched returns the stored Date itself, so a caller that changes it also changes this
     * row.
     */
    Date dateMatched;
    String firstName;
    String lastName;
    String ssn;
    String userId;

    public void setIdnum(Integer idnum) {this.idnum = idnum;}
    public void setCount(Integer count) {this.count = count;}
    public void setDateMatching(String dateMatching) {this.dateMatching = dateMatching;}
    public void setType(String type) {this.type = type;}
    public void setDateMatched(Date dateMatched) {this.dateMatched = dateMatched;}
    public void setFirstName(String firstName) {this.firstName = firstName;}
    public void setLastName(String lastName) {this.lastName = lastName;}
    public void setSsn(String ssn) {this.ssn = ssn;}
    public void setUserId(String userId) {this.userId = userId;}

    public Integer getIdnum() {return idnum;}
    public Integer getCount() {return count;}
    public String getDateMatching() {return dateMatching;}
    public String getType() {return type;}
    public Date getDateMatched() {return dateMatched;}
    public String getFirstName() {return firstName;}
    public String getLastName() {return lastName;}
    public String getSsn() {return ssn;}
    public String getUserId() {return userId;}
}

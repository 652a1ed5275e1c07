/*
 * Holds one deadline extension for an idnum in a term: the extended date, a waive-late-fee flag, a
 * status, and who created or inactivated it, when and why. The accessors store and return values
 * unchanged. equals and hashCode both use idnum, term, extension date, waive flag and status. They
 * leave out the created and inactivated audit fields, so a record keeps the same hash when only
 * those audit fields change.
 */
package edu.renvedex.saa;

import java.util.Date;

public class DeadlineExtension
{
	/**
	 * Status codes for the status field. setStatus accepts any string, so nothing here limits
	 * status to these two values.
	 */
	public static final String INACTIVE = "I";
    public static final String ACTIVE = "A";

	private String idnum;
	private String term;
	private Date   deadlineExtensionDate;
	private String waiveLateFeeFlag;
	/**
	 * Compared in equals, so two records for the same idnum and term, one ACTIVE and one INACTIVE,
	 * are not equal.
	 */
	private String status;
	private String createdBy;
	private Date   createdDate;
	private String createdReason;
	private String inactivatedBy;
	private Date   inactivatedDate;
	private String inactivatedReason;
	
	
	public String getIdnum()
    {
    	return this.idnum;
    } //End method getIdnum
    

	public void setIdnum(final String argIdnum)
    {
    	this.idnum = argIdnum;
    } //End method setIdnum
    
    
	public String getTerm()
    {
    	return this.term;
    } //End method getTerm
    

	public void setTerm(final String argTerm)
    {
    	this.term = argTerm;
    } //End method setTerm
    
    
	public Date getDeadlineExtensionDate()
    {
    	return this.deadlineExtensionDate;
    } //End method getDeadlineExtensionDate
    

	public void setDeadlineExtensionDate(final Date argDeadlineExtensionDate)
    {
    	this.deadlineExtensionDate = argDeadlineExtensionDate;
    } //End method setDeadlineExtensionDate
    
    
	public String getWaiveLateFeeFlag()
    {
    	return this.waiveLateFeeFlag;
    } //End method getWaiveLateFeeFlag
    

	public void setWaiveLateFeeFlag(final String argWaiveLateFeeFlag)
    {
    	this.waiveLateFeeFlag = argWaiveLateFeeFlag;
    } //End method setWaiveLateFeeFlag
    
    
	public String getStatus()
    {
    	return this.status;
    } //End method getStatus
    

	public void setStatus(final String argStatus)
    {
    	this.status = argStatus;
    } //End method setStatus
    
    
	public String getCreatedBy()
    {
    	return this.createdBy;
    } //End method getCreatedBy
    

	public void setCreatedBy(final String argCreatedBy)
    {
    	this.createdBy = argCreatedBy;
    } //End method setCreatedBy
    
    
	public Date getCreatedDate()
    {
    	return this.createdDate;
    } //End method getCreatedDate
    

	public void setCreatedDate(final Date argCreatedDate)
    {
    	this.createdDate = argCreatedDate;
    } //End method setCreatedDate
    
    
	public String getCreatedReason()
    {
    	return this.createdReason;
    } //End method getCreatedReason
    

	public void setCreatedReason(final String argCreatedReason)
    {
    	this.createdReason = argCreatedReason;
    } //End method setCreatedReason
    
    
	public String getInactivatedBy()
    {
    	return this.inactivatedBy;
    } //End method getInactivatedBy
    

	public void setInactivatedBy(final String argInactivatedBy)
    {
    	this.inactivatedBy = argInactivatedBy;
    } //End method setInactivatedBy
    
    
	public Date getInactivatedDate()
    {
    	return this.inactivatedDate;
    } //End method getInactivatedDate
    

	public void setInactivatedDate(final Date argInactivatedDate)
    {
    	this.inactivatedDate = argInactivatedDate;
    } //End method setInactivatedDate
    
    
	public String getInactivatedReason()
    {
    	return this.inactivatedReason;
    } //End method getInactivatedReason
    

	public void setInactivatedReason(final String argInactivatedReason)
    {
    	this.inactivatedReason = argInactivatedReason;
    } //End method setInactivatedReason
    
    
    /**
     * Equality needs o to be a non-null DeadlineExtension whose idnum, term, deadline extension
     * date, waive-late-fee flag and status each match, with a pair of nulls counting as a match.
     * Each line clears blnEquals on a mismatch and none returns early, so all five fields are
     * always checked.
     */
    public boolean equals(final Object o)
    {
        boolean blnEquals = true;
        if ( o != null && o instanceof DeadlineExtension )
        {
            final DeadlineExtension deadlineExt = (DeadlineExtension) o;
            // Each test is false for a match. It fires when only one side is null, or when this
            // side is non-null and equals fails. With idnum "X" here and null there, the second
            // clause fires and the records are unequal.
            if ( ( this.getIdnum() == null && deadlineExt.getIdnum() != null ) || ( this.getIdnum() != null && deadlineExt.getIdnum() == null ) || ( this.getIdnum() != null && ! this.getIdnum().equals( deadlineExt.getIdnum() ) ) ) { blnEquals = false; }
            if ( ( this.getTerm() == null && deadlineExt.getTerm() != null ) || ( this.getTerm() != null && deadlineExt.getTerm() == null ) || ( this.getTerm() != null && ! this.getTerm().equals( deadlineExt.getTerm() ) ) ) { blnEquals = false; }
            // Date.equals compares millisecond values, so equal instants held in different Date
            // objects still match.
            if ( ( this.getDeadlineExtensionDate() == null && deadlineExt.getDeadlineExtensionDate() != null ) || ( this.getDeadlineExtensionDate() != null && deadlineExt.getDeadlineExtensionDate() == null ) || ( this.getDeadlineExtensionDate() != null && ! this.getDeadlineExtensionDate().equals( deadlineExt.getDeadlineExtensionDate() ) ) ) { blnEquals = false; }
            if ( ( this.getWaiveLateFeeFlag() == null && deadlineExt.getWaiveLateFeeFlag() != null ) || ( this.getWaiveLateFeeFlag() != null && deadlineExt.getWaiveLateFeeFlag() == null ) || ( this.getWaiveLateFeeFlag() != null && ! this.getWaiveLateFeeFlag().equals( deadlineExt.getWaiveLateFeeFlag() ) ) ) { blnEquals = false; }
            if ( ( this.getStatus() == null && deadlineExt.getStatus() != null ) || ( this.getStatus() != null && deadlineExt.getStatus() == null ) || ( this.getStatus() != null && ! this.getStatus().equals( deadlineExt.getStatus() ) ) ) { blnEquals = false; }
        }
        else
        {
            blnEquals = false;
        }
        return blnEquals;
    } //End method equals


    /**
     * Starts at 17, then for each field multiplies by 31 and adds that field's hash, using 0 for
     * null. For a record with all five fields null, the result is 17 times 31 to the fifth power,
     * 486695567, which still fits in an int.
     */
    public int hashCode()
    {
        // Uses the same fields as equals so that equal records hash alike.
        int result = 17;
        // The order of these lines shapes the value: swapping the idnum and term lines changes the
        // hash of a given record, though equal records would still hash alike.
        result = 31 * result + ( this.getIdnum() == null ? 0 : this.getIdnum().hashCode() );
        result = 31 * result + ( this.getTerm() == null ? 0 : this.getTerm().hashCode() );
        result = 31 * result + ( this.getDeadlineExtensionDate() == null ? 0 : this.getDeadlineExtensionDate().hashCode() );
        result = 31 * result + ( this.getWaiveLateFeeFlag() == null ? 0 : this.getWaiveLateFeeFlag().hashCode() );
        result = 31 * result + ( this.getStatus() == null ? 0 : this.getStatus().hashCode() );
        return result;
    } //End method hashCode
	
} //End class DeadlineExtension

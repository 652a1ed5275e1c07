/*
 * Holds one deadline record: a term, curric and level key, the deadline date, and who last updated
 * it, when and why. Every field is set and read through plain accessors with no checks, so any of
 * them may be null. Equality looks only at the key and the date, so two records that differ only
 * in their update audit fields compare equal.
 */
package edu.renvedex.saa;

import java.util.Date;

public class Deadline
{
	public static final String CURRICULUM_DEFAULT = "CURRICULUM_DEFAULT";
	public static final String CURRICULUM_1ST_YEAR = "1";
	public static final String CURRICULUM_2ND_YEAR = "2";
	public static final String CURRICULUM_3RD_YEAR = "3";
	public static final String CURRICULUM_4TH_YEAR = "4";
	public static final String SUMMER_SESSION_ONE = "SES1";
	public static final String SUMMER_SESSION_TWO = "SES2";

	private String term;
	private String curric;
	private String level;
	private Date   deadline;
	private String lastUpdatedBy;
	private Date   lastUpdatedDate;
	private String lastUpdatedReason;

	public String getTerm()
	{
		return this.term;
	} //End method getTerm


	public void setTerm(final String argTerm)
	{
		this.term = argTerm;
	} //End method setTerm


	public String getCurric()
	{
		return this.curric;
	} //End method getCurric


	public void setCurric(final String argCurric)
	{
		this.curric = argCurric;
	} //End method setCurric


	public String getLevel()
	{
		return this.level;
	} //End method getLevel


	public void setLevel(final String argLevel)
	{
		this.level = argLevel;
	} //End method setLevel


	public Date getDeadline()
	{
		return this.deadline;
	} //End method getDeadline


	public void setDeadline(final Date argDeadline)
	{
		this.deadline = argDeadline;
	} //End method setDeadline


	public String getLastUpdatedBy()
	{
		return this.lastUpdatedBy;
	} //End method getLastUpdatedBy


	public void setLastUpdatedBy(final String argLastUpdatedBy)
	{
		this.lastUpdatedBy = argLastUpdatedBy;
	} //End method setLastUpdatedBy


	public Date getLastUpdatedDate()
	{
		return this.lastUpdatedDate;
	} //End method getLastUpdatedDate


	public void setLastUpdatedDate(final Date argLastUpdatedDate)
	{
		this.lastUpdatedDate = argLastUpdatedDate;
	} //End method setLastUpdatedDate


	public String getLastUpdatedReason()
	{
		return this.lastUpdatedReason;
	} //End method getLastUpdatedReason


	public void setLastUpdatedReason(final String argLastUpdatedReason)
	{
		this.lastUpdatedReason = argLastUpdatedReason;
	} //End method setLastUpdatedReason


	/**
	 * Two records are equal when o is a non-null Deadline and term, curric, level and deadline
	 * each match, where a pair of nulls counts as a match. The flag starts true and each
	 * mismatching field clears it, so every field is tested even after an earlier mismatch.
	 */
	@Override
    public boolean equals(final Object o)
	{
		boolean blnEquals = true;
		if ( o != null && o instanceof Deadline )
		{
			final Deadline deadline = (Deadline) o;
			// A field mismatches when exactly one side is null, or when this side is non-null and
			// String.equals fails. For example, term "X" against null, or null against "X", both
			// clear the flag, while null against null leaves it set.
			if ( ( this.getTerm() == null && deadline.getTerm() != null ) || ( this.getTerm() != null && deadline.getTerm() == null ) || ( this.getTerm() != null && ! this.getTerm().equals( deadline.getTerm() ) ) )
			{
				blnEquals = false;
			}
			if ( ( this.getCurric() == null && deadline.getCurric() != null ) || ( this.getCurric() != null && deadline.getCurric() == null ) || ( this.getCurric() != null && ! this.getCurric().equals( deadline.getCurric() ) ) )
			{
				blnEquals = false;
			}
			if ( ( this.getLevel() == null && deadline.getLevel() != null ) || ( this.getLevel() != null && deadline.getLevel() == null ) || ( this.getLevel() != null && ! this.getLevel().equals( deadline.getLevel() ) ) )
			{
				blnEquals = false;
			}
			// Date.equals compares millisecond values, so two distinct Date objects holding the
			// same instant still match.
			if ( ( this.getDeadline() == null && deadline.getDeadline() != null ) || ( this.getDeadline() != null && deadline.getDeadline() == null ) || ( this.getDeadline() != null && ! this.getDeadline().equals( deadline.getDeadline() ) ) )
			{
				blnEquals = false;
			}
		}
		else
		{
			blnEquals = false;
		}
		return blnEquals;
	} //End method equals
} //End class Deadline

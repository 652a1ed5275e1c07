/*
 * Holds a hold code, list source, holder and effective date text. getStartDate parses that text in
 * month/day/year form on its first call and caches the Date, and setEffectiveDate drops the cache
 * so the next call parses the new text.
 */
package edu.renvedex.saa.portal.faculty.forms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.action.ActionForm;

public class ApplyHoldForm extends ActionForm 
{
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	private String holdcode;
	private String listsource;
	private String sEffectiveDate;  
	private Date effectiveDate;
	private String heldBy;
	
	public ApplyHoldForm() 
	{
		super();
	}

	public void setHeldBy(String heldBy) 
	{
		this.heldBy = heldBy;
	}
	
	public void setHoldCode(String holdCode) 
	{
		holdcode = holdCode;
	}

	public void setListSource(String listSource) 
	{
		listsource = listSource;
	}

	public String getHeldBy() 
	{
		return heldBy;
	}
	
	/**
	 * Parses the stored text lazily and caches the result until setEffectiveDate is called
	 * again.
	 */
	public Date getStartDate() 
	{
		if (effectiveDate == null)
		{
			try 
			{
				effectiveDate = sdf.parse(sEffectiveDate);
			} catch(ParseException pe) {
				// On failure the trace is printed and null is returned. The cache stays null, so
				// each later call tries the parse again.
				pe.printStackTrace();
			}
		}
		return effectiveDate;
	}
	
	public void setEffectiveDate(String effectiveDateText) 
	{
		this.sEffectiveDate = effectiveDateText;
		this.effectiveDate = null;
	}
	
	public String getEffectiveDate() 
	{
		return sEffectiveDate;
	}
	
	public String getHoldCode() 
	{
		return holdcode;
	}
	
	public String getListSource() 
	{
		return listsource;
	}
}

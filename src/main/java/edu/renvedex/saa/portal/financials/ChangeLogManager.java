package edu.renvedex.saa.portal.financials;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChangeLogManager
{
	private static final Log LOG = LogFactory.getLog(ChangeLogManager.class);
	
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy");
	
	/**
	 * Two-digit month numbers
	 */
	public static final String JAN = "01";
	public static final String FEB = "02";
	public static final String MAR = "03";
	public static final String APR = "04";
	public static final String MAY = "05";
	public static final String JUN = "06";
	public static final String JUL = "07";
	public static final String AUG = "08";
	public static final String SEP = "09";
	public static final String OCT = "10";
	public static final String NOV = "11";
	public static final String DEC = "12";
	
	/**
	 * Validates the form start and end dates, or the chosen month.  Both dates cannot be empty
	 * and both must lie at least one day in the past; a chosen month must have ended at least
	 * one day ago.
	 * 
	 * @param useMonth : whether the month and year are used instead of the start and end dates
	 * @param startDate : start date
	 * @param endDate : end date
	 * @param month : month to validate
	 * @param year : year of the month
	 * @return the validation error messages
	 */
	public static ArrayList validate(boolean useMonth, Date startDate, Date endDate, String month, String year)
	{
		ArrayList messages = new ArrayList(5);
		
		if(useMonth)
		{
			String endOfMonth = ChangeLogReport.getDateForMonth(false, month, year);
			Date endOfMonthDate = null;
			try
			{
				synchronized (DATE_FORMAT)
				{
					// The end-of-month string must be in MM-dd-yyyy form. The shared formatter is
					// locked while parsing because SimpleDateFormat is not thread-safe.
					endOfMonthDate = DATE_FORMAT.parse(endOfMonth);
				}
			}
			catch (ParseException pe)
			{
				LOG.error(pe);
			}		
			
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(endOfMonthDate);
			Calendar calCurrentDate = Calendar.getInstance();
			// The cutoff is yesterday at the current time of day. For example, at 10:00 on the
			// 1st, the previous month's last day (midnight) is not after the cutoff, so that month
			// is accepted.
			calCurrentDate.add(Calendar.DATE, -1);				
			
				
			if(calEnd.after(calCurrentDate))
			{
				messages.add("You can only choose a month that has already past.");
			}			
		}				
		else if(startDate != null && endDate != null)
		{
			Calendar calStart = Calendar.getInstance();
			calStart.setTime(startDate);
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(endDate);			
			Calendar calCurrentDate = Calendar.getInstance();
			calCurrentDate.add(Calendar.DATE, -1);				

			if(calStart.after(calCurrentDate) || calEnd.after(calCurrentDate))
			{
				messages.add("Both the start date and end date must be at least one day before the current date since all feebook change log data are one day behind the current date.");
			}
			// A start date equal to the end date is accepted.
			if(calStart.after(calEnd))
			{
				messages.add("Start date cannot be after end date.");
			}
		}
		else
		{
			// This message is also added when only one of the two dates is null.
			messages.add("Both the start date and end date cannot be empty.");
		}
		return messages;
	}
	
	
}

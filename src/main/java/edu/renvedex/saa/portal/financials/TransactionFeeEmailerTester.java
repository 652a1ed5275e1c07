/*
 * Builds a one-line body with the current date and 12-hour time, then sends it as a single message
 * through EmailService with fixed server settings and addresses.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.portal.generic.services.EmailService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TransactionFeeEmailerTester
{
	   
	protected String _from;
    protected String _port;
    protected String _host;
    protected String _user;
    protected String _pw;
    protected EmailService _emailService = null;
	
	/**
	 * Only stores the five connection settings in the protected fields.
	 */
	public TransactionFeeEmailerTester(String from, String port, String host, String user, String pw)
	{
		_from = from;
		_port = port;
		_host = host;
		_user = user;
		_pw = pw;
	}
	
	public static void main(String[] args)
	{
			
		EmailService emailService = new EmailService("mail.campus.example", "465", "YOUR_MAIL_USER", "YOUR_MAIL_PASSWORD");
		String subjectLine = "Sent from QA Server";
		String campusEmailAddr = "testrecipient@mail.example";
		StringBuffer emailBody = new StringBuffer();
		SimpleDateFormat sdfDate1 = null;
		SimpleDateFormat sdfTime1 = null;
		Date now = new Date();
		
		// The date uses a two-digit month before the day, and "hh" with "aaa" gives a 12-hour
		// clock with an AM/PM marker.
		sdfDate1 = new SimpleDateFormat("MM/dd/yyyy");
		sdfTime1 = new SimpleDateFormat("hh:mm aaa");
		emailBody.append("The time is: ");
		emailBody.append(sdfDate1.format(now));
		emailBody.append(" ");
		emailBody.append(sdfTime1.format(now));
		
		// emailOut starts empty and is not read after sendMessage returns.
		HashMap emailOut = new HashMap();			
		emailService.sendMessage("sender@campus.example", campusEmailAddr, null, null, subjectLine, emailBody.toString(), emailOut);			
	}
}

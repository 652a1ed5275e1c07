/*
 * Emails a form-supplied message to each student in a session-held list, then sends one copy to
 * the sender address and records who was and was not reached. Addresses come from a primary lookup
 * keyed by trimmed, upper-cased student id, filled in when missing from the first entry of a
 * sorted secondary lookup, plus the student's own address. An override address on the form
 * replaces both. Each lookup opens and closes its own database connection and returns an empty map
 * if it fails early, leaving only the students' own addresses. Results are appended as HTML to the
 * session "action.results" list before forwarding to "success".
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.EmailAddress;
import edu.renvedex.saa.Emailable;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.exchange.EmailAccountRetriever;
import edu.renvedex.saa.exchange.SecondaryEmailComparator;
import edu.renvedex.saa.portal.faculty.forms.SendMessageForm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SendEmailAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		SendMessageForm sendMessageForm = (SendMessageForm) form;
		if (sendMessageForm.getSendEmail() == true) {

			HttpSession session = request.getSession();
			Properties props = new Properties();
			// The SMTP host comes from the form rather than from configuration.
			props.put("mail.smtp.host", sendMessageForm.getMailHost());
			Session mailsession = Session.getDefaultInstance(props, null);
			Collection c = (Collection) session.getAttribute(sendMessageForm.getListSource());
			ArrayList emailables = new ArrayList();
			Iterator it = c.iterator();
			Emailable s;
			
			StringBuffer sbStudentsSent = new StringBuffer();
			StringBuffer sbStudentsNotSent = new StringBuffer();
			boolean blnSomeNotSent = false;
			boolean blnSomeSent = true;
			
			// Both lookups run once for the whole list before the loop; the primary map is passed
			// to the secondary lookup.
			Map map = getEmailMap(c);
			Map secondary = getSecondaryEmailMap(c,map);

			while (it.hasNext()) {
				s = (Emailable) it.next();

				Student student = (Student)s;

				// When the primary map has no address, the first secondary address is written into
				// the map, so the checks and recipient lookup below find it.
				if(map.get(student.getUcId().trim().toUpperCase()) == null)
				{
					// Check secondary list (none when Remedy holds no other address for the student).
					List list = (List)secondary.get(student.getUcId());
					if(list != null && list.size() > 0)
						map.put(student.getUcId().trim().toUpperCase(),((EmailAddress)list.get(0)).getAddress());
				}


				// A student is skipped here only when neither lookup nor the student record
				// supplies an address.
				if(map.get(student.getUcId().trim().toUpperCase()) == null 
					&& student.getEmailAddress()==null){
					blnSomeNotSent = true;
					sbStudentsNotSent.append(s.getLastName().toUpperCase());
					sbStudentsNotSent.append(", ");
					sbStudentsNotSent.append(s.getFirstName().toUpperCase());
					sbStudentsNotSent.append("<br>");
				} else {
					blnSomeSent = true;
					MimeMessage message = new MimeMessage(mailsession);
					message.setText(sendMessageForm.getMessage());
					message.setSubject(sendMessageForm.getSubject());

					// With a non-empty override, each student's message goes only to the override
					// address, yet the student is still listed as sent.
					String mailToOverrideAddress = sendMessageForm.getOverrideAddress();
					Address addressFrom = new InternetAddress(sendMessageForm.getSourceEmail());
					message.setFrom(addressFrom);
					
					// addRecipient ignores null or unparsable addresses, so the message can reach
					// this point with no recipients at all.
					try {
						if (mailToOverrideAddress == null || "".equals(mailToOverrideAddress)) {
							addRecipient(message, Message.RecipientType.TO, (String)map.get(student.getUcId().trim().toUpperCase()));
							addRecipient(message, Message.RecipientType.TO, s.getEmailAddress());
							
						} else {
							addRecipient(message, Message.RecipientType.TO, mailToOverrideAddress);
						}
					} catch (Exception exc){
						// well if it doesnt work, we can't send email.
					}
					
					try{
						// Following is a hack to avoid the
						// "com.sun.mail.smtp.SMTPAddressFailedException:
						// Address rejected" exception
						// when the address does not have either a
						// recipient or sender
						Address[] recipients = message.getRecipients(Message.RecipientType.TO);
						// A message is sent only when it has at least one TO recipient; otherwise
						// the student is reported as having no valid address.
						if (!(recipients == null) && recipients.length > 0) {
							Transport.send(message);
							sbStudentsSent.append(s.getLastName().toUpperCase());
							sbStudentsSent.append(", ");
							sbStudentsSent.append(s.getFirstName().toUpperCase());
							sbStudentsSent.append("<br>");
						} else {
							blnSomeNotSent = true;
							sbStudentsNotSent.append(s.getLastName().toUpperCase());
							sbStudentsNotSent.append(", ");
							sbStudentsNotSent.append(s.getFirstName().toUpperCase());
							sbStudentsNotSent.append(", message not sent : No valid email address (on campus or off) was found.");
							sbStudentsNotSent.append("<br>");
						}
					} catch (Exception exc){
						blnSomeNotSent = true;
						sbStudentsNotSent.append(s.getLastName().toUpperCase());
						sbStudentsNotSent.append(", ");
						sbStudentsNotSent.append(s.getFirstName().toUpperCase());
						sbStudentsNotSent.append(new StringBuffer()
											.append(", message not sent : ")
											.append(exc.getMessage())
											.toString());
						sbStudentsNotSent.append("<br>");
					}
				}
			}

			// After the loop, one copy goes to the sender address. If this send throws, the
			// exception leaves execute and no results are recorded.
			MimeMessage message = new MimeMessage(mailsession);
			message.setText(sendMessageForm.getMessage());
			message.setSubject(sendMessageForm.getSubject());

			Address addressFrom = new InternetAddress(sendMessageForm.getSourceEmail());
			Address addressTo = new InternetAddress(sendMessageForm.getSourceEmail());
			message.setFrom(addressFrom);
			message.addRecipient(Message.RecipientType.TO, addressTo);

			Transport.send(message);

			ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
			if (actionResults == null) {
				actionResults = new ArrayList();
			}

			String result1 = new StringBuffer()
						.append("<b>The email you specified has been sent to the students listed below:</b><p>")
						.append(sbStudentsSent.toString())
						.toString();

			String result2 = new StringBuffer()
						.append("<b>The email was not sent to the following students for the listed reason:</b><p>")
						.append(sbStudentsNotSent.toString())
						.toString();

			// Each summary is added only when its flag was set in the loop.
			if (blnSomeSent) { actionResults.add(result1); }
			if (blnSomeNotSent) { actionResults.add(result2); }

			session.setAttribute("action.results", actionResults);
		}
		return (mapping.findForward("success"));
	}
	
	/**
	 * A null address is skipped, and any failure to parse or add an address is swallowed, so a bad
	 * address simply leaves the recipient list unchanged.
	 */
	public void addRecipient(MimeMessage message,Message.RecipientType recipientType, String emailAddress) throws Exception {
		try{
			if (emailAddress != null) {
				InternetAddress addressTo = new InternetAddress(emailAddress);
				message.addRecipient(recipientType,addressTo);
			} 
		} catch(Exception e){
			// Bad address will be excluded from recipients.
		}
	}
	
	/**
	 * Fetches a list of addresses per student, excluding what the primary map already holds, and
	 * sorts each list in place with the comparator so index 0 is the preferred entry. On an
	 * exception the message is printed to standard error, and whatever map was assigned by then is
	 * returned.
	 */
	public Map getSecondaryEmailMap(Collection students, Map existingMap)
	{
		Connection oracleConnection = null;
		Map secondaryMap = new HashMap();
		try
		{
			oracleConnection = ConnectionFactory.getRemedyConnection();
			secondaryMap = EmailAccountRetriever.retrieveAllAccountsByUCID(students, oracleConnection, existingMap);
			SecondaryEmailComparator secondaryEmailComparator = new SecondaryEmailComparator();
			Iterator iterator = secondaryMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				List emailAddresses = (List)entry.getValue();
				Collections.sort(emailAddresses, secondaryEmailComparator);
			}
		}
		catch (Exception e)
		{
			System.err.println(new StringBuffer()
						.append("(SendEmailAction.java) ")
						.append(e.getMessage())
						.toString());
		} finally {
            // The connection is closed in finally, so retrieval or sorting errors do not leave it
            // open.
            ConnectionFactory.closeConnection(oracleConnection);
		}
		return secondaryMap;
	}

	/**
	 * Returns the primary address map from one retrieval call, or an empty map if the connection
	 * or retrieval throws; the error is printed to standard error and the connection is closed in
	 * finally.
	 */
	public Map getEmailMap(Collection students)
	{
		Connection oracleConnection = null;
		Map map = new HashMap();
		try
		{
			oracleConnection = ConnectionFactory.getRemedyConnection();
			map = EmailAccountRetriever.retrieveEmailAccounts(students, oracleConnection);
		}
		catch (Exception e)
		{
			System.err.println(new StringBuffer()
						.append("(SendEmailAction.java) ")
						.append(e.getMessage())
						.toString());
		} finally {
            ConnectionFactory.closeConnection(oracleConnection);
		}
		return map;
	}
}

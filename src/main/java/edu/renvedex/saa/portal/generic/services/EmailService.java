/*
 * Sends plain or templated email through JavaMail, over plain SMTP or, when an SMTPS host is
 * configured, over authenticated SMTPS. The static serve reads its settings and message fields
 * from an input map and builds a fresh session. It then sends either one message or one message
 * per entry of a recipient collection, rendering a Velocity template for each entry that is not a
 * String. Each send goes through sendMessage, which builds a MimeMessage, chooses the transport by
 * whether mail.smtps.host is set, and records a readable result line in a success or failure list.
 * Instances instead keep a session and, for SMTPS, a transport connected once in the constructor
 * that closeTransportSession closes.
 */
package edu.renvedex.saa.portal.generic.services;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class EmailService {

	
	/**
	 * log4j logger
	 */
	protected static Logger log = Logger.getLogger(EmailService.class.getName());
	
	/**
	 * Keys of the output map: the success lines, the failure lines, and, from serve only, a map
	 * from each recipient to its result line.
	 */
	public final static String EMAIL_FAILURE_MESSAGES = "failures";
	public final static String EMAIL_SUCCESS_MESSAGES = "successes";
	public final static String EMAIL_RESULT_MESSAGES = "results";
	
	/**
	 * Session used by the instance sendMessage; its mail.smtps.host property decides which
	 * transport path is taken.
	 */
	private Session m_mailSession = null;
	/**
	 * Stays null for the no-argument constructor, is only looked up for the SMTP-host constructor,
	 * and is connected for the SMTPS constructor; only the SMTPS path of the instance sendMessage
	 * uses it.
	 */
	private Transport m_tr = null;
	
	/**
	 * The default session gets no mail.smtps.host, so instance sends take the Transport.send path.
	 */
	public EmailService(){
		Properties props = new Properties();
		
		m_mailSession = Session.getDefaultInstance(props);
	}
	
	/**
	 * The transport is fetched but not connected; instance sends still use Transport.send, because
	 * no SMTPS host is set.
	 */
	public EmailService(String smtpMailHost){
		
		try { 
			Properties props = new Properties();
			props.put("mail.smtp.host", smtpMailHost);
			
			// Create session and transport objects
			m_mailSession = Session.getInstance(props);
			
			m_tr = m_mailSession.getTransport("smtp");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Connects once here, so every later instance send reuses this open connection; a failure such
	 * as a non-numeric port in parseInt is only printed, not thrown.
	 */
	public EmailService(String smtpsMailHost, String smtpsMailPort, String smtpsUser, String smtpsPwd){
		
		try { 
			Properties props = new Properties();
			props.put("mail.smtps.host", smtpsMailHost);
			props.put("mail.smtps.port", smtpsMailPort);
			props.put("mail.smtps.user", smtpsUser);
			props.put("mail.smtps.password", smtpsPwd);
			props.put("mail.smtps.auth", "true");
			
			// Create session and transport objects
			m_mailSession = Session.getInstance(props);
			
			m_tr = m_mailSession.getTransport("smtps");
			
			// connect with the host, port, user and pwd stored in the session
			m_tr.connect(
					m_mailSession.getProperty("mail.smtps.host"),
					Integer.parseInt(m_mailSession.getProperty("mail.smtps.port")),
    					m_mailSession.getProperty("mail.smtps.user"),
					m_mailSession.getProperty("mail.smtps.password"));
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when no transport was obtained; errors while closing are printed rather than
	 * thrown.
	 */
	public void closeTransportSession(){
		try {
			if (m_tr != null){
				m_tr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads everything from in by fixed keys and writes successes, failures and results into out,
	 * so callers pass both maps and read the lists back under the class constants.
	 */
	public static void serve(HashMap in, HashMap out){
		ArrayList successes = new ArrayList();
		ArrayList failures = new ArrayList();
		HashMap hmResults = new HashMap();	
		
		// Retrieve parameters
		String sMailHost = (String)in.get("smtps_mail_host");
		String sMailPort = (String)in.get("smtps_mail_port");
		String sMailUser = (String)in.get("smtps_mail_user");
		String sMailPwd = (String)in.get("smtps_mail_password");
		
		String mailHost = (String)in.get("mail_host");			
		String message = (String)in.get("mail_message");
		String subject = (String)in.get("mail_subject");
		String from = (String)in.get("mail_from");
		String to = (String)in.get("mail_to");
		String cc = (String)in.get("mail_cc");
		String bcc = (String)in.get("mail_bcc");
		Collection toCollection = (Collection)in.get("mail_recipients_to_collection");
		String var = (String)in.get("var_name");
		String emailProperty = (String)in.get("email_property");
		
				
		Properties props = new Properties();
		
		// A non-empty smtps_mail_host selects SMTPS with auth and ignores mail_host; otherwise
		// mail_host becomes the plain SMTP host. sendMessage later tests the same property to pick
		// its transport.
		if (sMailHost != null && !sMailHost.equals("")){
			props.put("mail.smtps.host", sMailHost);
			props.put("mail.smtps.port", sMailPort);
			props.put("mail.smtps.user", sMailUser);
			props.put("mail.smtps.password", sMailPwd);
			props.put("mail.smtps.auth", "true");
		} else {
			props.put("mail.smtp.host", mailHost);
		}
		
		// Create session and transport objects
		Session mailsession = Session.getInstance(props);
		
		// Without a collection, to may still hold several addresses separated by semicolons; the
		// result is keyed by that whole string.
		if(toCollection == null){
			String result = sendMessage(from, to, cc, bcc, subject, message, mailsession, successes, failures);
			
			hmResults.put(to, result);
		} else {
			StringWriter w = null;
			
			try{
				// One context is reused for all recipients; var is overwritten on each pass, so
				// each template sees only the current recipient.
				Velocity.init();
	        	
				VelocityContext context = new VelocityContext();
				
				Iterator it = toCollection.iterator();
								
				while(it.hasNext()){
					String result = null;
					
					Object o = it.next();
					
					// String entries are treated as addresses and get the raw message, without
					// template rendering.
					if(o instanceof String){						
						result = sendMessage(from, (String)o, cc, bcc, subject, message, mailsession, successes, failures);
					} else {	
						try {
						w = new StringWriter();
						
						context.put(var, o);
	        	           
	        	        // Renders message as a template with the recipient bound under var_name;
	        	        // for example, var_name "user" lets the body say $user.name.
	        	        Velocity.evaluate(context, w, "email template", message);
				
	        	        // get the email from the recipient object
		        		String toTemp = (String) PropertyUtils.getMappedProperty(o, emailProperty);
		        		
		        		result = sendMessage(from, toTemp, cc, bcc, subject, w.toString(), mailsession, successes, failures);	
						} catch(Exception ex) {
							log.error("Email NOT sent to recipient object: " + o + " - from: " + from + " - subject: " + subject, ex);
							result = "The message with subject '" + subject + "' was not sent due to the following error(s) : " + ex.getMessage();
							failures.add(result);
						}
					}
											
					// The key is the collection element itself, either the address String or the
					// recipient object.
					hmResults.put(o, result);
					
					
					log.info("Email sent via Velocity to: " + to + " - from: " + from + " - subject: " + subject);
				}					
			} catch(Exception e) {
				log.error("Email sending via Velocity stopped - from: " + from + " - subject: " + subject, e);
			}
		}
		
		out.put(EMAIL_SUCCESS_MESSAGES, successes);
		out.put(EMAIL_FAILURE_MESSAGES, failures);
		out.put(EMAIL_RESULT_MESSAGES, hmResults);
	}
	
	
	public static String sendMessage(String from, String to, String cc, String bcc, String subject, String message, Session mailsession, ArrayList successes, ArrayList failures){
		return sendMessage(from, to, cc, bcc, subject, message, mailsession, successes, failures, "text/plain");
	}	
	
	/**
	 * Returns the success or failure text and also appends it to the matching list passed in, so
	 * the caller owns both lists.
	 */
	public static String sendMessage(String from, String to, String cc, String bcc, String subject, String message, Session mailsession, ArrayList successes, ArrayList failures, String contentType){
		MimeMessage mimeMessage = null;
		String resultMessage = null;
		
		// Construct the message and send it.
		try {
			
			// Create a message with the specified information. 
			mimeMessage = new MimeMessage(mailsession);
			mimeMessage.setContent(message, contentType);
			mimeMessage.setSubject(subject);
			
			Address addressFrom = new InternetAddress(from);
		
			mimeMessage.setFrom(addressFrom);
						
			mimeMessage.addRecipients(Message.RecipientType.TO, EmailService.getAddresses(to));
			mimeMessage.addRecipients(Message.RecipientType.CC, EmailService.getAddresses(cc));
			mimeMessage.addRecipients(Message.RecipientType.BCC, EmailService.getAddresses(bcc));
							
			// Send message
			if(mailsession.getProperty("mail.smtps.host") != null && !mailsession.getProperty("mail.smtps.host").equals("")){
				// create a new transport object
				Transport tr = mailsession.getTransport("smtps");
				
				// connect with the host, port, user and pwd stored in the session
				tr.connect(
	   					mailsession.getProperty("mail.smtps.host"),
	   					Integer.parseInt(mailsession.getProperty("mail.smtps.port")),
	   					mailsession.getProperty("mail.smtps.user"),
	   					mailsession.getProperty("mail.smtps.password"));

				tr.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
				
				tr.close();
				
				log.info("Email sent via SMTP-S to: " + to + " - from: " + from + " - subject: " + subject);
			} else {
				Transport.send(mimeMessage);
				
				log.info("Email sent via smtp to: " + to + " - from: " + from + " - subject: " + subject);
			}						
			
			// The text is built from the message's own subject and recipients, so it shows only
			// the addresses that getAddresses parsed.
			resultMessage = getSuccessMessage(mimeMessage);
			
			// Add message to successes
			successes.add(resultMessage);			
			
		} catch(Exception e) {
			e.printStackTrace();
			
			// Add message to failures
			resultMessage = getFailureMessage(mimeMessage, e.getMessage());
			
			failures.add(resultMessage);
			
			log.error("Email NOT sent to: " + to + " - from: " + from + " - subject: " + subject + " - body: " + message);
		}
		
		return resultMessage;		
		
	}
	
		
	/**
	 * Joins addresses with ", ", so [a, b] gives "a, b", and an empty or null array gives "".
	 */
	public static String getRecipientString(Address[] addresses){
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; addresses != null && i < addresses.length; i++){
			if(i > 0){
				sb.append(", ");
			}
			sb.append(addresses[i].toString());
		}
		
		return sb.toString();
	}
	
	
	
	/**
	 * Example: subject "Hi", to a, cc b and error E give "The message with subject 'Hi' was not
	 * sent to: a, cc: b due to the following error(s) : E"; CC and BCC parts appear only when
	 * non-empty. A MessagingException stops the text where it happened.
	 */
	public static String getFailureMessage(MimeMessage message, String error){
		StringBuffer sb = new StringBuffer();
		
		try { 
			sb.append("The message with subject '");
			sb.append(message.getSubject());
			sb.append("' was not sent to: ");
			
			sb.append(EmailService.getRecipientString(message.getRecipients(Message.RecipientType.TO)));
			
			if((message.getRecipients(Message.RecipientType.CC) != null) && (message.getRecipients(Message.RecipientType.CC).length > 0)){
				sb.append(", cc: ");
				sb.append(EmailService.getRecipientString(message.getRecipients(Message.RecipientType.CC)));
			}
			
			if((message.getRecipients(Message.RecipientType.BCC) != null) && (message.getRecipients(Message.RecipientType.BCC).length > 0)){
				sb.append(", bcc: ");
				sb.append(EmailService.getRecipientString(message.getRecipients(Message.RecipientType.BCC)));
			}
			
			sb.append(" due to the following error(s) : ");
			sb.append(error);
			
		} catch(MessagingException me){			
			me.printStackTrace();
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Builds the same text as getFailureMessage, with "was successfully sent to:" and a closing
	 * period in place of the error part.
	 */
	public static String getSuccessMessage(MimeMessage message){
		StringBuffer sb = new StringBuffer();
		
		try {
			sb.append("The message with subject '");
			sb.append(message.getSubject());
			sb.append("' was successfully sent to: ");
			
			sb.append(EmailService.getRecipientString(message.getRecipients(Message.RecipientType.TO)));
			
			if((message.getRecipients(Message.RecipientType.CC) != null) && (message.getRecipients(Message.RecipientType.CC).length > 0)){
				sb.append(", cc: ");
				sb.append(EmailService.getRecipientString(message.getRecipients(Message.RecipientType.CC)));
			}
			
			if((message.getRecipients(Message.RecipientType.BCC) != null) && (message.getRecipients(Message.RecipientType.BCC).length > 0)){
				sb.append(", bcc: ");
				sb.append(EmailService.getRecipientString(message.getRecipients(Message.RecipientType.BCC)));
			}
			
			sb.append(".");
			
			
		} catch(MessagingException me){			
			me.printStackTrace();
		}
		
		return sb.toString();
	}
	
	
	/**
     * This method retrieves Address objects out of a semicolon-separated String.
     * 
     * @param s - Address String
     * @return Address[]
     * 
     */
    public static Address[] getAddresses(String s) {
    	ArrayList arrAddresses = new ArrayList();
    	
    	// A null or blank string gives an empty array, so addRecipients adds nothing for an absent
    	// cc or bcc. A token that InternetAddress rejects is printed and dropped, and the other
    	// tokens still pass.
    	if(s != null && !"".equals(s.trim())){
    		StringTokenizer st = new StringTokenizer(s, ";");
    		String nextToken = null;
	
			while(st.hasMoreTokens()) {
				nextToken = st.nextToken();
				
				try{
					arrAddresses.add(new InternetAddress(nextToken));
				} catch(AddressException ae){
					ae.printStackTrace();
				}
			}
		}
		
		return (Address[])arrAddresses.toArray(new Address[arrAddresses.size()]);
	}
	
	
	/**
	 * Instance form of the static sendMessage, sending through the session and transport set up in
	 * the constructor.
	 */
	public String sendMessage(String from, String to, String cc, String bcc, String subject, String message, HashMap out){
		return sendMessage(from, to, cc, bcc, subject, message, out, "text/plain");	
	}
	
	
	public String sendMessage(String from, String to, String cc, String bcc, String subject, String message, HashMap out, String contentType){
		
		// With a null out, a private map is used, and the caller gets only the returned result
		// line.
		if(out == null){
			out = new HashMap();
		}
		
		ArrayList successes = null;
		ArrayList failures = null;
		
		// Existing lists in out are reused, so repeated calls with the same map add up their
		// success and failure lines.
		if(out.get(EMAIL_SUCCESS_MESSAGES) != null){
			successes = (ArrayList)out.get(EMAIL_SUCCESS_MESSAGES);
		}else{
			successes = new ArrayList();
		}
		
		if(out.get(EMAIL_FAILURE_MESSAGES) != null){
			failures = (ArrayList)out.get(EMAIL_FAILURE_MESSAGES);
		}else{
			failures = new ArrayList();
		}
		
		
		MimeMessage mimeMessage = null;
		String resultMessage = null;
		
		// Construct the message and send it.
		try {
			
			// Create a message with the specified information. 
			mimeMessage = new MimeMessage(m_mailSession);
			mimeMessage.setContent(message, contentType);
			mimeMessage.setSubject(subject);
			
			Address addressFrom = new InternetAddress(from);
		
			mimeMessage.setFrom(addressFrom);
						
			mimeMessage.addRecipients(Message.RecipientType.TO, EmailService.getAddresses(to));
			mimeMessage.addRecipients(Message.RecipientType.CC, EmailService.getAddresses(cc));
			mimeMessage.addRecipients(Message.RecipientType.BCC, EmailService.getAddresses(bcc));
							
			// Send message
			if(m_mailSession.getProperty("mail.smtps.host") != null && !m_mailSession.getProperty("mail.smtps.host").equals("")){
				// send over the smtps transport connected in the constructor
				m_tr.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
				
				log.info("Email sent via SMTP-S to: " + to + " - from: " + from + " - subject: " + subject);
			} else {
				Transport.send(mimeMessage);
				
				log.info("Email sent via smtp to: " + to + " - from: " + from + " - subject: " + subject);
			}						
			
			resultMessage = getSuccessMessage(mimeMessage);
			
			// Add message to successes
			successes.add(resultMessage);			
			
		} catch(Exception e) {
			e.printStackTrace();
			
			// Add message to failures
			resultMessage = getFailureMessage(mimeMessage, e.getMessage());
			
			failures.add(resultMessage);
			
			log.error("Email NOT sent to: " + to + " - from: " + from + " - subject: " + subject + " - body: " + message);
		}
		
		// Puts the lists back even when they were found in out, so a map that started empty now
		// holds both keys.
		out.put(EMAIL_SUCCESS_MESSAGES, successes);
		out.put(EMAIL_FAILURE_MESSAGES, failures);
		
		return resultMessage;		
		
	}
	
}

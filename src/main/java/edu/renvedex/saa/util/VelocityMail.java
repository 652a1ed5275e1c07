package edu.renvedex.saa.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.tools.generic.DateTool;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 *
 * Sends mail through the configured SMTP host, optionally rendering the
 * message body from a Velocity template.
 *
 *	The host property must be set to your mail server host name.
 *
 *	The resource (key/value) bundle named by velocityTemplatesBundleName
 *	must be on the classpath; for each template name it supplies the
 *	".path", ".subject", ".from" and (for single recipients) ".to" keys.
 * 
 */
public class VelocityMail {
	
	/**
	 * logger for this class
	 */
	private static Logger _logger = Logger
	.getLogger( "org.edgewoodcenter.portal.util.VelocityMail" );

	/**
	 * SMTP host used by every send method; must be set before sending.
	 */
	private String host;

	/**
	 * Must name a resource bundle on the classpath before any template mail is sent.
	 */
	private String velocityTemplatesBundleName;
	
	/**
	 * the property file
	 */
	private ResourceBundle bundle;

	
	/**
	 * logger
	 */
	protected static Logger log = Logger.getLogger(edu.renvedex.saa.util.VelocityMail.class);
	/**
	 * @return Returns the velocityTemplatesBundleName.
	 */
	public String getVelocityTemplatesBundleName() {
		return velocityTemplatesBundleName;
	}
	/**
	 * @param velocityTemplatesBundleName The velocityTemplatesBundleName to set.
	 */
	public void setVelocityTemplatesBundleName(
			String velocityTemplatesBundleName) {
		this.velocityTemplatesBundleName = velocityTemplatesBundleName;
	}

	/**
	 * Loads the bundle once and reuses it, so later changes to the bundle name have no effect.
	 */
	private ResourceBundle getResourceBundle() {
		if (bundle == null) {
			bundle = loadResourceBundle();
		}
		return bundle;
	}

	/**
	 * Load the resource bundle from the global, configured vars
	 */
	private ResourceBundle loadResourceBundle() {

		ResourceBundle bundle =ResourceBundle.getBundle(velocityTemplatesBundleName);

		return bundle;
	}

	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		_logger.info("setting host to "+host);
		this.host = host;
	}
	
	/**
	 * Sends one HTML message to a single recipient; any address or transport failure is thrown, so
	 * a true return only means the send completed.
	 */
	public boolean send(String subject, String message, String to, String from) throws Exception{
		boolean wasProcessed = false;
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		InternetAddress addressFrom = new InternetAddress(from);
		// getDefaultInstance hands back the session created first in the JVM, so a host set later
		// may not take effect for the mail session.
		Session mailsession = Session.getDefaultInstance(props, null);
	    _logger.debug("creating a new InternetAddress object using address string " +to);
		Address addressTo = new InternetAddress(to);
	    _logger.debug("creating a new MimeMessage from the session");
		MimeMessage mimeMessage = new MimeMessage(mailsession);

		mimeMessage.setHeader("content-type", "text/html");
		_logger.debug("setting text to :" + message);	    
		mimeMessage.setText(message, null, "html");
		_logger.debug("setting subject to :" + subject);	    	       
		mimeMessage.setSubject(subject);
		_logger.debug("setting from to :" + addressFrom.toString());	    	       
		mimeMessage.setFrom(addressFrom);
		mimeMessage.addRecipient( Message.RecipientType.TO, addressTo );
	    _logger.debug("sending message");
		Transport.send(mimeMessage);
		// was successful
		wasProcessed = true;
		return wasProcessed;
	}

	/**
	 * Helper method to add a list of addresses to the MimeMessage
	 * @param l the List of String type email address
	 * @param message
	 * @param recipientType - the Message.RecipientType (TO, CC or BCC)
	 * @throws MessagingException
	 */
	public void addRecipients(List l, MimeMessage message, Message.RecipientType recipientType)  throws MessagingException {
		ArrayList messages = null;
		
		// scan through the list and try to add them
		if (l != null) {
			for (int i = 0; i < l.size(); i++) {
				String s = null;
				try {
					s = (String) l.get(i);
					Address toTemp = new InternetAddress(s);
					message.addRecipient(recipientType, toTemp);
				} catch (MessagingException me) {
					if (messages == null) {
						messages = new ArrayList();
					}
					messages
							.add("There was an error with the specified email address '"
									+ s + "'.  The error was : "
									+ me.getMessage());
	
				}
			}
		}
	}

	/**
	 * Null lists are skipped by addRecipients, and bad addresses in them are dropped silently.
	 */
	public boolean send(String subject, String message, List to, List cc, List bcc, String from) throws Exception{
		boolean wasProcessed = false;
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		InternetAddress addressFrom = new InternetAddress(from);
		Session mailsession = Session.getDefaultInstance(props, null);
	    _logger.debug("creating a new MimeMessage from the session");
		MimeMessage mimeMessage = new MimeMessage(mailsession);

		// add the non-null recipients
		addRecipients(to, mimeMessage, Message.RecipientType.TO);
		addRecipients(cc, mimeMessage, Message.RecipientType.CC);
		addRecipients(bcc, mimeMessage, Message.RecipientType.BCC);
		
		mimeMessage.setHeader("content-type", "text/html");
		_logger.debug("setting text to :" + message);	    	    
		mimeMessage.setText(message, null, "html");
		_logger.debug("setting subject to :" + subject);	       
		mimeMessage.setSubject(subject);
		_logger.debug("setting from to :" + addressFrom.toString());	       
		mimeMessage.setFrom(addressFrom);
	    _logger.debug("sending message");
		Transport.send(mimeMessage);
		// was successful
		wasProcessed = true;
		return wasProcessed;
	}
	
	/**
	 * Renders the named template and sends it to the given lists; from and subject fall back to
	 * the bundle's ".from" and ".subject" keys when null.
	 */
	public boolean sendVelocityMail( List to, List cc, List bcc, String from, String subject, String velocityTemplateName, Map map) throws Exception{
		
		// the template property bundle
		ResourceBundle bundle = getResourceBundle();
		
		// process the velocity template
		String templateFilePath = bundle.getString(velocityTemplateName+".path");
		
		// first pull the from and subject from the properties
		String templateSubject = bundle.getString(velocityTemplateName+".subject");
		String templateFrom = bundle.getString(velocityTemplateName+".from");
		
		VelocityContext context = new VelocityContext(map);
		context.put("date",new DateTool());
		// A null rendering means nothing is sent and false is returned.
		String message = VelocityUtils.renderTemplate(templateFilePath,context);
		
		// use properties, and only override if values provided
		String emailFrom = (from != null) ? from : templateFrom;
		String emailSubject = (subject != null) ? subject : templateSubject; 
		
		// if message is not null try to send the email
		if (message != null) {
			// now try to send the email
			return sendHelper(emailSubject, message, to, cc, bcc, emailFrom);
		
		}
		return false;
	}
	
	/**
	 * Single-recipient form; also needs the ".to" key, which is used when to is null.
	 */
	public boolean sendVelocityMail(String to, String from, String subject, String velocityTemplateName, Map map ) throws Exception {
		
		// the template property bundle
		ResourceBundle bundle = getResourceBundle();
		
		// process the velocity template
		String templateFilePath = bundle.getString(velocityTemplateName+".path");
		
		// first pull the to, from, subject from the properties
		String templateSubject = bundle.getString(velocityTemplateName+".subject");
		String templateFrom = bundle.getString(velocityTemplateName+".from");
		// Read even when a recipient is supplied, so the key must always exist.
		String templateTo = bundle.getString(velocityTemplateName+".to");
		
		VelocityContext context = new VelocityContext(map);
		context.put("date",new DateTool());
		String message = VelocityUtils.renderTemplate(templateFilePath,context);
		
		// use properties, and only override if values provided
		String emailFrom = (from != null) ? from : templateFrom;
		String emailSubject = (subject != null) ? subject : templateSubject; 
		String emailTo = (to != null) ? to : templateTo;
		
		// if message is not null try to send the email
		if (message != null) {
			// now try to send the email
			return sendHelper(emailSubject, message, emailTo, emailFrom);
		
		}
		return false;
	}

	/**
	 * Builds a multipart HTML message through Spring's mail sender; null recipient lists are left
	 * out.
	 */
	public boolean sendHelper(String subject, String message, List to, List cc, List bcc, String from) throws Exception{
		JavaMailSenderImpl sender = new JavaMailSenderImpl();
		sender.setHost(getHost());

		//  use the true flag to indicate you need a multipart message
		MimeMessage mimeMessage = sender.createMimeMessage();
		// True requests a multipart message.
		MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);

		// add the recipients to the helper
		if (to != null) helper.setTo((String[])to.toArray(new String[to.size()]));
		if (cc != null) helper.setCc((String[])cc.toArray(new String[cc.size()]));
		if (bcc != null) helper.setBcc((String[])bcc.toArray(new String[bcc.size()]));
	


		// the true flag marks the text as HTML
		helper.setText(message, true);
		helper.setFrom(from);
		helper.setSubject(subject);

	    _logger.debug("************* mimeMessage  " +helper.getMimeMessage());

		sender.send(helper.getMimeMessage());
	
		return true;
	}

	/**
	 * Single-recipient multipart HTML send; a null recipient is passed straight to setTo.
	 */
	public boolean sendHelper(String subject, String message, String to, String from) throws Exception {
		JavaMailSenderImpl sender = new JavaMailSenderImpl();
		sender.setHost(getHost());
		
		//  use the true flag to indicate you need a multipart message
		MimeMessage mimeMessage = sender.createMimeMessage();
		MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);
		helper.setTo(to);
		// the true flag marks the text as HTML
		helper.setText(message, true);
		helper.setFrom(from);
		helper.setSubject(subject);
		
	    _logger.debug("************* mimeMessage  " +helper.getMimeMessage());

		sender.send(helper.getMimeMessage());
		
		return true;
	}

	
}

/*
 * Sends payment receipt e-mails for the transactions a user ticked on a page, and records which
 * ones went out. processInput acts only on the "notify" action and builds an emailer from servlet
 * context settings. sendNotifications keeps the session's displayed transactions whose checkbox
 * was submitted. emailStudents looks up each student by user id, builds one of two receipt bodies,
 * and sends it to the campus address and also to the personal address when that one differs.
 * Transactions with at least one successful send are then marked e-mailed in a batch update, and
 * send failures come back to the caller as text messages.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.generic.services.EmailService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * This class emails students who have been posted a payment.
 */
public class TransactionFeeEmailer
{
  // system values
  protected static Logger log = Logger.getLogger(TransactionFeeEmailer.class.getName());
  /**
   * SimpleDateFormat and NumberFormat are not thread-safe. Callers share these static instances,
   * so the methods that format with them are synchronized.
   */
  private static final SimpleDateFormat sdfDate = new SimpleDateFormat("MMMM d, yyyy");
  /**
   * Both formatters use the JVM default locale, so month names, the currency symbol and the
   * separators in receipts follow the server's locale.
   */
  private static final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
  /**
   * Keyed on upload id and sequence id, the pair updateEmailStatus reads from each TransactionFee.
   */
  protected static String sqlUpdateStatusStmt = "UPDATE FINANCIALS.FEE_TRANSACTIONS SET EMAILED = ? WHERE UPLOAD_ID = ? AND SEQ_ID = ?";

  // mail constants
  protected String _from;
  protected String _port;
  protected String _host;
  protected String _user;
  protected String _pw;
  protected EmailService _emailService = null;

  /**
   * A failure message is this prefix, the user id, then one of the two suffixes below and the
   * address that failed; an unbuildable body gives the prefix and user id alone.
   */
  protected static final String FAIL_SEND_MAIL_USER_ID  = "Fail sending payment receipt e-mail to student: ";
  protected static final String FAIL_SEND_MAIL_SECONDARY = " using student's secondary e-mail address: ";
  protected static final String FAIL_SEND_MAIL_CAMPUS = " using student's primary e-mail address: ";
  protected static final String SUBJECT_LINE = "PAYMENT RECEIPT";

  // e-mail body parts
  protected static final String PAYMENT_RECEIPT = "PAYMENT RECEIPT\n\n";
  protected static final String OAR_RECEIVED_PROCESSED = "\n\nThe Office of Admission and Registrar received and processed your registration-fee payment of ";
  protected static final String FOR = " for ";
  protected static final String QUESTIONS = "\n\nIf you have questions, please call 555-555-0100 and refer to transaction number ";
  protected static final String UCSF_ENDING = "\n\nNorthfield College\nOffice of Admission and Registrar\n\n---------------" +
                                       "\nThis e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  " +
                                       "Northfield College cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the Northfield College Exchange e-mail system.";
  protected static final String BALANCE = ".\n\nYour remaining balance due is ";
  protected static final String THANKYOU = "Thank you for submitting your payment.";
  protected static final String THANKYOU_BALANCE = "Thank you for submitting your payment and for attending to your remaining balance promptly.";
  protected static final String ONLINE = ". This payment is reflected in your account in On-Line Services at portal.college.example/signon."; //No balance due
  protected static final String ONLINE_BALANCE = ". Please review your account in On-Line Services at portal.college.example/signon.";

  //
  // Constructor.
  //
  public TransactionFeeEmailer(String from, String port, String host, String user, String pw)
  {
    _from = from;
    _port = port;
    _host = host;
    _user = user;
    _pw = pw;
  }


  //
  // Process input from request.
  //
  public static ArrayList processInput(HttpServletRequest req) {
    ArrayList errorMessages = null;
    String action = req.getParameter("actionType");
    if ((action != null) && action.equals("notify")) {
      ServletContext application  = req.getSession().getServletContext();
      TransactionFeeEmailer emailer = new TransactionFeeEmailer("registrar@college.example", application.getInitParameter("smtps.mail.port"),
                                                   application.getInitParameter("smtps.mail.host"),
                                                   application.getInitParameter("smtps.mail.user.oar"),
                                                   application.getInitParameter("smtps.mail.pwd.oar"));
      errorMessages = emailer.sendNotifications(req);
    }
    return errorMessages;
  }


  /**
   * A checkbox named "checkbox" plus the id is submitted only when ticked, so its presence alone
   * marks selection; for example transactionIds "3,7" with only checkbox7 present selects every
   * session transaction whose seqId is 7. A repeated id adds the matching fees again, and a
   * non-numeric id throws into the catch, which logs it and returns null with nothing sent.
   */
  protected ArrayList sendNotifications(HttpServletRequest req) {
    ArrayList errorMessages = null;
    String transactionIds = req.getParameter("transactionIds");
    if (transactionIds != null) {
      HttpSession session = req.getSession();
      // Ids are matched against the displayed transactions kept in the session under
      // "transactions"; nothing is reloaded from the database.
      ArrayList transactions = (ArrayList)session.getAttribute("transactions"); // displayed transactions
      ArrayList transactionsToNotify = new ArrayList(20);
      int size = transactions.size();
      StringTokenizer st = new StringTokenizer(transactionIds, ",");
      Connection con = ConnectionFactory.getConnection();
      try {
        while (st.hasMoreTokens()) {
          String id = st.nextToken();
          int intId = Integer.parseInt(id);
          StringBuffer strBuf = new StringBuffer("checkbox");
          strBuf.append(id);
          String checkBoxId = strBuf.toString();
          Object[] checked = req.getParameterValues(checkBoxId);
          boolean selected = false;
          if (checked != null) { // if checkbox is selected, will exist in parameters
            selected = true;
          }
          if (selected) {
            for (int i=0; i < size; i++) {
              TransactionFee fee = (TransactionFee) transactions.get(i);
              if (fee.getSeqId() == intId) { // if transactions are the same
                transactionsToNotify.add(fee);
              }
            }
          }
        }
        // send emails to student
        errorMessages = emailStudents(transactionsToNotify, con);
      } catch (Exception e) {
        log.error(new StringBuffer("Exception: ").append(e.getMessage()).toString());
      } finally {
        ConnectionFactory.closeConnection(con);
      }
    }
    return errorMessages;
  }


  /**
   * eMailed becomes true when either send succeeds. A fee whose campus send fails but whose
   * personal send succeeds is still marked e-mailed, and the failure is also reported. A student
   * with no address gets neither a mail nor an error message.
   */
  protected ArrayList emailStudents(ArrayList transactions, Connection con) throws SQLException {
    ArrayList errorMessages = new ArrayList(20);
    if (transactions != null && transactions.size() > 0) {
      ArrayList unprocessed = new ArrayList(transactions.size()); 
      int size = transactions.size();
      // The service is created for each call and is closed and cleared at the end, so every call
      // works on a fresh transport session.
      if (_emailService == null) {
          _emailService = new EmailService(_host, _port, _user, _pw);
      }
      ArrayList transactionsEmailed = new ArrayList(size); // transactions that have been e-mailed
      for (int i=0; i < size; i++) {
        TransactionFee fee = (TransactionFee) transactions.get(i);
        Student activeStudent = getStudent(fee);
        // no student found means no address to send to
        String emailAddr = (activeStudent == null) ? null : activeStudent.getEmailAddress();  // student's personal e-mail
        emailAddr = (emailAddr==null)?"":emailAddr.trim();
        String campusEmailAddr = (activeStudent == null) ? null : activeStudent.getCampusEmail();  // student's campus e-mail
        campusEmailAddr = (campusEmailAddr==null)?"":campusEmailAddr.trim();
        boolean eMailed = false;
          if (emailAddr.length() > 0 || 
              campusEmailAddr.length() > 0) { // e-mail is not empty
        	String emailBody = "";
            Date date = new Date();
            // A positive base fee selects the balance-due body, which prints that amount as the
            // remaining balance; zero or a negative value selects the no-balance body.
            if(fee.getBaseFeesForQrt () > 0) {
            	emailBody =  getEmailMessageBalanceDue(fee, date);
            } else {     	
            	emailBody =  getEmailMessageNoBalanceDue(fee, date); 
            }
            if (emailBody.length() == 0) { // body could not be built, do not send
              errorMessages.add(new StringBuffer(FAIL_SEND_MAIL_USER_ID).append(fee.getSaaUserId()).toString());
              continue;
            }
            HashMap emailOut = null;
            // send to the campus e-mail address
            if (campusEmailAddr.length() > 0) {
              emailOut = new HashMap();
              _emailService.sendMessage(_from, campusEmailAddr, null, null, SUBJECT_LINE, emailBody, emailOut);
              // A non-empty "failures" list in the output map is treated as this address not being
              // reached.
              if(((ArrayList)emailOut.get("failures")).size() != 0){ // record failure
          		  StringBuffer errorMsg = new StringBuffer(FAIL_SEND_MAIL_USER_ID); 
                  errorMsg.append(fee.getSaaUserId());
                  errorMsg.append(FAIL_SEND_MAIL_CAMPUS);
                  errorMsg.append(campusEmailAddr);
                  errorMessages.add(errorMsg.toString());
              }else{
            	  eMailed = true;  
              }         
            }
            if (emailAddr.length() > 0 && 
            		!emailAddr.equalsIgnoreCase(campusEmailAddr)) { // personal e-mail address different from campus e-mail address
              emailOut = new HashMap();
              _emailService.sendMessage(_from, emailAddr, null, null, SUBJECT_LINE, emailBody, emailOut);
              if(((ArrayList)emailOut.get("failures")).size() != 0){ // record failure
          		  StringBuffer errorMsg = new StringBuffer(FAIL_SEND_MAIL_USER_ID); 
                  errorMsg.append(fee.getSaaUserId());
                  errorMsg.append(FAIL_SEND_MAIL_SECONDARY);
                  errorMsg.append(emailAddr);
                  errorMessages.add(errorMsg.toString());
              }else{
            	  eMailed = true;
              }    
            }
          }
        if (eMailed) { //e-mail is marked as true if an e-mail has been successfully sent
          transactionsEmailed.add(fee); 
        }
      }
      // mark each e-mailed transaction in the database
      updateEmailStatus(transactionsEmailed, "true");
      _emailService.closeTransportSession();
      _emailService = null;
    }
    return errorMessages;
  }
  
	 /**
	  * Opens its own connection, sets EMAILED to the given text for each transaction's upload id
	  * and sequence id in one batch, and logs any exception instead of throwing it.
	  */
	 protected static void updateEmailStatus(ArrayList transactions, String emailed) throws SQLException {
	   Connection con = ConnectionFactory.getConnection();
	   try {
	        PreparedStatement psUpdateStatus = con.prepareStatement(sqlUpdateStatusStmt);
	        int size = transactions.size();
	        for (int i=0; i < size; i++) {
	  	        TransactionFee fee = (TransactionFee) transactions.get(i);
		        psUpdateStatus.setString(1, emailed);
		        psUpdateStatus.setString(2, fee.getUploadId());
		        psUpdateStatus.setInt(3, fee.getSeqId());
		        psUpdateStatus.addBatch();
	        }	
	        psUpdateStatus.executeBatch();  
	   } catch (Exception e) {
	         log.error(new StringBuffer("Exception in updateEmailStatus: ").append(e.getMessage()).toString());
	         e.printStackTrace();
	   } finally {
	         ConnectionFactory.closeConnection(con);
	   }
	 }

  protected static synchronized String getEmailMessageNoBalanceDue(TransactionFee fee, Date date) {
    try {
        StringBuffer mailMsg = new StringBuffer(1024); //arbitrary amount
        mailMsg.append(PAYMENT_RECEIPT);
        mailMsg.append(sdfDate.format(date));
        mailMsg.append(OAR_RECEIVED_PROCESSED);
        mailMsg.append(currencyFormatter.format(fee.getCheckAmount()));
        mailMsg.append(FOR);
        mailMsg.append(getFullTermName(fee.getQuarter()));
        mailMsg.append(ONLINE);  
        mailMsg.append(new StringBuffer(QUESTIONS).append(fee.getTransaction()).append("\n\n").toString());
        mailMsg.append(THANKYOU);
        mailMsg.append(UCSF_ENDING);
        return mailMsg.toString();
    } catch (Exception e) {
        log.error(new StringBuffer("Exception: ").append(e.getMessage()).toString());
        e.printStackTrace();
    }
    // On any failure an empty body is returned, and no mail is sent.
    return "";
  }
  
  /**
   * Builds the same receipt as the no-balance body, but adds the quarter's base fees as the
   * remaining balance and uses the balance wording; any exception gives an empty string.
   */
  protected static synchronized String getEmailMessageBalanceDue(TransactionFee fee, Date date) {
    try {
        StringBuffer mailMsg = new StringBuffer(1024); //arbitrary amount
        mailMsg.append(PAYMENT_RECEIPT);
        mailMsg.append(sdfDate.format(date));
        mailMsg.append(OAR_RECEIVED_PROCESSED);
        mailMsg.append(currencyFormatter.format(fee.getCheckAmount()));
        mailMsg.append(FOR);
        mailMsg.append(getFullTermName(fee.getQuarter()));
        mailMsg.append(BALANCE); 
        mailMsg.append(currencyFormatter.format(fee.getBaseFeesForQrt()));
        mailMsg.append(ONLINE_BALANCE);  
        mailMsg.append(new StringBuffer(QUESTIONS).append(fee.getTransaction()).append("\n\n").toString());
        mailMsg.append(THANKYOU_BALANCE);
        mailMsg.append(UCSF_ENDING);
        return mailMsg.toString();
    } catch (Exception e) {
        log.error(new StringBuffer("Exception: ").append(e.getMessage()).toString());
        e.printStackTrace();
    }
    return "";
  }

  /**
   * Finds the season code anywhere in the text, checking ST, FA, SP and WI in that order, then
   * prefixes "20" to everything after the first two characters, so "FA23" becomes "fall 2023".
   * Text with none of these codes leaves fullName null and throws, which the body builders catch,
   * so that fee gets an empty body and no mail.
   */
  protected static String getFullTermName(String term) {
    //ST=Summer; FA=Fall; SP=Spring; WI=Winter
    StringBuffer fullName = null;
    if (term.indexOf("ST") >= 0) {
      fullName = new StringBuffer("summer ");
    } else if (term.indexOf("FA") >= 0) {
      fullName = new StringBuffer("fall ");
    } else if (term.indexOf("SP") >= 0) {
      fullName = new StringBuffer("spring ");
    } else if (term.indexOf("WI") >= 0) {
      fullName = new StringBuffer("winter ");
    }
    fullName.append("20");
    fullName.append(term.substring(2));
    return fullName.toString();
  }

  /**
   * Fetches the student factory by class name and takes the first student returned for the fee's
   * user id; an empty result gives null, which emailStudents treats as having no address.
   */
  protected static Student getStudent(TransactionFee fee) {
	  Student activeStudent = null;
      StudentFactory studentfactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
      ArrayList al = (ArrayList) studentfactory.getByUserId(fee.getSaaUserId());
      if(al.size() > 0){ 
    	  activeStudent = (Student) al.get(0);
      }
	  return activeStudent; 
  }

}

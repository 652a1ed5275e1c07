/*
 * Struts action behind the faculty verification screen. It picks its work from the actionType
 * request parameter: search names, prefill the form from a chosen pair of faculty and employee
 * entries, register the chosen faculty member, or resend login details. Registration runs on one
 * connection with auto-commit off. It resolves a user id (from the form, then from Remedy records,
 * then by generating one) and counts matching SIS user rows. It then writes the faculty-employee
 * link, updates or inserts the SIS user row, marks the catalog entry verified and logs an event,
 * and finally commits or rolls back. Page messages are gathered as strings in the session list
 * under action.results, and the mail helpers send the login details as plain text over SMTP.
 */
package edu.renvedex.saa.portal.faculty.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.courses.FacultyVerify;
import edu.renvedex.saa.factory.FacultyVerificationFactory;
import edu.renvedex.saa.portal.faculty.forms.EditFacultyVerificationForm;
import edu.renvedex.saa.portal.util.RemedyRecord;
import edu.renvedex.saa.portal.util.RemedyUtils;
import edu.renvedex.sis.admit.IDPWGenerator;
import edu.renvedex.sis.admit.IDSystemConnector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;

/**
 * This class handles actions when performed on the Faculty Verification data entry screen that is used to register Faculty members
 * with the Faculty Portal.  
 */

public class FacultyVerificationAction extends Action{
	
    /**
     * Keys of the maps built by the getUserLoginInfo methods; each key holds one column of the
     * first matching portal.vusers row.
     */
    public static final String KEY_USERID = "USERID";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_FIRSTNAME = "FIRSTNAME";
    public static final String KEY_LASTNAME = "LASTNAME";
    public static final String KEY_EMPLOYEEID = "EMPLOYEEID";
    public static final String KEY_ICODE = "ICODE";
    public static final String KEY_EMAIL = "EMAIL";
    
    /**
     * When true, registration rolls back instead of committing, and the instance mailer sends to
     * KEY_OVERRIDE_ADDRESS. It starts false and no method in this class assigns it.
     */
    private boolean blnTesting = false;
    /**
     * Recipient used in place of the real address whenever a testing flag is set.
     */
    private static final String KEY_OVERRIDE_ADDRESS = "tester@mailbox.example";

    protected static Logger log = Logger.getLogger(FacultyVerificationAction.class);
      
    /**
     * A null or unrecognised actionType falls through to the facultyverify forward. Any exception
     * that escapes a branch is logged and sends the user to the failure forward.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,   HttpServletRequest request,  HttpServletResponse response)throws Exception   {
    	
    	try{    		
    		HttpSession session = request.getSession();
            EditFacultyVerificationForm efvf = (EditFacultyVerificationForm) form;

            //used to put the results from the actions back in the session
            ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
            // The same list object is stored on the session before any branch adds to it, so later
            // adds reach the page without another setAttribute call.
            if (actionResults == null)
                actionResults = new ArrayList();
            session.setAttribute("action.results",actionResults);
            
            String actionType = request.getParameter("actionType");
        	
        	log.debug("execute called, actionType = " + actionType);
                        
            if (actionType != null){
            	
                if("reminder".equals(actionType)){
                    String iCode = request.getParameter("icode");
                	// Auto-commit is off for this connection; after a successful send, the commit
                	// ends the read-only transaction before finally closes the connection.
                	Connection con = ConnectionFactory.getConnection();
                	con.setAutoCommit(false);

                    try {
                        // A false return covers both a missing portal.vusers row for the icode and
                        // a failed send. The catch below turns the thrown text into the page
                        // message, so both outcomes forward to success.
                        if (!sendReminderEmail(iCode, con))
                            throw new Exception("no portal record was found or the email could not be sent");
                        con.commit();
                        // Request values are HTML-escaped with ResponseUtils.filter before they go
                        // into messages written into the page.
                        actionResults.add(" A reminder email has been sent to the faculty member with icode [" + ResponseUtils.filter(iCode) + "].");
                        return mapping.findForward("success");
                    }
                    catch(Exception e){
                        actionResults.add(" A reminder email has not been sent to the faculty member with icode [" + ResponseUtils.filter(iCode) + "].  The error was: " + ResponseUtils.filter(e.getMessage()));
                        return mapping.findForward("success");                    	
                    }
                    finally {
                        ConnectionFactory.closeConnection(con);
                    }
                    
                }
                
            	else if ("search".equals(actionType)){
                	
            		String employeeName = request.getParameter("employeeName");
                    
                    // Both lists match the same typed name and are kept in the session for the
                    // selection combos on the facultyverify page; they stay there until a
                    // registration succeeds.
                    ArrayList facultyresults = FacultyVerificationFactory.getFacultyByLastName(employeeName);
                    ArrayList employeeresults = FacultyVerificationFactory.getEmployeeByLastName(employeeName);
                    session.setAttribute("active.facultyNames", facultyresults);
                    session.setAttribute("active.employeeNames", employeeresults);
                    
                    log.debug("forwarding to facultyverify");
                    return mapping.findForward("facultyverify");
                	
                }        	
            	else if (actionType.equals("facultyverifyneeded")){
                    
                    // The faculty combo holds 'icode;name' and the employee combo holds
                    // 'employeeID;email;username', so 'E1;mail;jdoe' fills all three fields. A
                    // missing icode or name token throws from nextToken, and the outer handler
                    // turns that into the failure forward.
                    String facultyCombo =  efvf.getFacultyCombo();
                    StringTokenizer st=new StringTokenizer(facultyCombo, ";") ;
                    String tokenIcode=st.nextToken();
                    String tokenName=st.nextToken();
                    String employeeCombo =  efvf.getEmployeeCombo();
                    StringTokenizer toke=new StringTokenizer(employeeCombo, ";") ;
                    // Employee tokens are read in order. If only the ID and email are present, the
                    // user name setter is never called and the form keeps any user name it already
                    // held.
                    try {
                        String tokenEmployeeID=toke.nextToken();
                        efvf.setEmployeeID(tokenEmployeeID);
                        String tokenEmailAddress=toke.nextToken();
                        efvf.setCampusEmail(tokenEmailAddress);
                        String tokenUserName=toke.nextToken();
                        efvf.setUserName(tokenUserName);//if null, the user id will be set during validation
                    }
                    catch(NoSuchElementException nsee){
                    	// missing trailing tokens are tolerated
                    }
                    efvf.setIcode(tokenIcode);
                    efvf.setEmployeeName(tokenName);

                    log.debug("forwarding to facultyverifyneeded");
                    return mapping.findForward("facultyverifyneeded");
                	
                }else if("verified".equals(actionType)){

                	// All registration writes share one transaction on con, so a failure before
                	// the commit undoes every earlier step.
                	boolean blnSendEmail = efvf.getSendEmailCheckbox();
                	
                    // A missing or empty email stops registration before any connection is opened.
                    if (efvf.getCampusEmail() == null || efvf.getCampusEmail().equals("")) {
                    	actionResults.add(" " + ResponseUtils.filter(efvf.getEmployeeName()) + " has been not been registered in the faculty portal. An email address was not specified.");
                        return mapping.findForward("failure");
                    }
                	
                    String userName = efvf.getUserName();
                    // New user rows get the SSN column value 'uc' plus the employee ID without its
                    // first two characters, so '01234567' gives 'uc234567'. It is used only if a
                    // new ucsfreg.user row is inserted.
                    String ssnSubstitute = "uc" + efvf.getEmployeeID().substring(2);

                	Connection con = ConnectionFactory.getConnection();
                	con.setAutoCommit(false);

                	try{

                	    //check to see if there is a user id
                	    //if not, check Remedy request records to find one
                	    //if there are no puids in Remedy, generate a unique user id using the utility

                        int sisRecordMatches = 0;
                        // Only a null user name goes to resolveUserName, which tries Remedy
                        // records and then id generation, adding any notes to actionResults.
                        if (userName == null){
                            userName = resolveUserName(userName, efvf.getEmployeeID(), efvf.getIcode(), efvf.getEmployeeName(), con, actionResults);
                        }
                        // The count is taken even when the name is still null; in that case the
                        // result is never used, because the null check below returns first.
                        sisRecordMatches = checkSISForMatchingRecords(userName, efvf.getIcode(), efvf.getEmployeeID(), con);                            

                        // Resolution failed and nothing has been written yet; any messages
                        // resolveUserName added are shown on the failure page.
                        if (userName == null) {
                            con.rollback();
                            return mapping.findForward("failure");
                        }
                        
                        int recordsUpdated = 0;

                        // A password is generated on every registration, but only insertIntoUser
                        // stores it; an existing row that is updated keeps its own password.
                        String password = IDPWGenerator.generatePW(con);
	                	
                        insertIntoFacultyEmployee(efvf.getEmployeeID(), efvf.getIcode(), con);
                        
                        // Any SIS match chooses the update path. With no match a new user row is
                        // inserted and recordsUpdated stays 0, which the check below ignores
                        // because sisRecordMatches is 0.
                        if (sisRecordMatches > 0)
                            recordsUpdated = updateUser(efvf.getIcode(), efvf.getEmployeeID(), userName, con);
                        else
                            insertIntoUser(efvf.getIcode(), efvf.getEmployeeID(), userName, password, ssnSubstitute, con);

	                    updateCatalog(efvf.getCampusEmail(), efvf.getIcode(), con);
	        	    	    
        	    	    // request.getUserPrincipal() must be non-null here; otherwise the
        	    	    // exception rolls the whole registration back.
        	    	    insertFacultyEvent(efvf.getEmployeeID(), request.getUserPrincipal().getName(), con);
	        	
                        // A match with zero rows updated means the existing SIS row agrees on only
                        // some of userid, icode and employee number, because updateUser needs both
                        // the employee number and the userid. The rollback discards the link
                        // insert, catalog update and event written above.
                        if (recordsUpdated == 0 && sisRecordMatches > 0){
                            actionResults.add(" " + ResponseUtils.filter(efvf.getEmployeeName()) + " has NOT been registered in the faculty portal.  The faculty member already exists in the SIS user table, either with the employee number " + ResponseUtils.filter(efvf.getEmployeeID()) + " or the userid " + ResponseUtils.filter(userName) + ".  If the faculty member already exists, both items must match.");
                            con.rollback();
                        }
                        else {
	                	
	                    	boolean blnEmailSent = false;
	                    	try{
	                        	// Login details are read through portal.vusers on the same
	                        	// connection before the commit. The email goes only when a row was
	                        	// found and the send checkbox was ticked.
	                        	Map userLoginMap = getUserLoginInfo(efvf.getIcode(), efvf.getEmployeeID(), con);
	                        	if (userLoginMap.containsKey(KEY_USERID) && userLoginMap.containsKey(KEY_PASSWORD) && blnSendEmail){
	                        		blnEmailSent = sendEmailMessage(efvf, (String) userLoginMap.get(KEY_USERID), (String) userLoginMap.get(KEY_PASSWORD)); 	                    			
	                        	}	
	                    	}
	                    	catch(Exception e){
	                    		// A failure here is only printed; registration still commits, and
	                    		// the page reports that no email was sent.
	                    		e.printStackTrace();
	                    	}

		                    if (!blnTesting)
		                        con.commit();
		                    else
		                        con.rollback();
	        	
	                    	// These messages are added even when the testing flag rolled the work
	                    	// back.
	                    	actionResults.add(" " + ResponseUtils.filter(efvf.getEmployeeName()) + " has been registered in the faculty portal");
		                	if (blnSendEmail && blnEmailSent)
		                		actionResults.add("An email has been sent with their user id and password");
		                	actionResults.add("User Id: " + ResponseUtils.filter(userName) + "");	                		
		                	actionResults.add("They can update their password on their next log in, using the My Profile screen.");
		                	if (blnSendEmail && blnEmailSent)
		                		actionResults.add("The email was sent to " + ResponseUtils.filter(efvf.getCampusEmail()) + ", if this is not correct please update the email address.");
		                	// Only the email address is escaped; the surrounding markup is part of
		                	// the message itself.
		                	if (blnSendEmail && !blnEmailSent){
		                		actionResults.add("<i><font color='red'>The system attempted to send an email to " + ResponseUtils.filter(efvf.getCampusEmail()) + ", but an error occurred, so no email was sent.  Please contact OAR or SIS with this entire error message text and have them check the system logs.</font></i>");
		                	}
		                	// Clearing the search results means the facultyverify page shows no
		                	// stale names after a registration that reaches this branch.
		                	session.setAttribute("active.facultyNames", null);
		                    session.setAttribute("active.employeeNames", null);
		
		                    log.debug("forwarding to success");
                        }

                	}	            	
                	catch (Exception e){
                    	// Any exception from the steps above lands here; the message carries the
                    	// exception text and the transaction is rolled back.
                    	actionResults.add(" " + ResponseUtils.filter(efvf.getEmployeeName()) + " has NOT been registered in the faculty portal.  There was an error during registration.  The error was: " + ResponseUtils.filter(e.getMessage()));
                        if (con != null){
                            try {
                                con.rollback();
                            }catch(Exception e2){
                                e2.printStackTrace();
                            }
                        }
                	}finally{
                		ConnectionFactory.closeConnection(con);
                    }
                
                	// These fields are reset after every registration attempt that gets this far,
                	// whether it committed, was rolled back or failed with an exception.
                	efvf.setCampusEmail(null);
                	efvf.setEmployeeCombo(null);
                	efvf.setFacultyCombo(null);
                	efvf.setActionType(null);
                	//Clear the value entered in the search box.
                	efvf.setEmployeeName(null);
                	//Clear the user name so it's not a persistent value from another record.
                	efvf.setUserName(null);
                	
                	// Committed, rolled-back and failed registrations all forward to success; the
                	// outcome is carried only by the messages.
                	return mapping.findForward("success");
                }
                
            }//end if actionType is not null
            
        	return mapping.findForward("facultyverify");
        	
    	} catch(Exception e){
			log.error(e);
			e.printStackTrace();
            log.debug("forwarding to success");
			return mapping.findForward("failure");	
    	}
    	
      
    }//end execute
    
    
 
    /**
     * Counts ucsfreg.user rows that share the userid, icode or employee number with the candidate;
     * a null icode or employee number drops that condition. Placeholders are numbered in the order
     * they are appended, so with only empno present the SQL reads 'userid = ? OR empno = ?' and
     * empno binds to index 2. Returns the count, or 0 when nothing matches.
     */
    public int checkSISForMatchingRecords(String userid, String icode, String empno, Connection con) throws SQLException {
        
        StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM ucsfreg.user WHERE userid = ?");
        if (icode != null)
            sql.append(" OR icode = ? ");
        if (empno != null) 
            sql.append(" OR empno = ? ");
        
        PreparedStatement preparedStatement = con.prepareStatement(sql.toString());
        preparedStatement.setString(1, userid);
        
        if (icode != null && empno != null){
            preparedStatement.setString(2, icode);
            preparedStatement.setString(3, empno);
        }
        else {
            if (icode != null)
                preparedStatement.setString(2, icode);
            if (empno != null)
                preparedStatement.setString(2, empno);      
        }
        
        ResultSet rs = preparedStatement.executeQuery();
        if (rs.next()){
            int count = rs.getInt(1);
            if (count >= 1)
                return count;
        }
        return 0;
        
    }

    
    /**
     * Writes one audit row with a fixed event type and comment. Its time comes from the database's
     * current timestamp, not from the JVM clock.
     */
    public void insertFacultyEvent(String employeeId, String loggedInUser, Connection con) throws SQLException {
        
        log.debug("inserting event.tfaculty record");
        String sqlFacultyEvent = "insert into event.tfaculty (empno, eventtype,	eventtimestamp,	updatedby,comment) values (?,?,current timestamp,?,?)";
        PreparedStatement preparedStatement = con.prepareStatement(sqlFacultyEvent);
        preparedStatement.setString(1, employeeId);
        preparedStatement.setString(2, "VI");
        preparedStatement.setString(3, loggedInUser);
        preparedStatement.setString(4, "verified through the faculty verification screens");
        preparedStatement.executeUpdate();  
        log.debug("inserted event.tfaculty record");
    }
    
    /**
     * Marks every catalog.faculty row for the icode as verified and stores the email there; zero
     * matching rows is not treated as an error.
     */
    public void updateCatalog(String email, String iCode, Connection con) throws SQLException {
        
        log.debug("updating catalog record");
        String sqlUpdateFacultyTables = "update catalog.faculty set verifyStat = ?, emailAddress = ? where icode = ? ";
        PreparedStatement prepStatement = con.prepareStatement(sqlUpdateFacultyTables);
        prepStatement.setString(1, "Y");
        prepStatement.setString(2, email);
        prepStatement.setString(3, iCode);
        prepStatement.executeUpdate();	//where icode = iCode
        log.debug("updated catalog record");
        
    }
    
    /**
     * Links the employee number to the instructor code. This insert runs before the user row is
     * written, so the mismatch rollback in execute has to undo it.
     */
    public void insertIntoFacultyEmployee(String employeeId, String iCode, Connection con) throws SQLException {
    
        log.debug("inserting reginfo.tfacultyemployee record");
        PreparedStatement ps = con.prepareStatement("insert into reginfo.tfacultyemployee (empno,icode) values(?,?)");
        ps.setString(1, employeeId);
        ps.setString(2, iCode);
        ps.executeUpdate();
        log.debug("inserted reginfo.tfacultyemployee record");

    }
    
    /**
     * Sets the icode only on a row that matches both the employee number and the userid. The
     * returned count tells execute whether the match found by checkSISForMatchingRecords was a
     * full one.
     */
    public int updateUser(String icode, String employeeId, String userId, Connection con) throws SQLException {

        log.debug("updating user record");
        String sql = "UPDATE ucsfreg.user SET icode = ? WHERE empno = ? AND userid = ?";
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setString(1, icode);
        pstmt.setString(2, employeeId);
        pstmt.setString(3, userId);
        int recordsAffected = pstmt.executeUpdate();
        log.debug("updated user record");
        return recordsAffected;     
    }
	
	/**
	 * Inserts a new SIS user row with a fixed usernum of -1, the generated password and the
	 * derived SSN value.
	 */
	public void insertIntoUser(String iCode, String employeeId, String userName, String pw, String ssnSubstitute, Connection con) throws SQLException {
	    
        log.debug("inserting user record");
        String sql = "INSERT INTO ucsfreg.user (usernum, icode, empno, userid, pwd, SSN) VALUES (?, ?, ?, ?, ?, ?)";
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setInt(1, -1);
        pstmt.setString(2, iCode);
        pstmt.setString(3, employeeId);
        pstmt.setString(4, userName);
        pstmt.setString(5, pw);
        pstmt.setString(6, ssnSubstitute);
        pstmt.executeUpdate();
        log.debug("inserted user record");

	}	

    /**
     * Reads only the first portal.vusers row for the employee ID into a map keyed by the KEY_
     * constants; an empty map means no row was found.
     */
    public static Map getUserLoginInfoByEmployeeId(String employeeId, Connection con) throws SQLException {

        log.debug("loading user login information");

        String sql = "SELECT userid, password, employeeId, lastname, firstname, emailAddress, iCode FROM portal.vusers WHERE employeeId = ?";
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setString(1, employeeId);

        ResultSet rs = pstmt.executeQuery();

        Map map = new HashMap();
        if (rs.next()){
            map.put(FacultyVerificationAction.KEY_USERID, rs.getString(1));
            map.put(FacultyVerificationAction.KEY_PASSWORD, rs.getString(2));
            map.put(FacultyVerificationAction.KEY_EMPLOYEEID, rs.getString(3));
            map.put(FacultyVerificationAction.KEY_LASTNAME, rs.getString(4));
            map.put(FacultyVerificationAction.KEY_FIRSTNAME, rs.getString(5));
            map.put(FacultyVerificationAction.KEY_EMAIL, rs.getString(6));
            map.put(FacultyVerificationAction.KEY_ICODE, rs.getString(7));
        }
            
        return map;
    }
	
    /**
     * Same lookup keyed by icode alone; sendReminderEmail treats an empty map as not found.
     */
    public static Map getUserLoginInfo(String iCode, Connection con) throws SQLException {
        
        log.debug("loading user login information");
        
        String sql = "SELECT userid, password, employeeId, lastname, firstname, emailAddress, iCode FROM portal.vusers WHERE icode = ?";
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setString(1, iCode);
        
        ResultSet rs = pstmt.executeQuery();
        
        Map map = new HashMap();
        if (rs.next()){
            map.put(FacultyVerificationAction.KEY_USERID, rs.getString(1));
            map.put(FacultyVerificationAction.KEY_PASSWORD, rs.getString(2));
            map.put(FacultyVerificationAction.KEY_EMPLOYEEID, rs.getString(3));
            map.put(FacultyVerificationAction.KEY_LASTNAME, rs.getString(4));
            map.put(FacultyVerificationAction.KEY_FIRSTNAME, rs.getString(5));
            map.put(FacultyVerificationAction.KEY_EMAIL, rs.getString(6));
            map.put(FacultyVerificationAction.KEY_ICODE, rs.getString(7));
        }
            
        return map;
    }
     
    /**
     * Requires both the icode and the employee ID to match, which ties the login details read
     * during registration to the pair just registered.
     */
    public Map getUserLoginInfo(String iCode, String employeeId, Connection con) throws SQLException {
        
        log.debug("loading user login information");
        
        String sql = "SELECT userid, password, employeeId, lastname, firstname, emailAddress, iCode FROM portal.vusers WHERE icode = ? and employeeId = ?";
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setString(1, iCode);
        pstmt.setString(2, employeeId);
        
        ResultSet rs = pstmt.executeQuery();
        
        Map map = new HashMap();
        if (rs.next()){
            map.put(FacultyVerificationAction.KEY_USERID, rs.getString(1));
            map.put(FacultyVerificationAction.KEY_PASSWORD, rs.getString(2));
            map.put(FacultyVerificationAction.KEY_EMPLOYEEID, rs.getString(3));
            map.put(FacultyVerificationAction.KEY_LASTNAME, rs.getString(4));
            map.put(FacultyVerificationAction.KEY_FIRSTNAME, rs.getString(5));
            map.put(FacultyVerificationAction.KEY_EMAIL, rs.getString(6));
            map.put(FacultyVerificationAction.KEY_ICODE, rs.getString(7));
        }
            
        return map;
    }
    
    /**
     * Returns true only if a row was found for the icode and the mail send succeeded; SQL errors
     * are printed and give false.
     */
    public boolean sendReminderEmail(String iCode, Connection con){
        log.debug("sending reminder faculty email message");
        
        try{
            Map userLoginInfo = getUserLoginInfo(iCode, con);
            // The testing flag is passed on, so the reminder follows the same recipient redirect
            // as the instance mailer.
            if (userLoginInfo.size() > 0)
                return sendEmailMessage((String) userLoginInfo.get(KEY_FIRSTNAME), (String) userLoginInfo.get(KEY_LASTNAME),
                        (String) userLoginInfo.get(KEY_USERID), (String) userLoginInfo.get(KEY_PASSWORD), (String) userLoginInfo.get(KEY_EMAIL),
                        blnTesting);
        }
        catch(SQLException sqle){
            sqle.printStackTrace();
        }
        return false;
        

    }
    
    /**
     * Static entry point with the same arguments and result as the static sendEmailMessage it
     * calls.
     */
    public static boolean resendRegistrationEmail(String firstName, String lastName, String userName, String password, String email, boolean blnTesting) {
        return sendEmailMessage(firstName, lastName, userName, password, email, blnTesting);
    }

    /**
     * Builds a plain-text message that addresses the faculty member by first and last name,
     * includes the user id and password, and sends it by SMTP. Any exception, including a
     * malformed address, is printed and gives false; nothing is thrown.
     */
    public static boolean sendEmailMessage(String firstName, String lastName, String userName, String password, String email, boolean blnTesting) {
        log.debug("sending email message");
        
        // The SMTP host comes from the mail.host system property or the campus default. JavaMail's
        // Session.getDefaultInstance keeps the first default session made in the JVM, so later
        // changes to mail.host do not reach that session.
        try{
            
            //Use SMTP to send out email...

            //Get system properties
            Properties props = new Properties(); 
            //Setup mail server: the system property mail.host, else the campus server
            props.put("mail.smtp.host", System.getProperty("mail.host", "mail.campus.example")); 
            //Get session
            Session mailsession = Session.getDefaultInstance(props, null);
            //Define message
            MimeMessage message = new MimeMessage(mailsession);          
            //Body
            String messageText = new StringBuffer()
            .append("Dr. ")
            .append(firstName)
            .append(" ")
            .append(lastName)
            .append(",")
            .append("\n\nYou have been registered in the OAR Faculty Portal. ")
            .append("\n\nPlease understand that this email account will be used to communicate important and confidential "
                    + "information such as a post audit grade submission notifications and password update notifications. ")
            .append("\n")
            .append("\n\nPlease keep your username and password confidential - do not give or show this information to anyone. "
                    + "Also, your username and password are case sensitive. Be sure to enter your username and password exactly as provided.")
            .append("\n\nBelow are your username and password:")
            .append("\n\n  User Name: ")
            .append(userName)
            .append(" ")
            .append("\n  Password: ")
            .append(password)
            .append(" ")
            .append("\n\nOn your next log into the system, please update your password using the My Profile screen.")
            .append("\n\ngo to http://www.campus.example/admission/faculty.html and choose Faculty Portal & On-line Grade Reporting from the menu list.")
            .append("\n\nThank you for using the Faculty Portal.")
            .append("\n\nStudent Academic Affairs and the Office of Admission and Registrar.")
            .toString();
            
            message.setText(messageText);
            
            //Subject
            message.setSubject("Student Information Systems, Faculty Portal");
     
            //From
            Address addressFrom = new InternetAddress("webmaster@mail.campus.example");
     
            //To
            Address addressTo = null;
            // With the testing flag set, the real address is never used and the message goes only
            // to the override mailbox.
            if (!blnTesting) {
                addressTo = new InternetAddress(email);}
            else {
                addressTo = new InternetAddress(KEY_OVERRIDE_ADDRESS);
            }
            
            //Build message
            message.setFrom(addressFrom);
            message.addRecipient(Message.RecipientType.TO, addressTo);
     
            //Finally, send the message
            Transport.send(message);
            
            log.debug("sent email message");
            return true;

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
                    
    }
    
    
    /**
     * Instance variant used during registration: it greets by the name on the form, sends to the
     * form's campus email and uses the instance testing flag. It catches every exception and
     * returns false, so despite its throws clause callers see failures only through the return
     * value.
     */
    public boolean sendEmailMessage(EditFacultyVerificationForm efvf, String userName, String password) throws Exception {
        log.debug("sending email message");
        try{
            //Use SMTP to send out email...

            //Get system properties
            Properties props = new Properties(); 
            //Setup mail server: the system property mail.host, else the campus server
            props.put("mail.smtp.host", System.getProperty("mail.host", "mail.campus.example")); 
            //Get session
            Session mailsession = Session.getDefaultInstance(props, null);
            //Define message
            MimeMessage message = new MimeMessage(mailsession);          
            //Body
            String messageText = new StringBuffer()
            .append("Dr. ")
            .append(efvf.getEmployeeName())
            .append(",")
            .append("\n\nYou have been registered in the OAR Faculty Portal. ")
            .append("\n\nPlease understand that this email account will be used to communicate important and confidential "
                    + "information such as a post audit grade submission notifications and password update notifications. ")
            .append("\n")
            .append("\n\nPlease keep your username and password confidential - do not give or show this information to anyone. "
                    + "Also, your username and password are case sensitive. Be sure to enter your username and password exactly as provided.")
            .append("\n\nBelow are your username and password:")
            .append("\n\n  User Name: ")
            .append(userName)
            .append(" ")
            .append("\n  Password: ")
            .append(password)
            .append(" ")
            .append("\n\nOn your next log into the system, please update your password using the My Profile screen.")
            .append("\n\ngo to http://www.campus.example/admission/faculty.html and choose Faculty Portal & On-line Grade Reporting from the menu list.")
            .append("\n\nThank you for using the Faculty Portal.")
            .append("\n\nStudent Academic Affairs and the Office of Admission and Registrar.")
            .toString();
            
            message.setText(messageText);
            
            //Subject
            message.setSubject("Student Information Systems, Faculty Portal");
     
            //From
            Address addressFrom = new InternetAddress("webmaster@mail.campus.example");
     
            //To
            Address addressTo = null;
            if (!blnTesting) {
                addressTo = new InternetAddress(efvf.getCampusEmail());}
            else {
                addressTo = new InternetAddress(KEY_OVERRIDE_ADDRESS);
            }
            
            //Build message
            message.setFrom(addressFrom);
            message.addRecipient(Message.RecipientType.TO, addressTo);
     
            //Finally, send the message
            Transport.send(message);
            
            log.debug("sent email message");
            return true;

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
                    
    }
    
    /**
     * Returns the given user name if it is set. Otherwise it looks in Remedy request records for
     * the employee and takes the first user id from a GLN-sourced record that no SIS-sourced
     * record also carries; failing that, it generates one from the faculty member's names. Any
     * exception is printed and the value found so far, possibly null, is returned.
     */
    public String resolveUserName(String userName, String employeeID, String iCode, String employeeName, Connection con, ArrayList messages) throws Exception {
        
        log.debug("resolving user name");
        if (userName != null)
            return userName;
        
        Connection oracleConnection = null;
        try {
            log.debug("retrieving connection");
            // This second connection, to the Remedy database, is also handed to IDSystemConnector,
            // so it stays open until generation finishes; finally closes it on every path.
            oracleConnection = ConnectionFactory.retrieveConnection("jdbc/REMEDYDB");
            List remedyRecords = RemedyUtils.getRecordsByUcId(employeeID, oracleConnection);
            
            // For records [GLN 'jdoe', SIS 'jdoe', GLN 'jsmith'], 'jdoe' is skipped because an SIS
            // record carries it, and 'jsmith' is chosen.
            for (int i=0; i<remedyRecords.size(); i++){
                
                RemedyRecord remedyRecord = (RemedyRecord) remedyRecords.get(i);
                //check to see if this remedy record is a GLAdmin request
                if (remedyRecord.getSourceSystem().equals("GLN")
                        && noSisRecord(remedyRecords, remedyRecord.getUserId())){
                    userName = remedyRecord.getUserId();
                    break;
                }
            }

            if (userName == null){
                //use utility to generate one
                String firstName = "";
                String lastName = "";

                // The faculty lookup by icode runs whenever generation is needed. Its names are
                // used only when no employee name was given and exactly one entry matched.
                List facultyEntries = FacultyVerificationFactory.getFacultyByIcode(iCode);
                if (employeeName != null){
                    employeeName = employeeName.trim();
                    int idxComma = employeeName.indexOf(",");
                    int idxSpace = employeeName.indexOf(" ");

                    // 'Smith, John' gives last name 'Smith' and first name 'John'. A single word
                    // such as 'Smith' becomes the last name with an empty first name. A comma
                    // takes precedence over spaces, so 'Smith, John A' gives the first name 'John
                    // A'.
                    if (idxComma > -1 && employeeName.length() > idxComma){
                        lastName = employeeName.substring(0, idxComma).trim();
                        firstName = employeeName.substring(idxComma + 1).trim();
                    }
                    else if (idxSpace > -1 && employeeName.length() > idxComma){
                        // Without a comma the name splits at the first space, so 'John A Smith'
                        // gives first name 'John' and last name 'A Smith'.
                        firstName = employeeName.substring(0, idxSpace).trim();
                        lastName = employeeName.substring(idxSpace + 1).trim();
                    }
                    else if (idxSpace == -1 && idxComma == -1) lastName = employeeName;
                    
                }
                else if (facultyEntries.size() == 1){
                    //we can strip out the first and last name
                    FacultyVerify facultyEntry = (FacultyVerify) facultyEntries.get(0);
                    firstName = facultyEntry.getFirstName();
                    lastName = facultyEntry.getLastName();
                }
                
                // Both names start as empty strings, so this branch is skipped only when the
                // single faculty entry returns a null name; the other branch then reports how many
                // entries the icode matched.
                if (firstName != null && lastName != null){
                    IDSystemConnector idSystemConnector = new IDSystemConnector(oracleConnection);
                    // Generation gets both the main transaction connection and the connector built
                    // on the Remedy connection.
                    userName = IDPWGenerator.generateID(firstName, lastName, con, idSystemConnector);
                    messages.add(new StringBuffer()
                            .append("The user id ")
                            .append(ResponseUtils.filter(userName))
                            .append(" was generated for this faculty member.")
                            .toString());
                }
                else {
                    messages.add(new StringBuffer()
                            .append(facultyEntries.size())
                            .append(" faculty entries were found with the instructor code [")
                            .append(ResponseUtils.filter(iCode))
                            .append("].  The system can only look up the instructor's first and last name using this code, and these items are necessary to generate a new user id.")
                            .toString());
                }
            }

            log.debug(new StringBuffer()
                    .append("resolved user name: ")
                    .append(userName)
                    .toString());
            return userName;

        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            ConnectionFactory.closeConnection(oracleConnection);
        }
        return userName;
        
    }
    
    /**
     * Look through Remedy request records to assert the presence of a SIS-origin userid.
     * @param records List of RemedyRecord objects.
     * @param userId the user id to look for.
     * @return true if no SIS-originated record carries the given user id.
     */
    public boolean noSisRecord(List records, String userId){
        
        log.debug("checking for SIS-originated record in Remedy");
        boolean blnNoSisRecord = true;
        
        // Every record is scanned with no early exit, so any matching SIS-sourced record makes the
        // result false; an empty list gives true.
        for (int i=0; i<records.size(); i++){
            
            RemedyRecord remedyRecord = (RemedyRecord) records.get(i);
            if (remedyRecord.getUserId() != null
                    && "SIS".equals(remedyRecord.getSourceSystem()) 
                    && userId.equals(remedyRecord.getUserId()))
                blnNoSisRecord = false;
        }
        log.debug(new StringBuffer()
                .append("no SIS-originated record? ")
                .append(blnNoSisRecord)
                .toString());
        return blnNoSisRecord;
    }
    
}

package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.sis.admit.IDSystemConnector;
import edu.renvedex.sis.admit.JCrypt;
import edu.renvedex.sis.admit.StudentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that decides which account requests to issue for one applicant and then issues
 * them. It reads request attributes set earlier in the chain: messages, application,
 * db2-connection, id-system-connector, newstudent, user-id, password or newPassword, new-user-id
 * and ucid. It forwards to "next" on success and to "cancel" otherwise, adding a line to messages
 * for each outcome.
 */
public class AdmissionInsertOracleUser extends Action {

	protected static Logger log =
		Logger.getLogger(AdmissionInsertOracleUser.class.getName());

	/**
	 * ERROR lies outside 0..3, so it cannot collide with the REQUIRES_ codes.
	 */
	public static final int ERROR = -9999;
	public static final int REQUIRES_PARTIAL_INSERT = 0;
	public static final int REQUIRES_UPDATE = 1;
	public static final int REQUIRES_INSERT = 2;
	public static final int REQUIRES_NOTHING = 3;

	/**
	 * These codes are the keys of the accounts-to-update map. They are also the values looked for
	 * in the set returned by findExistingRemedyAccountTypes.
	 */
	public static final String GALEN = "GLN";
	public static final String VPN = "VPN";
	public static final String AD = "AD";
	public static final String SIS = "SIS";
	public static final String ALL = "ALL";

	public ActionForward execute(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {

		//get objects we will need in the whole action
		ArrayList messages = (ArrayList) request.getAttribute("messages");
		ApplicantTerm application = (ApplicantTerm) request.getAttribute("application");
		Connection con = (Connection) request.getAttribute("db2-connection");

		ArrayList applicants = null;
		ApplicantFactory applicantFactory = (ApplicantFactory) FactoryManager.getFactory(
			"edu.renvedex.saa.factory.ApplicantFactory");
		// The factory is shared, and its connection is set on that shared instance. Setting the
		// connection, querying and clearing it must all happen under one lock, or another request
		// could query through this request's connection. Clearing it stops the factory from
		// keeping this request's connection.
		synchronized (applicantFactory) {
			applicantFactory.setConnection(con);
			applicants = applicantFactory.getByStudent(application.getIdnum());
			applicantFactory.setConnection(null);
		}

		//start the Action functionality.

		//before assigning accounts, we have to determine if the student has accounts in other systems
		if (applicants != null && applicants.size() == 1) {
			int transactionRequired = determineOracleTransactionRequired(request);
			if (transactionRequired == REQUIRES_UPDATE) {
				return doOracleUpdate(actionMapping, request);
			} else if (transactionRequired == REQUIRES_PARTIAL_INSERT) {
				return doOracleInsert(actionMapping, request, (HashMap) request.getAttribute("accounts-to-update"));
			} else if (transactionRequired == REQUIRES_INSERT) {
				return doOracleInsert(actionMapping, request);
			} else if (transactionRequired == REQUIRES_NOTHING) {
				return actionMapping.findForward("next");
			} else if (transactionRequired == ERROR) {
				return actionMapping.findForward("cancel");
			}
		}

		// Only null or more than one applicant gets a message here. An empty list, or any code not
		// matched above, reaches cancel silently.
		if (applicants == null) {
			messages.add(
				"["
					+ application.getIdnum()
					+ "] There was a problem retrieving this applicant's information.  No applicants were associated with the social security number '"
					+ application.getIdnum()
					+ "'.");
		} else if (applicants.size() > 1) {
			messages.add(
				"["
					+ application.getIdnum()
					+ "] There was a problem retrieving this applicant's information.  More than one applicant was associated with the social security number '"
					+ application.getIdnum()
					+ "'.");
		}

		return actionMapping.findForward("cancel");
	}

	/* 
	 * returns an integer that indicates what kind of Oracle transaction to perform:
	 * REQUIRES_PARTIAL_INSERT - a full new user cannot be created, but one or more other account types need to be created.
	 * REQUIRES_UPDATE - associated with an old-style ID being updated to a new-style ID.
	 * REQUIRES_INSERT - no user exists, all accounts need to be created.
	 * REQUIRES_NOTHING - user exists and all accounts associated with that user exist.
	 * ERROR - the registration attempt has to be aborted.
	 */
	public int determineOracleTransactionRequired(HttpServletRequest request) {

		ArrayList messages = (ArrayList) request.getAttribute("messages");
		IDSystemConnector idsc = (IDSystemConnector) request.getAttribute("id-system-connector");
		ApplicantTerm application = (ApplicantTerm) request.getAttribute("application");
		Connection con = (Connection) request.getAttribute("db2-connection");

		ArrayList students = null;
		StudentFactory studentFactory = (StudentFactory) FactoryManager.getFactory(
			"edu.renvedex.saa.factory.StudentFactory");

		//check to see if this has been specified by a previous action.
		Boolean blnNewStudent = (Boolean) request.getAttribute("newstudent");

		//if this is a new student, just return a REQUIRES_INSERT.
		if (blnNewStudent.booleanValue()) {
			messages.add(
				"["
					+ application.getIdnum()
					+ "] there are no existing student records for this applicant.  Accounts in campus-wide systems will be created.");
			return REQUIRES_INSERT;
		}

		synchronized (studentFactory) {

			studentFactory.setConnection(con);

			//if ssn returns a student, great.
			students = (ArrayList) studentFactory.getBySsn(application.getSsn());

			studentFactory.setConnection(null);

		}

		if (students != null && students.size() == 1) {
			//we get the student's user id, and then check the other school systems to see if those accounts exist.  
			Student student = (Student) students.get(0);

			//userids in the old format are unsupported and require manual intervention.  if these
			//are encountered, the user registration attempt is aborted.
			if (isOldStyleID(student.getUserID())) {
				messages.add(
					"["
						+ application.getIdnum()
						+ "] there are existing student records for this applicant that use an old-style userid.  Please contact OAR with this information. ");
				return ERROR;
			}

			//look up the account types that already exist for this userid.
			HashMap accountsToUpdate = new HashMap();
			// The map goes on the request before it is filled, so entries added below are visible
			// through the attribute. It stays on the request even when this method later returns
			// ERROR.
			request.setAttribute("accounts-to-update", accountsToUpdate);
			HashSet accounts = new HashSet();
			try {
				accounts = idsc.findExistingRemedyAccountTypes(student.getUserID());
			} catch (SQLException e) {
				e.printStackTrace();
				messages.add(
					"["
						+ application.getIdnum()
						+ "] there was a database error: "
						+ e.getMessage());
				return ERROR;
			}

			Iterator accountItr = accounts.iterator();
			while (accountItr.hasNext()) {
				String acct = (String) accountItr.next();
			}

			if (!accounts.contains(SIS)) { //if a sis account doesn't exist, it needs to be inserted.
				// The letter is passed through unchanged as the action code to doNewTX in
				// doOracleInsert.
				accountsToUpdate.put(SIS, "A");
			}
			if (!accounts.contains(VPN)) { //if a vpn account doesn't exist, it needs to be inserted.
				accountsToUpdate.put(VPN, "N");
			}
			if (!accounts.contains(GALEN)) { //if a galen account doesn't exist, it needs to be inserted.
				accountsToUpdate.put(GALEN, "N");
			} else if (accounts.contains(GALEN)) { //if a galen account exists, it needs to be modified.
				accountsToUpdate.put(GALEN, "M");
			}

			// Either the call's result replaces this value, or the catch block returns, so ERROR
			// is never compared below.
			int adStatus = ERROR;
			try {
				adStatus = idsc.checkForExistingADAccount(student.getUserID(), student.getUcId());
			} catch (SQLException e) {
				e.printStackTrace();
				messages.add(
					"["
						+ application.getIdnum()
						+ "] there was a database error: "
						+ e.getMessage());
				return ERROR;
			}

			if (adStatus == IDSystemConnector.AD_ACCOUNT_DOES_NOT_EXIST) { //no ad account exists
				// A null action code makes doOracleInsert call doNewTX without an action code. The
				// key itself still counts toward a partial insert.
				accountsToUpdate.put(AD, null);
				//no action here other than record the need for an AD account to be created
			} else if (adStatus == IDSystemConnector.AD_ACCOUNT_EXISTS_WITHOUT_EMAIL) {
				//an AD account exists but it is unknown whether an email account exists.
				//this is left to OAR to resolve.
				messages.add(
					"["
						+ application.getIdnum()
						+ "] there are existing student records for this applicant that use a new-style userid. "
						+ "An AD account exists but the system is unsure whether an email account exists for this person. "
						+ "OAR will resolve any remaining issues.");
			} else if (adStatus == IDSystemConnector.AD_ACCOUNT_EXISTS_WITH_DIFFERENT_UCID) {
				//an AD account exists but it is associated with a DIFFERENT UCID.
				//this account requires manual intervention, so the registration attempt is aborted.
				messages.add(
					"["
						+ application.getIdnum()
						+ "] there are existing student records for this applicant that use a new-style userid. "
						+ "An AD account exists but is associated with a DIFFERENT UCID.  "
						+ "Please check existing GALEN accounts for the student with userid, "
						+ student.getUserID()
						+ ", to see if there are existing WebCT accounts with coursework.  "
						+ "If yes, please research to find out if these accounts and records are disposable, and SIS can then create a new userid to associate to this readmitted student. "
						+ "Otherwise, a more complicated action is needed to reconcile this special account.");
				return ERROR;
			} else {
				//AD account exists.  nothing more needs to be done with AD.
			}

			// A non-empty map means at least one account request is still needed. A missing or
			// empty "ucid" is filled from the student record, so the insert has a ucid to send.
			if (accountsToUpdate.size() > 0) {
				//fall back to the student's ucid if none has been set yet.
				if (request.getAttribute("ucid") == null
					|| request.getAttribute("ucid").equals("")) {
					request.setAttribute("ucid", student.getUcId());
				}
				return REQUIRES_PARTIAL_INSERT;
			}

			else {
				return REQUIRES_NOTHING;
			}

		} else if (students != null && students.size() == 0) {
			messages.add(
				"["
					+ application.getIdnum()
					+ "] there are no existing student records for this applicant.  Accounts in campus-wide systems will be created.");
			return REQUIRES_INSERT;
		}
		messages.add(
			"["
				+ application.getIdnum()
				+ "] the student records for this social security number could not be retrieved, or more than one was found.  This is a data integrity issue that should be reported to SIS staff.");
		return ERROR;
	}

	/**
	 * A null map selects the full insert: doAddTX, then doNewTX for ALL.
	 */
	public ActionForward doOracleInsert(ActionMapping actionMapping, HttpServletRequest request) {
		return doOracleInsert(actionMapping, request, null);
	}

	public ActionForward doOracleInsert(
		ActionMapping actionMapping,
		HttpServletRequest request,
		HashMap accountsToUpdate) {

		Connection con = (Connection) request.getAttribute("db2-connection");

		String userid = (String) request.getAttribute("user-id");

		//use the newPassword value when no password attribute has been set.
		String password = null;
		if (request.getAttribute("password") != null) {
			password = (String) request.getAttribute("password");
		} else {
			password = (String) request.getAttribute("newPassword");
		}

		// One of "password" or "newPassword" must be set, or trim() throws. The hash is taken from
		// the trimmed value, but the record below receives the value as read.
		String passwordHash = JCrypt.crypt(password.trim());

		log.info(
			"userid="
				+ userid);
		
		ArrayList messages = (ArrayList) request.getAttribute("messages");
		ApplicantTerm application = (ApplicantTerm) request.getAttribute("application");

		ArrayList applicants = null;
		ApplicantFactory applicantFactory = (ApplicantFactory) FactoryManager.getFactory(
			"edu.renvedex.saa.factory.ApplicantFactory");
		synchronized (applicantFactory) {
			applicantFactory.setConnection(con);
			applicants = applicantFactory.getByStudent(application.getIdnum());
			applicantFactory.setConnection(null);
		}

		//start the Action functionality.
		if (applicants != null && applicants.size() == 1) {

			try {

				IDSystemConnector idsc =
					(IDSystemConnector) request.getAttribute("id-system-connector");

				String ucid = (String) request.getAttribute("ucid");

				Applicant applicant = (Applicant) applicants.get(0);

				StudentRecord record =
					new StudentRecord(
						userid.toLowerCase(),
						password,
						passwordHash,
						(applicant.getPreferredName() != null
							&& !applicant.getPreferredName().equals(""))
							? applicant.getPreferredName()
							: applicant.getFirstName(),
						applicant.getMiddleName(),
						applicant.getLastName(),
						null,
						applicant.getEmailAddress(),
						ucid);

				if (accountsToUpdate == null) {
					idsc.doAddTX(record);
					idsc.doNewTX(record, ALL);
					messages.add("[" + applicant.getIdnum() + "] account requests for Galen, AD and VPN were created.");
				}

				else {

					// HashMap iteration order is unspecified, so the per-account requests and
					// their messages come out in no fixed order. An empty map issues nothing and
					// still forwards to "next".
					Iterator keys = accountsToUpdate.keySet().iterator();
					while (keys.hasNext()) {
						String accountType = (String) keys.next();
						String actionType = (String) accountsToUpdate.get(accountType);
						if (actionType == null) {
							idsc.doNewTX(record, accountType);
						} else {
							idsc.doNewTX(record, accountType, actionType);
						}
						messages.add(
							"["
								+ applicant.getIdnum()
								+ "] account request for "
								+ accountType
								+ " was created"
								+ ((actionType == null)
									? "."
									: (" with a " + actionType + " action code.")));
					}
				}

				return actionMapping.findForward("next");

			}

			catch (SQLException sqle) {
				messages.add(
					"There was an error creating the user in the other campus systems.  The error was: "
						+ sqle.getMessage());
				return actionMapping.findForward("cancel");
			}

		}

		if (applicants == null) {
			messages.add(
				"["
					+ application.getIdnum()
					+ "] There was a problem retrieving this applicant's information.  No applicants were associated with the social security number '"
					+ application.getIdnum()
					+ "'.");
		} else if (applicants.size() > 1) {
			messages.add(
				"["
					+ application.getIdnum()
					+ "] There was a problem retrieving this applicant's information.  More than one applicant was associated with the social security number '"
					+ application.getIdnum()
					+ "'.");
		}

		return actionMapping.findForward("cancel");
	}

	public ActionForward doOracleUpdate(ActionMapping actionMapping, HttpServletRequest request) {

		IDSystemConnector idsc =
			(IDSystemConnector) request.getAttribute("id-system-connector");

		ArrayList messages = (ArrayList) request.getAttribute("messages");
		ApplicantTerm application = (ApplicantTerm) request.getAttribute("application");
		Connection con = (Connection) request.getAttribute("db2-connection");

		ArrayList students = null;
		StudentFactory studentFactory = (StudentFactory) FactoryManager.getFactory(
			"edu.renvedex.saa.factory.StudentFactory");

		String userid = (String) request.getAttribute("user-id");
		String newlyGeneratedUserid = (String) request.getAttribute("new-user-id");
		String password = (String) request.getAttribute("password");

		synchronized (studentFactory) {
			studentFactory.setConnection(con);
			students = (ArrayList) studentFactory.getBySsn(application.getSsn());
			studentFactory.setConnection(null);
		}

		if (students != null && students.size() == 1) {
			//start the Action functionality.

			Student student = (Student) students.get(0);

			String ucid = (String) request.getAttribute("ucid");

			//replace the old account with the newly generated one, then update the user row
			//in the db2 tables.
			log.info(
				"userId="
					+ userid
					+ "|newlyGeneratedUserid="
					+ newlyGeneratedUserid
					+ "|ucid="
					+ ucid);
			StudentRecord srDel =
				new StudentRecord(
					student.getUserID(),
					student.getPassword(),
					JCrypt.crypt(student.getPassword()),
					student.getFirstName(),
					null,
					student.getLastName(),
					null,
					student.getEmailAddress(),
					ucid);

			StudentRecord srAdd =
				new StudentRecord(
					newlyGeneratedUserid,
					password,
					JCrypt.crypt(password),
					student.getFirstName(),
					null,
					student.getLastName(),
					null,
					student.getEmailAddress(),
					ucid);

			try {
				// The new account is added before the old one is deleted and removed. If a later
				// call throws, the earlier calls stay in effect and only a message and the cancel
				// forward follow.
				idsc.doAddTX(srAdd);
				idsc.doNewTX(srAdd, "ALL");
				idsc.doDelTX(srDel);
				idsc.doRemTX(srDel);
				
				// In SQL, the right-hand side of each SET reads the row as it was before the
				// update. So auxid receives the old userid, and userid receives the bound value.
				// For example, old userid "AB1234" ends up in auxid.
				PreparedStatement pstmt = con.prepareStatement("UPDATE ucsfreg.user SET auxid = userid, userid = ?, pwd= ? where ssn = ?");
				// The bound value is the "user-id" attribute, not new-user-id, which the srAdd
				// record uses.
				pstmt.setString(1,userid);
				pstmt.setString(2,password);
				pstmt.setString(3,application.getSsn());
				pstmt.executeUpdate();

				messages.add(
					"["
						+ application.getIdnum()
						+ "] the applicant had an old-style ID that required update.  The old ID '"
						+ student.getUserID()
						+ "' was updated to the new ID '"
						+ userid
						+ "'");

				return actionMapping.findForward("next");
			}

			catch (SQLException sqle) {
				messages.add(
					"["
						+ application.getIdnum()
						+ "] the user ID update could not be completed.  The error was : "
						+ sqle.getMessage());
				return actionMapping.findForward("cancel");
			}

		}

		// This is reached when the lookup returns null, zero records or more than one.
		messages.add(
			"["
				+ application.getIdnum()
				+ "] more than one student record was found for this social security number.  This is a data integrity issue that should be reported to SIS staff.");
		return actionMapping.findForward("cancel");

	}

	/**
	 * Old-style means exactly six characters after trimming: two uppercase letters, then four
	 * digits. "AB1234" matches, while "ab1234", "AB123" and "AB12345" do not.
	 * Character.isUpperCase and isDigit also accept non-ASCII letters and digits. A null id throws
	 * inside the try and yields false.
	 */
	public boolean isOldStyleID(String id) {
		boolean blnOldFormat = false;

		if (id != null) {
			id = id.trim();
		}

		try {
			blnOldFormat =
				(id.length() == 6
					&& Character.isUpperCase(id.charAt(0))
					&& Character.isUpperCase(id.charAt(1))
					&& Character.isDigit(id.charAt(2))
					&& Character.isDigit(id.charAt(3))
					&& Character.isDigit(id.charAt(4))
					&& Character.isDigit(id.charAt(5)));
		} catch (Exception e) {
			//a missing id is not treated as old-style.
			blnOldFormat = false;
		}

		return blnOldFormat;

	}

}

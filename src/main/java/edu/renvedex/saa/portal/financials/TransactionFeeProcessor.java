package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Fee;
import edu.renvedex.saa.Hold;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.Term;
import edu.renvedex.saa.TermFees;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Applies user choices from the fee transaction pages to FINANCIALS.FEE_TRANSACTIONS and posts
 * payments as credits on student terms.
 */
public class TransactionFeeProcessor {


	protected static Logger log = Logger.getLogger(TransactionFeeProcessor.class.getName());
	// used for updating the status of a single transaction.
	protected static String sqlUpdateStatusStmt = "UPDATE FINANCIALS.FEE_TRANSACTIONS SET STATUS = ? WHERE UPLOAD_ID = ? AND SEQ_ID = ?";
	// used for updating all fields of the table.
	protected static String sqlUpdateAllStmt = "UPDATE FINANCIALS.FEE_TRANSACTIONS SET STATUS = ?, QUARTER = ?, SAA_USER_ID = ?, STUDENT_FIRSTNAME = ?, STUDENT_LASTNAME = ?, ERROR = ?, " +
												"NOTES = ?, IDNUM = ?, TYPE = ?, PAYOR_FIRSTNAME = ?, PAYOR_LASTNAME = ? " + 
												"WHERE UPLOAD_ID = ? AND SEQ_ID = ?";
	
	/**
	 * Dispatches on actionType; an unknown or missing action does nothing. "nonregfees" and
	 * "savefees" behave the same.
	 */
	public static void processInput(HttpServletRequest req) {
	
		String action = req.getParameter("actionType");
						
		if(action != null){
			if (action.equals("postfees")){
				postFees(req);
			}else if (action.equals("rejectfees")){
				changeFeeType(req, "Rejected");
			}else if (action.equals("nonregfees")){
				saveFees(req, "Non-Reg Fee Payment"); 
			}else if (action.equals("savefees")){				
				saveFees(req, "Non-Reg Fee Payment"); 			
			}
		}
	}
   
	/**
	 * Only ids listed in transactionIds whose "checkbox<id>" parameter was submitted are saved.
	 * The session list "transactions" must be present, or size() throws before the try block is
	 * entered.
	 */
	protected static void saveFees(HttpServletRequest req, String status){
		String transactionIds = req.getParameter("transactionIds");
		if (transactionIds != null){
			HttpSession session = req.getSession();
			ArrayList transactions = (ArrayList)session.getAttribute("transactions");
			ArrayList transactionsToSave = new ArrayList(10);
			TransactionFee fee = null;
			int size = transactions.size();
			String id = null;
			int intId = 0;
			StringTokenizer st = new StringTokenizer(transactionIds,",");
			Connection con = ConnectionFactory.getConnection();
			try
			{
				while(st.hasMoreTokens())
				{
					id = st.nextToken();
					// A token that is not a number throws NumberFormatException; the catch below
					// logs it and nothing is saved.
					intId = Integer.parseInt(id);
					StringBuffer strBuf = new StringBuffer("checkbox");
					strBuf.append(id);
					String checkBoxId = strBuf.toString();
					boolean selected = false;
					Object[] checked = req.getParameterValues(checkBoxId);
					if (checked != null)
					{
						selected = true;
					}
					if (selected)
					{
						strBuf = new StringBuffer("type");
						strBuf.append(id);
						String typeId = strBuf.toString();
						String typeSelected = req.getParameter(typeId);
						strBuf = new StringBuffer("lastName");
						strBuf.append(id);
						String payorLastNameId = strBuf.toString();
						String payorLastName = req.getParameter(payorLastNameId);
						strBuf = new StringBuffer("firstName");
						strBuf.append(id);
						String payorFirstNameId = strBuf.toString();
						String payorFirstName = req.getParameter(payorFirstNameId);
						
						log.debug("transactionId: " + id + "," + selected);
						// now select the transaction
						for (int i = 0; i < size; i++){
							fee = (TransactionFee)transactions.get(i);
							if (fee.getSeqId() == intId){
//								 value of remove means that the user does not want to change
								if (typeSelected.equals("removeItem")){
									typeSelected = fee.getType();
								}
								log.debug("typeSelected: " + typeSelected);
								fee.setType(typeSelected);
								log.debug("payorFirstName: " + payorFirstName);
								fee.setPayorFirstname(payorFirstName);
								log.debug("payorLastName: " + payorLastName);
								fee.setPayorLastname(payorLastName);
								transactionsToSave.add(fee);
							}
						}
					}
				}
				// save the transactions and update them to the given status
				updateAll(transactionsToSave,status, con);
				
			} catch (Exception e) {
				log.error("Exception: " + e.getMessage());
				e.printStackTrace();
			}finally{
				ConnectionFactory.closeConnection(con);
			}
		}

	}

	/**
	 * Fills in student names and idnum for each fee before writing every field with the given
	 * status. A null or empty list writes nothing.
	 */
	protected static void saveTransactions(ArrayList transactions, Connection con, String status) throws SQLException{
		
		TransactionFee fee = null;
		int idNum = 0;
		int size = 0;
		int i = 0;
		String sqlSelect = "select idnum from ucsfreg.user where TRANSLATE(ucsfreg.user.userid) = ?";
		PreparedStatement psStudentIdNum = null;

		if (transactions != null && transactions.size() > 0){	
			size = transactions.size();
			for (i = 0; i < size; i++){
				fee = (TransactionFee)transactions.get(i);
				log.debug("saveTransactions: " + fee.getSeqId() + "," + fee.getQuarter());
				// The returned student is not needed here; the call only fills in blank student
				// names on the fee.
				getStudent(fee);
				idNum = fee.getIdnum();
				// only look up the idnum when the stored one is invalid
				if (idNum == TransactionFee.INVALID_IDNUM){
					// get the idnum from the appscho database based on the userid. 
					if (psStudentIdNum == null){
						// Prepared lazily, so a batch whose fees all carry a valid idnum never
						// prepares it.
						psStudentIdNum = con.prepareStatement(sqlSelect);
					}
					idNum = getStudentIdNum(fee.getSaaUserId(), psStudentIdNum);
				}
				fee.setIdnum(idNum);
			}
			updateAll(transactions, status, con);
		}
	}
	
	
	/**
	 * Moves checked transactions to their chosen term and user, then posts them. Fees not checked
	 * keep their state.
	 */
	protected static void postFees(HttpServletRequest req){
		String transactionIds = req.getParameter("transactionIds");
//		 all the forms on the page will submit even though there is no data in the page. In that case
//		 nothing needs to be done. transactionIds will be null in this case. 
		if (transactionIds != null){
			HttpSession session = req.getSession();
			ArrayList transactions = (ArrayList)session.getAttribute("transactions");
			ArrayList transactionsToPost = new ArrayList(10);
			TransactionFee fee = null;
			int size = transactions.size();
			String id = null;
			int intId = 0;
			StringTokenizer st = new StringTokenizer(transactionIds,",");
			Connection con = ConnectionFactory.getConnection();
			try {
				while(st.hasMoreTokens()) {
					id = st.nextToken();
					intId = Integer.parseInt(id);
					StringBuffer strBuf = new StringBuffer("checkbox");
					strBuf.append(id);
					String checkBoxId = strBuf.toString();
//					 only transactions whose checkbox was submitted are posted
					boolean selected = false;
					Object[] checked = req.getParameterValues(checkBoxId);
					if (checked != null){
						selected = true;
					}
					if (selected){
						strBuf = new StringBuffer("term"); 
						strBuf.append(id);
						String termId = strBuf.toString();
						String termSelected = req.getParameter(termId);
						strBuf = new StringBuffer("user"); 
						strBuf.append(id);
						String userId = strBuf.toString();
						String userName = req.getParameter(userId);
						if (userName != null){
							// Upper-cased and trimmed so it compares with the stored user id in
							// the same form the idnum lookup uses.
							userName = userName.toUpperCase().trim();
						}
						log.debug("transactionId: " + id + "," + selected + "," + termSelected + "," + userName);
						// now select the transaction
						for (int i = 0; i < size; i++){
							fee = (TransactionFee)transactions.get(i);
							if (fee.getSeqId() == intId){
							
								log.debug("transaction found: " + fee.getSeqId());
								log.debug("userName: " + userName);
								log.debug("fee.getSaaUserId(): " + fee.getSaaUserId());
								// a value of remove in the select list will default the quarter selection to the original 
								if (termSelected.equals("removeItem")){
									termSelected = fee.getQuarter();
								}
								// A null userName throws here. A changed user clears the student
								// names so getStudent reloads them for the new user.
								if (!userName.equals(fee.getSaaUserId()))
								{
									fee.setSaaUserId(userName);
									fee.setStudentFirstname("");
									fee.setStudentLastname("");
								}
								fee.setQuarter(termSelected);
								transactionsToPost.add(fee);
							}
						}
					}
				}
				// now that we have selected all of the fees that are marked to be posted. 
				// lets post them. 
				postTransactions(transactionsToPost,con);
			} catch (Exception e) {
				log.error("Exception: " + e.getMessage());
				e.printStackTrace();
			}finally{
				ConnectionFactory.closeConnection(con);
			}
		}	
	}
	
	/**
	 * Sets the given status on the checked transactions without touching other fields. A list in
	 * the request attributes takes precedence over the session list.
	 */
	protected static void changeFeeType(HttpServletRequest req, String status){
		String transactionIds = req.getParameter("transactionIds");
		if (transactionIds != null){
			ArrayList transactions =  (ArrayList)req.getAttribute("transactions");
			if (transactions == null){
				HttpSession session = req.getSession();
				transactions = (ArrayList)session.getAttribute("transactions");
			}
			ArrayList transactionsToReject = new ArrayList(10);
			TransactionFee fee = null;
			int size = transactions.size();
			String id = null;
			int intId = 0;
			StringTokenizer st = new StringTokenizer(transactionIds,",");
			Connection con = ConnectionFactory.getConnection();
			try
			{
				while(st.hasMoreTokens())
				{
					id = st.nextToken();
					intId = Integer.parseInt(id);
					StringBuffer strBuf = new StringBuffer("checkbox");
					strBuf.append(id);
					String checkBoxId = strBuf.toString();
					boolean selected = false;
					Object[] checked = req.getParameterValues(checkBoxId);
					if (checked != null)
					{
						selected = true;
					}
					if (selected)
					{
						// now select the transaction
						for (int i = 0; i < size; i++){
							fee = (TransactionFee)transactions.get(i);
							if (fee.getSeqId() == intId){
								log.debug("transaction found: " + fee.getSeqId());
								transactionsToReject.add(fee);
							}
						}
					}
				}
				// now that we have selected all of the fees that are marked to be rejected. 
				// update their status. 
				updateStatus(transactionsToReject, status, con);
			} catch (Exception e) {
				log.error("Exception: " + e.getMessage());
				e.printStackTrace();
			}finally{
				ConnectionFactory.closeConnection(con);
			}
		}
		
	}

	/**
	 * Writes all eleven fields plus status for each fee as one batch keyed by UPLOAD_ID and
	 * SEQ_ID. Parameter indexes must follow the column order in sqlUpdateAllStmt.
	 */
	protected static void updateAll(ArrayList transactions, String status, Connection con) throws SQLException {
		PreparedStatement psUpdateAll = con.prepareStatement(sqlUpdateAllStmt);
		int size = transactions.size();
		TransactionFee fee = null;
		for (int i = 0; i < size; i++){
			fee = (TransactionFee)transactions.get(i);
			//  STATUS = ?, QUARTER = ?, SAA_USER_ID = ?, STUDENT_FIRSTNAME = ?, STUDENT_LASTNAME = ?, ERROR = ?, " +
			//	"NOTES = ?, IDNUM = ?, TYPE = ?, PAYOR_FIRSTNAME = ?, PAYOR_LASTNAME = ?
			psUpdateAll.setString(1, status);
			log.debug("updateAll, STATUS 1: " + status);
			psUpdateAll.setString(2, fee.getQuarter());
			log.debug("updateAll, QUARTER 2: " + fee.getQuarter());
			psUpdateAll.setString(3, fee.getSaaUserId());
			log.debug("updateAll, SAA_USER_ID 3: " + fee.getSaaUserId());
			psUpdateAll.setString(4, fee.getStudentFirstname());
			log.debug("updateAll, STUDENT_FIRSTNAME 4: " + fee.getStudentFirstname());
			psUpdateAll.setString(5, fee.getStudentLastname());
			log.debug("updateAll, STUDENT_LASTNAME 5: " + fee.getStudentLastname());
			psUpdateAll.setString(6, fee.getError());
			log.debug("updateAll, ERROR 6: " + fee.getError());
			psUpdateAll.setString(7, fee.getNotes());
			log.debug("updateAll, NOTES 7: " );
			psUpdateAll.setInt(8, fee.getIdnum());
			log.debug("updateAll, IDNUM 8: " + fee.getIdnum());
			psUpdateAll.setString(9, fee.getType());
			log.debug("updateAll, TYPE 9: " + fee.getType());
			psUpdateAll.setString(10, fee.getPayorFirstname());
			log.debug("updateAll, PAYOR_FIRSTNAME 10: " + fee.getPayorFirstname());
			psUpdateAll.setString(11, fee.getPayorLastname());
			log.debug("updateAll, PAYOR_LASTNAME 11: " + fee.getPayorLastname());
			psUpdateAll.setString(12, fee.getUploadId());
			log.debug("updateAll, UPLOAD_ID 12: " + fee.getUploadId());
			psUpdateAll.setInt(13, fee.getSeqId());
			log.debug("updateAll, SEQ_ID 13: " + fee.getSeqId());
			// Statements run together in executeBatch; nothing is written until the loop ends.
			psUpdateAll.addBatch();
		}
		psUpdateAll.executeBatch();
		// check to see if this is the last transaction. 
		if (size > 0){
			fee = (TransactionFee)transactions.get(0);
			String uploadId = fee.getUploadId();
			// The upload is set to STATUS_COMPLETED once no "Pending" rows remain, and back to STATUS_NOT_COMPLETED otherwise.
			int count = TransactionFeesUtility.getCount(uploadId, "Pending");
			if (count == 0){
				// there are no more transactions to be posted this the status will be 
				// changed from disabled to enabled
				updateStatus(uploadId, TransactionUpload.STATUS_COMPLETED, con);
			}else{
				updateStatus(uploadId, TransactionUpload.STATUS_NOT_COMPLETED, con);
			}
		}
	}
		
	/**
	 * Status-only counterpart of updateAll. Unlike updateAll it never sets the upload back to "0".
	 */
	public static void updateStatus(ArrayList transactions, String status, Connection con) throws SQLException{

		PreparedStatement psUpdateStatus = con.prepareStatement(sqlUpdateStatusStmt);

		int size = transactions.size();
		TransactionFee fee = null;
			
		for (int i = 0; i < size; i++)
		{
			fee = (TransactionFee)transactions.get(i);
			psUpdateStatus.setString(1, status);
			log.debug("updateStatus, status: " + status);
			psUpdateStatus.setString(2, fee.getUploadId());
			log.debug("updateStatus, uploadId: " + fee.getUploadId());
			psUpdateStatus.setInt(3, fee.getSeqId());
			psUpdateStatus.addBatch();
			log.debug("updateStatus, seqId: " + fee.getSeqId());
		}
		

		psUpdateStatus.executeBatch();
		// check to see if this is the last transaction. 
		if (size > 0){
			fee = (TransactionFee)transactions.get(0);
			String uploadId = fee.getUploadId();
			int count = TransactionFeesUtility.getCount(uploadId, "Pending");
			if (count == 0){
				// there are no more transactions to be posted this the status will be 
				// changed from disabled to enabled
				updateStatus(uploadId, TransactionUpload.STATUS_COMPLETED, con);
			}
		}
	}
	
	/**
	 * Posts each fee as a credit on the matching term of the student it names. Fees without a
	 * student or a matching term are skipped and keep their status; only posted ones are marked
	 * "Posted".
	 */
	protected static void postTransactions(ArrayList transactions, Connection con) throws SQLException{
			
		TransactionFee fee = null;
		Student activeStudent = null;
		Term t = null;
		Fee newFee = null;
		int idNum = 0;
		int size = 0;
		int i = 0;
		String sqlSelect = "select idnum from ucsfreg.user where TRANSLATE(ucsfreg.user.userid) = ?";
		PreparedStatement psStudentIdNum = null;
	
		if (transactions != null && transactions.size() > 0){

			
			size = transactions.size();
			for (i = 0; i < size; i++){
				fee = (TransactionFee)transactions.get(i);
				log.debug("postTransactions: " + fee.getSeqId() + "," + fee.getQuarter());
				activeStudent = null;
				// get the student from the factory based on the userid. 
				// some student details maybe blank and we may want to update the 
				// fee_transaction table with the student details. 
				activeStudent = getStudent(fee);
				idNum = fee.getIdnum();
				// only look up the idnum when the stored one is invalid
				if (idNum == TransactionFee.INVALID_IDNUM){
					// get the idnum from the appscho database based on the userid. 
					if (psStudentIdNum == null){
						psStudentIdNum = con.prepareStatement(sqlSelect);
					}
					idNum = getStudentIdNum(fee.getSaaUserId(), psStudentIdNum);
				}
				fee.setIdnum(idNum);
				t = null;
				if (activeStudent != null)
				{
					// there can be only one term
					log.debug("postTransactions: Active Student Found");
					ArrayList terms = activeStudent.getTermsByTermcode(fee.getQuarter());
					if (terms.size() > 0)
					{
						t = (Term)terms.get(0);
					}
				}
				if (t != null){
					TermFees termFees = t.getTermFees();
					newFee = new Fee();
					// Make amount negative as it is a credit.
					double payment = fee.getCheckAmount()*-1.00;
					newFee.setAmount(payment);
					newFee.setType("PYL");
					newFee.setNotes(fee.getTransaction());
					newFee.setCreateDate(new Date());
					// save the fee
					termFees.saveFee(newFee, activeStudent, con);
					// set the error and notes to blank. 
					fee.setError("0");
					fee.setNotes("");
					
					// marked Posted at once, so a later failure cannot leave a credited fee Pending
					ArrayList posted = new ArrayList(1);
					posted.add(fee);
					updateAll(posted, "Posted", con);
					

					// check if the student has any other active holds. 
					ArrayList hl = activeStudent.getActiveHolds();
					boolean blnHoldsFound = false;
					if(hl != null) {
		            	for (Iterator it = hl.iterator(); it.hasNext();) {
		                	Hold h = (Hold) it.next();
		                	// Only a hold with no release date counts as outstanding.
		                	if ( (h.getReleaseDate() == null) ) {
		                		blnHoldsFound = true;
		                		break;
		                	}
             			}
			        }
					// check if there is no outstanding balance and no unreleased hold then set the term status to registered.
					if ((termFees.getOutstandingBalance() <= 0.00) && (t.getRegistrationStatus() != 1) && (!blnHoldsFound)){
						t.setRegistrationStatus(1);
						Term.save(t,con);
					}
						
				}
			}
		}
	}
	
	/**
	 * Returns INVALID_IDNUM when the user id is blank or no row matches; only the first row is
	 * used.
	 */
	protected static int getStudentIdNum(String userId, PreparedStatement psStudentIdNum) throws SQLException{
		int studentIdNum = TransactionFee.INVALID_IDNUM;
		ResultSet rs = null;
		if (userId != null && userId.trim().length() > 0){
			// get the idnum from the appscho database based on the userid.
			psStudentIdNum.setString(1, userId.trim().toUpperCase());
			rs = psStudentIdNum.executeQuery(); 
			if(rs.next()) {
				studentIdNum = rs.getInt(1);
			}
		}
		log.debug("Student Id Num is: " + studentIdNum + " for student User Id: " + userId);
		return studentIdNum;
	}
	
	/**
	 * Returns the first student for the fee's user id, or null when the id is blank or unknown. As
	 * a side effect, blank student names on the fee are filled from that student.
	 */
	protected static Student getStudent(TransactionFee fee){
		Student activeStudent = null;
		String userid = fee.getSaaUserId();
		if (userid != null && userid.trim().length() > 0){
			StudentFactory studentfactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
			ArrayList al = (ArrayList)studentfactory.getByUserId(fee.getSaaUserId());
			log.debug("getStudent: " + fee.getSaaUserId());
			if (al.size() > 0)
			{
				// there can be only one student
				activeStudent = (Student)al.get(0);
				// some details may not be here so update them if blank
				if (fee.getStudentFirstname().length() == 0)
				{
					fee.setStudentFirstname(activeStudent.getFirstName());
					fee.setStudentLastname(activeStudent.getLastName());
				}	
			}
		}
		return activeStudent;
	}
	
	/**
	 * Sets the upload-level status in FINANCIALS.FEE_UPLOAD; callers pass "1" when no Pending rows
	 * remain and "0" otherwise.
	 */
	public static void updateStatus(String uploadId, String status, Connection con) throws SQLException{

		String sql = "UPDATE FINANCIALS.FEE_UPLOAD " + 
				" SET STATUS = ?" + 
				" WHERE UPLOAD_ID = ?";

		PreparedStatement psUpdateStatus = con.prepareStatement(sql);
		psUpdateStatus.setString(1, status);
		log.debug("UPDATE FINANCIALS.FEE_UPLOAD status: " + status);
		psUpdateStatus.setString(2, uploadId);
		log.debug("UPDATE FINANCIALS.FEE_UPLOAD uploadId: " + uploadId);
		psUpdateStatus.executeUpdate();
	}


}

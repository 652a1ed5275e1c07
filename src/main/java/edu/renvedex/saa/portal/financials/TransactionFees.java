package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.factory.TransactionFactory;
import edu.renvedex.saa.factory.TransactionFeeTypeFactory;
import edu.renvedex.saa.factory.TransactionStatusFactory;
import edu.renvedex.saa.factory.TransactionStatusTypeFactory;
import edu.renvedex.saa.factory.TransactionUploadFactory;
import edu.renvedex.saa.web.User;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * TransactionFees module manages the interface for accessing TransactionFees data
 * from the database, and Transactionial files, as well as insering data in the database.
 *
 */
public class TransactionFees{
	
	protected static Logger log = Logger.getLogger(TransactionFees.class.getName());
	
	// max number of records to display on one page
	public static final int PAGE_SIZE = 10;
	public static final int PAGE_SIZE_HUGE = 10000;
	

	/**
	 * Get All TransactionFeesList with given upload id
	 */
	
	public static ArrayList getAllTransactionsByPage(int pageNumberIndex, int pageSize, String uploadIdStr, String transactionType, String defaultTerm) {
		// Stays an empty list when uploadIdStr is not a number or the lookup throws; every
		// exception is logged and swallowed, so callers never get null from here.
		ArrayList TransactionsList = new ArrayList(1);
		int uploadId = -1;
		try{
			uploadId = Integer.parseInt(uploadIdStr);
			TransactionFactory tf = (TransactionFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionFactory.class.getName());
			 TransactionsList = tf.getByPage(uploadId, pageNumberIndex, pageSize,  transactionType,  defaultTerm);
                     
		}catch(Exception e){
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();

		}
		return TransactionsList;
	}
	
	/**
	 * Get All TransactionFeesList with given upload id
	 */
	public static ArrayList getAllPosted(String uploadIdStr, String defaultTerm) {
		 TransactionFactory tf = (TransactionFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionFactory.class.getName());
		 return tf.getAllPosted(uploadIdStr, defaultTerm);//Get All Posted students
	}
	
	/**
	 * Get transaction count
	 */
	
	public static int getTransactionCount(String uploadIdStr){
		int totalTransactions = 0;
		try{
			// A non-numeric id is logged and gives a count of 0, the same as an upload with no
			// transactions.
			int uploadid = Integer.parseInt(uploadIdStr);
			TransactionStatusFactory tsf = (TransactionStatusFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionStatusFactory.class.getName());
			ArrayList TransactionFeesStatusList =  tsf.getAll(uploadid);
			if(TransactionFeesStatusList != null){
				for(int i = 0; i < TransactionFeesStatusList.size(); i++){
					TransactionFeesStatus tfs = (TransactionFeesStatus)TransactionFeesStatusList.get(i);
					totalTransactions = totalTransactions +tfs.getTotalTransactions();
				}
			}
		}catch(NumberFormatException e){
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return totalTransactions;
	}
	
	
	/**
	 * Get TransactionFees Status for given upload id
	 */
	
	public static ArrayList getAllTransactionStatus(String uploadIdStr) {
		ArrayList TransactionFeesStatusList = new ArrayList(1);
		ArrayList TransactionFeesStatusListComplete = new ArrayList(3);
		// Stays -1 if parsing fails; the status list is then empty, every known status below gets
		// zero totals, and the status-type lookup still runs with -1.
		int uploadId = -1;
		int totalTransactions = 0;
		double totalPayments = 0;
		try{
			uploadId = Integer.parseInt(uploadIdStr);
			TransactionStatusFactory tsf = (TransactionStatusFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionStatusFactory.class.getName());
			TransactionFeesStatusList = tsf.getAll(uploadId);
		}catch(NumberFormatException e){
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();
		}
		//Add every known status, with zero totals when it is missing
		for(int i = 0; i < TransactionFee.STATUSES.length; i++){
			boolean foundStatus = false;
			for(int k = 0; k < TransactionFeesStatusList.size(); k++){
				TransactionFeesStatus tfs = (TransactionFeesStatus)TransactionFeesStatusList.get(k);
				// Names from the database are trimmed before comparing, so trailing padding still
				// matches. Only the first row with a given name is used because of the break.
				if(TransactionFee.STATUSES[i].equals(tfs.getStatusName().trim())){
					TransactionFeesStatusListComplete.add(tfs);
					totalTransactions = totalTransactions + tfs.getTotalTransactions();
					totalPayments = totalPayments + tfs.getTotalPayments();
					foundStatus = true;
					break;
				}
			}
			if(!foundStatus){
				TransactionFeesStatus tfs = new TransactionFeesStatus(TransactionFee.STATUSES[i], 0, 0);
				TransactionFeesStatusListComplete.add(tfs);
			}
		}
		TransactionStatusTypeFactory tst = (TransactionStatusTypeFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionStatusTypeFactory.class.getName());
		TransactionFeesStatusListComplete.addAll(tst.getAll(uploadId));
		// The grand total sums only the matched STATUSES rows; the status-type rows added above
		// are not included.
		TransactionFeesStatus tfs = new TransactionFeesStatus("Grand Total", totalTransactions, totalPayments);
		TransactionFeesStatusListComplete.add(tfs);
		
		return TransactionFeesStatusListComplete;
	}

	
	/**
	 * Get All TransactionFees Uploads
	 */
	public static ArrayList getAllTransactionUploads() {
		 TransactionUploadFactory tf = (TransactionUploadFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionUploadFactory.class.getName());
		 return tf.getAll();
	}
	
	/**
	 * Get All TransactionFees by status
	 */
	public static ArrayList getAllTransactionUploadsByStatus(String status) {
		 TransactionUploadFactory tf = (TransactionUploadFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionUploadFactory.class.getName());
		 return tf.getAllByStatus(status);
	}
	
	/**
	 * Get All TransactionFees by status
	 */
	public static ArrayList getAllTransactionUploadsByStatus(String status, String days) {
		 TransactionUploadFactory tf = (TransactionUploadFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionUploadFactory.class.getName());
		 return tf.getAllByStatus(status, days);
	}
	
	/**
	 * Upload Excel file
	 */
	public static ArrayList uploadExcelFile(HttpServletRequest req) {
		ArrayList errorMsg = new ArrayList();
		log.debug("in uploadExcelFile(req)");
		// A missing user, for example after the session has expired, only fails at getUserName
		// inside the try. That NullPointerException is reported as "User idle too long".
		User activeUser = (User)req.getSession().getAttribute("activeUser");
		String userName = null;
		
		// get default term from local parameters
		ServletContext application = req.getSession().getServletContext();
		HashMap hmParams = (HashMap)application.getAttribute("currentparams");
		
		String defaultTerm = (String)hmParams.get("SHEETTERM");
		
		// Defaults to true when the form sends no autopost field.
		boolean autopost = true;
		log.debug( "-- autopost: " + autopost );
		
		try {
			userName = activeUser.getUserName();
			boolean isMultipart = ServletFileUpload.isMultipartContent(req);
			// A request that is not multipart returns the empty errorMsg list.
			if (isMultipart) {
				// Create a factory for disk-based file items
				DiskFileItemFactory factory = new DiskFileItemFactory();
			    // Set factory constraints
			    factory.setSizeThreshold(1024000); // 1MB
			    factory.setRepository(new File(System.getProperty("java.io.tmpdir")));
			    // Create a new file upload handler
			    ServletFileUpload upload = new ServletFileUpload(factory);
			    // Set overall request size constraint
			    upload.setSizeMax(-1);
				// Parse the request
			    List fileItems = upload.parseRequest(req);
			    // Process the uploaded items
			    Iterator iter = fileItems.iterator();
			    // Parts are handled in request order, so an autopost field only affects file parts
			    // that come after it. Each file part replaces errorMsg, so only the last file's
			    // messages are returned.
			    while (iter.hasNext()) {
			        FileItem item = (FileItem) iter.next();
			        log.debug( item.getFieldName() );
			        // Process a form field in the request
			        if (item.isFormField()) {                    
	                    // get the autopost parameter if it's set
	                    String fieldName = item.getFieldName();
	                    if( fieldName.equals("autopost") ) {
	                    	String value = item.getString();
	                    	value = value.trim();
	                    	log.debug( "value: " + value );
	                    	// Boolean.valueOf gives true only for "true" in any case; any other
	                    	// value, including an empty one, turns autopost off.
	                    	autopost = Boolean.valueOf(value).booleanValue();
	                    	log.debug( "autopost: " + autopost );
	                    }
	                    
			        // Process an uploaded file from request
			        } else {
			        	InputStream uploadedStream = item.getInputStream();
			            // insert uploaded file into database
			        	errorMsg = uploadExcelFile(uploadedStream, userName, defaultTerm, req, autopost);
			        	uploadedStream.close();
			        }
			    } // end of while iter.hasNext loop
			} // end of if isMultipart

		} catch (NullPointerException npe){
			log.error("Exception: " + npe.getMessage());
			errorMsg.add("User idle too long: "+npe.getMessage());
		} catch (Exception e){
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return errorMsg;
		
	}
	
	/**
	 * Get an TransactionUpload object based on Upload Id
	 */
	public static TransactionUpload getUploadInfo(String uploadId) {
		
		TransactionUpload uploadInfo = null;
		
		// get info on this upload
		TransactionUploadFactory tuf = (TransactionUploadFactory) FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionUploadFactory.class.getName());
		ArrayList uploadInfoList = tuf.getById(uploadId);
		if( uploadInfoList != null && uploadInfoList.size() > 0 ) {
			uploadInfo = (TransactionUpload) uploadInfoList.get(0);
		}
		
		return uploadInfo;
	}
	
	/**
	 * Find transactions by a transaction id
	 */
	public static ArrayList findByTransactionId(HttpServletRequest req) {
		
		String action = req.getParameter("conductSearch");
		// Stays null when no search was requested. It becomes an empty list when a search finds
		// nothing, so callers can tell the two cases apart.
		ArrayList transactions = null;
		
		if( action != null && action.equals("true") ) {
		
			String transactionId = req.getParameter("transactionId");
			transactionId = transactionId.trim();
			log.debug( "findByTransactionId: " + transactionId );
			
			// look up the transactions with this id
			TransactionFactory tf = (TransactionFactory) FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionFactory.class.getName());
			transactions = tf.getByTransactionId( transactionId );
			transactions = (transactions == null) ? new ArrayList() : transactions;
		} // end of if search has been conducted
		
		return transactions;
	}
	
	
	/**
	 * Upload Excel file
	 */
	public static ArrayList uploadExcelFile(InputStream stream, String userName, String defaultTerm, HttpServletRequest req, boolean autopost) {
		ArrayList messages = null;

		try {
			// POIFSFileSystem and HSSFWorkbook read only the binary .xls format. Any other content
			// throws and is reported by the catch below.
			POIFSFileSystem fs = new POIFSFileSystem(stream);
	        HSSFWorkbook wb = new HSSFWorkbook(fs);
	
	        // Get first sheet from the WorkBook
	        HSSFSheet sheet = wb.getSheetAt(0);
	        sheet.getPhysicalNumberOfRows();
	
	        // Header row index handed to the inserter
	        int indexHeader = 2; // 0 based
			TransactionFeesInserter inserter = new TransactionFeesInserter(sheet, indexHeader, userName, defaultTerm);
	        
			messages = inserter.insertToDB(autopost);
	        //set upload status
			String statusSelected = TransactionUpload.STATUS_COMPLETED;
			String uploadIdStr = inserter.getUploadId();
			// upload id is INVALID_UPLOAD_ID if the insert did not succeed
			if(!TransactionUpload.INVALID_UPLOAD_ID.equals(uploadIdStr)){
				//check if there are any pending transactions.
				int transactionCount = TransactionFeesUtility.getCount(inserter.getUploadId(), "Pending");
				if(transactionCount != 0){
					statusSelected = TransactionUpload.STATUS_NOT_COMPLETED;
				}
			}

			req.getSession().setAttribute("uploadStatus", statusSelected);
		} catch (Exception e) {
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();
			// messages is still null if the failure came before insertToDB returned, so a list is
			// created to hold the error.
			if (messages == null) {
				messages = new ArrayList();
			}
			messages.add("Error uploading file: " + e.getMessage());
			// A failed upload is still marked completed in the session.
			req.getSession().setAttribute("uploadStatus", TransactionUpload.STATUS_COMPLETED);
		}
		return messages;
	}
	/**
	 *  Return Student information for exception based upon the context from the request
	 */

	public static ArrayList getStudentInfo(HttpServletRequest req){
		  String action = req.getParameter("conductSearch");
		  // Stays null unless conductSearch is "true". The search is scoped to the session's
		  // currTerm.
		  ArrayList students = null;
         
          if( action != null && action.equals("true") ) {

		    	String userId = req.getParameter("userId");
		        String ssn = req.getParameter("ssn");
		        String lName = req.getParameter("lName");
		        String fName = req.getParameter("fName");
		        String currTerm = (String)req.getSession().getAttribute("currTerm");
		        StudentFactory studentfactory = (StudentFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.StudentFactory.class.getName());
				students = studentfactory.getByLikeAllParamsTermSort(userId, ssn, lName, fName, currTerm);
          } // end of if search has been conducted

		return students;
	}
	
	// get all the TransactionFeeType codes
	 public static ArrayList getTypeCodes() {
		   //get all TransactionFeeType codes
		 TransactionFeeTypeFactory transactionfeetypefactory = (TransactionFeeTypeFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionFeeTypeFactory.class.getName());
		  return TransactionFeeTypeFactory.getAllCodes();
	 
	 }  
	
	 // get the TransactionFeeTypes for display, with "All" first
	 public static ArrayList getTypesForDisplay() {
		 TransactionFeeTypeFactory transactionfeetypefactory = (TransactionFeeTypeFactory)FactoryManager.getFactory(edu.renvedex.saa.factory.TransactionFeeTypeFactory.class.getName());
		  ArrayList typeCodes  = transactionfeetypefactory.getAllForDisplay();
		                                     
		   TransactionFeeType feeAllType = new TransactionFeeType("All", "All");
		   // The "All" entry goes at index 0 so it is listed before the real fee types.
		   typeCodes.add(0, feeAllType);
		  return typeCodes;
	 
	 }  

	
}

/*
 * Loads fee-transaction rows from FINANCIALS.FEE_TRANSACTIONS into TransactionFee objects, mapping
 * each row's 22 columns by position in constitute. Each query method builds a SELECT string and
 * hands it to the inherited getBySQL. Three of them, getAllPosted, getByPage and the
 * upload-and-sequence lookup, then pass the list through calculateFees. calculateFees looks up
 * each student's summed term fees from reginfo.vsttermfees and stores that base fee and its
 * difference from the check amount on every transaction.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.financials.TransactionFee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TransactionFactory extends BaseFactory {

	protected static Logger log = Logger.getLogger(TransactionFactory.class.getName());
	
	protected PreparedStatement psStudentFeesForTerm = null;
	
	/**
	 * Doubles each single quote so the value cannot end the quoted SQL literal it is placed in;
	 * null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	/**
	 * Reads columns by index, so every SELECT feeding this must list the 22 columns in exactly
	 * this order. Each string column must be non-null, because its value is trimmed directly.
	 */
	public  Object constitute(ResultSet rs) throws SQLException {
		
		TransactionFee o = new TransactionFee();
		
		o.setUploadId(rs.getString(1).trim());
		o.setUploadDate(rs.getDate(2));
		o.setTransaction(rs.getString(3).trim());
		o.setStudentFirstname(rs.getString(4).trim());
		o.setStudentLastname(rs.getString(5).trim());
		o.setDate(rs.getDate(6));
		o.setTime(rs.getTime(7));
		o.setCheckAmount(rs.getDouble(8));
		o.setIdnum(rs.getInt(9));
		o.setAbaRt(rs.getString(10).trim());
		o.setAccountNum(rs.getString(11).trim());
		o.setCheckNum(rs.getString(12).trim());
		o.setSaaUserId(rs.getString(13).trim());
		o.setQuarter(rs.getString(14).trim());
		o.setType(rs.getString(15).trim());
		o.setPayorFirstname(rs.getString(16).trim());
		o.setPayorLastname(rs.getString(17).trim());
		o.setError(rs.getString(18).trim());
		o.setStatus(rs.getString(19).trim());
		o.setNotes(rs.getString(20).trim());
		o.setSeqId(rs.getInt(21));
		o.setEmailed(rs.getString(22).trim());
		
		return o;
	}
	
	/**
	 * Returns only rows of one upload whose STATUS is 'Posted', sorted by student name, with fees
	 * calculated.
	 */
	public ArrayList getAllPosted(String uploadId, String defaultTerm){
		
		String sql = new StringBuffer()
			.append("SELECT UPLOAD_ID, UPLOAD_DATE, TRANSACTION, STUDENT_FIRSTNAME, ")
			.append("STUDENT_LASTNAME, DATE, TIME, CHECK_AMOUNT, IDNUM, ABA_RT, ")
			.append("ACCOUNT_NUM, CHECK_NUM, SAA_USER_ID, QUARTER, TYPE, ")
			.append("PAYOR_FIRSTNAME, PAYOR_LASTNAME, ERROR,STATUS, NOTES, SEQ_ID, EMAILED ")
			.append("FROM FINANCIALS.FEE_TRANSACTIONS WHERE UPLOAD_ID = '").append(escapeLiteral(uploadId)).append("' ")
			.append("AND STATUS = 'Posted' ")
			.append("ORDER BY STUDENT_LASTNAME, STUDENT_FIRSTNAME")
			.toString();
		
		return calculateFees(getBySQL(sql), defaultTerm);
	}
	
	public ArrayList getByPage(int uploadId, int pageNumber, int pageSize, String transactionType, String defaultTerm){
		
		// Row numbers start at 1, and BETWEEN includes both ends; for example, page 3 with size 20
		// gives rows 41 to 60.
		int rowStart = ((pageNumber-1)*pageSize)+1;
		int rowEnd = (pageNumber*pageSize);
		
		String sql = new StringBuffer()
			.append("SELECT * ")
			.append("FROM (SELECT UPLOAD_ID, UPLOAD_DATE, TRANSACTION, STUDENT_FIRSTNAME, ")
			.append("STUDENT_LASTNAME, DATE, TIME, CHECK_AMOUNT, IDNUM, ABA_RT, ")
			.append("ACCOUNT_NUM, CHECK_NUM, SAA_USER_ID, QUARTER, TYPE, ")
			.append("PAYOR_FIRSTNAME, PAYOR_LASTNAME, ERROR,STATUS, NOTES, SEQ_ID, EMAILED, ")
			.append("ROWNUMBER() OVER (ORDER BY ERROR ASC, TRANSACTION DESC) AS ROWNUM ")
			.append("FROM FINANCIALS.FEE_TRANSACTIONS ")
			.append("WHERE UPLOAD_ID = '").append(uploadId).append("' ")
			.append("AND STATUS = '").append(escapeLiteral(transactionType)).append("'")
			.append(") AS FEE_TRANSACTIONS_TEMP ")
			.append("WHERE ROWNUM BETWEEN ").append(rowStart).append(" AND ").append(rowEnd)
			.toString();
		
		log.debug("getByPage: " + sql);
		
		return calculateFees(getBySQL(sql), defaultTerm);
	}
	
	/**
	 * Matches TRANSACTION case-insensitively as a prefix, by appending '%' to the escaped id; fees
	 * are not calculated for these results.
	 */
	public ArrayList getByTransactionId(String transactionId){
		
		String sql = new StringBuffer()
			.append("SELECT UPLOAD_ID, UPLOAD_DATE, TRANSACTION, STUDENT_FIRSTNAME, ")
			.append("STUDENT_LASTNAME, DATE, TIME, CHECK_AMOUNT, IDNUM, ABA_RT, ")
			.append("ACCOUNT_NUM, CHECK_NUM, SAA_USER_ID, QUARTER, TYPE, ")
			.append("PAYOR_FIRSTNAME, PAYOR_LASTNAME, ERROR,STATUS, NOTES, SEQ_ID, EMAILED ")
			.append("FROM FINANCIALS.FEE_TRANSACTIONS ")
			
			.append("WHERE lower(TRANSACTION) LIKE lower('").append(escapeLiteral(transactionId)).append("%') ")
			.append("ORDER BY STUDENT_LASTNAME, STUDENT_FIRSTNAME")
			.toString();
		
		log.debug("getByTransactionId: " + sql);
		
		return getBySQL(sql);
	}
	
	/**
	 * Selects by upload id and sequence number, then calculates fees for whatever rows come back.
	 */
	public ArrayList getByTransactionId(String uploadId, int seqId, String defaultTerm){
		
		String sql = new StringBuffer()
			.append("SELECT UPLOAD_ID, UPLOAD_DATE, TRANSACTION, STUDENT_FIRSTNAME, ")
			.append("STUDENT_LASTNAME, DATE, TIME, CHECK_AMOUNT, IDNUM, ABA_RT, ")
			.append("ACCOUNT_NUM, CHECK_NUM, SAA_USER_ID, QUARTER, TYPE, ")
			.append("PAYOR_FIRSTNAME, PAYOR_LASTNAME, ERROR,STATUS, NOTES, SEQ_ID, EMAILED ")
			.append("FROM FINANCIALS.FEE_TRANSACTIONS ")
			.append("WHERE UPLOAD_ID = '").append(escapeLiteral(uploadId)).append("' ")
			.append("AND SEQ_ID = ").append(seqId).append("")
			.toString();
		
		return calculateFees(getBySQL(sql), defaultTerm);
	}
	
	/**
	 * The caller's text is appended verbatim after the FROM clause, so it must supply its own
	 * WHERE keyword, or be empty to select every row; fees are not calculated.
	 */
	public ArrayList getSpecifiedTransaction(String whereClause){

		String sql = new StringBuffer()
			.append("SELECT UPLOAD_ID, UPLOAD_DATE, TRANSACTION, STUDENT_FIRSTNAME, ")
			.append("STUDENT_LASTNAME, DATE, TIME, CHECK_AMOUNT, IDNUM, ABA_RT, ")
			.append("ACCOUNT_NUM, CHECK_NUM, SAA_USER_ID, QUARTER, TYPE, ")
			.append("PAYOR_FIRSTNAME, PAYOR_LASTNAME, ERROR,STATUS, NOTES, SEQ_ID, EMAILED ")
			.append("FROM FINANCIALS.FEE_TRANSACTIONS ")
			.append(whereClause)
			.toString();
		
		log.debug("getSpecifiedTransaction: " + sql);
		
		return getBySQL(sql);
	}
	
	/**
	 * Sums all fee amounts for the student and term on the caller's connection, which this method
	 * leaves open. A SUM over no rows is SQL NULL, which getDouble reads as 0.
	 */
	protected double getStudentBalanceForQrt(int idnum, String term, Connection con) throws SQLException {
		
		double fees = 0;
		
		String sqlSelect = "select sum(amount) from reginfo.vsttermfees where term = ? and idnum = ?";
		
		// The statement is prepared anew on every call and closed below, so the field holds a
		// closed statement between calls.
		psStudentFeesForTerm = con.prepareStatement(sqlSelect);
		try {
			psStudentFeesForTerm.setString(1, term);
			psStudentFeesForTerm.setInt(2, idnum);
			
			ResultSet rs = psStudentFeesForTerm.executeQuery();
			try {
				if(rs.next())
					fees = rs.getDouble(1);
			} finally {
				rs.close();
			}
		} finally {
			psStudentFeesForTerm.close();
		}
		
		log.debug("getStudentBalanceForQrt idnum, term, fees :" + idnum + "," + term + "," + fees);
		
		return fees;
	}
	
	protected ArrayList calculateFees(ArrayList transactions, String defaultTerm){
		
		// A null or empty list is returned as is, without opening a connection.
		if(transactions == null || transactions.size() <= 0)
			return transactions;
		
		// One connection serves every per-student lookup in the loop and is closed in the finally
		// block, even on failure.
		Connection con = ConnectionFactory.getConnection();
		
		try {
			
			int size = transactions.size();
			
			double baseFeeForQrt = 0;
			double difference = 0;
			
			for(int i=0; i<size; i++){
				
				TransactionFee fee = (TransactionFee)transactions.get(i);
				baseFeeForQrt = 0;
			
				// Transactions without a valid student id skip the lookup and keep a base fee of
				// 0.
				if(fee.getIdnum() != TransactionFee.INVALID_IDNUM){
					
					String term = fee.getQuarter();
					
					// A transaction whose own quarter is flagged invalid is charged against the
					// caller's default term instead.
					if(fee.hasInvalidTerm())
						term = defaultTerm;
					
					baseFeeForQrt = getStudentBalanceForQrt(fee.getIdnum(), term, con);
				}
				
				fee.setBaseFeesForQrt(baseFeeForQrt);
				// Positive means the check falls short of the term fees; for example, 1500 in fees
				// and a 1200 check give 300.
				difference = baseFeeForQrt - fee.getCheckAmount();
				
				log.debug("calculateFees idnum, baseFeeForQrt, difference, check :" + fee.getIdnum() + "," + baseFeeForQrt + "," + difference + "," + fee.getCheckAmount());
				
				fee.setDifference(difference);
			}
			
			return transactions;
		}
		catch(Exception e){
			e.printStackTrace();
			// Any lookup failure is printed and rethrown unchecked, so callers get no partial
			// list.
			throw new RuntimeException(e);
		}
		finally{
			ConnectionFactory.closeConnection(con);
		}
	}
}

/*
 * Reports posted fee transactions of one upload whose recalculated base fee for the quarter is
 * nonzero. It selects the upload's rows from FINANCIALS.FEE_TRANSACTIONS in student name order,
 * passes them with a default term to the inherited calculateFees, and keeps only the
 * TransactionFee entries that pass the filter.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.financials.TransactionFee;

import java.util.ArrayList;
import java.util.Iterator;

public class TransactionFeeReportFactory extends TransactionFactory {
	
	/**
	 * Doubles single quotes so the upload id stays inside its quoted literal.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	public ArrayList getAllDiscrepancies (String uploadId, String defaultTerm) {
		
		ArrayList transactions = null;
		
		String sql = new StringBuffer()
		.append("SELECT UPLOAD_ID, UPLOAD_DATE, TRANSACTION, STUDENT_FIRSTNAME, ")
		.append("STUDENT_LASTNAME, DATE, TIME, CHECK_AMOUNT, IDNUM, ABA_RT, ")
		.append("ACCOUNT_NUM, CHECK_NUM, SAA_USER_ID, QUARTER, TYPE, ")
		.append("PAYOR_FIRSTNAME, PAYOR_LASTNAME, ERROR,STATUS, NOTES, SEQ_ID, EMAILED ")
		.append("FROM FINANCIALS.FEE_TRANSACTIONS ")
		.append("WHERE UPLOAD_ID = '").append(escapeLiteral(uploadId)).append("' ")
		.append("AND STATUS = 'Posted' ")
		.append("ORDER BY STUDENT_LASTNAME, STUDENT_FIRSTNAME")
		.toString();
		
		// calculateFees may return null, which is handled below by returning an empty list.
		transactions = calculateFees(getBySQL(sql), defaultTerm);
		// The 30 is only an initial capacity; the list grows as needed.
		ArrayList transactionsFeeDiff = new ArrayList(30);
		
		if(transactions != null && transactions.size() > 0) {
			Iterator it = transactions.iterator();
			
			while(it.hasNext()) {
				TransactionFee fee = (TransactionFee)it.next();
				// An exact comparison with zero, so any nonzero amount, negative included, counts
				// as a discrepancy and keeps its name order.
				if(fee.getBaseFeesForQrt() != 0d)
					transactionsFeeDiff.add (fee);
			}
		}
		
		return transactionsFeeDiff;
	}
}

/*
 * Summarises FINANCIALS.FEE_TRANSACTIONS per STATUS into TransactionFeesStatus objects. Each holds
 * a transaction count, a payment total and the status name, either across all uploads or for a
 * single upload.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.financials.TransactionFeesStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TransactionStatusFactory extends BaseFactory
{
	/**
	 * COUNT(CHECK_AMOUNT) skips rows whose amount is NULL, so such rows add to neither the count
	 * nor the sum.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
    	TransactionFeesStatus status = new TransactionFeesStatus();
    	status.setTotalTransactions( rs.getInt(1)  );
    	status.setTotalPayments( rs.getDouble(2)  );
        status.setStatusName( rs.getString(3).trim() );
        return status;
	}

    public ArrayList getAll() {
   		StringBuffer sql = new StringBuffer();
   		sql.append("SELECT COUNT(CHECK_AMOUNT), SUM(CHECK_AMOUNT), STATUS FROM FINANCIALS.FEE_TRANSACTIONS GROUP BY STATUS");
		return this.getBySQL(sql.toString());
    }

    public ArrayList getAll(int uploadId) {
    	StringBuffer sql = new StringBuffer();
    	// The int upload id is written inside quotes, so it is compared as a string literal.
    	sql.append("SELECT COUNT(CHECK_AMOUNT), SUM(CHECK_AMOUNT), STATUS FROM FINANCIALS.FEE_TRANSACTIONS WHERE UPLOAD_ID = '");
    	sql.append(uploadId);
    	sql.append("' GROUP BY STATUS");		
		return this.getBySQL(sql.toString());
    }
	
}

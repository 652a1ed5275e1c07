/*
 * Groups fee transactions by both STATUS and TYPE, then filterTypes reshapes the rows using the
 * fee-type checks on TransactionFeeType. Registration-fee rows are kept one by one with their
 * status name cleared. Application-fee rows are merged into a single "A" total and unrecognised
 * types into a single "U" total.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.financials.TransactionFeeType;
import edu.renvedex.saa.portal.financials.TransactionFeesStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class TransactionStatusTypeFactory extends TransactionStatusFactory
{
	/**
	 * Also reads a fourth column, the type code, so both queries below must select TYPE in that
	 * position.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
    	TransactionFeesStatus status = new TransactionFeesStatus();
    	status.setTotalTransactions( rs.getInt(1)  );
    	status.setTotalPayments( rs.getDouble(2)  );
        status.setStatusName( rs.getString(3).trim() );
        status.setTypeCode( rs.getString(4).trim() );
        return status;
	}

    public ArrayList getAll() {
   		StringBuffer sql = new StringBuffer();
   		sql.append("SELECT COUNT(CHECK_AMOUNT), SUM(CHECK_AMOUNT), STATUS, TYPE FROM FINANCIALS.FEE_TRANSACTIONS GROUP BY STATUS, TYPE");
		ArrayList statuses = this.getBySQL(sql.toString());
		return filterTypes(statuses);
    }

    public ArrayList getAll(int uploadId) {
    	StringBuffer sql = new StringBuffer();
    	sql.append("SELECT COUNT(CHECK_AMOUNT), SUM(CHECK_AMOUNT), STATUS, TYPE FROM FINANCIALS.FEE_TRANSACTIONS WHERE UPLOAD_ID = '");
    	sql.append(uploadId);
    	sql.append("' GROUP BY STATUS, TYPE");		
		ArrayList statuses = this.getBySQL(sql.toString());
		return filterTypes(statuses);
    }
    
    
    /**
     * Output order is the kept registration rows in input order, then "A", then "U". For example,
     * application rows (2 transactions, 50.0) and (1, 25.0) under different statuses become one
     * "A" entry with 3 transactions and 75.0.
     */
    protected ArrayList filterTypes(ArrayList list)
    {
    	//only return those with non empty type
    	ArrayList nonEmptyType = new ArrayList(list.size());
    	Iterator iter = list.iterator();
    	TransactionFeesStatus status = null;
    	TransactionFeesStatus applicationStatus = null;
    	TransactionFeesStatus unknowStatus = null;
    	double totalAppPayments = 0;
    	int totalAppTransactions = 0;
    	double totalUnknownPayments = 0;
    	int totalUnknownTransactions = 0;
    	while(iter.hasNext())
    	{
    		status = (TransactionFeesStatus) iter.next();
    		// Rows for which typeNameIsEmpty reports true are dropped entirely and add to no
    		// total.
    		if(!status.typeNameIsEmpty())
    		{
    			// The application check runs first, so a code that also passes typeCodeIsRegFee is
    			// still counted as an application fee.
    			if(TransactionFeeType.typeCodeIsAppFee(status.getTypeCode()))
    			{
    				totalAppPayments += status.getTotalPayments();
    				totalAppTransactions += status.getTotalTransactions();
    			}
    			else if(TransactionFeeType.typeCodeIsRegFee(status.getTypeCode()))
    			{
    				// Only the status name is cleared; rows of one type under several statuses
    				// stay as separate entries.
    				status.setStatusName(null);
		    		nonEmptyType.add(status);
    			}
    			else
    			{
    				totalUnknownPayments += status.getTotalPayments();
    				totalUnknownTransactions += status.getTotalTransactions();
    			}
    		}
    	}
    	// A total is added only when its transaction count is positive, so a group made only of
    	// NULL amounts, which count as zero, produces no entry.
    	if(totalAppTransactions > 0)
    	{
    		applicationStatus = new TransactionFeesStatus(totalAppTransactions, totalAppPayments, "A");
    		nonEmptyType.add(applicationStatus);
    	}

    	if(totalUnknownTransactions > 0)
    	{
    		unknowStatus = new TransactionFeesStatus(totalUnknownTransactions, totalUnknownPayments, "U");
    		nonEmptyType.add(unknowStatus);
    	}


    	return nonEmptyType;    	
    }
	
}

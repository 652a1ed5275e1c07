/*
 * Fetches the discrepancy list for an upload id and default term by looking up the transaction fee
 * report factory by class name and passing both arguments straight through.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TransactionFeeReportFactory;

import java.util.ArrayList;

public class TransactionFeeReport
{

	public static ArrayList getAllDiscrepancies(String uploadId, String defaultTerm)
	{
		// The cast throws ClassCastException if another kind of factory is registered under this
		// name.
		TransactionFeeReportFactory factory = (TransactionFeeReportFactory)
			FactoryManager.getFactory("edu.renvedex.saa.factory.TransactionFeeReportFactory");
		ArrayList transactionDiscrepancies = factory.getAllDiscrepancies(uploadId,
																		 defaultTerm);
		return transactionDiscrepancies;
	}
	
}

package edu.renvedex.saa.portal.financials;

/**
 * Thrown when a financial report or its fee type mapping cannot be read or written; a database
 * error is passed on as its cause.
 */
public class FinancialReportException extends Exception {

	/**
	 * For an error with no underlying exception to pass on.
	 */
	public FinancialReportException(String message) {
		super(message);
	}

	public FinancialReportException(String message, Throwable cause) {
		super(message, cause);
	}
}

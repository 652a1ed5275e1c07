package edu.renvedex.saa.portal.financials;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.TableModel;

/**
 * Decorates a particular record in the list of records for the report.
 * 
 */
public class TransactionFeeQueryReportDecorator extends FinancialReportDecorator
{
	private static final DateFormat DAY_FORMAT = new SimpleDateFormat("MM/dd/yyyy");	
	private boolean groupAmounts = false;
	private StringBuffer buffer;
	
	private static final Log LOG = LogFactory.getLog(TransactionFeeQueryReportDecorator.class);
	private TransactionFeeQueryReport transactionFeeQueryReport;
	
	/**
	 * Finishes setup right after the constructor is called.
	 * Needs to happen after members are set.
	 * The current report <em>must</em> be in the request attributes with the key REPORT_KEY.
	 */
	public void init(PageContext context, Object decorated, TableModel tableModel)
	{
		super.init(context, decorated, tableModel);

		Iterator it = tableModel.getHeaderCellList().iterator();
		while (it.hasNext())
		{
			HeaderCell cell = (HeaderCell)it.next();
			// groupAmounts is set only when the sorted column is the date column in group 1.
			if (cell.getGroup() == 1)
			{
				if (cell.getBeanPropertyName().equals("date")
				 && cell.equals(tableModel.getSortedColumnHeader()))
					groupAmounts = true;
			}
		}
		// A null here, when the report was not stored under REPORT_KEY, makes finishRow fail.
		transactionFeeQueryReport = (TransactionFeeQueryReport)context.getRequest().getAttribute(TransactionFeeQueryReport.REPORT_KEY);
	}
	
	/**
	 * Returns a String representing check_amount.
	 * Enhanced with link for details about a payment.
	 */
	public String getCheck_amount()
	{
		String checkAmount = null;
		// Zero and null amounts stay null, so the link text reads "null".
		Object o = ((DynaBean)getCurrentRowObject()).get("check_amount");
		if (o != null)
		{
			Number numValue = (Number)o;
			if (numValue.doubleValue() != 0)
				checkAmount = formatMoney(o);
		}

		// Transaction details
		StringBuffer msg = new StringBuffer("<a href=\"javascript: alert('");
		
		String transaction = (String)((DynaBean)getCurrentRowObject()).get("transaction");
		msg.append(new StringBuffer("Transaction: ").append(transaction).append("\\n").toString());

		String aba_rt = (String)((DynaBean)getCurrentRowObject()).get("aba_rt");
		msg.append(new StringBuffer("ABA/RT: ").append(aba_rt).append("\\n").toString());
		
		String account_num = (String)((DynaBean)getCurrentRowObject()).get("account_num");
		msg.append(new StringBuffer("Account Number: ").append(account_num).append("\\n").toString());

		String check_num = (String)((DynaBean)getCurrentRowObject()).get("check_num");
		msg.append(new StringBuffer("Check Number: ").append(check_num).append("\\n").toString());
		
		msg.append("')\">");
		msg.append(checkAmount);
		msg.append("</a>");
		
		return msg.toString();
	}
	
	/**
	 * Returns a String representation of the <code>date</code> field.
	 */
	public String getDate()
	{
		Object o = ((DynaBean)getCurrentRowObject()).get("date");
		if (o == null)
			return null;
		synchronized (DAY_FORMAT)
		{
			return DAY_FORMAT.format(o);
		}
	}

	/**
	 * Returns the cell value unchanged; subclasses may override this
	 * to apply their own grouping.
	 */
	public String displayGroupedValue(String cellValue, short groupingStatus)
	{
		return cellValue;
	}

	/**
	 * Adds some custom formatting.
	 */
	public final String finishRow()
	{
		buffer = new StringBuffer(1000);
		
		// Figure out row numbering.
		if (groupAmounts)
		{
			int rowNum = getListIndex() + 1;

			int pageNum = transactionFeeQueryReport.getPageNumber();
			int pageSize = transactionFeeQueryReport.getObjectsPerPage();
			// fullNum is the row's position across all pages; with 25 rows per page, row 4 of page
			// 2 is row 29.
			int fullNum = (pageNum - 1) * pageSize + rowNum;
		}
			
		// Stick the grand total in if we're on the last page.
		int currentCount = transactionFeeQueryReport.getPageNumber()*transactionFeeQueryReport.getObjectsPerPage();
		// fullListSize is read directly, so getFullListSize must have run first; while it is still
		// -1 every last row qualifies.
		if (isLastRow() && (currentCount >= transactionFeeQueryReport.fullListSize))
			writeGrandTotal();
		
		return buffer.toString();
	}
	
	/**
	 * Appends the subtotal <em>after</em> the last row for the given day.
	 * @see TransactionFeeQueryReport#getSubtotalForDay(Date)
	 */
	private void writeSubTotal(Date day)
	{
		double subtotal = transactionFeeQueryReport.getSubtotalForDay(day);
		String formattedTotal = formatMoney(new Double(subtotal));
		
		// colspan 6 plus the amount cell gives 7 columns, matching the grand total rows.
		this.buffer.append("\n<tr><td class=\"results-td\" colspan=\"6\" align=\"right\">");
		this.buffer.append("Daily Total:&nbsp;</td>");
		this.buffer.append("<td class=\"results-td\"><b>");
		this.buffer.append(formattedTotal);
		this.buffer.append("</b></td></tr>");
	}
	
	/**
	 * Appends the grand total to the table.
	 */
	private void writeGrandTotal()
	{
		String totalName = transactionFeeQueryReport.useGrandTotal() ? "Grand Total:" : "Total: ";		
		this.buffer.append("<tr><td colspan=\"7\"><hr/></td></tr>");
		this.buffer.append("<tr><td class=\"results-td\" colspan=\"6\" align=\"right\">")
			.append(totalName).append("</td>")
			.append("<td class=\"results-td\"><b>");
		this.buffer.append(formatMoney(new Double(transactionFeeQueryReport.getGrandTotal())));
		this.buffer.append("</b></td></tr>");		
	}
}

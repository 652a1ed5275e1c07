package edu.renvedex.saa.portal.financials;

import java.util.Iterator;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.TableModel;

public class FeeBookReportDecorator extends FinancialReportDecorator {

	/**
	 * Flag telling whether the current report is grouped by ssn, name, or type.  If not, no subtotals will be displayed.
	 */
	private boolean groupAmounts = false;
	
	/**
	 * Markup appended after the current row. 
	 */
	private StringBuffer buffer;
	
    private static final Log LOG = LogFactory.getLog(FeeBookReportDecorator.class);

    private FeeBookReport feebookReport;
    
	/**
	 * Subtotals are written only when the table is sorted on its first grouping column and that
	 * column is name, ssn or type.
	 */
	public void init(PageContext context, Object decorated, TableModel tableModel) {
		super.init(context, decorated, tableModel);
		Iterator it = tableModel.getHeaderCellList().iterator();
		while(it.hasNext()) {
			HeaderCell cell = (HeaderCell)it.next();
			String colName = cell.getBeanPropertyName();
			if(cell.getGroup() == 1 && 
					(colName.equals("name") || colName.equals("ssn") || colName.equals("type")) && 
					cell.equals(tableModel.getSortedColumnHeader())) {
				groupAmounts = true;
			}
		}
		
		// The report must already be stored under REPORT_KEY in this request. Otherwise finishRow
		// fails when subtotals are enabled.
		feebookReport = (FeeBookReport)context.getRequest().getAttribute(FeeBookReport.REPORT_KEY);
	}
	
	/**
	 * Grouped values are displayed unchanged.
	 */
	public String displayGroupedValue(String cellValue, short groupingStatus) {
		return cellValue;
	}
	
	/**
	 * Returns a subtotal row when the current row ends a group, otherwise an empty string.
	 */
	public final String finishRow() {
		// A new buffer is made for each row, so a subtotal is never repeated under a later row.
		buffer = new StringBuffer(1000);
		
		if(groupAmounts) {
			int rowNum = this.getListIndex() + 1;
			
			// Position of the current row within the full report, not just the current page.
			int pageNum = feebookReport.getPageNumber();
			int pageSize = feebookReport.getObjectsPerPage();
			// getListIndex is 0-based within the page. With page 2, 20 rows per page and index 4,
			// the full row number is 25.
			int fullNum = ((pageNum - 1) * pageSize) + rowNum;
			if(feebookReport.isBoundary(fullNum)) {
				DynaBean row = (DynaBean)this.getCurrentRowObject();
				String sort = feebookReport.getSortCriterion();
				// A name sort is keyed by ssn, because the report stores its student subtotals
				// under ssn.
				String key = sort.equals("name") ? "ssn" : sort;
				String value = (String)row.get(key);
				writeSubTotal(value);
			}
		}
		
		return buffer.toString();
	}
	
	/**
	 * Appends a subtotal row for the given group value, using the subtotals collected by the report.  
	 */
	private void writeSubTotal(String value) {
		// If the value has no stored subtotal, -1 is returned and shown as the subtotal.
		double subtotal = feebookReport.getSubtotal(value);
		String formattedTotal = formatMoney(new Double(subtotal));

		// colspan 7 assumes the amount column comes eighth in the rendered table.
		buffer.append("\n<tr><td class=\"results-td\" colspan=\"7\" align=\"right\">");
		buffer.append("Subtotal:&nbsp;</td>");
		buffer.append("<td class=\"results-td\"><b>");
		buffer.append(formattedTotal);
		buffer.append("</b></td></tr>");
	}
	
}

/*
 * Decorates the displaytag table of the change-log report: it formats each row's date and, after a
 * row, adds HTML rows for a group subtotal and, after the last row, the grand total. init takes
 * the ChangeLogReport from the FEEBOOK_REPORT request attribute. finishRow turns the row's page
 * index into a position across the full list so the report's isBoundary, getSubtotal and
 * getGrandTotal can be used. Those values are filled by the report's getFullListSize, so totals
 * only appear once it has run.
 */
package edu.renvedex.saa.portal.financials;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.TableModel;

public class ChangeLogReportDecorator extends FinancialReportDecorator {

    /**
     * Shared and not thread-safe, hence the synchronized block in getDate; it uses slashes, unlike
     * the report's MM-dd-yyyy.
     */
    private static final DateFormat DAY_FORMAT
        = new SimpleDateFormat("MM/dd/yyyy");
    
    /**
     * Output of the current finishRow call, created anew for each row.
     */
    private StringBuffer buffer;

    private static final Log LOG 
        = LogFactory.getLog(ChangeLogReport.class);
    
    private ChangeLogReport changeLogReport;

    /**
     * The report has to be in the request under FEEBOOK_REPORT before the table renders; any other
     * type there makes the cast fail.
     */
    public void init(PageContext context, Object decorated, TableModel tableModel) {
        super.init(context,decorated,tableModel);
        changeLogReport = 
            (ChangeLogReport)context.getRequest().getAttribute("FEEBOOK_REPORT");
    }
        
    /**
     * Returns the row's date as MM/dd/yyyy, or null when the row has no date; DateFormat.format
     * takes a Date or a Number.
     */
    public String getDate() {
        Object o = ((DynaBean)this.getCurrentRowObject()).get("date");
        if (o == null) {
            return null;
        }
        synchronized (DAY_FORMAT) {
            return DAY_FORMAT.format(o);
        }
    }
    
    /**
     * Returns the cell text as is, whatever the grouping status.
     */
    public String displayGroupedValue(String cellValue, short groupingStatus) {
        return cellValue;
    }
    
    public final String finishRow() {
    	this.buffer = new StringBuffer(1000);
    	
    	
        // getListIndex is 0-based within the page: on page 2 of size 20, index 4 gives rowNum 5
        // and fullNum 25.
        int rowNum = this.getListIndex() + 1;
        int pageNum = changeLogReport.getPageNumber();
        int pageSize = changeLogReport.getObjectsPerPage();
        int fullNum = ( (pageNum - 1) * pageSize ) + rowNum;

        
        if (changeLogReport.isBoundary(fullNum)) {
            DynaBean row = (DynaBean)this.getCurrentRowObject();
            String sortCriterion = changeLogReport.getSortCriterion();
            sortCriterion = 
                sortCriterion == null ? "ssn" : sortCriterion;
            // The group key is read from the row property named by the sort criterion, and the
            // cast needs that property to hold a String.
            String currentkey = (String)row.get(sortCriterion);
            
            writeSubTotal(currentkey);
        }
        
        // On the last row the grand total comes after any subtotal written above.
        if(this.isLastRow()) {                         
            writeGrandTotal();
        }
        
        return this.buffer.toString();
    }    

    /**
     * Writes a subtotal row with the label spanning 7 columns and the amount in the next cell; a
     * key without a subtotal shows the formatted -1.0 that getSubtotal returns.
     */
    private void writeSubTotal(String currentKey) {
        double subtotal = changeLogReport.getSubtotal(currentKey);        
        String formattedTotal = formatMoney(new Double(subtotal));
        this.buffer.append("\n<tr>");
        this.buffer.append("<td class=\"results-td\" colspan=\"7\" align=\"right\">");
        this.buffer.append("Subtotal:&nbsp;</td>");
        this.buffer.append("<td class=\"results-td\"><b>");
        this.buffer.append(formattedTotal);
        this.buffer.append("</b></td>");      
        this.buffer.append("</tr>");
    }
    
    /**
     * Writes a rule across 12 columns, then the grand total laid out like the subtotal row.
     */
    private void writeGrandTotal() {
        this.buffer.append("<tr>");
        this.buffer.append("<td colspan=\"12\">");
        this.buffer.append("<hr/>");
        this.buffer.append("</td>");
        this.buffer.append("</tr>");
        this.buffer.append("<tr>");
        this.buffer.append("<td class=\"results-td\" colspan=\"7\" align=\"right\">Grand Total:</td>");
        this.buffer.append("<td class=\"results-td\"><b>");
        this.buffer.append(formatMoney(new Double(changeLogReport.getGrandTotal())));
        this.buffer.append("</b></td>");
        this.buffer.append("</tr>");
    } 
}

/*
 * Renders money cells and a closing grand total row for a displaytag table whose rows are wrapped
 * SummaryRow beans. init fetches the SummaryReport from the request, and the three sum getters
 * format each row's sums. finishRow appends the report-wide totals after the last row.
 */
package edu.renvedex.saa.portal.financials;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.TableModel;

public class SummaryReportDecorator extends FinancialReportDecorator {

    private final static DateFormat DAY_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Rebuilt for each row by finishRow; holds the HTML written after that row.
     */
    private StringBuffer buffer;

    /**
     * The page must store the report under FEEBOOK_REPORT on the request before the table renders,
     * since the grand totals are read from it.
     */
    private SummaryReport summaryReport;

    /* 
     * Initialise members of the Decorator.
     */

    public void init(PageContext pageContext, Object decorated, TableModel tableModel) {
        super.init(pageContext, decorated, tableModel);
        this.summaryReport = (SummaryReport)pageContext.getRequest().getAttribute("FEEBOOK_REPORT");
    }

     /**
      * A null sum, as for a fee with no unpaid rows, is returned as null instead of being
      * formatted.
      */
     public String getZeroSum() {
        Object o = ((DynaBean)super.getCurrentRowObject()).get("zeroSum");
        return o == null ? null : formatMoney(o);
    }


     public String getPaidSum() {
        Object o = ((DynaBean)super.getCurrentRowObject()).get("paidSum");
        return o == null ? null : formatMoney(o);
    }   

     public String getTotalSum() {
        Object o = ((DynaBean)super.getCurrentRowObject()).get("totalSum");
        return o == null ? null : formatMoney(o);
    }    

     public final String finishRow() {

        buffer = new StringBuffer(1000);

        // Every other row gets an empty string, so only the last row is followed by totals.
        if (this.isLastRow()) {
            writeGrandTotal();
        }
        return buffer.toString();
    }    

    private void writeGrandTotal() {

        buffer.append("<tr><td colspan=\"15\"><hr/></td></tr>");

        // The label spans 9 columns and six cells follow, filling the 15 columns the rule above
        // spans.
        buffer.append("<tr><td class=\"results-td\" colspan=\"9\" align=\"right\"><b>Grand Totals:&nbsp;&nbsp;</b></td>");
         
        buffer.append("<td class=\"results-td\">");
        buffer.append(this.summaryReport.getZeroCount());
        buffer.append("</td><td class=\"results-td\">");
        buffer.append(formatMoney(this.summaryReport.getZeroSum()));
        buffer.append("</td><td class=\"results-td\">");
        buffer.append(this.summaryReport.getPaidCount());
        buffer.append("</td><td class=\"results-td\">");
        buffer.append(formatMoney(this.summaryReport.getPaidSum()));
        buffer.append("</td><td class=\"results-td\">");
        buffer.append(this.summaryReport.getTotalCount());
        buffer.append("</td><td class=\"results-td\">");
        buffer.append(formatMoney(this.summaryReport.getTotalSum()));
        buffer.append("</td></tr>");          
    }    

   /*=========================================================================================*/
   /* LOGGING INFRASTRUCTURE                                                                  */
   /*=========================================================================================*/

   private final static Log LOG = LogFactory.getLog(SummaryReportDecorator.class);
}

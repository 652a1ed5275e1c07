/*
 * Formats the e-mail status table for displaytag. init records whether the table is grouped and
 * sorted on its date column, and stores the report found in the request under
 * EmailStatusReport.REPORT_KEY. getDate renders the current row's date property as month/day/year.
 */
package edu.renvedex.saa.portal.admin.emailstatus;

import edu.renvedex.saa.portal.financials.FinancialReportDecorator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.TableModel;

public class EmailStatusReportDecorator extends FinancialReportDecorator {

    private static final DateFormat DAY_FORMAT = new SimpleDateFormat ("MM/dd/yyyy");
    private boolean groupAmounts = false;
    private StringBuffer buffer;

    private static final Log LOG = LogFactory.getLog(EmailStatusReportDecorator.class);

    private EmailStatusReport emailStatusReport;

    public void init(PageContext context, Object decorated, TableModel tableModel) {
        super.init (context, decorated, tableModel);
        Iterator it = tableModel.getHeaderCellList().iterator();
        while (it.hasNext()) {
            HeaderCell cell = (HeaderCell)it.next();
            // groupAmounts becomes true only when a header cell is in group 1, is bound to the
            // date property and is the column the table is sorted by. Otherwise it keeps its
            // initial false.
            if (cell.getGroup() == 1 && 
                cell.getBeanPropertyName().equals ("date") && 
                cell.equals (tableModel.getSortedColumnHeader())) {
                groupAmounts = true;
            }
        }
        emailStatusReport = (EmailStatusReport) context.getRequest().getAttribute (EmailStatusReport.REPORT_KEY);
    }

    public String getDate() {
        Object o = ((DynaBean) getCurrentRowObject()).get("date");
        if (o == null) {
            return null;
        }
        // SimpleDateFormat keeps internal state and is not thread-safe, so the shared static
        // formatter is locked while it formats.
        synchronized (DAY_FORMAT) {
            return DAY_FORMAT.format (o);
        }
    }

}

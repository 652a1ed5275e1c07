/*
 * Formats cells of the duplicate-address table for displaytag. init stores the report found in the
 * request under DuplicateAddressReport.REPORT_KEY. getDate renders the current row's date property
 * as month/day/year, or returns null when the row has no date.
 */
package edu.renvedex.saa.portal.admin.duplicateaddress;

import edu.renvedex.saa.portal.financials.FinancialReportDecorator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.TableModel;

public class DuplicateAddressReportDecorator extends FinancialReportDecorator {

    private static final DateFormat DAY_FORMAT = new SimpleDateFormat ("MM/dd/yyyy");
    private StringBuffer buffer;

    private static final Log LOG = LogFactory.getLog(DuplicateAddressReportDecorator.class);

    private DuplicateAddressReport duplicateAddressReport;

    public void init(PageContext context, Object decorated, TableModel tableModel) {
        super.init (context, decorated, tableModel);
        duplicateAddressReport = (DuplicateAddressReport) context.getRequest().getAttribute (DuplicateAddressReport.REPORT_KEY);
    }

    public String getDate() {
        Object o = ((DynaBean) getCurrentRowObject()).get("date");
        return o == null ? null : DAY_FORMAT.format (o);
    }
}

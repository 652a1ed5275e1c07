package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Displaytag decorator for the cashier report.
 * Allows it to display subtotals and a grand total, sort by day, etc.
 */
public class CashierReportDecorator extends FinancialReportDecorator {

    /** Date formatter to display the day. */
    private static final DateFormat DAY_FORMAT = 
        new SimpleDateFormat( "MM/dd/yyyy" );

    /** If the amounts should be totalled up and displayed every day. */  
    private boolean groupAmounts = false;

    /** Holds the accumulated HTML to return to displaytag. */
    private StringBuffer buffer;

    private static final Log LOG = LogFactory.getLog(CashierReportDecorator.class);


    /** Convenient reference to our report bean. */
    private CashierReport cashierReport;

    /**
     * Overrides init() to check if sorting by day is so that daily subtotals may
     * be displayed.
     */
    public void init( PageContext context, Object decorated, TableModel tableModel )
    {
        super.init( context, decorated, tableModel );

        // If sorted by day, then set boolean so we total things up.
        Iterator headerCellsIterator = tableModel.getHeaderCellList().iterator();
        while ( headerCellsIterator.hasNext() )
        {
            HeaderCell hc = (HeaderCell) headerCellsIterator.next();
            // Daily totals apply only when the first grouped column is "day" and it is also the
            // column the table is sorted by; grouping by day without sorting on it would mix days.
            if ( hc.getGroup() == 1 && hc.getBeanPropertyName().equals( "day" ) 
                    && hc.equals( tableModel.getSortedColumnHeader() ) )
            {
                groupAmounts = true;
            }
        }

        // The report bean must already be stored on the request as "CASHIER_REPORT" before the
        // table renders; finishRow and the total writers read it.
        this.cashierReport = (CashierReport) context.getRequest().getAttribute( 
            "CASHIER_REPORT" );
    }

    /**
     * Returns the formatted balance if the balance is nonzero; else returns
     * null.
     */
    public String getBalance()
    {
        String balanceString = null;
        DynaBean bean = (DynaBean) this.getCurrentRowObject();

        Object balance = bean.get( "balance" );
        if ( balance != null ) {
            Number numValue = (Number) balance;
            // A zero balance, like a missing one, yields null so the cell shows blank, not a
            // formatted zero.
            if (numValue.doubleValue() != 0.0) {
                balanceString = formatMoney(balance);
            }
        }
        return balanceString;
    }

    /**
     * Formats the day as "MM/dd/yyyy", or returns null if there is no day.
     */
    public String getDay()
    {
        DynaBean bean = (DynaBean) this.getCurrentRowObject();
        Object day = bean.get( "day" );
        if ( day == null ) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, and this shared static instance is used from every
        // request rendering the report.
        synchronized ( DAY_FORMAT ) {
            return DAY_FORMAT.format(day);
        }
    }
    /**
     * Displays the link opening a panel in which fees for this user are
     * displayed.
     */
    public String getName() 
    {
        DynaBean bean = (DynaBean) this.getCurrentRowObject();
        StringBuffer ret = new StringBuffer();
        Object nameObj = bean.get("name");
        // Missing name or ssn become empty strings, so the lookup and the link are still built.
        String name = nameObj == null ? "" : nameObj.toString();
        Object ssnObj = bean.get("ssn");
        String ssn = ssnObj == null ? "" : ssnObj.toString();
        String userid = "";
        Connection con = null;
        try { 
            String query = "select userid from ucsfreg.user where ssn = ?" ;
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(query);
            ps.setString(1, ssn);
            ResultSet rs = ps.executeQuery();
            rs.next();
            // With several users sharing an ssn, only the first row returned is used.
            userid = rs.getString(1);
            rs.close();
        } catch (java.sql.SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }

        ret.append("<a href=\"javascript:displayStudentHistoryFee(");
        ret.append("'./site/feeUploader/fees2.jsp?userId=");
        ret.append(escapeJsString(userid == null ? "" : userid.trim()) + "')\">");
        ret.append(escapeHtml(name) + "</a>");
        return ret.toString();
    }    

    /**
     * Escapes the characters that have a meaning in HTML text.
     */
    private static String escapeHtml(String value)
    {
        // The extra 16 characters leave room for a few entity expansions before the buffer grows.
        StringBuffer out = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Writes every character other than a letter or digit as a JavaScript
     * unicode escape, for use inside a quoted string in a link.
     */
    private static String escapeJsString(String value)
    {
        StringBuffer out = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    out.append('0');
                }
                out.append(hex);
            }
        }
        return out.toString();
    }

    /**
     * Simply returns the given value (to overcome grouping in the displaytag
     * table).
     */
    public String displayGroupedValue( String value, short group )
    {
        // Returning the value unchanged makes every row show its grouped cells, instead of
        // displaytag blanking repeats.
        return value;
    }

    /**
     * Called after each row is displayed.  Responsible for the grand total, which appears
     * "under" the last row in the table.
     */
    public final String finishRow()
    {
        // A fresh buffer each row, so nothing written for an earlier row is returned again.
        buffer = new StringBuffer( 1000 );
     
        if( groupAmounts ) 
        {
            int index = getListIndex() + 1;
            int pageNumber = cashierReport.getPageNumber();
            int perPage = cashierReport.getObjectsPerPage();
            int overallIndex = ( ( pageNumber - 1 ) * perPage ) + index ;
        }

        // The grand total is written only once, after the last row of the list.
        if ( isLastRow() )
        {
            writeGrandTotal();
        }                        

        return buffer.toString();
    }

    /**
     * Writes subtotal row for the given day.
     */
    private void writeSubTotal( Date day )
    {
        double subtotal = cashierReport.getSubtotalForDay( day );
        String totalString = formatMoney(new Double( subtotal ) );
        // The label spans six columns so the amount lands in the seventh.
        buffer.append( "\n<tr><td class=\"results-td\" colspan=\"6\" align=\"right\">"  );
        buffer.append( "Daily Total:&nbsp;</td>" );
        buffer.append( "<td class=\"results-td\"><b>" );
        buffer.append( totalString );
        buffer.append( "</b></td></tr>" );
    }

    /**
     * Writes grand total row.
     */
    private void writeGrandTotal()
    {
        // The rule spans ten columns and the label seven, so the total lands in the eighth column.
        buffer.append( "<tr><td colspan=\"10\"><hr/></td></tr>" );
        buffer.append( "<tr><td class=\"results-td\" colspan=\"7\" align=\"right\">" );
        buffer.append( "Grand Total:</td><td class=\"results-td\"><b>" );
        buffer.append( formatMoney( 
            new Double( cashierReport.getGrandTotal() ) ) );
        buffer.append( "</b></td></tr>" );
    }

}

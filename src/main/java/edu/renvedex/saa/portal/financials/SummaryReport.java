/*
 * Builds a paged fee summary from the fee book. A single SQL statement groups fee rows by fee,
 * accounting fields and paid flag, using grouping sets. The extra total rows it returns become
 * report-wide unpaid, paid and grand totals. getList assembles the query from the fixed fragments,
 * a term-adjusted FROM/WHERE part and optional filters. It runs the query, records the totals,
 * folds the per-fee rows into one SummaryRow per id and keeps only the requested page. getFullList
 * runs the same query without paging or totals, and getFullListSize counts the fee groups with a
 * separate query.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.WrapDynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SummaryReport extends FinancialReport {

    /**
     * amount and subtotal are negated from the stored values, so a stored -25.00 shows as 25.00;
     * number is the row count of whichever grouping produced the row.
     */
    private final static String FULL_LIST_SQL_1 = "select nca, fund, dpa, progcode, fundyear, -amount as amount, a.type, a.description, a.paid, sum(-amount) as subtotal, count(*) as number ";

    /**
     * A mapping applies when its term is '00' or its term name equals the current term prefix,
     * which setTermForFullListSQL2 may swap for a fixed prefix. The WHERE is left open so
     * getWhereClause can append ' and ...' conditions.
     */
    private final static String FULL_LIST_SQL_2 = "from financials.feebook a, financials.feetypemap b left join reginfo.tterm c on b.term = c.term where a.type = b.fee and type in (select feetype from reginfo.tfeetype) and type not in ('PAY','PYL','PYC','PYE') and (b.term = '00' or c.termnames = financials.currenttermprefix()) ";

    /**
     * The four grouping sets yield per-fee rows split by paid, per-fee rows across both (paid
     * null), report-wide rows per paid value (type null), and one grand total row (type and paid
     * null).
     */
    private final static String FULL_LIST_SQL_3 = "group by grouping sets ((type, amount, description, nca, fund, dpa, progcode, fundyear, paid), (type, amount, description, nca, fund, dpa, progcode, fundyear), (paid), ()) order by type, amount, description, paid";

    /**
     * Holds the current page as WrapDynaBean objects, filled on the first getList call and served
     * from then on.
     */
    private List list = new ArrayList();

    /**
     * -1 means not yet counted.
     */
    private int fullListSize = -1;

    // DEFAULT VALUES SO THE TOTALS NEVER NEED A NULL CHECK BEFORE USE.

    private int zeroCount = 0;

    private BigDecimal zeroSum = BigDecimal.valueOf(0);

    private int paidCount = 0;

    private BigDecimal paidSum = BigDecimal.valueOf(0);

    private int totalCount = 0;

    private BigDecimal totalSum = BigDecimal.valueOf(0);

    /*=========================================================================================*/
    /* Constructor METHOD                                                                      */
    /*=========================================================================================*/

    public SummaryReport(int pageSize, int pageNum, java.util.Date startDate, java.util.Date endDate, String schoolTerm, String searchTerm) {
        super(pageSize, pageNum, null, false, startDate, endDate, schoolTerm, searchTerm);
    }

    /*=========================================================================================*/
    /* BUSINESS METHODS                                                                        */
    /*=========================================================================================*/

    public List getList() {
        LOG.debug("getList()");

        // A non-empty cached page is reused; a page that came back empty stays empty, so each
        // later call runs the query again.
        if (list.size() == 0) {

            List rawList = null;

            // Fragment order matters: select list, then FROM and base WHERE, then ' and ...'
            // filters, then GROUP BY and ORDER BY.
            String query = FULL_LIST_SQL_1 + setTermForFullListSQL2(schoolTerm) + getWhereClause(searchTerm, startDate, endDate, schoolTerm) + FULL_LIST_SQL_3;

            LOG.debug("SummaryReport, getList(): " + query);

            try {
                rawList = populateList(query);
            } catch (FinancialReportException fre) {
                LOG.error(fre);
            }

            // Totals are read from the whole result before paging, so they cover every fee and not
            // just this page.
            populateTotals(rawList);

            Map indexedList = processList(rawList);

            int count = 0;
            // Rows are numbered from 1 in id order; for pageNum 2 and pageSize 10, last is 20 and
            // first is 11, keeping the 11th to 20th rows.
            int last = this.pageNum * this.pageSize;
            int first = last - (this.pageSize - 1);

            Iterator i = indexedList.values().iterator();
            while (i.hasNext()) {
                SummaryRow sr = (SummaryRow) i.next();
                count++;
                if (count >= first && count <= last) {
                    this.list.add(new WrapDynaBean(sr));
                }
            }
        }
        return this.list;
    }
    
    private static String setTermForFullListSQL2(String schoolTerm){
        // Uses the first two characters of schoolTerm as the term prefix in place of financials.currenttermprefix().
        String schoolTermName;
        String fullListSQL;
        
        if (schoolTerm == null || schoolTerm.length() == 0) {
            return FULL_LIST_SQL_2;
        }
        // For schoolTerm "XY1" this yields the literal 'XY', with any quote doubled.
        schoolTermName = schoolTerm.substring(0, 2);
        schoolTermName = "'"+escapeSql(schoolTermName)+"'";
        
        fullListSQL = "from financials.feebook a, financials.feetypemap b left join reginfo.tterm c on b.term = c.term where a.type = b.fee and type in (select feetype from reginfo.tfeetype) and type not in ('PAY','PYL','PYC','PYE') and (b.term = '00' or c.termnames = financials.currenttermprefix()) ";
       
        // replaceAll takes a regex, so the dots and parentheses are escaped to match the function
        // call literally; the result is FULL_LIST_SQL_2 with that call replaced by the quoted
        // prefix.
        fullListSQL = fullListSQL.replaceAll("financials\\.currenttermprefix\\(\\)", schoolTermName);
        
        return fullListSQL;
    }    

    // Doubles single quotes so the value can be placed inside an SQL string literal.
    private static String escapeSql(String value) {
        // For it's the result is it''s, which SQL reads back as a single quote.
        return value.replace("'", "''");
    }

    private void populateTotals2(List results) {  /* NOT CURRENTLY USED */

        int zeroCount2 = 0;
        BigDecimal zeroSum2 = BigDecimal.valueOf(0);

        int paidCount2 = 0;
        BigDecimal paidSum2 = BigDecimal.valueOf(0);

        int totalCount2 = 0;
        BigDecimal totalSum2 = BigDecimal.valueOf(0);

        Iterator i = results.iterator();
        while (i.hasNext()) {
            DynaBean bean = (DynaBean) i.next();
            String type = (String) bean.get("type");
            if (type == null) { // THE ROW CONTAINING FEE TYPE TOTALS
                Integer paid = (Integer) bean.get("paid");
                if (paid == null) { // THE ROW CONTAINING GRAND TOTAL OF ALL FEE TYPES FOR BOTH PAID AND UNPAID
                    totalCount2 = ((Integer) bean.get("number")).intValue();
                    totalSum2 = (BigDecimal) bean.get("subtotal");
                } else if (paid.intValue() == 1) { // THE ROW CONTAINING PAID TOTALS FOR ALL FEE TYPES
                    paidCount2 = ((Integer) bean.get("number")).intValue();
                    paidSum2 = (BigDecimal) bean.get("subtotal");
                } else { // THE ROW CONTAINING UNPAID TOTALS FOR ALL FEE TYPES
                    zeroCount2 = ((Integer) bean.get("number")).intValue();
                    zeroSum2 = (BigDecimal) bean.get("subtotal");
                }
            }
        }
    }

    /**
     * Copies the report-wide counts and sums from the type-null rows into the fields the getters
     * return; rows with a type are ignored. A paid value other than null or 1 counts as unpaid. A
     * missing kind of total row leaves its fields at zero.
     */
    private void populateTotals(List results) {
        Iterator i = results.iterator();
        while (i.hasNext()) {
            DynaBean bean = (DynaBean) i.next();

            String type = (String) bean.get("type");

            if (type == null) { // THE ROW CONTAINING FEE TYPE TOTALS
                Integer paid = (Integer) bean.get("paid");
                if (paid == null) { // THE ROW CONTAINING GRAND TOTAL OF ALL FEE TYPES FOR BOTH PAID AND UNPAID
                    //
                    // RESET VALUES TO BE USED FOR GRAND TOTAL
                    //
                    this.totalCount = ((Integer) bean.get("number")).intValue();
                    this.totalSum = (BigDecimal) bean.get("subtotal");
                } else if (paid.intValue() == 1) { // THE ROW CONTAINING PAID TOTALS FOR ALL FEE TYPES
                    //
                    // RESET VALUES TO BE USED FOR PAID TOTAL
                    //
                    this.paidCount = ((Integer) bean.get("number")).intValue();
                    this.paidSum = (BigDecimal) bean.get("subtotal");
                } else { // THE ROW CONTAINING UNPAID TOTALS FOR ALL FEE TYPES
                    //
                    // RESET VALUES TO BE USED FOR UNPAID TOTAL
                    //
                    this.zeroCount = ((Integer) bean.get("number")).intValue();
                    this.zeroSum = (BigDecimal) bean.get("subtotal");
                }
            }
        }
    }

    /**
     * Folds the typed rows into one SummaryRow per getId() in a TreeMap, so values come back
     * sorted by the id string rather than by the SQL order. The paid, unpaid and combined rows of
     * one fee share type, amount, nca and description, so they merge, and each fills its own count
     * and sum pair.
     */
    private static Map processList(List results) {

        Map indexedList = new TreeMap();

        Iterator i = results.iterator();

        while (i.hasNext()) {

            DynaBean bean = (DynaBean) i.next();

            String type = (String) bean.get("type");

            if (type != null) { // INCLUDE THIS ROW ONLY IF IT CONTAINS A FEE TYPE

                SummaryRow temprow = new SummaryRow(type, (BigDecimal)bean.get("amount"), (String)bean.get("nca"), (String) bean.get("description"));

                // The id is taken before fund, dpa, progcode and fundyear are set, so only the
                // constructor arguments shape it.
                SummaryRow row = (SummaryRow) indexedList.get(temprow.getId());


                // Only the first row seen for an id sets the accounting fields; later rows with
                // that id only add a count and sum.
                if (row == null) {

                    //
                    // NO ROW WITH THIS ID IN THE MAP YET
                    //

                    temprow.setFeedesc((String) bean.get("description"));
                    temprow.setAmount((BigDecimal) bean.get("amount"));

                    temprow.setNca((String)bean.get("nca"));
                    temprow.setFund((String)bean.get("fund"));
                    temprow.setDpa((String)bean.get("dpa"));
                    temprow.setProgcode((String)bean.get("progcode"));
                    temprow.setFyr((String)bean.get("fundyear"));

                    row = temprow;
                }

                Integer paid = (Integer) bean.get("paid");

                //
                // CHECK 'paid' TO DETERMINE IF THIS IS A PAID OR UNPAID ROW IN THE LIST
                //

                if (paid == null) { // THE ROW CONTAINING THIS FEE'S TOTAL FOR BOTH PAID AND UNPAID

                    row.setTotalCount((Integer) bean.get("number"));
                    row.setTotalSum((BigDecimal) bean.get("subtotal"));

                } else if (paid.intValue() == 1) { // THE ROW CONTAINING THIS FEE'S PAID TOTALS

                    row.setPaidCount((Integer) bean.get("number"));
                    row.setPaidSum((BigDecimal) bean.get("subtotal"));

                } else { // THE ROW CONTAINING THIS FEE'S UNPAID TOTALS

                    row.setZeroCount((Integer) bean.get("number"));
                    row.setZeroSum((BigDecimal) bean.get("subtotal"));

                }

                //
                // PUT THE NEWLY UPDATED ROW BACK INTO THE MAP
                //
                indexedList.put(row.getId(), row);
            }
        }

        return indexedList;
    }

    /*=========================================================================================*/
    /* OTHER PUBLIC METHODS                                                                  */
    /*=========================================================================================*/

    public static List getFullList(java.util.Date from, java.util.Date to, String schoolTerm, String searchTerm) throws FinancialReportException {

        // Returns every folded row, unpaged, as WrapDynaBean objects. Unlike getList, it lets
        // FinancialReportException from populateList reach the caller and records no totals.
        LOG.debug("getFullList()");

        List retval = new ArrayList();

        String query = FULL_LIST_SQL_1 + setTermForFullListSQL2(schoolTerm) + getWhereClause(searchTerm, from, to, schoolTerm) + FULL_LIST_SQL_3;

        LOG.debug("SummaryReport, getFullList(): " + query);

        Map indexedList = processList(populateList(query));

        Iterator i = indexedList.values().iterator();

        while (i.hasNext()) {
            retval.add(new WrapDynaBean((SummaryRow) i.next()));
        }

        return retval;
    }

    // Static method used by multiple methods, in this class

    public static String getWhereClause(String searchTerm, java.util.Date from, java.util.Date to, String schoolTerm) {
        // Each filter is appended as ' and (...)' only when its input is present, so no inputs
        // give an empty clause. For searchTerm "lab", ' and (translate(type) like '%LAB%' or ...)'
        // is added over seven fields.
        String clause = "";

        if (searchTerm != null && !searchTerm.equals("")) {
            //
            // SEARCH TERM IS NON-BLANK, INCLUDE IT IN THE WHERE CLAUSE
            //
            clause += " and (translate(type) like '%" + escapeSql(searchTerm.toUpperCase()) + "%' or translate(description) like '%" + escapeSql(searchTerm.toUpperCase()) + "%' or translate(nca) like '%" + escapeSql(searchTerm.toUpperCase()) + "%' or translate(fund) like '%" + escapeSql(searchTerm.toUpperCase()) + "%' or translate(dpa) like '%" + escapeSql(searchTerm.toUpperCase()) + "%' or translate(progcode) like '%" + escapeSql(searchTerm.toUpperCase()) + "%' or translate(fundyear) like '%" + escapeSql(searchTerm.toUpperCase()) + "%') ";
        }
        // The date range applies only when both ends are given, and the shared formatter is used
        // while holding its lock.
        if (from != null && to != null) synchronized (SQL_DAY_FORMAT) {
            clause += " and (date(date) between date('" + SQL_DAY_FORMAT.format(from) + "') and date('" + SQL_DAY_FORMAT.format(to) + "')) ";
        }
        // Matches the full school term on the fee book row, while the mapping filter uses only its
        // first two characters.
        if(schoolTerm != null && schoolTerm.length() > 0 )
        {
            clause += " and translate(a.term)=translate('"+escapeSql(schoolTerm)+"') ";
        }
        return clause;
    }


    public int getFullListSize() {

        LOG.debug("getFullListSize()");

        // Counted once; if the query fails the field stays -1, -1 is returned and the next call
        // tries again.
        if (this.fullListSize < 0) {

            Connection con = null;
            String query = "select count(*) from (";
            query += "select nca, fund, dpa, progcode, fundyear, a.type, a.description ";
            // Groups by the same eight columns as the per-fee grouping set but without paid, so
            // each fee group counts once.
            query += setTermForFullListSQL2(schoolTerm) + getWhereClause(this.searchTerm, this.startDate, this.endDate, schoolTerm) + "group by type, amount, description, nca, fund, dpa, progcode, fundyear) as a";        

            LOG.debug("Executing query: " + query);

            LOG.debug("PSummaryReport, getFullListSize(): " + query);

            try {
                con = ConnectionFactory.getConnection();
                ResultSet rs = con.createStatement().executeQuery(query);
                // count(*) always yields one row, so the result of next() is not checked.
                rs.next();
                this.fullListSize = rs.getInt(1);
                rs.close();
            } catch (SQLException sqle) {
                LOG.error(sqle);
            } finally {
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException e) {
                        LOG.error(e);
                    }
                }
            }
        }
        return this.fullListSize;
    }

    /**
     * These totals keep their zero defaults until getList has run populateTotals.
     */
    public int getZeroCount() {
        return this.zeroCount;
    }

    public BigDecimal getZeroSum() {
        return this.zeroSum;
    }

    public int getPaidCount() {
        return this.paidCount;
    }

    public BigDecimal getPaidSum() {
        return this.paidSum;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public BigDecimal getTotalSum() {
        return this.totalSum;
    }

    /*=========================================================================================*/
    /* LOGGING INFRASTRUCTURE                                                                  */
    /*=========================================================================================*/

    private static final Log LOG = LogFactory.getLog(SummaryReport.class);
}

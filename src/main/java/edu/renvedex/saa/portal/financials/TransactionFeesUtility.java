package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Utility methods used by our classes.
 */
public class TransactionFeesUtility {

    protected static Logger log = Logger.getLogger(TransactionFeesUtility.class.getName());

    // terms starting within one year before or after today
    public static final String sqlTermsUsed = "select * from reginfo.tcalendar WHERE termstrt > CURRENT DATE - 1 YEARS AND termstrt < CURRENT DATE + 1 YEARS order by termcode desc";
    // fee_transactions_actions table
    public static final String sqlActionsUsed = "SELECT ACTION_DESCRIPTION FROM FINANCIALS.FEE_TRANSACTIONS_ACTIONS ORDER BY ACTION_DESCRIPTION";
    public static final int STRING_TYPE = 0;
    public static final int INT_TYPE = 1;
    // NOTE: initialization is not synchronized between threads.
    public static ArrayList listTermsUsed = null;
    public static ArrayList listActionsUsed = null;    

    public static int getPageNumber(HttpServletRequest request) {
        String pageString = request.getParameter("page");
        int pageNumber = 1;
        if (pageString != null) {
            try {
                // A non-numeric page parameter is logged and the default of page 1 is kept.
                pageNumber = Integer.parseInt(pageString);
            } catch (Exception exec) {
                log.error("Exception: " + exec.getMessage() );
                exec.printStackTrace();
            }
        }
        return pageNumber;
    }

    public static int getPageSize(HttpServletRequest request, String transtype) {
        int pageSize = TransactionFees.PAGE_SIZE;
        if (transtype != null) {
           if (transtype.equals("Posted")) {
               // allow all of the records to be displayed for the ability to be
               // printed out and to do drilldown on.
               pageSize = TransactionFees.PAGE_SIZE_HUGE;
           }
        }
        return pageSize;
    }
    
    public static String displayTransactionsNumber(int pageNumber, int pageSize, int totalCount) {
        // Page 2 with size 10 and 25 rows gives "11 to 20 of 25"; with no rows both ends clamp to
        // 0.
        int rowStart = ((pageNumber - 1) * pageSize) + 1 ;
        if (rowStart > totalCount) {
            rowStart = totalCount;
        }
        int rowEnd = (pageNumber * pageSize);
        if (rowEnd > totalCount) {
            rowEnd = totalCount;
        }        
        StringBuffer strBuf = new StringBuffer ("Transactions ");
        strBuf.append(rowStart);
        strBuf.append(" to ");
        strBuf.append(rowEnd);
        strBuf.append(" of ");
        strBuf.append(totalCount);
        strBuf.append(" displayed.");
        return strBuf.toString();        
    }

    public static String displayPreviousPage(int pageNumber, int pageSize, int totalCount) {
        String strReturned = null;
        if (pageNumber > 1) {
            StringBuffer strBuf = new StringBuffer("page=");
            strBuf.append(pageNumber - 1);            
            strReturned = strBuf.toString();
        }
        return strReturned;
    }

    public static String displayFirstPage(int pageNumber, int pageSize, int totalCount) {
        String strReturned = null;
        if (pageNumber > 1) {
            StringBuffer strBuf = new StringBuffer("page=");
            strBuf.append(1);            
            strReturned = strBuf.toString();
        }
        return strReturned;
    }

    public static String displayNextPage(int pageNumber, int pageSize, int totalCount) {
        String strReturned = null;
        int lastTransactionDisplayed = (pageNumber * pageSize);        
        if (lastTransactionDisplayed < totalCount) {
            StringBuffer strBuf = new StringBuffer("page=");
            strBuf.append(pageNumber + 1);           
            strReturned = strBuf.toString();
        }
        return strReturned;
    }

    public static String displayLastPage(int pageNumber, int pageSize, int totalCount) {
        String strReturned = null;
        int numPages;
        // Ceiling division: 25 rows at size 10 give 3 pages; no link is returned on the last page
        // or when there are no rows.
        if (totalCount % pageSize == 0) {
            numPages = totalCount/pageSize;
        } else {
            numPages = totalCount/pageSize + 1;
        }
        if ( numPages != pageNumber && numPages != 0) {
            StringBuffer strBuf = new StringBuffer("page=");            
            strBuf.append(numPages);           
            strReturned = strBuf.toString();
        }
        return strReturned;
    }
    
    public static String displayPageNumber(int pageNumber, int pageSize, int totalCount ) {
        int totalPages = 1;
        int currentRecordsSpaced = pageSize;
        // Always reports at least one page, so 0 rows shows "Page 1 of 1".
        while ( currentRecordsSpaced < totalCount) {
            currentRecordsSpaced += pageSize;
            totalPages++;
        }
        StringBuffer strBuf = new StringBuffer("Page ");
        strBuf.append(pageNumber);
        strBuf.append(" of ");
        strBuf.append(totalPages);
        return strBuf.toString();
    }

    public static ArrayList getAllTermsUsed() {
        // only initialize if it is null
        if (listTermsUsed == null) {
            ArrayList list = executeSql(sqlTermsUsed, STRING_TYPE);
            if (list.isEmpty()) {
                return list;
            }
            listTermsUsed = list;
        }

        return listTermsUsed;
    }

    public static ArrayList getAllActionsUsed() {
        // only initialize if it is null
        if (listActionsUsed == null) {
            ArrayList list = executeSql(sqlActionsUsed, STRING_TYPE);
            if (list.isEmpty()) {
                return list;
            }
            listActionsUsed = list;
        }

        return listActionsUsed;
    }

    
    /**
     * Get count for the select statement command.
     * @param uploadId -the upload the records belong to.
     * @param status -the exact string we are looking for to get the count of records returned.
     */
    public static int getCount(String uploadId, String status) {
        int count = 0;
        String sql = "SELECT COUNT(*) FROM " + TransactionFeesMapper.TRANSACTIONS_TABLE_NAME
                + " WHERE UPLOAD_ID = ? AND STATUS = ?" ;

        ArrayList list = executeSql(sql, INT_TYPE, new String[] {uploadId, status});
        // Exactly one row is expected from COUNT(*); anything else, including a failed query,
        // yields 0.
        if(list !=null && list.size() == 1) {
           count = ((Integer)list.get(0)).intValue();
        }
        return count;
    }

    /**
     * Get count for the select statement command.
     * @param uploadId -the exact string we are looking for to get the count of records returned.
     */
    public static int getCount(String uploadId) {
        int count = 0;
        String sql = "SELECT COUNT(*) FROM " + TransactionFeesMapper.TRANSACTIONS_TABLE_NAME
                + " WHERE UPLOAD_ID = ?" ;

        ArrayList list = executeSql(sql, INT_TYPE, new String[] {uploadId});
        if(list !=null && list.size() == 1) {
           count = ((Integer)list.get(0)).intValue();
        }
        return count;
    }

    /**
     * Get a list of the first column of each row returned from the select statement.
     * @param sql -the select statement to execute.
     * @param type - STRING_TYPE for String values or INT_TYPE for Integer values
     * @return ArrayList of objects
     */
    protected static ArrayList executeSql(String sql, int type) {
        return executeSql(sql, type, new String[0]);
    }

    /**
     * Same as executeSql(sql, type), with the given values bound in order
     * to the statement's ? parameters.
     */
    protected static ArrayList executeSql(String sql, int type, String[] params) {
        ArrayList al = new ArrayList();
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            // Every parameter is bound as a string, in the order given.
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ResultSet rs= ps.executeQuery();
            while(rs.next()) {
                if(type == STRING_TYPE) {
                    al.add(rs.getString(1));
                } else if(type == INT_TYPE) {
                    // needs to be an Integer
                    al.add(new Integer(rs.getInt(1)));
                }
            }
            con.close();
        }
        catch (SQLException sqle) {
            log.error("Exception: " + sqle.getMessage() );
            sqle.printStackTrace();
        }
        finally {            
            try {
                // Closes the connection when an exception skipped the close in the try block.
                if (con != null && !con.isClosed()) {
                    con.close();
                }
            }
            catch (SQLException sqle) {
               log.error("Exception: " + sqle.getMessage() );
               sqle.printStackTrace();
            }
        }
        
        return al;
    }
}

/*
 * Reads electronic payment log rows from reginfo.epaymentlog and turns each into an
 * EPaymentLogEntry. Every finder builds a select with the same 25 columns in the same order, hands
 * it to the inherited getBySQL, and relies on constitute to read those columns by position. The
 * finders differ only in their where and order by clauses: by student idnum, by order id, all
 * rows, finished rows not yet posted, and unfinished rows optionally limited to a start-date
 * range. Text values are embedded as quoted literals after quoteEscape doubles their single
 * quotes.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.EPaymentLogEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds one static day formatter, SQL_DAY_FORMAT, shared by every instance and call; its yyyyDDD
 * pattern writes the year and then the day of the year padded to three digits, so the fifth day of
 * a year becomes the four-digit year followed by 005.
 */
public class EPaymentLogFactory extends BaseFactory 
{

  /**
   * "yyyyDDD" format Date formatter for SQL search terms.
   */
  protected static final DateFormat SQL_DAY_FORMAT = new SimpleDateFormat("yyyyDDD");
  
  /*
   * (non-Javadoc)
   * @see edu.renvedex.saa.factory.Factory#constitute(java.sql.ResultSet)
   */
  public Object constitute(ResultSet   rs )
  throws SQLException
  {
    // Columns are read by position, so this order must match the select list of every finder
    // below; adding or moving a column in one place but not the other shifts every later field.
    EPaymentLogEntry e = new EPaymentLogEntry();
    e.setIdnum(rs.getInt(1));
    e.setFeeType(rs.getString(2));
    e.setPaymentTerm(rs.getString(3));
    e.setPaymentCurric(rs.getString(4));
    e.setOrderId(rs.getString(5));
    e.setGuid(rs.getString(6));
    e.setAmountApproved(rs.getString(7));
    e.setAmountRequested(rs.getString(8));
    e.setReturnCode(rs.getString(9));
    e.setReturnCodeMessage(rs.getString(10));
    e.setAchResponseCode(rs.getString(11));
    e.setAchAuthorizationCode(rs.getString(12));
    e.setAchApprovalStatus(rs.getString(13));
    e.setCcAuthorizationResponseCode(rs.getString(14));
    e.setCcAuthorizationResponseMessage(rs.getString(15));
    e.setCcApprovalCode(rs.getString(16));
    e.setCcZipMatch(rs.getString(17));
    e.setCcCvvResult(rs.getString(18));
    e.setCcCardType(rs.getString(19));    
    e.setUserField(rs.getString(20));
    e.setMessage(rs.getString(21));    
    // Columns 22 and 23 are the start and end timestamps; whether end is null is what separates
    // the non-completed finders from getAllNonPosted.
    e.setStart(rs.getTimestamp(22));
    e.setEnd(rs.getTimestamp(23));
    e.setCancelled(rs.getString(24));
    e.setPosted(rs.getString(25));
    return e;
  }

  /**
   * Finds and returns all epayment logs for the student having the specified idnum
   * field value.
   * @param idnum
   * @return log entries ordered by start time, descending.
   */
  public ArrayList getByIdnum(int idnum)
  {
    // idnum is an int, so it is appended directly with no quotes or escaping.
    String sql = new StringBuffer()
                  .append("select idnum, feetype, paymentterm, paymentcurric, orderid, ")
                  .append("guid, amtapproved, amtrequested, returncode, returncodemsg, ")
                  .append("achrespcode, achauthcode, achapprovalstatus, ccauthrespcode, ")
                  .append("ccauthrespmsg, ccapprovalcode, cczipmatch, cccvvresult, cccardtype, ")
                  .append("userfield, message, start, end, cancelled, posted ")
                  .append("from reginfo.epaymentlog ")
                  .append("where idnum = ").append(idnum).append(" ")
                  .append("order by start desc")
                  .toString();
    return getBySQL(sql);
  }

  /**
   * Finds and returns all epayment logs matching given orderid field value.
   * @param orderId
   * @return log entries ordered by start time, descending.
   */
  public ArrayList getByOrderId(String orderId)
  {
    // A null orderId passes through quoteEscape unchanged and StringBuffer appends it as the text
    // null, so the query then matches orderid equal to the four letters null.
    String sql = new StringBuffer()
                  .append("select idnum, feetype, paymentterm, paymentcurric, orderid, ")
                  .append("guid, amtapproved, amtrequested, returncode, returncodemsg, ")
                  .append("achrespcode, achauthcode, achapprovalstatus, ccauthrespcode, ")
                  .append("ccauthrespmsg, ccapprovalcode, cczipmatch, cccvvresult, cccardtype, ")
                  .append("userfield, message, start, end, cancelled, posted ")
                  .append("from reginfo.epaymentlog ")
                  .append("where orderid = '").append(quoteEscape(orderId)).append("' ")
                  .append("order by start desc")
                  .toString();
    return getBySQL(sql);
  }
    
  /**
   * Returns all log entries, ordered by idnum, then start time descending.
   */
  public ArrayList getEntireHistory()
  {
	// No where clause, so every log row is returned, grouped by student through the idnum sort and
	// newest first within each student.
	String sql = "select idnum, feetype, paymentterm, paymentcurric, orderid, guid, amtapproved, amtrequested, returncode, returncodemsg, " +
			 	"achrespcode, achauthcode, achapprovalstatus, ccauthrespcode, ccauthrespmsg, ccapprovalcode, cczipmatch, cccvvresult, " +
			 	"cccardtype, userfield, message, start, end, cancelled, posted " +
			 	"from reginfo.epaymentlog " +
			 	"order by idnum, start desc";
		

    return getBySQL(sql);
  }

  public ArrayList getAllNonPosted()
  {
	// Selects finished, uncancelled payments with an approved amount that are not yet posted;
	// unlike the non-completed finders, cancelled must be null here, and amtapproved is compared
	// with '0' as a string.
	String sql = "select idnum, feetype, paymentterm, paymentcurric, orderid, guid, amtapproved, amtrequested, returncode, returncodemsg, " +
		 		 "achrespcode, achauthcode, achapprovalstatus, ccauthrespcode, ccauthrespmsg, ccapprovalcode, cczipmatch, cccvvresult, cccardtype, " +
		 		 "userfield, message, start, end, cancelled, posted " +
		 		 "from reginfo.epaymentlog " +
		 		 "where (posted is null or posted = '') " +
		 		 "and end is not null " +
		 		 "and cancelled is null " +
		 		 "and amtapproved is not null " +
		 		 "and amtapproved > '0'  " +
		 		 "order by start desc";	
	
    return getBySQL(sql);
  }

  public ArrayList getAllNonCompleted()
  {
	// Not completed means no end timestamp, not posted and not cancelled, where both posted and
	// cancelled treat an empty string the same as null.
	String sql = "select idnum, feetype, paymentterm, paymentcurric, orderid, guid, amtapproved, amtrequested, returncode, returncodemsg, " +
		 		 "achrespcode, achauthcode, achapprovalstatus, ccauthrespcode, ccauthrespmsg, ccapprovalcode, cczipmatch, cccvvresult, cccardtype, " +
		 		 "userfield, message, start, end, cancelled, posted " +
		 		 "from reginfo.epaymentlog " +
		 		 "where (posted is null or posted = '') " +
		 		 "and end is null " +
		 		 "and (cancelled is null or cancelled = '') " +
		 		 "order by start desc";	
	
    return getBySQL(sql);
  }
  
  
  /**
   * Searches non-completed logs by start date range.
   * The returned collection is sorted descending by start time.
   * @param from only logs with start >= from will be included.
   * @param to only logs with start <= to will be included.
   * @return log entries ordered by start time, descending.
   */
  public ArrayList getNotCompletedBySearchTerms(Date from, Date to)
  {
    // Same base conditions as getAllNonCompleted; any date limit is appended after this text and
    // the ordering after that, which is why each appended piece starts with a space.
    String sql = "select idnum, feetype, paymentterm, paymentcurric, orderid, guid, amtapproved, amtrequested, returncode, returncodemsg, " +
    		 	 "achrespcode, achauthcode, achapprovalstatus, ccauthrespcode, ccauthrespmsg, ccapprovalcode, cczipmatch, cccvvresult, cccardtype, " +
    		 	 "userfield, message, start, end, cancelled, posted " +
    		 	 "from reginfo.epaymentlog " +
    		 	 "where (posted is null or posted = '') " +
    		 	 "and end is null " +
    		 	 "and (cancelled is null or cancelled = '') ";
    // Four cases: both bounds give an inclusive between, only from gives >=, only to gives <=, and
    // neither adds no date filter, returning every non-completed row. Bounds are compared with
    // date(start), so a row started late on the to day is still included.
    if (from!=null && to!=null) {
      sql = new StringBuffer()
                    .append(sql)
                    .append(" and (date(start) between date('").append(SQL_DAY_FORMAT.format(from)).append("') and date('")
                    .append(SQL_DAY_FORMAT.format(to)).append("')) ")                    
                    .toString();
    } else if (from!=null && to==null) {
      sql = new StringBuffer()
                    .append(sql)
                    .append(" and (date(start) >= date('").append(SQL_DAY_FORMAT.format(from)).append("')) ")                    
                    .toString();
    } else if (from==null && to!=null) {
      sql = new StringBuffer()
                    .append(sql)
                    .append(" and (date(start) <= date('").append(SQL_DAY_FORMAT.format(to)).append("')) ")                    
                    .toString();
    }
    // The ordering is appended last because order by must follow every where condition.
    sql = new StringBuffer()
                  .append(sql)
                  .append(" order by start desc ")
                  .toString();
    return getBySQL(sql);
  }

  /**
   * Doubles single quotes so the value can be embedded in a quoted SQL literal.
   */
  private static String quoteEscape(String value)
  {
    // Example: ab'c becomes ab''c; null is returned as null.
    return value == null ? null : value.replace("'", "''");
  }
      
}

/*
 * Finds students whose registration-fee payment for one term is overdue, and for a single student
 * posts a fixed late fee, emails a late-fee notice, or adds a deadline extension. The three SQL
 * templates select the same thirteen columns in the same order, so they can be joined with UNION
 * ALL and each row read by constitute. Before each query, every %TERM% placeholder is replaced
 * with the term, with its single quotes doubled. postLateFee builds a Fee and passes it to
 * saveFee; sendEmail and addExtension work alone, keyed by idnum and term, and each database
 * method opens and closes its own connection.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Fee;
import edu.renvedex.saa.LateFeeCandidate;
import edu.renvedex.saa.portal.constants.StaffConstants;
import edu.renvedex.saa.portal.generic.services.EmailService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LateFeeCandidateFactory extends BaseFactory
{
	protected static Logger    log     = Logger.getLogger(LateFeeCandidateFactory.class.getName());

	private static SimpleDateFormat sdfOut     = new SimpleDateFormat ("MM-dd-yyyy");

	public static final GregorianCalendar CAL_TODAY = new GregorianCalendar();

	/**
	 * Parsed to a double in postLateFee; the email body in sendEmail states the amount in its own
	 * wording, so the two must be changed together.
	 */
	public final static String LATE_FEE_AMOUNT = "50";
	/**
	 * The queries count LFR rows against ALR rows per student and term; a student with more LFR
	 * than ALR rows is left out, so posting this fee drops the student from later candidate lists
	 * until an ALR row evens the count (1 LFR and 1 ALR gives 0, so the student is listed again).
	 */
	public final static String LATE_FEE_TYPE = "LFR";
	public final static String LATE_FEE_NOTES = "Automated Late Fee";
	/**
	 * Passed as the waive flag to addDeadlineExtension in addExtension, together with
	 * EXTENSION_REASON.
	 */
	public final static String EXTENSION_WAIVELF_FLAG = "N";
	public final static String EXTENSION_REASON = "OAR-Billing";
	
	/**
	 * Used as the %DEADLINE_TEXT% value when no new deadline is given or it fails to parse.
	 */
	public final static String DEADLINE_NO_DATE_TEXT = "<b>Please submit your payment immediately.</b>";
	public final static String DEADLINE_WITH_DATE_TEXT = "Your new deadline is ";

	/**
	 * Students with a positive balance whose deadline is before today, who have no payment row of
	 * the four listed types for the term, no surplus of LFR over ALR rows, a curriculum outside
	 * the excluded list, status RG or XR on the primary curriculum, and the given term. The
	 * not-exists clause rules out any payment row, so the left outer join never matches and
	 * columns 10 to 13 are always null.
	 */
	public final static String FEES_OVERDUE_NEVER_PAID_SQL =
		"select a.idnum, b.userid, a.firstname, a.lastname, a.curric, a.curriclevel, a.term, a.deadline, a.amount as balance, "
		+"d.amount, d.feetype, d.notes, d.create_date "
		+"from reginfo.vstudentdeadlinefeeswaivelf a "
		+"inner join ucsfreg.user b on b.idnum = a.idnum "
		+"inner join reginfo.tsttercur t on t.idnum = a.idnum and t.term = a.term "
		+"left outer join ucsfreg.tfeespecial d on d.ssn = b.ssn and d.term = a.term and d.feetype IN ('PAY','PYL','PYE','PYC') "
		+"where " 
	    +" (date(deadline) < CURRENT DATE " 
	    +" and a.amount > 0 "
	    +" and not exists "
	    +" ( "
	    +"  select ssn from ucsfreg.tfeespecial c where c.term = a.term and c.ssn = b.ssn "
	    +"  and feetype IN ('PAY','PYL','PYE','PYC') "
	    +" ) "
	    +" and not exists "
	    +" ( "
	    +"  select ssn "
	    +"  from ucsfreg.tfeespecial x "
	    +"  where x.term = a.term and x.ssn = b.ssn "
	    +"  and "
	    +"  ((select count(ssn) from ucsfreg.tfeespecial y where y.term = x.term and y.feetype = 'LFR' and y.ssn = x.ssn) "
	    +"  - "
	    +"  (select count(ssn) from ucsfreg.tfeespecial z where z.term = x.term and z.feetype = 'ALR' and z.ssn = x.ssn) "
	    +"  ) > 0 "
	    +" ) "
	    +" and a.curric not in ('1180','4005','4990','5060','5063','5065','5066','5115','5210','5285','5310','5372','5440','5450','5500','5530','5600','5710','5715','6001','6002','6007') "
	    +" and t.regstat in ('RG','XR') and t.primecurr = 'P' "
	    +" and a.term = '%TERM%' "
	    +" ) ";

	/**
	 * Students past their deadline who still owe money although they have payment rows. For each,
	 * one payment row is chosen: among the rows with the smallest amount, the one with the latest
	 * create_date. With payments of 100 on Jan 5, 40 on Jan 10 and 40 on Jan 12, min is 40 and the
	 * Jan 12 row is returned; two rows with the same minimum amount and date both come back.
	 */
	public final static String FEES_OVERDUE_UNDERPAID_SQL = 
		"select b.idnum, b.userid, c.firstname, c.lastname, c.curric, c.curriclevel, a.term, c.deadline, c.amount as balance, a.amount, a.feetype, a.notes, a.create_date "
		+" from ucsfreg.tfeespecial a "
		+"inner join ucsfreg.user b on a.ssn = b.ssn "
		+"inner join reginfo.vstudentdeadlinefeeswaivelf c on c.idnum = b.idnum and c.term = a.term "
		+"inner join reginfo.tsttercur t on t.idnum = c.idnum and t.term = c.term "
		+"where feetype IN ('PAY','PYL','PYE','PYC') "
		+" and c.amount > 0 and date(c.deadline) < CURRENT DATE and not exists "
		+" ( "
		+"  select ssn "
		+"  from ucsfreg.tfeespecial x "
		+"  where x.term = a.term and x.ssn = b.ssn "
		+"  and "
		+"  ((select count(ssn) from ucsfreg.tfeespecial y where y.term = x.term and y.feetype = 'LFR' and y.ssn = x.ssn) "
		+"  - "
		+"  (select count(ssn) from ucsfreg.tfeespecial z where z.term = x.term and z.feetype = 'ALR' and z.ssn = x.ssn) "
		+"   ) > 0 "
		+" ) and create_date = ( "
		+" select max(create_date) from ucsfreg.tfeespecial f "
		+" where f.ssn = a.ssn and f.term = a.term and f.amount =  "
		+"  ( "
		+"   select min(amount) from ucsfreg.tfeespecial g where g.ssn = f.ssn  "
		+"  	and g.feetype IN ('PAY','PYL','PYE','PYC') and g.term = f.term "
		+"  ) "
		+" and f.feetype IN ('PAY','PYL','PYE','PYC') ) "
		+" and c.curric not in ('1180','4005','4990','5060','5063','5065','5066','5115','5210','5285','5310','5372','5440','5450','5500','5530','5600','5710','5715','6001','6002','6007') "
		+" and t.regstat in ('RG','XR') and t.primecurr = 'P' "
		+" and a.term = '%TERM%' ";

	/**
	 * Students whose payment row is dated after their own deadline, with a PYL row given one more
	 * day. The student must also have a payment made after the earliest deadline of the term.
	 * Students matching the past-due, positive-balance test are excluded, so nobody listed by the
	 * underpaid query appears here as well. The same smallest-amount, latest-date row choice and
	 * the same LFR, curriculum and status filters apply.
	 */
	public final static String FEES_OVERDUE_PAID_LATE_SQL = 
	"select b.idnum, b.userid, c.firstname, c.lastname, c.curric, c.curriclevel, "
		+"a.term, c.deadline, c.amount as balance, a.amount, a.feetype, a.notes, a.create_date "
		+" from ucsfreg.tfeespecial a "
		+"inner join ucsfreg.user b on a.ssn = b.ssn "
		+"inner join reginfo.vstudentdeadlinefeeswaivelf c on c.idnum = b.idnum and c.term = a.term "
		+"inner join reginfo.tsttercur t on t.idnum = c.idnum and t.term = c.term "
		+"where feetype IN ('PAY','PYL','PYE','PYC') and c.idnum in " 
		+" ( "
		+"  select e.idnum from ucsfreg.tfeespecial d "
		+"  inner join ucsfreg.user e on e.ssn = d.ssn "
		+"  where feetype IN ('PAY','PYL','PYE','PYC') and d.term = a.term "
		+"  and d.create_date > "
		+"   ( "
		+"    select min(deadline) from reginfo.vdeadlinedates "
		+"    where term = a.term "
		+"   ) "
		+" ) "
		+" and "
		+" ( "
		+"  (a.feetype in ('PAY','PYE','PYC') and a.create_date > c.deadline) "
		+"   or "
		+"   (a.feetype in ('PYL') and (a.create_date - 1 days) > c.deadline) "
		+"  ) "
		+"  and create_date =  "
		+"   ( "
		+"    select max(create_date) from ucsfreg.tfeespecial f "
		+"    where f.ssn = a.ssn and f.term = a.term and f.amount = "
		+"    ( "
		+"     select min(amount) from ucsfreg.tfeespecial g where g.ssn = f.ssn "
		+"     	and g.feetype IN ('PAY','PYL','PYE','PYC') and g.term = f.term "
		+"   ) "
		+"   and f.feetype IN ('PAY','PYL','PYE','PYC') "
		+"  ) "
		+"and c.idnum not in "
		+" ( "
		+"  select h.idnum "
		+"  from ucsfreg.tfeespecial i "
		+"  inner join ucsfreg.user h on i.ssn = h.ssn "
		+"  inner join reginfo.vstudentdeadlinefeeswaivelf j on j.idnum = h.idnum and j.term = i.term "
		+"  where feetype IN ('PAY','PYL','PYE','PYC')  "
		+"   and j.amount > 0 "
		+"  and date(j.deadline) < CURRENT DATE "
		+"  and i.term = a.term "
		+" ) "
		+" and not exists "
		+" ( "
		+"  select ssn "
		+"  from ucsfreg.tfeespecial x "
		+"  where x.term = a.term and x.ssn = b.ssn "
		+"  and "
		+"  ((select count(ssn) from ucsfreg.tfeespecial y where y.term = x.term and y.feetype = 'LFR' and y.ssn = x.ssn) "
		+"  - "
		+"  (select count(ssn) from ucsfreg.tfeespecial z where z.term = x.term and z.feetype = 'ALR' and z.ssn = x.ssn) "
		+"  ) > 0 "
		+" ) "
		+" and c.curric not in ('1180','4005','4990','5060','5063','5065','5066','5115','5210','5285','5310','5372','5440','5450','5500','5530','5600','5710','5715','6001','6002','6007') "
		+" and t.regstat in ('RG','XR') and t.primecurr = 'P' "
		+" and a.term = '%TERM%' ";

	/**
	 * Reads by column position, so it relies on all three queries keeping their select lists in
	 * this order; for never-paid rows the last four values are null.
	 */
	public Object constitute(ResultSet rs) throws SQLException
	{
		LateFeeCandidate lateFeeCandidate = new LateFeeCandidate();
		lateFeeCandidate.setIdnum(rs.getString(1));
		lateFeeCandidate.setUserId(rs.getString(2));
		lateFeeCandidate.setFirstName(rs.getString(3));
		lateFeeCandidate.setLastName(rs.getString(4));
		lateFeeCandidate.setCurric(rs.getString(5));
		lateFeeCandidate.setCurricLevel(rs.getString(6));
		lateFeeCandidate.setTerm(rs.getString(7));
		lateFeeCandidate.setDeadline(rs.getDate(8));
		lateFeeCandidate.setBalance(rs.getString(9));
		lateFeeCandidate.setFeePaymentAmount(rs.getString(10));
		lateFeeCandidate.setFeePaymentType(rs.getString(11));
		lateFeeCandidate.setFeePaymentNotes(rs.getString(12));
		lateFeeCandidate.setFeePaymentDate(rs.getDate(13));	
		return lateFeeCandidate;
	}
	
	/**
	 * UNION ALL keeps every row, so no student is merged away. ORDER BY applies to the whole
	 * union, and since never-paid rows have a null feetype they sort as one group before or after
	 * the paid ones.
	 */
	public ArrayList getAllLateFeeCandidates(String term)
	{
		//use union to show if student was also underpaid
		String sql = 
			FEES_OVERDUE_NEVER_PAID_SQL
			+" UNION ALL "
			+FEES_OVERDUE_UNDERPAID_SQL
			+" UNION ALL "
			+FEES_OVERDUE_PAID_LATE_SQL
			+" order by feetype, curric, lastname, deadline ";

		// Doubling single quotes keeps the term inside its SQL string literal; replaceAll also
		// treats the term as a replacement pattern, so a backslash or dollar sign in it is not
		// copied as typed.
		return getBySQL(sql.replaceAll("%TERM%", term.replace("'", "''")));
	}

	public ArrayList getNeverPaidLateFeeCandidates(String term)
	{
		// Same filters as the never-paid part of getAllLateFeeCandidates, with the same sort
		// order.
		String sql = FEES_OVERDUE_NEVER_PAID_SQL
			+" order by feetype, curric, lastname, deadline ";

		return getBySQL(sql.replaceAll("%TERM%", term.replace("'", "''")));
	}

	public ArrayList getUnderPaidLateFeeCandidates(String term)
	{
		String sql = FEES_OVERDUE_UNDERPAID_SQL
			+" order by feetype, curric, lastname, deadline ";

		return getBySQL(sql.replaceAll("%TERM%", term.replace("'", "''")));
	}

	public ArrayList getPaidLateLateFeeCandidates(String term)
	{
		String sql = FEES_OVERDUE_PAID_LATE_SQL
			+" order by feetype, curric, lastname, deadline ";

		return getBySQL(sql.replaceAll("%TERM%", term.replace("'", "''")));
	}

	/**
	 * Combines only the two queries for students who still owe money, leaving out the paid-late
	 * rows.
	 */
	public ArrayList getNeverPaidAndUnderPaidLateFeeCandidates(String term)
	{
		String sql = 
			FEES_OVERDUE_NEVER_PAID_SQL
			+" UNION ALL "
			+FEES_OVERDUE_UNDERPAID_SQL
			+" order by feetype, curric, lastname, deadline ";

		return getBySQL(sql.replaceAll("%TERM%", term.replace("'", "''")));
	}

	/**
	 * No description is set here, so unless Fee supplies one by default, saveFee fills it from the
	 * fee-type table; the create date set below is not among the columns saveFee inserts.
	 */
	public boolean postLateFee(String idnum, String term)
	{
		//save a fee record for this student
		double dblAmount = Double.parseDouble(LATE_FEE_AMOUNT);
		Fee newFee = new Fee();
		newFee.setAmount(dblAmount);
		newFee.setType(LATE_FEE_TYPE);
		newFee.setNotes(LATE_FEE_NOTES);
		newFee.setCreateDate(new Date());
		return saveFee(newFee, idnum, term);
	}

	/**
	 * The student's ssn comes from a subselect on idnum, so an unknown idnum inserts a row with a
	 * null ssn unless the table forbids it. Returns false and prints the trace on any
	 * SQLException; the connection is closed in finally on both paths.
	 */
	public boolean saveFee(Fee fee, String idnum, String term)
	{
		String sql = "INSERT INTO ucsfreg.tfeespecial (feetype, description, amount, notes, sortorder, ssn, term) VALUES (?, ?, ?, ?, ?, (select ssn from ucsfreg.user where idnum = ?), ?)";		
		Connection con = null;
		// With no description, the second placeholder feeds a lookup of FEEDESC in tfeetype, and
		// the test at the setString below binds the fee type there instead of the description.
		if(fee.getDescription() == null || fee.getDescription().equals(""))
			sql = "INSERT INTO ucsfreg.tfeespecial (feetype, description, amount, notes, sortorder, ssn, term) VALUES (?, (select FEEDESC from reginfo.tfeetype where FEETYPE = ?), ?, ?, ?, (select ssn from ucsfreg.user where idnum = ?), ?)";		
		try{
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, fee.getType());
			if(fee.getDescription() != null && !fee.getDescription().equals(""))
				ps.setString(2, fee.getDescription());
			else
				ps.setString(2, fee.getType());
			ps.setDouble(3, fee.getAmount());
			ps.setString(4, fee.getNotes());
			// Every row inserted here gets the fixed sort order ZZ.
			ps.setString(5, "ZZ");
			ps.setString(6, idnum);
			ps.setString(7, term);
			ps.executeUpdate();
			return true;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return false;
		} finally {
			ConnectionFactory.closeConnection(con);
		}		
	}

	/**
	 * When text is non-empty it replaces the built-in template, but the token replacement below
	 * still runs on it. Returns true only when an address is found and sendMessage reports no
	 * failures; a database error returns false before any send.
	 */
	public boolean sendEmail(String idnum, String text, String term, String newDeadline, HttpServletRequest request)
	{
		ServletContext application = request.getSession().getServletContext();
		
		String to = "", cc = "", from = "billing@registrar.example", subject = "LATE FEE NOTICE",
		message = "%DATE% <br/><br/>\n\n"
					+"The Office of Admission and Registrar has posted a $50 late fee to your account "
					+"because you did not submit your %TERM% %YEAR% registration-fee payment by the deadline. "
					+"%DEADLINE_TEXT%<br/><br/>\n\n"
					+"Please review your balance due in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n"
					+"You may pay on-line by e-check, MasterCard, Discover, or American Express.  We do not charge a fee to pay by e-check.  However, we charge a 2.5% convenience fee for payments by credit card.  We do not accept Visa.  To pay on-line, log in to On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>.<br/><br/>\n\n"
					+"To pay by check or money order, please deposit your payment in our drop box at Room 100 or mail it to: <br/><br/>\n\n"
					+"Northfield College Office of Admission and Registrar <br/>\n"
					+"File #000000 <br/>\n"
					+"PO Box 00000 <br/>\n"
					+"Springfield XX 00000 <br/><br/>\n\n"
					+"Include the payment coupon from your Notice of Registration or download a payment coupon here: <br/>\n"
					+"<a href=\"http://portal.example/admission/pdf/Registration_Fee_Payment_Coupon.pdf\">http://portal.example/admission/pdf/Registration_Fee_Payment_Coupon.pdf</a> <br/><br/>\n\n"
					+"You may pay in cash at Room 100 between 8:00 AM and 5:00 PM Monday through Friday.<br/><br/>\n\n"
					+"If you have questions, please call 555-555-0100. <br/><br/>\n\n"
					+"Northfield College <br/>\n"
					+"Office of Admission and Registrar <br/><br/>\n\n"
					+"<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\n"
					+"This e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  Northfield College cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the Northfield College Exchange e-mail system. </span><br/>\n";
		
		if(text != null && !text.equals(""))
			message = text;
		
		//term begins with the season code and the year's last two digits, e.g. FA1011
		String postedTerm = term.substring(0, 2);
		// A season code outside these four shows up as the literal text in the message rather than
		// failing.
		postedTerm = postedTerm.equals("WI") ? "Winter" : postedTerm.equals("SP") ? "Spring" : postedTerm.equals("ST") ? "Summer" : postedTerm.equals("FA") ? "Fall" : "<Term Unknown>";
		// Takes characters 2 and 3 as the year: FA1011 gives Fall and 2010. A term shorter than
		// four characters throws StringIndexOutOfBoundsException.
		String postedYear = new StringBuffer().append("20").append(term.substring(2, 4)).toString();

	    // Used both for today's date and the new deadline, e.g. 03/05/2011 becomes March 05, 2011.
	    SimpleDateFormat df= new SimpleDateFormat("MMMMM dd, yyyy");
		Calendar currentDate = new GregorianCalendar();
		String currentDateString = df.format(currentDate.getTime());

		String deadlineText = DEADLINE_NO_DATE_TEXT;
		// newDeadline must be MM/dd/yyyy; on a parse error deadlineText keeps the no-date text and
		// the error is logged, so the mail still goes out.
		if(newDeadline != null && !newDeadline.equals(""))
		{
		    try
		    {
			    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
				Date newDeadlineDate = DATE_FORMAT.parse(newDeadline);
				String newDeadlineDateString = df.format(newDeadlineDate);
				deadlineText = new StringBuffer().append(DEADLINE_WITH_DATE_TEXT).append(newDeadlineDateString).append(".").toString(); 
	        } catch (Exception e) {
	          e.printStackTrace();
	          log.error(e.getMessage());
	        }
		}

		// The template writes these as %TERM%, %YEAR%, %DATE% and %DEADLINE_TEXT%; they are passed
		// here by bare name.
		message = StaffConstants.replaceStringToken(message, "TERM", postedTerm);
		message = StaffConstants.replaceStringToken(message, "YEAR", postedYear);
		message = StaffConstants.replaceStringToken(message, "DATE", currentDateString);
		message = StaffConstants.replaceStringToken(message, "DEADLINE_TEXT", deadlineText);
		
		//set up email service to do the work
  	    String port = application.getInitParameter("smtps.mail.port");
  	    // SMTP settings come from servlet context init parameters, which is why the request is
  	    // needed.
  	    String host = application.getInitParameter("smtps.mail.host");
  	    String user = application.getInitParameter("smtps.mail.user.oar");
  	    String pw = application.getInitParameter("smtps.mail.pwd.oar");
  	    EmailService emailService = new EmailService(host, port, user, pw);
  	  
  	    //get the email address
  	    String sql = "select idnum, primaryemail, secondaryemail from exchange.currentemail where idnum = ?";
		// If several rows match the idnum, the last one read sets both addresses.
		Connection con = null;
		try{
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, idnum);
			ResultSet rs = ps.executeQuery();
			while(ConnectionFactory.hasNext(rs))
			{
				to = rs.getString(2);
				to = to != null ? to.trim() : to;
				
				cc = rs.getString(3);
				cc = cc != null ? cc.trim() : cc;
			}				
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return false;
		} finally {
			ConnectionFactory.closeConnection(con);
		}
  	    
  	   // Null columns become empty so the length checks below cannot throw.
  	   to = to == null ? "" : to;
  	   cc = cc == null ? "" : cc;
  	   
  	  boolean blnEmailed = false;
  	  
  	   // With no primary address no mail is sent and the method returns false, even if a secondary
  	   // address exists.
  	   if(to.length() > 0) //record was found, now send the email
  	   {
  		    HashMap emailOut = new HashMap();
  	    
		    // The secondary address is copied only when present; sendMessage fills emailOut, whose
		    // failures list decides the result below.
		    emailService.sendMessage(
			  from, 
			  to, 
			  cc.length() > 0 ? cc : null, 
			  null, 
			  subject, 
			  message,  
			  emailOut, "text/html"
			);
			  
		    // Only the first failure is logged, prefixed with the idnum in brackets.
		    if(((ArrayList)emailOut.get("failures")).size() != 0)
		    	log.error(new StringBuffer().append("[").append(idnum).append("]").append((String)((ArrayList)emailOut.get("failures")).get(0)).toString());
		    else
			  blnEmailed = true;	  
		}
		
		emailService.closeTransportSession();
		emailService = null;
		
		return blnEmailed;
	}

	/**
	 * The date must be MM/dd/yyyy. The extension is stamped with the current time and the fixed
	 * waive flag and reason. Any exception, including a parse error, is logged and gives false.
	 */
	public boolean addExtension(String idnum, String term, String date, String userName)
	{
	    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
		DeadlineExtensionFactory extensionFactory = (DeadlineExtensionFactory)FactoryManager.getFactory(DeadlineExtensionFactory.class.getName());
		try {
			return extensionFactory.addDeadlineExtension(idnum, term, DATE_FORMAT.parse(date), EXTENSION_WAIVELF_FLAG, userName, new GregorianCalendar().getTime(), EXTENSION_REASON, true);
        } catch (Exception e) {
          e.printStackTrace();
          log.error(e.getMessage());
        }
		return false;
	}
}

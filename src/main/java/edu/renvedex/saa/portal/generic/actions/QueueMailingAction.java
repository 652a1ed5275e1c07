/*
 * Records a new mailing, queues its recipients and fills in their postal addresses, then forwards
 * to "success", "failure" or "norecipients". The recipient collection comes from the session,
 * under the name the form supplies. A mailing is saved through MailingFactory, and a mail.mailings
 * row is inserted under a fresh UUID. That row's mailingid is read back by the UUID.
 * queueApplicants then inserts the queue rows and loadAddresses fills them in, so the two must run
 * in that order. Each helper opens, commits and closes its own connection.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.MailingFactory;
import edu.renvedex.saa.mail.Mailing;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.generic.forms.CreateMailQueueForm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.util.UUID;

/**
 * Creates a mailing, queues its recipients and loads their addresses.
*/
public class QueueMailingAction extends Action 
{
    public ActionForward execute(
        ActionMapping actionMapping, 
        ActionForm actionForm, 
        HttpServletRequest httpServletRequest, 
        HttpServletResponse httpServletResponse)
        throws Exception
    {

        
        HttpSession session = httpServletRequest.getSession();

        CreateMailQueueForm cform = (CreateMailQueueForm)actionForm;

		String recipientList = cform.getRecipientList();
		// The form names the session attribute that holds the recipient collection; it is null
		// when nothing is stored under that name.
		Collection recipients = (Collection)session.getAttribute(recipientList);
        
       // Fallback order for recipients: the request attribute "recipient_collection", then the
       // session attribute named by "recipient_collection_name", then the session attribute
       // "recipient_collection".
       if (cform == null) { //get the recipients from the request or session
			recipients = (Collection)httpServletRequest
            .getAttribute("recipient_collection");

			if (recipients == null) {
				String recipientCollectionName = 
					(String)session.getAttribute("recipient_collection_name");
				if (recipientCollectionName != null) {
					recipients = (Collection)session.getAttribute(recipientCollectionName);
				}
				if (recipients == null) {
					recipients = (Collection)session
						.getAttribute("recipient_collection");
				}
			} //end recipients == null
        } //end cform == null                                                                                                                                                                         

        // Without recipients, the action forwards before anything is written to the database.
        if (recipients == null) {
            return actionMapping.findForward("norecipients");
        }                                                                                                                                                                       
        
        //configure the mailing
        
		cform.getArgs();//the db arguments for the recipients's queries
		
		//the mailings table
		String sComments = cform.getComments();
        int iMailingType = cform.getMailingType();
        // The random GUID tags the inserted row so that getMailingID can find its generated
        // mailingid afterwards.
        String sGUID = (new UUID()).toString();

		//fill in a Mailing object w/the form's values
		Mailing mailing = new Mailing();
		mailing.setComments(sComments);
		mailing.setType(iMailingType);
		// The report id is the next value of the str9.reports_seq sequence.
		mailing.setReportId(FactoryManager.getNextSequenceNumber("str9.reports_seq"));
		MailingFactory factory = (MailingFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.MailingFactory");
		// The factory save is separate from the mail.mailings insert below; the queue is keyed
		// only by the mailingid of that inserted row.
		factory.save(mailing, FactoryManager.INSERT);
		// the mail.mailings row the queue is kept under, found below by its guid
		Connection con = ConnectionFactory.getConnection();
		try {
			PreparedStatement ps = con.prepareStatement("INSERT INTO mail.mailings (guid, mailingtype, comments) VALUES (?, ?, ?)");
			ps.setString(1, sGUID);
			ps.setInt(2, iMailingType);
			ps.setString(3, sComments);
			ps.executeUpdate();
		}
		finally {
			// The connection is closed even if the insert throws; such an exception still
			// propagates out of execute.
			ConnectionFactory.closeConnection(con);
		}
		int mailingid = getMailingID(sGUID);

		// getMailingID returns -1 both when no row matches and when the query fails, and either
		// case leads to "failure".
		if (mailingid != -1) {
			try {
				// Each helper commits on its own, so queue rows already committed stay in place if
				// loadAddresses later throws and "failure" is returned.
				queueApplicants(recipients, mailingid);
				loadAddresses(mailingid);
			}
			catch (SQLException sqle) {
				return actionMapping.findForward("failure");
			}
		}
		else {
			return actionMapping.findForward("failure");
		}
        return actionMapping.findForward("success");
    }//end method

    
    /**
	 * Gets the mailingid of a new mailing
	 * @param guid
	 * @return the mailingid, or -1 if none was found
	 */
    public int getMailingID(String guid) {
		
		Connection con = ConnectionFactory.getConnection();
		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = null;
		
		// Stays -1 unless a row is found, which is the "not found" signal to execute.
		int mailingid = -1;
        
        try {
            sql = ("select mailingid from mail.mailings WHERE guid = ?");
        	st = con.prepareStatement(sql);
        	st.setString(1, guid);
            rs = st.executeQuery();
            
            // Only the first matching row is read, since the guid is expected to identify a single
            // mailing.
            if (rs.next()) {
				mailingid = rs.getInt(1);
			}
			if (rs.wasNull()) {
				return -1;
			}
        }
        catch (SQLException sqle) {
            // SQL errors are not propagated; the caller sees -1.
            return -1;
        }
        finally {
        	try {
        		// Any error while closing is ignored, so a lookup that succeeded still returns its
        		// id.
        		con.close();
        	}
        	catch (Exception e) {
        		
        	}
        }
		
		return mailingid;
	}

	/**
	 * Loads current addresses into the mail queue
	 * @param mailingid
	 */
	public void loadAddresses(int mailingid) throws SQLException {
	
		Connection con = ConnectionFactory.getConnection();
		Statement st = null;
		String sql1 = null;
		String sql2 = null;
	
	//update local addresses	
	sql1 = ("update mail.queue q set (line1, line2, line3, city, state, country, postalcode) = ("
			+"SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip "
			+"FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ON b.addressid = a.addressid "
			+"WHERE b.idnum = q.recipientid AND a.type = 'LOC') "
			+"WHERE q.line1 is null AND q.line2 is null AND q.line3 is null AND mailingid = "+mailingid);

	//update permanent addresses
	sql2 = ("update mail.queue q set (line1, line2, line3, city, state, country, postalcode) = ("
			+"SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip "
			+"FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ON b.addressid = a.addressid "
			+"WHERE b.idnum = q.recipientid AND a.type = 'PER') "
			+"WHERE q.line1 is null AND q.line2 is null AND q.line3 is null AND mailingid = "+mailingid);

	try {
		// Both updates share one transaction: it commits after both succeed, and on failure it is
		// rolled back and the original exception is rethrown.
		con.setAutoCommit(false);
		st = con.createStatement();
		st.executeUpdate(sql1);
		st = con.createStatement();
		st.executeUpdate(sql2);
		con.commit();	
	}
	catch (SQLException sqle) {
		try {
			con.rollback();
		}
		catch (SQLException sqle2) {
		}
		throw sqle;
	}
	finally {
		try {
			if (con != null) {
				if (!con.isClosed()) {
					con.close();
				}
			}
		}
		catch (SQLException sqle) {
		}
	}
	}//end loadAddresses method	


	/** 
	 * Queues the recipients
	 */
	public void queueApplicants(Collection recipients, int mailingid) throws SQLException {
		
		Applicant applicant = null;
		
		Connection con = ConnectionFactory.getConnection();
		PreparedStatement st = null;

		try { //insert the recipients into the mail queue
			con.setAutoCommit(false);
			// Builds an INSERT ... SELECT with recipienttype fixed at 1. The inner joins queue
			// only applicants that have at least one linked address, and DISTINCT keeps several
			// address links from giving duplicate queue rows.
			StringBuffer sb = 
				new StringBuffer("insert into mail.queue (mailingid, recipientid, recipienttype) ");
			sb.append("select distinct ");
			sb.append(mailingid);
			sb.append(", a.idnum, 1 "+
				"FROM admit.tstudent a INNER JOIN ucsfsis.applicant_addresses c ON a.idnum = c.idnum "+
				"INNER JOIN ucsfsis.addresses b ON c.addressid = b.addressid "+
				"WHERE a.idnum in (");
			Iterator it = recipients.iterator();
			int i = 0;
			// The first pass only counts recipients to emit one placeholder each; three recipients
			// give "in (?, ?, ?)".
			while (it.hasNext()) {
				applicant = (Applicant)it.next();
				if (i > 0) {
					sb.append(", ");
				}
				sb.append("?");
				i++;
			}//end while: iterate through the applicants
			
			sb.append(")");
		
			st = con.prepareStatement(sb.toString());
			// The second pass binds each idnum as a string, starting at index 1 and in the same
			// iteration order as the placeholders.
			it = recipients.iterator();
			int idx = 1;
			while (it.hasNext()) {
				applicant = (Applicant)it.next();
				st.setString(idx++, String.valueOf(applicant.getIdnum()));
			}
			st.executeUpdate();
			// The insert is committed here; an SQLException skips the commit and is rethrown to
			// execute.
			con.commit();
		}//end try
		
		
		catch (SQLException sqle) {
			throw sqle;
		}
		finally {
			try {
				if (con != null) {
					if (!con.isClosed()) {
						con.close();
					}
				}
            }
            catch (SQLException sqle) {
            }
		}//end finally
	}//end method
}

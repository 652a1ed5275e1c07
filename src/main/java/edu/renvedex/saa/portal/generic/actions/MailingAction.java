/*
 * Serves the mailings screens: the actionType request parameter picks between listing pending
 * mailings in a selector, refreshing addresses, marking a mailing printed, launching a report,
 * deleting, and viewing recipients. Apart from list, each branch reads the chosen Mailing from the
 * session map "active_objects" under the Mailing class name and passes its report id to a helper.
 * Each SQL helper opens its own connection from ConnectionFactory, works on the reports tables,
 * and appends user-facing messages to the list returned by getActionResults(request), which the
 * results page then shows. An update checks first for student records, then runs the general
 * address refresh, and then the student refresh if students were found.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.factory.BatchActionFactory;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.MailRecipientFactory;
import edu.renvedex.saa.factory.MailingFactory;
import edu.renvedex.saa.mail.Mailing;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.PortalSession;
import edu.renvedex.saa.portal.generic.PortalUser;
import edu.renvedex.saa.portal.generic.SelectorConfig;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * MailingAction
 * Struts-based action class to do selector tool work  
 */
public class MailingAction extends PortalAction
{
    /**
     * An absent or unknown actionType matches no branch and reaches the list forward at the end,
     * but in that case no selector config is built for the request.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
    		HttpServletRequest request, HttpServletResponse response) throws Exception
	{
    	// get reference to mailing factory
    	MailingFactory mailingFactory = (MailingFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.MailingFactory");
        // process request type
    	String actionType = request.getParameter("actionType");
        // Builds a SelectorConfig from the pending mailings and the batch actions registered for
        // Mailing. It stores the config in the session under its key and in the request as
        // selectorconfig, then forwards to the list page.
        if ("list".equals(actionType))
        {
        	// get pending mailings
            ArrayList pendingMailings = mailingFactory.getPending();
            // get generic action implementations
            BatchActionFactory bafactory = (BatchActionFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.BatchActionFactory");
    		// Actions are looked up by the Mailing class, so the selector offers only actions
    		// registered for mailings.
    		ArrayList actions = bafactory.getByClass(edu.renvedex.saa.mail.Mailing.class);
    		// set the columns for the selector
    		ArrayList columns = new ArrayList();
    		// Each ColumnRequest pairs a property of the listed Mailing with a header label; the
    		// third argument is a string flag, "false" only for the creator column.
    		columns.add(new ColumnRequest("reportId","ID","true"));
    		columns.add(new ColumnRequest("created","Created","true"));
    		columns.add(new ColumnRequest("printed","Mailed","true"));
    		columns.add(new ColumnRequest("createdBy","Creator","false"));
    		columns.add(new ColumnRequest("description","Mailing Type","true"));
    		// make a new selector config object, and fill it
    		SelectorConfig config = new SelectorConfig();
    		config.setActions(actions);
    		config.setElements(pendingMailings);
    		config.setColumns(columns);
    		// The source name matches the session attribute that the pending list is stored under
    		// below, so the two strings must stay in step.
    		config.setTarget("active_mailing_subset");
            config.setSource("active_mailings");
    		config.setListOnly(false);
    		config.setTitle("mailings.list.title");
    		config.setText("mailings.list.text");
    		// The key is also the session attribute name used for this config below.
    		config.setKey("selectorconfig_mailings");
    		// The selector form posts to SelectSubset.do rather than back to this action.
    		config.setFormAction("SelectSubset.do");
    		// add the relevant objects to the session or request
    		request.getSession().setAttribute("active_mailings",pendingMailings);
    		request.getSession().setAttribute("selectorconfig_mailings",config);
    		request.setAttribute("selectorconfig",config);
    		// return with our populated selector object
            return mapping.findForward("list");
        }
        else if ("update".equals(actionType))
        {
            Mailing activeMailing = null;
            // The session map is keyed by class name. If nothing of type Mailing is under that
            // key, no update runs and the results page is still shown.
            HashMap hmActiveObjects = (HashMap) request.getSession().getAttribute("active_objects");
            Object activeObject = hmActiveObjects.get("edu.renvedex.saa.mail.Mailing");
            if (activeObject!=null && activeObject instanceof Mailing)
            {
                activeMailing = (Mailing) activeObject;
                int reportId = activeMailing.getReportId();
                // Every record gets the general address update; if any record in the report has
                // person type "S", the student records are then refreshed by the student update.
                boolean holdsStudentIds = isStudentIdHeld(reportId, getActionResults(request));
                // isStudentIdHeld turns an SQL failure into a message and returns false, so in
                // that case only the general update runs. All three helpers append to the same
                // results list.
                updateAddressesAllAddresses(reportId, getActionResults(request));
                if (holdsStudentIds)
                    updateAddressStudentAddress(reportId, getActionResults(request));
            }
            // The results forward shows whatever messages the helpers appended.
            return mapping.findForward("results");
        }
        else if ("print".equals(actionType))
        {
            Mailing activeMailing = null;
            HashMap hmActiveObjects = (HashMap) request.getSession().getAttribute("active_objects");
            Object activeObject = hmActiveObjects.get("edu.renvedex.saa.mail.Mailing");
            if (activeObject!=null && activeObject instanceof Mailing)
            {
                activeMailing = (Mailing) activeObject;
                // Each helper commits on its own connection. If printMailing fails, the printed
                // timestamp set by the first call stays committed.
                markMailingRequestAsPrinted(activeMailing.getReportId(), getActionResults(request));
                printMailing(activeMailing.getReportId(), getActionResults(request));
            }
            return mapping.findForward("results");
        }
        else if("report".equals(actionType))
        {
            Mailing activeMailing = null;
            HashMap hmActiveObjects = (HashMap) request.getSession().getAttribute("active_objects");
            Object activeObject = hmActiveObjects.get("edu.renvedex.saa.mail.Mailing");
            if (activeObject!=null && activeObject instanceof Mailing)
            {
                activeMailing = (Mailing) activeObject;
                // viewReport catches its own SQL and IO errors, so nothing from it reaches
                // execute.
                viewReport(activeMailing.getReportId(), getActionResults(request),request,response);
            }
            // once viewReport has redirected to the report page there is nothing to forward to
            return response.isCommitted() ? null : mapping.findForward("results");           
        }
        else if("delete".equals(actionType))
        {
            // Unlike the update, print and report branches, a missing active mailing here produces
            // a message for the user.
            HashMap hmActiveObjects = (HashMap) request.getSession().getAttribute("active_objects");
            Object activeObject = hmActiveObjects.get("edu.renvedex.saa.mail.Mailing");
            if (activeObject!=null && activeObject instanceof Mailing)
            {
                Mailing activeMailing = (Mailing) activeObject;
                deleteMailing(activeMailing.getReportId(), getActionResults(request));
            }
            else
            {
                getActionResults(request).add("The active mailing could not be located and was not deleted.  Please try again.");
            }
            return mapping.findForward("results");
        }
        // This is a separate if rather than part of the else-if chain, but every earlier branch
        // returns, so only a "view" request gets here with a match.
        if ("view".equals(actionType))
        {
            Mailing activeMailing = null;
            HashMap hmActiveObjects = (HashMap) request.getSession().getAttribute("active_objects");
            Object activeObject = hmActiveObjects.get("edu.renvedex.saa.mail.Mailing");
            if (activeObject!=null && activeObject instanceof Mailing)
                activeMailing = (Mailing) activeObject;
            // Without an active mailing there are no recipients to show, so the user is sent back
            // to the list.
            if (activeMailing == null)
                return mapping.findForward("list");

            MailRecipientFactory mrfactory = (MailRecipientFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.MailRecipientFactory");
    		// Recipients are fetched by the report id, the same id the other branches pass to the
    		// SQL helpers.
    		ArrayList recipients = mrfactory.getByMailingId(activeMailing.getReportId());
    		// make a new selector config object, and fill it
    		SelectorConfig config = new SelectorConfig();
    		config.setElements(recipients);
    		// List-only mode, with no actions or columns set. The view page also gets the mailing
    		// itself as active_mailing.
    		config.setListOnly(true);
    		config.setKey("selectorconfig_people");

    		// add the relevant objects to the session or request
    		request.getSession().setAttribute("selectorconfig_people",config);
    		request.setAttribute("selectorconfig",config);
            request.setAttribute("active_mailing", activeMailing);
            return mapping.findForward("view");
        }
        return mapping.findForward("list");
    }
    
    /**
     * Inserts a crystal_session_info row that ties the portal session to a report, then redirects
     * the browser to the page named by the crystalpage context parameter, passing the session id
     * as sessionhandoff. The report is chosen by the crystalId request parameter, and the
     * mailing's reportid is stored as that report's parameter.
     */
    public void viewReport(int reportid,ArrayList results,HttpServletRequest request, HttpServletResponse response)
    {
        String insertSql = "INSERT INTO str9.crystal_session_info(id, sessionid, session_app_time, reportid, report_param) VALUES (?, ?, ?, ?, ?)";
        // activeUser must be in the session. Its portal session id fills both the id and sessionid
        // columns.
        PortalUser activeUser = (PortalUser)request.getSession().getAttribute("activeUser");
        PortalSession portalSession = activeUser.getPortalSession();
        String reportId = request.getParameter("crystalId");
        Connection con = null;

        try
	    {
	        con = ConnectionFactory.getConnection();

            PreparedStatement pstmt = con.prepareStatement(insertSql);
            pstmt.setInt(1,portalSession.getSessionId());
            pstmt.setInt(2, portalSession.getSessionId());
            pstmt.setTimestamp(3,new Timestamp(System.currentTimeMillis()));
            pstmt.setString(4,reportId);
            // The mailing id is stored as text: report 42 becomes "42".
            pstmt.setString(5,reportid+"");
            pstmt.executeUpdate();
            // Open the new Crystal window

	        try
	           {
	             ServletContext context = request.getSession().getServletContext();
	             // The redirect commits the response, which execute checks so it can return null
	             // instead of forwarding.
	             response.sendRedirect(context.getInitParameter("crystalpage")+"?sessionhandoff="+portalSession.getSessionId());
	           }
	           catch (IOException ioe)
	           {
	        	   ioe.printStackTrace();
	           }
	    }
        catch(SQLException sqle)
        {
        	sqle.printStackTrace();
        }
        finally
        {
            try
            {
                if( (con != null) && (!con.isClosed()) )
                    con.close();
            }
            catch(SQLException sqle) {  }
        }

        // This message is added even when the insert or the redirect failed, since both errors are
        // only printed.
        results.add("The report has been launched in another browser window.");
    }

	/**
	 * Deletes in this order: the report's request row, then its mailing rows, then its records.
	 * The mailing rows are found through a subselect on records.reportid, so they must go before
	 * the records themselves.
	 */
	public void deleteMailing(int reportid,ArrayList results)
	{
        Connection con = null;
        try
        {
            con = ConnectionFactory.getConnection();
            // With auto-commit off, none of the three deletes is committed unless all succeed. On
            // SQLException no commit is made, and the connection is closed in finally.
            con.setAutoCommit(false);
            Statement stmt = con.createStatement();
            stmt.execute("DELETE FROM reports.requests WHERE reportid =" + reportid);
            stmt.execute("DELETE FROM reports.mailings WHERE recordid IN (select recordid FROM reports.records WHERE reportid =" + reportid + ")");
            stmt.execute("DELETE FROM reports.records WHERE reportid =" + reportid);
            con.commit();
            results.add("Mailing " + reportid + " was successfully deleted.");
        }
        catch(SQLException sqle)
        {
               results.add("The mailing could not be deleted.  The error was " + sqle.getMessage());
        }
        finally
        {
            try
            {
                if( (con != null) && (!con.isClosed()) )
                     con.close();
            }
            catch(SQLException sqle) {  }
        }
	}

	/**
	 * Stamps the report's request row with the current timestamp in its own transaction, rolling
	 * back if the update fails.
	 */
	public void markMailingRequestAsPrinted(int reportid,ArrayList results)
	{
        String update = "UPDATE reports.requests set printed = CURRENT TIMESTAMP WHERE reportid = " + reportid ;
        Connection con = null;
        try
        {
            con = ConnectionFactory.getConnection();
            con.setAutoCommit(false);
            Statement stmt = con.createStatement();
            stmt.execute(update);
            con.commit();
            results.add("The overall mailing was successfully marked printed.");
        }
        catch(SQLException sqle)
        {
                results.add("The overall mailing could not be updated.  The error was " + sqle.getMessage());
                // A failure of the rollback itself is swallowed, so the message above stays the
                // one the user sees.
                try { con.rollback(); } catch(SQLException sqle2) {}
        }
        finally
        {
        	try
            {
                if( (con != null) && (!con.isClosed()) )
                    con.close();
            }
            catch(SQLException sqle) { sqle.printStackTrace(); }
        }
	}
	
	/**
	 * Sets mailed to today's date for each record of the report that has an address, has not
	 * failed, and was not mailed before. A record already mailed keeps its first date, so a second
	 * print leaves it unchanged.
	 */
	public void printMailing(int reportid,ArrayList results)
	{
        // Here failed must be NULL, whereas the address refresh queries also accept failed = 0.
        String update = "UPDATE reports.mailings set mailed = CURRENT DATE WHERE failed IS NULL AND mailed IS NULL AND addressid IS NOT NULL " +
        "AND recordid IN (select recordid FROM reports.records WHERE reportid = " + reportid + ")" ;
        Connection con = null;
        try
        {
            con = ConnectionFactory.getConnection();
            con.setAutoCommit(false);
            Statement stmt = con.createStatement();
            stmt.execute(update);
            con.commit();
            results.add("Each record for mailing was marked mailed successfully.");
        }
        catch(SQLException sqle)
        {
                results.add("The records for this mailing could not be marked mailed.  The error was " + sqle.getMessage());
                try { con.rollback(); } catch(SQLException sqle2) {}
        }
        finally
        {
        	try
            {
                if( (con != null) && (!con.isClosed()) )
                    con.close();
            }
            catch(SQLException sqle) { sqle.printStackTrace(); }
        }
	}	
	
	/*
	 * utility method to take all the student 'best' addresses 
	 * for persons whose student id is in a mailing, and copy them 
	 * the common address table individual record- returns a map of
     * key=idnum as String, value=new address id as Integer
	 */
	public Map copyBestStudentAddress(int reportid)
	{
		// use a map to record the data as well
		HashMap map = new HashMap();
		
		CommonAddressFactory camef = (CommonAddressFactory) FactoryManager.getFactory(
		"edu.renvedex.saa.factory.CommonAddressFactory");
		// manage a connection
		Connection conn = null;
		
		// Joins the current best-address view to the student table on idnum. It keeps students
		// whose ssn appears as a personid among the report's records and skips rows with no first
		// address line.
		String reportStudents = "select b.ssn, a.idnum, a.addresstype, a.adreffdt, a.adrtermdt, a.adrline1, a.adrline2, a.adrline3, a.adrcity, a.adrstate, a.adrzip, a.adrcountry, a.areacode, a.phone  \n"; 
		        reportStudents += "from ucsfreg.vcurrent_best_addr a INNER JOIN reginfo.tstudent b ON a.idnum = b.idnum\n";
		        reportStudents += "WHERE a.adrline1 IS NOT NULL AND b.ssn IN (select personid FROM reports.records where reportid = " + reportid + ")";
		
		try
		{
			conn = ConnectionFactory.getConnection();
			ResultSet rs = conn.createStatement().executeQuery(reportStudents);
			while(rs.next())
			{	
				// record what we need to from result set info for our common address record 
				CommonAddress address = new CommonAddress();
				// The owner id is the idnum as text, so map keys look like "12345".
				address.setOwnerId(rs.getInt(2)+"");
				address.setType(rs.getString(3));
				address.setStartDate(rs.getDate(4));
				address.setEndDate(rs.getDate(5));
				address.setLine1(rs.getString(6));
				address.setLine2(rs.getString(7));
				address.setLine3(rs.getString(8));
				address.setCity(rs.getString(9));
				address.setState(rs.getString(10));
				address.setZip(rs.getString(11));
				address.setCountry(rs.getString(12));
				address.setAreaCode(rs.getString(13));
				address.setPhone(rs.getString(14));
				// Every copy gets status S. The map entry below reads the address id back from the
				// object after the save on the same connection; a student with two rows keeps only
				// the later id.
				address.setStatus("S");
				// persist our address, which should update the address id record as well
				camef.saveNewCommonAddress(address,conn);
				// update the map
				map.put(address.getOwnerId(), new Integer(address.getAddressId()));
			}		
		}
		catch (SQLException sqle)
		{
			// SQL errors are only logged and other exceptions printed. The returned map then holds
			// whatever was saved before the failure, which may be nothing.
			System.err.println("(MailingAction.java) " + sqle.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionFactory.closeConnection(conn);
		}
		return map;	
	}
    /**
     * Joins the list into the body of an SQL IN clause, quoting each item when string is true:
     * ["1","2"] gives 1, 2 or '1', '2'. Items must be Strings or the cast fails, and an empty list
     * gives an empty string.
     */
    public String getInList(List l, boolean string)
    {
        StringBuffer ina=new StringBuffer();
        for(int i=0; i<l.size(); i++){
            if(i>0) ina.append(", ");
            String key=(String)l.get(i);
            if(string) ina.append("'");
            ina.append(key);
            if(string) ina.append("'");
        }
        return ina.toString();
    }

	/**
	 * Finds the report's student records that have mailing rows, looks up each student's address
	 * id in vstbestaddr, and writes that id onto the mailing row by record id.
	 */
	public void updateStudentAddresses(int reportid,ArrayList results)
	{
		Map<String,String> addresses=new HashMap();
        Connection conn = ConnectionFactory.getConnection();
        try
        {
            Map<String,String> idToRecId=new HashMap();
            String studentsSql="SELECT personid, a.recordid FROM reports.records a INNER JOIN reports.mailings b ON a.recordid = b.recordid WHERE a.persontype = 'S' AND a.reportid = "+reportid;
            List<String> ids=new ArrayList();
            ResultSet rs=conn.createStatement().executeQuery(studentsSql);
            // personid is trimmed for the map key but added untrimmed to ids. When one person has
            // several records, the map keeps the last record id.
            while(rs.next()) { ids.add(rs.getString(1)); idToRecId.put(rs.getString(1).trim(), rs.getInt(2)+""); }

            // An empty id list would give IN (), which is not valid SQL, so -1 is put in the list
            // instead.
            String addrSql="SELECT idnum, addressid FROM ucsfsis.vstbestaddr WHERE idnum IN ("+(getInList(ids,false).equals("") ? "-1" : getInList(ids,false))+")";
            rs=conn.createStatement().executeQuery(addrSql);
            while(rs.next()) addresses.put(rs.getInt(1)+"", rs.getString(2));

            String updSql="UPDATE reports.mailings SET addressid = ? WHERE recordid = ?";
            PreparedStatement ps=conn.prepareStatement(updSql);
            // Keys come from rs.getInt(1) turned back into text, so they match the trimmed
            // personid keys only when personid holds the plain number: personid "123" matches
            // idnum 123.
            Set ks=addresses.keySet();
            for(Iterator itr=ks.iterator(); itr.hasNext();){
                String key=(String)itr.next();
                ps.setInt(1,Integer.parseInt(addresses.get(key)));
                ps.setInt(2,Integer.parseInt(idToRecId.get(key)));
                ps.executeUpdate();
            }
            // The count is the number of addresses found, which is one update per address.
            results.add(ks.size()+" student addresses were successfully refreshed.");
        }
        catch (SQLException sqle)
		{
			results.add("Student mailing addresses could not be successfully refreshed.  The error was: " + sqle.getMessage());
			// The finally block still closes the connection after this return.
			return;
		}
		finally
		{
			ConnectionFactory.closeConnection(conn);
		}    
	}
	
	/*
	 * Clear the address ids of all mailing records in the report.
	 */
	public void removeAddresses(int reportid,ArrayList messages)
	{
		// get our connection
		Connection conn = ConnectionFactory.getConnection();
		
		// Clears addressid on every mailing row of the report, whether mailed, failed or neither.
		String updateString ="UPDATE reports.mailings SET addressid = null WHERE recordid in (select recordid from reports.records where reportid = " + reportid + ")";
		
		try
		{
			conn.createStatement().executeUpdate(updateString);
			messages.add("The existing set of addresses was removed");
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
			messages.add("The existing set of addresses could not be removed.  The error was : " + sqle.getMessage());
		}
	}
	
	/*
	 * Similar to updateAddressStudentAddress, but this is for any 
	 * individual that does not have a student id.
	 */
	public void updateAddressesAllAddresses(int reportid,ArrayList results)
	{
		// get our connection
		Connection conn = ConnectionFactory.getConnection();

		try
        {   
			// check whether the report holds any students
			boolean report_has_students = false;
			// Scans the report's person types and stops at the first S, ignoring case, in the same
			// way isStudentIdHeld does.
			String hasStudentString = "select persontype from reports.records where reportid = " + reportid;
			ResultSet rs = conn.createStatement().executeQuery(hasStudentString);
			while(rs.next())
			{
				String personType = rs.getString(1);
				if(personType !=null && personType.equalsIgnoreCase("S"))
				{
					report_has_students = true;
					break;
				}
			}
			
			// FIRST: all individuals get LOC or PER as best address
			String indivsAddressLOC = "UPDATE reports.mailings m set addressid =\n" +
										"(SELECT max(c.addressid) FROM \n" +
										"reports.records a \n" +
										"INNER JOIN ucsfreg.user u ON a.personid = u.ssn \n" +
										"INNER JOIN ucsfsis.student_addresses b ON u.idnum = b.idnum \n" +
										"INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n" +
										"c.start= (select max(d.start) from ucsfsis.addresses d where d.type = 'LOC' and date(d.start) <= date (current timestamp) and d.addressid in (select addressid from ucsfsis.student_addresses where idnum = u.idnum)) \n" +
										"and c.type='LOC' \n" +
										"and c.status = 'A' and c.line1 is not null \n" +
										"and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ") WHERE " +
										"m.mailed IS NULL AND (m.failed = 0 OR m.failed is null) AND m.recordid IN (SELECT recordid from reports.records where reportid = " + reportid + ")" ;
			
			// The individual queries find the person by matching personid to the user's ssn. They
			// pick the address of the given type with the latest start not after today, and
			// max(addressid) breaks a tie between equal starts.
			String indivsAddressPER = "UPDATE reports.mailings m set addressid =\n" +
										"(SELECT max(c.addressid) FROM \n" +
										"reports.records a \n" +
										"INNER JOIN ucsfreg.user u ON a.personid = u.ssn \n" +
										"INNER JOIN ucsfsis.student_addresses b ON u.idnum = b.idnum \n" +
										"INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n" +
										"c.start= (select max(d.start) from ucsfsis.addresses d where d.type = 'PER' and date(d.start) <= date (current timestamp) and d.addressid in (select addressid from ucsfsis.student_addresses where idnum = u.idnum)) \n" +
										"and c.type='PER' \n" +
										"and c.line1 is not null \n" +
										"and c.status = 'A' and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ") WHERE " +
										"m.addressid is NULL and m.mailed IS NULL AND (m.failed = 0 OR m.failed is null) AND m.recordid IN (SELECT recordid from reports.records where reportid = " + reportid + ")" ;
										
			// SECOND: all unregistered applicants also get LOC or PER as best address
			String applicantAddressLOC = "UPDATE reports.mailings m set addressid =\n" +
										"(SELECT max(c.addressid) FROM \n" +
										"reports.records a \n" +
										"INNER JOIN ucsfsis.applicant_addresses b ON a.personid = b.idnum \n" +
										"INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n" +
										"c.type='LOC' \n" +
										"and c.status = 'A' and c.line1 is not null \n" +
										"and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ") WHERE " +
										"m.addressid is NULL and m.mailed IS NULL AND (m.failed = 0 OR m.failed is null) AND m.recordid IN (SELECT recordid from reports.records where reportid = " + reportid + ")" ;
			
			// The applicant queries match personid directly to the applicant idnum and have no
			// start-date test, so max(addressid) decides among all active addresses of that type.
			String applicantAddressPER = "UPDATE reports.mailings m set addressid =\n" +
										"(SELECT max(c.addressid) FROM \n" +
										"reports.records a \n" +
										"INNER JOIN ucsfsis.applicant_addresses b ON a.personid = b.idnum \n" +
										"INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n" +
										"c.type='PER' \n" +
										"and c.line1 is not null \n" +
										"and c.status = 'A' and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ") WHERE " +
										"m.addressid is NULL and m.mailed IS NULL AND (m.failed = 0 OR m.failed is null) AND m.recordid IN (SELECT recordid from reports.records where reportid = " + reportid + ")" ;

            // Order matters. The first statement has no addressid IS NULL filter, so it resets
            // every unmailed, unfailed record of the report, writing NULL where no match exists;
            // each later statement fills only rows still NULL. Priority is therefore individual
            // LOC, individual PER, applicant LOC, applicant PER. For example, a person with only a
            // PER address gets NULL from the first statement and the PER id from the second.
            conn.createStatement().execute(indivsAddressLOC);
            conn.createStatement().execute(indivsAddressPER);
            conn.createStatement().execute(applicantAddressLOC);
            conn.createStatement().execute(applicantAddressPER);
            results.add("Available addresses were refreshed for the mailing.");
         }
         catch (SQLException sqle)
         {
                // One message covers a failure in any of the four statements, so it does not say
                // which of them had already run.
                results.add("The mailing addresses could not be successfully refreshed.  The error was: " + sqle.getMessage());
         }
         finally
         {
            try
            {
                if( (conn != null) && (!conn.isClosed()) )
                    conn.close();
            }
            catch(SQLException sqle) {  }
        }
	}

    /**
     * Returns true as soon as any record of the report has person type S, ignoring case; null
     * types are skipped. An empty report gives false, and so does an SQL failure, which also adds
     * a message to results.
     */
    protected boolean isStudentIdHeld(int reportid, ArrayList results)
	{
        boolean isStudentIdHeld = false;
		// get our connection
		Connection conn = ConnectionFactory.getConnection();
    	String reportStudentOrApplicant = "select persontype from reports.records where reportid = " + reportid;

		try
        {
			ResultSet rs = conn.createStatement().executeQuery(reportStudentOrApplicant);
			while(rs.next())
			{
				String personType = rs.getString(1);
				if(personType !=null && personType.equalsIgnoreCase("S"))
				{
					isStudentIdHeld = true;
                    break;
				}
			}
        }
        catch(SQLException sqle)
        {
            results.add("The report id information culd not be found in reports.records.  The error was: " + sqle.getMessage());
        }
        finally
        {
            try
            {
                if( (conn != null) && (!conn.isClosed()) )
                    conn.close();
            }
            catch(SQLException sqle) {  }
        }
        return isStudentIdHeld;
	}

	/**
	 * Unlike the individual queries, these cast personid to int and join it straight to the
	 * student idnum instead of going through the user table by ssn. Only records with person type
	 * S are touched.
	 */
	public void updateAddressStudentAddress(int reportid,ArrayList results)
	{
		// get our connection
		Connection conn = ConnectionFactory.getConnection();
		try
        {   
			// update the student addresses for those individuals registered
            // as PER
			String studentAddressPER = "UPDATE reports.mailings m set addressid =\n" +
										"(SELECT max(c.addressid) FROM \n" +
										"reports.records a \n" +
										"INNER JOIN ucsfsis.student_addresses b ON int(a.personid) = b.idnum \n" +
										"INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n" +
										"c.start= (select max(d.start) from ucsfsis.addresses d where d.type = 'PER' and date(d.start) <= date (current timestamp) and d.addressid in (select addressid from ucsfsis.student_addresses where idnum = b.idnum)) \n" +
										"and c.type='PER' \n" +
										"and c.line1 is not null \n" +
										"and c.status = 'A' and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ") WHERE " +
										"m.addressid is NULL and m.mailed IS NULL AND (m.failed = 0 OR m.failed is null) AND m.recordid IN (SELECT recordid from reports.records where persontype = 'S' AND reportid = " + reportid + ")" ;

			// update the student addresses for those individuals registered
            // as LOC
			String studentAddressLOC = "UPDATE reports.mailings m set addressid =\n" +
										"(SELECT max(c.addressid) FROM \n" +
										"reports.records a \n" +
										"INNER JOIN ucsfsis.student_addresses b ON int(a.personid) = b.idnum \n" +
										"INNER JOIN ucsfsis.addresses c ON b.addressid = c.addressid WHERE \n" +
										"c.start= (select max(d.start) from ucsfsis.addresses d where d.type = 'LOC' and date(d.start) <= date (current timestamp) and d.addressid in (select addressid from ucsfsis.student_addresses where idnum = b.idnum)) \n" +
										"and c.type='LOC' \n" +
										"and c.status = 'A' and c.line1 is not null \n" +
										"and invalidated is null and a.recordid = m.recordid and a.reportid = " + reportid + ")\n" +
										"WHERE \n" +
										"m.mailed IS NULL AND (m.failed = 0 OR m.failed is null) AND m.recordid IN (SELECT recordid from reports.records where persontype = 'S' AND reportid = " + reportid + ")" ;

			// LOC must run before PER: the LOC update sets addressid on every unmailed, unfailed
			// student record, writing NULL where no current local address exists, and the PER update then
			// fills only those NULL records. So a current local address wins over a permanent one.
			conn.createStatement().execute(studentAddressLOC);
            results.add("Available local addresses were refreshed for the mailing.");
            conn.createStatement().execute(studentAddressPER);
            // Each message is added right after its statement succeeds. If the PER statement
            // fails, the local-address message is already in results, ahead of the error.
            results.add("Available permanent addresses were refreshed for the mailing.");
         }
         catch (SQLException sqle)
         {
                // The message does not say whether the local update ran before the failure, but
                // the messages above it show which steps completed.
                results.add("The mailing addresses could not be successfully refreshed.  The error was: " + sqle.getMessage());
         }
         finally
         {
            try
            {
                if( (conn != null) && (!conn.isClosed()) )
                    conn.close();
            }
            catch(SQLException sqle) {  }
        }
	}
}

/*
 * Looks up the student already placed on the request in the UC ID system and writes the matched or
 * newly assigned ID onto the student's user record. execute builds a DetailedPerson from the
 * student, birth data, applicant record and SSN, runs one lookup, and branches on the match code:
 * exact matches and overridden fuzzy matches go to doExactMatch, no match and the "new record"
 * override first ask for a new ID, and other outcomes cancel with a message. doExactMatch runs the
 * SQL updates and sets the "ucid" request attribute that execute's messages then read. Every step
 * shares the request's "messages" list, "student" object and "db2-connection", and the two date
 * formats are instance fields shared by all callers.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.iidpopulate.LookupByPerson;
import edu.renvedex.saa.person.DetailedPerson;
import edu.renvedex.saa.person.Person;
import edu.renvedex.saa.person.SecondaryId;
import edu.renvedex.saa.person.factory.PersonQueryResultSet;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.saa.util.VelocityMail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForward;

public class AdmissionRetrieveUCID extends org.apache.struts.action.Action {

	
	/**
	 * Used by doExactMatch to log each user id change alongside the message added for the user.
	 */
	protected static Logger log = Logger.getLogger(AdmissionRetrieveUCID.class);
	/**
	 * sdfIn parses compact dates such as "19900215" and sdfOut renders them as "02/15/1990";
	 * SimpleDateFormat keeps mutable parse state, which is why convertToMonthDayYear is
	 * synchronized.
	 */
	private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat sdfOut = new SimpleDateFormat("MM/dd/yyyy");

public ActionForward execute(
	org.apache.struts.action.ActionMapping mapping,
	org.apache.struts.action.ActionForm form,
	HttpServletRequest request,
	HttpServletResponse response)
	throws Exception {

// Get the messages list:
    java.util.ArrayList messages = (java.util.ArrayList)request.getAttribute("messages");
	// This "application" is the servlet context, not the ApplicantTerm request attribute that
	// buildDetailedPerson reads under the same name.
	ServletContext application = request.getSession().getServletContext();

	    
// Get the Student that was previously retrieved:
    edu.renvedex.saa.Student student = (edu.renvedex.saa.Student)request.getAttribute("student");

    
   // A UC ID containing "02" anywhere is treated as already assigned, and the action forwards to
   // "next" with no lookup. The student must be present: this line runs outside the try block, so
   // a missing attribute ends execute with an exception.
   if(student.getUcId() != null && student.getUcId().indexOf("02") != -1){
	   messages.add("[" + (student.getSSN()) + "] " + "The student already had a " +
    		   "UCID of '" + (student.getUcId()) + "'.  No UCID lookup is necessary.");
	   return mapping.findForward("next");
   }
    

		// The same connection serves the lookup, any ID assignment and the update statements; this
		// action does not close it.
		Connection con = (Connection)request.getAttribute("db2-connection");
		
	
		application.getInitParameter("saa.ad.user");
		application.getInitParameter("saa.ad.password");
		
		// As part of the lookup we need to configure a DetailedPerson object.
		DetailedPerson person = buildDetailedPerson(student, request); 
		
		LookupByPerson personLookup = new LookupByPerson(con);
	
		   request.setAttribute("admissionStatusFuzzy", new Boolean(false));

		   // Each override is switched on just by the parameter being present. If both are sent,
		   // the same-admission override wins because it is tested first.
		   boolean assertFuzzySameAdmission = request.getParameter("allowNonCurrentAndFuzzySameAdmission") != null;
		   boolean assertFuzzyNewAdmission = request.getParameter("allowNonCurrentAndFuzzyNewAdmission") != null;

		boolean blnTestFuzzyAlgorithm = false; // set to true to force the fuzzy match branch.

		// Any exception from the lookup, the assignment or the SQL updates is caught at the end,
		// reported in messages, and forwarded to "cancel".
		try {
			PersonQueryResultSet pqrs = personLookup.lookupOnePerson(person);
			// On an exact match the result set goes to doExactMatch, which links only its first
			// person.
			if (pqrs.getMatchCode() == PersonQueryResultSet.EXACT_MATCH) {
				boolean userUpdated = doExactMatch(con, messages, student, pqrs,request);

				// student was updated:
				if (userUpdated) {
					messages.add("[" + (student.getSSN()) + "] " + "An "
						+ "exact match was found in the UC ID system; " + "the student's user "
						+ "record was updated.");
					return mapping.findForward("next");
				}
				// The student's user record was not updated, so the transaction stops here.

				messages.add("[" + (student.getSSN()) + "] " + "An "
					+ "exact match was found in the UC ID system, but the "
					+ "student's user record was not updated for some reason.  "
					+ "Please Please contact SIS staff about the applicant " + "with SSN "
					+ (student.getSSNFormatted()));
				return mapping.findForward("cancel");
			}
			else if (blnTestFuzzyAlgorithm || pqrs.getMatchCode() == PersonQueryResultSet.FUZZY_MATCH) {

			   // The same-admission override treats the fuzzy candidates like an exact match, so
			   // the first candidate's ID is written to the student's record.
			   if (assertFuzzySameAdmission) {
					boolean userUpdated = doExactMatch(con, messages, student, pqrs,request);
					   if (userUpdated) {
						messages.add("[" + (student.getSSN()) + "] " + "A FUZZY " +
					   "match was found in the UC ID system and you have chosen to override the " +
					   "system to admit the student; the student's user "
						+ "record was updated.");
						   return mapping.findForward("next");
					   }
					   else {
					messages.add("[" + (student.getSSN()) + "] " + "A FUZZY " +
					   "match was found in the UC ID system and you have chosen to override the " +
					   "system to admit the student, but the student's user "
					   + "record was not updated for some reason.  "
					   + "Please Please contact SIS staff about the applicant " +
					   "with SSN " + (student.getSSNFormatted()));
					   return mapping.findForward("cancel");
				   }
			   }
			   else if (assertFuzzyNewAdmission) {
				   messages.add("[" + (student.getSSN()) + "] " + "A FUZZY " +
					   "match was found in the UC ID system and you have chosen to override the " +
					   "system to admit the student but create a NEW record");
				   // The new-record override ignores the fuzzy candidates and requests a fresh ID
				   // keyed by the student's id number, then links it through doExactMatch like a
				   // match.
				   PersonQueryResultSet pqrsAssign = personLookup.assignIdPublic(con, student.getID(), person);
				   if (pqrsAssign.getQuerySucceeded()) {
					   boolean userUpdated = doExactMatch(con, messages, student, pqrsAssign,request);
						
					    // This message is added before userUpdated is checked; "ucid" is only set
					    // when doExactMatch updated exactly one row, so otherwise the message
					    // shows null.
					    messages.add("[" + (student.getSSN()) + "] " +
							 "User specified to assert a fuzzy match into a NEW record - a new ID " +
							 "has been assigned.  The student's UC ID is " + 
							 request.getAttribute("ucid") +
							 ".  Because this student is new, a new " + 
							 "campus email address must be assigned prior to welcome letter generation.  " +
							 "This generally occurs (automatically) within an hour of admission." 
							 );
					   if (userUpdated) {
						   return mapping.findForward("next");
					   }
					   else {
						messages.add("[" + (student.getSSN()) + "] " +
						"More than one match was returned on an fuzzy assert NEW record " +
						"assignment (indicating that more than one assignment occurred).  " +
						"This is an error. Please contact OAR staff about applicant with SSN " +
						(student.getSSNFormatted()) + ".");
					   return mapping.findForward("cancel");
					   }
				   }
				   else {
					   messages.add("[" + (student.getSSN()) + "] " +
						"A fuzzy match was found in the UC ID system and the user " +
						"specified an assert to add a new record but a new UC ID could not " +
						"be assigned for some reason.  " +
						"The return description from the ID server was: " + 
						(pqrsAssign.getResponseDescription()) + ".  " +
						"Please contact OAR about the applicant with SSN " +
						(student.getSSNFormatted()) + ".  " +
						"Student accounts cannot be generated without a UC ID.");
					   return mapping.findForward("cancel");
				   }
			   }
			   else {
				   // Cancel the transaction, update the admission status and
				   // notify the staff about the fuzzy match.
				   request.setAttribute("cancelAndUpdateAdmissionStatus", new Boolean(true));
				   // These attributes tell later steps to cancel and to record admission status
				   // "11"; nothing is written to the student's user record on this path.
				   request.setAttribute("admission-status", "11");

				   // Mail is sent only when a VelocityMail object is registered in the servlet
				   // context. The lock keeps concurrent requests from using the one mailer at
				   // once, and a mail failure only adds a message, so the cancel still happens.
				   VelocityMail mailer = (VelocityMail) request.getSession().getServletContext()
						.getAttribute("velocityMail");
				if (mailer != null) {
								synchronized (mailer) {
								    Map map = new HashMap();
											
									
									map.put("student", student);
									map.put("resultSet", pqrs);
								   	   try {
									      mailer.sendVelocityMail(null, null, null, "staff.admission.fuzzyMatch", 
										  map);
									   
								    }
								    catch (Exception e) {
										messages.add("[" + (student.getSSN()) + "] " + "Error sending email " +
									 "to OAR staff through Velocity...");
								    }
							}
					   }

				   // Builds a bracketed, comma-separated list of the candidates, each as SSN, a
				   // dash and first and last name, for example "[A - Ann Lee, B - no name on
				   // file]"; a null entry is written as "null".
				   StringBuffer sb = new StringBuffer();
					sb.append("[");
					Iterator personIter = pqrs.iterator();
					while (personIter.hasNext()) {
						 Person p = (Person)personIter.next();
						 if (p != null) {
							  sb.append("" + (p.getSsn()) + " - " +
										(p.getName() != null ? ((p.getName().getFirstName()) + " " + (p.getName().getLastName())) :
																	  "no name on file"));
						 }
						 else {
							 sb.append("null");
						 }
						 if (personIter.hasNext()) {
							 sb.append(", ");
						 }
					}
					   sb.append("]");

				   messages.add("[" + (student.getSSN()) + "] " + "A fuzzy match was found in the UC ID " +
					   "system.  The fuzzy matches found in the ID server includes " + (sb.toString()) +
					   ". OAR will complete the admission.  No further action on your part is necessary.");
				   return mapping.findForward("cancel");
			   }

			}
			else if (pqrs.getMatchCode() == PersonQueryResultSet.NO_MATCH) {
				// No match: a new ID is assigned.
				PersonQueryResultSet pqrsAssign = personLookup.assignIdPublic(con, student.getID(), person);
				// A new ID is only linked when the ID server reports success; otherwise its
				// response description is passed on to the user.
				if (pqrsAssign.getQuerySucceeded()) {
					boolean userUpdated = doExactMatch(con, messages, student, pqrsAssign,request);
					
					messages.add("[" + (student.getSSN()) + "] " + "No match was found in the UC ID " +
						"system, so a new ID has been assigned.  The student's UC ID is " +
						(request.getAttribute("ucid")) + ".  Because this student is new, a new " +
						"campus email address must be assigned prior to welcome letter generation.  " +
						"This generally occurs (automatically) within an hour of admission." 
						);
					if (userUpdated) {
						return mapping.findForward("next");
					}
					else {
						messages.add("[" + (student.getSSN()) + "] " +
							"More than one match was returned on an 'no-match' " +
							"assignment (indicating that more than one assignment occurred).  " +
							"This is an error. Please contact OAR staff about applicant with SSN " + 
							(student.getSSNFormatted()) + ".");
						return mapping.findForward("cancel");
					}
				}
				else {
					messages.add("[" + (student.getSSN()) + "] " + "No match was found in the UC ID " +
						"system but a new UC ID could not be assigned for some reason.  " + 
						"The return description from the ID server was: " + 
						(pqrsAssign.getResponseDescription()) + ".  Please contact OAR about " +
						"the applicant with SSN " + (student.getSSNFormatted()) + ".  " +
						"Student accounts cannot be generated without a UC ID.");
					return mapping.findForward("cancel");
				}
			}
			else if (pqrs.getMatchCode() == PersonQueryResultSet.FAILURE) { // a true failure
				// FAILURE stops the transaction with the ID server's own description of the error.
				messages.add("[" + (student.getSSN()) + "] " + "A failure was received from the UCID " +
				"system.  No UC ID will be submitted to other campus systems and the transaction " +
				"cannot proceed.  The error message from the IID system was: " +
				(pqrs.getResponseDescription()));
				return mapping.findForward("cancel");

			}
			else {
				// Any match code other than the four handled above also cancels rather than
				// guessing how to proceed.
				messages.add("[" + (student.getSSN()) + "] " + "The match code received from the UCID " +
				"system is not supported.  No UC ID will be submitted to other campus systems and the " +
				"transaction cannot proceed.  The error message from the IID system was: " +
				(pqrs.getResponseDescription()));
				return mapping.findForward("cancel");
			}
			
			
		}
		catch (Exception e) {
			// The student's SSN is still available here because a missing student would have
			// failed before the try block.
			messages.add("[" + (student.getSSN()) + "] " +
				"There was a failure accessing the UC ID " +
				"system for this applicant, so no UC ID will be submitted to other campus systems.  " + 
				"The error was : " +
				(e.getMessage()));
			return mapping.findForward("cancel");
		}

}
	

	/***************************************************************************
	* 
	* Updates the student's records with the ID of the first person in the
	* result set.  Returns true only if exactly one record was updated.
	************************************************************************ */
	public boolean doExactMatch(
		 Connection con,
		 java.util.ArrayList messages,
		 Student student,
		 PersonQueryResultSet pqrs,
		 HttpServletRequest request)
		 throws SQLException {
		 
		 // Each branch below returns for any row count of zero or more, and executeUpdate does not
		 // return a negative count, so only the first person in the result set is ever processed.
		 Iterator iterator = pqrs.iterator();
		 while(iterator.hasNext()){
			Person p = (Person)iterator.next();
		 	// Writes the person's ID into empno for every user row with the student's id number;
		 	// the returned row count decides the result.
		 	int rowsUpdated = updateEmpNo(con, p.getId(), student.getId());
		 	
			// The userid rewrite runs only when the "isNewStudent" attribute is the string "true"
			// in any case, and it happens before the row count is checked, so it applies even when
			// false is returned.
			if(request.getAttribute("isNewStudent") != null && 
					((String)request.getAttribute("isNewStudent")).equalsIgnoreCase("true")){
	
			  	updateUserId(con,p.getId(),student.getId());
			  	// The new user id is "SF" plus characters 2 to 7 of the ID; for example an ID of
			  	// "AB123456CD" gives "SF123456". An ID shorter than 8 characters makes substring
			  	// throw.
			  	request.setAttribute("user-id","SF" + p.getId().substring(2, 8));
			  	request.setAttribute("new-user-id","SF" + p.getId().substring(2, 8));
			   student.setUserID("SF" + p.getId().substring(2, 8));
			   log.info("[" + (student.getSSN()) + "] Userid updated to 'SF" + p.getId().substring(2,8) + "'");
			     messages.add("[" + (student.getSSN()) + "] Userid updated to 'SF" + p.getId().substring(2,8) + "'");
			}
	
			if (rowsUpdated == 1) {
				 // Make the matched ID available to later actions.
				 request.setAttribute("ucid", p.getId());
				 messages.add("[" + (student.getSSN()) + "] " + "A match was found in the UC ID " +
					 "system.  The students UC ID is " + (p.getId()) + ".  " +
					 "The student's record has been updated with this ID.");
	
				return true;
			}
			else
			if (rowsUpdated > 1) {
				messages.add("[" + (student.getSSN()) + "] " + "A match was found in the UC ID " +
					"system, but MORE than one record would have been updated in the SIS database " +
					"for the given idnum value.  Please contact SIS staff about idnum " +
					(student.getId()));
					
				return false;
			}
			else
			if (rowsUpdated == 0) {
				messages.add("[" + (student.getSSN()) + "] " + "A match was found in the UC ID " +
					"system, but there are no student records for this student.  Please contact SIS staff about student with SSN " +
					(student.getSSNFormatted()));
				return false;
			}
		  }
		  // Reached only when the result set holds no persons.
		  return false;
	}
	
	
	/**
	 * Assembles the identity sent to the UC ID lookup from the student record, its birth data, the
	 * applicant record and the SSN rules in handleSsn.
	 */
	public DetailedPerson buildDetailedPerson(Student student, HttpServletRequest request){
		Connection con = (Connection)request.getAttribute("db2-connection");
		DetailedPerson person = new DetailedPerson();
		 person.getName().setFirstName(student.getFirstName());
		 person.getName().setMiddleName("");
		 person.getName().setLastName(student.getLastName());
		 person.getName().setSuffix(student.getSuffix());
		 
		 
		// Get the Birth Data from the student table
		try{
					// A database error loading birth data is only printed, so the lookup goes
					// ahead without birth city, state and country.
					edu.renvedex.saa.BirthData birthData = new edu.renvedex.saa.BirthData(student, con);
					person.setBirthCity(birthData.getCity());
					person.setBirthState(birthData.getState());
					person.setBirthCountry(birthData.getCountry());
			}catch(java.sql.SQLException sqle){
				sqle.printStackTrace();
		}
		/*
		 Gathers secondary id from student record
		 */
		 SecondaryId[] ucsfsis_id = {new SecondaryId(SecondaryId.SIS_IDNUM)};
		 // The secondary ID carries the student's SIS id number so the ID server can tie the
		 // person to this student.
		 ucsfsis_id[0].setValue(student.getID());
		 person.setSecondaryIds(ucsfsis_id);
	
		 // Only numeric SSNs in the inclusive range given here are sent as real SSNs. For example
		 // "000000001" parses to 1, which is below the minimum, so the person is flagged as
		 // needing an SSN and the value is kept as the legacy temporary SSN. The boolean result is
		 // ignored.
		 handleSsn(student.getSSN(), person, 266241, 749999999);
				 
		 
		// Get the birth_date from the Applicant table because this value isn't on the student table.
		ApplicantTerm application = (ApplicantTerm) request.getAttribute("application");
		ArrayList applicants = getApplicantsForApplication(request, application);
		String birthDate = null;
		// Applicant names and birth date replace the student's only when exactly one applicant is
		// found; otherwise the student's first and last names stay, the middle name stays empty,
		// and the birth date falls back to the placeholder.
		if (applicants.size() == 1) {
			Applicant applicant = (Applicant) applicants.get(0);
			birthDate = applicant.getBirthDate();
			person.getName().setFirstName(applicant.getFirstName());
			person.getName().setMiddleName(applicant.getMiddleName());
		}
	
		 // A birth date is always sent; a placeholder is used when none is known.
		  birthDate = convertToMonthDayYear(birthDate);
	
		  if(birthDate == null || "".equals(birthDate )){
		   birthDate = "07/04/1776";
		  }
	
		 person.getBirthDate().setValue(birthDate);
		 return person;
		}
	
			   

		/**
		 * Returns null for null, blank or unparseable input, so callers cannot tell a missing date
		 * from a malformed one; for example "19900215" becomes "02/15/1990".
		 */
		public synchronized String convertToMonthDayYear(String stringDate){
			if(stringDate != null && !"".equals(stringDate.trim())){
				try{
					Date d = sdfIn.parse(stringDate);
					return sdfOut.format(d);
			    }catch(java.text.ParseException pe){
			    	pe.printStackTrace();
			}
			}
			return null;
		}
	
		
		public ArrayList getApplicantsForApplication(HttpServletRequest request, ApplicantTerm application) {
			Connection con = (Connection)request.getAttribute("db2-connection");
			java.util.ArrayList applicants = null;
			edu.renvedex.saa.factory.ApplicantFactory applicantFactory =
					(edu.renvedex.saa.factory.ApplicantFactory) FactoryManager.getFactory(
								   "edu.renvedex.saa.factory.ApplicantFactory");
			// The lock keeps setting the factory's connection, running the query and clearing it
			// together for all threads that lock the same factory object, so one request's query
			// cannot run on another request's connection.
			synchronized (applicantFactory) {
				applicantFactory.setConnection(con);
				// Applicants are looked up by the application's id number, not by the student's
				// SSN.
				applicants = applicantFactory.getByStudent(application.getIdnum());
				applicantFactory.setConnection(null);
		  }
		  return applicants;
	    }
	
	
	    /**************************************************************
		 * 
		 * Sets the SSN on the person if it is numeric and between ssnMin
		 * and ssnMax inclusive, and returns true.  Otherwise the person is
		 * flagged as needing an SSN, a non-blank value is kept as the
		 * legacy temporary SSN, and false is returned.
		 *************************************************************/

		private boolean handleSsn( String ssn, DetailedPerson p, int ssnMin, int ssnMax)
		{
			boolean isReal = false;

			// isBlank covers null, empty and whitespace-only values; in that case no legacy
			// temporary SSN is stored.
			if(StringUtils.isBlank(ssn)) {
				p.setNeedsSsn(true);
		 	}
		 	else
		 	{
				 try
				 {
					
					 int ssnNum;

					 // parseInt rejects dashes, spaces and values beyond the int range, for
					 // example "123-45-6789", and those all take the NumberFormatException path,
					 // which flags the person and keeps the raw value.
					 ssnNum = Integer.parseInt(ssn);
					
					 boolean blnSsnValid = false;
					 blnSsnValid =  ssnNum >= ssnMin && ssnNum <= ssnMax;
						
					 if (!blnSsnValid)
					 {
						 p.setNeedsSsn(true);	
						 p.setLegacyTempSsn(ssn);
					 }
					 else
					 {
						 p.setSsn(ssn);
						 isReal = true;
					 }
				 }
				 catch(NumberFormatException nfe)
				 {
					 p.setNeedsSsn(true);
					 p.setLegacyTempSsn(ssn);
				 }
			}
			return isReal;

		}
	

		/*******************************************************************************
		 * Updates EMPNO of the user record for the student.
		 ********************************************************************************/

		public int updateEmpNo( Connection con, String ucid, int idnum) throws SQLException{
		
			// Matches every user row with the given id number, so the count returned can exceed
			// one; doExactMatch treats that as a failure.
			String sql = "update ucsfreg.user set empno = ? where idnum = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, ucid);
			ps.setInt(2, idnum);
			int rowsUpdated = ps.executeUpdate();
			ps.close();
			return rowsUpdated;

		}
		

		/*******************************************************************************
		 *Updates the user record with a user id built from the UC ID.
		 ********************************************************************************/
	    
		public int updateUserId( Connection con, String ucid, int idnum) throws SQLException {
			String sql = "update ucsfreg.user set userid = ? where idnum = ?";
			PreparedStatement ps;
			ps = con.prepareStatement(sql);
			// Builds the user id with the same "SF" plus characters 2 to 7 rule as the request
			// attributes set in doExactMatch, so both stay in step.
			ps.setString(1, "SF" + ucid.substring(2, 8));
			ps.setInt(2, idnum);
			int rowsUpdated = ps.executeUpdate();
			ps.close();
			return rowsUpdated;
		}
	}

/*
 * Stores and queries dated address rows for two kinds of owner, picking the applicant or student
 * association table by owner type "A" or "S". It shifts neighbouring rows' dates so that one
 * owner's addresses of a type avoid overlaps and gaps. Each query selects 23 columns, echoing
 * owner id and type as literals, and constitute maps them into CommonAddress. saveNewCommonAddress
 * works on the caller's connection: it trims, copies or inactivates neighbours around the new
 * dates, lines the new end up with the next address, then inserts the row and its association,
 * returning messages for display. Other writes set status letters; deletion first tries to stretch
 * a neighbour over the freed range.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DataIntegrityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Extends BaseFactory, whose getBySQL, save and setConnection are used throughout. The constitute
 * and parameter-binding methods below take Object or ResultSet and cast to CommonAddress, so any
 * other object passed to them fails with ClassCastException.
 */
public class CommonAddressFactory extends BaseFactory {

    /**
     * Status letter stored when an address is invalidated; invalidateAddress writes the same
     * letter as a literal rather than through this constant.
     */
    public static final String STATUS_INVALIDATED = "I";
    /**
     * Status letter for superseded rows. updateAffectedAddressesOnInsert2 sets it through this
     * constant, while the inactivate methods write the same letter directly in their SQL. Rows
     * with this status drop out of every date query here, because those queries accept only status
     * A, V or null.
     */
    public static final String STATUS_INACTIVATED = "U";
    /**
     * Created once when the class loads, so it holds that moment rather than the current day.
     * Being public, static and mutable, it is shared by every instance and altered in place by
     * each constructor call.
     */
    public static final GregorianCalendar CAL_TODAY = new GregorianCalendar();
   

    /**
     * Filter on the three address types this factory lists, for a query that has no WHERE yet.
     */
    public static final String COMMON_ADDRESS_TYPE_WHERE_CLAUSE = "type IN ('LOC', 'EMG', 'PER')";
    /**
     * The same filter with a leading AND, for appending after an existing condition, as getById
     * and the per-owner listings do. The leading space keeps it apart from the text before it.
     */
    public static final String COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE = " AND type IN ('LOC', 'EMG', 'PER')";

    /**
     * Shared by all instances. saveNewCommonAddress logs each date change at info level with the
     * user and owner, and the bulk update path logs its case decisions at debug level.
     */
    protected static Logger log = Logger.getLogger(CommonAddressFactory.class.getName());
    /**
     * Month-day-year pattern used when dates are formatted into user messages and log lines.
     */
    private static SimpleDateFormat sdfOut = new SimpleDateFormat("MM-dd-yyyy");
      
    /**
     * Clears every time-of-day field of the shared CAL_TODAY, so it keeps only the date of the
     * moment the class loaded. Clearing both HOUR and HOUR_OF_DAY along with AM_PM covers the
     * 12-hour and 24-hour views of the hour.
     */
    public CommonAddressFactory() {
    	// get rid of time right off the bat
    	CAL_TODAY.clear(GregorianCalendar.AM_PM);
    	CAL_TODAY.clear(GregorianCalendar.MILLISECOND);
    	CAL_TODAY.clear(GregorianCalendar.SECOND);
    	CAL_TODAY.clear(GregorianCalendar.MINUTE);
    	CAL_TODAY.clear(GregorianCalendar.HOUR);
    	CAL_TODAY.clear(GregorianCalendar.HOUR_OF_DAY);
    }    

    /**
     * Maps the current row by column position, so every SELECT in this class must list exactly
     * these 23 columns in this order. Columns 21 and 22 are not table columns: each query writes
     * the owner id and owner type into its select list as quoted literals. Column 23 is status.
     */
    public Object constitute(ResultSet rs) throws SQLException {
        CommonAddress address = new CommonAddress();
        address.setAddressId(rs.getInt(1));
        address.setLine1(rs.getString(2));
        address.setLine2(rs.getString(3));
        address.setLine3(rs.getString(4));
        address.setCity(rs.getString(5));
        address.setState(rs.getString(6));
        address.setZip(rs.getString(7));
        address.setCountry(rs.getString(8));
        address.setAreaCode(rs.getString(9));
        address.setPhone(rs.getString(10));
        address.setType(rs.getString(11));
        // getDate returns null for a SQL NULL. An open-ended address therefore arrives with a null
        // end date, which the date logic in this class reads as running indefinitely.
        address.setStartDate(rs.getDate(12));
        address.setEndDate(rs.getDate(13));
        address.setVerifiedDate(rs.getDate(14));
        address.setInvalidatedDate(rs.getDate(15));
        address.setLastUpdateDate(rs.getDate(16));
        address.setVerifiedBy(rs.getString(17));
        address.setInvalidatedBy(rs.getString(18));
        address.setLastUpdater(rs.getString(19));
        address.setLastComment(rs.getString(20));
        address.setOwnerId(rs.getString(21));
        address.setOwnerType(rs.getString(22));
        address.setStatus(rs.getString(23));
        
        // The cursor is not moved here; the caller positions it on the row to read.
        return address;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // General Retrieval utilities
    // ///////////////////////////
    public ArrayList<CommonAddress> getById(int addressId, String personType, String personId) {
        // Stays null when personType is neither "A" nor "S" (compared with case), and that null is
        // what reaches getBySQL.
        String sql = null;

        if ("A".equals(personType)) {

            // Filters on the association row's address id only. personId is never part of the
            // WHERE; it is only echoed back as column 21, with its single quotes doubled so it
            // stays inside the literal.
            sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                            .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                            .append("verified_by, invalidated_by, last_updater, last_comment, '").append(escapeLiteral(personId))
                            .append("', '").append(escapeLiteral(personType)).append("', status ")
                            .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ")
                            .append("on a.addressid = b.addressid WHERE b.addressid = ").append(addressId)
                            .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                            .toString();
        }
        else if ("S".equals(personType)) {
            sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                            .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                            .append("verified_by, invalidated_by, last_updater, last_comment, '").append(escapeLiteral(personId))
                            .append("', '").append(escapeLiteral(personType)).append("', status ")
                            .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                            .append("on a.addressid = b.addressid WHERE b.addressid = ").append(addressId)
                            .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                            .toString();
        }

        // Returns what getBySQL yields for the built text: the rows for that address id whose type
        // is LOC, EMG or PER.
        return getBySQL(sql);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // Utilities for saving a new address
    // ///////////////////////////////////

    /**
     * update any other addresses of the same owner or person that are affected
     * or superceded when copying in a new one
     */
    public void updateAffectedAddressesOnInsert(CommonAddress commonAddress) throws SQLException {
    	// make use of existing methods
    	updateAffectedAddressesOnInsert(commonAddress.getOwnerType(), commonAddress.getOwnerId(), commonAddress.getType(), commonAddress.getStartDate(), commonAddress.getEndDate());
    }
    
	/**
	 * Query-driven counterpart of the five-argument updateAffectedAddressesOnInsert. Addresses
	 * active on startDate get an end of the day before it, and addresses of the same type starting
	 * after startDate get status U. Each write uses the two-argument save, and a failure is
	 * printed and skipped, so the returned list holds only rows whose update did not throw.
	 */
	public List<CommonAddress> updateAffectedAddressesOnInsert2(String ownerType, String ownerId,
			String addressType, Date startDate, Date endDate) {
		// One scratch calendar serves every row; setTime is called before each use, so no offset
		// carries over from the previous row.
		GregorianCalendar cal = new GregorianCalendar();
		List<CommonAddress> affectedAddresses = new ArrayList<CommonAddress>();
		
		// ----- Phase 1: update currently active addresses of same type
		
		// get currently active and future addresses
		List<CommonAddress> currentAddresses = getActiveAddressesByDateAndType(ownerId, ownerType, startDate, addressType);
		// Both lists are read before any update, so ending the current rows cannot change which
		// rows count as future.
		List<CommonAddress> futureAddresses = getFutureAddressesByDateAndType(ownerId, ownerType, startDate, addressType);
		
		log.debug("got current address list for owner type " + ownerType + ", list size " + ((currentAddresses != null) ? (currentAddresses.size() + "") : " none "));
		
		for (int i = 0; i < currentAddresses.size(); i++) {
			CommonAddress commonAddress = currentAddresses.get(i);
			
	     	// end the current active one so there isn't overlap
    		cal.setTime(startDate);
    		// Example: a new start on day 10 gives each current address an end of day 9, so the
    		// two ranges meet without sharing a day.
    		cal.add(Calendar.DAY_OF_YEAR, -1);
    		commonAddress.setEndDate(new java.sql.Date(cal.getTime().getTime()));
    		try {
    			save(commonAddress, FactoryManager.UPDATE);
    			affectedAddresses.add(commonAddress);
    		}
    		catch (SQLException sqle) {
    			// Only printed: the row is left out of the returned list and the loop moves on to
    			// the next one.
    			sqle.printStackTrace();
    		}
		}
		
		// ------ Phase 2: update future addresses of same type.  

		// inactivate them since new one will supercede what's there anyway
		for (int i = 0; i < futureAddresses.size(); i++) {
			CommonAddress commonAddress = futureAddresses.get(i);
			// Future rows keep their dates. Status U alone removes them from the date queries in
			// this class, which accept only status A, V or null.
			commonAddress.setStatus(CommonAddressFactory.STATUS_INACTIVATED);
			commonAddress.setLastComment("effective dates superseded");
    		try {
    			save(commonAddress, FactoryManager.UPDATE);
    			affectedAddresses.add(commonAddress);
    		}
    		catch (SQLException sqle) {
    			sqle.printStackTrace();
    		}
		}
		
		// return list of the updated ones
		return affectedAddresses;
	}   

    /**
     * find the latest active address of the owner that starts on or before the new
     * address' start date and is still active today
     */
    public CommonAddress findLatestActiveAddressStartDateIsToday(CommonAddress newAddress) {
        // the upper limit for the start date is the start date of the one we're copying in
        java.sql.Date sqlDate = new java.sql.Date(newAddress.getStartDate().getTime());
        // A null start date on newAddress throws NullPointerException on the line above.
        // java.sql.Date.toString yields only yyyy-mm-dd, the form the {d '...'} JDBC date escape
        // below expects, so the time of day drops out.
        java.sql.Date sqlToday = new java.sql.Date(new java.util.Date().getTime());

        // Matches the same owner and type with status A, V or null, starting on or before the new
        // start and ending today or later or never. The owner type column is forced to A or S so
        // it agrees with the join that ownerJoinClause picks. ORDER BY start DESC puts the latest
        // start first.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '")
                        .append(escapeLiteral(newAddress.getOwnerId())).append("', '").append("A".equals(newAddress.getOwnerType()) ? "A" : "S")
                        .append("', status ")
                        .append(ownerJoinClause(newAddress))
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append("AND start <= {d '").append(sqlDate.toString()).append("' } ")
                        .append("AND (end >= {d '").append(sqlToday.toString()).append("' } OR end is null)")
                        .append("AND type = '").append(escapeLiteral(newAddress.getType()))
                        .append("' ORDER BY start DESC")
                        .toString();

        // just get the first one
        ArrayList<CommonAddress> returnedAddresses = getBySQL(sql);

        // Only the first row is used; rows that share the latest start date come back in whatever
        // order the database chooses.
        if (returnedAddresses.size() > 0) {
            return returnedAddresses.get(0);
        }
        return null;

    }

    /**
     * find the latest active address of the owner that starts before the start date
     * we are copying in and is still active after today
     */
    public CommonAddress findLatestActiveAddressBeforeStartDate(CommonAddress newAddress) {
    	
        // the upper date limit on a range is the start date of the one we're copying in
        java.sql.Date sqlDate = new java.sql.Date(newAddress.getStartDate().getTime());
        // Same as the query in findLatestActiveAddressStartDateIsToday but with strict
        // comparisons: the start must be before the new start and the end after today. Example: an
        // address ending today, or starting on the new start date itself, is found by that method
        // but not by this one.
        java.sql.Date sqlToday = new java.sql.Date(new java.util.Date().getTime());
        

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '")
                        .append(escapeLiteral(newAddress.getOwnerId())).append("', '").append("A".equals(newAddress.getOwnerType()) ? "A" : "S")
                        .append("', status ")
                        .append(ownerJoinClause(newAddress))
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append("AND start < {d '").append(sqlDate.toString()).append("' } ")
                       
                        .append("AND (end > {d '").append(sqlToday.toString()).append("' } OR end is null)")
                        .append("AND type = '").append(escapeLiteral(newAddress.getType()))
                        .append("' ORDER BY start DESC")
                        .toString();

        // just get the first one
        ArrayList<CommonAddress> returnedAddresses = getBySQL(sql);

        if (returnedAddresses.size() > 0) {
            return returnedAddresses.get(0);
        }
        return null;

    }    

    /**
     * find the currently active address that contains the given date
     */
    public CommonAddress findActiveAddressAtDate(CommonAddress commonAddress, java.util.Date asOfDate) throws DataIntegrityException {
        // Active on asOfDate means start on or before it and end on or after it or null, for the
        // same owner and type.
        List<CommonAddress> addresses = getActiveAddressesByDateAndType(commonAddress.getOwnerId(), commonAddress
                        .getOwnerType(), asOfDate, commonAddress.getType());
        if (addresses.size() == 1) {
            // Exactly one match is the expected state for an owner and type on a given day.
            return addresses.get(0);
        }
        else if (addresses.size() > 1) {
            // Two or more active rows on one day mean overlapping ranges. Rather than picking one,
            // the count, owner, type and month-day-year date are reported in the exception
            // message.
            throw new DataIntegrityException(new StringBuffer("There are ").append(addresses.size())
                            .append(" active addresses for owner id ").append(commonAddress.getOwnerId())
                            .append(", owner type ").append(commonAddress.getOwnerType()).append(", address type ")
                            .append(commonAddress.getType()).append(", as of ").append(sdfOut.format(asOfDate))
                            .toString());
        }
        else {
            // No address is active on that day; callers then skip the adjustment or try another
            // lookup.
            return null;
        }
    }

    /**
     * find the next address (of the same type) that starts after the new one
     * copied in
     */
    public CommonAddress findNextActiveAddress(CommonAddress commonAddress) {
        // The future query orders by start (students by type then start, with the type fixed), so
        // index 0 is the earliest address starting strictly after the given start date.
        List<CommonAddress> addresses = getFutureAddressesByDateAndType(commonAddress.getOwnerId(), commonAddress
                        .getOwnerType(), commonAddress.getStartDate(), commonAddress.getType());

        // may be null coming in, in which case return null
        if (addresses == null)
            return null;
        
        if (addresses.size() >= 1) {
            return addresses.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * find any currently active addresses with start and end dates that are
     * inside the exact date range
     */
    public List<CommonAddress> findSurroundedActiveAddresses(CommonAddress commonAddress) {
    	// either search for surrounded active addresses or future addresses (if null end date, all
    	// future ones fall within designated range) 
        if (commonAddress.getEndDate() != null)
        	return getSurroundedActiveAddressesByDateAndType(commonAddress.getOwnerId(), commonAddress.getOwnerType(), commonAddress
        			                                         .getStartDate(), commonAddress.getEndDate(), commonAddress.getType());    	
        else
        	return getFutureAddressesByDateAndType(commonAddress.getOwnerId(), commonAddress.getOwnerType(), commonAddress
                    .getStartDate(), commonAddress.getType());    	
    }

    /**
     * <p>This is the point of contact for copying in a new address. It will
     * shuffle around existing addresses so dates do not overlap and actions
     * that depend on only one effective date can operate on one.</p>
     * 
     * <p>Be sure to call this with a connection that was retrieved 
     * from ConnectionFactory; it is handed to setConnection.</p>
     * 
     * @param thisAddress -- the new address
     * @return a list of string messages that should be displayed to the user 
     * indicating modifications made to the database
     * @throws SQLException -- if there a connection problem
     * @throws DataIntegrityException -- if something is wrong with an existing
     * address's dates
     */
    public List<String> saveNewCommonAddress(CommonAddress thisAddress, Connection con) 
    		throws SQLException, DataIntegrityException
    {
    	// Delegates with the user name "SYSTEM", which then fills any missing last updater and
    	// appears in every log line.
    	return saveNewCommonAddress(thisAddress, con, "SYSTEM");
    }
    
    /**
     * Inserts an address into an owner's timeline of one type. After defaults are filled in, it
     * works in four stages: handle the address active at the new start, handle addresses inside or
     * after the new range, align the new end with the next address, then insert. Each stage
     * queries rows that the previous stage may have changed, so the order matters. Nothing is
     * committed here, and only a NullPointerException triggers a rollback, so the caller owns
     * commit and rollback on con.
     */
    public List<String> saveNewCommonAddress(CommonAddress thisAddress, Connection con, String userName) 
		throws SQLException, DataIntegrityException {

    	// Hands con to the factory, as the javadoc asks, before any lookup or save runs.
    	setConnection(con);
        // Scratch calendar for every one-day step below. Its first use, before any setTime, reads
        // the current moment for the default start date; each later use begins with setTime.
        GregorianCalendar cal = new GregorianCalendar();
        // Collected in the order the changes are made and returned for display; several messages
        // contain HTML bold tags.
        List<String> messages = new ArrayList<String>();

		// default last updater to the user name if null
		if (thisAddress != null && thisAddress.getLastUpdater() == null)
			thisAddress.setLastUpdater(userName);

		// default last updated date to today
		if (thisAddress != null && thisAddress.getLastUpdateDate() == null)
			thisAddress.setLastUpdateDate(new java.sql.Date(new java.util.Date()
					.getTime()));

		// default start date to today if one wasn't specified
		if (thisAddress != null && thisAddress.getStartDate() == null) {
			// The default keeps the current time of day inside the java.sql.Date. Later
			// comparisons with midnight dates depend on that; for example, the check against
			// today() can pull the start back to midnight.
			thisAddress.setStartDate(new java.sql.Date(cal.getTime().getTime()));
		}

		// Only NullPointerException is caught below. SQLException and DataIntegrityException,
		// including one from findActiveAddressAtDate when rows overlap, leave this method with no
		// rollback done here.
		try {

			// keep track of the address originally active at the new start date
			CommonAddress originalActiveAddress = findActiveAddressAtDate(
					thisAddress, thisAddress.getStartDate());

			// FIND PREVIOUSLY ACTIVE ADDRESS, if it exists
			CommonAddress previouslyActiveAddress = findActiveAddressAtDate(
					thisAddress, thisAddress.getStartDate());

			// the previously active address starts before the new address
			if (previouslyActiveAddress != null
					&& thisAddress.getStartDate().after(
							previouslyActiveAddress.getStartDate())) {

				// store the end date because we may want to save a
				// newly-created duplicate address
				Date previousAddressOriginalEndDate = previouslyActiveAddress
						.getEndDate();

				// start date is before the new address specified, but the end
				// date needs to be changed
				cal.setTime(thisAddress.getStartDate());
				// Example: a new start of day 10 gives the previous address an end of day 9.
				cal.add(Calendar.DAY_OF_YEAR, -1);
				previouslyActiveAddress.setEndDate(new java.sql.Date(
						cal.getTime().getTime()));

				// make sure changing the end date won't put it before the start date
				if (!previouslyActiveAddress.getEndDate().before(
						previouslyActiveAddress.getStartDate())) {

					// update the previously active address
					save(previouslyActiveAddress, FactoryManager.UPDATE, con);

					// log system message about the modification
					log
							.info(new StringBuffer("User: ").append(userName)
									.append(" - OwnerType: ")
									.append(thisAddress.getOwnerType())
									.append(" - OwnerId: ").append(
											thisAddress.getOwnerId()).append(
											" - AddressType: ").append(
											thisAddress.getType()).append(
											" - NewAddressLine1: ").append(
											thisAddress.getLine1()).append(
											" - PreviouslyActiveAddressId: ")
									.append(previouslyActiveAddress.getAddressId())
									.append(
											". The address at <b>").append(
											previouslyActiveAddress.getLine1())
									.append("</b> in <b>")
									.append(previouslyActiveAddress.getCity())
									.append(
											"</b> was active during the specified date range.  The end date of this address has been adjusted to ")
									.append(
											sdfOut
													.format(previouslyActiveAddress
															.getEndDate()))
									.append(
											", which is one day prior to the new address' start date.")
									.toString());

					// set the message
					messages
							.add(new StringBuffer("The address at <b>")
									.append(previouslyActiveAddress.getLine1())
									.append("</b> in <b>")
									.append(previouslyActiveAddress.getCity())
									.append(
											"</b> was active during the specified date range.  The end date of this address has been adjusted to ")
									.append(
											sdfOut
													.format(previouslyActiveAddress
															.getEndDate()))
									.append(
											", which is one day prior to the new address' start date.")
									.toString());
				}

				// the adjusted end date would fall before its start date, so
				// inactivate it instead
				else {

					// Reached when the one-day step lands before the old start. Example: a default
					// new start of today carrying the current time counts as after a previous
					// address starting today at midnight. Its end would become yesterday, so the
					// old address is inactivated instead.
					messages.addAll(inactivate(previouslyActiveAddress, con,
							userName));

					// log system message about the modification
					log
							.info(new StringBuffer("User: ").append(userName)
									.append(" - OwnerType: ")
									.append(thisAddress.getOwnerType())
									.append(" - OwnerId: ").append(
											thisAddress.getOwnerId()).append(
											" - AddressType: ").append(
											thisAddress.getType()).append(
											" - NewAddressLine1: ").append(
											thisAddress.getLine1()).append(
											" - PreviouslyActiveAddressId: ")
									.append(previouslyActiveAddress.getAddressId())
									.append(
											". The address at <b>").append(
											previouslyActiveAddress.getLine1())
									.append("</b> in <b>")
									.append(previouslyActiveAddress.getCity())
									.append(
											"</b> is not inactivated because the new address is set to the same start date as this previously existing address. (2)")
									.toString());

					// set the message
					messages
							.add(new StringBuffer("The address at <b>")
									.append(previouslyActiveAddress.getLine1())
									.append("</b> in <b>")
									.append(previouslyActiveAddress.getCity())
									.append(
											"</b> is not inactivated because the new address is set to the same start date as this previously existing address.")
									.toString());
				}

				// if the new address ends before the previously active address
				// did, copy the previously active address so it is effective
				// again after the new address' end date

				if (thisAddress.getEndDate() != null
						&& (previousAddressOriginalEndDate == null || thisAddress
								.getEndDate().before(
										previousAddressOriginalEndDate))) {

					// new start date for previous address should be the
					// following day after the end date of the one we are
					// adding
					cal.setTime(thisAddress.getEndDate());
					// Example: a new address ending on day 20 restarts the copy of the previous
					// address on day 21. The copy keeps its original end, which may be null.
					cal.add(Calendar.DAY_OF_YEAR, 1);

					// The object already saved with the trimmed end is now reshaped into the copy.
					// Its id is cleared below and saveNewAddress assigns a new one, so the saved
					// row keeps its trimmed dates.
					previouslyActiveAddress.setStartDate(new java.sql.Date(cal
							.getTime().getTime()));

					// also need to set end to what the one used to end with.
					previouslyActiveAddress
							.setEndDate((previousAddressOriginalEndDate != null) ? new java.sql.Date(
									previousAddressOriginalEndDate.getTime())
									: null);

					// clear the address id to set this up as a new address
					previouslyActiveAddress.setAddressId(0);

					// date validation: make sure the new start date is not
					// after the new end date
					if (previouslyActiveAddress.getEndDate() == null
							|| !previouslyActiveAddress.getEndDate().before(
									previouslyActiveAddress.getStartDate())) {

						// insert the copy as a new address
						saveNewAddress(previouslyActiveAddress, con);

						// log a system message to record the transaction
						log
								.info(new StringBuffer("User: ").append(userName)
										.append(" - OwnerType: ").append(
												thisAddress.getOwnerType())
										.append(" - OwnerId: ").append(
												thisAddress.getOwnerId())
										.append(" - AddressType: ").append(
												thisAddress.getType()).append(
												" - NewAddressLine1: ").append(
												thisAddress.getLine1()).append(
												" - PreviouslyActiveAddressId: ")
										.append(
												previouslyActiveAddress
														.getAddressId())
										.append(". The address at <b>").append(
												previouslyActiveAddress
														.getLine1()).append(
												"</b> in <b>").append(
												previouslyActiveAddress
														.getCity())
										.append(
												"</b> was also found to extend beyond the end date of the new address.  This address" +
												" has been copied and will be effective again as of ").append(
												sdfOut
														.format(previouslyActiveAddress
																.getStartDate()))
										.append(".").toString());

						// set the message
						messages.add(new StringBuffer("The address at <b>")
								.append(previouslyActiveAddress.getLine1())
								.append("</b> in <b>").append(
										previouslyActiveAddress.getCity())
								.append(
										"</b> was also found to extend beyond the end date of the new address.  This address" +
										" has been copied and will be effective again as of ")
								.append(
										sdfOut.format(previouslyActiveAddress
												.getStartDate())).append(".")
								.toString());
					}

				}
			}

			// otherwise the previously active address, if any, starts on the
			// same day as the new address
			else {

				// Reached when no address is active at the new start, or when that address does
				// not start before it. Only a start on exactly the same day is handled in this
				// block.
				if (previouslyActiveAddress != null
						&& thisAddress.getStartDate().equals(
								previouslyActiveAddress.getStartDate())) {

					// the new address has no end date, the same end date, or
					// ends after the previously active address: inactivate the
					// previously active address
					if (thisAddress.getEndDate() == null
							|| thisAddress.getEndDate().equals(
									previouslyActiveAddress.getEndDate())
							|| (previouslyActiveAddress.getEndDate() != null && thisAddress
									.getEndDate().after(
											previouslyActiveAddress.getEndDate()))) {
						// Examples: the old address ends on day 30 and the new one ends on day 30
						// or day 40, or the new one is open-ended; in each case the old one is
						// inactivated on con. An open-ended old address against a new end date
						// falls to the else branch instead.
						messages.addAll(inactivate(previouslyActiveAddress, con,
								userName));

						// log system message about the inactivation
						log
								.info(new StringBuffer("User: ").append(userName)
										.append(" - OwnerType: ")
										.append(thisAddress.getOwnerType())
										.append(" - OwnerId: ").append(
												thisAddress.getOwnerId()).append(
												" - AddressType: ").append(
												thisAddress.getType()).append(
												" - NewAddressLine1: ").append(
												thisAddress.getLine1()).append(
												" - PreviouslyActiveAddressId: ")
										.append(previouslyActiveAddress.getAddressId())
										.append(
												". The address at <b>").append(
												previouslyActiveAddress.getLine1())
										.append("</b> in <b>")
										.append(previouslyActiveAddress.getCity())
										.append(
												"</b> is now inactivated because the new address is set to the same start date as this previously existing address. (1)")
										.toString());

						// set the message
						messages
								.add(new StringBuffer("The address at <b>")
										.append(previouslyActiveAddress.getLine1())
										.append("</b> in <b>")
										.append(previouslyActiveAddress.getCity())
										.append(
												"</b> is now inactivated because the new address is set to the same start date as this previously existing address.")
										.toString());
					}

					// the previously active address goes beyond the new end
					// date: start it one day after the new address' end date
					else {
						// Example: a new end of day 15 gives the old address a start of day 16;
						// its end stays as it was.
						cal.setTime(thisAddress.getEndDate());
						cal.add(Calendar.DAY_OF_YEAR, 1);
						previouslyActiveAddress.setStartDate(new java.sql.Date(cal
								.getTime().getTime()));

						// update this address
						save(previouslyActiveAddress, FactoryManager.UPDATE, con);

						// log a system message that we adjusted the date range of
						// an existing address
						log
								.info(new StringBuffer("User: ").append(userName)
										.append(" - OwnerType: ")
										.append(thisAddress.getOwnerType())
										.append(" - OwnerId: ").append(
												thisAddress.getOwnerId()).append(
												" - AddressType: ").append(
												thisAddress.getType()).append(
												" - NewAddressLine1: ").append(
												thisAddress.getLine1()).append(
												" - PreviouslyActiveAddressId: ")
										.append(previouslyActiveAddress.getAddressId())
										.append(
												". The address you are adding will modify an existing address.  The start date of the address at <b>")
										.append(previouslyActiveAddress.getLine1())
										.append("</b> in <b>")
										.append(previouslyActiveAddress.getCity())
										.append(
												"</b> has been changed; this address will now be effective from ")
										.append(
												sdfOut
														.format(previouslyActiveAddress
																.getStartDate()))
										.append(
												", which is one day after to the new address' end date.")
										.toString());

						// set the message
						messages
								.add(new StringBuffer("Adding the address you specified will modify a previously existing address.  The start date of the address at <b>")
										.append(previouslyActiveAddress.getLine1())
										.append("</b> in <b>")
										.append(previouslyActiveAddress.getCity())
										.append(
												"</b> has been modified; this address will now be effective from ")
										.append(
												sdfOut
														.format(previouslyActiveAddress
																.getStartDate()))
										.append(
												", which is one day after to the new address' end date.")
										.toString());
					}
				}

				// close any gap between the latest active address that starts
				// before the new one and the new address' start date
				CommonAddress latestActiveAddress = findLatestActiveAddressBeforeStartDate(thisAddress);

				// Runs on every path where the first branch above was not taken, including after
				// the same-start case. An address starting before the new start and active past
				// today is set to end the day before the new start, whether it ended earlier (a
				// gap) or later (an overlap).
				if (latestActiveAddress != null) {

					// just set it's end date to one day before the new
					// address's start date
					cal.setTime(thisAddress.getStartDate());
					cal.add(Calendar.DAY_OF_YEAR, -1);

					// equals compares exact millisecond values. The save is skipped only when the
					// stored end and the computed day share the same time of day, as when the new
					// start is at midnight.
					if (latestActiveAddress.getEndDate() != null
							&& latestActiveAddress.getEndDate() != null
							&& latestActiveAddress.getEndDate()
									.equals(cal.getTime())) {
						// don't do anything if there is already a proper ending
						// date
						;
					}

					// otherwise, update the date
					else {
						// Example: a new start of day 12 gives an end of day 11, whether the old
						// end was day 8, day 20 or null.
						latestActiveAddress.setEndDate(new java.sql.Date(cal
								.getTime().getTime()));

						// update this previously-active address
						save(latestActiveAddress, FactoryManager.UPDATE, con);

						log
								.info(new StringBuffer("User: ").append(
										userName).append(" - OwnerType: ")
										.append(thisAddress.getOwnerType())
										.append(" - OwnerId: ").append(
												thisAddress.getOwnerId())
										.append(" - AddressType: ").append(
												thisAddress.getType()).append(
												" - NewAddressLine1: ").append(
												thisAddress.getLine1()).append(
												" - LatestActiveAddressId: ")
										.append(
												latestActiveAddress
														.getAddressId())
										.append(
												". Adding the address you specified would have created a time gap.  The end date of the address at ")
										.append("<b>").append(
												latestActiveAddress.getLine1())
										.append("</b> in <b>").append(
												latestActiveAddress.getCity())
										.append(
												"</b> has been extended to fill in the gap.  This address" +
												" will now be effective until ")
										.append(
												sdfOut
														.format(latestActiveAddress
																.getEndDate()))
										.append(
												", which is one day prior to the new address' start date.")
										.toString());

						// set the message
						messages
								.add(new StringBuffer(
										"Adding the address you specified would have created a time gap.  The end date of the address at <b>")
										.append(latestActiveAddress.getLine1())
										.append("</b> in <b>").append(
												latestActiveAddress.getCity())
										.append(
												"</b> has been extended to fill in the gap.  This address" +
												" will now be effective until ")
										.append(
												sdfOut
														.format(latestActiveAddress
																.getEndDate()))
										.append(
												", which is one day prior to the new address' start date.")
										.toString());
					}
				}

				// no earlier address: the new address is the most recent of
				// its type, so a future start date is pulled back to today, or
				// to tomorrow if another address already starts today
				else {

					// Finds an address starting on or before the new start and still active today;
					// it is used only to choose between today and tomorrow below.
					CommonAddress todayActiveAddress = findLatestActiveAddressStartDateIsToday(thisAddress);

					// Only a start later than midnight today is pulled in, so a past or
					// midnight-today start is left as given. A default start carrying the current
					// time counts as later and is reset to midnight today.
					if (thisAddress.getStartDate()
							.after(today())) {

						if (todayActiveAddress == null) {
							thisAddress.setStartDate(new java.sql.Date(
									today().getTime()));
							log
									.info(new StringBuffer("User: ").append(userName)
											.append(" - OwnerType: ").append(
													thisAddress.getOwnerType())
											.append(" - OwnerId: ").append(
													thisAddress.getOwnerId())
											.append(" - AddressType: ").append(
													thisAddress.getType()).append(
													" - NewAddressLine1: ").append(
													thisAddress.getLine1()).append(".")
											.append(
													" The address you specified is the most recent of"
													+ " its type.  The start date of the new address will be"
													+ " set to today's date.")
											.toString());

							// set the message
							messages
									.add("The address you specified is the most recent of its type.  "
										+"The start date of the new address will be set to today's date.");
						}

						// another address starts today, so start the new one tomorrow
						else {

							// A fresh calendar at the current moment plus one day, so this start
							// keeps the current time of day, unlike the midnight value used for
							// today.
							GregorianCalendar tomorrow = new GregorianCalendar();
							tomorrow.add(Calendar.DAY_OF_YEAR, 1);
							thisAddress.setStartDate(new java.sql.Date(tomorrow
									.getTime().getTime()));
							log.info(new StringBuffer("User: ").append(userName)
									.append(" - OwnerType: ").append(
											thisAddress.getOwnerType()).append(
											" - OwnerId: ")
									.append(thisAddress.getOwnerId()).append(
											" - AddressType: ").append(
											thisAddress.getType()).append(
											" - NewAddressLine1: ").append(
											thisAddress.getLine1())
									.append(".")
									.append(
											" The address you specified is the most recent of"
													+ " its type.  The start date of the new address will be"
													+ " set to tomorrow's date since there is another"
													+ " address that starts today.")
									.toString());

							// set the message
							messages
									.add("The address you specified is the most recent of"
											+ " its type.  The start date of the new address will be"
											+ " set to tomorrow's date since there is another address that starts today.");
						}
					}
				}
			}

			// with an end date, inactivate all active addresses that lie
			// wholly inside the new address' date range
			if (thisAddress.getEndDate() != null) {
			
				// The end date is non-null here, so findSurroundedActiveAddresses runs its dated
				// query. Its bounds are inclusive, so a row from day 10 to day 20 is caught by a
				// new address from day 10 to day 20, while rows with a null end never match.
				List<CommonAddress> surroundedAddresses = findSurroundedActiveAddresses(thisAddress);
	
				CommonAddress nextSurroundedAddress = null;
	
				for (int i = 0; i < surroundedAddresses.size(); i++) {
	
					// inactivate each one
	
					nextSurroundedAddress = surroundedAddresses
							.get(i);
	
					// Each inactivation runs on con and adds one message; an SQLException stops
					// the loop and leaves the method.
					messages.addAll(inactivate(nextSurroundedAddress, con,
							userName));
	
				}
	
			}

			// without an end date, fit the new address around any future
			// addresses of the same type
			else {

	            // Addresses of the same type starting strictly after the new start, earliest
	            // first.
	            List<CommonAddress> futureAddresses = getFutureAddressesByDateAndType(thisAddress.getOwnerId(), thisAddress.getOwnerType(), thisAddress.getStartDate(), thisAddress.getType());
	            
	            CommonAddress nextFutureAddress = null;
				// Ends the open-ended new address the day before the first future address; for
				// example, a future start of day 30 gives an end of day 29.
				if (futureAddresses != null && futureAddresses.size() > 0) {
					nextFutureAddress = futureAddresses.get(0);
					// set the new address end date to be one day before the start
					// date of the future address.
					cal.setTime(nextFutureAddress.getStartDate());
					cal.add(Calendar.DAY_OF_YEAR, -1);
					thisAddress.setEndDate(new java.sql.Date(cal.getTime().getTime()));

					// exactly one future address with a non-null end date:
					// create a copy of the new address that starts after the
					// future address' end date and has no end date
					if (futureAddresses.size() == 1 && nextFutureAddress.getEndDate() != null) {
						// A clone of the new address, whose end was just set, becomes the
						// continuation: its end is cleared and it starts the day after the single
						// future address ends. Example: a future address from day 30 to day 45
						// puts the copy at day 46 with no end.
						CommonAddress newFutureAddress = (CommonAddress) thisAddress.clone();
						cal.setTime(nextFutureAddress.getEndDate());
						cal.add(Calendar.DAY_OF_YEAR, 1);
						newFutureAddress.setStartDate(new java.sql.Date(cal.getTime().getTime()));
						newFutureAddress.setEndDate(null);
						// Inserted straight away on con, before the main insert at the end of this
						// method.
						saveNewAddress(newFutureAddress, con);
						
						log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
									.append(newFutureAddress.getOwnerType()).append(" - OwnerId: ").append(newFutureAddress.getOwnerId())
									.append(" - AddressType: ").append(newFutureAddress.getType())
									.append(" - NewAddressLine1: ").append(newFutureAddress.getLine1())
									.append(" - AddressId: ").append(newFutureAddress.getAddressId())
									.append(
											". The system found exactly one future address effective from ").append(
											nextFutureAddress.getStartDate()).append(
											" until ").append(
											nextFutureAddress.getEndDate()).append(
											".  The new address has been duplicated and placed after the future address.")
									.toString());
						
						messages.add(new StringBuffer("Exactly one other address of type, ").append(
								newFutureAddress.getFormattedType()).append(
								", exists in the specified date range starting from ")
								.append(thisAddress.getStartDate())
								.append(
										". Your new address will continue to be effective after the future address, which " +
										"is effective from from ").append(
										nextFutureAddress.getStartDate())
								.append(" until ").append(newFutureAddress.getEndDate()).append(".")
								.toString());
						
					}
				}
				
				// Runs after the block above, so with two or more future addresses the new address
				// already ends before the first one. The second future address then decides
				// whether a copy is added.
				if (futureAddresses != null && futureAddresses.size() > 1) {
					nextFutureAddress = futureAddresses.get(1);
					if (nextFutureAddress.getEndDate() == null) {
						// the second future address has no end date and matches the
						// originally active address: replace it with the new address
						if (nextFutureAddress.equals(originalActiveAddress)) {
							// Only when the open-ended second future address equals the address
							// that was active at the new start, as CommonAddress.equals defines,
							// is it inactivated and replaced by a copy of the new address starting
							// on the same day.
							CommonAddress newFutureAddress = (CommonAddress) thisAddress.clone();
							newFutureAddress.setStartDate(nextFutureAddress.getStartDate());
							newFutureAddress.setEndDate(null);
							
							// inactivate the next future address, replace with the new one
							messages.addAll(inactivate(nextFutureAddress, con, userName));
							saveNewAddress(newFutureAddress, con);		
							log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
										.append(newFutureAddress.getOwnerType()).append(" - OwnerId: ").append(newFutureAddress.getOwnerId())
										.append(" - AddressType: ").append(newFutureAddress.getType())
										.append(" - NewAddressLine1: ").append(newFutureAddress.getLine1())
										.append(" - AddressId: ").append(newFutureAddress.getAddressId())
										.append(
												". The system found a matching future address with the address ids ").append(
												originalActiveAddress.getAddressId()).append(" and ").append(
												nextFutureAddress.getAddressId())
										.append(
												".  These addresses are separated by exactly one future address, so we will " +
												"replace the two matching addresses with the new address.")
										.toString());
							
							messages.add(new StringBuffer("We found matching addresses from ").append(
									originalActiveAddress.getStartDate()).append(
									" until ").append(originalActiveAddress.getEndDate()).append(
									" and ").append(nextFutureAddress.getStartDate()).append(
											(nextFutureAddress.getEndDate() != null)?(
													" until " + nextFutureAddress.getEndDate()):" indefinitely").append(
									". We are replacing these with your newly specified address.").toString());
							
						}
						
					}
					else
					{
						// the second future address is the last one: place a copy
						// of the new address after it
						if (nextFutureAddress.equals(futureAddresses.get(futureAddresses.size() - 1))) {
							// True when there are exactly two future addresses, or when the last
							// one equals the second. The copy starts the day after the second one
							// ends; for example, an end of day 50 gives day 51.
							CommonAddress newFutureAddress = (CommonAddress) thisAddress.clone();
							cal.setTime(nextFutureAddress.getEndDate());
							cal.add(Calendar.DAY_OF_YEAR, 1);
							newFutureAddress.setStartDate(new java.sql.Date(cal.getTime().getTime()));
							newFutureAddress.setEndDate(null);
							saveNewAddress(newFutureAddress, con);
							log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
									.append(newFutureAddress.getOwnerType()).append(" - OwnerId: ").append(newFutureAddress.getOwnerId())
									.append(" - AddressType: ").append(newFutureAddress.getType())
									.append(" - NewAddressLine1: ").append(newFutureAddress.getLine1())
									.append(" - AddressId: ").append(newFutureAddress.getAddressId())
										.append(
												". There are only two future addresses.  The system will just place" +
												" the new address after these future addresses with a null end date.")
										.toString());
						
							messages.add(new StringBuffer("We found two future addresses defined in the date range of your new address.  Your new address will be effective from ").append(
									newFutureAddress.getStartDate()).append(".").toString());
							
						}
						
						// more future addresses: place a copy of the new address
						// after the last one if it has an end date
						else {
							// Three or more future addresses: the last one is used. A copy is
							// added after it only when it has an end date, since an open-ended
							// last address leaves no later day to start from.
							nextFutureAddress = futureAddresses.get(futureAddresses.size() - 1);
							if (nextFutureAddress.getEndDate() != null) {
								CommonAddress newFutureAddress = (CommonAddress) thisAddress.clone();
								cal.setTime(nextFutureAddress.getEndDate());
								cal.add(Calendar.DAY_OF_YEAR, 1);
								newFutureAddress.setStartDate(new java.sql.Date(cal.getTime().getTime()));
								newFutureAddress.setEndDate(null);
								saveNewAddress(newFutureAddress, con);
							
								log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
										.append(newFutureAddress.getOwnerType()).append(" - OwnerId: ").append(newFutureAddress.getOwnerId())
										.append(" - AddressType: ").append(newFutureAddress.getType())
										.append(" - NewAddressLine1: ").append(newFutureAddress.getLine1())
										.append(" - AddressId: ").append(newFutureAddress.getAddressId())
										.append(
												". There are more than two future addresses definted after the start date of the new address" +
												" starting from ").append(
												thisAddress.getStartDate()).append(
												(thisAddress.getEndDate() != null) ?(" until " + thisAddress.getEndDate()):(" indefinitely")).append(
												".  The system will just the new address after these future addresses with a null end date.")
										.toString());
								
								messages.add(new StringBuffer("We found more than two future addresses defined in the date range of your new address.  Your new address will be effective from ").append(
										newFutureAddress.getStartDate()).append(".").toString());
							}
						}
					}
				}
			}

			// line the new address up with the next active address of the same type
			CommonAddress nextAddress = findNextActiveAddress(thisAddress);

			// no next address: the new address has no end date
			if (nextAddress == null) {
				// The lookup above uses the start date as possibly moved to today or tomorrow.
				// With no later address, any end date, whether given or set above, is dropped so
				// the new address runs indefinitely.
				if (thisAddress.getEndDate() != null)
					thisAddress.setEndDate(null);
			}
			
			// no end date given: end the new address the day before the next one starts
			else if (thisAddress.getEndDate() == null)
			{
				// Open-ended new address with a later one: for example, a next start of day 40
				// gives an end of day 39.
				cal.setTime(nextAddress.getStartDate());
				cal.add(Calendar.DAY_OF_YEAR, -1);
				thisAddress.setEndDate(new java.sql.Date(cal.getTime().getTime()));
			}

			else {
				
				// there is a gap between the new end date and the next address
				if (nextAddress.getStartDate().after(thisAddress.getEndDate())) {

					// an existing address is being edited: pull the next address back
					if (thisAddress.getAddressId() != 0) {

						// Example: an edited address ending on day 20, with the next one starting
						// on day 25, moves that start to day 21. A next start already on day 21
						// also counts as after, so the same date is written back and the gap
						// message still appears.
						cal.setTime(thisAddress.getEndDate());
						cal.add(Calendar.DAY_OF_YEAR, 1);
						
						// Kept for the log and message, since the start is overwritten on the next
						// line.
						java.sql.Date originalNextAddressStartDate = nextAddress.getStartDate();
						nextAddress.setStartDate(new java.sql.Date(cal.getTime().getTime()));
					
					
						// update the next address
						save(nextAddress, FactoryManager.UPDATE, con);
						
						log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
								.append(nextAddress.getOwnerType()).append(" - OwnerId: ").append(nextAddress.getOwnerId())
								.append(" - AddressType: ").append(nextAddress.getType())
								.append(" - NewAddressLine1: ").append(nextAddress.getLine1())
								.append(" - AddressId: ").append(nextAddress.getAddressId())
								.append(
										". There was a date gap between the edited address" +
										" and its next future address.  We have pulled back the next future address'" +
										", AddressId: ").append(
										nextAddress.getAddressId()).append(", " +
										"start date from ").append(originalNextAddressStartDate).append(" to ").append(nextAddress.getStartDate()).append(" to " +
										"resolve the date gap.")
								.toString());
						
	                      messages.add(new StringBuffer("There was a date gap between the edited address and its next future address.  We have pulled back the next future address")
								.append(" (<b>").append(nextAddress.getLine1()).append("</b>")
								.append(" in <b>").append(nextAddress.getCity())
								.append("</b>) , ")
								.append(" with start date from ").append(originalNextAddressStartDate).append(" to ")
								.append(nextAddress.getStartDate())
								.append(" to resolve the gap.").toString());
						
					}
					// a new address: push its end date forward to the day before the next address
					else {
						// A new row closes the gap on its own side instead. cal holds the day
						// before the next start, and setEndDate waits until the log and message
						// have shown the old end beside the new one.
						cal.setTime(nextAddress.getStartDate());
						cal.add(Calendar.DAY_OF_YEAR, -1);
						log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
								.append(thisAddress.getOwnerType()).append(" - OwnerId: ").append(thisAddress.getOwnerId())
								.append(" - AddressType: ").append(thisAddress.getType())
								.append(" - NewAddressLine1: ").append(thisAddress.getLine1())
								.append(" - AddressId: ").append(thisAddress.getAddressId())
								.append(
										". There was a date gap between the new address" +
										" and its next future address.  We have pushed forward the new address'" +
										" end date from ").append(
										thisAddress.getEndDate()).append(" to ").append(cal.getTime()).append(" to fill in the gap.")
								.toString());
						
	                      messages.add(new StringBuffer("There was a date gap between the new address and its next future address.  We have pushed forward the new address'")
								.append(" end date from ").append(thisAddress.getEndDate()).append(" to ")
								.append(cal.getTime())
								.append(" to fill in the gap.  " +
										"Please add a new address for that date range if you know your location at " +
										"that time; otherwise, please make sure USPS has a forwarding address on file.").toString());
						
	                      thisAddress.setEndDate(new java.sql.Date(cal.getTime().getTime()));
					}
				}
				// the new address overlaps the next address: push the next one's
				// start date forward to the day after the new end date
				else {
					// Reached when the next address starts on or before the new end. Example: a
					// new end of day 20 with a next start of day 18 or day 20 moves that start to
					// day 21.
					cal.setTime(thisAddress.getEndDate());
					cal.add(Calendar.DAY_OF_YEAR, 1);
					java.sql.Date originalNextAddressStartDate = nextAddress.getStartDate();
					nextAddress.setStartDate(new java.sql.Date(cal.getTime().getTime()));

					save(nextAddress, FactoryManager.UPDATE, con);
					
					log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
							.append(nextAddress.getOwnerType()).append(" - OwnerId: ").append(nextAddress.getOwnerId())
							.append(" - AddressType: ").append(nextAddress.getType())
							.append(" - NewAddressLine1: ").append(nextAddress.getLine1())
							.append(" - AddressId: ").append(nextAddress.getAddressId())
							.append(
									". There was a date overlap between the new address" +
									" and its next future address.  We have pushed forward the next future address'" +
									", AddressId: ").append(
									nextAddress.getAddressId()).append(", " +
									"start date from ").append(originalNextAddressStartDate).append(" to ").append(nextAddress.getStartDate()).append(" to " +
									"resolve the date overlap.")
							.toString());
					
                      messages.add(new StringBuffer("There was a date overlap between the new address and its next future address.  We have pushed forward the next future address")
							.append(" (<b>").append(nextAddress.getLine1()).append("</b>")
							.append(" in <b>").append(nextAddress.getCity())
							.append("</b>) , ")
							.append(" with start date from ").append(originalNextAddressStartDate).append(" to ")
							.append(nextAddress.getStartDate())
							.append(" to resolve the overlap.").toString());
				}
			}
			

			// finally insert the new address
			saveNewAddress(thisAddress, con);
			
			// Logged after saveNewAddress so the newly assigned id appears.
			log.info(new StringBuffer("User: ").append(userName).append(" - OwnerType: ")
						.append(thisAddress.getOwnerType()).append(" - OwnerId: ").append(thisAddress.getOwnerId())
						.append(" - AddressType: ").append(thisAddress.getType())
						.append(" - NewAddressLine1: ").append(thisAddress.getLine1())
						.append(". ")
						.append("New Address Saved!  Address Id: ")
						.append(thisAddress.getAddressId())
						.toString());
			
			// set the message
			messages.add(new StringBuffer("Your address has been saved with effective dates from ")
						.append(thisAddress.getStartDate())
						.append((thisAddress.getEndDate() != null)?(" until " + thisAddress.getEndDate()):" indefinitely")
						.toString());	

		}
		catch (NullPointerException e) {
			// A NullPointerException, such as from a null address or a null id from
			// getNextAddressId, rolls back con here and is rethrown as DataIntegrityException.
			e.printStackTrace();
			con.rollback();
			throw new DataIntegrityException("The new address could not be saved because a required value was missing.");
		}
	
		// Messages follow the order of the changes and end with the confirmation of the saved
		// dates.
		return messages;
	}    
	
    /**
     * Self-contained variant: gets its own connection, turns off auto-commit, runs the full save
     * and commits. On DataIntegrityException or SQLException it rolls back and returns an error
     * message instead of throwing.
     */
    private List<String> saveNewCommonAddress(CommonAddress thisAddress) {
    	
    	Connection con = null;
    	List<String> list = new ArrayList<String>();
    	
    	try {
    		con = ConnectionFactory.getConnection();
    		con.setAutoCommit(false);
			// list is replaced only when the save returns. On failure the error message goes into
			// the empty list created above, so earlier change messages are not returned.
			list = saveNewCommonAddress(thisAddress, con);
			con.commit();
    	}
    	catch (DataIntegrityException dataEx) {
    		dataEx.printStackTrace();
    		list.add("There was a problem saving the new address.  The error was : " + dataEx.getMessage());
        	try {
				// If getConnection threw, con is still null; the NullPointerException from this
				// rollback is then caught and printed.
				con.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} catch (SQLException sqle) {
			sqle.printStackTrace();
			list.add("There was a problem saving the new address.  The error was : " + sqle.getMessage());
        	try {
				con.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Runs on every path, after the commit or rollback.
			ConnectionFactory.closeConnection(con);
		}
    	
    	return list;
	}
    


	/**
     * just save a new address under a new address id and associate it with its owner
     * 
     * @param newAddress
     * @throws SQLException
     */
    private void saveNewAddress(CommonAddress newAddress, Connection con) throws SQLException {

        // get a new address id
        newAddress.setAddressId(CommonAddressFactory.getNextAddressId().intValue());

        // getNextAddressId may return null; the intValue call above then throws
        // NullPointerException before anything is written.
        save(newAddress, FactoryManager.INSERT, con);
        // The address row goes in first, then its association row, and both calls are given con.
        associate(newAddress, newAddress.getOwnerId(), newAddress.getOwnerType(),con);
    }


	    /**
	     * Scans every address of the owner and reshapes those of addressType that have an end date
	     * against the range startDate to endDate, in five ordered cases: exact match, enclosing
	     * row, enclosed row, row starting inside, row ending inside. The first case that matches
	     * wins, so reordering the cases changes the result. Writes use the forms of save,
	     * inactivate and associate that take no connection, and changed rows are returned.
	     */
	    public List<CommonAddress> updateAffectedAddressesOnInsert(String ownerType, String ownerId,
			String addressType, Date startDate, Date endDate) throws SQLException {

		// BEGIN BY GATHERING ALL ADDRESSES
		List<CommonAddress> addresses = null;
		// initialize a return list
		List<CommonAddress> affected = new ArrayList<CommonAddress>();

		// check its owner type
		if ("A".equalsIgnoreCase(ownerType)) {
			// Owner type is compared ignoring case here, unlike the date queries. Any other value
			// leaves addresses null, and an empty list is returned.
			addresses = getByApplicant(ownerId);
		} else if ("S".equalsIgnoreCase(ownerType)) {
			// Student ids must parse as integers; otherwise NumberFormatException leaves the
			// method.
			addresses = getByStudent(Integer.parseInt(ownerId));
		}

		log
				.debug("got address list for owner type " + ownerType 
						+ ", list size "
						+ ((addresses != null) ? (addresses.size() + "") : " none "));

		CommonAddress commonAddress = null;

		if (addresses != null) {

			GregorianCalendar cal = new GregorianCalendar();
			// Local formatter with the same pattern as sdfOut, used only for last comments and
			// debug text.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

			// loop through all of the given owner type
			for (int i = 0; i < addresses.size(); i++) {
				// A row with a null type throws NullPointerException at the type check below. Rows
				// of other types, or without an end date, are skipped.
				commonAddress = addresses.get(i);
				// only addresses of the same type with an end date are considered
				if (commonAddress.getType().equalsIgnoreCase(addressType)
						&& commonAddress.getEndDate() != null) {
					log.debug("found an address id "
									+ commonAddress.getAddressId()
									+ " of type "
									+ addressType
									+ ", status "
									+ commonAddress.getStatus()
									+ " without matching start and end dates.."
									+ " should not be the address we just saved, so check to see if start or end dates should be modified");

					// 1) exact match of start and end dates: inactivate the old one
					if (commonAddress.getEndDate().equals(endDate)
							&& commonAddress.getStartDate().equals(startDate)) {
						// add a last comment to record this
						commonAddress
								.setLastComment("address inactivated, new address with same effective dates added");
						// Case 1 needs both dates equal by exact millisecond value. A null endDate
						// never matches here because the row's end is non-null. inactivate opens
						// its own connection, and its SQLException leaves this method.
						inactivate(commonAddress);
						log
								.debug("the two date ranges and type matched, inactivated the old address in favor of the new");

						// add it to the affected list
						affected.add(commonAddress);
					}

					// 2) ends on or after the new address' end date and begins
					// on or before its start date: split it into two addresses
					else if (endDate != null && (commonAddress.getEndDate().after(endDate) || commonAddress
							.getEndDate().equals(endDate))

							&& (commonAddress.getStartDate().before(startDate) || commonAddress.getStartDate().equals(startDate))) {
						// Case 2, the row encloses the new range. Example: a row from day 1 to day
						// 30 against day 10 to day 20 becomes day 1 to day 9, and a new row is
						// added from day 21 to day 30.
						log
								.debug("address id "
										+ commonAddress.getAddressId()
										+ " ends after the current address"
										+ "' end date and begins before the current address' start date");

						// caches its end date
						java.sql.Date originalEndDate = commonAddress.getEndDate();
						java.sql.Date originalStartDate = commonAddress.getStartDate();

						// modify this one so it ends one day before the new address starts
						cal.setTime(startDate);
						cal.add(Calendar.DAY_OF_YEAR, -1);
						commonAddress.setEndDate(new java.sql.Date(cal.getTime()
								.getTime()));
						
						log.debug("splitting address id "
								+ commonAddress.getAddressId()
								+ ",  end set to "
								+ sdf.format(commonAddress.getEndDate())
								+ " (was " + sdf.format(originalEndDate) + ")");

						// add a last comment to record why address's end date
						// changed
						commonAddress.setLastComment("address split, end set to "
								+ sdf.format(commonAddress.getEndDate()) + " (was "
								+ sdf.format(originalEndDate) + ")");

						commonAddress.setLastUpdater("SYSTEM");
						try {
							
							log.debug("updating address id "
									+ commonAddress.getAddressId()
									+ " with new end of "
									+ sdf.format(commonAddress.getEndDate()));
							// The trimmed first half is saved before the same object is reshaped
							// into the second half below.
							save(commonAddress, FactoryManager.UPDATE);
							affected.add(commonAddress);

						} catch (SQLException sqle) {
							// Only logged; the second half is still built and inserted even if
							// this update failed.
							log.error("address id " + commonAddress.getAddressId()
									+ " could not be updated.  "
									+ "The error was " + sqle.getMessage());
						}

						// add a copy that starts one day after the new address' end date
						cal.setTime(endDate);
						// The second half starts the day after endDate and gets back the original
						// end.
						cal.add(Calendar.DAY_OF_YEAR, 1);
						commonAddress.setStartDate(new java.sql.Date(cal.getTime()
								.getTime()));

						commonAddress.setLastComment("address split, startDate set to "
										+ sdf.format(commonAddress.getStartDate()));

						// restore its original end date
						commonAddress.setEndDate(originalEndDate);
						// and give it a new id
						commonAddress.setAddressId(CommonAddressFactory
								.getNextAddressId().intValue());

						try {
							log.debug("inserting new address (initialized from "
											+ commonAddress.getAddressId()
											+ ") with new start date of "
											+ sdf.format(commonAddress
													.getStartDate()));

							// Inserted under the new id with the restored original end.
							save(commonAddress, FactoryManager.INSERT);

							log
									.debug("asociating new address with ownerId "
											+ ownerId + ", ownerType "
											+ ownerType);

							// The object now holds the new id, so the second half is what gets
							// linked to the owner. The affected list already holds this same
							// object, so after the method returns it shows the second half's dates
							// and id.
							associate(commonAddress, ownerId, ownerType);
						}

						catch (SQLException sqle) {
						}
					}

					// 3) wholly within the new address' date range: inactivate it
					else if ((commonAddress.getStartDate().after(startDate) || commonAddress.getStartDate().equals(startDate))
							&& (endDate == null || commonAddress.getEndDate().before(endDate) || commonAddress.getEndDate().equals(
									endDate))) {

						// Case 3, the row lies inside the range: it starts on or after startDate
						// and ends on or before endDate, or has any end when endDate is null.
						// Example: day 12 to day 18 inside day 10 to day 20 is inactivated.
						log.debug("address id " + commonAddress.getAddressId()
										+ " was wholly within the new address' date range and will be inactivated");

						// Unlike the updates in the other cases, an SQLException here is not
						// caught and ends the scan.
						inactivate(commonAddress);

						// add it to the affected list
						affected.add(commonAddress);

					}

					// 4) starts within the new address' date range: start it
					// one day after the new address' end date
					else if (endDate != null && (commonAddress.getStartDate().before(endDate) || commonAddress.getStartDate().equals(endDate))
							&& commonAddress.getStartDate().after(startDate)) {
						// Case 4, the row starts inside the range and, not being case 3, ends
						// after endDate. Example: day 15 to day 30 against day 10 to day 20 gets a
						// start of day 21.
						log.debug("address id " + commonAddress.getAddressId()
									+ " starts within the new address' date range");

						cal.setTime(endDate);
						cal.add(Calendar.DAY_OF_YEAR, 1);
						commonAddress.setStartDate(new java.sql.Date(cal.getTime()
								.getTime()));

						commonAddress.setLastComment("startDate set to "
								+ sdf.format(commonAddress.getStartDate()));

						commonAddress.setLastUpdater("SYSTEM");

						log.debug("address id " + commonAddress.getAddressId()
										+ " will be updated with a new start date of "
										+ sdf.format(commonAddress.getStartDate())
										+ ", one day after the new address' end date of "
										+ sdf.format(endDate));

						try {
							save(commonAddress, FactoryManager.UPDATE);

							// add it to the affected list
							affected.add(commonAddress);

							log.debug("address id " + commonAddress.getAddressId()
											+ " updated");

						} catch (SQLException sqle) {
							log
									.error("address id "
											+ commonAddress.getAddressId()
											+ " not updated.  "
											+ "The error was " + sqle.getMessage());

						}
					}

					// 5) ends within the new address' date range: end it one
					// day before the new address' start date
					else if ((commonAddress.getEndDate().after(startDate) || commonAddress.getEndDate().equals(startDate))
							&& commonAddress.getStartDate().before(startDate)) {
						// Case 5, the row starts before startDate and ends on or after it; not
						// being case 2, it ends before endDate or endDate is null. Example: day 1
						// to day 12 against day 10 to day 20 gets an end of day 9.
						log.debug("address id " + commonAddress.getAddressId()
									+ " ends within the new address' date range");

						cal.setTime(startDate);
						cal.add(Calendar.DAY_OF_YEAR, -1);
						commonAddress.setEndDate(new java.sql.Date(cal.getTime()
								.getTime()));

						commonAddress.setLastComment("endDate set to "
								+ sdf.format(commonAddress.getEndDate()));

						commonAddress.setLastUpdater("SYSTEM");

						log.debug("address id " + commonAddress.getAddressId()
										+ " will be updated with a new end date of "
										+ sdf.format(commonAddress.getEndDate())
										+ ", one day before the new address' start date of "
										+ sdf.format(startDate));

						try {
							save(commonAddress, FactoryManager.UPDATE);

							log.debug("address id " + commonAddress.getAddressId()
											+ " updated");

							// add it to the affected list
							affected.add(commonAddress);

						} catch (SQLException sqle) {
							log
									.error("address id "
											+ commonAddress.getAddressId()
											+ " not updated.  "
											+ "The error was " + sqle.getMessage());

						}
					}
				}
			}
		}

		// Rows wholly before startDate or wholly after endDate match no case and stay unchanged.
		return affected;

	}

    /**
     * mark the active addresses of the given owner and type that start on the
     * given date as inactivated
     * 
     * @return (empty) list of messages
     */
    public static List<String> inactivate(String ownerId, String ownerType, String type, Date effectiveDate) {
    	
    	// Changes rows in one SQL update on its own connection. Every row of that type linked to
    	// the owner, starting on effectiveDate, with status A or null, gets status U; rows with
    	// status V are left alone. Errors are printed rather than thrown, and the returned list is
    	// always empty.
    	Connection con = null;
    	List<String> messages = new ArrayList<String>();
    	
    	try {
    		con = ConnectionFactory.getConnection();
    		int rowsAffected = 0;
    		// Student ids bind as integers and applicant ids as strings; any other owner type
    		// changes nothing.
    		if ("S".equals(ownerType)) {
    			String sql = "UPDATE ucsfsis.addresses SET status = 'U' WHERE start = ? AND type = ? AND addressid IN (select addressid FROM ucsfsis.student_addresses where idnum = ?) and (status = 'A' or status is null)";
    			PreparedStatement ps = con.prepareStatement(sql);
    			// Binds effectiveDate as a SQL date for the equality test on start.
    			ps.setDate(1, new java.sql.Date(effectiveDate.getTime()));
    			ps.setString(2, type);
    			ps.setInt(3, Integer.parseInt(ownerId));
    			rowsAffected = ps.executeUpdate();
    		}
    		else if ("A".equals(ownerType)) {
    			String sql = "UPDATE ucsfsis.addresses SET status = 'U' WHERE start = ? AND type = ? AND addressid IN (select addressid FROM ucsfsis.applicant_addresses where idnum = ?) and (status = 'A' or status is null)";
    			PreparedStatement ps = con.prepareStatement(sql);
    			ps.setDate(1, new java.sql.Date(effectiveDate.getTime()));
    			ps.setString(2, type);
    			ps.setString(3, ownerId);
    			rowsAffected = ps.executeUpdate();
    		}
    	}
    	catch (SQLException sqle) {
    		sqle.printStackTrace();
    	}
    	finally {
    		// Closed on every path, including after a printed SQLException.
    		ConnectionFactory.closeConnection(con);
    	}
    	
    	return messages;
    }
    
    /**
     * inactivate the given address using its own connection
     * 
     * @param commonAddress the address to be inactivated
     * @return list of messages
     */
    public static List<String> inactivate(CommonAddress commonAddress) throws SQLException {
    	
    	List<String> messages = new ArrayList<String>();
    	
    	// Obtained outside the try, so a failed connect throws before there is anything to close.
    	Connection con = ConnectionFactory.getConnection();
    	
    	try {
    		// Runs with the user name "SYSTEM"; the connection is closed in finally even when the
    		// update throws.
    		messages = CommonAddressFactory.inactivate(commonAddress, con, "SYSTEM");
    	} finally {
    		ConnectionFactory.closeConnection(con);
    	}
    	
    	return messages;
    }
    
    public static List<String> inactivate(CommonAddress commonAddress, Connection con) throws SQLException {
    	return CommonAddressFactory.inactivate(commonAddress, con, "SYSTEM");
    }
    
    /**
     * Writes status U for this address id on con and returns one message describing it; the
     * object's own status field is not changed.
     */
    public static List<String> inactivate(CommonAddress commonAddress, Connection con, String userName) throws SQLException {
    	
    	List<String> messages = new ArrayList<String>();
    	
           // mark this address as inactivated
           String sql = new StringBuffer("UPDATE ucsfsis.addresses SET status = 'U' WHERE ")
           			.append("addressid = ").append(commonAddress.getAddressId())
           			.toString();
           
           try {
			// The only value in the statement text is the int id, so no quoting is involved.
			con.createStatement().executeUpdate(sql);
			
			log
					.info(new StringBuffer("User: ").append(userName)
							.append(" - OwnerType: ").append(
									commonAddress.getOwnerType()).append(
									" - OwnerId: ").append(
									commonAddress.getOwnerId()).append(
									" - AddressType: ").append(
									commonAddress.getType()).append(
									" - AddressLine1: ").append(
									commonAddress.getLine1()).append(
									". Address with id, ").append(
									commonAddress.getAddressId()).append(
									", was inactivated.").toString());

			// set the message
			messages.add(new StringBuffer("Address with address line 1, ")
							.append(commonAddress.getLine1()).append(
									", and address type, ")
							.append(commonAddress.getFormattedType())
							.append(", active from, ").append(
									commonAddress.getStartDate()).append(
									(commonAddress.getEndDate() != null) ? (" until " + commonAddress
											.getEndDate())
											: " indefinitely").append(
											", was inactivated.")
							.toString());
			   
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// Rethrown after printing, so the caller decides about rollback.
			throw sqle;
		}

    	return messages;
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // Verification methods
    // ////////////////////
    
    /**
     * Sets status to I
     * @param address
     * @return messages to display back to user
     */
    public List<String> invalidateAddress(CommonAddress address, Connection con) throws SQLException {
    		// Uses "SYSTEM" as the user name in the log line.
    		return invalidateAddress(address, con, "SYSTEM");
    }
    
    public List<String> invalidateAddress(CommonAddress address, Connection con, String userName) throws SQLException {
    	List<String> messages = new ArrayList<String>();
        address.setStatus("I");
        try
        {
          save(address, FactoryManager.UPDATE, con);   
          log.info(new StringBuffer("User: ").append(userName)
          			.append(" - OwnerType: ").append(address.getOwnerType())
  					.append(" - OwnerId: ").append(address.getOwnerId())
  					.append(" - AddressType: ").append(address.getType())
  					.append(" - AddressLine1: ").append(address.getLine1())
          			.append(". Address with id, ").append(address.getAddressId()).append(", was invalidated.")
          			.toString());
	      messages.add(new StringBuffer("Address with address line 1, ")
	      	    	.append(address.getLine1()).append(", and address type, ").append(address.getFormattedType())
	      	    	.append(", active from, ").append(address.getStartDate()).append((address.getEndDate() != null)?(" until " + address.getEndDate()):" indefinitely")
	      	    	.append(", was invalidated.").toString());

	      return messages;
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
            throw sqle;
        }        
    }

    /**
     * Sets status to V
     * 
     * @param address
     * @return messages to display back to user
     */
    public List<String> verifyAddress(CommonAddress address, Connection con) throws SQLException {
    	return verifyAddress(address, con, "SYSTEM");
    }
    
    /**
     * Sets status V on the object and stores it through the full UPDATE, so every other field is
     * written as the object holds it.
     */
    public List<String> verifyAddress(CommonAddress address, Connection con, String userName) throws SQLException {
    	// don't set verification date yet
    	List<String> messages = new ArrayList<String>();
        address.setStatus("V");
        try
        {
          save(address, FactoryManager.UPDATE);   
          log.info(new StringBuffer("User: ").append(userName)
            			.append(" - OwnerType: ").append(address.getOwnerType())
    					.append(" - OwnerId: ").append(address.getOwnerId())
    					.append(" - AddressType: ").append(address.getType())
    					.append(" - AddressLine1: ").append(address.getLine1())
            			.append(". Address with id, ").append(address.getAddressId()).append(", was verification.")
            			.toString());
  	      messages.add(new StringBuffer("Address with address line 1, ")
  	      	    	.append(address.getLine1()).append(", and address type, ").append(address.getFormattedType())
  	      	    	.append(", active from, ").append(address.getStartDate()).append((address.getEndDate() != null)?(" until " + address.getEndDate()):" indefinitely")
  	      	    	.append(", was verification.").toString());

  	      return messages;        
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
            throw sqle;
        }  
    }

    /**
     * "Deletes" address, which really just sets status to D, after extending
     * a neighbouring address over its date range.
     * 
     * @param address
     * @return messages to display back to user
     */
    public List<String> deleteAddress(CommonAddress address, Connection con) throws SQLException, DataIntegrityException {
    	return deleteAddress(address, con, "SYSTEM");
    }
    
    /**
     * Status D is set on the object first, then a neighbour is extended over its range, and then
     * the object is saved.
     */
    public List<String> deleteAddress(CommonAddress address, Connection con, String userName) throws SQLException, DataIntegrityException {
    	List<String> messages = new ArrayList<String>();
        address.setStatus("D");
        try
        {
          // first extend a neighbouring address over the date range of this one
          messages.addAll(extendPreviousAddressForward(address, con, userName));
          
          // Runs even when no neighbour was found; in that case extendPreviousAddressForward only
          // adds a message.
          save(address, FactoryManager.UPDATE);   
          log
					.info(new StringBuffer("User: ").append(userName)
							.append(" - OwnerType: ").append(
									address.getOwnerType()).append(
									" - OwnerId: ").append(address.getOwnerId())
							.append(" - AddressType: ").append(
									address.getType()).append(
									" - AddressLine1: ").append(
									address.getLine1()).append(
									". Address with id, ").append(
									address.getAddressId()).append(
									", was deleted.").toString());
			messages
					.add(new StringBuffer("Address with address line 1, ")
							.append(address.getLine1()).append(
									", and address type, ").append(
									address.getFormattedType()).append(
									", active from, ").append(
									address.getStartDate()).append(
									(address.getEndDate() != null) ? (" until " + address
											.getEndDate())
											: " indefinitely").append(
											", was deleted.").toString());

			return messages;
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
            throw sqle;
        } 
    }
    
   
    /**
     * Extends the previous address forward (or the next address backward) to
     * cover the date range of the given address, which is about to be deleted.
     * @param commonAddress the address about to be deleted
     */
	public List<String> extendPreviousAddressForward(CommonAddress commonAddress, Connection con, String userName) throws SQLException, DataIntegrityException {
	     	
     	// Chooses a neighbour to cover the range of the address being removed. It first tries the
     	// address active the day before that range starts, then the latest earlier one still
     	// active after today, and extends it forward. Only when neither exists is the next address
     	// pulled backward. A NullPointerException is printed and swallowed, and the messages
     	// gathered so far are returned.
     	List<String> messages = new ArrayList<String>();
    	
	     try
	     {   
	     	// look for the address active on the day before this one starts
	     	GregorianCalendar cal = new GregorianCalendar();
	      cal.setTime(commonAddress.getStartDate());
	      // Example: a removed address starting on day 10 looks for the address active on day 9.
	      cal.add(Calendar.DAY_OF_YEAR, -1);
	      
	      // A DataIntegrityException from overlapping rows on that day leaves this method.
	      CommonAddress firstPreviouslyActiveAddress = findActiveAddressAtDate(commonAddress, cal.getTime());	  
	      
	      CommonAddress nextActiveAddr = null;
	      
	      if (firstPreviouslyActiveAddress == null) {
		    firstPreviouslyActiveAddress = findLatestActiveAddressBeforeStartDate(commonAddress);	
	      }
		      
		  if (firstPreviouslyActiveAddress != null) {
			 
			  // see if the one active on the prior day is the same as the next one
			     
		 	  if ((nextActiveAddr = findNextActiveAddress(commonAddress)) != null)
			  {
		 		  // A previous and next address that are equal, as CommonAddress.equals defines,
		 		  // are merged: the previous one takes the next one's end and the next is
		 		  // inactivated. Example: the same address on day 1 to 9 and day 21 to 40, around
		 		  // a removed day 10 to 20, becomes one row from day 1 to day 40.
		 		  if (firstPreviouslyActiveAddress.equals(nextActiveAddr))
		 		  { 
		 			  firstPreviouslyActiveAddress.setEndDate(nextActiveAddr.getEndDate());
		 			 // This inactivate form runs on con with the user "SYSTEM", not userName.
		 			 messages.addAll(inactivate(nextActiveAddr, con));
		 		  }
		 		  else
		 		  {
				          // Otherwise the previous address ends the day before the next one
				          // starts; for example, a next start of day 21 gives an end of day 20.
				          cal.setTime(nextActiveAddr.getStartDate());
				          cal.add(Calendar.DAY_OF_YEAR, -1);
				          firstPreviouslyActiveAddress.setEndDate(new java.sql.Date(cal.getTime()
				                  .getTime()));
		 		  }
			  }
		 	  else {
		 		  // No later address, so the previous one becomes open-ended.
		 		  firstPreviouslyActiveAddress.setEndDate(null);
		 	  }
		 	  
		 	 
			  save(firstPreviouslyActiveAddress, FactoryManager.UPDATE, con);
			  
			  log
						.info(new StringBuffer("User: ").append(userName)
								.append(" - OwnerType: ").append(
										firstPreviouslyActiveAddress.getOwnerType()).append(
										" - OwnerId: ").append(
										firstPreviouslyActiveAddress.getOwnerId()).append(
										" - AddressType: ").append(
										firstPreviouslyActiveAddress.getType()).append(
										" - AddressLine1: ").append(
										firstPreviouslyActiveAddress.getLine1()).append(
										". Address with id, ").append(
										firstPreviouslyActiveAddress.getAddressId()).append(
										", was modified to extend its end date forward to ").append(
										(firstPreviouslyActiveAddress.getEndDate() != null) ? (firstPreviouslyActiveAddress.getEndDate().toString()) : 
											"indefinite")
										.append(".").toString());
				messages
						.add(new StringBuffer("Address with address line 1, ").append(
								firstPreviouslyActiveAddress.getLine1()).append(
								", and address type, ").append(
								firstPreviouslyActiveAddress.getFormattedType()).append(
								", active from ").append(
								firstPreviouslyActiveAddress.getStartDate()).append(
								" was modified to extend its end date forward to ").append(
								(firstPreviouslyActiveAddress.getEndDate() !=null)? (firstPreviouslyActiveAddress.getEndDate().toString()):"indefinite").append(".")
								.toString());

		    }
		    
	     // no previous address: extend the next one backward
	     else  if ((nextActiveAddr = findNextActiveAddress(commonAddress)) != null) {
			
			 // choose today's date if date coming in was future date
		     if (commonAddress.getStartDate().after(new java.sql.Date(today().getTime())))
		     {	    	 
		    	 // A removed address starting in the future moves the next one's start to midnight
		    	 // today rather than to that future day. Otherwise the next one takes over the
		    	 // removed start exactly.
		    	 nextActiveAddr.setStartDate(new java.sql.Date(today().getTime()));
		     }
		     
		     else
		     {
		    	 nextActiveAddr.setStartDate(commonAddress.getStartDate());
		     }
			 
			 save(nextActiveAddr, FactoryManager.UPDATE, con);
			 
				  log
							.info(new StringBuffer("User: ").append(userName)
									.append(" - OwnerType: ").append(
											nextActiveAddr.getOwnerType()).append(
											" - OwnerId: ").append(
											nextActiveAddr.getOwnerId()).append(
											" - AddressType: ").append(
											nextActiveAddr.getType()).append(
											" - AddressLine1: ").append(
											nextActiveAddr.getLine1()).append(
											". Address with id, ").append(
											nextActiveAddr.getAddressId()).append(
											", was modified to extend its start date backwards to ").append(
											nextActiveAddr.getStartDate()).append(".").toString());
					messages
							.add(new StringBuffer("Address with address line 1, ").append(
									nextActiveAddr.getLine1()).append(
									", and address type, ").append(
									nextActiveAddr.getFormattedType()).append(
									", ending ").append(
									(nextActiveAddr.getEndDate() != null)?("on " + nextActiveAddr.getEndDate()):"indefinitely").append(
											" was modified to extend its start date backward to ").append(
											nextActiveAddr.getStartDate()).append(".")
									.toString());
			 
		 }	     
		 // neither a previous nor a next address exists
		 else {
			 // Only a log line and a message result here; nothing is saved, and deleteAddress
			 // still stores status D afterwards.
			 log.error("User: " + userName + ". We CANNOT delete/inactivate/invalidate the address. No previous " +  commonAddress.getType() + " addresses or future "
		  			+ commonAddress.getType() + " addresses exist for this person with id, " + commonAddress.getOwnerId() + ". The date range starting " + commonAddress.getStartDate() + " to " + commonAddress.getEndDate() 
		  			+ " does not have any address configured.  Please correct this as soon as possible.");
			 messages.add("There is no other address of this type, " + commonAddress.getFormattedType() + ".  The date range previously covered by this address does not " +
			  			"currently have any address configured.  We cannot delete this address until there is another address on file.");
		 }
	     }
  	    
    	catch (NullPointerException e) {
			e.printStackTrace();
		}
    	
	     return messages;
	}
	
	// //////////////////////////////////////////////////////////////////////////////////////////////////
	// Applicant to Student moves
	// //////////////////////////////
	
    // associates the address with the student and removes the applicant's address associations
    public static void moveAddressesToStudent(String ssn, int idnum, CommonAddress commonAddress, Connection con) throws SQLException {

        // Links this one address to the student id, then deletes every applicant association row
        // for ssn, not only this address's; both statements run on con.
        String sqlInsert = new StringBuffer("INSERT INTO ucsfsis.student_addresses ").append("(idnum, addressid) ").append("VALUES (")
                        .append(idnum).append(", ").append(commonAddress.getAddressId()).append(")").toString();

        con.createStatement().executeUpdate(sqlInsert);

        // remove the applicant's address associations
        PreparedStatement psDelete = con.prepareStatement("DELETE FROM ucsfsis.applicant_addresses where idnum = ?");
        psDelete.setString(1, ssn);
        psDelete.executeUpdate();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // Association stuff
    // //////////////////

    public static void associate(CommonAddress commonAddress, String ownerId, String ownerType, Connection con) throws SQLException {
        // Owner type is compared ignoring case. Any other value only logs an error and inserts
        // nothing, though the info line at the end is still written.
        if ("A".equalsIgnoreCase(ownerType)) {
            
            PreparedStatement ps = con.prepareStatement("INSERT INTO ucsfsis.applicant_addresses (idnum, addressid) VALUES (?, ?)");
            ps.setString(1, ownerId);
            ps.setInt(2, commonAddress.getAddressId());
            ps.executeUpdate();


        }
        else if ("S".equalsIgnoreCase(ownerType)) {
            PreparedStatement ps = con.prepareStatement("INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (?, ?)");
            // Student ids must parse as integers; otherwise NumberFormatException is thrown.
            ps.setInt(1, Integer.parseInt(ownerId));
            ps.setInt(2, commonAddress.getAddressId());
            ps.executeUpdate();       
        }
        else {
            log.error("WARNING: no owner type specified for address with id " + commonAddress.getAddressId() + ", for ownerId " + ownerId);
        }
        log.info("address id " + commonAddress.getAddressId() + " was associated with ownerId " + ownerId + ", ownerType + " + ownerType);
    }

    public static void associate(CommonAddress commonAddress, String ownerId, String ownerType) {
    	Connection con = null;
    	try {
    		// Opens and closes its own connection. An SQLException is caught and dropped, so this
    		// form never throws it.
    		con = ConnectionFactory.getConnection();
    		associate(commonAddress, ownerId, ownerType, con);
    	}
		catch (SQLException sqle) {
		// ignored
		}
		finally {
			ConnectionFactory.closeConnection(con);
		}	
		
    }

    // returns the next available address id
    public static synchronized Integer getNextAddressId() {
    	
    	// Synchronized on the class, so in this JVM only one caller at a time runs either path.
    	// The sequence value comes from FactoryManager; if that throws, the highest existing id
    	// plus one is used instead.
    	try {
    		return new Integer(FactoryManager.getNextSequenceNumber("str9.address_seq"));
    	}
    	// if the sequence fails, fall back to the highest existing id plus one
    	catch (SQLException sqle) {
    		Connection con = null;
    		try {
    		 con = ConnectionFactory.getConnection();
             ResultSet rs = con.createStatement().executeQuery("SELECT max(addressid) FROM ucsfsis.addresses");
             if (rs.next()) {
                 // Example: a highest id of 500 gives 501. An empty table gives a max of NULL,
                 // which getInt reads as 0, so the result is 1.
                 return new Integer(rs.getInt(1) + 1);
             }
    		}
    		catch (SQLException sqle2) {
    			sqle2.printStackTrace();
    		}
    		finally {
    			ConnectionFactory.closeConnection(con);
    		}
    	}        
        // Reached when the fallback also fails; callers that call intValue on the result then
        // throw NullPointerException.
        return null;
    }
    
	// //////////////////////////////////////////////////////////////////////////////////////////////////
	// Basic Getter utilities
	// ///////////////////////////
    public ArrayList<CommonAddress> getSurroundedActiveAddressesByDateAndType(String personId, String personType, java.util.Date start,
            java.util.Date end, String addressType) {
        // Dispatches on owner type "A" or "S" with case, unlike associate; any other type yields
        // an empty list.
        if ("A".equals(personType)) {
        	return getSurroundedActiveAddressesByApplicantAndDateAndType(personId, start, end, addressType);
        }
        else if ("S".equals(personType)) {
        	return getSurroundedActiveAddressesByStudentAndDateAndType(Integer.parseInt(personId), start, end, addressType);
        }

        return new ArrayList<CommonAddress>();
    }
    
    public ArrayList<CommonAddress> getSurroundedActiveAddressesByStudentAndDateAndType(int idnum, java.util.Date start,
            java.util.Date end, String addressType) {
        // A null end throws NullPointerException here; findSurroundedActiveAddresses takes this
        // path only with a non-null end.
        java.sql.Date sqlDateStart = new java.sql.Date(start.getTime());
        java.sql.Date sqlDateEnd = new java.sql.Date(end.getTime());

        // Bounds are inclusive on both sides. A row with a null end never matches, because a
        // comparison with NULL is not true in SQL.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum)
                        .append(" ").append("and (a.status IN ('A', 'V') OR a.status IS NULL) AND start >= {d '")
                        .append(sqlDateStart.toString()).append("' } ")
                        .append("AND end <= {d '").append(sqlDateEnd.toString()).append("' } ")
                        .append("AND type = '").append(escapeLiteral(addressType))
                        .append("' ORDER BY start")
                        .toString();

       return getBySQL(sql);

    }

    public ArrayList<CommonAddress> getSurroundedActiveAddressesByApplicantAndDateAndType(String ssn, java.util.Date start,
            java.util.Date end, String addressType) {
        java.sql.Date sqlDateStart = new java.sql.Date(start.getTime());
        java.sql.Date sqlDateEnd = new java.sql.Date(end.getTime());

        // Applicant ids go in as quoted literals with single quotes doubled, while student ids are
        // appended as bare integers.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(escapeLiteral(ssn)).append("', '")
                        .append("A")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = '")
                        .append(escapeLiteral(ssn)).append("' ").append("and (a.status IN ('A', 'V') OR a.status IS NULL) AND start >= {d '")
                        .append(sqlDateStart.toString()).append("' } ")
                        .append("AND end <= {d '").append(sqlDateEnd.toString()).append("' } ")
                        .append("AND type = '").append(escapeLiteral(addressType))
                        .append("' order by start")
                        .toString();

            return getBySQL(sql);

    }

    public ArrayList<CommonAddress> getActiveAddressesByDateAndType(String personId, String personType,
            java.util.Date date, String addressType) {
        if ("A".equals(personType)) {
            return getActiveAddressesByApplicantAndDateAndType(personId, date, addressType);
        }
        else if ("S".equals(personType)) {
            return getActiveAddressesByStudentAndDateAndType(Integer.parseInt(personId), date, addressType);
        }

        return new ArrayList<CommonAddress>();
    }

    public ArrayList<CommonAddress> getActiveAddressesByApplicantAndDateAndType(String ssn, java.util.Date date,
            String addressType) {
        // Active on the date means start on or before it and end on or after it or null, with
        // status A, V or null.
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());

        // get those active on the date specified that match type

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(escapeLiteral(ssn)).append("', '")
                        .append("A")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = '").append(escapeLiteral(ssn)).append("' ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) AND start <= {d '")
                        .append(sqlDate.toString()).append("' } ")
                        .append("AND (end >= {d '").append(sqlDate.toString()).append("' } or end is null) ")
                        .append("AND type = '").append(escapeLiteral(addressType))
                        .append("' order by type, start")
                        .toString();

        return getBySQL(sql);

    }

    public ArrayList<CommonAddress> getActiveAddressesByStudentAndDateAndType(int idnum, java.util.Date date,
            String addressType) {
        // Same test as the applicant form, for an integer student id.
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());

        // get those active on the date specified that match type

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) AND start <= {d '")
                        .append(sqlDate.toString()).append("' } ")
                        .append("AND (end >= {d '").append(sqlDate.toString()).append("' } or end is null) ")
                        .append("AND type = '").append(escapeLiteral(addressType))
                        .append("' ORDER BY start")
                        .toString();

        return getBySQL(sql);

    }	 
	 
    public ArrayList<CommonAddress> getFutureAddressesByDateAndType(String personId, String personType,
            java.util.Date date, String addressType) {
        if ("A".equals(personType)) {
        	return getFutureAddressesByApplicantAndDateAndType(personId, date, addressType);
        }
        else if ("S".equals(personType)) {
        	return getFutureAddressesByStudentAndDateAndType(Integer.parseInt(personId), date, addressType);
        }

        return new ArrayList<CommonAddress>();
    }

    public ArrayList<CommonAddress> getFutureAddressesByApplicantAndDateAndType(String ssn, java.util.Date date,
            String addressType) {
        // Strictly after the date: a row starting on the date itself counts as active there, not
        // as future.
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());

        // get those that start after the date specified that match type,
        // earliest start date first

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(escapeLiteral(ssn)).append("', '")
                        .append("A")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = '")
                        .append(escapeLiteral(ssn)).append("' ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) AND start > {d '")
                        .append(sqlDate.toString()).append("' } ")
                        .append("AND type = '").append(escapeLiteral(addressType))
                        .append("'")
                        .append(" order by start")
                        .toString();

        return getBySQL(sql);

    }

    public ArrayList<CommonAddress> getFutureAddressesByStudentAndDateAndType(int idnum, java.util.Date date,
            String addressType) {
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());

        // get those that start after the date specified that match type,
        // earliest start date first

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) AND start > {d '")
                        .append(sqlDate.toString()).append("' } ")
                        .append("AND type = '").append(escapeLiteral(addressType))
                        .append("' ")
                        .append("ORDER BY type, start")
                        .toString();

       return getBySQL(sql);

    }    
    
    /**
     * All rows with status A, V or null of the three common types for one applicant, whatever
     * their dates. sortByType then regroups the SQL order by type while keeping start order within
     * each type.
     */
    public ArrayList<CommonAddress> getByApplicant(String ssn) {

        // active addresses of the common types, sorted by type

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(escapeLiteral(ssn)).append("', '")
                        .append("A")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = '").append(escapeLiteral(ssn)).append("' ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                        .append(" order by type, start")
                        .toString();

        return sortByType(getBySQL(sql));
    }

    /**
     * Student counterpart of getByApplicant, with the id as a bare integer.
     */
    public ArrayList<CommonAddress> getByStudent(int idnum) {

        // active addresses of the common types, sorted by type

        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                        .append(" ORDER BY type, start")
                        .toString();

        return sortByType(getBySQL(sql));

    }
    
	// gets current and future addresses
	 public ArrayList<CommonAddress> getCurrentAndFutureAddressesByStudent(int idnum) {

        // Rows starting today or later, or ending today or later or never. CURRENT DATE is the
        // database's date, not the JVM's.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append(" AND (start >= CURRENT DATE OR (end >= CURRENT DATE OR end is null)) ")
                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                        .append(" ORDER BY type, start")
                        .toString();

        return sortByType(getBySQL(sql));

    }
	 
    public ArrayList<CommonAddress> getCurrentAddressesByStudent(int idnum) {

        // Started on or before the database's current date and not yet ended, or with no end.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append(" AND (NOT start > CURRENT DATE) AND (end >= CURRENT DATE OR end is null) ")
                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                        .append(" ORDER BY type, start")
                        .toString();

        return sortByType(getBySQL(sql));

    }
	 
	 public ArrayList<CommonAddress> getFutureAddressesByStudent(int idnum) {

        // Starting strictly after the database's current date.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append(" AND (start > CURRENT DATE) ")
                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                        .append(" ORDER BY type, start")
                        .toString();

        return sortByType(getBySQL(sql));

    }

	 public ArrayList<CommonAddress> getPastAddressesByStudent(int idnum) {

        // Both start and end must be before today, so open-ended rows never count as past. DESC
        // keeps the newest first within each type after sortByType.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append(" AND (start < CURRENT DATE AND end < CURRENT DATE) ")
                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
                        .append(" ORDER BY type, start desc")
                        .toString();

        return sortByType(getBySQL(sql));

    }
	 
	 public ArrayList<CommonAddress> getPastAndInvalidatedAddressesByStudent(int idnum) {

	        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
	                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
	                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
	                        .append("S")
	                        .append("', status ")
	                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
	                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum)
	                        .append(" AND ( a.status IN ('I') OR ((a.status IN ('A', 'V') OR a.status IS NULL) ")
	                        .append(" AND (start < CURRENT DATE AND end < CURRENT DATE))) ")
	                        .append(CommonAddressFactory.COMMON_ADDRESS_TYPE_WHERE_CLAUSE_COMPLETE)
	                        .append(" ORDER BY type, start desc")
	                        .toString();

	        return sortByType(getBySQL(sql));

	    }
	
    public ArrayList<CommonAddress> getByStudentAndType(int idnum, String type) {

        // Not passed through sortByType and not limited to the three common types, so any type
        // string is matched.
        String sql = new StringBuffer("SELECT a.addressid, line1, line2, line3, city, state, zip, country, ")
                        .append("areacode, phone, type, start, end, verified, invalidated, last_update, ")
                        .append("verified_by, invalidated_by, last_updater, last_comment, '").append(idnum).append("', '")
                        .append("S")
                        .append("', status ")
                        .append("FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b ")
                        .append("on a.addressid = b.addressid WHERE b.idnum = ").append(idnum).append(" ")
                        .append("and (a.status IN ('A', 'V') OR a.status IS NULL) ")
                        .append("AND a.type = '").append(escapeLiteral(type)).append("' order by type, start")
                        .toString();

        return getBySQL(sql);

    }
 
	
	// //////////////////////////////////////////////////////////////////////////////////////////////////
	// Basic Updates and Inserts
	// //////////////////
	public String getUpdateSQL() {
        // Twenty columns, then the id as the 21st placeholder; updateUpdateParams binds in exactly
        // this order.
        return "UPDATE ucsfsis.addresses SET line1 = ?, line2 = ?, line3 = ?, city = ?, state = ?, "
        		+ "zip = ?, country = ?, areacode = ?, phone = ?, type = ?, start = ?, end = ?, " 
        		+ "verified = ?, invalidated = ?, last_update = ?, verified_by = ?, invalidated_by = ?, "
        		+ "last_updater = ?, last_comment = ?, status = ? WHERE addressid = ?" ;
    }
	
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
		CommonAddress address = (CommonAddress) o;
		
		ps.setString(1, address.getLine1());
		ps.setString(2, address.getLine2());
		ps.setString(3, address.getLine3());
		ps.setString(4, address.getCity());
		ps.setString(5, address.getState());
		ps.setString(6, address.getZip());
		ps.setString(7, address.getCountry());
		ps.setString(8, address.getAreaCode());
		ps.setString(9, address.getPhone());
		ps.setString(10, address.getType());
		// utilToSql keeps null as null, so an open-ended address writes NULL to end.
		ps.setDate(11, utilToSql(address.getStartDate()));
		ps.setDate(12, utilToSql(address.getEndDate()));
		ps.setDate(13, utilToSql(address.getVerifiedDate()));
		ps.setDate(14, utilToSql(address.getInvalidatedDate()));
		ps.setDate(15, utilToSql(address.getLastUpdateDate()));
		ps.setString(16, address.getVerifiedBy());
		ps.setString(17, address.getInvalidatedBy());
		ps.setString(18, address.getLastUpdater());
		ps.setString(19, address.getLastComment());
		ps.setString(20, address.getStatus());
		ps.setInt(21, address.getAddressId());
		
	}

	
	public String getInsertSQL() {
        // Status is fixed to 'A' in the SQL, so the object's status is not written on insert. The
        // 20 placeholders cover id through last_comment.
        return "INSERT INTO ucsfsis.addresses (addressid, line1, line2, line3, city, state, zip, country, areacode, phone, "
		+ "type, start, end, verified, invalidated, last_update, verified_by, invalidated_by, last_updater, "
		+ "last_comment, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A')";
    }
	
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
		CommonAddress address = (CommonAddress) o;
		
		// Positions run one ahead of the update binder because the id comes first here.
		ps.setInt(1, address.getAddressId());
		ps.setString(2, address.getLine1());
		ps.setString(3, address.getLine2());
		ps.setString(4, address.getLine3());
		ps.setString(5, address.getCity());
		ps.setString(6, address.getState());
		ps.setString(7, address.getZip());
		ps.setString(8, address.getCountry());
		ps.setString(9, address.getAreaCode());
		ps.setString(10, address.getPhone());
		ps.setString(11, address.getType());
		ps.setDate(12, utilToSql(address.getStartDate()));
		ps.setDate(13, utilToSql(address.getEndDate()));
		ps.setDate(14, utilToSql(address.getVerifiedDate()));
		ps.setDate(15, utilToSql(address.getInvalidatedDate()));
		ps.setDate(16, utilToSql(address.getLastUpdateDate()));
		ps.setString(17, address.getVerifiedBy());
		ps.setString(18, address.getInvalidatedBy());
		ps.setString(19, address.getLastUpdater());
		ps.setString(20, address.getLastComment());
		
	}
	
	// today's date at midnight, computed on each call
	private static Date today() {
		// A new calendar on each call, so the result tracks the current day, unlike the shared
		// CAL_TODAY. The four sets give midnight in the JVM's default time zone.
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	// join and owner condition for the owner's address association table
	private static String ownerJoinClause(CommonAddress address) {
		// Only "A" picks the applicant table; any other owner type is treated as a student, and
		// its id must parse as an integer.
		if ("A".equals(address.getOwnerType())) {
			return "FROM ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b on a.addressid = b.addressid WHERE b.idnum = '" + escapeLiteral(address.getOwnerId()) + "' ";
		}
		return "FROM ucsfsis.addresses a INNER JOIN ucsfsis.student_addresses b on a.addressid = b.addressid WHERE b.idnum = " + Integer.parseInt(address.getOwnerId()) + " ";
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		// Example: a'b becomes a''b. A null stays null, and StringBuffer.append then writes the
		// four letters null into the SQL.
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Utility to convert a java util date to a java sql date.
	 */
	public java.sql.Date utilToSql(java.util.Date date) {
		if(date == null) {
			return null;
		}
		else {
		
			// Keeps the full millisecond value, time of day included.
			return new java.sql.Date(date.getTime());
		}
	}

	/**
	 * Saves all fields on con with no date reconciliation, unlike saveNewCommonAddress, and
	 * returns one message for display.
	 */
	public List<String> updateAddress(CommonAddress address, Connection con, String userName) throws SQLException {

		ArrayList<String> messages = new ArrayList<String>();
		
		  save(address, FactoryManager.UPDATE, con);
		  log
					.info(new StringBuffer("User: ").append(userName)
							.append(" - OwnerType: ").append(address.getOwnerType()).append(
									" - OwnerId: ").append(
									address.getOwnerId()).append(
									" - AddressType: ").append(
									address.getType()).append(
									" - AddressLine1: ").append(
									address.getLine1()).append(
									". User is updating this address.").toString());
			messages
					.add(new StringBuffer("The address with <b>").append(
							address.getLine1()).append("</b> in <b>").append(
							address.getCity()).append("</b> with address type, ").append(
							address.getFormattedType()).append(", active from ").append(
							address.getStartDate()).append(
							(address.getEndDate() != null) ? (" until " + address
									.getEndDate()) : " indefinitely").append(
							" has been updated.").toString());

			return messages;
	}
	

    // /////////////////
    // UTILTIES
    // ////////////////

    // orders addresses as local, permanent, then emergency
    ArrayList<CommonAddress> sortByType(ArrayList<CommonAddress> listOfAddresses) {
        // Three passes collect LOC, EMG and PER rows, matched ignoring case, each keeping input
        // order. Rows of any other type are left out, and a null type throws NullPointerException.
        ArrayList<CommonAddress> sortedArray = new ArrayList<CommonAddress>(listOfAddresses.size());
        CommonAddress addr;
        ArrayList<CommonAddress> locArray = new ArrayList<CommonAddress>();
        ArrayList<CommonAddress> emgArray = new ArrayList<CommonAddress>();
        ArrayList<CommonAddress> perArray = new ArrayList<CommonAddress>();
        Iterator<CommonAddress> iterator;
        iterator = listOfAddresses.iterator();
        while (iterator.hasNext()) {
            addr = iterator.next();
            if (addr.getType().equalsIgnoreCase("LOC")) {
                locArray.add(addr);
            }
        }
        iterator = listOfAddresses.iterator();
        while (iterator.hasNext()) {
            addr = iterator.next();
            if (addr.getType().equalsIgnoreCase("EMG")) {
                emgArray.add(addr);
            }
        }
        iterator = listOfAddresses.iterator();
        while (iterator.hasNext()) {
            addr = iterator.next();
            if (addr.getType().equalsIgnoreCase("PER")) {
                perArray.add(addr);
            }
        }
        
        sortedArray.addAll(locArray);
        // PER is appended before EMG even though EMG was collected second.
        sortedArray.addAll(perArray);
        sortedArray.addAll(emgArray);
        
        return sortedArray;
    }

}

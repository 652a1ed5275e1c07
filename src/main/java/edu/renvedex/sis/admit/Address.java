/*
 * Copies a person's address links: doOperations selects every address joined to the given id and
 * runs transform on each one to map, shorten and check fields against lookups. When insertion is
 * on, it then inserts a student_addresses link. The connection, logging, both success flags and
 * the lookup tables come from ValidationObject. reinitialize runs at the start of each call, so
 * one instance can be reused across ids.
 */
package edu.renvedex.sis.admit;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Address extends ValidationObject {

	/**
	 * Both statements are prepared on first use and reused until their connection closes.
	 */
	PreparedStatement pstmtInsert;
	PreparedStatement pstmtSelect;
	String ssn;
	int idnum;
	String addresstype;
	Date adreffdt;
	String adrcity;
	String adrcountry;
	String adrline1;
	String adrline2;
	String adrline3;
	String adrstate;
	String adrzip;
	String areacode;
	String phone;
	Date adrtermdt;
	Object addressid;
	
	String last_updt_comment = "ADMISSIONS MERGE";

	/**
	 * Resets both flags to success and clears the row fields. ssn and the prepared statements are
	 * kept.
	 */
	public void reinitialize() {

		blnInsertSuccess = true;
		blnValidationSuccess = true;

		idnum = 0;
		addresstype = null;
		adreffdt = null;
		adrcity = null;
		adrcountry = null;
		adrline1 = null;
		adrline2 = null;
		adrline3 = null;
		adrstate = null;
		adrzip = null;
		areacode = null;
		phone = null;
		adrtermdt = null;
		addressid = null;
		
		last_updt_comment = "ADMISSIONS MERGE";

	}

	public void doOperations(String ssn) {

		reinitialize();

		this.logid = ssn;
		this.ssn = ssn;

		try {

			if (pstmtSelect == null || pstmtSelect.getConnection().isClosed()) {

				String sql =
					"select "
						+ "b.idnum, "
						+ "a.type, "
						+ "a.city, "
						+ "a.country, "
						+ "a.line1, "
						+ "a.line2, "
						+ "a.line3, "
						+ "a.state, "
						+ "a.zip, "
						+ "a.areacode, "
						+ "a.phone, "
						+ "a.addressid "
						+ "FROM ucsfsis.addresses a "
						+ "INNER JOIN ucsfsis.applicant_addresses b ON a.addressid = b.addressid "
						+ "WHERE "
						+ "b.idnum = ?";
				pstmtSelect = con.prepareStatement(sql);
			}

			pstmtSelect.clearParameters();
			pstmtSelect.setString(1, ssn);

			ResultSet rs = pstmtSelect.executeQuery();

			boolean blnRecordsFound = false;

			while (rs.next()) {

				blnRecordsFound = true;

				// A non-numeric idnum throws, which lands in the catch that marks both flags
				// failed.
				idnum = Integer.parseInt(rs.getString(1));
				addresstype = rs.getString(2);
				adrcity = rs.getString(3);
				adrcountry = rs.getString(4);
				adrline1 = rs.getString(5);
				adrline2 = rs.getString(6);
				adrline3 = rs.getString(7);
				adrstate = rs.getString(8);
				adrzip = rs.getString(9);
				areacode = rs.getString(10);
				phone = rs.getString(11);
				addressid = rs.getObject(12);

				// Each row is judged on its own and then ANDed into the running result. If row one
				// fails and row two passes, prior is false for row two, so the stored flag stays
				// false.
				boolean blnPriorValidation = blnValidationSuccess;
				blnValidationSuccess = true;

				transform();

				if (doInsertion) {

					insert();

				}

				blnValidationSuccess = blnPriorValidation && blnValidationSuccess;

			}

			// Finding no rows is not a failure; both flags stay true.
			if (!blnRecordsFound)
				log(logid, MessageConstants.MESSAGE, "No address information was found.");

		} catch (Exception e) {
			e.printStackTrace();
			blnValidationSuccess = false;
			blnInsertSuccess = false;
		}

	}

	public void transform() {

		// Runs before the lookup, so a MAI code in any case is checked as LOC.
		if (addresstype != null && addresstype.toUpperCase().equals("MAI"))
			addresstype = "LOC";

		// Take the max length of each field

		adrcity = truncate(adrcity, 20);

		if (adrstate != null)
			adrstate = adrstate.toUpperCase();

		adrcountry = truncate(adrcountry, 30);
		adrline1 = truncate(adrline1, 30);
		adrline2 = truncate(adrline2, 30);
		adrline3 = truncate(adrline3, 30);
		adrzip = truncate(adrzip, 9);
		areacode = truncate(areacode, 3);

		adreffdt = new java.sql.Date(new java.util.Date().getTime());

		// A bad type fails validation and blocks the insert. A bad state, below, only warns and is
		// replaced by two spaces.
		if (!hasMatch(addresstype, "addresstypes")) {
			blnValidationSuccess = false;

			log(logid, MessageConstants.FAILURE, "The address type lookup failed.");

		}

		if (!hasMatch(adrstate, "mailcodes")) {

			log(
				logid,
				MessageConstants.WARNING,
				"The state lookup failed.  The value for 'unknown' has been substituted.");
			adrstate = "  ";

		}

	}

	public void insert() {

		if (!blnValidationSuccess) {

			this.blnInsertSuccess = false;
			return;

		}

		try {

			if (pstmtInsert == null || pstmtInsert.getConnection().isClosed()) {

				String sql =
					"INSERT INTO ucsfsis.student_addresses (idnum, addressid) VALUES (?, ?)";

				pstmtInsert = con.prepareStatement(sql);

			}

			pstmtInsert.clearParameters();

			// Binds the idnum held in the shared context rather than the selected one, so that
			// attribute must be an Integer.
			pstmtInsert.setInt(1, ((Integer) context.getAttribute("idnum")).intValue());
			pstmtInsert.setObject(2, addressid);

			pstmtInsert.executeUpdate();

			log(logid, MessageConstants.MESSAGE, "The address was inserted successfully.");

		} catch (Exception e) {
			e.printStackTrace();
			this.blnInsertSuccess = false;
		}

	}

	/**
	 * The keys given here must be the ones hasMatch uses in transform.
	 */
	public void loadLookups() {

		String sql_mailcodes = "select stateabbrv from reginfo.tmailcodes";
		String sql_addresstypes = "select typecode from reginfo.taddrtype";

		loadLookup(sql_mailcodes, "mailcodes");
		loadLookup(sql_addresstypes, "addresstypes");

	}

}

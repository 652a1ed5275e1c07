/*
 * Holds one person's address of a given type together with its effective and termination dates,
 * and reads, inserts and updates such rows through JDBC. Types are kept as the int constants below
 * and converted to and from three-letter database codes by getTypeString, getTypeInt,
 * setTypeString and select. setType and setEffectiveDate remember the previous values in
 * originalType and dtOriginalEff, and update uses those remembered values to find the stored row
 * before overwriting it. The static STORAGE_DESTINATION switch decides whether insert and update
 * write the address table directly with SQL or go through CommonAddress and its factory. validate
 * and invalidate resolve or record an entry in the tbadmail table keyed by person, type code and
 * effective date.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Address {
	/**
	 * Type values held in the type field; getTypeString gives "UNK" for ANY and UNKNOWN, and
	 * getTypeInt returns UNKNOWN for any code it does not recognise.
	 */
	public static final int LOCAL = 1;
	public static final int PERMANENT = 2;
	public static final int MAILING = 3;	
	public static final int UNKNOWN = 4;
	public static final int ANY = 0;
	public static final int PACKET = 5;	
	public static final int EMERGENCY = 6;
	public static final int HOSPITAL = 7;
	
	/**
	 * Values for STORAGE_DESTINATION: common routes insert and update through
	 * CommonAddressFactory, while separate writes reginfo.tstaddr directly.
	 */
	public static final int STORAGE_DESTINATION_COMMON = 1;
	public static final int STORAGE_DESTINATION_SEPARATE = 2;
	
	/**
	 * Source that select reads from; insert and update write to reginfo.tstaddr instead.
	 */
	public static final String SOURCE_TABLE = "REGINFO.VSTADDR";
	
	/**
	 * Static and mutable, so changing it switches storage for every Address in the JVM; a value
	 * other than the two constants makes insert and update return a without writing anything.
	 */
	public static int STORAGE_DESTINATION = STORAGE_DESTINATION_SEPARATE;
	
	String addressID;
	
	/**
	 * Holds a numeric id as text; insert, update, validate and invalidate parse it with
	 * Integer.parseInt.
	 */
	String personID;
	String personType;
	String line1;
	String line2;
	String line3;
	String city;
	String state;
	String country;
	String zipcode;
	String areacode;
	String comment;
	String phone;
	
	Date dtEff;
	Date dtTerm;
	/**
	 * Values held before the last setEffectiveDate or setType call; update's WHERE clause uses
	 * them to locate the row as stored, so an edited date or type still finds its old row.
	 */
	Date dtOriginalEff;
	int originalType;

	Date dtLastConfirmed;
	
	/**
	 * A new address stays UNKNOWN until setType or setTypeString gives it a kind.
	 */
	int type = UNKNOWN;
	
	/**
	 * select clears this when the row has no last-update comment and no last-update date; isValid
	 * reports it.
	 */
	boolean blnValidity;
	
	

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	/**
	 * The address starts valid, effective at the moment of construction and with no termination
	 * date; originalType starts at 0, which is ANY, and dtOriginalEff starts at null.
	 */
	public Address () {
		
		blnValidity = true;
		dtEff = new Date(System.currentTimeMillis());
		dtTerm = null;
	}
	
	/**
	 * Saves the previous type in originalType first, e.g. LOCAL then setType(MAILING) leaves
	 * originalType LOCAL; a second call such as setType(PERMANENT) overwrites it with MAILING.
	 */
	public void setType(int newType) {
		originalType = type;
		type = newType;
	}
	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}
	
	public String getAddressID() {
		return this.addressID;
	}
	
	public void setValidity(boolean blnValidity) {
		this.blnValidity = blnValidity;
	}
	
	public boolean isValid() {
		return blnValidity;
	}
	
	/**
	 * Blank or whitespace-only input is stored as null, so "   " reads back as null; other values
	 * keep their surrounding spaces.
	 */
	public void setLine1(String line1) {
		this.line1 = line1;
		if (line1 != null) {
			if (line1.trim().equals("")) this.line1 = null;
		}
	}
	
	/**
	 * Same blank-to-null rule as setLine1.
	 */
	public void setLine2(String line2) {
		this.line2 = line2;
		if (line2 != null) {
			if (line2.trim().equals("")) this.line2 = null;
		}
	}
	
	public void setLine3(String line3) {
		this.line3 = line3;
		if (line3 != null) {
			if (line3.trim().equals("")) this.line3 = null;
		}
	}
	
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public void setZip(String zip) {
		this.zipcode = zip;
	}
	
	public void setAreaCode(String areaCode) {
		this.areacode = areaCode;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * The date must be non-null because getTime is called on it; its time value is copied into a
	 * new java.sql.Date.
	 */
	public void setLastConfirmedDate(java.util.Date date) {
		dtLastConfirmed = new Date(date.getTime());
	}
	
	/**
	 * Moves the current effective date into dtOriginalEff before replacing it; a null date fails
	 * on getTime.
	 */
	public void setEffectiveDate(java.util.Date date) {
		dtOriginalEff = dtEff;
		dtEff = new Date(date.getTime());
	}
	
	/**
	 * Unlike the other date setters, null is accepted here and clears the termination date.
	 */
	public void setTerminationDate(java.util.Date date) {
		if (date != null) {
			dtTerm = new Date(date.getTime());
		}
		else {
			dtTerm = null;
		}
		
	}
	
	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getLine3() {
		return line3;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getZip() {
		return zipcode;
	}
	/**
	 * Inserts a hyphen only into a nine-character zip, e.g. "123456789" becomes "12345-6789"; zips
	 * of any other length, and null, are returned as stored.
	 */
	public String getZipDisplay() {
		String zip = zipcode;
		if (zipcode != null) 
			if (zipcode.length() == 9) {
				zip = new StringBuffer().append(zipcode.substring(0,5)).append("-").append(zipcode.substring(5)).toString();
			}
			
		return zip;
	}
	public String getAreaCode() {
		return areacode;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Builds e.g. "(123) 456-7890" from area code "123" and phone "4567890"; an area code that is
	 * not exactly three characters is left out, a phone of another length is appended as is, and
	 * when both are missing the placeholder text is returned.
	 */
	public String getPhoneFormatted() {
		StringBuffer sb = new StringBuffer();
		if (areacode != null && areacode.length() == 3) {
			if (areacode.length() == 3) {
				sb.append("(");
				sb.append(areacode);
				sb.append(") ");
			}
			else {
				sb.append(areacode);
			}
		}
		if (phone != null) {
			if (phone.length() == 7) {
				sb.append(phone.substring(0,3));
				sb.append("-");
				sb.append(phone.substring(3));
			}
			else {
				sb.append(phone);
			}

		}
		if (sb.length() == 0) {
			sb.append("[phone number missing]");
		}
		return sb.toString();
	}
	
	public Date getEffectiveDate() {
		return dtEff;
	}

	public Date getTerminationDate() {
		return dtTerm;
	}

	
	public Date getLastConfirmedDate() {
		return dtLastConfirmed;
	}


	public int getType() {
		return type;
	}
	public int getOriginalType() {
		return originalType;
	}
	public Date getOriginalEffectiveDate() {
		return dtOriginalEff;
	}


	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}
	
	
	
	/**
	 * Trims surrounding whitespace but, unlike the line setters, keeps an empty result as an empty
	 * string.
	 */
	public void setComment(String comment) {
		
		if (comment != null) comment = comment.trim();
		this.comment = comment;
	}
	
	public String getComment() {
		return comment;
	}
	/**
	 * Null-safe trim that returns null for null input.
	 */
	public String trim(String in) {
		if (in != null) return in.trim();
		return null;
	}
	
	
	/**
	 * Display names; ANY and any unlisted value fall through to "Unknown".
	 */
	public static String getTypeStringFull(int type) {
		switch (type) {
			case LOCAL:
				return "Local";
			case PERMANENT:
				return "Permanent";
			case MAILING:
				return "Mailing";
			case PACKET:
				return "Packet";
			case EMERGENCY:
				return "Emergency";
			case HOSPITAL:
				return "Hospital";
			case UNKNOWN:
				return "Unknown";
			default:
				return "Unknown";			
		}
	}
	
	/**
	 * Returns the address stored for a numeric person id, effective date and type, or null when no
	 * row matches or a SQLException occurs; a non-numeric id throws NumberFormatException to the
	 * caller.
	 */
	public static Address select(Connection con, String id, Date dtEffective, int type) {
		String sType = "";
		// Maps the requested type to its three-letter code; ANY, UNKNOWN and other values get no
		// code here.
		if (type == LOCAL) {
			sType = "LOC";
		}
		else if (type == MAILING) {
			sType = "MAI";
		}
		else if (type == EMERGENCY) {
			sType = "EMG";
		}
		else if (type == PERMANENT) {
			sType = "PER";
		}
		else if (type == PACKET) {
			sType = "PKT";
		}
		else if (type == HOSPITAL) {
			sType = "HOS";
		}

		try {

			String sql; 

			sql = (new StringBuffer())
			.append("select bb.adrline1, bb.adrline2, bb.adrline3,")
			.append(" bb.adrcity, bb.adrstate, bb.adrcountry, bb.adrzip, bb.areacode, bb.phone, bb.addresstype,")
			.append(" bb.adreffdt, bb.adrtermdt, bb.idnum, bb.last_updt_comment, bb.last_updt_date, bb.last_updt_oper, bb.last_updt_time")
			.append(" from ")
			.append(SOURCE_TABLE).append(" bb").append(" left outer join ucsfreg.tbadmail cc on bb.idnum = cc.idnum and bb.addresstype = cc.addresstype and bb.adreffdt = cc.adreffdt where bb.idnum = ? and bb.adreffdt = ? and bb.type = ?").toString();

			PreparedStatement ps = con.prepareStatement(sql);
			ps.setInt(1,Integer.parseInt(id));
			// The effective date's time value is copied into a fresh java.sql.Date, so dtEffective
			// must not be null.
			ps.setDate(2, new Date(dtEffective.getTime()));
			ps.setString(3, sType);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read; any further rows are ignored.
			if (!rs.next()) return null;
			Address a = new Address();

			a.setLine1(rs.getString(1));
			a.setLine2(rs.getString(2));
			a.setLine3(rs.getString(3));
			a.setCity(rs.getString(4));
			a.setState(rs.getString(5));
			a.setCountry(rs.getString(6));
			a.setZip(rs.getString(7));
			a.setAreaCode(rs.getString(8));
			a.setPhone(rs.getString(9));
			// Each code is trimmed before comparison, so a padded value such as "LOC " still
			// matches.
			String addressType = rs.getString(10);
			// An unrecognised code leaves the type UNKNOWN.
			if (addressType != null) {
				if (addressType.trim().equals("LOC")) {
					a.setType(LOCAL);
				}
				else if (addressType.trim().equals("MAI")) {
					a.setType(MAILING);
				}
				else if (addressType.trim().equals("PER")) {
					a.setType(PERMANENT);
				}
				else if (addressType.trim().equals("EMG")) {
					a.setType(EMERGENCY);
				}
				else if (addressType.trim().equals("HOS")) {
					a.setType(HOSPITAL);
				}
				else if (addressType.trim().equals("PKT")) {
					a.setType(PACKET);
				}
			}
			// The original effective date and type are set to the stored values, which update
			// uses to find the existing row.
			a.setEffectiveDate(rs.getDate(11));
			a.dtOriginalEff = a.dtEff;
			a.originalType = a.type;
			// setTerminationDate keeps a null column as null.
			a.setTerminationDate(rs.getDate(12));
			// The integer id is stored as its decimal string, which update and insert parse back
			// with Integer.parseInt.
			a.setPersonID(""+rs.getInt(13));
			
			// address is marked invalid when columns 14 and 15 are both empty
			if (rs.getString(14) == null && rs.getDate(15) == null) {
				a.setValidity(false);
			}
			return a;
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Saves the address according to STORAGE_DESTINATION and returns a, or null when saving fails.
	 */
	public static Address update(Address a, Connection con) {
		java.util.ArrayList messages = new java.util.ArrayList();

		if (STORAGE_DESTINATION == STORAGE_DESTINATION_COMMON) {
			// In common mode the messages are discarded; null is returned if saving failed.
			updateAddressAsCommon(a, messages);
			if (messages.isEmpty()) return null;
		}
		else if (STORAGE_DESTINATION == STORAGE_DESTINATION_SEPARATE) {
			try {
				// SET writes the current values while WHERE matches on the original effective date
				// and type, so changing either rewrites the existing row instead of adding one.
				String sql = 
					"update reginfo.tstaddr set adrline1 = ?, adrline2 = ?, adrline3 = ?, adrcity = ?, adrstate = ?, adrcountry = ?, adrzip = ?, areacode = ?, phone = ?, addresstype = ?, adreffdt = ?, adrtermdt = ?, last_updt_comment = ? WHERE idnum = ? and adreffdt = ? and addresstype = ?";
	
					PreparedStatement ps = con.prepareStatement(sql);
					ps.setString(1, a.getLine1());
					ps.setString(2, a.getLine2());
					ps.setString(3, a.getLine3());
					ps.setString(4, a.getCity());
					ps.setString(5, a.getState());
					ps.setString(6, a.getCountry());
					ps.setString(7, a.getZip());
					ps.setString(8, a.getAreaCode());
					ps.setString(9, a.getPhone());
					// Type ints become three-letter codes; ANY and UNKNOWN are written as "UNK".
					ps.setString(10, getTypeString(a.getType()));
					ps.setDate(11, a.getEffectiveDate());
					ps.setDate(12, a.getTerminationDate());
					ps.setString(13, a.getComment());
					// A null or non-numeric personID throws NumberFormatException, which this
					// method does not catch.
					ps.setInt(14, Integer.parseInt(a.getPersonID()));
					ps.setDate(15, a.getOriginalEffectiveDate());
					ps.setString(16, getTypeString(a.getOriginalType()));
	
					ps.executeUpdate();

			}
			catch (SQLException sqle) {
				sqle.printStackTrace();
				// Returns null on SQLException.
				return null;
			}
		}
		return a;
	}
	
	/**
	 * Converts to a CommonAddress with owner type "S" and the type as its three-letter code; the
	 * comment, validity and last-confirmed date are not carried over.
	 */
	public static CommonAddress createCommonFromStudent(Address a) {		
		CommonAddress commonAddress = new CommonAddress();
		commonAddress.setLine1(a.getLine1());
		commonAddress.setLine2(a.getLine2());
		commonAddress.setLine3(a.getLine3());
		commonAddress.setCity(a.getCity());
		commonAddress.setState(a.getState());
		commonAddress.setZip(a.getZip());
		commonAddress.setCountry(a.getCountry());
		commonAddress.setPhone(a.getPhone());
		commonAddress.setAreaCode(a.getAreaCode());
		commonAddress.setOwnerType("S");
		commonAddress.setOwnerId(a.getPersonID());
		commonAddress.setType(getTypeString(a.getType()));
		commonAddress.setStartDate(a.getEffectiveDate());
		commonAddress.setEndDate(a.getTerminationDate());
		return commonAddress;
		
	}	
	/**
	 * Saves under a newly issued id, then adjusts overlapping addresses of the same type; an
	 * SQLException clears the messages and partial work stays.
	 */
	public static void insertAddressAsCommon(Address a, java.util.ArrayList messages) {
		CommonAddress commonAddress = createCommonFromStudent(a);
		// The factory is looked up by class name from FactoryManager and cast, and the new id
		// comes from a static call made before the save.
		CommonAddressFactory factory = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
		commonAddress.setAddressId(CommonAddressFactory.getNextAddressId());
		try {
			factory.save(commonAddress,FactoryManager.INSERT);
			messages.add("Your address has been saved successfully.");
			// Runs only after the insert succeeds, so overlapping addresses are adjusted around a
			// record that is already saved.
			factory.updateAffectedAddressesOnInsert(commonAddress);
			messages.add(new StringBuffer().append("Any ").append(getTypeString(a.getType())).append(" addresses that were configured for the date ")
										  .append("range specified have been modified so that their effective dates fall before or after this ")
										  .append("address addition.").toString()
					);
					//end update of any affected address records
			
			
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// An emptied list is how insert detects failure and returns null.
			messages.clear();
		}
			
	}
	/**
	 * Replaces an address in common storage: the new record gets a fresh id and inactivate is
	 * called on it, then it is saved as an insert and overlapping addresses of the same type are
	 * adjusted; an SQLException clears the messages, which update reads as failure.
	 */
	public static void updateAddressAsCommon(Address a, java.util.ArrayList messages) {
		CommonAddress commonAddress = createCommonFromStudent(a);
		CommonAddressFactory factory = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
		commonAddress.setAddressId(CommonAddressFactory.getNextAddressId());
		try {
			CommonAddressFactory.inactivate(commonAddress);
			factory.save(commonAddress,FactoryManager.INSERT);
			messages.add("Your address has been saved successfully.");
			factory.updateAffectedAddressesOnInsert(commonAddress);
			messages.add(new StringBuffer().append("Any ").append(getTypeString(a.getType())).append(" addresses that were configured for the date ")
										  .append("range specified have been modified so that their effective dates fall before or after this ")
										  .append("address addition.").toString()
					);
					//end update of any affected address records
			
			
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			messages.clear();
		}
			
	}	
	/**
	 * Saves a new address according to STORAGE_DESTINATION, returning a, or null when saving
	 * fails.
	 */
	public static Address insert(Address a, Connection con) {
		java.util.ArrayList messages = new java.util.ArrayList();

		if (STORAGE_DESTINATION == STORAGE_DESTINATION_COMMON) {
			insertAddressAsCommon(a, messages);
			if (messages.isEmpty()) return null;
		}
		else if (STORAGE_DESTINATION == STORAGE_DESTINATION_SEPARATE) {
			try {

				String sql = "insert into reginfo.tstaddr (adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, adreffdt, adrtermdt, last_updt_comment, idnum) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	
					PreparedStatement ps = con.prepareStatement(sql);
					// Current timestamp; a past effective date is replaced by it, and
					// setEffectiveDate also records the old date as dtOriginalEff.
					Date date = new Date(System.currentTimeMillis());
					// effective dates in the past are moved up to today
					if (date.after(a.getEffectiveDate()))
					a.setEffectiveDate(date);
					ps.setString(1, a.getLine1());
					ps.setString(2, a.getLine2());
					ps.setString(3, a.getLine3());
					ps.setString(4, a.getCity());
					ps.setString(5, a.getState());
					ps.setString(6, a.getCountry());
					ps.setString(7, a.getZip());
					ps.setString(8, a.getAreaCode());
					ps.setString(9, a.getPhone());
					ps.setString(10, getTypeString(a.getType()));
					ps.setDate(11, a.getEffectiveDate());
					ps.setDate(12, a.getTerminationDate());
					ps.setString(13, a.getComment());
					ps.setInt(14, Integer.parseInt(a.getPersonID()));
					
	
					ps.executeUpdate();

			}
			catch (SQLException sqle) {
				sqle.printStackTrace();
				return null;
			}
		}
		return a;
	}
	/**
	 * Marks the matching tbadmail entry as fixed today by validatedBy; returns true when at least
	 * one row changed, and false when none matched or any exception occurred, including a
	 * non-numeric personID.
	 */
	public boolean validate(String validatedBy, Connection con) {
		try {

			String sql = "update ucsfreg.tbadmail set datefixed = ?, fixedby = ? where idnum = ? and addresstype = ? and adreffdt = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setDate(1, new Date(System.currentTimeMillis()));
			ps.setString(2, validatedBy);
			ps.setInt(3,Integer.parseInt(this.getPersonID()));
			ps.setString(4,Address.getTypeString(this.getType()));
			ps.setDate(5,this.getEffectiveDate());
			int rows = ps.executeUpdate();
			return rows > 0;

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;	
	}
	/**
	 * Adds a tbadmail entry for this person, type code and effective date, entered today by
	 * invalidatedBy; returns true when a row was inserted and false on any exception.
	 */
	public boolean invalidate(String invalidatedBy, Connection con) {
		try {
			String sql = "insert into ucsfreg.tbadmail (idnum, dateentered, enteredby, addresstype, adreffdt) VALUES (?, ?, ?, ?, ?)";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setInt(1, Integer.parseInt(this.getPersonID()));
			ps.setDate(2, new Date(System.currentTimeMillis()));
			ps.setString(3, invalidatedBy);
			ps.setString(4,Address.getTypeString(this.getType()));
			ps.setDate(5,this.getEffectiveDate());
			int rows = ps.executeUpdate();
			return rows > 0;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Sets type directly without touching originalType, unlike setType; matching is exact and
	 * case-sensitive, so null, "UNK" or a padded code yields UNKNOWN.
	 */
	public void setTypeString(String sType) {
		if ("LOC".equals(sType)) {
			type = LOCAL;
		}
		else if ("PER".equals(sType)) {
			type = PERMANENT;
		}
		else if ("MAI".equals(sType)) {
			type = MAILING;
		}
		else if ("PKT".equals(sType)) {
			type = PACKET;
		}
		else if ("HOS".equals(sType)) {
			type = HOSPITAL;
		}
		else if ("EMG".equals(sType)) {
			type = EMERGENCY;
		}
		else {
			type = UNKNOWN;
		}
	
	}
	/**
	 * Inverse of getTypeInt for the six coded types, e.g. getTypeString(MAILING) is "MAI"; every
	 * other value, including ANY and UNKNOWN, becomes "UNK".
	 */
	public static String getTypeString(int type) {
		String sType = "UNK";
		if (type == LOCAL) {
			sType = "LOC";
		}
		else if (type == MAILING) {
			sType = "MAI";
		}
		else if (type == EMERGENCY) {
			sType = "EMG";
		}
		else if (type == PERMANENT) {
			sType = "PER";
		}
		else if (type == PACKET) {
			sType = "PKT";
		}
		else if (type == HOSPITAL) {
			sType = "HOS";
		} 
		return sType;
	}

	/**
	 * Matching is exact and untrimmed; null, "UNK" and unrecognised codes return UNKNOWN, so
	 * getTypeInt(getTypeString(t)) returns t for each of the six coded types.
	 */
	public static int getTypeInt(String s) {
		if (s != null) {
			if (s.equals("LOC")) {
				return LOCAL;
			}
			else if (s.equals("MAI")) {
				return MAILING;
			}
			else if (s.equals("EMG")) {
				return EMERGENCY;
			}
			else if (s.equals("PER")) {
				return PERMANENT;
			}
			else if (s.equals("PKT")) {
				return PACKET;
			}
			else if (s.equals("HOS")) {
				return HOSPITAL;
			}	
		}
		return UNKNOWN;	
	}

}

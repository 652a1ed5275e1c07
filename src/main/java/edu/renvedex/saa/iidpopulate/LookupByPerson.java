package edu.renvedex.saa.iidpopulate;

import edu.renvedex.saa.person.DetailedPerson;
import edu.renvedex.saa.person.Person;
import edu.renvedex.saa.person.SecondaryId;
import edu.renvedex.saa.person.factory.PersonQueryResultSet;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * Looks a person up among the people who hold a UC ID, over the SIS connection it is given: the
 * users whose empno is a UC ID ("02" followed by eight digits) with their student records.
 * The same SIS idnum, or the same SSN with the same name, is an exact match; the same SSN with
 * another name, or the same name and birth date with another SSN, is a fuzzy match. A person
 * without a match is assigned a new UC ID: "02", a six-digit serial from ucsfreg.ucid_seq and two
 * check digits (the serial modulo 97), so characters 2 to 7 (the "SF" user id) are unique.
 */
public class LookupByPerson {

	protected static Logger log = Logger.getLogger(LookupByPerson.class);

	Connection con;

	public LookupByPerson(Connection con) {
		this.con = con;
	}

	public PersonQueryResultSet lookupOnePerson(DetailedPerson person) {
		PersonQueryResultSet exact = new PersonQueryResultSet();
		PersonQueryResultSet fuzzy = new PersonQueryResultSet();
		// A person who needs an SSN is matched on the legacy temporary SSN instead.
		String ssn = person.getNeedsSsn() ? person.getLegacyTempSsn() : person.getSsn();
		String idnum = null;
		SecondaryId[] ids = person.getSecondaryIds();
		// If several SIS idnum ids are present, the last one wins.
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (ids[i] != null && ids[i].getType() == SecondaryId.SIS_IDNUM) {
				idnum = trim(ids[i].getValue());
			}
		}
		try {
			// empno LIKE '02%' keeps only UC IDs; the idnum is cast to text to compare it with the
			// string id, and every row is classified below.
			PreparedStatement ps = con.prepareStatement("SELECT u.empno, s.ssn, s.firstname, s.lastname, s.birthdate, s.idnum"
					+ " FROM ucsfreg.user u INNER JOIN reginfo.tstudent s ON u.idnum = s.idnum"
					+ " WHERE u.empno LIKE '02%' AND (s.ssn = ? OR UPPER(s.lastname) = ? OR CAST(s.idnum AS VARCHAR(11)) = ?)");
			ps.setString(1, ssn);
			ps.setString(2, upper(person.getName().getLastName()));
			// A null ssn or idnum binds SQL NULL, which matches no row on that condition.
			ps.setString(3, idnum);
			ResultSet rs = ps.executeQuery();
			HashSet seen = new HashSet();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			while (rs.next()) {
				Person p = new Person();
				p.setId(trim(rs.getString(1)));
				p.setSsn(trim(rs.getString(2)));
				p.getName().setFirstName(trim(rs.getString(3)));
				p.getName().setLastName(trim(rs.getString(4)));
				Date birthDate = rs.getDate(5);
				String candidateIdnum = rs.getString(6);
				// One candidate per UC ID; a later row with the same empno is skipped.
				if (!seen.add(p.getId())) {
					continue;
				}
				boolean sameId = idnum != null && idnum.equals(trim(candidateIdnum));
				// A blank SSN never matches, so such a person can match only by idnum or by name
				// and birth date.
				boolean sameSsn = ssn != null && trim(ssn).length() > 0 && trim(ssn).equals(p.getSsn());
				// Last names compare in full, first names by first word only, case and outer
				// blanks ignored: "Mary Ann" matches "MARY".
				boolean sameName = upper(person.getName().getLastName()) != null
						&& upper(person.getName().getLastName()).equals(upper(p.getName().getLastName()))
						&& firstWord(person.getName().getFirstName()).equals(firstWord(p.getName().getFirstName()));
				// Compared as MM/dd/yyyy text, e.g. "03/07/1990", so the person's birth date value
				// must use that format.
				boolean sameBirthDate = birthDate != null && sdf.format(birthDate).equals(person.getBirthDate().getValue());
				// Exact is tested first, so a candidate lands in exact or fuzzy, never both.
				if (sameId || (sameSsn && sameName)) {
					exact.add(p);
				} else if (sameSsn || (sameName && sameBirthDate)) {
					fuzzy.add(p);
				}
			}
			rs.close();
			ps.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage());
			PersonQueryResultSet failure = new PersonQueryResultSet();
			// A failed query answers a separate set with no people, and setQuerySucceeded(true) is
			// never called on it.
			failure.setMatchCode(PersonQueryResultSet.FAILURE);
			failure.setResponseDescription(sqle.getMessage());
			return failure;
		}
		// Any exact match wins, and fuzzy candidates are then left out of the answer.
		if (exact.size() > 0) {
			exact.setMatchCode(PersonQueryResultSet.EXACT_MATCH);
			exact.setQuerySucceeded(true);
			exact.setResponseDescription("Exact match");
			return exact;
		}
		if (fuzzy.size() > 0) {
			fuzzy.setMatchCode(PersonQueryResultSet.FUZZY_MATCH);
			fuzzy.setQuerySucceeded(true);
			fuzzy.setResponseDescription("Fuzzy match");
			return fuzzy;
		}
		// With no match the empty exact set is returned.
		exact.setMatchCode(PersonQueryResultSet.NO_MATCH);
		exact.setQuerySucceeded(true);
		exact.setResponseDescription("No match");
		return exact;
	}

	/**
	 * Assigns a new UC ID to the person (the student with SIS idnum idnum) and answers it as the
	 * one person found.
	 */
	public PersonQueryResultSet assignIdPublic(Connection con, String idnum, DetailedPerson person) {
		PersonQueryResultSet pqrs = new PersonQueryResultSet();
		try {
			// Uses the connection passed in, not the constructor's; every call consumes one
			// sequence value.
			PreparedStatement ps = con.prepareStatement("VALUES NEXTVAL FOR ucsfreg.ucid_seq");
			ResultSet rs = ps.executeQuery();
			rs.next();
			int serial = rs.getInt(1);
			rs.close();
			ps.close();
			Person p = new Person();
			// Serial 1234 gives "02" + "001234" + "70" (1234 % 97 = 70), so the id is
			// "0200123470".
			p.setId("02" + pad(serial, 6) + pad(serial % 97, 2));
			p.setSsn(person.getNeedsSsn() ? person.getLegacyTempSsn() : person.getSsn());
			p.getName().setFirstName(person.getName().getFirstName());
			p.getName().setLastName(person.getName().getLastName());
			pqrs.add(p);
			pqrs.setMatchCode(PersonQueryResultSet.EXACT_MATCH);
			pqrs.setQuerySucceeded(true);
			pqrs.setResponseDescription("UC ID " + p.getId() + " was assigned to SIS idnum " + idnum);
		} catch (SQLException sqle) {
			log.error(sqle.getMessage());
			pqrs.setMatchCode(PersonQueryResultSet.FAILURE);
			pqrs.setResponseDescription(sqle.getMessage());
		}
		return pqrs;
	}

	/**
	 * Keeps the last width digits: pad(1234, 6) is "001234", pad(5, 2) is "05"; a wider number
	 * keeps only its last width digits.
	 */
	static String pad(int n, int width) {
		String s = "000000" + n;
		return s.substring(s.length() - width);
	}

	static String trim(String s) {
		return s == null ? null : s.trim();
	}

	static String upper(String s) {
		// Trims before upper-casing so stored blank padding does not break equality.
		return s == null ? null : s.trim().toUpperCase();
	}

	static String firstWord(String s) {
		String u = upper(s);
		if (u == null) {
			// A missing first name becomes empty, so two missing first names compare equal.
			return "";
		}
		int blank = u.indexOf(' ');
		return blank < 0 ? u : u.substring(0, blank);
	}
}

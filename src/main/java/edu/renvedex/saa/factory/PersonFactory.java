package edu.renvedex.saa.factory;

import edu.renvedex.saa.Person;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PersonFactory extends BaseFactory {
	/**
	 * Returns an object of type Person which is constituted with the values from the resultset 
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		// Column 4 holds the literal 'A' or 'S' chosen by the query, not a stored value.
		Person p = new Person();
		p.setSsn(rs.getString(1));
		p.setFirstName(rs.getString(2));
		p.setLastName(rs.getString(3));
		p.setPersonType(rs.getString(4));
		return p;
	}
	
	/**
	 * Get all persons scheduled for a particular mailing
	 * @param mailingId		ID of the mailing to get persons for
	 */
	public ArrayList getByMailing(int mailingId) {
		String sql;
		
		// Recipient type 1 is matched to admit.tstudent by idnum and labelled 'A'. Type 2 casts
		// recipientid to INT, returns the ssn and is labelled 'S'. UNION removes duplicates, and
		// the order of the result is not defined.
		sql = new StringBuffer()
			.append("SELECT b.idnum, b.firstname, b.lastname, 'A' ")
			.append("FROM mail.queue a INNER JOIN admit.tstudent b ON a.recipientid = b.idnum\n")
			.append("WHERE a.mailingid = ")
			.append(mailingId)
			.append(" AND a.recipienttype = 1\n")				
			.append("UNION\n")
			.append("SELECT b.ssn, b.firstname, b.lastname, 'S' ")
			.append("FROM mail.queue a, reginfo.tstudent b WHERE b.idnum = CAST(a.recipientid AS INT)\n")				
			.append("AND a.mailingid = ")
			.append(mailingId)
			.append(" AND a.recipienttype = 2")
			.toString();	
				
		return getBySQL(sql);
	}	
}

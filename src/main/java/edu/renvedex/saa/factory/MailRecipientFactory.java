/*
 * Builds MailRecipient objects from a 16-column row that combines a person, an optional address
 * and a mailing record. getByMailingId produces those rows by unioning two queries, one for type
 * 'A' people from admit.tstudent and one for type 'S' people from reginfo.tstudent. constitute
 * reads the columns by position, so both halves of the union must keep the same column order.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.MailRecipient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Factory to produce MailRecipient objects from the database.
 *
 */
public class MailRecipientFactory extends BaseFactory {

	/**
	 * Returns a MailRecipient object constituted from a resultset
	 */
 	public Object constitute(ResultSet rs) throws SQLException {
		MailRecipient m = new MailRecipient();
		CommonAddress a = new CommonAddress();
		
		m.setId(rs.getString(1));
		m.setFirstName(rs.getString(2));
		m.setLastName(rs.getString(3));
		// The suffix is the last column, 16, even though it is set before the type from column 4.
		m.setSuffix(rs.getString(16));		
		m.setType(rs.getString(4));
			
		//add the address info, if present		
		String line1 = rs.getString(5);
		String line2 = rs.getString(6);
		String line3 = rs.getString(7);
		String city = rs.getString(8);
		String state = rs.getString(9);
		
		// An address is attached only when at least one address line is non-null. The LEFT JOIN
		// yields null lines when a mailing has no address row, and in that case the city, state,
		// country, zip and id are ignored and the recipient's address stays unset.
		if (line1 != null || line2 != null || line3 != null) {
			a.setLine1(line1);
			a.setLine2(line2);
			a.setLine3(line3);
			a.setCity(city);
			a.setState(state);
			a.setCountry(rs.getString(10));
			a.setZip(rs.getString(11));
			a.setAddressId(rs.getInt(12));
			
			m.setAddress(a);
		} 
		
		//add the mailing info
		m.setRecordId(rs.getInt(13));
		m.setMailedDate(rs.getDate(14));
		// Only the value 1 marks the mailing as failed.
		m.setFailed(rs.getInt(15) == 1);
		
		return m;
	}
 	
 	/**
 	 * The report id is appended as an int. The 'A' branch returns idnum, while the 'S' branch
 	 * returns ssn and joins by casting personid to INT. ORDER BY 3 sorts the whole union by last
 	 * name.
 	 */
 	public ArrayList getByMailingId(int reportid) {
 		String sql = new StringBuffer()
 				.append("SELECT d.idnum, d.firstname, d.lastname, 'A', line1, line2, line3, city, state, country, zip, c.addressid, b.recordid, b.mailed, b.failed, d.suffix \n")
 				.append("FROM reports.records a \n")
 				.append("INNER JOIN reports.mailings b ON a.recordid = b.recordid \n") 				
 				.append("LEFT JOIN ucsfsis.addresses c ON b.addressid = c.addressid\n")
 				.append("INNER JOIN admit.tstudent d ON a.personid = d.idnum \n")
 				.append("WHERE a.reportid = ")
 				.append(reportid)
 				.append(" AND a.persontype = 'A' \n") 				
 				.append("                UNION\n")
 				.append("SELECT d.ssn, d.firstname, d.lastname, 'S', line1, line2, line3, city, state, country, zip, c.addressid, b.recordid, b.mailed, b.failed, d.suffix \n")
 				.append("FROM reports.records a  \n")
 				.append("INNER JOIN reports.mailings b ON a.recordid = b.recordid \n")
 				.append("LEFT JOIN ucsfsis.addresses c ON b.addressid = c.addressid\n")
 				.append("INNER JOIN reginfo.tstudent d ON d.idnum = CAST(a.personid AS INT)\n")
 				.append("WHERE a.reportid = ")
 				.append(reportid)
 				.append(" AND a.persontype = 'S' ")
 				.append("ORDER BY 3")
 				.toString();
 		return getBySQL(sql);
 	}
}

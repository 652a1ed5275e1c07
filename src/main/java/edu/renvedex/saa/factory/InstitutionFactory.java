package edu.renvedex.saa.factory;

import edu.renvedex.saa.Institution;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class InstitutionFactory extends BaseFactory 
{
	/**
	 * Takes a resultset to use in constituting an instance of Institution
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		Institution i = new Institution();
		i.setCode(rs.getString(1));
		i.setName(rs.getString(2));
		return i;
	}
	
	/**
	 * returns an ArrayList of Institution objects given a search string. The search
	 * string is assumed to be part or all of an institution name
	 * @param search
	 * @return ArrayList of Institution
	 */
	public ArrayList getBySearchString(String search){
		// The search is wrapped in % on both sides, so it matches anywhere in the name, and an
		// empty string matches every row. Any % or _ inside the search still acts as a LIKE
		// wildcard.
		String sql = new StringBuffer().append("SELECT inscod, inst FROM ucsfreg.vinstitutions WHERE inst LIKE '%").append(escapeLiteral(search)).append("%'").toString();
		return getBySQL(sql);
	}

	/**
	 * returns an ArrayList of Institution objects given a search string. The search
	 * string is the institution code
	 * @param chargeSchool
	 * @return ArrayList of Institution
	 */
	public ArrayList getByCode(String chargeSchool) {
		String sql = new StringBuffer().append("SELECT inscod, inst FROM ucsfreg.vinstitutions WHERE inscod = '").append(escapeLiteral(chargeSchool)).append("'").toString();
		return getBySQL(sql);
	}

	/**
	 * Doubles each single quote so the value stays inside its quoted literal. A null is passed
	 * through as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}


}

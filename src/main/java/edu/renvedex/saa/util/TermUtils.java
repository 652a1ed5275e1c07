package edu.renvedex.saa.util;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TermUtils {
	
	
	/**
	 * The empty string is the initial value, so the first call within ten minutes of time zero is
	 * not possible and the database is read.
	 */
	private static String studentMaximumTermValue = "";

	/**
	 * Zero forces a database read on the first call.
	 */
	private static long maxTermValueLastChecked = 0;

	/**
	 * 
	 * Return the user-presentable display name for the given term name.
	 * 
	 */
	public static String getTermDisplayName( String termName4 ) {
		String quarterPart = null;
		// A prefix other than these four leaves quarterPart null, giving e.g. "null 2005".
		if( termName4.startsWith( "WI") ) {
			quarterPart = "Winter";
		} else if( termName4.startsWith( "SP" ) ) {
			quarterPart = "Spring";
		} else if( termName4.startsWith( "ST" ) ) {
			quarterPart = "Summer";
		} else if( termName4.startsWith( "FA" ) ) {
			quarterPart = "Fall";
		}
		// Two-digit years below 40 are 20xx, others 19xx: "FA05" gives "Fall 2005", "WI98" gives
		// "Winter 1998".
		int iYear = Integer.parseInt( termName4.substring( 2 ) );
		if( iYear < 40 ) {
			iYear = 2000 + iYear;
		} else if( iYear >= 40 ) {
			iYear = 1900 + iYear;
		}
		return quarterPart + " " + iYear;
	}

	/**
	 * get the term code for a given term
	 */
	public static int getTermCode(String term) {
		
		// if we see numbers above 50, assume they are year 19[50-99], 
		//else assume they are 20[00-49]
		int year = Integer.parseInt(term.substring(2));

		// A year of exactly 50 matches neither branch and stays 50, giving a code based on 5000.
		if (year < 50) {
			year = year + 2000;
		} 
		else if (year > 50) {
			year = year + 1900;
		} 
		
		//concatenate the year with 00, so it looks like this: 200000 
		int intYearPlus = Integer.parseInt(year + "00");
		
		String quarter = term.substring(0, 2);
		
		if (quarter.equals("WI")) {
			// Worked example for 2005: base 200500; WI gives 200430, SP 200440, ST 200511, FA
			// 200520.
			return intYearPlus - 70;
			}
		else if (quarter.equals("SP")) {
			return intYearPlus - 60;
			}
		else if (quarter.equals("ST")) {
			return intYearPlus + 11;
			}
		else if (quarter.equals("FA")) {
			return intYearPlus + 20;
			}
		else {
			// Unknown quarter prefixes yield 0.
			return 0;
			}
		}

	/**
	 * This returns true if the first given term is later than the second given term.
	 */
	public static boolean isTermLater(String term1, String term2) {
		
		//break out each term into pieces
		String sTerm1 = term1.substring(0, 2);
		int year1 = Integer.parseInt(term1.substring(2));
		String sTerm2 = term2.substring(0, 2);
		int year2 = Integer.parseInt(term2.substring(2));
		
		//add 100 to years below 50 (in order to handle change in centuries)
		if (year1 < 50) {
			// Years below 50 are shifted past 99 so 2000s compare later than 1900s, e.g. "WI05"
			// (105) is later than "FA98" (98).
			year1 += 100;
		}
		if (year2 < 50) {
			year2 += 100;
		}
		
		//if the first year is larger, term 1 is later
		if (year1 > year2) {
			return true;
		}
		//if the first year is smaller, term 2 is later
		if (year1 < year2) {
			return false;
		}
		//if years are the same, continue
		
		//if top-level terms are the same, they're equal
		if (sTerm1.equals(sTerm2)) {
			// Same year and quarter means equal, which is not later.
			return false;
		}
		
		//create numbers for next two comparisons
		int term1Value = 0;
		int term2Value = 0;
		
		//primary key of years are the same, but not the terms
		if (sTerm1.equals("WI")) {
			term1Value = 1;
			}
		else if (sTerm1.equals("SP")) {
			term1Value = 2;
			}
		else if (sTerm1.equals("ST")) {
			term1Value = 3;
			}
		else if (sTerm1.equals("FA")) {
			term1Value = 4;
			}
		
		if (sTerm2.equals("WI")) {
			term2Value = 1;
			}
		else if (sTerm2.equals("SP")) {
			term2Value = 2;
			}
		else if (sTerm2.equals("ST")) {
			term2Value = 3;
			}
		else if (sTerm2.equals("FA")) {
			term2Value = 4;
			}
		
		//if the first term has a higher value, it is later
		if (term1Value > term2Value) {
			return true;
		}
			
		//otherwise, the second has the higher value
		return false;
	}
	
	
	/**
	 *
	 * Return the term that represents the latest term configured to be available
	 * for student registration.
	 */
	public static String getStudentMaxTerm(){
		
		//get the time now (in ms since jan 1, 1970)
		long now = System.currentTimeMillis();
	    
		//synch on the maxTerm String so that no one accesses it at the same
		//time that we're trying to change it
		synchronized ( studentMaximumTermValue ) {
			//because we expect this method to be called frequently, we don't want
			//to hit the db every time to get this value
			
			//if we've already looked up the max value within the last 10 minutes,
			//don't hit the db, just return it
			if( studentMaximumTermValue != null && now - maxTermValueLastChecked <= 600000 ) {
				// Cache hit within the ten-minute window.
				return studentMaximumTermValue;
			} else {
				Connection con = null;
				try {
					con = ConnectionFactory.getConnection();
					ResultSet rs = con.createStatement().executeQuery( "SELECT parm_value FROM ucsfreg.tparmgeneral a WHERE a.parm_key = 'MAXTERMNAME'" );
					// If no row exists, the old value and timestamp stay, so the next call queries
					// again.
					if (rs.next()) {
						studentMaximumTermValue = rs.getString( 1 );
						maxTermValueLastChecked = now;
					}
				} catch( SQLException sqle ) {
					sqle.printStackTrace();
				} finally {
					ConnectionFactory.closeConnection( con );
				}
				// On a database error the previously cached value is returned.
				return studentMaximumTermValue;
			}
		}
		
	}
	
	/**
	 *
	 * This method returns the next term that comes after the one passed in 
	 * as a parameter.
	 */
	public static String getNextTerm(String term){
		
		//break apart the term into its two constituent pieces
		String sTerm = term.substring(0, 2);
		int year = Integer.parseInt(term.substring(2));
		String result = null;

		//append the corresponding term to the year.  The year is only incremented when we cycle from FA to WI of the next year
		//(otherwise, the year stays the same and we just find the next season)
		if (sTerm.equals("FA")) {
			// Only the FA to WI step advances the year, e.g. "FA05" becomes "WI6" and is then
			// padded to "WI06".
			result = "WI" + (year+1);
			}
		if (sTerm.equals("WI")) {
			result = "SP" + year;
			}
		if (sTerm.equals("SP")) {
			result = "ST" + year;
			}
		if (sTerm.equals("ST")) {
			result = "FA" + year;
			}
		
		//newer terms are four characters long, where older terms are three.  Put the extra 0 in to keep it consistent
		if (result.length() == 3) {
			result = result.substring(0,2) + "0" + result.substring(2);
			}
		
		//return result
		return result;
		
		}
	
	
	
	public static void main( String args[] ) {
	}
	
}

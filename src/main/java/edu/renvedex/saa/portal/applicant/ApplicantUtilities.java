package edu.renvedex.saa.portal.applicant;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.Term;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.util.ArrayList;

public class ApplicantUtilities {
	/**
	 * Calculates the degree expected date for a students.  This is the last term that
	 * the student will be attending if they don't add add more terms later.
	 * <br/>
	 * @param termsToAdd  this is the length of the program in number of terms
	 * @param term  this is the term that they first start
	 * @return  the date they are expected to graduate
	 */
	public static String calcDegreeExpected (int termsToAdd, String term)
	{
		// When termsToAdd is zero or negative the loop never runs and the start term comes back
		// unchanged.
		String tempTerm = term;
		for (int i = 1; i <= termsToAdd; i++)
		{
			// Three steps from "FA15" give WI15, then SP16, then ST16.
			tempTerm = incrementTerm(tempTerm);
		}
		
		return tempTerm;
	}


	//increments a term so they fall in the order of  FA 2015 (WI 2015) SP 2016 (ST 2016) FA 2016

	public static String incrementTerm(String term)
	{
		
		// The year is everything after the first two characters, so "FA7" parses as 7; a
		// non-numeric tail throws NumberFormatException.
		int year = Integer.parseInt(term.substring(2));
		String quarter = term.substring(0,2);
		if ("FA".equals(quarter))
		{
			return "WI" + getYearString(year);
		}
		if ("WI".equals(quarter))
		{
			// The year rolls over at spring, not at winter, which is why FA15 is followed by WI15.
			return "SP" + getYearString(year + 1);
		}
		if ("SP".equals(quarter))
		{
			return "ST" + getYearString(year);
		}
		if ("ST".equals(quarter))
		{
			return "FA" + getYearString(year);
		}
		
		// An unknown quarter code gives null, and the next increment call would then throw.
		return null;
	}
	
    /**
     * returns the year as a two digit string
     * <br/>
     * @param year  the year to convert to a string
     * @return  the year of a string (two digits) (Ex. 07)
     */
    public static String getYearString(int year)
    {
        String s = year + "";
        // Only one digit gets padded, so 7 becomes "07", while 100 stays three digits.
        if (s.length() == 1)
            s = "0" + s;

        return s;
    }
    
    /**
     * Determines if the given student was active in the fall term of the previous year
     * or any later term before the given term.
     * @param student  the student to check
     * @param term  the term code to compare against
     * @return  true if the student has an entry for one of those terms
     */
    public static boolean wasInPreviousFallTermOrLater(Student student, String term)
    {
    	boolean wasInPreviousFallTermOrLater = false;
    	if (student != null)
    	{
    		Term tMostRecent = student.getMostRecentTerm();
    		if (tMostRecent != null)
    		{
    			// The term must be the four-character code form; "SP16" starts the search at FA15.
    			int year = Integer.parseInt(term.substring(2));
    			String termCompare = "FA" + getYearString(year-1);
    			
    			// The loop stops only when it reaches term exactly; a term that is never reached
    			// by incrementing loops until incrementTerm returns null and the next call throws.
    			while (!term.equals(termCompare))
    			{
    				ArrayList terms = student.getTermsByTermcode(termCompare);
    				if ( terms.size() > 0)
    				{
    					wasInPreviousFallTermOrLater = true;  //The student has an entry for this term
    					break;
    				}
    				termCompare = incrementTerm(termCompare);
    			}
    		}
    	}
    	
    	return wasInPreviousFallTermOrLater;
    }
    
    public static Student getStudent (String ssn)
    {
    	Student activeStudent = null;
    	StudentFactory studentfactory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
   	 
    	// When several records share the ssn, only the first one in list order is returned.
    	ArrayList al = (ArrayList)studentfactory.getBySsn(ssn);
    	if (al.size() > 0)
    	{
			activeStudent = (Student) al.get(0);
    	}
    	
    	return activeStudent;
    }
    
    /**
     * Determines if the given student has any address entries
     * @param student  the student to check
     * @return  true if at least one address was found
     */
    public static boolean hasStudentAddresses (Student student)
    {

            ArrayList addresses=null;
            if (student != null)
            {
            	CommonAddressFactory addressFactory = (CommonAddressFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
            	
            	addresses = addressFactory.getByStudent(student.getId());
            	 
            	
            }

            // A null student, or an address list that is null or empty, gives false.
            return addresses != null && addresses.size() > 0;
            
	  }

	
	 
}

/*
 * Reads one student's demographic row by id and exposes it as a plain bean. The static load method
 * runs a parameterized query on the given connection, maps the sex column to the gender constants,
 * copies the trimmed text columns into a new instance through its setters, and closes the
 * connection before returning. Fields that load does not fill keep their defaults: numeric codes
 * stay 0 and the other strings stay null.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * As this class is presently implemented, it will only load general demographics data from the TStudent
 * table in the Reginfo Schema.
 */
public class Demographics
{
	/**
	 * Gender codes stored in gender; getGenderName turns MALE and FEMALE into words and anything
	 * else, including UNKNOWN, into Unspecified.
	 */
	public static final int MALE = 1;
	public static final int FEMALE = 2;
	public static final int UNKNOWN = 3;	
	
	
	/**
	 * Starts as UNKNOWN for a bare instance, but every instance built by load gets setGender
	 * called on it, which may store 0 instead.
	 */
	private int gender = UNKNOWN;
	Date birthDate;
	String idnum;
	String birthcity;
	String birthstate;
	int birthstatecode;
	String citizenship;
	int citizenshipcode;
	String ethnicity;
	String ethniccode;
	String ethnichs;
	String ethnichscode;
	
	public String getIdnum(){
		return idnum;
	}
	
	public void setIdnum(String idnum){
		this.idnum = idnum;
	}
	
	/**
	 * Returns null both when no row matches the id and when the query throws, and the exception is
	 * only printed. The connection passed in is closed on every path, so callers must not reuse it
	 * afterwards.
	 */
	public static Demographics load(String arg_idnum, Connection arg_con)
	{
		StringBuffer demoSQL = new StringBuffer();
		demoSQL.append("SELECT IDNUM, RTRIM(BIRTHCITY), BIRTHDATE, RTRIM(BIRTHSTATE), ");
		demoSQL.append("RTRIM(CITCNTRY), RTRIM(ETHNIC), RTRIM(ETHNICHS), SEX ");
		demoSQL.append("FROM REGINFO.TSTUDENT WHERE IDNUM = ?");
	
		try
		{
			PreparedStatement demoStmt = arg_con.prepareStatement(demoSQL.toString());
			demoStmt.setString(1, arg_idnum);
			ResultSet demoRS = demoStmt.executeQuery();
	    
			if (demoRS.next())
			{
				// Stays 0 unless the trimmed sex value equals M or F ignoring case; for example "
				// f " becomes FEMALE, while null or "X" leaves 0, which getGenderName reports as
				// Unspecified.
				int iGender = 0;
				demoRS.getInt(1);
				String birthCity = demoRS.getString(2);
				Date birthDate = demoRS.getDate(3);				
				String birthState = demoRS.getString(4);
				String countryOfCitizenship = demoRS.getString(5);
				String ethnic = demoRS.getString(6);  
				String ethnichs = demoRS.getString(7);
      			String sGender = demoRS.getString(8);
      			
      			// Neither value comes from the query: the ethnic code is stored as empty text and
      			// the birth state code as 0.
      			String ethniccode = "";
      			int iBirthStateCode = 0;
      			
    			if (null != sGender) {
          			if (sGender.trim().equalsIgnoreCase("M"))
          				iGender = MALE;
          			if (sGender.trim().equalsIgnoreCase("F"))
          				iGender = FEMALE;
    			}
      			
				Demographics d = new Demographics();
				d.setIdnum(arg_idnum);
				d.setGender(iGender);
				d.setBirthDate(birthDate);
				d.setBirthCity(birthCity);
				d.setBirthState(birthState);
				d.setBirthStateCode(iBirthStateCode);
				d.setCitizenship(countryOfCitizenship);
				d.setEthnicity(ethnic);
				d.setEthnicCode(ethniccode);
				d.setEthnicHS(ethnichs);
	      
				return d;
				
			}
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
			return null;
		}
		finally
		{
			// Runs even after the return inside the try block, so the caller's connection is
			// closed before the result reaches it.
			ConnectionFactory.closeConnection(arg_con);
		}
		return null;
	}
  
	public void setGender(int arg_iGender)
		{ gender = arg_iGender; }
	public void setBirthCity(String arg_birthCity)
		{ birthcity = arg_birthCity; }
	public void setBirthState(String arg_birthState)
		{ birthstate = arg_birthState; }
	public void setBirthStateCode(int arg_iBirthStateCode)
		{ birthstatecode = arg_iBirthStateCode; }
	public void setCitizenship(String arg_countryOfCitizenship)
		{ citizenship = arg_countryOfCitizenship; }
	public void setEthnicity(String arg_ethnic)
		{ ethnicity = arg_ethnic; }
	public void setEthnicCode(String arg_ethniccode)
		{ ethniccode = arg_ethniccode; }
	public void setEthnicHS(String arg_ethnichs)
		{ ethnichs = arg_ethnichs; }

	public int getGender()
		{ return gender; }
	public String getGenderName()
	{
	    switch (gender)
	    {
	        case MALE : return "Male";
	        case FEMALE : return "Female";
	        default : return "Unspecified";
	    }
	}
	public void setBirthDate(Date d)
		{ birthDate = d; }
	public Date getBirthDate()
		{ return birthDate; }
	public String getBirthCity()
		{ return birthcity; }
	public String getBirthState()
		{ return birthstate; }
	public int getBirthStateCode()
		{ return birthstatecode; }
	public String getCitizenship()
		{ return citizenship; }
	public int getCitizenshipCode()
		{ return citizenshipcode; }
	public String getEthnicity()
		{ return ethnicity; }
	public String getEthnicCode()
		{ return ethniccode; }
	public String getEthnicHS()
		{ return ethnichs; }
	public String getEthnicHSCode()
		{ return ethnichscode; }
}

package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One allergy record for a student. The same class also acts as the loader that gathers a
 * student's list of allergies.
 */
public class HealthAllergies 
{

	
	private int idnum; // id number of the student
	private String allergyId; // id number of the allergy
	private String name; // name of the allergy (example - PENICILLIN ??)
	private String description; // description of the allergy
	private String severity; // severity of this allergy (Mild , Moderate , Severe)
	private Date lastReactionDate; // the last date a reaction occur to this allergy
	private String endDate; // End date if the reaction of the allergy no longer exists
	private String allergyType; // Allergy type (Food / Environmental / Medication)
	/**
	 * Holds the results of load; each call appends, so calling load twice without the flag check
	 * duplicates entries.
	 */
	ArrayList all = new ArrayList();
	boolean allergyLoaded;
	
	

	//Default constructor
	public HealthAllergies()
	{}
	
	/**
	 * This method creates an instance of HealthAllergies and sets the selected instance variables
	 * **/
	public HealthAllergies(String allergyId, 
			String name,
			String description,
			String severity,
			Date lastReactionDate,
			String allergyType)
	{
		
		this.allergyId = allergyId;
		this.name = name;
		this.description = description;
		this.severity = severity;
		this.lastReactionDate = lastReactionDate;
		this.allergyType = allergyType;
	}
	
	/**
	 * Caches after the first successful load; a later idnum is ignored and still returns the first
	 * student's list. Returns null if load throws.
	 */
	public ArrayList getAllAllergies(int idnum) {
		if (!allergyLoaded)
		try {
	
			load(idnum); 
		} catch (Exception sqle)
		 {sqle.printStackTrace(); return null;} 
		return all; 
	}
	
/**
	 * This method loads the Health Allergies for this particular student
	 * 
	 */
	
	public void load(int idnum) throws SQLException 
	{
		//get the DB connection
		Connection con = null;
		// The id is an int, so concatenating it into the SQL cannot inject text.
		try {
			con=ConnectionFactory.getConnection();
			// Sql statement to get the allergies for the particular student 
			String sql = new StringBuffer()
					.append("SELECT IDNUM, ALLERGYID, NAME, DESCRIPTION, SEVERITY, LASTREACTIONDATE, ALLERGYTYPE FROM HEALTH.ALLERGIES where idnum = ")
					.append(idnum)
					.append(" ").toString();
			ResultSet rs = con.createStatement().executeQuery(sql); //Create a Statement and execute the query
			
			while (rs.next()) //Not sure how many allergy does each student have
			{
				
				
				// Severity and type are held in locals for each row. An unknown or null code
				// keeps its raw value.
				String severity = rs.getString(5);
				if ("M".equals(severity)) severity  = "Mild" ;
				else if ("O".equals(severity))  severity  = "Moderate" ;
			    else if ("S".equals(severity))  severity = "Severe" ;
			    
				String allergyType = rs.getString(7);
				if ("F".equals(allergyType)) allergyType  = "Food" ;
				else if ("E".equals(allergyType))  allergyType  = "Environmental" ;
			    else if ("M".equals(allergyType))  allergyType = "Medication" ;
				
				HealthAllergies ha = new HealthAllergies(rs.getString(2), rs.getString(3),
						rs.getString(4),
						severity,
						rs.getDate(6),
						allergyType);
				ha.setIdnum(rs.getInt(1));
				 all.add(ha);
				
			}
			
			// Set only after every row is read; a failure leaves the flag false and clears the
			// partial list, so the next call retries from an empty list.
			allergyLoaded = true;
			rs.close();
			
			
		} catch (Exception e) {
			all.clear();
			if (e instanceof SQLException) throw (SQLException) e;
			throw new SQLException(e);
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		
	}
	
	/**
	 * This method save an allergy for the particular student 
	 * 
	 */
	public void save()
	{
		//get the DB connection
		Connection con = null;
		// Errors are rethrown unchecked, so the caller can tell whether the row was inserted.
		// allergyId is not inserted, so any value for it must come from the database.
		try {
			con=ConnectionFactory.getConnection();
			// Sql statement to save an allergy for the particular student 
			String sql ="insert into health.allergies (idnum, name, description, " + 
                   "severity, lastreactiondate, allergytype, lastupdated) " +
                   " values (?, ?, ?, ?, ?, ?, current timestamp) " ;                 
			
			PreparedStatement ps = con.prepareStatement(sql); //Prepare the statement
			ps.setInt(1, idnum);
			ps.setString(2, name);
			ps.setString(3, description);
			ps.setString(4, severity);
			ps.setDate(5, lastReactionDate);
			ps.setString(6, allergyType);
						
			ps.executeUpdate();
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		
	}
	
	/**
	 * This method delete a selected allergy for the particular student 
	 * 
	 */
	public void delete()
	{
		//get the DB connection
		Connection con = null;
		// Deletes by the idnum and allergyId fields, so both must be set first. Errors are
		// rethrown unchecked.
		try {
			con=ConnectionFactory.getConnection();
			// Sql statement to delete a selected allergy for the particular student 
			String sql ="delete from health.allergies where idnum = ? and allergyId = ? " ; 
			PreparedStatement ps = con.prepareStatement(sql); //Prepare the statement
			ps.setInt(1, idnum);
			ps.setString(2, allergyId);
			//Execute the query
			ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		
	}

	
	/**
	 * This method updates the allergy for the particular student 
	 * 
	 */
	public void update() throws SQLException 
	{
		
		
		
		//get the DB connection
		Connection con = null;
		// SQLException is printed and rethrown to the caller. No row changes if idnum and
		// allergyId match nothing.
		try {
			con=ConnectionFactory.getConnection();
			// Sql statement to update the student allergy
			String sql ="update health.allergies set name = ?, description=?, severity=?, " + 
                   "lastreactiondate=?, allergytype=?, lastupdated = current timestamp " + 
                    " where idnum = ? and allergyid = ? " ;  
		
			PreparedStatement ps = con.prepareStatement(sql);
			
			ps.setString(1, name);
			ps.setString(2, description);
			ps.setString(3, severity);
			ps.setDate(4, lastReactionDate);
			ps.setString(5, allergyType);
			ps.setInt(6, idnum);
			ps.setString(7, allergyId);  
		
			ps.executeUpdate();
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
		
	}

		/**
	 * @return the idnum
	 */
	public int getIdnum() {
		// Zero until set; rows built by load carry the student's idnum.
		return idnum;
	}

	/**
	 * @param idnum the idnum to set
	 */
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}

	/**
	 * @return the allergyId
	 */
	public String getAllergyId() {
		return allergyId;
	}

	/**
	 * @param allergyId the allergyId to set
	 */
	public void setAllergyId(String allergyId) {
		this.allergyId = allergyId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the severity
	 */
	public String getSeverity() {
		return severity;
	}

	/**
	 * @param severity the severity to set
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * @return the lastReactionDate
	 */
	public Date getLastReactionDate() {
		return lastReactionDate;
	}

	/**
	 * @param date the lastReactionDate to set
	 */
	public void setLastReactionDate(Date date) {
		this.lastReactionDate = date;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the allergyType
	 */
	public String getAllergyType() {
		return allergyType;
	}

	/**
	 * @param allergyType the allergyType to set
	 */
	public void setAllergyType(String allergyType) {
		this.allergyType = allergyType;
	}

		
	

}

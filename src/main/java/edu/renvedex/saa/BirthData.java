/*
 * Looks up a student's birth date, city, state code and country code and holds them. load takes
 * the first row or sets all four fields to null when there is none. One constructor uses the
 * caller's connection, propagates SQLException and does not close the connection. The other opens
 * and closes its own connection and ignores failures.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class BirthData
{
	Date birthDate;
	String city, state, country;

	public BirthData(Student student, Connection con) throws SQLException
	{
		load (student, con);
	}

	public void load (Student student, Connection con) throws SQLException
	{
		// state comes from column 5 (a US state matched by name) and country from column 6 (a
		// country matched by translated name). Because the WHERE clause tests the left-joined b, a
		// student with no matching birth-state row gets no row at all, so every field is null.
		String query =  new StringBuffer()
							.append("SELECT birthdate, birthcity, b.birthstate, b.birthstname, i.code, k.code ")
							.append("FROM reginfo.tstudent a \n")
							.append("LEFT JOIN reginfo.tbirthstate b ON a.birthstate = b.birthstate \n")
							.append("left join (reginfo.tbirthstate h inner join admit.us_states i on h.birthstname = i.state) ")
							.append("on b.birthstate = h.birthstate \n")
							.append("left join (reginfo.tbirthstate j inner join admit.country_codes k on TRANSLATE(j.birthstname) = k.country) ")
							.append("on b.birthstate = j.birthstate\n")
							.append("WHERE b.birthstate NOT IN ('@ ', '# ') and idnum = ")
							.append(student.getId() ).toString();

		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		// Only the first row is used if the joins return several.
		if (rs.next() )
		{
			birthDate = rs.getDate(1);
			city = rs.getString(2);
			state = rs.getString(5);
			country = rs.getString(6);
		}
		else
		{
			birthDate = null;
			city = null;
			state = null;
			country = null;
		}
		stmt.close();
	}

	public BirthData(Student student)
	{
		Connection con = null;
		try
		{
			con = ConnectionFactory.getConnection();
			load(student, con);
		}
		catch (SQLException sqle)
		{
			//a failed lookup leaves the fields unset
		}
		finally
		{
			ConnectionFactory.closeConnection(con);
		}
	}

	public Date getBirthDate()
	{
		return this.birthDate;
	}

	public void setBirthDate(Date birthDate)
	{
		this.birthDate = birthDate;
	}

	public String getCity()
	{
		return this.city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}
}

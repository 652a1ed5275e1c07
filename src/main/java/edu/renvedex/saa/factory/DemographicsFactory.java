/*
 * Reads and updates the birth, citizenship, ethnicity and sex fields of reginfo.tstudent for one
 * student as a Demographics object. constitute turns the stored sex letter into a number,
 * updateUpdateParams turns it back, and getUpdateSQL supplies the matching placeholders.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Demographics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DemographicsFactory extends BaseFactory {

	/**
	 * Column 6 fills both ethnicity and ethnic code, and the birth state code is always set to 0.
	 * Sex is trimmed and compared ignoring case: M gives 1, F gives 2, and anything else or NULL
	 * gives 0.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		int iGender = 0;
		int iBirthStateCode = 0;
		Demographics d = new Demographics();
		d.setIdnum( rs.getInt(1) + "" );			
		d.setBirthCity( rs.getString(2) );
		
		d.setBirthDate( rs.getDate(3) );
        d.setBirthState( rs.getString(4));
        d.setBirthStateCode(iBirthStateCode);
		d.setCitizenship( rs.getString(5) );
		d.setEthnicity(rs.getString(6) );
		d.setEthnicCode(rs.getString(6));
		d.setEthnicHS(rs.getString(7));
		String sGender = rs.getString(8);
		if (sGender != null) {
            if (sGender.trim().equalsIgnoreCase("M")) iGender = 1;
            if (sGender.trim().equalsIgnoreCase("F")) iGender = 2;
		}
		d.setGender( iGender) ;

		return d;
	}

	/**
	 * Parameters follow getUpdateSQL, with the ID last for the WHERE clause. A null birth state,
	 * ethnic code or high-school ethnicity is written as @, and a gender other than 1 or 2 writes
	 * NULL.
	 */
	public void updateUpdateParams	( Object o, PreparedStatement ps ) throws SQLException {

		Demographics d = (Demographics)o;
		ps.setString(1, d.getBirthCity());
		ps.setDate(2, d.getBirthDate());
		ps.setString(3, d.getBirthState()==null?"@":d.getBirthState());
		ps.setString(4, d.getCitizenship());
		ps.setString(5, d.getEthnicCode()==null?"@":d.getEthnicCode());
		ps.setString(6, d.getEthnicHS()==null?"@":d.getEthnicHS());	
		switch( d.getGender()) {
			case 1:
				ps.setString(7, "M");
			break;
			case 2:
				ps.setString(7, "F");
			break;
			default:
			ps.setString(7, null);			
		}
		// Integer.parseInt throws NumberFormatException, not SQLException, if the ID string is
		// null or not numeric.
		ps.setInt(8, Integer.parseInt(d.getIdnum()));

		return;

	}

    public String getUpdateSQL() {

 		return new StringBuffer()
				.append( "UPDATE reginfo.tstudent set " )
				.append( "birthcity = ?, " )
				.append( "birthdate = ?, " )
				.append( "birthstate = ?, " )
				.append( "citcntry = ?, " )
				.append( "ethnic = ?, " )
				.append( "ethnichs = ?, " )
				.append( "sex = ? " )
				.append( "WHERE idnum = ?" )
				.toString();

    }

	/**
	 * The ID is bound as a string parameter. The result is the ArrayList from getByParameters,
	 * empty when no row matches.
	 */
	public Collection getByIdnum(String idnum) {

		String sql = new StringBuffer()
			.append( "SELECT IDNUM, " )
            .append( "RTRIM(BIRTHCITY), " )
            .append( "BIRTHDATE, " )
            .append( "RTRIM(BIRTHSTATE), " )
            .append( "RTRIM(CITCNTRY), " )
            .append( "RTRIM(ETHNIC), " )
			.append( "RTRIM(ETHNICHS), " )
			.append( "SEX " )
			.append( "FROM REGINFO.TSTUDENT " )
			.append( "WHERE IDNUM = ?" )
			.toString();

		return getByParameters( sql, new String[] { idnum } );
	}

	private ArrayList getByParameters(String sql, String[] params) {
		ArrayList results = new ArrayList();
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				results.add(constitute(rs));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
		return results;
	}
}

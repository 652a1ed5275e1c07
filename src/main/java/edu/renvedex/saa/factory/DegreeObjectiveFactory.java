/*
 * Maps degree objective codes and names from reginfo.tdegobj to DegreeObjective objects. It
 * supplies insert, update and delete SQL, with binders whose order matches their placeholders. The
 * lookups strip trailing spaces with RTRIM in SQL and hand the query to the inherited getBySQL.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.DegreeObjective;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DegreeObjectiveFactory extends BaseFactory {

	/**
	 * Column order matches the five RTRIM columns of each SELECT below.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
		DegreeObjective d = new DegreeObjective();
		d.setCode( rs.getString(1) );
		d.setShortName( rs.getString(2) );
		d.setLongName( rs.getString(3) );
		d.setCARSDegreeCode( rs.getString(4) );
		d.setDegreeName( rs.getString(5) );
		return d;
	}

	public void updateInsertParams(Object o, PreparedStatement ps	) throws SQLException {
		DegreeObjective d = (DegreeObjective)o;
		ps.setString(1, d.getCode() );
		ps.setString(2, d.getShortName() );
		ps.setString(3, d.getLongName() );
		ps.setString(4, d.getCARSDegreeCode());
		ps.setString(5, d.getDegreeName());
	}

	/**
	 * The code goes last because it fills the WHERE placeholder of getUpdateSQL.
	 */
	public void updateUpdateParams(Object o, PreparedStatement ps	) throws SQLException {
		DegreeObjective d = (DegreeObjective)o;
		ps.setString(1, d.getShortName() );
		ps.setString(2, d.getLongName() );
		ps.setString(3, d.getCARSDegreeCode());
		ps.setString(4, d.getDegreeName());
		ps.setString(5, d.getCode() );
	}

	/**
	 * Rows are deleted by code alone, so one call removes the objective with that code.
	 */
	public void updateDeleteParams(Object o, PreparedStatement ps	) throws SQLException {
		DegreeObjective d = (DegreeObjective)o;
		ps.setString(1, d.getCode() );

	}

	public String getInsertSQL()
	{
		return "INSERT INTO reginfo.tdegobj (degobj, degobjnms, degobjnml, carsdegcd, degreenamel) VALUES (?, ?, ?, ?, ?)";
	}

	public String getUpdateSQL()
	{
		return "UPDATE reginfo.tdegobj set degobjnms = ?, degobjnml = ?, carsdegcd = ?, degreenamel = ? WHERE degobj = ?";
	}

	public String getDeleteSQL()
	{
		return "DELETE FROM reginfo.tdegobj WHERE degobj = ?";
	}

	/**
	 * Joins the curriculum-to-objective table to the objective table, giving every objective
	 * linked to one curriculum, ordered by code. A null curriculum is appended as the text null.
	 */
	public ArrayList getByCurriculum( String curriculum) {
		// Single quotes are doubled so the value stays inside its SQL literal
		String sql = new StringBuffer()
				.append( "select RTRIM(b.degobj), RTRIM(b.degobjnms), RTRIM(b.degobjnml), RTRIM(b.carsdegcd), RTRIM(b.degreenamel) from " )
				.append( "reginfo.tcurdegobj a inner join reginfo.tdegobj b on a.degobj = b.degobj " )
				.append( "where a.curric = '" )
				.append(curriculum == null ? null : curriculum.replace("'", "''"))
				.append("'  order by b.degobj" )
				.toString() ;
		return getBySQL( sql );
	}

	public ArrayList getByCode( String id ) {
		// Trims both ends of the code first, so surrounding spaces in the input are not part of
		// the compared value.
		if( id != null ) {
			id = id.trim();
		}
		String sql = new StringBuffer()
				.append( "select RTRIM(degobj), RTRIM(degobjnms), RTRIM(degobjnml), RTRIM(carsdegcd), RTRIM(degreenamel) from " )
				.append( "reginfo.tdegobj where degobj = '" )
				.append( id == null ? null : id.replace("'", "''") )
				.append( "'" )
				.toString();
		return getBySQL( sql );
	}

	public ArrayList getAll() {
		String sql =  "select RTRIM(degobj), RTRIM(degobjnms), RTRIM(degobjnml), RTRIM(carsdegcd), RTRIM(degreenamel)  from reginfo.tdegobj order by degobj" ;
		return getBySQL( sql );
	}
}

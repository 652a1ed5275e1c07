/*
 * Stores the Identifiable elements of a collection in portal.subs under one freshly generated UUID
 * and returns that UUID as a handle to the group. Each Identifiable becomes one row of guid, ID
 * and type, and other element types are skipped.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.util.UUID;

public class SubsetSerializer {
	
	public static void init(){
		
	}
	
	
	public static String serialize(Collection identifiables){
		//store the identifiables of this collection
		//under a new guid and return that guid.
			
		String guid = new UUID().toString();
		 Connection con = null;

		try {
			con=ConnectionFactory.getConnection();
			
			// The guid is bound once, outside the loop, and stays set while the ID and type
			// parameters change for each row.
			PreparedStatement ps = con.prepareStatement("INSERT INTO portal.subs (guid, id, type) VALUES (?,?, ?)");
			Identifiable identifiable;
			     Iterator it=identifiables.iterator();
			     ps.setString(1, guid);
			     while (it.hasNext()){
			     	Object o = it.next();
			     	if (o instanceof Identifiable){
			     		identifiable=(Identifiable)o;
			     		ps.setString(2, identifiable.getID());
			     		ps.setString(3, identifiable.getType());
			     		ps.executeUpdate();
			     		
			     	}
			     	
			     }
			try
			{
				con.close();
			}
			catch (SQLException sqle2)
			{
				sqle2.printStackTrace();
			}
		} catch (Exception e) {
			// Errors are printed, not rethrown, and the guid is still returned, so the caller gets
			// a handle even when some or all rows were not stored.
			e.printStackTrace();
		}

		finally {
					ConnectionFactory.closeConnection(con);
		  }

		return guid;
	}
	

}

/*
 * Reads instructor names from the ucsfreg.vfaculty view, ordered by last name and then first name,
 * and sorts them into three letter-range lists that the getters filter further. getStaffListU_Z
 * loads the lists on first use, but getStaffListA_F only reads arrAJ, so it returns an empty list
 * until loadFacultyNames has run.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class StaffTeachers {
	private String instrcutorName;
	private String instrcutorCode;
	private int id;
	/**
	 * Each bucket keeps the query's name order: arrAJ holds names from "A" up to but not including
	 * "K", arrKM holds names from "K" to before "N", and arrNZ holds names from "N" upward.
	 */
	ArrayList arrAJ	= new ArrayList();
	ArrayList arrKM	= new ArrayList();
	ArrayList arrNZ	= new ArrayList();
	boolean blnStaffListLoaded;
	/**
	 * @param id The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public StaffTeachers() {
		super();
	}
	public String getInstrcutorName() {
		return instrcutorName;
	}
	public void setInstrcutorName(String instrcutorName) {
		this.instrcutorName = instrcutorName;
	}
	public String getInstrcutorCode() {
		return instrcutorCode;
	}
	public void setInstrcutorCode(String instrcutorCode) {
		this.instrcutorCode = instrcutorCode;
	}
	public StaffTeachers(String instrcutorCode, String instrcutorName) {
		super();
		this.instrcutorCode = instrcutorCode;
		this.instrcutorName = instrcutorName;
	}
	public void loadFacultyNames()
	{
		ResultSet rs = null;
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			String sql = "select icode,  rtrim(instructor) as instructor from ucsfreg.vfaculty order by lastname, firstname";
			Statement stat = con.createStatement();
			rs = stat.executeQuery(sql);

	        while (rs.next()) {
	            String instName = rs.getString("instructor");
	            // sort each instructor name into an alphabetical bucket
	            if(instName.compareTo("N")>=0)
	            {	            
	            	arrNZ.add(instName);
	            }
	            
	            else if(instName.compareTo("K")>=0)
	            {	           
	            	arrKM.add(instName);
	            }
	            else if(instName.compareTo("A")>=0)
	            {	           
	            	arrAJ.add(instName);
	            }
           
	        }
	        rs.close();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{ 
 			ConnectionFactory.closeConnection(con);
 		}		
		 // This is set outside the try, so it becomes true even when the query fails, and
		 // getStaffListU_Z then does not reload.
		 blnStaffListLoaded = true;
	}
	
	public ArrayList getStaffListA_F()
	{
		ArrayList temp = new ArrayList();
 		Iterator it = arrAJ.iterator();
		while(it.hasNext())
		{
			String name = (String)it.next();
			// Keeps names below "G", so "Fox" is kept and "Garcia" is not.
			if(name.compareTo("G")<0)
				temp.add(name);
		}
		
		return temp;
	}
	public ArrayList getStaffListU_Z()
	{
		if (!blnStaffListLoaded)
		{
			loadFacultyNames();
		}
 		ArrayList temp = new ArrayList();
 		Iterator it = arrNZ.iterator();
		while(it.hasNext())
		{
			String name = (String)it.next();
			// Keeps names from "U" upward, including names that start with a lowercase letter.
			if(name.compareTo("U")>=0)
				temp.add(name);
		}
		
		return temp;
	}
}

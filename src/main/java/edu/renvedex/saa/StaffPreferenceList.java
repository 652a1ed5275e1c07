/*
 * Loads the faculty not yet linked to a student and sorts them into three lists by the first
 * letters of the name. Names come from the faculty view, ordered by last and first name.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class StaffPreferenceList {
	private String instrcutorName;
	private String instrcutorCode;
	private int id;
	ArrayList staffPref = new ArrayList();
	ArrayList arrAF = new ArrayList();
	ArrayList arrGK = new ArrayList();
	ArrayList arrLZ = new ArrayList();
	
	public void setId(int id){
		this.id = id;
	}
	
	public StaffPreferenceList(){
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
	
	public StaffPreferenceList(String PinstrcutorCode, String PinstrcutorName) {
		
		this.instrcutorCode = PinstrcutorCode;
		this.instrcutorName = PinstrcutorName; 
	}
	
	/**
	 * The id is an int placed straight into the SQL text. The lists are not cleared between calls,
	 * so a second call adds to the earlier results. Errors are printed, and the connection is
	 * closed in finally.
	 */
	public void loadByStudent(int idnum) {
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			
			String sql = (new StringBuffer())
					.append("select icode, ")
					.append(" rtrim(instructor) as instructor from ucsfreg.vfaculty ")
					.append(" where icode not in (select icode ")
					.append(" from reginfo.tinstructorstudent where idnum = ")
					.append(idnum).append(") order by lastname, firstname")
					.toString();
			
			ResultSet rs = con.createStatement().executeQuery(sql);
			while (rs.next()) {
				Instructor i = new Instructor();
				
				i.setInstructorName(rs.getString("instructor"));
				i.setInstructorCode(rs.getString("icode"));
				
				// sort instructors into alphabetical buckets by name
				if ((i.getInstructorName().compareTo("L") >= 0)) {
					// compareTo works on character codes. "Garcia" is at least "G" but below "L",
					// so it goes to arrGK. Any lowercase first letter sorts above "L" and goes to
					// arrLZ, while names below "A" go to no list. A null name throws and ends the
					// loop in the generic catch.
					arrLZ.add(i);
				} else if (i.getInstructorName().compareTo("G") >= 0){
					arrGK.add(i);
				} else if (i.getInstructorName().compareTo("A") >= 0){
					arrAF.add(i);
				} 
			}
			rs.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		} finally  {
			ConnectionFactory.closeConnection(con);
		}
	}
	
	/**
	 * Returns the internal list itself, so later loads show through and changes made by the caller
	 * alter this object.
	 */
	public ArrayList getStaffListA_F(){
		return arrAF;
	}
}

/*
 * Copies a curriculum's admission holds from a school-specific view into reginfo.ttranhold for one
 * student. For graduate curricula, it can then release graduate holds based on the application's
 * requested admission status. The result is true when no holds apply or all statements succeed,
 * and false on any exception.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This class applies admission holds for a curriculum.  The source views for the
 * operations are hard coded per school (Dentistry, IDP, Medical, Pharmacy, Nursing,
 * graduate programs), so the applier has to be updated when new schools are added.
 *
 */
public class HoldApplier {

	public static boolean applyHolds(String idnum, String curric, Connection con) {
		
		// Only graduate curricula go on to the release step; any curriculum that matches no school
		// skips the database entirely.
		boolean blnRemoveGradHolds = false;
		boolean blnAddHolds = true;
		
		// Each row of the chosen view becomes one hold for the student, dated today with SHIRLOAD
		// as the operator; the view name is appended below.
		String sql = "insert into reginfo.ttranhold select cast(? as integer), holdcode, "
				+ "current date, 'SHIRLOAD','', cast(null as date),cast(null as date), " 
				+ "cast(null as time),'SHIRLOAD','','' from ";
		
		//Dentistry
		if(curric.equals("2200")) {
			sql += "reginfo.vstDentHold";
		}
		//IDP
		else if (curric.equals("2201")) {
			sql += "reginfo.vstIDPHold";
		}
		//Medical
		else if (curric.equals("2500")) {
			sql += "reginfo.vstMedHold";
		}
		//Pharmacy
		else if (curric.equals("2730")) {
			sql += "reginfo.vstPharmHold";
		}
		//Nursing
		else if (curric.indexOf("555") == 0) {
			sql += "reginfo.vstNursHold";
		}
		//5xxx curricula are assumed to be graduate programs
		else if (curric.indexOf("5") == 0){
			sql += "reginfo.vstGradHold";
			blnRemoveGradHolds = true;
		}else {
			blnAddHolds = false;
		}
		
		if (blnAddHolds) {
			PreparedStatement pstmt = null;
			PreparedStatement pstmtRelease = null;
			ResultSet rs = null;
			try {
				// A non-numeric idnum throws here, before any insert, and the method returns
				// false.
				int id = Integer.parseInt(idnum.trim());
				pstmt = con.prepareStatement(sql);
				pstmt.setInt(1, id);
				pstmt.executeUpdate();
				
				if(blnRemoveGradHolds) {
					// Finds the requested admission status by joining the student's ssn to the
					// application's idnum; only the first row is used.
					sql = "SELECT aa.reqadmstat FROM admit.admit_application aa, reginfo.tstudent bb"
						+ " WHERE bb.ssn = aa.idnum and bb.idnum = ?";
					pstmt.close();
					pstmt = con.prepareStatement(sql);
					pstmt.setInt(1, id);
					rs = pstmt.executeQuery();
					
					// When getInt reads a SQL null it returns 0, so wasNull is checked before the
					// code is compared.
					if(rs.next()) {
						int code = rs.getInt(1);
						//22 releases the AD/GRAD hold, 23 also releases the SIR/GRAD hold
						if(!rs.wasNull() && (code == 22 || code == 23)) {
							// Only unreleased holds, those whose released_by is empty, are stamped
							// as released.
							sql = "update reginfo.ttranhold a set (released_by,released_date)=('SHIRLOAD',current date)"
								+" where a.released_by='' and (a.holdcode='AD/GRAD') and a.idnum = ?";
							
							pstmtRelease = con.prepareStatement(sql);
							pstmtRelease.setInt(1, id);
							pstmtRelease.executeUpdate();
							
							if (code == 23) {
								sql = "update reginfo.ttranhold a set (released_by,released_date)=('SHIRLOAD',current date)"
									+" where a.released_by='' and (a.holdcode='SIR/GRAD') and a.idnum = ?";
								pstmtRelease.close();
								pstmtRelease = con.prepareStatement(sql);
								pstmtRelease.setInt(1, id);
								pstmtRelease.executeUpdate();
							}
						}
					}
				}
				
				// True even when no release was applied.
				return true;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}finally {
				try { if (rs != null) rs.close(); } catch (Exception e) { e.printStackTrace(); }
				try { if (pstmtRelease != null) pstmtRelease.close(); } catch (Exception e) { e.printStackTrace(); }
				try { if (pstmt != null) pstmt.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}else {
			return true;
		}
	}
	
	/**
	 * TESTING
	 *
	 */
	public static void main(String [] args) {
		
		try {
			Class.forName("COM.ibm.db2.jdbc.app.DB2Driver").newInstance();
			Connection con  = DriverManager.getConnection("jdbc:db2:ucsfsis", "DB_USER", "DB_PASSWORD");
			
			HoldApplier.applyHolds("13846", "2730", con);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}

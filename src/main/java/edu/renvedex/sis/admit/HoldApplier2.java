/*
 * Does the same job as HoldApplier, but takes the holds from reginfo.tcurricholds rows flagged
 * on_admit = 1 for the given curriculum instead of from a hard-coded view per school. Any
 * curriculum can therefore get holds, and one with no rows inserts nothing. The graduate release
 * step works the same way and applies to the same curricula.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class HoldApplier2 {
	public static boolean applyHolds(String idnum, String curric, Connection con) {
		String sql = null;
		
		try {
			// A non-numeric idnum fails here, before any insert, and false is returned.
			int id = Integer.parseInt(idnum.trim());
			sql = "insert into reginfo.ttranhold select cast(? as integer), holdcode, "
				+ "current date, 'SHIRLOAD','', cast(null as date),cast(null as date), " 
				+ "cast(null as time),'SHIRLOAD','','' from reginfo.tcurricholds where on_admit = 1 "
				+ "and curric = ?";
			
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, id);
			pstmt.setString(2, curric);
			pstmt.executeUpdate();
			pstmt.close();
			
			//graduate curricula (5xxx, except Nursing 555x) may release graduate holds
			if(curric.indexOf("555") != 0 && curric.indexOf("5") == 0){
				sql = "SELECT aa.reqadmstat FROM admit.admit_application aa, reginfo.tstudent bb"
					+ " WHERE bb.ssn = aa.idnum and bb.idnum = ?";
				
				PreparedStatement pstmtSelect = con.prepareStatement(sql);
				pstmtSelect.setInt(1, id);
				ResultSet rs = pstmtSelect.executeQuery();
				if(rs.next()) {
					// wasNull guards the case where a null status would read as 0.
					int code = rs.getInt(1);
					//22 releases the AD/GRAD hold, 23 also releases the SIR/GRAD hold
					if(!rs.wasNull() && (code == 22 || code == 23)) {
						sql = "update reginfo.ttranhold a set (released_by,released_date)=('SHIRLOAD',current date)"
							+" where a.released_by='' and (a.holdcode='AD/GRAD') and a.idnum = ?";
						PreparedStatement pstmtRelease = con.prepareStatement(sql);
						pstmtRelease.setInt(1, id);
						pstmtRelease.executeUpdate();
						pstmtRelease.close();
						
						if (code == 23) {
							sql = "update reginfo.ttranhold a set (released_by,released_date)=('SHIRLOAD',current date)"
								+" where a.released_by='' and (a.holdcode='SIR/GRAD') and a.idnum = ?";
							pstmtRelease = con.prepareStatement(sql);
							pstmtRelease.setInt(1, id);
							pstmtRelease.executeUpdate();
							pstmtRelease.close();
						}
					}
				}
				rs.close();
				pstmtSelect.close();
			}
				
			// True whether or not any hold was inserted or released.
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
}

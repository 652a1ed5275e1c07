package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Allows for getting disabilities information.
 */
public class DisabilitiesInfo { 
	
	/** Get all the flags for this student, initializing them to true or
	 * false based on whether the reginfo.tstdisab table links
	 * them to the student.
	 */
	public static FlagSet load ( String idnum, Connection con ) {
		// The left join returns every disability code. The third column (bb.idnum) is null for
		// codes this student lacks, and loadDisabilitiesInfo uses that to set the flag off.
		String sqlFlag = 
			"select disab, disabnaml, idnum from reginfo.tdisab aa" + 
			" left outer join reginfo.tstdisab bb on aa.disab = bb.code and bb.idnum = ?"
			; 
		
		// The query runs on a new internal connection; the caller's connection is not used, only
		// closed.
		Connection conInternal = ConnectionFactory.getConnection();
		try {
			PreparedStatement ps = conInternal.prepareStatement(sqlFlag);
			ps.setString(1,idnum);
			ResultSet rs = ps.executeQuery();
			FlagSet fs = new FlagSet();
			loadDisabilitiesInfo(rs, fs, idnum);
			return fs;
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
			Logger.log(sqle, 0);
			// On failure the result is null, not an empty FlagSet.
			return null;
		}
		finally {
			// could come from either.
			ConnectionFactory.closeConnection(con);
			ConnectionFactory.closeConnection(conInternal);
		}  
	}
	
	/**
	 * Replaces the student's disability records with the given codes.
	 */
	public static void save(String[] flags, Student s)
	{
		Connection con = null;
		try{
			con = ConnectionFactory.getConnection();
			con.setAutoCommit(false);
			
			// The delete and the inserts run in one transaction, so the student's codes are
			// replaced all at once; a failure rolls back to the previous set.
			String sql = "DELETE FROM reginfo.tstdisab WHERE idnum = ?";
			
			PreparedStatement psDelete = con.prepareStatement(sql);
			psDelete.setInt(1, s.getId());
			psDelete.executeUpdate();

			PreparedStatement psInsert = con.prepareStatement("INSERT INTO reginfo.tstdisab (idnum, code) VALUES (?, ?)");
			// An empty array leaves the student with no disability records.
			for (int i=0; i<flags.length; i++) {
				String code = flags[i];
				psInsert.setInt(1, s.getId());
				psInsert.setString(2,code);
				psInsert.executeUpdate();
			}
			con.commit();
		}
		catch(SQLException sqle) //okay, we actually want to log the original exception, not this one!
		{
			try {
				if (con != null) {
					con.rollback();
				}
			}
			catch(SQLException sqle2) {
				sqle2.printStackTrace();
			}
			Logger.log(sqle, 0);
			throw new RuntimeException(sqle);
		}
		finally{
			ConnectionFactory.closeConnection(con);
		}
	}
	
	
	/** Function to update an entire set of flags for a student in the database.
	 * Deletes existing disability records for this student and
	 * inserts those for flags currently set to true.
	 * 
	 * @param fs - FlagSet with the flags and their new values.
	 * @param s - student whose flags we are updating.
	 */
	public static void save(FlagSet fs, Student s)
	{
		// Inserts use the idnum stored on each flag, not s.getId(). Flags loaded for another
		// student would be written under that student's id.
		Connection con = ConnectionFactory.getConnection();
		synchronized (con){
			try{
				con.setAutoCommit(false);

				String sql = "DELETE FROM reginfo.tstdisab WHERE idnum = ?";
				PreparedStatement psDelete = con.prepareStatement(sql);
				psDelete.setInt(1, s.getId());
				psDelete.executeUpdate();

				Collection c = fs.getFlags(new Boolean(true));
				PreparedStatement psInsert = con.prepareStatement("INSERT INTO reginfo.tstdisab (idnum, code) VALUES (?, ?)");
				
				for (Iterator it = c.iterator(); it.hasNext();){
					DisabilityFlag f = (DisabilityFlag)it.next();
					psInsert.setInt(1, f.getIdnum());
					psInsert.setString(2, f.getCode());
					psInsert.executeUpdate();
				}
				
				con.commit();
			}
			catch(SQLException sqle)
			{
				// On failure the uncommitted work is rolled back, leaving the previous set, and the
				// error is rethrown to the caller.
				try {
					con.rollback();
				}
				catch(SQLException sqle2) {
					sqle2.printStackTrace();
				}
				Logger.log(sqle, 0);
				throw new RuntimeException(sqle);
			}
			finally{
				ConnectionFactory.closeConnection(con);
			}
		}
	}
	
	
	/**
	 * Helper function to create all the flags and associate
	 * them into a collection from the result set from the database.
	 * 
	 * @param rs
	 * @param fs
	 * @param idnum
	 */
	private static void loadDisabilitiesInfo(ResultSet rs, FlagSet fs, String idnum)
	{
		try
		{
			// Each flag's code is taken from its name, both coming from the DISAB column.
			while (rs.next()){
				DisabilityFlag f = new DisabilityFlag();
				f.setName(rs.getString(1));
				f.setCode(f.getName());
				f.setDescription(rs.getString(2));

				//get id and determine whether the flag is set for this student
				f.setIdnum(Integer.parseInt(idnum));
				
				rs.getInt(3);
				// getInt must be called before wasNull can report whether column 3 was null.
				f.setSetting(! rs.wasNull());
				
				fs.setFlag(f);
			}  
		}
		catch ( SQLException sqle ) {
			Logger.log( sqle, 0 );
		}
	}
}

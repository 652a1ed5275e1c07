/*
 * Reads and writes applicant credential rows in applicant.tstadcred. getByStudent builds a join
 * query with the student id embedded as an escaped literal and passes it to reallyLoad, which maps
 * the 13 selected columns of each row into an ApplicantCredential. constitute performs the same
 * column mapping for a single row. Each SQL string for insert, update and delete has a matching
 * parameter-binding method, and the binding positions must follow the placeholder order of that
 * string.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.applicant.ApplicantCredential;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Both reallyLoad and constitute read columns 1 to 13 by position, following the select list in
 * getByStudent, so a change to that list means changing both mappings.
 */
public class ApplicantCredentialFactory
	extends BaseFactory {
	
    public ArrayList getByStudent(String idnum) {

            // The query uses inner joins to the degree, institution, status and GPA source tables,
            // so a credential row with no match in any of them is left out. Rows come back in
            // ascending crednum order. An id such as O'Neil is embedded as O''Neil.
            String sql = new StringBuffer()
            	.append(								" select a.idnum, a.crednum, a.credyr, a.credunit, a.creddeg,")
            	.append("								 a.gpa, a.gpasource, f.description, b.degrname, a.credinst,  ")
            	.append("								 c.inst, a.status, e.statusnamel ")
            	.append("								from applicant.tstadcred a, catalog.degrees b,  ")
            	.append("								ucsfreg.vinstitutions c, reginfo.tstatuslookup e,  ")
            	.append("								applicant.gpasource f   ")
            	.append("								where a.creddeg = b.degcod  ")
            	.append("								and a.credinst = c.inscod   ")
            	.append("								and a.status = e.status  ")
            	.append("								and a.idnum= '"+escapeLiteral(idnum) + "' and a.gpasource= f.gpasource ")
            	.append("								order by a.crednum").toString();

            return reallyLoad(sql);
    }
    
    /**
     * The int id is concatenated directly into the query. If the id has no rows, max(crednum) is
     * SQL NULL rather than zero rows.
     */
    public ArrayList getMaxCredentialNumber(int idnum){

    	String sql = new StringBuffer()
                    .append("SELECT max(crednum) ")
					.append(" FROM applicant.tstadcred ")
					.append("WHERE idnum = "+idnum).toString();

            return getBySQL(sql);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String value) {
        // A null id returns null, which the string concatenation in getByStudent renders as the
        // text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Opens a connection, runs the finished SQL text, builds one credential per row and then
     * closes the connection. On SQLException the stack trace is printed and the list is returned
     * with whatever rows were added before the failure, which may be none.
     */
    public static ArrayList reallyLoad(String sql) {
        ArrayList applicantCredential = new ArrayList();

        try {
            Connection con = ConnectionFactory.getConnection();
            // A plain Statement is used because the SQL arrives complete, with no placeholders to
            // bind.
            ResultSet rs = con.createStatement().executeQuery(sql);

            while (rs.next()) {
                ApplicantCredential o = new ApplicantCredential();
                o.setIdnum(rs.getString(1)); 
                o.setCredentialNumber(rs.getInt(2));
                o.setDegreeYear(rs.getString(3));
                // Under JDBC, getFloat and getInt return 0 for SQL NULL, so a missing unit count
                // or GPA becomes 0.0.
                o.setUnits(rs.getFloat(4));
                o.setDegreeCode(rs.getString(5));
                o.setGpa(rs.getFloat(6));
                o.setGpaSourceCode(rs.getString(7)); 
                o.setGpaSourceName(rs.getString(8));
                o.setDegreeName(rs.getString(9));
                o.setInstitutionCode(rs.getString(10));
                o.setInstitutionName(rs.getString(11));
                o.setStatus(rs.getString(12));
                o.setStatusName(rs.getString(13));

                applicantCredential.add(o);
            }
            con.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return applicantCredential;
    }
	
	/**
	 * Reads only the row the cursor is on and never calls next, so the caller must advance the
	 * ResultSet.
	 */
	public Object constitute(ResultSet rs) throws SQLException {

			ApplicantCredential o = new ApplicantCredential();

			o.setIdnum(rs.getString(1)); 
            o.setCredentialNumber(rs.getInt(2));
            o.setDegreeYear(rs.getString(3));
            o.setUnits(rs.getFloat(4));
            o.setDegreeCode(rs.getString(5));
            o.setGpa(rs.getFloat(6));
            o.setGpaSourceCode(rs.getString(7)); 
            o.setGpaSourceName(rs.getString(8));
            o.setDegreeName(rs.getString(9));
            o.setInstitutionCode(rs.getString(10));
            o.setInstitutionName(rs.getString(11));
            o.setStatus(rs.getString(12)); 
            o.setStatusName(rs.getString(13)); 

			return o;
	}
	
		/**
		 * Has ten placeholders in column-list order, while lastupdated is filled by the database's
		 * current timestamp.
		 */
		public String getInsertSQL() {

		    return "insert into applicant.tstadcred " +
		    "(idnum, crednum, credinst, creddeg, credyr, gpa, credunit, gpasource, status, operator,lastupdated)" +
		    "values (?,?,?,?,?,?,?, ?, ?,?, current timestamp)";
		}
	
		/**
		 * Placeholders 1 to 8 set the changed columns, and 9 and 10 pick the row by idnum and
		 * crednum.
		 */
		public String getUpdateSQL() {

			    return "UPDATE applicant.tstadcred " +
			    " SET credinst = ?, creddeg = ?, credyr = ?, gpa = ?, credunit = ?, gpasource = ?, " +
			    " status = ?, operator = ?, lastupdated = current timestamp " +
			    " WHERE idnum = ? AND crednum = ?";
			}
		
		 public String getDeleteSQL() {

			    return "DELETE FROM applicant.tstadcred WHERE idnum = ? and crednum = ? ";
			}
	
		 /**
		  * Fills the two key placeholders of getDeleteSQL in the order idnum, then crednum.
		  */
		 public void updateDeleteParams(Object o,
		            PreparedStatement ps) throws SQLException {

			 	ApplicantCredential ac = (ApplicantCredential) o;
		 	
		        ps.setString(1, ac.getIdnum());
		        ps.setInt(2,ac.getCredentialNumber());
		 }
	
		 public void updateInsertParams(Object o,
		            PreparedStatement ps) throws SQLException {
		    		        
		        ApplicantCredential ac = (ApplicantCredential) o;
		        ps.setString(1, ac.getIdnum());
		        // The new crednum comes from getMaxCredentialNumber, not getCredentialNumber, so
		        // the caller must set that value before inserting.
		        ps.setInt(2,ac.getMaxCredentialNumber());
		        ps.setString(3, ac.getInstitutionCode());
		        ps.setString(4, ac.getDegreeCode());
		        ps.setString(5, ac.getDegreeYear());
		        ps.setFloat(6, ac.getGpa());
		        ps.setFloat(7, ac.getUnits());
		        ps.setString(8, ac.getGpaSourceCode() );
		        ps.setString(9, ac.getStatus());
		        // Truncates the operator to 8 characters, so an 11-character name such as
		        // registrar01 is stored as registra. A null operator throws NullPointerException
		        // here.
		        ps.setString(10, ac.getOperator().length()>8? ac.getOperator().substring(0,8) : ac.getOperator());

		 }
		 
		 /**
		  * The first eight bindings follow the SET list, and the last two bind the WHERE key,
		  * matching getUpdateSQL.
		  */
		 public void updateUpdateParams(Object o,
		 PreparedStatement ps) throws SQLException {
			 
			    ApplicantCredential ac = (ApplicantCredential) o;
			    
			    ps.setString(1, ac.getInstitutionCode());
		        ps.setString(2, ac.getDegreeCode());
		        ps.setString(3, ac.getDegreeYear());
		        ps.setFloat(4, ac.getGpa());
		        ps.setFloat(5, ac.getUnits());
		        ps.setString(6,  ac.getGpaSourceCode());
		        ps.setString(7, ac.getStatus());
		        ps.setString(8, ac.getOperator().length()>8? ac.getOperator().substring(0,8) : ac.getOperator());
			    ps.setString(9,ac.getIdnum());
		        ps.setInt(10,ac.getCredentialNumber());
		    }

		public void insertProgramCredential(Object o, String term, String curric) throws SQLException {
			Connection con = null;
			try {
				con = ConnectionFactory.getConnection();

				String sql = "";
				PreparedStatement pstmt = con.prepareStatement(sql);

				ApplicantCredential ac = (ApplicantCredential)o;
				// set vars from this application
				pstmt.setString(1, ac.getIdnum());
				pstmt.setString(2, curric);
				pstmt.setString(3, term);
				pstmt.setInt(4, ac.getCredentialNumber());
				// the statement is never executed

			} catch(Exception e ) {
				// Every exception is caught here and only its message is printed, so the caller
				// gets no SQLException despite the throws clause.
				System.err.println("(ApplicantCredentialFactory.java) " + e.getMessage());
			} finally {
				// Closing in finally releases the connection whether or not the binding succeeded,
				// and any error while closing is ignored.
				if (con != null) {
					try { con.close(); } catch (SQLException e) { }
				}
			}
		}
		
		public void updateProgramCredential(Object o, String term, String curric) throws SQLException {
			Connection con = null;
			try {
				con = ConnectionFactory.getConnection();
				String sql = 	" ";
				PreparedStatement pstmt = con.prepareStatement(sql);

				ApplicantCredential ac = (ApplicantCredential)o;
				
				// set vars from this application
				pstmt.setString(1, ac.getIdnum());
				pstmt.setString(2, curric);
				pstmt.setString(3, term);
				pstmt.setInt(4, ac.getCredentialNumber());
				
				// the statement is never executed

			} catch(Exception e ) {
				// As in insertProgramCredential, any failure is reported only on standard error
				// and is not passed on to the caller.
				System.err.println("(ApplicantCredentialFactory.java) " + e.getMessage());
			} finally {
				if (con != null) {
					try { con.close(); } catch (SQLException e) { }
				}
			}
		}

}

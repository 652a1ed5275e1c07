/*
 * Chooses which study list table holds a term and, when a student has no unbooked header row there
 * for a term and curriculum, inserts placeholder-filled header rows built from the student's
 * qualifying registrations. Callers run setActiveStudyListTable first. It queries SL_CURTERM for
 * the term and stores either SL_CURTERM or sl_7799 in activeStudyListTable, along with matching
 * column names. setParameters then stores curric, term and student id and runs loadHeaderTest,
 * which builds its SQL from that stored table name. Each step opens and closes its own
 * ConnectionFactory connection, and the steps share state only through instance fields.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StudyListHeader {
	
	/**
	 * The term bound into the header lookup and both inserts; setParameters sets it from its
	 * mostRecentTerm argument, not from termSL.
	 */
	String term;
	String courseDate;
	String gradeOption;
	String department;
	String departmentCode;
	String courseNumber;
	String units;
	String maxUnits;
	String instructor;
	String courseTitle;
	String grade;
	String uniqueCourseCode;
	String instructorCode;
	String gradeOptionName;
	String status;
	String loggedInUser;
	String bookedDate; 
	/**
	 * carsSuffix, carsTerm, calyear and yyyy hold column names, not values:
	 * loadActiveStudyListTable sets each to a sl_7799 name or to its SL_CURTERM counterpart.
	 */
	String carsSuffix;    
	String carsTerm;     
	String calyear;      
	String yyyy;        
  	Connection con;
	String sql;
    int id;
    String ssn;
    /**
     * Used only to choose the active table; setActiveStudyListTable sets it, so it can differ from
     * term.
     */
    String termSL;
	/**
	 * Bound as IDNUM in the lookup and in both inserts; the sl_7799 insert binds it twice.
	 */
	int studentId;
	String curric;
    private String mostRecentTerm;
	/**
	 * Holds SL_CURTERM or sl_7799 after a successful choice and null before any choice or after a
	 * failed one; loadHeaderTest concatenates it into its SQL.
	 */
	String activeStudyListTable;
	/**
	 * loadHeaderTest sets this true at its end even after catching and printing an error, so it
	 * marks that an attempt ran, not that it succeeded.
	 */
	boolean blnHeaderTestLoaded=false;
	Student activeStudent;

    	
  /**
   * Picks the active table for the given term; this must run before setParameters, because
   * loadHeaderTest reads activeStudyListTable.
   */
  public void setActiveStudyListTable(String term){
  	// Because the flag is cleared first, the check below always passes, so each call queries the
  	// database again for the given term.
  	activeTableLoaded=false;
  	termSL=term;
  	if (!activeTableLoaded){
  		loadActiveStudyListTable();
  	}
  }	
  
  /**
   * Stores the curriculum, term and student id and then runs loadHeaderTest at once.
   * activeStudyListTable must already be set. If it is null, the lookup SQL is built with the text
   * null as its table name, and the resulting error is only printed inside loadHeaderTest.
   */
  public void setParameters(String cCurric,String mostRecentTerm,int studentId){
  	blnHeaderTestLoaded=false;
  	curric=cCurric;
  	term=mostRecentTerm;
  	this.studentId=studentId;
  	if (!blnHeaderTestLoaded){
  	loadHeaderTest();	
  	}
  	
  }
  	/**
  	 * Becomes true only when loadActiveStudyListTable finishes without an exception; the throw
  	 * skips the final assignment, so a failure leaves it false.
  	 */
  	boolean activeTableLoaded;
    /**
     * Asks whether SL_CURTERM has any row for termSL: no row selects sl_7799 and at least one row
     * selects SL_CURTERM. For example, a termSL found in SL_CURTERM yields SL_CURTERM,
     * gradeopt_cars, prep_act, prepper and q2. Any failure stores null and rethrows as
     * IllegalStateException.
     */
    private void loadActiveStudyListTable() {
    	
    Connection con=null;
		try {
			con = ConnectionFactory.getConnection();
			
			String sqlTest = new StringBuffer()  
					.append("select DISTINCT TERM from STUDYLST.SL_CURTERM where term = ? ")
					.toString();
			PreparedStatement psTest = con.prepareStatement(sqlTest);
			psTest.setString(1, termSL);

			
			java.sql.ResultSet rsTest = psTest.executeQuery();

			
			if (!rsTest.next()) {
				activeStudyListTable="sl_7799";

			}
			else{
				activeStudyListTable="SL_CURTERM";

							}
			// The four tests below repeat the same choice; each pairs a sl_7799 column name with
			// its SL_CURTERM counterpart, such as cars_suffix with gradeopt_cars.
			if (activeStudyListTable.equals("sl_7799")) {
				carsSuffix = "cars_suffix";
			}
			else
				carsSuffix = "gradeopt_cars";
			if (activeStudyListTable.equals("sl_7799")) {
				yyyy = "yyyy";
			}

			else
				yyyy = "prep_act";
			if (activeStudyListTable.equals("sl_7799")) {
				carsTerm = "carsterm";
			}

			else
				carsTerm = "prepper";
			if (activeStudyListTable.equals("sl_7799")) {
				calyear = "calyear";
			}

			else
				calyear = "q2";
	
			
			
			rsTest.close();
		}  
		 catch (SQLException sqle) {
				
				sqle.printStackTrace();
				// Storing null rather than keeping the earlier value means a later loadHeaderTest
				// on this instance does not reuse a previous table name.
				activeStudyListTable=null;
				throw new IllegalStateException("Could not choose the active study list table", sqle);
		}
			catch (Exception e) {
				activeStudyListTable=null;
				throw new IllegalStateException("Could not choose the active study list table", e);
		}
			
		finally {

			// Runs on both success and failure, so the connection is returned before an exception
			// leaves the method.
			ConnectionFactory.closeConnection(con); 
			
		}
    // Reached only when the table choice succeeded.
    activeTableLoaded=true; 
			
	}
 
	/**
	 * Inserts a placeholder header row for the student when no unbooked row (booked = '') exists
	 * for term and curric; the table name is concatenated into the SQL, so it must be one of the
	 * two values chosen above.
	 */
	public void loadHeaderTest() {

		// The lookup and whichever insert follows share this one connection, and the finally block
		// closes it once, after both.
		Connection con = null;
		 try {
		 	con = ConnectionFactory.getConnection();
			
			// Only the table name is concatenated into the SQL; term, student id and curriculum
			// are bound below, in that order.
			String sqlHeaderTest = new StringBuffer()
									 
				.append("select * from STUDYLST.")
				.append(activeStudyListTable)
				.append(" where term = ? and idnum = ? and booked = '' and curric = ?")
				.toString();
			PreparedStatement psHeaderTest = con.prepareStatement(sqlHeaderTest);
			// The lookup binds term, the mostRecentTerm passed to setParameters, which is
			// also the term the inserts below bind.
			psHeaderTest.setString(1, term);
			psHeaderTest.setInt(2, studentId);
			psHeaderTest.setString(3, curric);
			java.sql.ResultSet rsHeaderTest = psHeaderTest.executeQuery();

	            // An existing unbooked row means the header is already there, so nothing is
	            // inserted; only an empty result leads to an insert.
	            if (!rsHeaderTest.next()) {
		            // Any value other than SL_CURTERM, including sl_7799, takes the else branch
		            // and writes to SL_7799.
		            if (activeStudyListTable.equals("SL_CURTERM")) {
//		            	header loader
							try
					        {
								
					        	
					        	// INSERT ... SELECT copies IDNUM, PIN_A3D3 and SSN from tstudent
					        	// and CURRIC and TERM from tsttercur, and fills every other column
					        	// with a fixed placeholder. It inserts one row per joined tstudent
					        	// and tsttercur match for this student, curriculum and term with
					        	// REGSTAT OC, RG, XR or VI. A student with no such registration
					        	// gets no row.
					        	String sqlInsert = "INSERT INTO studylst.SL_CURTERM (  				"
					                + " IDNUM, PIN_A3D3, SSN, CURRIC, BOOKDATE,  					"
					                + " BOOKED, BOOKER, TERM, Q2, REPEAT,  							"
					                + " GRADEOPT, GRADESYS, DCODE, ICODE, SNAME,  					"
					                + " DEPT, COURSE, PREPDATE, PREP_ACT, PREPPER , 				"
					                + " MINUNIT, MAXUNIT, INAME, NAME,  GRADAC,					"
								 	+ " SUMMER, SS1, SS2, SS3, SS4,  								"
								 	+ " COMMENT, COMMENTDA,  										"
								 	+ " GRADE, GRADEOPT_CARS, UNITS, CODE1, CODE2, UCODE 			" 
								 	+ " ) select st.IDNUM              as IDNUM    								"
								 		 + " ,st.PIN_A3D3           as PIN_A3D3 						"
								         + " , st.SSN                as SSN      						"    
								         + ", tst.CURRIC            as CURRIC   						"   
								         + ", '1990-01-01-12.00.00' as BOOKDATE 						"   
								         + ", ' '                   as BOOKED   						"   
								         + ", 'Registrar'           as BOOKER   						"
								         + ", tst.TERM              as TERM     						"
								         
								         + ", 'Q2'                  as Q2       						"
								         + ", 'R'                   as REPEAT   						"
								         + ", 'G'                   as GRADEOPT 						"
								         + ", 'G'                   as GRADESYS 						"
								         + ", 'DCode'               as DCODE    						"
								         + ", 'Ico'                 as ICODE    						"
								         
								         + ", 'Dept Name'           as SNAME    						"
								         + ", 'De'                  as DEPT     						"
								         + ", 'Course'              as COURSE   						"
								         + ", '1990-01-01'          as PREPDATE 						"
								         + ", ' '                   as PREP_ACT 						"
								         + ", 'Prepper'             as PREPPER  						"
								         +"  , '00.00'               as MINUNIT 						"
								         
								         + ", 'MaxUn'               as MAXUNIT 						"
								         + ", 'Instructor Name'     as INAME    						"
								         + ", 'Name of Class'       as NAME     						"
								         + ", 'G'                   as GRADAC   						"
								         
								         
								         + ", 'S'                   as SUMMER   						"
								         + ", '1'                   as SS1      						"
								         + ", '2'                   as SS2      						"
								         + ", '3'                   as SS3      						"
								         + ", '4'                   as SS4      						"
								         + ", ''                    as COMMENT      						"
								         + ", '1990-01-01-12.00.00' as COMMENTDA    						"
								         
								         
								         + ", ''                    AS GRADE        						"
								         + ", ''                    AS GRADEOPT_CARS						"
								         + ", ''                    AS UNITS        						"
								         + ", ''                    AS CODE1        						"
								         + ", ''                    AS CODE2        						"
								         + ", 'UCODE'               AS UCODE  							"
								         + "from   "
								         + "reginfo.tstudent   st ,         						"
								         +"  reginfo.tsttercur tst  "
								         + "where (            ( 											"
								         + "               st.IDNUM   = tst.IDNUM      )   				"
								         +" AND                             							(                 ?= tst.IDNUM      )   				"        
								         +" AND          ("                 +" ? = tst.CURRIC     ) AND          (                " +
								         "? = tst.TERM       ) AND          (                (            " 
								         + " tst.REGSTAT = 'OC'   ) OR             ("       + " tst.REGSTAT = 'RG'   ) OR             (            " 
								         + " tst.REGSTAT = 'XR'   ) OR             " 
								         +
								         "(            " + " tst.REGSTAT = 'VI'   )       )   )";
		                
							     PreparedStatement pstmt=null;
							     pstmt=con.prepareStatement(sqlInsert);

							       	// Placeholder order follows the WHERE clause: student id for
							       	// tst.IDNUM, then curriculum, then term.
							       	pstmt.setInt(1, this.studentId);
							       	pstmt.setString(2, this.curric);
							        pstmt.setString(3, this.term);

							        
							          pstmt.executeUpdate();
							      
		
					        }
					        catch (SQLException sqle) {
								
								// Insert errors are printed and swallowed here, so the method
								// still closes the lookup result and sets blnHeaderTestLoaded.
								sqle.printStackTrace();
								
							} 
							catch (Exception e) {
								e.printStackTrace();
							}
				            
				          


		            }
		            
		            else{
		            	
//		            	SL_7799 loader
							try {
								
					        
					        	// Uses the same placeholders as the SL_CURTERM insert and also
					        	// fills CARS_SUFFIX, CARSDATE and the TREC_ columns. YYYY, CALYEAR
					        	// and CARSTERM are computed in SQL from characters of tst.TERM
					        	// rather than copied. The WHERE clause links st and tst only
					        	// through both matching the same bound student id.
					        	String sqlInsert2 = "INSERT INTO  studylst.SL_7799    (   "
						            + " IDNUM, PIN_A3D3, SSN, CURRIC, CARS_SUFFIX,   "
						            + " TERM, YYYY, CALYEAR, CARSTERM, BOOKDATE, "
						            + "  BOOKED, BOOKER, REPEAT, GRADEOPT, GRADESYS, "
						            
						            + " DCODE, ICODE, SNAME, DEPT, COURSE, PREPDATE,"
						            + "  PREP_ACT, PREPPER, MINUNIT, MAXUNIT, "

						            + " INAME, NAME, GRADAC,  SUMMER, SS1, SS2, "
						            + "SS3, SS4, COMMENT, COMMENTDA,  GRADE,  "
						            + "CODE1, CODE2, UCODE, CARSDATE,   "
						            + " TREC_GRADEPOINTS52, TREC_OPTUNTSCOMP52,  "
						            + " TREC_UNATTEMPTED52, TREC_UNITSCOMP52  ,  "
						            + " TREC_MEMO5)  "

						            
						                 + "SELECT        st.IDNUM                                    "   
						            + " as IDNUM                               ,        "
						            + " st.PIN_A3D3                                  "    
						            + "   as PIN_A3D3                          ,        "   
						            + " st.SSN                                        " 
						            + " as SSN                                ,         "   
						            + " tst.CURRIC                              "      			 
						            + " as CURRIC                             ,       "   
						            + " ' '                                        " 
						            + " as CARS_SUFFIX                        ,      "     
						            
						            
						            + " tst.TERM                                   "
						            + " as TERM                               ,      "    
						            + " substr('20202020201919191919',((cast(substr(tst.TERM,3,1)as INTEGER ))*2+1),2) ||"
						            
						            
						            + " substr(tst.TERM,3,2) as YYYY,   substr(tst.TERM,3,2) " 
						            + "as CALYEAR,                                    "
						            
									
						            + "substr('2324313233344142',                              (       "
						            + "                         locate(substr(tst.TERM,1,2), 'WI' ) * 1    +                                 "
						            + "                               locate(substr(tst.TERM,1,2), 'SP' ) * 3    +                                 "
						            + "                                locate(substr(tst.TERM,1,2), 'S1' ) * 5    +                                 "
						            + "                                locate(substr(tst.TERM,1,2), 'S2' ) * 7    +                                 "
						            + "                                locate(substr(tst.TERM,1,2), 'S3' ) * 9    +                                 "
						            + "                                locate(substr(tst.TERM,1,2), 'S4' ) * 11   +                                 "
						            + "                                locate(substr(tst.TERM,1,2), 'ST' ) * 13   +                                 "
						            + "                                locate(substr(tst.TERM,1,2), 'FA' ) * 15   "
						                            + "              )                          ,                              2          )          "
						            + "                               as CARSTERM           ,                                                    "  
						                             
						            
						            + "        '1990-01-01-12.00.00'                      as BOOKDATE " 
						        
					                  +"  ,        ' '                                        as BOOKED            "  
					                  +"  ,         'Registrar'                               as BOOKER             "
					                  +"  ,        'R'                                        as REPEAT             "
					                  +"  ,        'G'                                        as GRADEOPT           "
					                   +" ,        'G'                                        as GRADESYS           "
					                  +"  ,        'DCode'                                    as DCODE              "
					                  +"  ,        'Ico'                                      as ICODE              "

					                  +"  ,        'Dept Name'                                as SNAME              "
					                  +"  ,        'De'                                       as DEPT               "
					                  +"  ,        'Course'                                   as COURSE             "
					                  +"  ,        '1990-01-01'                               as PREPDATE           "
					                  +"  ,        ' '                                        as PREP_ACT           "
					                  +"  ,        'Prepper'                                  as PREPPER            "
					                   +" ,        '00.00'                                    as MINUNIT            "

					                  +"  ,        'MaxUn'                                    as MAXUNIT            "
					                  +"  ,        'Instructor Name'                          as INAME              "
					                  +"  ,        'Name of Class'                            as NAME               "
					                  +"  ,        'G'                                        as GRADAC             "
					                 
					              
					                  +"  ,        'S'                                        as SUMMER             "
					                  +"  ,        '1'                                        as SS1                "
					                  +"  ,        '2'                                        as SS2                "
					                  +"  ,        '3'                                        as SS3                "
					                  +"  ,        '4'                                        as SS4                "
					                  +"  ,        ''                                         as COMMENT            "
					                  +"  ,        '1990-01-01-12.00.00'                      as COMMENTDA          "

					                  +"  ,        ''                                         as GRADE              "
					                  +"  ,        ''                                         as CODE1              "
					                  +"  ,        ''                                         as CODE2              "
					                   +" ,        'UCODE'                                    as UCODE              "
					                  +"  ,        '1990-01-01'                               as CARSDATE           "
					               
					                   +" ,        '00.00'                                    as TREC_GRADEPOINTS52 "
					                  +"  ,        '00.00'                                    as TREC_OPTUNTSCOMP52 "
					                  +"  ,        '00.00'                                    as TREC_UNATTEMPTED52 "
					                  +"  ,        '00.00'                                    as TREC_UNITSCOMP52   "
					                  +"  ,        '     '                                    as TREC_MEMO5         " 
					                  +" from   "
					                  +"reginfo.TSTUDENT          st ,         reginfo.TSTTERCUR        tst  "
						              
						             +  "where          (  ? =  st.IDNUM               )  "
					                   +" AND          (  ? = tst.IDNUM               )   "
					                   +" AND          (  ? = tst.CURRIC              )   "
					                   +" AND          (  ? = tst.TERM                )   "
					                   +" AND          (           (  tst.REGSTAT = 'OC' ) "
					                      + " OR                       "   
					                   +"  (  tst.REGSTAT = 'RG' ) OR                       "      
					                  +"  (  tst.REGSTAT = 'XR' ) OR                       "      
					                   + " (  tst.REGSTAT = 'VI' )    )           ";     
					        	
							     PreparedStatement pstmt=null;
							     pstmt=con.prepareStatement(sqlInsert2);

							       	// studentId is bound twice because st.IDNUM and tst.IDNUM each
							       	// have their own placeholder; curriculum and term are the
							       	// third and fourth.
							       	pstmt.setInt(1, this.studentId);
							       	pstmt.setInt(2, this.studentId);
							       	pstmt.setString(3, this.curric);
							        pstmt.setString(4, this.term);

							        
							          pstmt.executeUpdate();
					        }
					        catch (SQLException sqle) {
								
								sqle.printStackTrace();
								
							}
						    catch (Exception e) {
						    	e.printStackTrace();
							}



		            	
		            }
		            

				}
					

			rsHeaderTest.close();
	 }
	 catch (SQLException sqle) {
			
			// Unlike loadActiveStudyListTable, a failed lookup here is printed and not rethrown,
			// so callers see no exception and the flag below is still set.
			sqle.printStackTrace();
			
	}
		catch (Exception e) {
			
			e.printStackTrace();
	}
		
	finally {

		ConnectionFactory.closeConnection(con); 
	}	     
	blnHeaderTestLoaded=true; 
		
}	
 
 }

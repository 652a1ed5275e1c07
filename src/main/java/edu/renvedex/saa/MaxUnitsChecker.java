/*
 * Finds the maximum number of units a student may hold in a term, and records a per-student limit.
 * loadMaxUnits walks a chain of lookups from most to least specific, starting at the step held in
 * unitLimiter, and stores the first totmax it finds in maxUnits. save writes unitsSubmitted as the
 * student's totmax for the term and curriculum, updating an existing row or inserting a new one.
 * Callers set id, term, curric, level and partTimeStatus before loadMaxUnits, and id, term,
 * curric, unitsSubmitted and username before save. Both methods wrap any exception in a
 * RuntimeException and close the connection in finally.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MaxUnitsChecker {

        /*
         *   This class specifies maximum units that a student
         *   is allowed to add in a particular term
         */

      
    
    double maxUnits;
    double totalPossibleUnits; //Total allowed possible units
    /**
     * Student id placed into the SQL text of save and loadMaxUnits, and bound as IDNUM when save
     * inserts.
     */
    int id;
    String curric;
    String term;
    Connection con;
    int idnum;
    /**
     * Step at which loadMaxUnits starts. Each miss advances it, and it is not set back afterwards,
     * so a later call on the same object begins at the last step reached.
     */
    int unitLimiter = 0;
    /**
     * Bound to reducedfee in lookup step 2.
     */
    String partTimeStatus;
    /**
     * Bound to the level column in lookup steps 1 and 4.
     */
    String level;
    MaxUnitsChecker max;
    double currentTotalUnits; //Current total units
    double originalUnits;
    boolean blnMaxUnitCheckerLoaded  = false;
    boolean blnVerrifiedUnitsAllowed;
    boolean blntotalUnitsAddedPasses = false;
    /**
     * Written to CREATOR only when save inserts a new row; an update leaves CREATOR as it was.
     */
    String username;
    Student student;
    /**
     * The value save stores as TOTMAX, on both update and insert.
     */
    double unitsSubmitted;

 
    /**
     * Chooses between update and insert by first looking for a maxsum_termunits row with this id,
     * term and curric. Example: id 123, term T and curric C with no row inserts (123, C, T,
     * unitsSubmitted, username); a second save with the same values finds that row and updates its
     * TOTMAX instead.
     */
    public void save(){
        Connection con = null;
        
        try{
                con = ConnectionFactory.getConnection();
                String sqlTest = new StringBuffer()
                    .append("select idnum, curric, term, totmax from studylst.maxsum_termunits ")
                    .append("where idnum = ")
                    .append(this.id )
                    .append( " and term = ?")
                    .append(" and curric = ? ")
                    .toString();
                
                boolean found = false;
                PreparedStatement psTest = con.prepareStatement(sqlTest);
                psTest.setString(1, this.term);
                psTest.setString(2, this.curric);
                ResultSet rsTest = psTest.executeQuery();
                // Only the presence of a row matters here; its totmax is not read.
                if (rsTest.next()){
                    found = true;
                }
                rsTest.close();
                
                if (found){
                    // Changes only TOTMAX. The new value is written into the SQL text, while
                    // curric and term are bound as parameters.
                    String sqlUpdate = new StringBuffer()
                            .append("UPDATE STUDYLST.MAXSUM_TERMUNITS SET TOTMAX = ")
                            .append(this.unitsSubmitted)
                            .append(" WHERE IDNUM = ")
                            .append(this.id)
                            .append(" AND CURRIC = ?")
                            .append(" AND TERM = ?")
                            .toString();
                    System.out.println("(MaxUnitsChecker.java) sqlUpdate: " + sqlUpdate);
                                              
                    PreparedStatement psUpdate = con.prepareStatement(sqlUpdate);
                    psUpdate.setString(1, this.curric);
                    psUpdate.setString(2, this.term);
                    psUpdate.executeUpdate();
                }else{//no record yet for this student
                 // CREATOR_DATETIME is set by the database through CURRENT TIMESTAMP, not from a
                 // Java value.
                 String sqlInsert = "INSERT INTO STUDYLST.MAXSUM_TERMUNITS (IDNUM,CURRIC,TERM,TOTMAX,CREATOR,CREATOR_COMMENT,CREATOR_DATETIME) VALUES (?, ?, ?, ?, ?, '', CURRENT TIMESTAMP)";
        
                  PreparedStatement psInsert = con.prepareStatement(sqlInsert);
                  psInsert.setInt(1, this.id);
                  psInsert.setString(2, this.curric);
                  psInsert.setString(3, this.term);
                  psInsert.setDouble(4, this.unitsSubmitted);
                  psInsert.setString(5, this.username);
                  psInsert.executeUpdate();
                }
        }catch(SQLException sqle){
            sqle.printStackTrace();
            // Rethrowing as a RuntimeException passes the failure to the caller without a checked
            // exception, and the finally block still closes the connection.
            throw new RuntimeException(sqle);
        }catch(Exception e){
            throw new RuntimeException(e);
            
        }finally{
            ConnectionFactory.closeConnection(con);
        }
        
    }
        

    public String getUserName(){
        return this.username;
    }
    public void setUserName(String u){
        this.username = u;
    }
    public double getMaxUnits(){
        return this.maxUnits;
    }
    public void setStudent(Student s){
        this.student = s;
    }
    public void setTerm(String t){
        this.term = t;
    }
    
    public String getPartTimeStatus(){
        return this.partTimeStatus;
    }
        
   public MaxUnitsChecker(){

   }
    public int getId(){
        return this.id;
    }
    public String getCurric(){
        return this.curric;
    }
    public double getCurrentTotalUnits()  {
        return this.currentTotalUnits;
    }
    public double getUnitsSubmitted(){
        return this.unitsSubmitted;
    }
    public double getOriginalUnits(){
        return this.originalUnits;
    }
    public void setCurrentTotalUnits(double ctu){
        this.currentTotalUnits = ctu;
    }
    
    public void setUnitsSubmitted(double u){
        this.unitsSubmitted = u;
    }
    public void setOriginalUnits(double ou){
        this.originalUnits = ou;
    }
        
    /**
     * Overwritten by loadMaxUnits whenever a lookup step finds a row.
     */
    public void setMaxUnits(double units) {
        this.maxUnits = units;
    }

    public void setPartTimeStatus(String ptts){
        this.partTimeStatus = ptts;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setCurric(String c) {
        this.curric = c;
    }

    public void setLevel(String l) {
        this.level = l;
    }


    /**
     * Tries up to seven lookups in order, beginning at unitLimiter. Step 0 is the per-student row
     * in maxsum_termunits by id, term and curric. Step 1 is maxsum_termunits_z by curric, term and
     * level with reducedfee 'Z'. Step 2 is the fixed 'ZZZZ'/'ZZZZ'/'Z' row for this
     * partTimeStatus. Step 3 uses curric and term with level and reducedfee 'Z'. Step 4 uses
     * curric and level on term 'ZZZZ'. Step 5 uses curric alone, and step 6 the fully fixed row.
     * The first step that returns a row sets maxUnits and returns. If every step misses, maxUnits
     * keeps its previous value.
     */
    public void loadMaxUnits() {
            
            Connection con = null;
            try {
                MaxUnitsChecker max = new MaxUnitsChecker();

            con = ConnectionFactory.getConnection();

             // each case falls through to the next, less specific lookup until a limit is found
             switch (unitLimiter) {
                  case 0: //  check studylst.maxsum_termunits by id, Curric, Term
                      String sqlTest = new StringBuffer()
                              .append("select idnum, curric, term, totmax from studylst.maxsum_termunits ")
                              .append("where idnum = ")
                              .append(this.id)
                              .append(" and term = ?")
                              .append(" and curric = ? ")
                              .toString();

                      String case0 = null;
                      PreparedStatement psTest = con.prepareStatement(sqlTest);
                      psTest.setString(1, this.term);
                      psTest.setString(2, this.curric);
                      ResultSet rsTest = psTest.executeQuery();


                      // When several rows match, maxUnits ends at the last row's totmax; case0
                      // being non-null marks that a row was read.
                      while (rsTest.next()) {
                          this.maxUnits = rsTest.getDouble("totmax");
                          case0 = rsTest.getString(2);
                      } //loop to load max units

                        // A hit returns from inside the switch, and the finally block still closes
                        // the connection.
                        if (case0 != null) {
                          max.setMaxUnits(this.maxUnits);
                          
                          return;
                      } else {
                          // Storing the next step before falling into case 1 keeps unitLimiter
                          // equal to the lookup now being tried.
                          unitLimiter = 1;
                      }//else

                      rsTest.close();


                  //check curricLevel_z by  Curric, Term & curricLevel from Z list
                  case 1:
                      String sqlTest2 = new StringBuffer()
                              .append("select curric,term, level, totmax from studylst.maxsum_termunits_z ")
                              .append("where curric = ?")
                              .append(" and term = ?")
                              .append(" and level = ?")
                              .append(" and reducedfee = 'Z' ")
                              .toString();

                      String case1 = null;
                      PreparedStatement psTest2 = con.prepareStatement(sqlTest2);
                      psTest2.setString(1, this.curric);
                      psTest2.setString(2, this.term);
                      psTest2.setString(3, this.level);
                      ResultSet rsTest2 = psTest2.executeQuery();

                      while (rsTest2.next()) {
                          this.maxUnits = rsTest2.getDouble("totmax");
                          case1 = rsTest2.getString(1);
                      } //loop to load max units

                      if (case1 != null) {
                          max.setMaxUnits(this.maxUnits);
                          

                          return;
                      } else {

                          unitLimiter = 2;

                      }//else

                      rsTest2.close();

                  //CheckZZZZ for curricLevel_z and partTimeStatus
                  case 2:
                     

                      // Unlike the other steps, this one matches the part-time status against
                      // reducedfee, with curric, term and level fixed to literals.
                      String sqlPartTime = new StringBuffer()
                              .append("select curric,term, level, totmax from studylst.maxsum_termunits_z ")
                              .append("where curric = 'ZZZZ' and term = 'ZZZZ' and level = 'Z' and reducedfee = ?")
                              .toString();
                      String case2 = null;
                      PreparedStatement psPartTime = con.prepareStatement(sqlPartTime);
                      psPartTime.setString(1, this.partTimeStatus);
                      ResultSet rsPartTime = psPartTime.executeQuery();

                      while (rsPartTime.next()) {
                          this.maxUnits = rsPartTime.getDouble("totmax");
                          case2 = rsPartTime.getString(1);
                      } //loop to load max units

                      if (case2 != null) {
                          max.setMaxUnits(this.maxUnits);
                          
                          return;
                      } else {
                          unitLimiter = 3;

                      }//else
                      rsPartTime.close();

                  case 3:
                    
                      // Same table as step 1 but without the student's level: only rows with level
                      // 'Z' and reducedfee 'Z' for this curric and term.
                      String sqlTest3 = new StringBuffer()
                              .append("select curric,term, level, totmax from studylst.maxsum_termunits_z ")
                              .append("where curric = ?")
                              .append(" and term = ?")
                              .append(" and level = 'Z' and reducedfee = 'Z'")
                              .toString();
                      String case3 = null;
                      PreparedStatement psTest3 = con.prepareStatement(sqlTest3);
                      psTest3.setString(1, this.curric);
                      psTest3.setString(2, this.term);
                      ResultSet rsTest3 = psTest3.executeQuery();

                      while (rsTest3.next()) {
                          this.maxUnits = rsTest3.getDouble("totmax");
                          case3 = rsTest3.getString(1);
                      } //loop to load max units

                      if (case3 != null) {
                          max.setMaxUnits(this.maxUnits);
                          
                          return;
                      } else {
                          unitLimiter = 4;
                      }//else
                      rsTest3.close();

                  case 4:
                     

                      // Does not use the actual term: matches this curric and level on rows stored
                      // with term 'ZZZZ'.
                      String sqlTest4 = new StringBuffer()
                              .append("select curric,term, level, totmax from studylst.maxsum_termunits_z ")
                              .append("where curric = ?")
                              .append(" and term = 'ZZZZ' and level = ?")
                              .append(" and reducedfee = 'Z'")
                              .toString();


                      String case4 = null;
                      PreparedStatement psTest4 = con.prepareStatement(sqlTest4);
                      psTest4.setString(1, this.curric);
                      psTest4.setString(2, this.level);
                      ResultSet rsTest4 = psTest4.executeQuery();

                      while (rsTest4.next()) {
                          this.maxUnits = rsTest4.getDouble("totmax");
                          case4 = rsTest4.getString(1);
                      } //loop to load max units

                      if (case4 != null) {
                          max.setMaxUnits(this.maxUnits);
                          
                          return;
                      } else {
                          unitLimiter = 5;
                      }//else
                      rsTest4.close();

                  case 5:
                      

                      // Matches on curric only, with every other column fixed to the literals.
                      String sqlTest5 = new StringBuffer()
                              .append("select curric,term, level, totmax from studylst.maxsum_termunits_z ")
                              .append("where curric = ?")
                              .append(" and term = 'ZZZZ' and level = 'Z' and reducedfee = 'Z' ")
                              .toString();

                      String case5 = null;
                      PreparedStatement psTest5 = con.prepareStatement(sqlTest5);
                      psTest5.setString(1, this.curric);
                      ResultSet rsTest5 = psTest5.executeQuery();

                      while (rsTest5.next()) {
                          this.maxUnits = rsTest5.getDouble("totmax");
                          case5 = rsTest5.getString(1);
                      } //loop to load max units

                      if (case5 != null) {
                          max.setMaxUnits(maxUnits);
                          
                          return;
                      } else {

                          unitLimiter = 6;
                      }//else

                      rsTest5.close();


                  case 6:

                      // The last step has no parameters, so a plain Statement is used; if no row
                      // is found, the method ends with maxUnits unchanged.
                      String sqlTest6 = "select curric,term, level, totmax from studylst.maxsum_termunits_z  where curric = 'ZZZZ' and term = 'ZZZZ' and level = 'Z' and reducedfee = 'Z' ";
                      String case6 = null;
                      ResultSet rsTest6 = con.createStatement().executeQuery(sqlTest6);


                      while (rsTest6.next()) {
                          this.maxUnits = rsTest6.getDouble("totmax");
                          case6 = rsTest6.getString(1);

                      } //loop to load max units

                      if (case6 != null) {
                          max.setMaxUnits(this.maxUnits);
                          
                      }
                      rsTest6.close();

                  break; //End case 6

             } //End switch (unitLimiter)

            }//end try
               catch (SQLException sqle) {
                   sqle.printStackTrace();
                   throw new RuntimeException(sqle);
            }//sql catch

             catch(Exception e){
                 // Other exceptions are wrapped the same way, but without printing the stack trace
                 // first, unlike the SQLException branch.
                 throw new RuntimeException(e);


             }

            finally {
                // Runs on every return inside the switch as well as on exceptions.
                ConnectionFactory.closeConnection(con);
            }

        }



    }

/*
 * Records whether a term's study list is closed by checking reginfo.vstudylist for any row with
 * that term. setValididateStudyListTable stores the term, starts a fresh result list and runs
 * load. load adds one entry with status isClosed when no row exists or the query fails, and leaves
 * the list empty otherwise. getValidationTable returns a new list holding those entries, so an
 * empty list means the term was found.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class StudyListTableValidation {
   /**
    * Set through the one-argument constructor; load passes only isClosed.
    */
   String isStudyListOpen;
  
   String term;
   StudyListTableValidation tableValidation;

   boolean blnValidationLoaded=false;
ArrayList validationArrayList=new ArrayList();

public StudyListTableValidation(){
}

   public StudyListTableValidation(String status){
     isStudyListOpen=status;
   }

   public String getIsStudyListOpen(){
     return isStudyListOpen;
   }

/**
 * The fresh list matters because load appends without clearing on the no-row path, so reusing an
 * earlier list could leave two isClosed entries.
 */
public void setValididateStudyListTable(String substrTerm) {
	//create objects
		tableValidation=new StudyListTableValidation();
		validationArrayList=new ArrayList();
	//set up terms
		term=substrTerm;
	//load to set up	
		blnValidationLoaded=false;
		if (!blnValidationLoaded){
		load();	
		}
}


   public void load(){
   Connection con = null;
   	try{
   		tableValidation=new StudyListTableValidation();
      	con = ConnectionFactory.getConnection(); 
 			String sql = new StringBuffer()  
				.append("select DISTINCT TERM from reginfo.vstudylist where term = ? ")
				.toString();
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, term);
	        ResultSet rs = ps.executeQuery();
            if (!rs.next()) {                                                     
 				validationArrayList.add(new StudyListTableValidation("isClosed"))	    ;
            }

         rs.close();
      }
      catch (SQLException sqle){

         sqle.printStackTrace();
         // Clearing first keeps a single isClosed entry even if the no-row path already added one
         // before the failure.
         validationArrayList.clear();
         validationArrayList.add(new StudyListTableValidation("isClosed"));
         
         }
         catch (Exception e){
         validationArrayList.clear();
         validationArrayList.add(new StudyListTableValidation("isClosed"));
         
         }
         finally {
            ConnectionFactory.closeConnection(con);
         }
	// Set even after a database error; a failed lookup is recorded as closed.
	blnValidationLoaded=true;
   }


   	  /**
   	   * Runs load on first use if setValididateStudyListTable never ran. The entries are copied
   	   * into a new list, so a caller can change the returned list without changing this object's
   	   * list, though both lists share the same entry objects.
   	   */
   	  public ArrayList getValidationTable() {
   	  	//if the terms are not loaded load them
   	  	if(blnValidationLoaded==false){
   	  		
   	  		load();
   	  	}
   	  	
   	  		 ArrayList temp=new ArrayList();
   	  		
   	  		  
   	  		 Iterator it=  this.validationArrayList.iterator();
   	  			while(it.hasNext()){
   	  				StudyListTableValidation val=(StudyListTableValidation)it.next();
   	  				temp.add(val);
   	  			}
   	  		 
   	      
             return  temp;         
              
           }




}

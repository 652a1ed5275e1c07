package edu.renvedex.sis.admit;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * this represents a degree object
 */
public class Degree extends ValidationObject{
	
	PreparedStatement pstmtSelect, pstmtInsert;
	
	String	ssn,
			idnum,
			curric,
			degobj,
			degexptm,
			gradtm,
			last_updt_oper = "SHIRLOAD",
			last_updt_reason = "A",
			last_updt_comment = "Admissions Merge";
			
	Date 	last_updt_date = new Date(new java.util.Date().getTime()); 
	
	/**
	 * reinitialize method for "next" object
	 */
	public void reinitialize(){
		blnInsertSuccess = true;
		blnValidationSuccess = true;
		
		ssn=null;
		idnum=null;
		curric=null;
		degobj=null;
		degexptm=null;
		gradtm=null;
		last_updt_oper = "SHIRLOAD";
		last_updt_reason = "A";
		last_updt_comment = "Admissions Merge";
		last_updt_date = new Date(new java.util.Date().getTime()); 
	}
	
	/**
	 * transform the fields from legacy format to new format
	 */
	public void transform(){
		
		//obtain the object
		degobj = degobj.trim();
		    
		//convert R objective to null (#)
		if(degobj.toUpperCase().startsWith("R")){
			degobj = "#";
			// An "R" objective has no expected term, so the term check below is skipped for it.
			degexptm = "";
		}
		
		//should be a valid degobj
		if(!this.hasMatch(degobj, "degobj")){
			this.blnValidationSuccess = false;
		}

		// curric may carry padding from the column, hence the trim before comparing.
		if(curric.trim().equals("5685")){
			curric = "5272";
		}
		
		//should be a valid expected degree term
		//can be null (degexptm) for degobj of "#"
		if(!degobj.equals("#") && !this.hasMatch(degexptm, "terms")){
			// A failed degobj lookup is not logged, only this term failure is.
			this.log(logid, MessageConstants.FAILURE, "The degree expected term lookup failed.");
			this.blnValidationSuccess = false;
		}
		
		// truncate runs after validation, so lookups see the full values.
		curric = truncate(curric, 4);
		degobj = truncate(degobj, 2);
		degexptm = truncate(degexptm, 4);
		gradtm = truncate(gradtm, 4);
		
		this.blnValidationSuccess = this.blnValidationSuccess;
	}
	
	/**
	 * this insert the degree 
	 * (after this is called the validation and insertion states should be checked)
	 */
	public void insert(){
		//we're not going to insert
		if(!blnValidationSuccess){
			// Validation failure counts as insert failure so callers check a single flag.
			blnInsertSuccess = false;
			return;
		}

		//attempt to insert the degree
		try{
			if(pstmtInsert == null || pstmtInsert.getConnection().isClosed()){
				//we get a new prepared statement
				String sql = "INSERT INTO reginfo.tstdegree (idnum, curric, degobj, degexptm, gradtm, last_updt_date, last_updt_oper, last_updt_reason, last_updt_comment) VALUES "
					+ "(?, ?, ?, ?, ?, ?, ?, ?, ?)";
				pstmtInsert = con.prepareStatement(sql);
			}
			
			pstmtInsert.clearParameters();
			// As in Curriculum, the student key comes from the context attribute, not the idnum
			// column read from the application.
			pstmtInsert.setInt(1, ((Integer) context.getAttribute("idnum")).intValue());
			pstmtInsert.setString(2, curric);	
			pstmtInsert.setString(3, degobj);
			pstmtInsert.setString(4, degexptm);
			pstmtInsert.setString(5, gradtm);
			pstmtInsert.setDate(6, last_updt_date);
			pstmtInsert.setString(7, last_updt_oper);
			pstmtInsert.setString(8, last_updt_reason);
			pstmtInsert.setString(9, last_updt_comment);

			pstmtInsert.executeUpdate();
			
			blnInsertSuccess = true;
			log(logid, MessageConstants.MESSAGE, "The degree was inserted successfully.");
		}catch(Exception e){
			e.printStackTrace();	
			blnInsertSuccess = false;
		}
	}
	
	/**
	 * do the degree operation
	 * (this is the main entry point)
	 * @param ssn the ssn of the student
	 */
	public void doOperations(String ssn){
		//reset object
		this.reinitialize();
		
		//set the current log id
		this.logid = ssn;
		this.ssn = ssn;
		
		try{
			if(pstmtSelect == null || pstmtSelect.getConnection().isClosed()){
				String sql = "select b.idnum, b.curric, b.degobj, b.degree_expected from admit.admit_application b where b.qrtr_applied_for=? and b.curric = ? and idnum = ? order by b.curric, b.degobj";
				pstmtSelect = con.prepareStatement(sql);
			}
			pstmtSelect.clearParameters();
			pstmtSelect.setString(1, context.getTerm());
			pstmtSelect.setString(2, (String) context.getAttribute("requestedcurric"));
			// The parameter named ssn is matched to the application's idnum column.
			pstmtSelect.setString(3, ssn);
			
			ResultSet rs = pstmtSelect.executeQuery();

			boolean blnRecordsFound = false;
			while(rs.next()){
				blnRecordsFound = true;
			
				//get the fields from the set
				idnum = rs.getString(1);
				curric = rs.getString(2);
				degobj = rs.getString(3);
				degexptm = rs.getString(4);
				
				//transform and insert
				this.transform();
				if(doInsertion){
					this.insert();
				}
			}
			if(!blnRecordsFound)
				this.log(logid, MessageConstants.MESSAGE, "No degree information was found.");
		}catch(Exception e){
			e.printStackTrace();
			blnValidationSuccess = false;
			blnInsertSuccess = false;
		}
	}
	
	/**
	 * overriden load lookups
	 */
	public void loadLookups(){
		// RTRIM keeps the lookup values comparable with the trimmed degobj.
		String sql_objectives = "select RTRIM(degobj) from reginfo.tdegobj";
		String sql_terms = "select termname4 from reginfo.tcalendar";
		
		loadLookup(sql_objectives, "degobj");
		loadLookup(sql_terms, "terms");
	}
}

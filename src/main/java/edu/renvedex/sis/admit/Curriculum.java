package edu.renvedex.sis.admit;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * this represents a curriculum object
 */
public class Curriculum extends ValidationObject {
	
	PreparedStatement pstmtInsert = null;
	PreparedStatement pstmtSelect = null;
	
	/**
	 * The insert binds idnum from the context attribute, not from this field; this one only
	 * carries the key used by the select.
	 */
	String 	idnum,
			proffee;
	
	int 	curric,
			advqtrs,
			proffeeqtrs;
			
	/**
	 * cadddate and last_updt_date take the time the object is built, and reinitialize refreshes
	 * both for each student.
	 */
	Date 	admdate = null,
			admdate2 = null,
			admdate3 = null,
			cercandt = null,
			currpetdt = null,
			resenddate = null,
			cadddate = new Date(new java.util.Date().getTime()),
			last_updt_date = new Date(new java.util.Date().getTime());
	String 	advcantm = null,
			advqtrsthru = null,
			caddoper = "SRA",
			cercantm = null,
			currstatus = "A",
			sTerm = null,
			summer_flag = null,
			last_updt_oper = "SHIRLOAD",
			last_updt_reason = "A",
			last_updt_comment = "Admissions Merge";
	
	/**
	 * reinitialize method for "next" object
	 */
	public void reinitialize(){ 
		idnum = null;
		curric = 0; 
		blnInsertSuccess = true;
		blnValidationSuccess = true;
		
		admdate = null;
		admdate2 = null;
		admdate3 = null;
		advcantm = null;
		advqtrs = 0;
		advqtrsthru = null;
		// Both dates are recreated here so each student gets the time of its own run, not the time
		// the object was built.
		cadddate = new Date(new java.util.Date().getTime());
		caddoper = "SRA";
		cercandt = null;
		cercantm = null;
		currpetdt = null;
		currstatus = "A";
		proffee = null;
		proffeeqtrs = 0;
		resenddate = null;		
		last_updt_date = new Date(new java.util.Date().getTime());
		sTerm = null;
		summer_flag = null;
		last_updt_oper = "SHIRLOAD";
		last_updt_reason = "A";
		last_updt_comment = "Admissions Merge";		
	}
	
	
	/**
	 * do the curriculum operations
	 * this is the main entry point
	 * @param idnum the idnum of the student
	 */
	public void doOperations(String idnum){
		//reset the object
		this.reinitialize();
		
		//set the current log id
		this.logid = idnum;
		this.idnum = idnum;
		
		try{
			//use the same prepared statement if possible
			//if the connection was closed, set up the new stmt
			if(pstmtSelect == null || pstmtSelect.getConnection().isClosed()){
				String sql = "select curric, summer_flag from admit.admit_application where qrtr_applied_for= ? and idnum = ? and curric = ? order by idnum, curric";
				pstmtSelect = con.prepareStatement(sql);
			}
			pstmtSelect.clearParameters();
			pstmtSelect.setString(1, context.getTerm());
			pstmtSelect.setString(2, idnum);
			// The select is keyed on one requested curriculum, so normally at most one row comes
			// back per student.
			pstmtSelect.setString(3, (String) context.getAttribute("requestedcurric"));
			
			ResultSet rs = pstmtSelect.executeQuery();

			boolean blnRecordsFound = false;
			while(rs.next()){
				blnRecordsFound = true;
			
				// The column is read as a string and parsed, so a non-numeric curric ends the loop
				// through the catch below.
				curric = Integer.parseInt(rs.getString(1));
				context.setAttribute("curric", curric + "");
				summer_flag = rs.getString(2);
			// A missing summer flag is treated as "N", which gives the September admission date in
			// transform.
			if(summer_flag == null)
					summer_flag = "N";
				

				//transform these records and insert
				this.transform();
				// When insertion is off the record is still transformed, so a dry run exercises
				// the mapping only.
				if(doInsertion){
					this.insert();
				}
			}
			
			if(!blnRecordsFound)
				this.log(logid, MessageConstants.MESSAGE, "No curriculum information was found.");
		}catch(Exception e){
			// SQL0803N is the DB2 duplicate-key error, raised here when the student already has
			// this curriculum. An exception without a message is not checked for it.
			blnInsertSuccess = false;
			if(e.getMessage() != null && e.getMessage().indexOf("SQL0803N") != -1)
				this.log(logid, MessageConstants.MESSAGE, "The curriculum record could not be created.  This student has previously been admitted to this curriculum.");
			e.printStackTrace();
		}
	}
	
	/**
	 * this insert the curriculum (After this is called insert status should be checked!)
	 */
	public void insert(){
		try{	
			//use the same prepared statement if possible
			//if the connection was closed, set up the new stmt
			if(pstmtInsert == null || pstmtInsert.getConnection().isClosed()){
				String sql = "INSERT INTO reginfo.tstcurric " +
						"(idnum, curric, admdate, admdate2, admdate3, advcantm, advqtrs," +
						"advqtrsthru, cadddate, caddoper, cercandt, cercantm, currpetdt," +
						"currstatus, proffee, proffeeqtrs," +
						"resenddate, last_updt_date, last_updt_oper," +
						"last_updt_reason, last_updt_comment, degprog) VALUES " +
						"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";				
				pstmtInsert = con.prepareStatement(sql);
			}
			
			pstmtInsert.clearParameters();
			// idnum comes from the context as an Integer, not from the string passed to
			// doOperations; a missing or differently typed attribute fails the insert.
			pstmtInsert.setInt(1, ((Integer) context.getAttribute("idnum")).intValue());
			pstmtInsert.setInt(2, curric);	
			pstmtInsert.setDate(3, admdate);
			pstmtInsert.setDate(4, admdate2);
			pstmtInsert.setDate(5, admdate3);
			pstmtInsert.setString(6, advcantm);
			pstmtInsert.setInt(7, advqtrs);
			pstmtInsert.setString(8, advqtrsthru);
			pstmtInsert.setDate(9, cadddate);
			pstmtInsert.setString(10, caddoper);
			pstmtInsert.setDate(11, cercandt);
			pstmtInsert.setString(12, cercantm);
			pstmtInsert.setDate(13, currpetdt);
			pstmtInsert.setString(14, currstatus);
			pstmtInsert.setString(15, proffee);
			pstmtInsert.setInt(16, proffeeqtrs);
			pstmtInsert.setDate(17, resenddate);
			pstmtInsert.setDate(18, last_updt_date);
			pstmtInsert.setString(19, last_updt_oper);
			pstmtInsert.setString(20, last_updt_reason);
			pstmtInsert.setString(21, last_updt_comment);
			// degprog has to be set in the context earlier, as DegreeProgram does, or a null
			// degree program is bound.
			pstmtInsert.setString(22, ((String) context.getAttribute("degprog")));
			
			pstmtInsert.executeUpdate();	
			blnInsertSuccess = true;
			log(logid, MessageConstants.MESSAGE, "The curriculum was inserted successfully.");
		}catch(Exception e){
			e.printStackTrace();	
			blnInsertSuccess = false;
		}
	}
	
	/**
	 * transform the curriculum fields from legacy to new system
	 */
	public void transform(){

		//legacy curriculum 5685 is mapped to 5272
		if(curric == 5685){
			// The remap runs before the fee code and date choice, so 5685 is handled as 5272 for
			// both.
			curric = 5272;
		}

		//determine admission date
		if(summer_flag.equalsIgnoreCase("y")){
			//curric starting with 4: July
			//all else: June
			if((curric +"").substring(0,1).equals("4")){
				admdate = new Date(context.getJulyDate(sTerm).getTime());
			}else{
				admdate = new Date(context.getJuneDate(sTerm).getTime());
			}
		}else{
			admdate = new Date(context.getSeptemberDate(sTerm).getTime());
		}
		
		// Only these four curricula carry a professional fee code; every other one is stored as
		// "#".
		switch(curric){
			case 2200: proffee = context.getLastFeeCode(Constants.DENTISTRY); break;
			case 2500: proffee = context.getLastFeeCode(Constants.MEDICINE); break;
			case 2730: proffee = context.getLastFeeCode(Constants.PHARMACY); break;
			case 5550: proffee = context.getLastFeeCode(Constants.NURSING); break;
			default:
				proffee = "#";
		}
		
		// Keeps the first four digits, e.g. 52721 becomes 5272.
		curric = Integer.parseInt(truncate(curric + "", 4));
		advcantm = truncate(advcantm, 4);
		advqtrsthru = truncate(advqtrsthru, 4);
		caddoper = truncate(caddoper, 35);
		cercantm = truncate(cercantm, 4);
		currstatus = truncate(currstatus, 1);
		proffee = truncate(proffee, 3);
			
		// Curriculum never fails validation; any error shows up only as a failed insert.
		blnValidationSuccess = true;
	}
}

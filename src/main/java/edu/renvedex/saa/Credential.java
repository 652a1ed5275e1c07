/*
 * Holds one credential record as eleven strings, filled by the constructor and exposed through
 * getters.
 */
package edu.renvedex.saa;

public class Credential {
	String crednum;
	String credyr;
	String credunit;
	String creddeg;
	String credinst;
	String inst;
	String userid;
	String degrname;
	String idnum;
	String status;
	String statusName;
	
	/**
	 * Returns userid, which is a separate field from idnum; getStudentID returns idnum.
	 */
	public String getId(){
				
		return userid;
	}
	
	public String getCrednum(){
		
		
	
		return crednum;
	}

	public String getCredyr(){
		
		
		return credyr;
	}

	public String getCredunit(){
		
		
		return credunit;
	}
	
	public String getCreddeg(){
		
		return creddeg;
	}
	
	public String getCredinst(){
		
		return credinst;
	}


	
	public String getInst(){		
			
	return inst;
	}
	
	public String getStudentID() {
			
	return idnum;
	}
	
	public String getDegrname() {
	   
	  return degrname;
	}
	
	public String getStatus() {
	   
	  return status;
	}

	public String getStatusName() {
	   
	  return statusName;
	}
		
	/**
	 * The parameter order differs from the field order: degrname comes right after creddeg and
	 * before credinst. All eleven are Strings, so a misordered call still compiles.
	 */
	public Credential(String userid, String crednum, String credyr, String credunit, String creddeg, String degrname, String credinst, 
	    String inst, String idnum, String status, String statusName) {
        this.userid = userid;
        this.crednum = crednum;
        this.credyr = credyr;
        this.credunit = credunit; 
		this.creddeg = creddeg;
		this.credinst = credinst;
		this.inst = inst;
		this.idnum = idnum;
		this.degrname = degrname;
		this.status = status;
		this.statusName = statusName;

    }
}

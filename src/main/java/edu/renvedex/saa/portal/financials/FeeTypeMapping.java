/*
 * Holds one fee type mapping: the key of fee and optional term, the mapped nca, fund, dpa,
 * progcode and fundyear value kept as fyr, plus the display-only feedesc, sortorder and termname.
 * Two mappings are equal when their fee|term ids match, whatever their other fields hold.
 */
package edu.renvedex.saa.portal.financials;

public class FeeTypeMapping {

	/*====================================================================*/
	private String fee;
	private String feedesc;
	private String sortorder;
	private String term;
	private String termname;
	private String nca;
	private String fund;
	private String dpa;
	private String progcode;
	private String fyr;


	/*====================================================================*/
	public FeeTypeMapping(String fee, String term, String nca, String fund, String dpa, String progcode, String fyr) {

		// Short form for data entry; feedesc, sortorder and termname stay null.
		this(fee, null, null, term, null, nca, fund, dpa, progcode, fyr);
	}

	public FeeTypeMapping(String fee, String feedesc, String sortorder, String term, String termname, String nca, String fund, String dpa, String progcode, String fyr) {

		// Fee and nca must be non-null and non-empty, and both checks share one message. The
		// setters skip these checks, so setFee or setNca can still clear them later.
		if (fee == null || fee.length() == 0) {
			throw new IllegalArgumentException("Invalid fee type or NCA");
		}
		if (nca == null || nca.length() == 0) {
			throw new IllegalArgumentException("Invalid fee type or NCA");
		}
		
		this.fee = fee;
		this.feedesc = feedesc;
		this.sortorder = sortorder;
		this.term = term;
		this.termname = termname;
		this.nca = nca;
		this.fund = fund;
		this.dpa = dpa;
		this.progcode = progcode;
		this.fyr = fyr;
	}


	/*====================================================================*/
	public String getFee() {

		return this.fee;
	}

	public void setFee(String fee) {

		this.fee = fee;
	}

	public String getNca() {

		return this.nca;
	}

	public void setNca(String nca) {

		this.nca = nca;
	}
	
	public String getFund() {
		
		return this.fund;
	}
	
	public void setFund(String fund) {
		
		this.fund = fund;
	}
	
	public String getDpa() {
		
		return this.dpa;
	}
	
	public void setDpa(String dpa) {
		
		this.dpa = dpa;
	}
	
	public String getProgcode() {
		
		return this.progcode;
	}
	
	public void setProgcode(String progcode) {
		
		this.progcode = progcode;
	}
	
	public String getFyr() {
		
		return this.fyr;
	}
	
	public void setFyr(String fyr) {
		
		this.fyr = fyr;
	}

	public String getTerm() {

		return this.term;
	}

	public void setTerm(String term) {

		this.term = term;
	}

	public String getFeedesc() {

		return this.feedesc;
	}

	public void setFeedesc(String feedesc) {

		this.feedesc = feedesc;
	}

	public String getSortorder() {

		return this.sortorder;
	}

	public void setSortorder(String sortorder) {

		this.sortorder = sortorder;
	}

	public String getTermname() {

		return this.termname;
	}

	public void setTermname(String termname) {

		this.termname = termname;
	}


   /*******************************************************************/
	
	public String getId() {
		
		// A null term becomes the text null, giving LAB|null, the same form the table decorator
		// puts in its edit and delete links.
		return new StringBuffer().append(this.fee).append("|").append(this.term).toString();
	}
	
	
   /*******************************************************************/
	
	public boolean equals(Object o) {
		
		// Only the ids are compared, so nca and the other mapped fields play no part.
		return (o instanceof FeeTypeMapping) && getId().equals(((FeeTypeMapping)o).getId());
	}
}

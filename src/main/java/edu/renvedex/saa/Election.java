/*
 * Groups the objects for one election view: an office, a candidate list, a voter and the election
 * itself, each loaded through its own class. Every get method builds a new object and reloads it
 * on each call, replacing whatever a setter stored earlier. The three voter loaders share one
 * voter field, so the most recent call wins.
 */
package edu.renvedex.saa;

public class Election{

	Office office;
	Candidate candidate;
	Voter voter;
	StudentElection studentElection;	

	boolean blnStudentElectLoaded;
	boolean blnVoteResultsLoaded;

	/** Create a new instance of Election. */
	public Election(){

	}
	/**
	 * Ignores any office passed to setOffice, since it reloads first on every call.
	 */
	public Office getOffice(int electCode, int officeCode){
		loadOffice(electCode, officeCode);
		return office;
	}

	public void loadOffice(int electCode, int officeCode){
		office = new Office();
		office.loadOffice(electCode, officeCode);
	}
	public void setOffice(Office office){
		this.office = office;
	}
	public Candidate getCandidate(int electionCode, int officeCode, String term){
		loadCandidates(electionCode, officeCode, term);
		return candidate;
	}
	public void loadCandidates(int electionCode, int officeCode, String term){
		candidate = new Candidate();
		candidate.loadCandidates(electionCode, officeCode, term);
	}
	public void setCandidate(Candidate candidate){
		this.candidate = candidate;
	}
	
	public Voter getVoter(String term, int studentId, int electCode, int officeCode){
		loadVoteResults(term, studentId, electCode, officeCode);
		return voter;
	}

	public void loadVoteResults(String term, int studentId, int electCode, int officeCode){
		voter = new Voter();	
		voter.voteResults(term, studentId, electCode, officeCode);
	}

	/**
	 * Replaces the voter from any earlier vote-result load.
	 */
	public void loadisElgible(int studentId){
		voter = new Voter();
		voter.loadIsEligible(studentId);
	}

	public void loadWriteInVoteResults(String term, int studentId, int electCode){
		voter = new Voter();
		voter.voteWriteInResults(term, studentId, electCode);
	}
	public void setVoter(Voter voter){
		this.voter = voter;
	}

	public StudentElection getStudentElection(int electionCode){
		loadStudentElection(electionCode);
		return studentElection;
	}
	
	public void setStudentElection(StudentElection studentElection){
		this.studentElection = studentElection;
	}
	
	public void loadStudentElection(int electionCode){
		studentElection = new StudentElection();
		studentElection.loadElection(electionCode);
		// Set only here, after loadElection returns without throwing.
		blnStudentElectLoaded = true;
	}
}

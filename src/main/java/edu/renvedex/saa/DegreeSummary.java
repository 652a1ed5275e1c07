package edu.renvedex.saa;

/**
 * Plain holder with two parallel sets of fields, the codes and the display values (term, level,
 * expected term, curriculum); nothing here keeps each pair consistent.
 */
public class DegreeSummary {

	private String termCode;
    private String levelCode;
    private String curriculumCode;
    private String degreeExpectedTermCode;
    
    private String currentTerm;
    private String currentLevel;
    private String degreeExpectedTerm;
    private String curriculum;

	
	
	/**
	 * @return the termCode
	 */
	public String getTermCode() {
		return termCode;
	}
	/**
	 * @param termCode the termCode to set
	 */
	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}
	/**
	 * @return the levelCode
	 */
	public String getLevelCode() {
		return levelCode;
	}
	/**
	 * @param levelCode the levelCode to set
	 */
	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}
	/**
	 * @return the curriculumCode
	 */
	public String getCurriculumCode() {
		return curriculumCode;
	}
	/**
	 * @param curriculumCode the curriculumCode to set
	 */
	public void setCurriculumCode(String curriculumCode) {
		this.curriculumCode = curriculumCode;
	}
	/**
	 * @return the degreeExpectedTermCode
	 */
	public String getDegreeExpectedTermCode() {
		return degreeExpectedTermCode;
	}
	/**
	 * @param degreeExpectedTermCode the degreeExpectedTermCode to set
	 */
	public void setDegreeExpectedTermCode(String degreeExpectedTermCode) {
		this.degreeExpectedTermCode = degreeExpectedTermCode;
	}
	/**
	 * @return the currentTerm
	 */
	public String getCurrentTerm() {
		return currentTerm;
	}
	/**
	 * @param currentTerm the currentTerm to set
	 */
	public void setCurrentTerm(String currentTerm) {
		this.currentTerm = currentTerm;
	}
	/**
	 * @return the currentLevel
	 */
	public String getCurrentLevel() {
		return currentLevel;
	}
	/**
	 * @param currentLevel the currentLevel to set
	 */
	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}
	/**
	 * @return the degreeExpectedTerm
	 */
	public String getDegreeExpectedTerm() {
		return degreeExpectedTerm;
	}
	/**
	 * @param degreeExpectedTerm the degreeExpectedTerm to set
	 */
	public void setDegreeExpectedTerm(String degreeExpectedTerm) {
		this.degreeExpectedTerm = degreeExpectedTerm;
	}
	/**
	 * @return the curriculum
	 */
	public String getCurriculum() {
		return curriculum;
	}
	/**
	 * @param curriculum the curriculum to set
	 */
	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}
}

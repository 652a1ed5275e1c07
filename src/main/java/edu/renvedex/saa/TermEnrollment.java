package edu.renvedex.saa;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Per-term enrollment record for one student. Study-list courses and fees are fetched lazily on
 * first access.
 */
public class TermEnrollment
{
	int idnum;
	String level;
	String termId;
	String curriculum;
	String reducedFee;
	boolean californiaResident;
	boolean SLRVerified;
	boolean primaryCurriculum;
	String clinicalLocationCode;
	String registrationStatus;
	String subsetCode;
	String offsiteCode;
	String schoolId;
	String programCode;
	String homeLocationCode;
	String holdPacket;

	
	String residencyFinalYear;
	String entryStatus;
	
	
	String withdrawReadmissionStatus;
	
		
	double totalFeesPaid;
	java.sql.Date dateFeesPaid;
	
	String degreeStatus;
	private String[] subspecialties;
	private ArrayList studyListCourses = null;
	private TermFees termFees = null;
	
	private Set grades;
	
	/**
	 * @return Returns the grades.
	 */
	public Set getGrades() {
		return grades;
	}
	/**
	 * @param grades The grades to set.
	 */
	public void setGrades(Set grades) {
		this.grades = grades;
	}
	/**
	 * @return Returns the subspecialties.
	 */
	public String[] getSubspecialties() {
		return subspecialties;
	}
	/**
	 * @param subspecialties The subspecialties to set.
	 */
	public void setSubspecialties(String[] subspecialties) {
		this.subspecialties = subspecialties;
	}
	/**
	 * @return Returns the degreeStatus.
	 */
	public String getDegreeStatus() {
		return degreeStatus;
	}
	/**
	 * @param degreeStatus The degreeStatus to set.
	 */
	public void setDegreeStatus(String degreeStatus) {
		this.degreeStatus = degreeStatus;
	}
	/**
	 * @return Returns the dateFeesPaid.
	 */
	public Date getDateFeesPaid() {
		return dateFeesPaid;
	}
	/**
	 * @param dateFeesPaid The dateFeesPaid to set.
	 */
	public void setDateFeesPaid(Date dateFeesPaid) {
		this.dateFeesPaid = dateFeesPaid;
	}
	/**
	 * @return Returns the totalFeesPaid.
	 */
	public double getTotalFeesPaid() {
		return totalFeesPaid;
	}
	/**
	 * @param totalFeesPaid The totalFeesPaid to set.
	 */
	public void setTotalFeesPaid(double totalFeesPaid) {
		this.totalFeesPaid = totalFeesPaid;
	}
	/**
	 * @return Returns the withdrawReadmissionStatus.
	 */
	public String getWithdrawReadmissionStatus() {
		return withdrawReadmissionStatus;
	}
	/**
	 * @param withdrawReadmissionStatus The withdrawReadmissionStatus to set.
	 */
	public void setWithdrawReadmissionStatus(String withdrawReadmissionStatus) {
		this.withdrawReadmissionStatus = withdrawReadmissionStatus;
	}
	/**
	 * @return Returns the primaryCurriculum.
	 */
	public boolean isPrimaryCurriculum() {
		return primaryCurriculum;
	}
	/**
	 * @return Returns the primaryCurriculum.
	 */
	public boolean getPrimaryCurriculum() {
		return primaryCurriculum;
	}
	/**
	 * @param primaryCurriculum The primaryCurriculum to set.
	 */
	public void setPrimaryCurriculum(boolean primaryCurriculum) {
		this.primaryCurriculum = primaryCurriculum;
	}
	/**
	 * @return Returns the entryStatus.
	 */
	public String getEntryStatus() {
		return entryStatus;
	}
	/**
	 * @param entryStatus The entryStatus to set.
	 */
	public void setEntryStatus(String entryStatus) {
		this.entryStatus = entryStatus;
	}
	/**
	 * @return Returns the residencyFinalYear.
	 */
	public String getResidencyFinalYear() {
		return residencyFinalYear;
	}
	/**
	 * @param residencyFinalYear The residencyFinalYear to set.
	 */
	public void setResidencyFinalYear(String residencyFinalYear) {
		this.residencyFinalYear = residencyFinalYear;
	}
	/**
	 * @return Returns the holdPacket.
	 */
	public String getHoldPacket() {
		return holdPacket;
	}
	/**
	 * @param holdPacket The holdPacket to set.
	 */
	public void setHoldPacket(String holdPacket) {
		this.holdPacket = holdPacket;
	}
	/**
	 * @return Returns the homeLocationCode.
	 */
	public String getHomeLocationCode() {
		return homeLocationCode;
	}
	/**
	 * @param homeLocationCode The homeLocationCode to set.
	 */
	public void setHomeLocationCode(String homeLocationCode) {
		this.homeLocationCode = homeLocationCode;
	}
	/**
	 * @return the clinicalLocationCode
	 */
	public String getClinicalLocationCode() {
		return clinicalLocationCode;
	}
	/**
	 * @param clinicalLocationCode the clinicalLocationCode to set
	 */
	public void setClinicalLocationCode(String clinicalLocationCode) {
		this.clinicalLocationCode = clinicalLocationCode;
	}
	/**
	 * @return the subsetCode
	 */
	public String getSubsetCode() {
		return subsetCode;
	}
	/**
	 * @param subsetCode the subsetCode to set
	 */
	public void setSubsetCode(String subsetCode) {
		this.subsetCode = subsetCode;
	}
	/**
	 * @return Returns the offsiteCode.
	 */
	public String getOffsiteCode() {
		return offsiteCode;
	}
	/**
	 * @param offsiteCode The offsiteCode to set.
	 */
	public void setOffsiteCode(String offsiteCode) {
		this.offsiteCode = offsiteCode;
	}
	/**
	 * @return Returns the programCode.
	 */
	public String getProgramCode() {
		return programCode;
	}
	/**
	 * @param programCode The programCode to set.
	 */
	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}
	/**
	 * @return Returns the idnum.
	 */
	public int getIdnum()
	{
		return idnum;
	}
	/**
	 * @param idnum The idnum to set.
	 */
	public void setIdnum(int idnum)
	{
		this.idnum = idnum;
	}
	/**
	 * @return Returns the level.
	 */
	public String getLevel()
	{
		return level;
	}
	/**
	 * @param level The level to set.
	 */
	public void setLevel(String level)
	{
		this.level = level;
	}
	/**
	 * @return Returns the termId.
	 */
	public String getTermId()
	{
		return termId;
	}
	/**
	 * @param termId The termId to set.
	 */
	public void setTermId(String termId)
	{
		this.termId = termId;
	}
	/**
	 * @return Returns the curriculum.
	 */
	public String getCurriculum()
	{
		return curriculum;
	}
	/**
	 * @param curriculum The curriculum to set.
	 */
	public void setCurriculum(String curriculum)
	{
		this.curriculum = curriculum;
	}
	/**
	 * @return Returns the schoolId.
	 */
	public String getSchoolId()
	{
		return schoolId;
	}
	/**
	 * @param schoolId The schoolId to set.
	 */
	public void setSchoolId(String schoolId)
	{
		this.schoolId = schoolId;
	}
	/**
	 * @return Returns the reducedFee.
	 */
	public String getReducedFeeCode()
	{
		return reducedFee;
	}
	/**
	 * @param reducedFee The reducedFee to set.
	 */
	public void setReducedFeeCode(String reducedFee)
	{
		this.reducedFee = reducedFee;
	}
	/**
	 * @return Returns the californiaResident.
	 */
	public boolean getCaliforniaResident()
	{
		return californiaResident;
	}
	/**
	 * @param californiaResident The californiaResident to set.
	 */
	public void setCaliforniaResident(boolean californiaResident)
	{
		this.californiaResident = californiaResident;
	}
	/**
	 * @return Returns the SLRVerified.
	 */
	public boolean getSLRVerified()
	{
		return SLRVerified;
	}
	/**
	 * @param SLRVerified The SLRVerified to set.
	 */
	public void setSLRVerified(boolean SLRVerified)
	{
		this.SLRVerified = SLRVerified;
	}
	/**
	 * @return Returns the registrationStatus.
	 */
	public String getRegistrationStatus()
	{
		return registrationStatus;
	}
	/**
	 * @param registrationStatus The registrationStatus to set.
	 */
	public void setRegistrationStatus(String registrationStatus)
	{
		this.registrationStatus = registrationStatus;
	}
	/**
	 * Looks up the student by idnum on the first call and caches the filtered courses. If the
	 * lookup does not return exactly one student, the method returns null and tries again on the
	 * next call.
	 */
	public ArrayList getStudyListCourses()
	{
		if (studyListCourses == null)
		{
			StudentFactory factory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");	
			
			Collection students = factory.getByIdnum(idnum + "");
			
			if (students.size() == 1)
			{
				Student student = (Student)students.iterator().next();
				StudyListInterface f = new StudyListFilter();

				// Courses are filtered through StudyListFilter for this record's termId and
				// curriculum.
				studyListCourses = student.getTerm(termId, curriculum).getStudyListCourses().getStudyListCourses(f);
			}
		}
		
		return studyListCourses;
	}
	
	
	/**
	 * No assignment to termFees happens here, so this always returns null unless termFees is set
	 * elsewhere.
	 */
	public TermFees getTermFees()
	{
		if (termFees == null)
		{
			StudentFactory factory = (StudentFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");	
			
			Collection students = factory.getByIdnum(idnum + "");
			
			if (students.size() == 1)
			{
				Student student = (Student)students.iterator().next();
				StudyListInterface f = new StudyListFilter();
			}
		}
		
		return termFees;
	}
	

}

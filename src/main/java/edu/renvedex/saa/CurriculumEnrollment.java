/*
 * Holds one student's enrollment in one curriculum: admission dates, advancement and billing
 * counts, a fee, status flags and names, all set through setters. getCurriculumDisplayValue builds
 * a label from the name and first admission date. getTermEnrollments queries the term enrollment
 * factory with idnum and curriculum, so both must be set before that call.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CurriculumEnrollment {

    private int idnum;
    private String curriculum;
    private Date dtAdmission1;
    private Date dtAdmission2;
    private Date dtAdmission3;
    private String advancementTerm;
    private int advancementQuarters;
    private String quartersThrough;
    /**
     * Starts false; only setActive changes it.
     */
    private boolean blnActive = false;
    private String professionalFee;
    private int quartersBilled;
    private int degreeProgram;
	private String finalDegreeObjective;
	private String curriculumName;

	/**
	 * Shared by every call to getCurriculumDisplayValue on this instance; it prints a two-digit
	 * month and day and a four-digit year, separated by hyphens.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

	/**
	 * A null name is replaced by the placeholder and stored in the field, so getCurriculumName
	 * returns the placeholder afterwards. With a first admission date the result is the name
	 * followed by " (admitted MM-dd-yyyy)"; without one it is the name alone. The second and third
	 * admission dates are never used here.
	 */
	public String getCurriculumDisplayValue() {
		if (curriculumName == null) {
			curriculumName = "Unnamed Curriculum";        
		}

		if (curriculumName != null && dtAdmission1 != null) {
			return new StringBuffer()
					.append(curriculumName).append(" (admitted ") 
					.append(sdf.format(dtAdmission1))
					.append(")").toString();
		} else {
			return curriculumName;
		}
	}

	public String getCurriculumName() {
		return curriculumName;
	}

	public void setCurriculumName(String curriculumName) {
		this.curriculumName = curriculumName;
	}

	public List getTermEnrollments() {
		// The factory is looked up by its class name on each call, and every call runs a new
		// query; nothing is cached in this object.
		TermEnrollmentFactory factory = (TermEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
		return factory.getByStudentAndCurriculum(idnum, curriculum);
	}
    
    public int getDegreeProgram(){
        return degreeProgram;
    }
    public void setDegreeProgram(int program){
        this.degreeProgram = program;
    }
	
	public String getFinalDegreeObjective() {
		return finalDegreeObjective;
	}
	public void setFinalDegreeObjective(String finalDegreeObjective) {
		this.finalDegreeObjective = finalDegreeObjective;
	}
    
    public String getCurriculum(){
        return curriculum;
    }    
    public void setCurriculum(String curric){
        this.curriculum = curric;
    }

    public Date getAdmissionDate1() {
        return dtAdmission1;
    }
    public void setAdmissionDate1(Date admitDate) {
        this.dtAdmission1 = admitDate;
    }

    public Date getAdmissionDate2() {
        return dtAdmission2;
    }
    public void setAdmissionDate2(Date admitDate2) {
        this.dtAdmission2 = admitDate2;
    }

    public Date getAdmissionDate3() {
        return dtAdmission3;
    }
    public void setAdmissionDate3(Date admitDate3) {
        this.dtAdmission3 = admitDate3;
    }
    
    public String getAdvancementTerm(){
       return advancementTerm;
    } 	
    public void setAdvancementTerm(String advTerm){
       // Trims surrounding whitespace before storing; a null argument is stored as null instead of
       // being trimmed.
       this.advancementTerm = (advTerm == null)? null : advTerm.trim();
    }

    public int getAdvancementQuarters(){
        return advancementQuarters;
    }
    public void setAdvancementQuarters(int quarters){
        this.advancementQuarters = quarters;
    }

    public String getQuartersThrough(){
        return quartersThrough;
    }
    public void setQuartersThrough(String quarters){
        this.quartersThrough = quarters;
    }

    public boolean getActive(){
        return blnActive;
    }
    public void setActive(boolean blnActive){
        this.blnActive = blnActive;
    }
	
	public String getProfessionalFee(){
		return this.professionalFee;
	}
	public void setProfessionalFee(String pf){
		this.professionalFee = pf;
	}
    
    public int getQuartersBilled() {
        return quartersBilled;
    }

    public void setQuartersBilled(int quartersBilled) {
        this.quartersBilled = quartersBilled;
    }
	
	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}

    
    
}

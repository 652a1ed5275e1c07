/*
 * Holds one student's enrollment in a degree program: the program id, three requirement flags and
 * a list of curriculum enrollments, each read and written through plain getters and setters with
 * no checks.
 */
package edu.renvedex.saa.enrollment;

import edu.renvedex.saa.Student;

import java.util.List;

public class DegreeProgramEnrollment
{
	Student student;
	/**
	 * Defaults to 0 until setDegreeProgramId is called.
	 */
	int degreeProgramId;
	/**
	 * The three requirement flags start false, so a new object reports every requirement unmet
	 * until it is set.
	 */
	boolean subjectARequirementMet;
	boolean americanHistoryRequirementMet;
	boolean americanInstitutionsRequirementMet;
	/**
	 * Untyped list, null until set; the setter keeps the passed list itself, so later changes by
	 * the caller show through the getter.
	 */
	List curriculumEnrollments;

	public Student getStudent()
	{
		return student;
	}

	public void setStudent(Student student)
	{
		this.student = student;
	}

	public int getDegreeProgramId()
	{
		return degreeProgramId;
	}

	public void setDegreeProgramId(int degreeProgramId)
	{
		this.degreeProgramId = degreeProgramId;
	}

	public boolean isSubjectARequirementMet()
	{
		return subjectARequirementMet;
	}

	public void setSubjectARequirementMet(boolean subjectARequirementMet)
	{
		this.subjectARequirementMet = subjectARequirementMet;
	}

	public boolean isAmericanHistoryRequirementMet()
	{
		return americanHistoryRequirementMet;
	}

	public void setAmericanHistoryRequirementMet(boolean americanHistoryRequirementMet)
	{
		this.americanHistoryRequirementMet = americanHistoryRequirementMet;
	}

	public boolean isAmericanInstitutionsRequirementMet()
	{
		return americanInstitutionsRequirementMet;
	}

	public void setAmericanInstitutionsRequirementMet(boolean americanInstitutionsRequirementMet)
	{
		this.americanInstitutionsRequirementMet = americanInstitutionsRequirementMet;
	}

	public List getCurriculumEnrollments()
	{
		return curriculumEnrollments;
	}

	public void setCurriculumEnrollments(List curriculumEnrollments)
	{
		this.curriculumEnrollments = curriculumEnrollments;
	}
}

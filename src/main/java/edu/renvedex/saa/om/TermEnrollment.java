/*
 * Represents one term's enrollment record, keyed by a TermEnrollmentId. It carries residency
 * strings, references to a group of related status and lookup objects, and a raw Set of course
 * enrollments. Identity rests entirely on the id: equals, hashCode and toString read nothing else,
 * so two records with the same id compare equal whatever their other fields hold. All state can be
 * changed through setters, and nothing is validated.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TermEnrollment implements Serializable {

    /**
     * Composite key, and the only field that equals, hashCode and toString read. Changing it while
     * the object sits in a hash-based collection changes its hash code, and the collection then
     * loses track of it.
     */
    private TermEnrollmentId id;
    private String residencyVerified;
    private String californiaResident;
    private String primaryCurriculum;
    private String residencyFinalYear;
    private RegistrationStatus registrationStatus;
    private School school;
    private EntryStatus entryStatus;
    private DegreeStatus degreeStatus;
    private HomeLocation homeLocation;
    private Level level;
    private ReducedFee reducedFee;
    private Offsite offsite;
    private Program program;
    private Subset subset;
    private WithdrawalReadmissionStatus withdrawalReadmissionStatus;
    private CurriculumEnrollment curriculumEnrollment;
    /**
     * Raw, untyped Set whose element type is never checked here. The constructor and the setter
     * store the caller's set itself, and the getter hands that same set back, so a change made
     * through any one of these references is seen through all of them.
     */
    private Set courseEnrollments;

    /**
     * Assigns every field exactly as given, with no null checks and no copying.
     */
    public TermEnrollment(TermEnrollmentId id, String residencyVerified,
                          String californiaResident,
                          String primaryCurriculum, String residencyFinalYear,
                          RegistrationStatus registrationStatus, School school,
                          EntryStatus entryStatus, DegreeStatus degreeStatus,
                          HomeLocation homeLocation, Level level,
                          ReducedFee reducedFee, Offsite offsite,
                          Program program, Subset subset,
                          WithdrawalReadmissionStatus withdrawalReadmissionStatus,
                          CurriculumEnrollment curriculumEnrollment,
                          Set courseEnrollments) {
        this.id = id;
        this.residencyVerified = residencyVerified;
        this.californiaResident = californiaResident;
        this.primaryCurriculum = primaryCurriculum;
        this.residencyFinalYear = residencyFinalYear;
        this.registrationStatus = registrationStatus;
        this.school = school;
        this.entryStatus = entryStatus;
        this.degreeStatus = degreeStatus;
        this.homeLocation = homeLocation;
        this.level = level;
        this.reducedFee = reducedFee;
        this.offsite = offsite;
        this.program = program;
        this.subset = subset;
        this.withdrawalReadmissionStatus = withdrawalReadmissionStatus;
        this.curriculumEnrollment = curriculumEnrollment;
        this.courseEnrollments = courseEnrollments;
    }

    /**
     * Leaves every field null, including id. Two records built this way are equal under equals,
     * because null ids compare as equal.
     */
    public TermEnrollment() {
    }

    /**
     * Sets only the key and the course enrollments; every status, lookup and residency field stays
     * null.
     */
    public TermEnrollment(TermEnrollmentId id,
                          Set courseEnrollments) {
        this.id = id;
        this.courseEnrollments = courseEnrollments;
    }

    public TermEnrollmentId getId() {
        return this.id;
    }

    public void setId(TermEnrollmentId id) {
        this.id = id;
    }

    public String getResidencyVerified() {
        return this.residencyVerified;
    }

    public void setResidencyVerified(String residencyVerified) {
        this.residencyVerified = residencyVerified;
    }

    public String getCaliforniaResident() {
        return this.californiaResident;
    }

    public void setCaliforniaResident(String californiaResident) {
        this.californiaResident = californiaResident;
    }

    public String getPrimaryCurriculum() {
        return this.primaryCurriculum;
    }

    public void setPrimaryCurriculum(String primaryCurriculum) {
        this.primaryCurriculum = primaryCurriculum;
    }

    public String getResidencyFinalYear() {
        return this.residencyFinalYear;
    }

    public void setResidencyFinalYear(String residencyFinalYear) {
        this.residencyFinalYear = residencyFinalYear;
    }

    public RegistrationStatus getRegistrationStatus() {
        return this.registrationStatus;
    }

    public void setRegistrationStatus(RegistrationStatus registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public School getSchool() {
        return this.school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public EntryStatus getEntryStatus() {
        return this.entryStatus;
    }

    public void setEntryStatus(EntryStatus entryStatus) {
        this.entryStatus = entryStatus;
    }

    public DegreeStatus getDegreeStatus() {
        return this.degreeStatus;
    }

    public void setDegreeStatus(DegreeStatus degreeStatus) {
        this.degreeStatus = degreeStatus;
    }

    public HomeLocation getHomeLocation() {
        return this.homeLocation;
    }

    public void setHomeLocation(HomeLocation homeLocation) {
        this.homeLocation = homeLocation;
    }

    public Level getLevel() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public ReducedFee getReducedFee() {
        return this.reducedFee;
    }

    public void setReducedFee(ReducedFee reducedFee) {
        this.reducedFee = reducedFee;
    }

    public Offsite getOffsite() {
        return this.offsite;
    }

    public void setOffsite(Offsite offsite) {
        this.offsite = offsite;
    }

    public Program getProgram() {
        return this.program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public Subset getSubset() {
        return this.subset;
    }

    public void setSubset(Subset subset) {
        this.subset = subset;
    }

    public WithdrawalReadmissionStatus getWithdrawalReadmissionStatus() {
        return this.withdrawalReadmissionStatus;
    }

    public void setWithdrawalReadmissionStatus(WithdrawalReadmissionStatus withdrawalReadmissionStatus) {
        this.withdrawalReadmissionStatus = withdrawalReadmissionStatus;
    }

    public CurriculumEnrollment getCurriculumEnrollment() {
        return this.curriculumEnrollment;
    }

    public void setCurriculumEnrollment(CurriculumEnrollment curriculumEnrollment) {
        this.curriculumEnrollment = curriculumEnrollment;
    }

    /**
     * Returns the stored set itself, not a copy, and returns null if no set was ever supplied.
     */
    public Set getCourseEnrollments() {
        return this.courseEnrollments;
    }

    public void setCourseEnrollments(Set courseEnrollments) {
        this.courseEnrollments = courseEnrollments;
    }

    /**
     * Prints the id only, so records with the same key but different details look identical in
     * logs.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("id", getId())
            .toString();
    }

    /**
     * The same object is equal at once. Any object that is not a TermEnrollment, including null,
     * is unequal because instanceof is false for null. Otherwise EqualsBuilder compares only the
     * ids through their own equals, so a subclass instance with the same id also counts as equal.
     */
    public boolean equals(Object other) {
        if ( (this == other ) ) return true;
        if ( !(other instanceof TermEnrollment) ) return false;
        TermEnrollment castOther = (TermEnrollment) other;
        return new EqualsBuilder()
            .append(getId(), castOther.getId())
            .isEquals();
    }

    /**
     * Hashes the id alone, which matches equals: equal ids give equal hash codes. A null id
     * contributes a fixed value, so every record without an id has the same hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getId())
            .toHashCode();
    }

}

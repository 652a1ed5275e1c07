/*
 * Composite key made of a term, a curric and an integer idnum. Both equals and hashCode use all
 * three fields, so it can serve as a map key or as TermEnrollment's identity, as long as no field
 * changes while it is in use that way.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TermEnrollmentId implements Serializable {

    private String term;
    private String curric;
    private Integer idnum;

    public TermEnrollmentId(String term, String curric, Integer idnum) {
        this.term = term;
        this.curric = curric;
        this.idnum = idnum;
    }

    public TermEnrollmentId() {
    }

    public String getTerm() {
        return this.term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getCurric() {
        return this.curric;
    }

    public void setCurric(String curric) {
        this.curric = curric;
    }
    public Integer getIdnum() {
        return this.idnum;
    }

    public void setIdnum(Integer idnum) {
        this.idnum = idnum;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("term", getTerm())
            .append("curric", getCurric())
            .append("idnum", getIdnum())
            .toString();
    }

    /**
     * Two keys are equal only when term, curric and idnum all match. A field that is null on both
     * sides counts as a match.
     */
    public boolean equals(Object other) {
        if ( (this == other ) ) return true;
        if ( !(other instanceof TermEnrollmentId) ) return false;
        TermEnrollmentId castOther = (TermEnrollmentId) other;
        return new EqualsBuilder()
            .append(getTerm(), castOther.getTerm())
            .append(getCurric(), castOther.getCurric())
            .append(getIdnum(), castOther.getIdnum())
            .isEquals();
    }

    /**
     * Combines the same three fields that equals compares, so equal keys always hash alike.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getTerm())
            .append(getCurric())
            .append(getIdnum())
            .toHashCode();
    }

}

/*
 * Holds one grade entry as four mutable strings: a curric, a gradeopt, a grade and a sortCode,
 * each set by a constructor or a setter. No field is validated. Because equals and hashCode are
 * not overridden, two instances are equal only when they are the same object.
 */
package edu.renvedex.saa.om;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LegalGrade implements Serializable {

    private String curric;
    private String gradeopt;
    private String grade;
    private String sortCode;

    public LegalGrade(String curric, String gradeopt,
                      String grade, String sortCode) {
        this.curric = curric;
        this.gradeopt = gradeopt;
        this.grade = grade;
        this.sortCode = sortCode;
    }

    public LegalGrade() {
    }

    /**
     * Leaves sortCode null until setSortCode is called.
     */
    public LegalGrade(String curric, String gradeopt,
                      String grade) {
        this.curric = curric;
        this.gradeopt = gradeopt;
        this.grade = grade;
    }

    public String getCurric() {
        return this.curric;
    }

    public void setCurric(String curric) {
        this.curric = curric;
    }
    public String getGradeopt() {
        return this.gradeopt;
    }

    public void setGradeopt(String gradeopt) {
        this.gradeopt = gradeopt;
    }
    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }public String getSortCode() {
        return this.sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }
    /**
     * Lists curric, gradeopt and grade only, so sortCode never appears in the text.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("curric", getCurric())
            .append("gradeopt", getGradeopt())
            .append("grade", getGrade())
            .toString();
    }


}

/*
 * Holds a curriculum code, a grade option and a grade value, set in the constructor and read
 * through three getters; the class itself has no setters.
 */
package edu.renvedex.saa;

public class JeopardyGrades {

    String curric;
    String gradeopt;
    String legalGR;

    public JeopardyGrades(String curric, String gradeOpt, String legalGR) {
        this.curric = curric;
        this.gradeopt = gradeOpt;
        this.legalGR = legalGR;
    }


    public String getCurric() {
           return this.curric;
       }

       public String getGradeOpt() {
           return this.gradeopt;
       }

       public String getlegalGR() {
           return this.legalGR;
       }

}

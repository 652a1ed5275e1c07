/*
 * Holds one row of studylst.studylst_currgrade as built by LegalGradesFac: the curriculum, grade
 * option, grade and sort_in_studylist value, all as strings set once in the constructor.
 */
package edu.renvedex.saa;

public class LegalGrades {
    /*
       This class specifies the grades that are allowed
    */

       String curric;
       String gradeopt;
       String legalGR;
       String sort_in_studylist;

       public String getCurric() {
           return this.curric;
       }

       public String getGradeOpt() {
           return this.gradeopt;
       }

       public String getlegalGR() {
           return this.legalGR;
       }

       public String getSort_in_studylist() {
           return this.sort_in_studylist;
       }

       /**
        * The argument order matches the query columns in LegalGradesFac.load: curric, gradeopt,
        * grade, sort_in_studylist.
        */
       public LegalGrades(String curric, String gradeOpt, String legalGR, String sort_in_studylist) {
           this.curric = curric;
           this.gradeopt = gradeOpt;
           this.legalGR = legalGR;
           this.sort_in_studylist = sort_in_studylist;
       }
    
}

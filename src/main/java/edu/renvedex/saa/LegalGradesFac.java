/*
 * Fetches the allowed grades for one curriculum from studylst.studylst_currgrade, keeping only
 * rows whose gradeopt is 'Y', and wraps each row in a LegalGrades. setCurric stores the curriculum
 * and queries right away. getLegalGrades queries again only when the list is empty, so a
 * curriculum with no matching rows is queried on every call.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class LegalGradesFac {

    Connection con;
    private String curric;

    private ArrayList legalgrades = new ArrayList();

    public void setCurric(String curric) {
        this.curric = curric;
        load();
    }

    private void load() {


       Connection con = null;

       try {

           con = ConnectionFactory.getConnection();

           String sql = new StringBuffer()
               .append(" select curric, gradeopt, grade, sort_in_studylist from studylst.studylst_currgrade  where  ")
               .append(" curric = ? ")
               .append(" and gradeopt = 'Y' ")
               .toString();

           PreparedStatement stmt = con.prepareStatement(sql);
           stmt.setString(1, curric);

           ResultSet rs = stmt.executeQuery();

            // A fresh list replaces the previous one, so rows from an earlier curriculum never mix
            // in. If the query throws before this line, the old list stays.
            legalgrades = new ArrayList();

           while (rs.next()) {
               LegalGrades lg = new LegalGrades(rs.getString(1), rs.getString(2), rs.getString(3),rs.getString(4));
               legalgrades.add(lg);
           }

           rs.close();
       }
       catch (SQLException sqle) {
           sqle.printStackTrace();
       }
       finally {
           ConnectionFactory.closeConnection(con);
       }

   }

   public ArrayList getLegalGrades() {
         if( legalgrades == null || legalgrades.size() == 0) {
             load();
         }

         return legalgrades;
    }

}

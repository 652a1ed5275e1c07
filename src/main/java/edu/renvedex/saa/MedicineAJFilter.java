/*
 * Builds a static map, shared by all callers, from curriculum code joined to grade option to the
 * list of grades for that key. It reads studylst_currgrade rows whose curric starts with '250' and
 * whose grade is outside the excluded set. getJeopardyGrades loads the map on its first call and
 * then looks up the key, returning null for a key with no rows.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class MedicineAJFilter {


    static boolean blnLoaded = false;

    static HashMap hmMedFilter =  new HashMap();


    public static void loadMedAJFilter( ) {

        Connection con = ConnectionFactory.getConnection();

       //  Excludes grades: A,B,C,D,H,IP,NR,P,S,SP
        String sql =
                " SELECT  curric||gradeopt as curric, gradeopt, grade, sort_in_studylist"  +
                " from studylst.studylst_currgrade " +
                "  where curric like '250%' " +
                " and GRADE not in ( 'H' , 'A' , 'B' , 'C' , 'D' , 'IP', 'NR', 'P' , 'S' , 'SP') " +
                " order by curric " ;


        try {

            ResultSet rs = con.createStatement().executeQuery(sql);
                while (rs.next()) {
                      // The key is the curric||gradeopt column, so callers must pass the
                      // curriculum and option together; for example, curric 2501 with option Y
                      // gives key "2501Y".
                      String curric = rs.getString(1);
                      String thisgrade = rs.getString(3);
                    ArrayList temp = (ArrayList)hmMedFilter.get(curric);
                     if (temp == null) {
                            temp = new ArrayList();
                     }
                  temp.add(thisgrade);
                  hmMedFilter.put(curric,temp);
                    }
          rs.close();
          con.close();
        }

        catch (SQLException sqle) {
            sqle.printStackTrace();
        }


    }

    public static ArrayList getJeopardyGrades (String curric) {
        if(blnLoaded == false) {
           loadMedAJFilter();
           // Set after the load returns, even when the load caught an SQLException, so later calls
           // reuse whatever the map holds.
           blnLoaded  = true;
        }
        return (ArrayList) hmMedFilter.get(curric);
   }


}

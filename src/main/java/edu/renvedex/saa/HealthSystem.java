/*
 * Answers two yes-or-no questions about a person by idnum with static database lookups: whether
 * their HEALTH.SURVEY row marks the survey completed, and whether the registration tables hold a
 * qualifying current-term record. Each method opens its own connection, runs one query with the
 * idnum written into its text, prints SQL errors instead of throwing them, and releases the
 * connection through the local closeConnection helper.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HealthSystem {
    /**
     * Starts from "N", so no row means false. With several rows the last one read wins, and the
     * check ignores case: "y" gives true and "N" gives false.
     */
    public static boolean isSurveyCompleted(int idnum){

        Connection con = null;
        String surveyCompleted ="N";

        try{
            con = ConnectionFactory.getConnection();
            String sql = new StringBuffer()
                    .append("select idnum, completed, lastupdated, migrated from health.survey where idnum = ")
                    .append(idnum).append(" ")
                    .toString();

            ResultSet rs = con.createStatement().executeQuery(sql);
            while(rs.next()){

                surveyCompleted = rs.getString(2);
            }
            rs.close();
       }catch(SQLException sqle){
              sqle.printStackTrace();
       }finally{
           closeConnection(con);
       }

        return (surveyCompleted.equalsIgnoreCase("Y"));
    }

    /**
     * Eligible as soon as the join returns any row; only whether a row exists matters, not how
     * many.
     */
    public static boolean isSurveyEligible(int idnum, String term){

        boolean blnEligible = false;

        Connection con = null;
        // The filter values are fixed in the SQL text, so changing eligibility means editing these
        // clauses.
        String sql = new StringBuffer()
                .append(" select  d.idnum from reginfo.tstudent d, reginfo.tsttercur e,  reginfo.tcurric f, reginfo.tcalendar g ")
                .append(" where d.idnum=e.idnum and e.curric=f.curric ")
                .append(" and g.termname4 = e.term and g.termend > current date ")
                .append(" and regstat in ('RG', 'XR', 'OC', 'FF') ")
                .append(" and entstat = 'N' ")
                .append(" and substr(e.curric,1,1) in ('2','3','4','5') ")
                .append(" and e.curric not in ('4005','5010','5266','5752') ")
                .append(" and d.idnum = ")
                .append(idnum).append(" ")
                .toString();

        try{
            con = ConnectionFactory.getConnection();

            ResultSet rs = con.createStatement().executeQuery(sql);
            if(rs.next()){
                 blnEligible = true;
            }
            rs.close();

        } catch(SQLException sqle){
                    sqle.printStackTrace();
                    blnEligible = false;
        }finally{
                  closeConnection(con);
         }

        return blnEligible;
    }

    
    /**
     * Skips a connection that was never opened, and prints a failure to close instead of throwing
     * it, so closing cannot replace the caller's result.
     */
    public static void closeConnection(Connection con) {
        try{
            if (con != null) {
                con.close();
            }
        }catch(SQLException sqle){
                sqle.printStackTrace();
        }
    }

}

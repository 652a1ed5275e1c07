/*
 * Loads the institution list from the catalog table, ordered by name, on the first request and
 * caches it in this instance. getInstitutions calls load only while the loaded flag is false, and
 * load opens and closes its own connection.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class InstitutionsFactory {
    private ArrayList alInst = new ArrayList();
    boolean blnInstitutionsLoaded = false;

    public InstitutionsFactory() {
    }

    public void setConnection(Connection con) throws SQLException {

    }
    private void load(){
        Connection con = null;
        try
        {
            con = ConnectionFactory.getConnection();
            String sql = new StringBuilder()
                    .append("select inscod, inst ")
                    .append("from catalog.institutions ")
                    .append("order by inst")
                    .toString();

            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            alInst = new ArrayList();
            while (rs.next())
            {
                Institutions institution = new Institutions(rs.getString(1), rs.getString(2));
                alInst.add(institution);
            }
            // The flag is set only after every row is read, so a failed query leaves it false and
            // the next getInstitutions call retries. Until then, any rows read before the failure
            // stay in the list and are returned.
            blnInstitutionsLoaded = true;
            rs.close();
        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            ConnectionFactory.closeConnection(con);
        }
    }

    public ArrayList getInstitutions()
    {
        if (!blnInstitutionsLoaded){
            load();
        }
        return alInst;
    }

}

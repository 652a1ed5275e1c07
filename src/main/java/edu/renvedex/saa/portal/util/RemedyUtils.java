/*
 * Builds a pooled Oracle data source with commons-dbcp from fixed properties and keeps it in a
 * static field that every other method reads. setup() must run first: without it the connection
 * methods dereference a null data source. getRemedyConnector wraps a non-autocommit connection in
 * an IDSystemConnector, reporting any failure into the caller's message list and returning null.
 * getRecordsByUcId turns the rows stored for one ID into RemedyRecord beans, newest first. main
 * chains setup, a lookup of a sample ID and closing the connection through ConnectionFactory.
 */
package edu.renvedex.saa.portal.util;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.sis.admit.IDSystemConnector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;

public class RemedyUtils {

    /**
     * Stays null until setup() succeeds; if createDataSource throws, it keeps whatever value it
     * had before.
     */
    private static DataSource ds;

    /**
     * Creation errors are only printed, so a failure here surfaces later, when getting a
     * connection throws.
     */
    public static void setup(){
        Properties props = new Properties();
        props.put("driverClassName", "oracle.jdbc.driver.OracleDriver");
        props.put("url", "jdbc:oracle:thin:@db.example:1521:ARSYS");
        props.put("username", "<DB_USERNAME>");
        props.put("password", "<DB_PASSWORD>");

        try {
            ds = BasicDataSourceFactory.createDataSource(props);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a Connection from the data source created in setup().
     * @param jndiName not used
     */
    public static Connection retrieveConnection(String jndiName) throws NamingException, SQLException {
        // Throws NullPointerException if setup() has not built the data source.
        return ds.getConnection();
    }

    public static IDSystemConnector getRemedyConnector(ArrayList messages){
        Connection con = null;
        try {
            try {
                con = retrieveConnection("jdbc/oracle");
                // With autocommit off, statements run on this connection are kept only once commit
                // is called on it.
                con.setAutoCommit(false);
                return new IDSystemConnector(con);
            } catch (Exception e) {
               // Any failure is caught here, including a null data source, so a caller must check
               // for a null connector and read the messages list for the reason.
               messages.add("There was an error creating a connection to the Oracle system.  The error was: " + e.getMessage());
               return null;
            }
         } catch (Exception e) {
            e.printStackTrace();
            messages.add("The Oracle connection could not be created.  The error was: " + e.getMessage());
            return null;
        }
    }

    public static List getRecordsByUcId(String ucId, Connection con){

        // Exceptions are swallowed below, so an empty list can mean either no matching rows or a
        // failed query.
        ArrayList records = new ArrayList();

        try{
        String sql = "select urt_userid, urt_uc_id, urt_password, urt_password2, urt_source_system, urt_process_status_code," +
                " urt_userid_status, urt_user_last_name, urt_user_first_name, urt_user_middle_name, urt_telephone_num," +
                " urt_dep_code, urt_e_mail_addr, urt_affiliation_flag, urt_system_id, urt_action_code, address1, address2 from A_URT_USERIDREPOSITORYTABLE" +
                " WHERE urt_uc_id = ? ORDER BY CREATE_DATE desc";

          PreparedStatement statement = con.prepareStatement(sql);
          statement.setString(1, ucId);
          ResultSet rs = statement.executeQuery();
          // Rows come newest CREATE_DATE first, so index 0 holds the most recent record for the
          // ID.
          while(rs.next()){
              RemedyRecord record = new RemedyRecord();
              record.setUserId(rs.getString(1));
              record.setUcId(rs.getString(2));
              record.setPassword(rs.getString(3));
              record.setPassword2(rs.getString(4));
              record.setSourceSystem(rs.getString(5));
              record.setProcessStatusCode(rs.getString(6));
              record.setUserIdStatus(rs.getString(7));
              record.setLastName(rs.getString(8));
              record.setFirstName(rs.getString(9));
              record.setMiddleName(rs.getString(10));
              record.setTelephoneNumber(rs.getString(11));
              record.setDepartmentCode(rs.getString(12));
              record.setEmailAddress(rs.getString(13));
              record.setAffiliationFlag(rs.getString(14));
              // Indexes follow the select list, where positions 17 and 18 are address1 and
              // address2.
              record.setAddress1(rs.getString(17));
              record.setAddress2(rs.getString(18));

                records.add(record);
          }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return records;
    }

    public static void main(String[] args){

        Connection oracleConnection = null;

        setup();

        try{

            oracleConnection = retrieveConnection("jndi/oracle");

            List records = getRecordsByUcId("123456789", oracleConnection);

            for(int i=0;i<records.size();i++){
                RemedyRecord remedyRecord = (RemedyRecord)records.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when setup or the query fails, in which case oracleConnection may still be
            // null.
            ConnectionFactory.closeConnection(oracleConnection);
        }
    }
}

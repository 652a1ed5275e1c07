/*
 * Hands out JDBC connections, mainly from container-managed data sources found through JNDI under
 * java:comp/env. DriverManager serves as a fallback, driven by DBConfig objects registered through
 * setSisDB and setRemedyDB. The main data source is looked up once and kept in a static field
 * shared by all callers, while Remedy and retrieveConnection lookups repeat on each call. Callers
 * take a connection from one of the getters and give it back through closeConnection. hasNext and
 * wasNull wrap ResultSet calls so loops need no SQLException handling.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ConnectionFactory {
    /**
     * Filled by the first getConnection call that reaches the lookup and reused afterwards. While
     * it is null, every call retries the JNDI lookup.
     */
    private static DataSource defaultDS = null;
    private static final String JNDI_NAMESPACE = "java:comp/env";
    private static final String JNDI_SISDB = "jdbc/SISDB";
    private static final String JNDI_REMEDYDB = "jdbc/REMEDYDB";
    /**
     * Both configs stay null until their setters run and serve only as fallbacks.
     */
    private static DBConfig remedyDB = null;
    private static DBConfig sisDB = null;

    /**
     * Prints and swallows any failure, so callers receive null rather than an exception when the
     * data source or a connection is unavailable.
     */
    public static Connection getConnection() {
        Connection con = null;
        try {
            con = getConnection(null, null);
        }
        catch (SQLException sqle) {
              sqle.printStackTrace();
        }
        catch (Exception e) {
              e.printStackTrace();
        }
        return con;
    }

    public static Connection getConnection(String username, String password)
                                               throws SQLException {
        Connection con = null;

        if (defaultDS == null) {
            try {
                defaultDS = lookupDataSource(JNDI_SISDB);
                if (defaultDS == null) {
                    throw new SQLException("Could not find data source for JNDI name: " + JNDI_SISDB);
                }
            }
            catch (NamingException ne) {
                SQLException sqle = 
                   new SQLException("Could not find data source for JNDI name: " + JNDI_SISDB);
                sqle.initCause(ne);
                throw sqle;
            }
        }

        // An explicit login needs both credentials; if either is null, the default no-argument
        // connection is used.
        if (username != null && password != null) {
            try {
                con = defaultDS.getConnection(username, password);
            }
            catch (java.lang.UnsupportedOperationException uoe) {
                // Reached when the data source rejects per-call credentials. It reads sisDB's
                // driver and url, so setSisDB must have been called first.
                con = getConnection(sisDB.driver, sisDB.url, username, password);
            }
        }
        else {
            con = defaultDS.getConnection();
        }
        if (con == null) {
            throw new SQLException("Unable to retrive database connection.");
        }
        return con;
    }

    /**
     * Returns a connection to the Remedy database if the
     * data source is configured as a JNDI resource; if not,
     * try to return a connection using the REMEDYDB configuration.
     * If Remedy is not configured, an exception is thrown.
     */
    public static Connection getRemedyConnection() throws SQLException {
        return getRemedyConnection(null, null);
    }

    /**
     * Returns a connection to the Remedy database if the
     * data source is configured as a JNDI resource; if not,
     * try to return a connection using the REMEDYDB configuration.
     * If Remedy is not configured, an exception is thrown.
     */
    public static Connection getRemedyConnection(String username, String password)
                                                                     throws SQLException {
        Connection con = null;
        DataSource remedyDS = null;

        // No error if remedyDB not found.
        try {
           // Left null when the name is not bound, so the branches below can fall back to the
           // remedyDB configuration.
           remedyDS = lookupDataSource(JNDI_REMEDYDB);
        }
        catch (NamingException ne) {
        }

        // If credentials are provided, do an explicit connection.
        if (username != null && password != null && remedyDB != null) {
            // With credentials, the registered config is preferred over the JNDI source. Without
            // credentials, the JNDI source is tried first.
            con = getConnection(remedyDB.driver, remedyDB.url, username, password);
        }
        else if (username != null && password != null && remedyDS != null) {
            con = remedyDS.getConnection(username, password);
        }
        else if (username == null && password == null) {
          if (remedyDS != null) {
            con = remedyDS.getConnection();
          }
          else if (remedyDB != null) {
              con = getConnection(remedyDB);
          }
        }
        if (con == null) {
            throw new SQLException("Unable to retrive Remedy database connection.");
        }
        return con;
    }

    public static Connection getConnection(DBConfig config) throws SQLException {
        return getConnection(config.driver, config.url, config.user, config.password);
    }

    public static Connection getConnection(String driver, String url, String username, String password)
                                               throws SQLException {
        try {
            // Loading the driver class by name lets drivers that register themselves on load
            // become visible to DriverManager.
            Class.forName(driver);
        }
        catch (ClassNotFoundException cnfe) {
             SQLException sqle = 
                   new SQLException("Could not find class for database driver: " + driver);
            sqle.initCause(cnfe);
            throw sqle;
        }
        return DriverManager.getConnection(url, username, password);
    }

    public static void closeConnection(Connection con) {
        try {
            // Skips null and already closed connections, and prints rather than rethrows a close
            // failure, so it can sit in a finally block.
            if (con != null && !con.isClosed()) {
                con.close();
            }
        }
        catch(SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public static Connection retrieveConnection (String jndiName) throws NamingException,
                                                                         SQLException
    {
        return retrieveConnection(jndiName, null, null);
    }


    /** Set Remedy database config */
    public static void setRemedyDB(DBConfig remedyDB) {
        ConnectionFactory.remedyDB = remedyDB;
    }

    /** Set SIS database config */
    public static void setSisDB(DBConfig sisDB) {
        ConnectionFactory.sisDB = sisDB;
    }

    public static Connection retrieveConnection (String jndiName,
                                                 String username, 
                                                 String password
                                                ) throws NamingException, SQLException {
        Connection con = null;
        // Unlike the default data source, this lookup is not cached and runs on every call.
        DataSource ds = lookupDataSource(jndiName);
        if (ds != null) {
            if (username != null && password != null) {
                con = ds.getConnection(username, password);
            }
            else {
                con = ds.getConnection();
            }
            if (con != null) {
                // Connections from this path start with auto-commit off, so the caller has to
                // commit for its changes to persist.
                con.setAutoCommit(false);
            }
        }
        return con;
    }

    public static DataSource lookupDataSource(String jndiName) throws NamingException {
        InitialContext ctx = new InitialContext();
        Context envCtx = (Context) ctx.lookup(JNDI_NAMESPACE);
        return (DataSource) envCtx.lookup(jndiName);
    }

    /**
     * This enables the following syntax:
     *
     * while (ConnectionFactory.hasNext(rs)) { ... }
     *
     * Returns false if the ResultSet throws an SQLException.
     */
    public static boolean hasNext(ResultSet rs) {
        boolean returnValue = false;
        try {
            // Any SQLException, including one from a closed result set, ends the loop as if no
            // rows remained.
            if (rs.next()) {
               returnValue = true;
            }
        }
        catch (SQLException e) {
           returnValue = false;
        }
        return returnValue;
    }

    /**
     * Returns true if the last column read was null, or if the
     * ResultSet throws an SQLException.
     */
    public static boolean wasNull(ResultSet rs) {
        boolean returnValue = false;
        try {
            // A failure counts as null, so callers treat an unreadable column as missing.
            if (rs.wasNull()) {
               returnValue = true;
            }
        }
        catch (SQLException e) {
           returnValue = true;
        }
        return returnValue;
    }
}

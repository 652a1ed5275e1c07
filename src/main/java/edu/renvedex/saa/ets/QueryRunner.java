/*
 * Runs a single SQL update read from a file and returns its row count. It uses a connection
 * supplied through setConnection, or opens its own from the driver, URL, user and password. Each
 * failure is reported as ScoreMigrationException.
 */
package edu.renvedex.saa.ets;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class QueryRunner {

    Connection connection		= null;
    String user					= null;
    String password				= null;
    String url					= null;
    String driver				= null;
    String migrateFullMatchFileName				= null;
    String migrateFullMatchNullDateOfBirthFileName				= null;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getMigrateFullMatchFileName() {
        return migrateFullMatchFileName;
    }

    public void setMigrateFullMatchFileName(String migrateFullMatchFileName) {
        this.migrateFullMatchFileName = migrateFullMatchFileName;
    }

    public String getMigrateFullMatchNullDateOfBirthFileName() {
        return migrateFullMatchNullDateOfBirthFileName;
    }

    public void setMigrateFullMatchNullDateOfBirthFileName(String migrateFullMatchNullDateOfBirthFileName) {
        this.migrateFullMatchNullDateOfBirthFileName = migrateFullMatchNullDateOfBirthFileName;
    }

    /**
     * Reads the whole file as one statement and runs it with executeUpdate, returning the affected
     * row count. A null file name or null file contents throws before any database work.
     */
    public int migrate(String queryFile) throws ScoreMigrationException {
        int resultCount = 0;
        if (queryFile != null) {
            String query = FileUtils.readFile(queryFile);
            if (query != null) {
                try {
                    Connection con = null;
                    // Only a connection opened here is closed afterwards; a supplied connection is
                    // left open for the caller.
                    if (connection == null )	{
                        Class.forName(driver).newInstance();
                        con = DriverManager.getConnection(url,user,password);

                    try {
                        Statement statement = con.createStatement();
                        resultCount =  statement.executeUpdate(query);
                    } catch (SQLException e){
                        throw new ScoreMigrationException(new StringBuffer().append("There was a problem accessing the database.  The error was : ")
                                .append(e.getMessage()).toString());
                    } finally {
                        // Closing in finally frees the connection whether the update succeeded or
                        // threw.
                        if (con != null) {
                            if ( ! con.isClosed() ) {
                                con.close();
                            }
                        }
                    }

                    }  else {
                        // Uses the caller's connection directly, without opening or closing
                        // anything.
                        con = connection;
                        Statement statement = con.createStatement();
                        resultCount =  statement.executeUpdate(query);
                    }


                } catch (Exception e){
                    // This catch also receives the ScoreMigrationException thrown by the inner
                    // catch, so that message gets wrapped a second time with the same prefix.
                    throw new ScoreMigrationException(new StringBuffer().append("There was a problem accessing the database.  The error was : ")
                            .append(e.getMessage()).toString());
                }

            }
            else {
                throw new ScoreMigrationException("The query specified was null");
            }
        }
        else {
            throw new ScoreMigrationException("The filename specified was null");
        }

        return resultCount;
    }
}

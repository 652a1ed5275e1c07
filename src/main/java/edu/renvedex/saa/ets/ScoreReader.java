/*
 * Contract for score loaders: settings or a connection are supplied through the setters, then
 * prepare and read are called, as GREReader.main does, and getInsertCount reports rows written.
 */
package edu.renvedex.saa.ets;

import java.sql.Connection;
import java.sql.SQLException;

public interface ScoreReader {

    public void reset();

    public void setDriver(String driver);

    public void setUser(String user);

    public void setPassword(String password);

    public void setFileName(String fileName);

    public void setUrl(String url);

    public void prepare()	throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException;

    public void read();

    public int getInsertCount();

    public void setConnection(Connection connection);

}

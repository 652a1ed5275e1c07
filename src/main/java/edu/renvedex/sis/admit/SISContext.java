/*
 * Describes a shared processing context: DB2 and Oracle connections, the ID-system connector, a
 * Logger, the current year and term, fee codes keyed by an int, three dates and a free-form
 * attribute map.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public interface SISContext {
    public Connection getDB2Connection();
    public Connection getOraConnection();
    public int getYear();
    public String getTerm();
    public Logger getLogger();
    /**
     * The fee-code getter and setter pair an int key with a code string.
     */
    public String getLastFeeCode(int d);
    public Date getJuneDate(String yyyymm);
    public Date getJulyDate(String yyyymm);
    public Date getSeptemberDate(String yyyymm);

    public Object getAttribute(Object oKey);
    
    public void setLogger(Logger l);
    public void setYear(int i);
    public void setTerm(String s);
    public void setLastFeeCode(int d, String s);
    public void setJuneDate(Date dt);
    public void setJulyDate(Date dt);
    public void setSeptemberDate(Date dt);
    public void setDB2Connection(Connection con) throws SQLException;
    public void setOraConnection(Connection con) throws SQLException;
    public void setIDSystemConnector(IDSystemConnector idsc);
    public IDSystemConnector getIDSystemConnector();
    
    public void setAttribute(Object oKey, Object oValue);

}

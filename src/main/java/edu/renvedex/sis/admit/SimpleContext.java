/*
 * Stores each SISContext value in a plain field, so each getter returns what its setter last
 * stored, and keeps free-form attributes in a HashMap. The connection setters also turn off
 * auto-commit, leaving transaction boundaries to explicit commit or rollback. Fee codes sit in
 * four fields chosen by a Constants school code.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class SimpleContext implements SISContext {
    HashMap attributes = new HashMap();
    String term;
    int year;
    boolean blnValidContext = true;
    Connection db2Connection = null;
    Connection oraConnection = null;
    IDSystemConnector idsc = null;
    Logger logger = null;
    Date juneDate;
    Date julyDate;
    Date septemberDate;
    String mFeeCode;
    String pFeeCode;
    String nFeeCode;
    String dFeeCode;
    
    /**
     * Sets the value of a given attribute of the <code>SISContext</code> object.
     */
    public void setAttribute(Object oKey, Object oValue) {
        // A second put with an equal key replaces the value, and an unknown key reads back as
        // null.
        attributes.put(oKey, oValue);
    }
    
    /**
     * Returns the value of a given attribute of the <code>SISContext</code> object.
     */
    public Object getAttribute(Object oKey) {
        return attributes.get(oKey);
    }

    public void setDB2Connection(Connection con) throws SQLException {
        db2Connection = con;
        // Auto-commit is switched off on the passed connection itself, so every other holder of it
        // sees the change; a null connection throws here.
        db2Connection.setAutoCommit(false);
    }
    
    public void setOraConnection(Connection con) throws SQLException  {
        oraConnection = con;
        // Same rule as the DB2 setter: auto-commit is turned off, and null throws.
        oraConnection.setAutoCommit(false);
    }
    
    public void setIDSystemConnector(IDSystemConnector idsc) {
        this.idsc = idsc;
    }
    
    public IDSystemConnector getIDSystemConnector() {
        return idsc;
    }
    
    public Connection getDB2Connection() {
        return db2Connection;
    }
    
    public Connection getOraConnection() {
        return oraConnection;
    }
    
    public Logger getLogger() {
        return logger;
    }
    
    public void setLogger(Logger l) {
        logger = l;
    }
    
    public void setTerm(String s ) {
        term = s;
    }

    public String getTerm() {
        return term;
    }
    
    public void setYear(int year ) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    
    /**
     * A code outside the four Constants schools matches no case, so nothing is stored.
     */
    public void setLastFeeCode(int i, String s) {
        switch (i) {
            case Constants.MEDICINE: mFeeCode = s; break;
            case Constants.NURSING: nFeeCode = s; break;
            case Constants.PHARMACY: pFeeCode = s; break;
            case Constants.DENTISTRY: dFeeCode = s; break;
        }
    }

    public String getLastFeeCode(int i) {
		switch (i) {
			case Constants.MEDICINE: return mFeeCode;
			case Constants.NURSING: return nFeeCode;
			case Constants.PHARMACY: return pFeeCode;
			case Constants.DENTISTRY: return dFeeCode;
            // Unknown codes return three spaces, while a known code that was never set returns
            // null; e.g. MEDICINE before any set gives null.
            default: return "   ";
		}
    }

    public void setJuneDate(Date dt) {
        juneDate = dt;
    }

    public void setJulyDate(Date dt) {
        julyDate = dt;
    }

    public void setSeptemberDate(Date dt) {
        septemberDate = dt;
    }
    
    /**
     * The term argument is not consulted, so each date getter returns the single date last set for
     * it.
     */
    public Date getJuneDate(String term) {
        return juneDate;
    }
    
    public Date getJulyDate(String term) {
        return julyDate;
    }
    
    public Date getSeptemberDate(String term) {
        return septemberDate;
    }
    
    
}

/*
 * Base for loaders that validate and write one kind of applicant record. setContext stores the
 * shared context, takes its DB2 connection and calls loadLookups, so it must run before
 * doOperations; subclasses implement doOperations, transform and insert and report through the two
 * success flags. hasMatch checks values against named lists in lookups, and truncate and log
 * report through the optional logger.
 */
package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ValidationObject {

    protected static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ValidationObject.class.getName());

    HashMap lookups = new HashMap();
    SISContext context;
    boolean doInsertion = false;
    boolean blnValidationSuccess = true;
    boolean blnInsertSuccess = true;
    boolean blnDebug = false;

    Logger logger = null;
    String logid = null;

    Connection con;

    public void debug(String s) {
        log.debug(s);
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public abstract void doOperations(String id);

    public abstract void insert();

    public abstract void transform();

    public void setDebug(boolean bln) {
        blnDebug = bln;
    }

    public boolean getValidationSuccess() {
        return blnValidationSuccess;
    }

    public boolean getInsertSuccess() {
        return blnInsertSuccess;
    }

    public void setDoInsertion(boolean blnDoInsertion) {
        doInsertion = blnDoInsertion;
    }

    public void setContext(SISContext pc) {
        context = pc;
        con = context.getDB2Connection();
        loadLookups();
    }

    /**
     * Does nothing here; subclasses override it to fill lookups.
     */
    public void loadLookups() {
    }

    public String truncate(String s, int len) {
        if (s != null) {
            // Get rid of leading/trailing whitespace
            s = s.trim();
            // The warning fires only when the trimmed text is longer than len. Example: "  ABCDE "
            // with len 4 returns "ABCD" and logs; "AB " returns "AB" silently.
            if (len < s.length()) {
                log.debug("String [" + s + "] truncated to [" + s.substring(0, Math.min(len, s.length()))
                        + "]");
                log.debug(this);
                log(logid, MessageConstants.WARNING, "A string was truncated during insertion.");
            }
            return s.substring(0, Math.min(len, s.length()));
        }

        return null;
    }

    public void loadLookup(String sql, String mapName) {
        try {

            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            ArrayList al = new ArrayList();
            while (rs.next()) {
                al.add(rs.getString(1));
            }
            // On an SQL error the message goes to standard error and any previous list under
            // mapName is left in place.
            lookups.put(mapName, al);

        } catch (SQLException sqle) {
            System.err
                    .println("(ValidationObject.java) There was an error working with the database.  The error was : "
                            + sqle.getMessage());
        }
    }

    public boolean hasMatch(String test, String mapName) {
        if (blnDebug)
            log.debug("Checking " + mapName + " for " + test + ".");

        ArrayList al = (ArrayList) lookups.get(mapName);
        // The scan is linear, exact and case-sensitive; a null test never returns true.
        for (int i = 0; i < al.size(); i++) {
            String s = (String) al.get(i);
            if (s.equals(test)) {
                return true;
            }
        }

        return false;
    }

    public void log(String id, int level, String message) {
        // Messages are dropped when no logger has been set.
        if (logger != null) {
            logger.log(id, level, message, null);
        }
    }

    public void log(String id, int level, String message, String ref) {
        if (logger != null) {
            logger.log(id, level, message, ref);
        }
    }

}

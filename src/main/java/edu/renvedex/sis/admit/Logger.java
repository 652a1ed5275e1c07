package edu.renvedex.sis.admit;

/**
 * This interface is used to do any necessary logging.  The general logging
 * paradigm replaces the logic and attribute of the traditional logging
 * framework with the logic and attribute needed for this application.
 *
 */
public interface Logger {
    
    public void log(String logid, int level, String message);

    /**
     * Same as the three-argument form, plus a reference string kept with the entry.
     */
    public void log(String logid, int level, String message, String ref);
    
    public void flush();
    
    public void releaseResources();

}

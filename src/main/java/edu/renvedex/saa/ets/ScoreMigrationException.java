package edu.renvedex.saa.ets;

/**
 * Custom exception in order to force the caller to trap anticipated exceptions.
 */
public class ScoreMigrationException extends Exception {

    /**
     * Carries only a message; the cause is not kept.
     */
    public ScoreMigrationException(String message)	{
        super(message);
    }

}

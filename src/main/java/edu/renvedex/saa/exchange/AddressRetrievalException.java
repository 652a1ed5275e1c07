package edu.renvedex.saa.exchange;

/**
 * Simple exception class which carries a message describing why email addresses could not be retrieved.
 */
public class AddressRetrievalException extends Exception{
    
    /**
     * The message is kept in this field rather than passed to the superclass, so getMessage is
     * overridden to return it.
     */
    String message = null;
    
    public AddressRetrievalException(String s)
    {
        this.message = s;
    }
    
    public String getMessage()
    {
        return this.message;
    }
    
}

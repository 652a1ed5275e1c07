package edu.renvedex.saa;

/**
 * This interface provide generic methods for accessing email-related information 
 */
public interface Emailable
{
    /**
     * @return The email address for the object
     */
    public String getEmailAddress();
    
    /**
     * @return The first (given) name of the object
     */
    public String getFirstName();
    
    /**
     * @return The last (family) name of the object
     */
    public String getLastName();
}

package edu.renvedex.saa;

import java.sql.Connection;

/** Common operations of a named flag with a boolean setting.
 */
public interface FlagInterface
{
    /** @param  setting - can be in True or False */
    public void setSetting(boolean setting);
    /** @param name the flag name */
    public void setName(String name);
    /** @param description is a string type */
    public void setDescription(String description);
    /**
     * @param con -- the connection object
     */
    public void save(Connection con);
         
    /**
     * This method retrieves the flag setting
     * @return  flag setting
     */
    public boolean getSetting();
    /**
     * This method retrieves the flag name
     * @return  flag name
     */
    public String getName();
    /**
     * This method retrieves the flag description
     * @return  flag description
     */
    public String getDescription();
}

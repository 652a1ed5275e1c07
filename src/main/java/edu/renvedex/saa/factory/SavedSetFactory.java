/*
 * Loads the stored sets (owner, name and query text) that belong to one user from portal.sets.
 * constitute copies the three columns by position without trimming them.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.SavedSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Produces SavedSet Objects
 */
public class SavedSetFactory extends BaseFactory 
{

    /**
     * @see edu.renvedex.saa.factory.BaseFactory#constitute(java.sql.ResultSet)
     */
    public Object constitute(ResultSet rs) throws SQLException
    {
        SavedSet accessor = new SavedSet();
        accessor.setOwner(rs.getString(1));
        accessor.setName(rs.getString(2));
        accessor.setQuery(rs.getString(3));

        return accessor;
    }

    public ArrayList getSetsByUser(String userName)
    {
        // The user name is trimmed and upper-cased, while the owner column is upper-cased by DB2's
        // TRANSLATE, so the match ignores case. A null userName throws NullPointerException at
        // trim.
        StringBuffer query = new StringBuffer();
        // single quotes are escaped so the name stays a literal
        query.append("SELECT owner, name, sql FROM portal.sets WHERE TRANSLATE(owner) = '")
            .append(userName.trim().toUpperCase().replace("'", "''"))
            .append("'");
        
        return getBySQL(query.toString());
     }    
}

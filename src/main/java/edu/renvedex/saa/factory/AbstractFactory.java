package edu.renvedex.saa.factory;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class AbstractFactory
{
    /**
     * Keyed by raw Object, with no reads or writes in this class.
     */
    private static HashMap hm = new HashMap();

    // ****************************************************
    // CRUD for individual objects (Convenience methods to wrap save methods)
    // ****************************************************

    /**
     * Convenience method to save data by wrapping the object in a list.
     * @param o     An object of the desired type.
     *
     */
    public static void save(Object o)
    {
        // A single object goes through the collection path so it gets the same one-transaction
        // handling.
        ArrayList al = new ArrayList();
        al.add(o);

        save(al);
    }

    // *****************************************
    // Creating and saving methods
    // *****************************************

    /**
     * Creates a set of objects from the SQL passed in. Delegates object creation to
     * factory.constitute(RS).
     * @param sql   A select statement. 
     * @param factory A factory that knows how to init one type of object
     * @return ArrayList of newly created objects or an empty list if none
     */
    public static ArrayList load(String sql, Factory  factory)
    {
        ArrayList al = new ArrayList();

        try
        {
            // The connection is closed only after every row is read; if the query or constitute
            // throws, the close line is skipped and whatever was loaded so far is returned.
            Connection con = ConnectionFactory.getConnection(); 
            ResultSet rs = con.createStatement().executeQuery(sql);

            // Each row becomes one object in result order, so an empty result gives an empty list,
            // never null.
            while (rs.next())
            {
                al.add(factory.constitute(rs));
            }

            con.close();
        }
        catch (SQLException sqle)
        {
            // Failures are printed, not thrown, so callers cannot tell an empty result from a
            // failed query.
            sqle.printStackTrace();
        }

        return al;
    }

    /**
     * Saves data to the database. The same sql and transaction will be used for all of the objects
     * so all must be of consistent type.
     * @param c     A collection of objects of the desired type.
     * @param sql   A parameterized insert, update, or delete statement.
     * @param factory A factory that knows how to handle all of the objects in c
     */
    public static void save(Collection c, String sql, Factory factory)
    {
        Connection con = null;

        try
        {
            con = ConnectionFactory.getConnection();
            // The caller's auto-commit setting is remembered so it can be restored once the batch
            // commits.
            boolean blnAutoCommit = con.getAutoCommit();
            // Auto-commit is turned off so every statement in the loop commits or rolls back
            // together.
            con.setAutoCommit(false);
            PreparedStatement ps = con.prepareStatement(sql);

            Iterator it = c.iterator();
            while (it.hasNext())
            {
                // the parameters are set from each object that is passed in.
                factory.updateInsertParams(it.next(), ps);
                // One execution per object; the factory must fill every placeholder in sql before
                // each call.
                ps.executeUpdate();
            }

            // Commit only after every object succeeded; an empty collection commits nothing.
            con.commit();
            con.setAutoCommit(blnAutoCommit);
            con.close();

        }
        catch (SQLException sqle)
        {
            try
            {
                // Rollback runs only if the connection was obtained and is still open, so a
                // failure in getConnection skips it.
                if (con != null && !con.isClosed())
                {
                    con.rollback();
                    con.close();
                }
            }
            catch (SQLException sqle2)
            {
                sqle2.printStackTrace();
            }
            sqle.printStackTrace();
        }
    }

}

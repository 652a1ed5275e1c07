/*
 * Maps applicant address rows to Address objects and binds them to statements on admit.tstaddr,
 * where rows are keyed by idnum and address type only and the id is kept as text. getByApplicant
 * and getByStudentIdnum build queries and pass them to the inherited getBySQL, which turns rows
 * into objects through constitute. The literal last column of each query tags the result with a
 * person type. Each get...SQL string pairs with the updateXxxParams method whose placeholders it
 * matches: 11 for insert, 11 for update and 2 for delete. The static save methods instead run
 * their own single-transaction insert into ucsfsis.addresses.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Address;
import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ApplicantAddressFactory extends BaseFactory
{

    public ApplicantAddressFactory()
    {
        
    }

    /**
     * Columns are read by position, so every query feeding this must keep this order; each text
     * value goes through trim before it is stored.
     */
    public Object constitute(ResultSet rs) throws SQLException
    {
        Address address = new Address();
        address.setLine1(trim(rs.getString(1)));
        address.setLine2(trim(rs.getString(2)));
        address.setLine3(trim(rs.getString(3)));
        address.setCity(trim(rs.getString(4)));
        address.setState(trim(rs.getString(5)));
        address.setCountry(trim(rs.getString(6)));
        address.setZip(trim(rs.getString(7)));
        address.setAreaCode(trim(rs.getString(8)));
        address.setPhone(trim(rs.getString(9)));
        // Unlike AddressFactory, the person type in column 12 is set here too.
        address.setTypeString(trim(rs.getString(10)));
        address.setPersonID(trim(rs.getString(11)));
        address.setPersonType(trim(rs.getString(12)));
        return address;
    }

    /**
     * The person id goes first, as a string with no numeric check, to match the idnum-first column
     * list of getInsertSQL; positions 2 to 11 follow the remaining columns in order.
     */
    public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
    {
        Address address = (Address)o;
        ps.setString(1, address.getPersonID());
        ps.setString(2, address.getLine1());
        ps.setString(3, address.getLine2());
        ps.setString(4, address.getLine3());
        ps.setString(5, address.getCity());
        ps.setString(6, address.getState());
        ps.setString(7, address.getCountry());
        ps.setString(8, address.getZip());
        ps.setString(9, address.getAreaCode());
        ps.setString(10, address.getPhone());
        ps.setString(11, Address.getTypeString(address.getType())); //forces the type to be valid (a trim may not suffice)

        return;
    }

    /**
     * Positions 1 to 9 fill the SET list and 10 to 11 the WHERE key, so an update cannot change an
     * address's id or type, and every row with that id and type pair gets the new values.
     */
    public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
    {
        Address address = (Address)o;
        ps.setString(1, address.getLine1());
        ps.setString(2, address.getLine2());
        ps.setString(3, address.getLine3());
        ps.setString(4, address.getCity());
        ps.setString(5, address.getState());
        ps.setString(6, address.getCountry());
        ps.setString(7, address.getZip());
        ps.setString(8, address.getAreaCode());
        ps.setString(9, address.getPhone());
        ps.setString(10, address.getPersonID());
        ps.setString(11, Address.getTypeString(address.getType()));  //forces the type to be valid (a trim may not suffice)
        return;
    }

    /**
     * Binds the same id and type key as the update, so one call deletes every row sharing that
     * pair.
     */
    public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException
    {
        Address address = (Address)o;

        ps.setString(1, address.getPersonID());
        ps.setString(2, Address.getTypeString(address.getType()));  //forces the type to be valid (a trim may not suffice)
        return;
    }

    /**
     * These three strings hold the same text that getInsertSQL, getUpdateSQL and getDeleteSQL
     * return, but those getters build their own literals and do not read these fields, so an edit
     * must be made in both places to keep them equal.
     */
    protected String insertSQL = "INSERT INTO admit.tstaddr (idnum, adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype) "
              + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    protected String updateSQL = "UPDATE admit.tstaddr "
               + "SET adrline1 = ?, adrline2 = ?, adrline3 = ?, adrcity = ?, adrstate = ?, adrcountry = ?, adrzip = ?, areacode = ?, phone = ? "
               + "WHERE idnum = ? AND addresstype = ?";

    protected String deleteSQL = "DELETE FROM admit.tstaddr WHERE idnum = ? AND addresstype = ?";


    /**
     * Puts the one address in a list so it takes the collection save path, including its rollback
     * and rethrow on failure.
     */
    public static void save(Object o) throws SQLException
    {
        // Invoke versions that work against collections
        ArrayList al = new ArrayList();
        al.add(o);
        save(al);
    }

    //------------------------------------------------
    // Get methods -- Methods that supply the sql to getBySQL
    //------------------------------------------------
    public ArrayList getByApplicant(String ssn)
    {
        // Unlike getByStudentIdnum, this does no numeric check; a null ssn is appended as the text
        // null and gives WHERE idnum = 'null'. Column 11 is read as text and the literal 'A'
        // becomes the person type.
        String sql = new StringBuffer()
            .append("SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, idnum, 'A' FROM admit.vstaddr WHERE idnum = '")
            // quotes are doubled so the id stays inside the literal
            .append(ssn == null ? null : ssn.replace("'", "''")).append("'").toString();

        return getBySQL(sql);
    }

    public ArrayList getByStudentIdnum(String idnum)
    {
        int id;
        try
        {
            // A null, blank or non-numeric id makes parseInt throw, which gives the empty list, so
            // only an int is appended to the SQL below.
            id = Integer.parseInt(idnum == null ? null : idnum.trim());
        }
        catch (NumberFormatException nfe)
        {
            return new ArrayList();
        }

        // This reads reginfo.tstaddr rather than admit.vstaddr, casts the int id to text so
        // constitute can read it with getString, and tags rows with 'S'.
        String sql = new StringBuffer()
            .append("SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, CAST(idnum AS CHAR(10)), 'S' FROM reginfo.tstaddr WHERE idnum = ")
            .append(id).toString();

        return getBySQL(sql);           
    }


    public String getUpdateSQL()
    {
        // Placeholder order must stay in step with updateUpdateParams: nine SET values, then idnum
        // and addresstype.
        return "UPDATE admit.tstaddr "
               + "SET adrline1 = ?, adrline2 = ?, adrline3 = ?, adrcity = ?, adrstate = ?, adrcountry = ?, adrzip = ?, areacode = ?, phone = ? "
               + "WHERE idnum = ? AND addresstype = ?";
    }

    public String getInsertSQL()
    {
        // The idnum-first column order here is what updateInsertParams binds against, so a
        // reordering must be made in both.
        return "INSERT INTO admit.tstaddr (idnum, adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype) "
              + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public String getDeleteSQL()
    {
        return "DELETE FROM admit.tstaddr WHERE idnum = ? AND addresstype = ?";
    }
    /**
     * Runs the ucsfsis.addresses insert once for each Address in the
     * collection, all in one transaction.
     * @param addresses = collection of Address objects
     */
    public static void save(Collection addresses) throws SQLException
    {
        Connection con = null;

        try
        {
            con = ConnectionFactory.getConnection(); 
            // The old autocommit setting is saved and restored after commit, while the inserts run
            // with it off so they commit or roll back as one unit.
            boolean blnAutoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            // Same insert as in AddressFactory; the loop sets its nine placeholders for each address.
            PreparedStatement ps = con.prepareStatement("INSERT INTO ucsfsis.addresses (line1, line2, line3, city, state, country, zipcode, areacode, phone) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // An empty collection runs no insert and just commits and closes.
            Iterator it = addresses.iterator();
            while (it.hasNext())
            {
                Address a = (Address)it.next();
                ps.setString(1, a.getLine1());
                ps.setString(2, a.getLine2());
                ps.setString(3, a.getLine3());
                ps.setString(4, a.getCity());
                ps.setString(5, a.getState());
                ps.setString(6, a.getCountry());
                ps.setString(7, a.getZip());
                ps.setString(8, a.getAreaCode());
                ps.setString(9, a.getPhone());
                ps.executeUpdate();
            }

            con.commit();
            con.setAutoCommit(blnAutoCommit);
            con.close();
        } 
        catch (SQLException sqle) 
        { 
            try 
            {
                // If a connection was obtained and is still open, the inserts made so far are
                // undone before closing; the original exception is then rethrown so callers see
                // the failure.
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
            throw sqle;
        }
    }
}

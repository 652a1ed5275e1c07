/*
 * Maps address rows to Address objects and binds Address fields to statements on reginfo.tstaddr.
 * Reads go through getByStudentIdnum, which builds a query whose columns are listed in the order
 * constitute reads them and passes it to the inherited getBySQL. Writes pair each get...SQL string
 * with the updateXxxParams method whose placeholder order matches it: 14 values for insert, 14 for
 * update and 3 for delete. The static save methods open their own connection and transaction,
 * insert into ucsfsis.addresses, and use neither those strings nor those binders.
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

public class AddressFactory extends BaseFactory
{
    public AddressFactory()
    {
        
    }

    /**
     * Columns are read by position, so any query fed to this must list its first 11 columns in
     * this order; a twelfth column, such as the 'S' from getByStudentIdnum, is not read.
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
        address.setTypeString(trim(rs.getString(10)));
        address.setPersonID(trim(rs.getString(11)));
        return address;
    }

    /**
     * Positions follow the getInsertSQL column list, with idnum last at 14. The person id is
     * parsed before anything is bound, so a null or non-numeric id throws NumberFormatException
     * and leaves the statement untouched; for example, "00123" binds 123.
     */
    public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
    {
        Address address = (Address)o;
        int idnum = Integer.parseInt(address.getPersonID());

        ps.setString(1, address.getLine1());
        ps.setString(2, address.getLine2());
        ps.setString(3, address.getLine3());
        ps.setString(4, address.getCity());
        ps.setString(5, address.getState());
        ps.setString(6, address.getCountry());
        ps.setString(7, address.getZip());
        ps.setString(8, address.getAreaCode());
        ps.setString(9, address.getPhone());
        //forces the type to be valid (a trim may not suffice) 
        ps.setString(10, Address.getTypeString(address.getType())); 
        ps.setDate(11, address.getEffectiveDate());
        ps.setDate(12, address.getTerminationDate());
        ps.setString(13, address.getComment());
        ps.setInt(14, idnum);

        return;
    }

    /**
     * Positions 1 to 11 fill the SET list of getUpdateSQL and 12 to 14 fill its WHERE key of
     * idnum, effective date and type, so those three values choose the row and are not changed by
     * this update.
     */
    public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
    {
        Address address = (Address)o;
        int idnum = Integer.parseInt(address.getPersonID());

        ps.setString(1, address.getLine1());
        ps.setString(2, address.getLine2());
        ps.setString(3, address.getLine3());
        ps.setString(4, address.getCity());
        ps.setString(5, address.getState());
        ps.setString(6, address.getCountry());
        ps.setString(7, address.getZip());
        ps.setString(8, address.getAreaCode());
        ps.setString(9, address.getPhone());
        ps.setDate(10, address.getTerminationDate());
        ps.setString(11, address.getComment());
        ps.setInt(12, idnum);
        ps.setDate(13, address.getEffectiveDate());
        ps.setString(14, Address.getTypeString(address.getType()));  //forces the type to be valid (a trim may not suffice)

        return;
    }

    /**
     * Binds the same three-part key as the update's WHERE clause, in the order getDeleteSQL
     * expects.
     */
    public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException
    {
        Address address = (Address)o;
        int idnum = Integer.parseInt(address.getPersonID());

        ps.setInt(1, idnum);
        ps.setDate(2, address.getEffectiveDate());
        ps.setString(3, Address.getTypeString(address.getType()));  //forces the type to be valid (a trim may not suffice)

        return;
    }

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

    public ArrayList getByStudentIdnum(String idnum)
    {
        int id;
        try
        {
            // Integer.parseInt throws NumberFormatException on null as well as on bad text, so a
            // null, blank or non-numeric id gives the empty list; " 42 " trims to 42.
            id = Integer.parseInt(idnum == null ? null : idnum.trim());
        }
        catch (NumberFormatException nfe)
        {
            return new ArrayList();
        }

        // Only a parsed int is appended, so caller text never reaches the SQL; the CAST turns
        // column 11 into text for setPersonID.
        String sql = new StringBuffer()
            .append("SELECT adrline1, adrline2, adrline3, adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, CAST(idnum AS CHAR(10)), 'S' FROM REGINFO.VSTADDR WHERE idnum = ")
            .append(id).toString();

        return getBySQL(sql);           
    }

    public String getUpdateSQL()
    {
		return "update reginfo.tstaddr set adrline1 = ?, adrline2 = ?, adrline3 = ?, " +
			"adrcity = ?, adrstate = ?, adrcountry = ?, adrzip = ?, areacode = ?, " +
			"phone = ?, adrtermdt = ?, last_updt_comment = ? " +
			"WHERE idnum = ? and adreffdt = ? and addresstype = ?";
    }

    public String getInsertSQL()
    {
		return "INSERT into reginfo.tstaddr (adrline1, adrline2, adrline3, " +
			"adrcity, adrstate, adrcountry, adrzip, areacode, phone, addresstype, " +
			"adreffdt, adrtermdt, last_updt_comment, idnum) " +
			"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public String getDeleteSQL()
    {
        return "DELETE FROM reginfo.tstaddr WHERE idnum = ? AND adreffdt = ? AND addresstype = ?";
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
			// The old autocommit setting is saved and restored after commit, while the inserts
			// below run with it off so they commit or roll back together.
			boolean blnAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			// The statement has nine placeholders and the loop below sets all of them.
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

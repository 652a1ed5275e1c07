/*
 * Reads and writes single fee type mappings in financials.feetypemap and finds fee types that have
 * charges but no mapping. A mapping is keyed by fee plus an optional term, and lookup, update and
 * delete share the same null-aware term match. saveMapping first calls getMapping to choose
 * between update and insert. Each method opens its own connection from ConnectionFactory and
 * closes the statement and connection in finally, so the singleton keeps no state between calls.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FeeTypeMapManager {

	private static final Log LOG = LogFactory.getLog(FeeTypeMapManager.class);


	/**
	 * A null term must match rows whose term is null, which plain = never does, so the term is
	 * bound twice: once to the equality and once to the is null test. The cast gives that bare
	 * parameter a type the database can evaluate.
	 */
	private static final String GET_SQL												= FeeTypeMap.SELECT_CLAUSE + " " + FeeTypeMap.FROM_CLAUSE + " where a.fee = ? and (a.term = ? or (a.term is null and cast(? as varchar(4)) is null))";
	
	private static final String DELETE_SQL											= "delete from financials.feetypemap where fee = ? and (term = ? or (term is null and cast(? as varchar(4)) is null))";
	
	/**
	 * Binds fee, term, nca, fund, dpa, progcode, fundyear by position, so it depends on the
	 * table's column order.
	 */
	private static final String INSERT_SQL											= "insert into financials.feetypemap values (?, ?, ?, ?, ?, ?, ?)";

	private static final String UPDATE_SQL											= "update financials.feetypemap set nca = ?, fund = ?, dpa = ?, progcode = ?, fundyear = ? where fee = ? and (term = ? or (term is null and cast(? as varchar(4)) is null))";
	
	/**
	 * Fee types present in feebook and tfeetype with no mapping row for any term, counting feebook
	 * rows per type and description.
	 */
	private static final String UNMAPPED_SQL										= "select type, description, count(*) as num from financials.feebook where type in (select feetype from reginfo.tfeetype) and type not in (select fee from financials.feetypemap) group by type, description order by type, description";


	/*====================================================================*/
	private static final FeeTypeMapManager instance = new FeeTypeMapManager();
	/**
	 * Holds no fields, so every caller of getInstance shares the same object.
	 */
	private FeeTypeMapManager() {}
	public static FeeTypeMapManager getInstance() {
		return instance;
	}


	/*====================================================================*/
	public List getUnmappedFees() throws FinancialReportException {

		LOG.debug("Executing query: " + UNMAPPED_SQL);

		List list = new ArrayList();

		Connection con = null;
		PreparedStatement ps = null;

		try {
			con = ConnectionFactory.getConnection();
			ps = con.prepareStatement(UNMAPPED_SQL);
			ResultSet rs = ps.executeQuery();

			// RowSetDynaClass copies the rows into memory, so the returned list stays usable after
			// the connection closes.
			RowSetDynaClass results = new RowSetDynaClass(rs);
			list = results.getRows();

			rs.close();
		}
		catch (SQLException sqle) {
			throw new FinancialReportException(sqle.getMessage(), sqle);
		}
		finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException sqle) {
				LOG.error(sqle);
			}
			try {
				if (con != null) con.close();
			} catch (SQLException sqle) {
				LOG.error(sqle);
			}
		}

		return list;
	}
	

	/*====================================================================*/
	public FeeTypeMapping getMapping(String fee, String term) throws FinancialReportException {

		String mapID = new StringBuffer().append(fee).append("|").append(term).toString();

		FeeTypeMapping mapping = null;

		LOG.debug(new StringBuffer().append("Retrieving mapping - ").append(mapID).toString());

		Connection con = null;
		PreparedStatement ps = null;
		
		try {
			con = ConnectionFactory.getConnection();
			ps = con.prepareStatement(GET_SQL);
			// Parameters 2 and 3 both carry the term for the null-aware match; binding order does
			// not matter to JDBC.
			DBUtils.setObjectOrNull(ps, 3, java.sql.Types.CHAR, term);
			
			ps.setString(1, fee);
			DBUtils.setObjectOrNull(ps, 2, java.sql.Types.CHAR, term);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) {
				// Positions follow SELECT_CLAUSE: fee, feedesc, sortorder, term, termname, nca,
				// fund, dpa, progcode, fundyear. Only the first matching row is used.
				mapping = new FeeTypeMapping
                (rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), 
                 rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10));
			}
			
			rs.close();
		}
		catch(SQLException sqle) {
			LOG.error(sqle.getMessage(), sqle);
			throw new FinancialReportException(new StringBuffer().append("Unable to retrieve fee type mapping - ").append(mapID).toString(), sqle);
		}
		finally {
			try {
				if (ps != null) ps.close();
			}
			catch(SQLException sqle) {
				LOG.error(sqle);
			}
			try {
				if (con != null) con.close();
			}
			catch(SQLException sqle) {
				LOG.error(sqle);
			}
		}
		
		// A missing row is reported by an exception, not by returning null; saveMapping relies on
		// this to detect a new mapping.
		if (mapping == null) {
			throw new FinancialReportException(new StringBuffer().append("Unable to retrieve fee type mapping - ").append(mapID).toString());
		}

		return mapping;
	}


	/*====================================================================*/
	public void saveMapping(FeeTypeMapping mapping) throws FinancialReportException {

		boolean oldMap = true;

		FeeTypeMapping oldMapping = null;
		try {
			// Any FinancialReportException from the lookup, whether no row or a database error,
			// sends the save down the insert branch.
			oldMapping = getMapping(mapping.getFee(), mapping.getTerm());
		}
		catch (FinancialReportException fre) {
			oldMap = false;
		}
		
		Connection con = null;
		PreparedStatement ps = null;
		
		try {
			con = ConnectionFactory.getConnection();

			if (oldMap == true) {
				ps = con.prepareStatement(UPDATE_SQL);
				ps.setString(1, mapping.getNca());
				DBUtils.setObjectOrNull(ps, 2, java.sql.Types.CHAR, mapping.getFund());
				DBUtils.setObjectOrNull(ps, 3, java.sql.Types.CHAR, mapping.getDpa());
				DBUtils.setObjectOrNull(ps, 4, java.sql.Types.CHAR, mapping.getProgcode());
				DBUtils.setObjectOrNull(ps, 5, java.sql.Types.CHAR, mapping.getFyr());
				ps.setString(6, mapping.getFee());
				// Parameters 7 and 8 repeat the term for the null-aware where clause; an update
				// never changes fee or term.
				DBUtils.setObjectOrNull(ps, 7, java.sql.Types.CHAR, mapping.getTerm());
				DBUtils.setObjectOrNull(ps, 8, java.sql.Types.CHAR, mapping.getTerm());
			}
			else {
				ps = con.prepareStatement(INSERT_SQL);
				ps.setString(1, mapping.getFee());
				DBUtils.setObjectOrNull(ps, 2, java.sql.Types.CHAR, mapping.getTerm());
				ps.setString(3, mapping.getNca());
				DBUtils.setObjectOrNull(ps, 4, java.sql.Types.CHAR, mapping.getFund());
				DBUtils.setObjectOrNull(ps, 5, java.sql.Types.CHAR, mapping.getDpa());
				DBUtils.setObjectOrNull(ps, 6, java.sql.Types.CHAR, mapping.getProgcode());
				DBUtils.setObjectOrNull(ps, 7, java.sql.Types.CHAR, mapping.getFyr());
			}
			
			// Zero affected rows counts as failure; this exception is not an SQLException, so it
			// skips the catch and reaches the caller after finally closes the resources.
			if (ps.executeUpdate() == 0) {
				throw new FinancialReportException(new StringBuffer().append("Unable to save fee type mapping - ").append(mapping.getId()).toString());
			}
		}
		catch(SQLException sqle) {
			LOG.error(sqle.getMessage(), sqle);
			throw new FinancialReportException(new StringBuffer().append("Unable to save fee type mapping - ").append(mapping.getId()).toString(), sqle);
		}
		finally {
			try {
				if (ps != null) ps.close();
			}
			catch(SQLException sqle) {
				LOG.error(sqle);
			}
			try {
				if (con != null) con.close();
			}
			catch(SQLException sqle) {
				LOG.error(sqle);
			}
		}
	}


	/*====================================================================*/
	public void deleteMapping(String fee, String term) throws FinancialReportException {

		String mapID = new StringBuffer().append(fee).append("|").append(term).toString();

		LOG.debug(new StringBuffer().append("Deleting mapping - ").append(mapID).toString());
			
		Connection con = null;
		PreparedStatement ps = null;
		
		try {
			con = ConnectionFactory.getConnection();
			ps = con.prepareStatement(DELETE_SQL);
			ps.setString(1, fee);
			DBUtils.setObjectOrNull(ps, 2, java.sql.Types.CHAR, term);
			DBUtils.setObjectOrNull(ps, 3, java.sql.Types.CHAR, term);
			
			// A fee and term with no matching row fails here instead of succeeding silently.
			if (ps.executeUpdate() == 0) {
				throw new FinancialReportException(new StringBuffer().append("Unable to delete fee type mapping - ").append(mapID).toString());
			}
		}
		catch(SQLException sqle) {
			LOG.error(sqle.getMessage(), sqle);
			throw new FinancialReportException(new StringBuffer().append("Unable to delete fee type mapping - ").append(mapID).toString(), sqle);
		}
		finally {
			try {
				if (ps != null) ps.close();
			}
			catch(SQLException sqle) {
				LOG.error(sqle);
			}
			try {
				if (con != null) con.close();
			}
			catch(SQLException sqle) {
				LOG.error(sqle);
			}
		}
	}
}

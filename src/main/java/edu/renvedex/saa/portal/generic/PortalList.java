package edu.renvedex.saa.portal.generic;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Representation of a list of values.
 *
 */
public class PortalList {

	private CachedRowSetImpl crs;
	private String sql;
	private DataSource ds;
	private long seconds;
	private long lastLoaded = 0;
	private String dsname;

	public void setDataSourceName(String dsname) { this.dsname = dsname; }

	/**
	 * Set the datasource that will be use for retrieving values.
	 * @param ds
	 */
	public void setDataSource(DataSource ds){ this.ds = ds; }

	/**
	 * Set the SQL that will be used to load the values.
	 * @param sql
	 */
	public void setSQL(String sql) {this.sql = sql; }

	/**
	 * Set the timeout that will be used for refreshing the list.
	 * @param seconds
	 */
	public void setTimeOut(long seconds) { this.seconds = seconds; }
	
	/**
	 * Return a ResultSet, loading data from the database if required.
	 * @return the cached rows, or null if no connection could be obtained
	 */
	public ResultSet getResultSet() {

		long now = System.currentTimeMillis();
		// Reloads on first use, when more than `seconds` whole seconds have passed, or when there
		// is no cache. Example: with seconds = 60, a call at 61 s reloads, one at 60.9 s does not.
		if (lastLoaded == 0 || ((now - lastLoaded)/1000) > seconds || crs == null ){
			try {
				Connection con = this.ds.getConnection();
				try {
					try {
						crs = new CachedRowSetImpl(); 
					} catch (java.lang.NullPointerException npe) {
						crs = new com.sun.rowset.CachedRowSetImpl();
					}

					crs.setCommand(sql);
					crs.setDataSourceName(dsname);
					crs.execute(con);
				} catch (Exception e) {
					System.err.println("(PortalList.java) " + e.getMessage());

				}
				// Skipped when execute throws a non-SQL exception that escapes this try, which
				// would leave the connection open; normally closed once the rows are cached.
				con.close();
				lastLoaded = System.currentTimeMillis();
				return crs;

			} catch (SQLException sqle){
				sqle.printStackTrace();
				return null;
			}
		}

		return crs;
	

	}

}

/*
 * Caches the two-column rows of one SQL query as OptionElement values and refreshes them from the
 * database once a time-to-live in milliseconds has run out.
 */
package edu.renvedex.saa.web;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CachedOptionList {
	
	private String name;
	private String query;
	/**
	 * Starts at zero, so the first getValues call always reloads.
	 */
	long lastLoaded = 0;
	ArrayList values = new ArrayList();
	private long timeToLive;
	CachedOptionListLoader loader;
	
	public CachedOptionList(String name, String query, long timeToLive, CachedOptionListLoader loader) {
		this.name = name;
		this.query = query;
		this.timeToLive = timeToLive;
		this.loader = loader;
	}
	
	/**
	 * Reloads when more than the time-to-live has passed since the last reload; a timeToLive of 0
	 * reloads on every call.
	 */
	public ArrayList getValues() {
		long now = System.currentTimeMillis();	
		// With timeToLive 60000 and a load at 1000, a call at 61000 keeps the cache and a call at
		// 61001 reloads. lastLoaded moves forward even when reload caught an error.
		if ((now - lastLoaded) > timeToLive) {
			reload();
			lastLoaded = now;
		}
		return values;			
	}
		
	public void reload() {
		try {
			Connection con = ConnectionFactory.getConnection(); 
			if (con != null) {
				try {
				ArrayList tempValues = new ArrayList();
				ResultSet rs = con.createStatement().executeQuery(query);
				while (rs.next()) {
					OptionElement oe = new OptionElement(rs.getObject(1), rs.getObject(2));
					tempValues.add(oe);
				}
				// The new list is swapped in only after every row is read, so a failed query
				// leaves the previous values in place.
				values = tempValues;
				} finally {
					con.close();
				}
			}		
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}	
	}
}

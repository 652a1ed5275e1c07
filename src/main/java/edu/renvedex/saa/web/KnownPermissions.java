/*
 * Keeps one process-wide set of permission names loaded from a configurable query, plus the time
 * of the last load. SecurityToken compares against that time to decide when a user's permissions
 * are stale.
 */
package edu.renvedex.saa.web;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;

public class KnownPermissions {
		
		private static HashSet set = new HashSet();
		private static String query;
		private static Date lastUpdated;
		
		public static void addPermission(String s) {
			set.add(s);
		}
		
		public static void setQuery(String s) {
			query = s;
		}
		
		public static boolean permissionKnown(String s) {
			return set.contains(s);
		}
		
		public static Date getUpdateDate() {
			return lastUpdated;	
		}
		
		/**
		 * Adds the first column of each row, uppercased and trimmed, without clearing earlier
		 * entries. lastUpdated gets a fresh Date only after the query and the close succeed.
		 */
		public synchronized static void loadPermissions() throws ConfigNotSetException, SQLException {
			Connection con = ConnectionFactory.getConnection(); 
			try {
				ResultSet rs = con.createStatement().executeQuery(query);
				while (rs.next()) addPermission(rs.getString(1).toUpperCase().trim());
			} finally {
				con.close();
			}
			lastUpdated = new Date();
		}
	}

/*
 * Represents a login holding its database credentials, a SecurityToken for permissions and a map
 * of named SQL sets. Validity is checked lazily by opening a connection with the credentials.
 * Permission names come from a query set through setQuery, and sets come from the portal.sets rows
 * owned by the user.
 */
package edu.renvedex.saa.web;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class User {
		
		private SecurityToken token;
		private String user, pass, query;
		private String sessionID = null;
		/**
		 * Null until isValid first runs; after that the cached answer is returned without
		 * reconnecting.
		 */
		private Boolean blnValid = null;
		private HashMap hmSets = new HashMap();
		
		public User(String user, String pass) {
			this.user = user;
			this.pass = pass;
			this.token = new SecurityToken(this);
		}
	
		public User(String user, String pass, String sessionID) {
			this.user = user;
			this.pass = pass;
			this.sessionID = sessionID;
			this.token = new SecurityToken(this);
		}
	
		/**
		 * Only an SQLException counts as invalid; a successful connection is closed at once.
		 */
		public boolean isValid() {
			if (blnValid == null) {
				try {
					Connection con = ConnectionFactory.getConnection(this.user, this.pass);
					blnValid = new Boolean(true);
					con.close();
					return true;
				} catch (SQLException sqle) {
					blnValid = new Boolean(false);
					return false;
				}
			} else {
				return blnValid.booleanValue();
			}
		}
	
		public String getUserName() {
			return this.user;
		}
	
		public String getPassword() {
			return this.pass;
		}
		
		public String getSessionID() {
			return this.sessionID;
		}
		
		public SecurityToken getSecurityToken() {
			return this.token;
		}
		
		public void setSessionID(String sessionID) {
			this.sessionID = sessionID;
		}
	
		public void setQuery(String query) {
			this.query = query;
		}
	
		/**
		 * Normalizes the name so it matches the uppercased, trimmed entries the token stores; a
		 * null perm throws NullPointerException.
		 */
		public boolean hasPermission(String perm) {
			return token.hasPermission(perm.toUpperCase().trim());
		}
	
		/**
		 * Counts only what the token already holds, so it is false until a permission load has
		 * run.
		 */
		public boolean hasAnyPermissions() {
			return (token.getPermissionCount() > 0);
		}
	
		/**
		 * Needs setQuery to have been called first. It records the current KnownPermissions date
		 * before reading, so the token counts itself as up to date, and it adds to the existing
		 * set without clearing it; SecurityToken does the clearing before it calls this method.
		 */
		public void loadPermissions() {
			Connection con = null;
			try{
				con = ConnectionFactory.getConnection(); 
				ResultSet rs = con.createStatement().executeQuery(this.query);
				this.token.setUpdateDate(KnownPermissions.getUpdateDate());
				while(rs.next()){
					String sPerm = rs.getString(1).toUpperCase().trim();
					this.token.addPermission(sPerm);
				}
			}catch(SQLException sqle){
				sqle.printStackTrace();
			} finally {
				try {
					if (con != null) con.close();
				}catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}		
		
		/**
		 * Keys each row as owner.name, so a repeated pair keeps the last sql text read. The owner
		 * is matched against the uppercased user name.
		 */
		public void loadSets() {
			Connection con = null;
			try{
				con = ConnectionFactory.getConnection(); 
				PreparedStatement pstmt = con.prepareStatement("SELECT owner, name, sql FROM portal.sets WHERE TRANSLATE(owner) = ?");
				pstmt.setString(1, this.user.toUpperCase());
				ResultSet rs = pstmt.executeQuery();
				while(rs.next()){
					hmSets.put(rs.getString(1) + "." + rs.getString(2), rs.getString(3));
				}				
			}catch (SQLException sqle) {
				sqle.printStackTrace();
			} finally {
				try {
					if (con != null) con.close();
				}catch (SQLException sqle) {
					sqle.printStackTrace();	
				}
			}			
		}
		
		public HashMap getSets() {
			return hmSets;
		}
	}

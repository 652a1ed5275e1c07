/*
 * Caches one user's permission names and refreshes them through User.loadPermissions when the
 * known-permission list changes or an unknown name is asked for.
 */
package edu.renvedex.saa.web;

import java.util.Date;
import java.util.HashSet;

public class SecurityToken {

			User user;
			HashSet set = new HashSet();
			Date updateDate;
			
			public SecurityToken(User user) {
				this.user = user;
			}
			
			public void addPermission(String s) {
				set.add(s.toUpperCase().trim());				
			}
			
			public int getPermissionCount() {
				return set.size();	
			}
			
			/**
			 * The dates are compared by reference, and names are matched as given, so callers pass
			 * them uppercased and trimmed as User.hasPermission does. At the start both dates are
			 * null, so a miss on an unknown name loads KnownPermissions and then this user's set.
			 */
			public boolean hasPermission(String s) {
				if (KnownPermissions.getUpdateDate() != updateDate) {
					set.clear();
					user.loadPermissions();
				}
				boolean blnFound = set.contains(s);
				if (!blnFound && !KnownPermissions.permissionKnown(s)) {
					try {
						KnownPermissions.loadPermissions();
						set.clear();
						user.loadPermissions();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return set.contains(s);				
			}
			
			public void setUpdateDate(Date dt) {
				updateDate = dt;	
			}
		}

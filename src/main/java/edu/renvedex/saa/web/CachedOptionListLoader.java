/*
 * Registry of CachedOptionList objects by name. Adding under an existing name replaces that list,
 * and an unknown name gives null.
 */
package edu.renvedex.saa.web;

import java.util.HashMap;

public class CachedOptionListLoader {

		HashMap lists = new HashMap();
		String user;
		String password;
		String url;
	
		public void addList(String listname, String query, long timeToLive) {
			CachedOptionList cl = new CachedOptionList(listname, query, timeToLive, this);
			lists.put(listname, cl);
		}
	
		/**
		 * Uses a time-to-live of zero, so the list reloads on every getValues call.
		 */
		public void addList(String listname, String query) {
			addList(listname, query, 0);
		}
	
		public CachedOptionList getList(String listname) {
			return (CachedOptionList) lists.get(listname);
		}
	}

/*
 * Static HTML hook for a request; as written it always returns null.
 */
package edu.renvedex.saa.report;

import javax.servlet.http.HttpServletRequest;

public abstract class HTMLGenerator {
	
	public  static String getHTMLContent(HttpServletRequest request){
		return null;
		
	}

}

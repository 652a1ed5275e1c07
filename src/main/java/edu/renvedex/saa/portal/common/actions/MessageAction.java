package edu.renvedex.saa.portal.common.actions;

import javax.servlet.http.HttpServletRequest;

public class MessageAction {


	
	public MessageAction() {
		
	}
	// Clears a single storage location (request, session or app).  Does not clear a cookie or url
	public static void removeAttribute(String key, String scope, HttpServletRequest request) {
    	// Scope names are matched exactly and case-sensitively; any other value, including null,
    	// removes nothing.
    	if("request".equals(scope)) {
    		request.removeAttribute(key);
    	} else if("session".equals(scope)) {
    		// getSession() creates a session if none exists, so clearing a session key can start
    		// one.
    		request.getSession().removeAttribute(key);
    	} else if("application".equals(scope)) {
    		request.getSession().getServletContext().removeAttribute(key);
    	} 
	}

}

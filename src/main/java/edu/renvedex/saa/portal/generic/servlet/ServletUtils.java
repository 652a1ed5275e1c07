/*
 * Holds the web application's root directory in a static field; it starts from the user.dir system
 * property, and setWebappHome replaces it unless the new value is null.
 */
package edu.renvedex.saa.portal.generic.servlet;

public class ServletUtils {
	private static String webappHome = System.getProperty("user.dir", "");

	public static String getWebappHome() {
		return webappHome;
	}

	public static void setWebappHome(String webappHome) {
		if (webappHome != null) {
			ServletUtils.webappHome = webappHome;
		}
	}
}

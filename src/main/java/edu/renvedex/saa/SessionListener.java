/*
 * Closes the database connection held by the Student stored under "activeStudent" when its HTTP
 * session ends. It does nothing when the session or student is missing, or when the student holds
 * no connection.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

    public SessionListener() {
    }

    public void sessionCreated(HttpSessionEvent se) {
    }

    /**
     * Errors from closing are printed and the session still ends normally.
     */
    public void sessionDestroyed(HttpSessionEvent se) {
        HttpSession s = se.getSession();
        if (s != null) {
            Student student = (Student) s.getAttribute("activeStudent");
            if (student != null) {
                Connection con = student.getConnection();
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                }
            }
        }

    }

}

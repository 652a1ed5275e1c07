/*
 * Builds the settings page for any HTTP method. It reads the curricula that had applications for
 * terms starting within the last ten years, and the terms starting between two years ago and four
 * years ahead. It wraps each row as a SelectOption, stores the lists as request attributes
 * "curricula" and "terms", and forwards to settings.jsp. Any exception, including one from either
 * query, sends the request to error.jsp instead.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.ConnectionFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpecifySettingsServlet extends HttpServlet {

	protected void service(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws ServletException, IOException {
		Connection con = null;
		ArrayList selectOptions = new ArrayList();
		try {
			con = ConnectionFactory.getConnection();
			// Column 1, the code, becomes the option value. Column 2, the code in parentheses
			// followed by the long name, becomes the label. The third column is there only for the
			// ordering by long name.
			String sql = "select distinct a.curric, '(' || a.curric || ') ' || b.currnamel, b.currnamel from admit.admit_application a inner join reginfo.tcurric b on\n"
					+ "a.curric = b.curric where qrtr_applied_for IN (select termname4 from reginfo.tcalendar where termstrt > CURRENT DATE - 10 YEARS)\n"
					+ "order by currnamel";
			ResultSet rs = con.createStatement().executeQuery(sql);
			while(rs.next()) {
				selectOptions.add(new SelectOption(rs.getString(1), rs.getString(2)));
			}
			ArrayList termOptions = new ArrayList();
			// Newest term first; each term name serves as both value and label.
			String sqlTerms = "select termname4 FROM reginfo.tcalendar where termstrt > CURRENT DATE - 2 YEARS and termstrt < CURRENT DATE + 4 YEARS ORDER BY termstrt DESC";
			rs = con.createStatement().executeQuery(sqlTerms);
			while(rs.next()) {
				String termName = rs.getString(1);
				termOptions.add(new SelectOption(termName, termName));
			}
			httpServletRequest.setAttribute("curricula", selectOptions);
			httpServletRequest.setAttribute("terms", termOptions);
			// Closed before forwarding, so the connection is not held while the JSP renders; the
			// finally block still hands it to ConnectionFactory.closeConnection.
			con.close();
			httpServletRequest.getRequestDispatcher("settings.jsp").forward(httpServletRequest, httpServletResponse);
		}
		catch(Exception e) {
			// Failures from the database or from forwarding both end here; the exception itself is
			// not passed on to error.jsp.
			httpServletRequest.getRequestDispatcher("error.jsp").forward(httpServletRequest, httpServletResponse);
		}
		finally {
			ConnectionFactory.closeConnection(con);
		}				
	}
}

/*
 * Creates a login record in ucsfreg.user for the admitted student when none exists for their SSN.
 * A password is generated from the connection first and always exposed as "newPassword". The
 * "newstudent" flag and the "password" attribute tell later steps whether a record was actually
 * inserted. The action forwards to "next" whether or not a record was created, and to "cancel" on
 * a database error during the check or insert. Anything else, such as a failure generating the
 * password, forwards to "error".
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.Student;
import edu.renvedex.sis.admit.IDPWGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionInsertDB2User extends Action
{
	/**
	* Adds a user record to the database.
	*/
	public ActionForward execute(
		ActionMapping actionMapping,
		ActionForm actionForm,
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse)
		throws Exception
	{
		try
		{
			ArrayList	messages = (ArrayList) httpServletRequest.getAttribute("messages");

			// get attributes from request.
			Connection con = (Connection) httpServletRequest.getAttribute("db2-connection");
			Student student = (Student) httpServletRequest.getAttribute("student");

			// The user id is prepared by an earlier step and only read here.
			String userid = (String)httpServletRequest.getAttribute("user-id");

			// The password is generated even when the student already has a user record, in which
			// case it reaches only the "newPassword" attribute.
			String password = IDPWGenerator.generatePW(con);

			httpServletRequest.setAttribute("newPassword",password);

			try
			{
				PreparedStatement	stmt = con.prepareStatement("SELECT count(*) FROM ucsfreg.user WHERE ssn = ?");
				stmt.setString(1,student.getSSN());

				ResultSet rs = stmt.executeQuery();

				int	userCount = 0;
				// An ungrouped count(*) returns exactly one row, so this branch runs whenever the
				// query succeeds.
				if (rs.next())
				{
					userCount = rs.getInt(1);
					if (userCount == 0)
					{
						httpServletRequest.setAttribute("newstudent",new Boolean(true));
						httpServletRequest.setAttribute("password",password);

						PreparedStatement	ps = con.prepareStatement("INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (?, ?, ?, ?, ?)");
						// The usernum column receives -1 rather than a computed number.
						ps.setInt(1,-1);
						ps.setString(2,userid);
						ps.setString(3,password);
						ps.setInt(4,student.getId() );
						ps.setString(5,student.getSSN() );
						ps.executeUpdate();
						messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] a user record was created.").toString() );
					}
					else
					{
						// A user record already exists for this SSN; this is not an error.
						httpServletRequest.setAttribute("newstudent",new Boolean(false));
					}
				}

				stmt.close();

				// continue with the next task.
				return actionMapping.findForward("next");
			}
			catch (SQLException sqle)
			{
				messages.add( (new StringBuffer("[")).append(student.getSSN()).append("] there was an error.  The student record could not be created in the SIS database.  The error was: ").append(sqle.getMessage()).toString() );
				return actionMapping.findForward("cancel");
			}
		}
		catch (Exception e)
		{
			ArrayList	messages = (ArrayList) httpServletRequest.getAttribute("messages");
			if (messages != null)
				messages.add( (new StringBuffer("There was an error : ")).append(e.getMessage()).toString() );
			return actionMapping.findForward("error");
		}
	}

}

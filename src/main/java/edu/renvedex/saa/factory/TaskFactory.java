/*
 * Loads the tasks assigned to one user id and user type, joining per-user task rows to the task
 * definitions. Each row becomes a Task holding name, description, per-user comment and URL.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.generic.Task;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TaskFactory extends BaseFactory {

	@Override
	public Object constitute(ResultSet rs) throws SQLException {
		Task t = new Task();
		t.setName(rs.getString(1));
		t.setDescription(rs.getString(2));
		t.setComment(rs.getString(3));
		t.setLink(rs.getString(4));
		return t;
	}
	
	/**
	 * Doubles single quotes so each value stays inside its quoted literal; null stays null.
	 */
	private static String literal(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public ArrayList getByUserID(String userID, String userType) {
		// There is no DISTINCT, so a task appears once for each matching usertasks row.
		String sql = new StringBuffer().append("select b.name, b.description, a.comment, b.url from ")
				.append("portal.usertasks a")
				.append(" inner join portal.tasks b on a.taskid = b.taskid where userid = '")
				.append(literal(userID)).append("' ").append(" AND usertype = '").append(literal(userType)).append("'").toString();	
		return getBySQL(sql);	
	}

}

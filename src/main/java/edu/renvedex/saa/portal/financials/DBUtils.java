package edu.renvedex.saa.portal.financials;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * JDBC helpers for the financials managers.
 */
public class DBUtils {

	private DBUtils() {}

	/**
	 * Binds value at index as the given java.sql.Types type, or SQL NULL when the value is null or
	 * a blank string (an empty form field).
	 */
	public static void setObjectOrNull(PreparedStatement ps, int index, int sqlType, Object value) throws SQLException {

		// trim makes a whitespace-only field bind as NULL too. A non-String value, even 0, is
		// always bound as given.
		if (value == null || (value instanceof String && ((String)value).trim().length() == 0)) {
			ps.setNull(index, sqlType);
		}
		else {
			ps.setObject(index, value, sqlType);
		}
	}
}

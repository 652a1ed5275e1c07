/*
 * Tracks a student's intent (graduate, withdraw, enroll, filing fee or none) per term and session,
 * and moves it to and from the INTENT_TO_ENROLL2 table. save writes one row per possible intent
 * and flags the chosen one "Y". Both load methods pick, per term and session, the newest "Y" row
 * by lstsignon_datetime. Term codes are a two-letter season plus a two-digit year, which
 * getNextTerm steps through FA, WI, SP and ST. generateNextIntents uses it to build the slots that
 * the five-argument load fills, and each ST term gets a second session.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds one student's intent for one term and session.
 */
public class TermIntent {
	/**
	 * The five intent codes are stored as the letters G, W, E and F, and as "N" for NONE.
	 */
	public static final int GRADUATE = 1;
	public static final int WITHDRAW = 2;
	public static final int ENROLL = 3;
	public static final int NONE = 4;
	public static final int FILING_FEE = 5;
	
	/**
	 * A new object starts as NONE in session 1 and is flagged as default until setIntent is
	 * called.
	 */
	private int intent = NONE;
	private int session = 1;
	private boolean isDefault = true;
	
	private String term = null;
	
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean aDefault) {
		isDefault = aDefault;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	
	public void setSession(int session) {
		this.session = session;
	}

	/**
	 * Any explicit intent, NONE included, clears the default flag.
	 */
	public void setIntent(int intent) {
		this.intent =  intent;
		this.isDefault = false;
	}
	
	public int getIntent() {
		return intent;
	}
	
	public String getTerm() {
		return term;
	}
	
	public int getSession() {
		return session;
	}

	/**
	 * Fills the intent code and Y/N flag (parameters 4 and 5) and executes one insert.
	 */
	public static void doInsert(PreparedStatement ps, int intent, int match) throws SQLException {
		// A match with no letter of its own, in practice NONE, is stored as "N".
		String sValue = "N";
		
		switch (match) {
			case GRADUATE: sValue = "G"; break;
			case WITHDRAW: sValue = "W"; break;
			case ENROLL: sValue = "E"; break;
			case FILING_FEE: sValue = "F"; break;
		}
		
		
		ps.setString(4, sValue);
		// Only the row whose match equals the student's intent gets "Y". For example, intent
		// ENROLL yields F/N, G/N, W/N, E/Y, N/N across the five calls from save.
		ps.setString(5, intent == match ? "Y" : "N");
		ps.executeUpdate();
	}
	
	/**
	 * Writes five rows that share parameters 1 to 3, one per possible intent, each stamped with
	 * the current timestamp. The load methods read only the latest "Y" row per term and session. A
	 * non-numeric id throws NumberFormatException; an SQLException is printed and thrown.
	 */
	public static void save (TermIntent ti, String id, Connection con) throws SQLException {
		int intent = ti.getIntent();
		try {
			String sql = "INSERT INTO STUDYLST.INTENT_TO_ENROLL2(idnum, term, session, gwe_grad_withd_enr, yn, lstsignon_datetime) VALUES (?, ?, ?, ?, ?, CURRENT TIMESTAMP)";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setInt(1, Integer.parseInt(id));
			ps.setString(2, ti.getTerm());
			ps.setInt(3, ti.getSession());

			// Parameters 1 to 3 stay bound across the five calls, so each doInsert only rebinds
			// parameters 4 and 5.
			doInsert(ps,intent, FILING_FEE);		
			doInsert(ps,intent, GRADUATE);		
			doInsert(ps,intent, WITHDRAW);		
			doInsert(ps,intent, ENROLL);
			doInsert(ps,intent, NONE);
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			throw sqle;
		}
	}
	
	public static ArrayList load(String id, String term, int more, boolean blnInclude, Connection con) {
		// Each generated slot starts as NONE with the default flag set. A slot with no matching
		// "Y" row comes back unchanged, so callers can tell saved slots from unsaved ones by
		// isDefault.
		ArrayList intents = generateNextIntents(more, term, blnInclude);
		int iSize = intents.size();
		StringBuffer sql = null;
		try {
			for (int i = 0; i < iSize; i++) {

				TermIntent ti = (TermIntent)intents.get(i);
				
				sql = new StringBuffer()
				.append("SELECT * FROM STUDYLST.INTENT_TO_ENROLL2 a ")	
				.append("WHERE yn='Y' and term = ?")
				.append(" and session = ?")
				.append(" and lstsignon_datetime = (select max(lstsignon_datetime) from studylst.intent_to_enroll2 b where b.idnum = a.idnum and b.term = a.term and b.yn='Y' and b.session = a.session) ")
				.append("and idnum = ?");
				PreparedStatement ps = con.prepareStatement(sql.toString());
				ps.setString(1, ti.getTerm());
				ps.setInt(2, ti.getSession());
				ps.setInt(3, Integer.parseInt(id));
				ResultSet rs = ps.executeQuery();

				// If several rows share the latest timestamp, the last one read decides the
				// intent.
				while (rs.next()) {
					String intent = rs.getString("gwe_grad_withd_enr");
					if ("G".equals(intent)) {
						ti.setIntent(TermIntent.GRADUATE);
					} else if ("E".equals(intent)) {
						ti.setIntent(TermIntent.ENROLL);
					} else if ("W".equals(intent)) {
						ti.setIntent(TermIntent.WITHDRAW);
					} else if ("F".equals(intent)) {
						ti.setIntent(TermIntent.FILING_FEE);
					} else {
						ti.setIntent(TermIntent.NONE);
					}
				}

			}
			
			
		} catch (SQLException sqle) {
			// The error is printed, and the list is returned with only the slots handled before
			// the failure filled in.
			sqle.printStackTrace();
		}
		
		
		return intents;
	}

	public static ArrayList load(String id, Connection con) {
		
		// The id is parsed before being appended, so a non-numeric id throws
		// NumberFormatException. Only terms whose start date in reginfo.tcalendar lies after the
		// current date are returned.
		String sql = new StringBuffer()
		.append("SELECT * FROM STUDYLST.INTENT_TO_ENROLL2 a ")
		.append("WHERE term in (select termname4 from reginfo.tcalendar where termstrt > current date) ")
		.append("and lstsignon_datetime = (select max(lstsignon_datetime) from studylst.intent_to_enroll2 b where b.idnum = a.idnum and b.term = a.term and b.yn='Y' and b.session = a.session) ")
		.append("and yn = 'Y' and idnum = ")
		.append(Integer.parseInt(id)).toString();
		
		return reallyLoad(sql, con);

	}
	
	
	public static ArrayList reallyLoad(String sql, Connection con) {
		
		ArrayList alIntentions = new ArrayList();

		try {
			
			// One TermIntent is built per row. The list is empty when no rows match, and it holds
			// only the rows read so far when an SQLException occurs.
			ResultSet rs = con.createStatement().executeQuery(sql);

			while (rs.next()) {
				TermIntent ti = new TermIntent();
				ti.setTerm(rs.getString("term"));
				ti.setSession(rs.getInt("session"));
				
				String intent = rs.getString("gwe_grad_withd_enr");
				if ("G".equals(intent)) {
					ti.setIntent(TermIntent.GRADUATE);
				} else if ("E".equals(intent)) {
					ti.setIntent(TermIntent.ENROLL);
				} else if ("W".equals(intent)) {
					ti.setIntent(TermIntent.WITHDRAW);
				} else if ("F".equals(intent)) {
					ti.setIntent(TermIntent.FILING_FEE);
				} else {
					ti.setIntent(TermIntent.NONE);
				}
				
				alIntentions.add(ti);
			}
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		return alIntentions;
	}
	
	
	public static ArrayList generateNextIntents(int num, String term, boolean blnInclude) {

		ArrayList terms = new ArrayList();

		// With blnInclude, the starting term itself is included, plus its session 2 when it is an
		// ST term.
		if (blnInclude) {
			TermIntent ti = new TermIntent();
			ti.setTerm(term);
			terms.add(ti);
			
			if (term.startsWith("ST")) {
				TermIntent summer2 = new TermIntent();
				summer2.setTerm(term);
				summer2.setSession(2);
				terms.add(summer2);
			}
		}

		String temp = term;
		// Example: num 2, term "SP03" and blnInclude true give SP03/1, ST03/1, ST03/2, FA03/1.
		for (int i = 0; i < num; i++) {
			temp = getNextTerm(temp);
			TermIntent ti = new TermIntent();
			ti.setTerm(temp);
			
			terms.add(ti);
			
			if (temp.startsWith("ST")) {
				TermIntent tiTemp = new TermIntent();
				tiTemp.setTerm(temp);
				tiTemp.setSession(2);
				terms.add(tiTemp);
			} 
		}

		return terms;

	}

	public static ArrayList generateNextTerms(int num, String term, boolean blnInclude) {

		ArrayList terms = new ArrayList();

		if (blnInclude) {
			terms.add(term);
		}

		String temp = term;
		for (int i = 0; i < num; i++) {
			temp = getNextTerm(temp);
			terms.add(temp);
		}

		return terms;
	}

	public static String getNextTerm(String term) {
		// The first two characters are the season and the rest must parse as the year, so a
		// non-numeric year throws NumberFormatException.
		String season = term.substring(0, 2);
		int year = Integer.parseInt(term.substring(2));
		String result = null;
		// Only the FA to WI step adds one to the year; the other steps keep it.
		if (season.equals("FA")) {
			result = new StringBuffer().append("WI").append(year + 1).toString();
		}
		if (season.equals("WI")) {
			result = new StringBuffer().append("SP").append(year).toString();
		}
		if (season.equals("SP")) {
			result = new StringBuffer().append("ST").append(year).toString();
		}
		if (season.equals("ST")) {
			result = new StringBuffer().append("FA").append(year).toString();
		}

		// pad a one-digit year back to two digits
		if (result.length() == 3) {
			result = new StringBuffer().append(result.substring(0, 2)).append("0").append(result.substring(2)).toString();
		}

		return result;
	}

	public static void main(String[] args) {
		String temp = args[0];
		int count = Integer.parseInt(args[1]);
		for (int i = 0; i < count; i++ ) {
			temp = TermIntent.getNextTerm(temp);
		}
	
		load("13021", "FA03", 4, true, null);
	}
	
}

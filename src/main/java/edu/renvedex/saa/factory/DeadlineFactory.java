/*
 * Reads and writes rows of reginfo.deadlines as Deadline objects, each keyed by term, curriculum
 * and level. getDeadlines builds one filtered SELECT, and every lookup method runs through it. The
 * lookups either collate the rows into maps keyed by curriculum and level or take the first row. A
 * row whose level is blank counts as the curriculum's default deadline: it is filed under
 * CURRICULUM_DEFAULT and is the fallback in getDeadlineDateByTermAndCurricAndLevel.
 * insertOrUpdateDeadline compares a new deadline with the stored one and chooses between insert,
 * update, delete or no write.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Deadline;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Store/retrieve deadline information.
 */
public class DeadlineFactory extends BaseFactory {

    protected static Logger log = Logger.getLogger(DeadlineFactory.class.getName());

    private static SimpleDateFormat sdfOut = new SimpleDateFormat("MM-dd-yyyy");

    /**
     * Columns are read in the order getDeadlines selects them: term, curric, level, deadline, then
     * the three last-updated columns.
     */
    public Object constitute(ResultSet rs) throws SQLException {
		Deadline deadline = new Deadline();
		deadline.setTerm(rs.getString(1));
		deadline.setCurric(rs.getString(2));
		deadline.setLevel(rs.getString(3));
		deadline.setDeadline(rs.getTimestamp(4));
		deadline.setLastUpdatedBy(rs.getString(5));
		deadline.setLastUpdatedDate(rs.getTimestamp(6));
		deadline.setLastUpdatedReason(rs.getString(7));
		return deadline;
	}
	

    public String getDeleteSQL() {
        return "DELETE from reginfo.deadlines where term = ? and curric = ? and level = ?";
    }

	public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException {
        Deadline deadline = (Deadline)o;
        ps.setString(1, deadline.getTerm());
        ps.setString(2, deadline.getCurric());
        ps.setString(3, deadline.getLevel());
    }

    public String getUpdateSQL() {
        return "UPDATE reginfo.deadlines SET deadline = ?, last_updated_by = ?, last_updated_date = ?, last_updated_reason = ? where term = ? and curric = ? and level = ?";
    }

	/**
	 * The four SET values take placeholders 1 to 4 and the key columns take 5 to 7, so this order
	 * must change whenever getUpdateSQL does.
	 */
	public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException {
        Deadline deadline = (Deadline)o;
        ps.setTimestamp(1, utilToSql(deadline.getDeadline()));
        ps.setString(2, deadline.getLastUpdatedBy());
        ps.setTimestamp(3, utilToSql(deadline.getLastUpdatedDate()));
        ps.setString(4, deadline.getLastUpdatedReason());
        ps.setString(5, deadline.getTerm());
        ps.setString(6, deadline.getCurric());
        ps.setString(7, deadline.getLevel());
    }

    public String getInsertSQL() {
        return "INSERT INTO reginfo.deadlines (term, curric, level, deadline, last_updated_by, last_updated_date, last_updated_reason) VALUES (?,?,?,?,?,?,?)";
    }

	/**
	 * Binds in the column order listed in getInsertSQL. Both dates pass through utilToSql, so a
	 * null date is stored as NULL.
	 */
	public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException {
        Deadline deadline = (Deadline)o;
        ps.setString(1, deadline.getTerm());
        ps.setString(2, deadline.getCurric());
        ps.setString(3, deadline.getLevel());
        ps.setTimestamp(4, utilToSql(deadline.getDeadline()));
        ps.setString(5, deadline.getLastUpdatedBy());
        ps.setTimestamp(6, utilToSql(deadline.getLastUpdatedDate()));
        ps.setString(7, deadline.getLastUpdatedReason());
    }

    /**
     * Keeps the same millisecond value, and a null date stays null instead of throwing.
     */
    public Timestamp utilToSql(Date d) {
        if (d == null) return null;
        return new Timestamp(d.getTime());
    }

    /**
     * Filters are added only when present. A null term becomes empty and still filters. The level
     * filter is applied only when curric is non-empty: an empty level matches blank-level default
     * rows, and a null level adds no level filter. For example, ("T", "X", "") yields WHERE term =
     * 'T' AND curric = 'X' AND level = '' order by curric, while ("T", null, "Y") ignores the
     * level.
     */
    public ArrayList getDeadlines(String term, String curric, String level) {
        if (term == null) term = "";
        String sql = null;
            sql = new StringBuffer()
            .append("SELECT term,")
            .append(" curric,")
            .append(" level,")
            .append(" deadline,")
            .append(" last_updated_by,")
            .append(" last_updated_date,")
            .append(" last_updated_reason")
            .append(" FROM reginfo.deadlines")
            .toString();
        // Single quotes are doubled so the values stay inside their SQL literals
        sql = new StringBuffer(sql)
        .append(" WHERE term = '").append(term.replace("'", "''")).append("' ")
        .toString();
        if (curric != null && !curric.equals("")) {
            sql = new StringBuffer(sql)
            .append(" AND curric = '").append(curric.replace("'", "''")).append("' ")
            .toString();
            if (level != null && !level.equals("")) { 
                sql = new StringBuffer(sql)
                .append(" AND level = '").append(level.replace("'", "''")).append("' ")
                .toString();
            } else if (level != null) {
                sql = new StringBuffer(sql)
                .append(" AND level = '' ")
                .toString();
            }
        }
        // Rows are ordered only by curric, so rows within one curriculum come back in whatever
        // order the database returns.
        sql = new StringBuffer(sql)
        .append(" order by curric ")
        .toString();
        return getBySQL(sql);
    }

    // Get all deadlines for a term.
    // Collate by curric and level.
    public HashMap getAllCurricDeadlinesByTerm(String term) {
        ArrayList deadlines = getDeadlines(term, null, null);
        HashMap deadlinesByCurric = new HashMap();
        Iterator deadlineIter = deadlines.iterator();
        while (deadlineIter.hasNext()) {
            Deadline deadline = (Deadline)deadlineIter.next();
            String curric = deadline.getCurric();
            // Builds a map from curric to a map of level to Deadline, creating the inner map the
            // first time a curric is seen.
            HashMap deadlinesByLevel = (HashMap)deadlinesByCurric.get(curric);
            if (deadlinesByLevel == null) {
                deadlinesByLevel = new HashMap();
                deadlinesByCurric.put(curric, deadlinesByLevel);
            }
            // A blank level is filed under CURRICULUM_DEFAULT. If two rows give the same key, the
            // later row replaces the earlier one.
            if (deadline.getLevel() == null || deadline.getLevel().equals(""))
                deadlinesByLevel.put("CURRICULUM_DEFAULT", deadline);
            else
                deadlinesByLevel.put(deadline.getLevel(), deadline);
        }
        return deadlinesByCurric;
    }

    // Get all deadlines for a term and curric.
    // Collate by level.
    public HashMap getAllDeadlinesByTermAndCurric(String term, String curric) {
        // With a null level the query returns all levels of the curriculum, including its default
        // row.
        ArrayList deadlines = getDeadlines(term, curric, null);
        HashMap deadlinesByLevel = new HashMap();
        Iterator deadlineIter = deadlines.iterator();
        while (deadlineIter.hasNext()) {
            Deadline deadline = (Deadline)deadlineIter.next();
            if (deadline.getLevel() == null || deadline.getLevel().equals(""))
                deadlinesByLevel.put("CURRICULUM_DEFAULT", deadline);
            else
                deadlinesByLevel.put(deadline.getLevel(), deadline);
        }
        return deadlinesByLevel;
    }

    public Deadline getDefaultDeadlineByTermAndCurric(String term, String curric) {
        // The empty level restricts the query to the blank-level default row. The first match is
        // returned, or null if there is none.
        ArrayList deadlines = getDeadlines(term, curric, "");
        if (deadlines == null || deadlines.size() == 0) return null;
        return (Deadline)deadlines.get(0);
    }

    public Deadline getDeadlineByTermAndCurricAndLevel(String term, String curric, String level) {
        // A null level is turned into the empty one, so it looks up the default row. If curric is
        // null or empty, the level is ignored and the first row of the whole term is returned.
        ArrayList deadlines = getDeadlines(term, curric, level == null ? "" : level);
        if (deadlines == null || deadlines.size() == 0) return null;
        return (Deadline)deadlines.get(0);
    }

    public Date getDefaultDeadlineDateByTermAndCurric(String term, String curric) {
        ArrayList deadlines = getDeadlines(term, curric, "");
        if (deadlines == null || deadlines.size() == 0) return null;
        return ((Deadline)deadlines.get(0)).getDeadline();
    }

    // Falls back to the curriculum default when no deadline exists for the level.
    public Date getDeadlineDateByTermAndCurricAndLevel(String term, String curric, String level) {
        // For example, if no row exists for level Y, the result is the deadline of the
        // curriculum's blank-level row, or null if that row is missing too.
        ArrayList deadlines = getDeadlines(term, curric, level == null ? "" : level);
        if (deadlines == null || deadlines.size() == 0) 
            return getDefaultDeadlineDateByTermAndCurric(term, curric);
        return ((Deadline)deadlines.get(0)).getDeadline();
    }

    public void insertOrUpdateDeadline(String term, 
        String curric, 
        String level, 
        String lastUpdatedBy, 
        String lastUpdatedReason,
        Date deadlineDate) {

        Deadline deadline  = new Deadline();
        deadline.setTerm(term);
        deadline.setCurric(curric);
        deadline.setLevel(level);
        deadline.setLastUpdatedBy(lastUpdatedBy);
        deadline.setLastUpdatedReason(lastUpdatedReason);
        deadline.setLastUpdatedDate(new GregorianCalendar().getTime());
        // A null deadlineDate leaves the candidate's deadline unset and means the stored row
        // should be removed.
        if (deadlineDate != null) {
            // Set time to end of day: 23:59:59:999
            GregorianCalendar cal = new GregorianCalendar();
            // Only the time of day changes: an input of 09:30 on some day becomes 23:59:59.999 of
            // that same day in the default time zone.
            cal.setTime(deadlineDate);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            deadline.setDeadline(cal.getTime());
        }
        try {
            // Looks up the stored row with the same term, curric and level. A null level looks up
            // the default row.
            Deadline existingDeadline = getDeadlineByTermAndCurricAndLevel(term, curric, level);
            // With no stored row, a row is inserted only when a date was given. With a stored row,
            // a null date deletes it; otherwise the update runs only when Deadline.equals reports
            // a difference.
            if (existingDeadline == null) {
                if (deadlineDate != null)
                    save(deadline, FactoryManager.INSERT);
            } else {
                if (deadlineDate == null) {
                    delete(deadline);
                } else {
                    if (!existingDeadline.equals(deadline))
                        save(deadline, FactoryManager.UPDATE);
                }
            }
        } catch (Exception e) {
            // A failure in the lookup or the write is logged and not rethrown, so callers cannot
            // tell whether the change was made.
            log.error("Error adding a deadline: " + e.getMessage());
        }
    }

}

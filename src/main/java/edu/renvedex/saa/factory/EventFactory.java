/*
 * Maps student events between Event objects and the database. Reads come from the view
 * reginfo.vevents left-joined to reginfo.tcurric for the curriculum's long name, and constitute
 * reads the fourteen selected columns by position. Writes go to the table reginfo.tstcurevent:
 * each SQL string is paired with a parameter method that fills its placeholders in the same order,
 * and eventId is bound only as the key of update and delete.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.Event;
import edu.renvedex.saa.Student;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class EventFactory extends BaseFactory 
{

  /* (non-Javadoc)
   * @see edu.renvedex.saa.factory.BaseFactory#constitute(java.sql.ResultSet)
   */
  public Object constitute(ResultSet rs) throws SQLException 
  {
    // Column 14 comes from the left join, so it is null when the event's curriculum has no
    // matching tcurric row.
    Event event = new Event();
    event.setEventId(rs.getInt(1));
    event.setIdnum(rs.getInt(2));
    event.setEventTypeCode(rs.getString(3));
    event.setEventName(rs.getString(4));
    event.setEventDate(rs.getDate(5));
    event.setEventComment(rs.getString(6));
    event.setEventScore(rs.getString(7));
    event.setEventStatus(rs.getInt(8));
    event.setCreateTime(rs.getTimestamp(9));
    event.setCreateUser(rs.getString(10));
    event.setLastUpdateTime(rs.getTimestamp(11));
    event.setLastUpdateUser(rs.getString(12));
    event.setEventCurriculum(rs.getString(13));
    event.setEventCurriculumName(rs.getString(14));
    return event;
  }


  /**
   * Matches idnum against student.getId(); the query has no order by, so the list order is not
   * fixed.
   */
  public List getEventsByStudent(Student student)
  {
    String sql =
      new StringBuffer()
          .append("SELECT a.eventId, a.idnum, a.eventTypeCode, a.eventName, a.eventDate, a.eventComment, a.eventScore, a.eventStatus, a.createTime, a.createUser, a.lastUpdateTime, a.lastUpdateUser, a.curric, b.currnamel ")
          .append("FROM reginfo.vevents a LEFT JOIN reginfo.tcurric b ON a.curric = b.curric ")
          .append("WHERE idnum = ")
          .append(student.getId())
          .toString();
    return getBySQL(sql);
  }


  public Event getEventById(int id)
  {
    String sql =
      new StringBuffer()
          .append("SELECT a.eventId, a.idnum, a.eventTypeCode, a.eventName, a.eventDate, a.eventComment, a.eventScore, a.eventStatus, a.createTime, a.createUser, a.lastUpdateTime, a.lastUpdateUser, a.curric, b.currnamel ")
          .append("FROM reginfo.vevents a LEFT JOIN reginfo.tcurric b ON a.curric = b.curric ")
          .append("WHERE eventId = ")
          .append(id)
          .toString();
    List results = getBySQL(sql);
    // With no matching row this returns null rather than throwing.
    if( results.size() > 0 )
      return (Event)results.get(0);
    else
      return null;
  }
  
   
  public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException
  {
    Event event = (Event)o;
    // Binds the single placeholder of getDeleteSQL.
    ps.setInt(1, event.getEventId());
  }
  

  public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
  {
    // Order follows the column list of getInsertSQL; eventId and eventName are not bound. Event
    // date, create time and last update time must be non-null, or getTime() throws
    // NullPointerException.
    Event event = (Event)o;
    ps.setInt(1, event.getIdnum());
    ps.setString(2, event.getEventTypeCode());
    // Converted to java.sql.Date so only the date part is bound.
    ps.setDate(3, new Date (event.getEventDate().getTime()));
    ps.setString(4, event.getEventComment());
    ps.setString(5, event.getEventScore());
    ps.setInt(6, event.getEventStatus());
    ps.setTimestamp(7, new Timestamp(event.getCreateTime().getTime()));
    ps.setString(8, event.getCreateUser());
    ps.setTimestamp(9, new Timestamp(event.getLastUpdateTime().getTime()));
    ps.setString(10, event.getLastUpdateUser());
    ps.setString(11, event.getEventCurriculum());
  }
  


  
  public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
  {
    Event event = (Event)o;
    ps.setInt(1, event.getIdnum());
    ps.setString(2, event.getEventTypeCode());
    ps.setDate(3, new Date(event.getEventDate().getTime()));
    ps.setString(4, event.getEventComment());
    ps.setString(5, event.getEventScore());
    ps.setInt(6, event.getEventStatus());
    ps.setTimestamp(7, new Timestamp(event.getCreateTime().getTime()));
    ps.setString(8, event.getCreateUser());
    ps.setTimestamp(9, new Timestamp(event.getLastUpdateTime().getTime()));
    ps.setString(10, event.getLastUpdateUser());
    ps.setString(11, event.getEventCurriculum());
    // The twelfth placeholder is the where eventId key; the first eleven mirror the insert order.
    ps.setInt(12, event.getEventId());
  }

  
  public String getInsertSQL()
  {
    return "INSERT INTO reginfo.tstcurevent (idnum, eventTypeCode, eventDate, eventComment," +
    		"eventScore, eventStatus, createTime, createUser, lastUpdateTime, lastUpdateUser, curric)" +
    		" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  public String getUpdateSQL()
  {
 
    return "UPDATE reginfo.tstcurevent" +
    		" set idnum = ?," +
    		" eventTypeCode = ?," +
    		" eventDate = ?," +
    		" eventComment = ?," +
    		" eventScore = ?," +
    		" eventStatus = ?," +
    		" createTime = ?," +
    		" createUser = ?," +
    		" lastUpdateTime = ?," +
    		" lastUpdateUser = ?," +
    		" curric = ?" +
    		" where eventId = ?";
  }

  public String getDeleteSQL()
  {
    return "DELETE FROM reginfo.tstcurevent WHERE eventId = ?";
  }

}

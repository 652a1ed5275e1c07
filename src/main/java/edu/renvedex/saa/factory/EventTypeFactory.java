/*
 * Maps event type rows in reginfo.eventTypes to EventType objects and back. The select in
 * getAllEventTypes and constitute agree on column order: id, code, name, description. The insert
 * and update statements are paired with parameter methods that bind code, name and description in
 * that order, with the id bound only as the where key of update and delete.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.EventType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class EventTypeFactory extends BaseFactory 
{

  /* (non-Javadoc)
   * @see edu.renvedex.saa.factory.BaseFactory#constitute(java.sql.ResultSet)
   */
  public Object constitute(ResultSet rs) throws SQLException 
  {
    EventType eventType = new EventType();
    eventType.setEventTypeId(rs.getInt(1));
    eventType.setEventTypeCode(rs.getString(2));
    eventType.setEventTypeName(rs.getString(3));
    eventType.setEventTypeDescription(rs.getString(4));   
    return eventType;
  }


  public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
  {
    EventType eventType = (EventType)o;
    ps.setString(1, eventType.getEventTypeCode());
    ps.setString(2, eventType.getEventTypeName());
    ps.setString(3, eventType.getEventTypeDescription());
  }
  
  public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
  {
    EventType eventType = (EventType)o;
    ps.setString(1, eventType.getEventTypeCode());
    ps.setString(2, eventType.getEventTypeName());
    ps.setString(3, eventType.getEventTypeDescription());
    // The fourth placeholder is the where eventTypeId key.
    ps.setInt(4, eventType.getEventTypeId());
  }
  
  public void updateDeleteParams(Object o, PreparedStatement ps) throws SQLException
  {
    EventType eventType = (EventType)o;
    ps.setInt(1, eventType.getEventTypeId());
  }
  
  public List getAllEventTypes()
  {
    // No where or order by, so every type is returned in no order the query fixes.
    String sql = "SELECT eventTypeId, eventTypeCode, name, description FROM reginfo.eventTypes";
    return getBySQL(sql);
  }

  public String getInsertSQL()
  {
    return 
        new StringBuffer()
          .append("INSERT INTO reginfo.eventTypes ")
          .append("(eventTypeCode, name, description) ")
          .append("VALUES (?, ?, ?)")
          .toString();
  }
  public String getUpdateSQL()
  {
    return
        new StringBuffer()
          .append("UPDATE reginfo.eventTypes ")
          .append("SET eventTypeCode = ?, name = ?, description = ? ")
          .append("WHERE eventTypeId = ?")
          .toString();
  }
  public String getDeleteSQL()
  {
    return "DELETE FROM reginfo.eventTypes WHERE eventTypeId = ?";
  }

}

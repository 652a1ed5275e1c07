/*
 * Reads and writes applicant exam scores. Reads use the view applicant.vapplexam inner-joined to
 * applicant.examtype, so an exam whose type has no examtype row is not returned; constitute reads
 * the ten selected columns by position, taking the type's long name as typeName. Writes target
 * applicant.tapplexam, where a row is located by idnum, curric, term, examtype and examseq, and an
 * update changes only score and percentile. The value held as ssn on Exam is written to and
 * matched against the idnum column.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.applicant.Exam;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ExamFactory extends BaseFactory 
{
    
  
  /*
   * (non-Javadoc)
   * @see edu.renvedex.saa.factory.Factory#constitute(java.sql.ResultSet)
   */
  public Object constitute(ResultSet rs )
  throws SQLException
  {
    Exam exam = new Exam();
    exam.setSsn(rs.getString(1));
    exam.setCurriculum(rs.getString(2));
    exam.setTerm(rs.getString(3));
    exam.setScore(rs.getString(4));
    exam.setPercentile(rs.getString(5));
    exam.setType(rs.getInt(6));
    exam.setTypeName(rs.getString(7));
    exam.setSequence(rs.getInt(8));
    exam.setExamDate(rs.getDate(9));
    exam.setSource(rs.getString(10));
    
    return exam;
  }

  @Override
  public void updateInsertParams(Object o, PreparedStatement ps) throws SQLException
  {
    Exam exam = (Exam)o;
    ps.setString(1, exam.getSsn());
    ps.setString(2, exam.getCurriculum());
    ps.setString(3, exam.getTerm());
    ps.setString(4, exam.getScore());
    ps.setString(5, exam.getPercentile());
    ps.setInt(6, exam.getType());
    // Exam date must be non-null or getTime() throws NullPointerException; sequence and source are
    // not part of the insert.
    ps.setDate(7, new Date(exam.getExamDate().getTime()));
  }

  @Override
  public void updateUpdateParams(Object o, PreparedStatement ps) throws SQLException
  {
    Exam exam = (Exam)o;

    // Only score and percentile are changed; the other five values locate the row.
    ps.setString(1, exam.getScore());    
    ps.setString(2, exam.getPercentile());
    //WHERE clause parameters
    ps.setString(3, exam.getSsn());
    ps.setString(4, exam.getCurriculum());
    ps.setString(5, exam.getTerm());
    ps.setInt(6, exam.getType());
    ps.setInt(7, exam.getSequence());
  }

  public void updateDeleteParams(Object o, PreparedStatement ps)
  throws SQLException
  {
    Exam exam = (Exam)o;

    // Same five-part key, in the same order, as the where clause of the update.
    ps.setString(1, exam.getSsn());
    ps.setString(2, exam.getCurriculum());
    ps.setString(3, exam.getTerm());
    ps.setInt(4, exam.getType());
    ps.setInt(5, exam.getSequence());
  }

  @Override
  public String getDeleteSQL()
  {
    return "DELETE FROM applicant.tapplexam WHERE idnum = ? AND curric = ? and term = ? and examtype = ? and examseq = ?";
  }

  @Override
  public String getInsertSQL()
  {
    return "INSERT INTO applicant.tapplexam (idnum, curric, term, examscore, examptile, examtype, examdate) VALUES (?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public String getUpdateSQL()
  {
    return "UPDATE applicant.tapplexam SET examscore = ?, examptile = ? WHERE idnum = ? AND curric = ? and term = ? and examtype = ? and examseq = ?";
  }

  /**
   * Returns a collection of Exam objects for the specified ssn.
   * @param ssn
   * @return matching exams
   */
  public ArrayList getBySSN(String ssn)
  {
    // The ssn is escaped, quoted as a text literal and matched against idnum; no order by is
    // given, so the list order is not fixed.
    String sql = new StringBuffer()
                  .append("SELECT a.idnum, a.curric, a.term, a.examscore, a.examptile, ")
                  .append("a.examtype, b.longname, a.examseq, a.examdate, a.source ") 
                  .append("FROM applicant.vapplexam a ")
                  .append("INNER JOIN applicant.examtype b ON a.examtype = b.examtype ")
                  .append("where idnum = '").append(quoteEscape(ssn)).append("'")
                  .toString();
    return getBySQL(sql);
  }
  
  public ArrayList getBySSNAndTerm(String ssn, String term)
  {
    // Adds a term match to the getBySSN query, with both values escaped the same way.
    String sql = new StringBuffer()
                  .append("SELECT a.idnum, a.curric, a.term, a.examscore, a.examptile, ")
                  .append("a.examtype, b.longname, a.examseq, a.examdate, a.source ") 
                  .append("FROM applicant.vapplexam a ")                  
                  .append("INNER JOIN applicant.examtype b ON a.examtype = b.examtype ")
                  .append("where idnum = '").append(quoteEscape(ssn)).append("' ")
                  .append("AND term = '").append(quoteEscape(term)).append("'")
                  .toString();
    return getBySQL(sql);
  }

  /**
   * Doubles single quotes so the value can be embedded in a quoted SQL literal.
   */
  private static String quoteEscape(String value)
  {
    // Example: ab'c becomes ab''c; null returns null, which StringBuffer then appends as the text
    // null.
    return value == null ? null : value.replace("'", "''");
  }
}

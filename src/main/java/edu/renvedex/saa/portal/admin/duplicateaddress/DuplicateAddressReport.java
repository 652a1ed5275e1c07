/*
 * Builds a paged report of students whose active addresses collide: two or more addresses of the
 * same type and status that share a start date, or share an end date of today or later. getList
 * and getFullListSize fill the inherited list lazily through getStudents. getStudents opens one
 * connection and runs getMatchingDate twice, once for start dates and once for end dates, in
 * batches over the given students. It then looks up name, SSN and userid for every matched idnum
 * and copies them onto the DuplicateAddress objects. Errors are printed and swallowed, so a failed
 * query gives a shorter or empty list rather than an exception.
 */
package edu.renvedex.saa.portal.admin.duplicateaddress;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.admin.StatusReport;
import edu.renvedex.saa.portal.financials.FinancialReportException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DuplicateAddressReport extends StatusReport {

    /**
     * Request attribute name for the report; DuplicateAddressReportDecorator.init reads the report
     * back with this key.
     */
    public static final String REPORT_KEY = "DUPLICATE_ADDRESSES_REPORT";

    private static final Log LOG = LogFactory.getLog(DuplicateAddressReport.class);

    public static final String ALL = "All";

    /**
     * The queries for these students run later, on the first getList or getFullListSize call.
     */
    public DuplicateAddressReport (int pageSize, int pageNum, ArrayList students) {
        super(pageSize, pageNum, null, true, null, null, null, null);
        this.students = students;
    }

    public List getList() {
        LOG.debug("getList()");
        // The result is cached in the inherited list field, so repeated calls while paging run the
        // queries once.
        if (list == null) {
            list = getStudents(students);
        }
        return list;
    }

    /**
     * Runs every query on each call and caches nothing, since it is static and has no report
     * instance.
     */
    public static List getFullList(ArrayList students) throws FinancialReportException {
        LOG.debug("getFullList()");
        return getStudents(students);
    }

    public int getFullListSize() {
        LOG.debug("getFullListSize()");
        // Fills the same cache as getList, so whichever runs first pays for the queries and the
        // other reuses them.
        if (list == null) {
            list = getStudents(students);
        }
        this.fullListSize = list.size();
        return this.fullListSize;
    }    

    protected static List getStudents(ArrayList students) {
        Connection con = null;
        // Stays empty when students is null or empty, when no idnum matched, or when an exception
        // is thrown before the name query starts; a failure while reading names returns the
        // entries added so far.
        List studentList = new ArrayList(1);

        if ((students != null) && (students.size() > 0)) {
            //Get list of student's with double address infomation
            try {
                con = ConnectionFactory.getConnection();
                // Get arrays containing DuplicateAddress objects for
                // start and end date matching, mapped by idnums
                Map startDateMatches = getMatchingStartDate(con, students);
                // Both matchers share the one connection opened above, which is closed only in the
                // finally block after the names are read.
                Map endDateMatches = getMatchingEndDate(con, students);
                // Combine list of idnums from start and end date matches
                Set keySet = new HashSet(startDateMatches.keySet());
                keySet.addAll(endDateMatches.keySet());
                // Only query when at least one student has duplicate addresses
                if (keySet.size() > 0) {
                    // Search for last name, first name, SSN and userid matching idnums
                    String idnumList = getIdnumList(keySet);
                    // The DISTINCT join with REGINFO.TSTTERCUR, the user table and vstudent drops
                    // any matched idnum that lacks a row in one of them, so that student never
                    // reaches the list.
                    String queryToRun = (new StringBuffer())
                        .append("SELECT DISTINCT access.vstudent.lastname, access.vstudent.firstname, access.vstudent.ssn, ucsfreg.user.userid, ucsfreg.user.idnum FROM REGINFO.TSTTERCUR, UCSFREG.USER, ACCESS.VSTUDENT WHERE ")
                        .append("access.vstudent.idnum = ucsfreg.user.idnum AND reginfo.tsttercur.idnum = access.vstudent.idnum AND ucsfreg.user.idnum IN ")
                        .append(idnumList)
                        .append(" ORDER BY access.vstudent.lastname, access.vstudent.firstname").toString();
                    System.out.println(new StringBuffer().append("(DuplicateAddressReport.java) getStudents query: ").append(queryToRun).toString());
                    // Sized for one entry per idnum, though a student can add two, one start-date
                    // and one end-date entry.
                    studentList = new ArrayList(keySet.size());
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(queryToRun);
                    while (rs.next()) {
                        // Column 5 is the idnum, boxed to match the Integer keys the two maps were
                        // built with.
                        Integer idnum = new Integer(rs.getInt(5));
                        // set fields and add DuplicateAddress object to list
                        DuplicateAddress address;
                        // The start-date entry is added before the end-date entry, so a student
                        // matched both ways shows both entries side by side, in the query's name
                        // order.
                        address = (DuplicateAddress)startDateMatches.get(idnum);
                        if (address != null) {
                          address.setLastName(rs.getString(1));
                          address.setFirstName(rs.getString(2));
                          address.setSsn(rs.getString(3));
                          address.setUserId(rs.getString(4));
                          studentList.add(address);
                        }
                        address = (DuplicateAddress)endDateMatches.get(idnum);
                        if (address != null) {
                          address.setLastName(rs.getString(1));
                          address.setFirstName(rs.getString(2));
                          address.setSsn(rs.getString(3));
                          address.setUserId(rs.getString(4));
                          studentList.add(address);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                ConnectionFactory.closeConnection(con);
            }
        }
        return studentList;
    }

    public static Map getMatchingStartDate (Connection con, ArrayList students) {
        return getMatchingDate(con, students, true);
    }

    public static Map getMatchingEndDate (Connection con, ArrayList students) {
        return getMatchingDate(con, students, false);
    }

    /**
     * Maps each idnum to one DuplicateAddress for a group of at least two active addresses of the
     * same type and status that share a start date (matchStartDate true) or an end date. Because
     * map.put replaces earlier values, a student with several such groups keeps only the one read
     * last.
     */
    public static Map getMatchingDate(Connection con, ArrayList students, boolean matchStartDate) {
        HashMap map = new HashMap(50); 
        if (students != null) {
            int start    = 0;
            int stop     = 0;
            int j        = 0;
            int delta    = 1000;
            ArrayList studentList = null;
            int totalsize     = students.size();
            // Gives the number of passes minus one: for 2500 students it is 2, so the passes cover
            // indexes 0-999, 1000-1999 and 2000-2499.
            int thousandthSize  = totalsize/delta;
            // Query in batches of at most 1000 idnums
            for (int i=0; i<=thousandthSize; i++ ) {
                start = i*delta;
                stop = start+delta;
                stop = Math.min(stop, totalsize);
                studentList = new ArrayList(stop-start);
                for (j=start; j<stop; j++) {
                    studentList.add(students.get(j));
                }
                if (stop == totalsize) {
                    if (j < totalsize) { 
                        j++;
                        studentList.add(students.get(j));
                    }
                }
                String idnumList = getIdnumList(studentList);

                String sql = null;
                if (matchStartDate)
                {
                  // Start-date matching counts addresses that end today or later or have no end
                  // date, so open-ended addresses are included.
                  sql = (new StringBuffer())
                    .append("select b.idnum, count(type), 'Start Date' as datematching, type, status, start as date from ")
                    .append("ucsfsis.addresses a, ucsfsis.student_addresses b where a.addressid = b.addressid and b.idnum in ")
                    .append(idnumList)
                    .append(" and status = 'A' and ((date(end) >= date(current timestamp)) or (end is null)) group by grouping sets ((b.idnum, type, status, start)) having (count(type) > 1)")
                    .toString();
                  System.out.println(new StringBuffer().append("(DuplicateAddressReport.java) getMatchingDate sql: ").append(sql).toString());
                }
                else
                {
                  // End-date matching needs a real end date of today or later; unlike the
                  // start-date query, addresses with no end date are left out.
                  sql = (new StringBuffer())
                    .append("select b.idnum, count(type), 'End Date' as datematching, type, status, end as date from ")
                    .append("ucsfsis.addresses a, ucsfsis.student_addresses b where a.addressid = b.addressid and b.idnum in ")
                    .append(idnumList)
                    .append(" and status = 'A' and end is not null and date(end) >= date(current timestamp)")
                    .append(" group by grouping sets ((b.idnum, type, status, end)) having (count(type) > 1)")
                    .toString();
                  System.out.println(new StringBuffer().append("(DuplicateAddressReport.java) getMatchingDate sql: ").append(sql).toString());
                }
                // The try sits inside the loop, so an SQLException loses only the current batch
                // and the later batches still run.
                try {
                  if (con != null) {
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(sql);
                    while (rs.next()) {
                      Integer idnum         = new Integer(rs.getInt(1));
                      Integer count         = new Integer(rs.getInt(2));
                      String dateMatching   = rs.getString(3);
                      String type           = rs.getString(4);
                      rs.getString(5);
                      // This is the shared start or end date, depending on which query ran; column
                      // 3 holds the matching label.
                      Date dateMatched      = rs.getDate(6);
                      DuplicateAddress address = new DuplicateAddress();
                      address.setIdnum(idnum);
                      address.setCount(count);
                      address.setDateMatching(dateMatching);
                      address.setType(type);
                      address.setDateMatched(dateMatched);
                      // Save DuplicateAddress mapped by its idnum
                      map.put(idnum, address);
                    }
                  }
                } catch (SQLException sqle) {sqle.printStackTrace();
                }
            }
        }
        return map;
    }

}

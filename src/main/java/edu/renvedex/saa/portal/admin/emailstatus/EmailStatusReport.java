/*
 * Builds a paged report of students whose e-mail account request is not complete. getStudents
 * first fetches the non-complete statuses, keyed by UC id, over a second connection in batches of
 * up to 1000 ids. It then queries name, SSN and userid for those ids over the main connection and
 * fills in the matching EmailStatus objects. getList and getFullListSize cache the result lazily.
 * Query failures are printed and give a shorter or empty list.
 */
package edu.renvedex.saa.portal.admin.emailstatus;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.portal.admin.StatusReport;
import edu.renvedex.saa.portal.financials.FinancialReportException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailStatusReport extends StatusReport {

    public static final String REPORT_KEY = "EMAIL_STATUS_REPORT";

    private static final Log LOG = LogFactory.getLog(EmailStatusReport.class);

    public static final String ALL = "All";

    public EmailStatusReport (int pageSize, int pageNum, ArrayList students) {
        super(pageSize, pageNum, null, true, null, null, null, null);
        this.students = students;
    }

    public List getList() {
        LOG.debug("getList()");
        if (list == null) {
            list = getStudents(students);
        }
        return list;
    }

    public static List getFullList(ArrayList students) throws FinancialReportException {
        LOG.debug("getFullList()");
        return getStudents(students);
    }

    public int getFullListSize() {
        LOG.debug("getFullListSize()");
        if (list == null) {
            list = getStudents(students);
        }
        this.fullListSize = list.size();
        return this.fullListSize;
    }    

    protected static List getStudents(ArrayList students) {
        List studentList = new ArrayList(1);

        if ((students != null) && (students.size() > 0)) {
            //Get list of student with email status info 
            Map emailStatuses = getEmailStatues(students);
            String studentEmpoIdList = getUcIdList(emailStatuses.keySet());
            // The query is built before the check below, but it runs only when the id list is not
            // the bare string "()". This skips the main connection entirely when no statuses were
            // found.
            String queryToRun = (new StringBuffer())
                .append("SELECT DISTINCT access.vstudent.lastname, access.vstudent.firstname, access.vstudent.ssn, ucsfreg.user.userid, ucsfreg.user.empno FROM REGINFO.TSTTERCUR, UCSFREG.USER, ACCESS.VSTUDENT WHERE access.vstudent.idnum = ucsfreg.user.idnum AND reginfo.tsttercur.idnum = access.vstudent.idnum AND TRANSLATE(EMPNO) IN ")
                .append(studentEmpoIdList)
                .append(" ORDER BY access.vstudent.lastname, access.vstudent.firstname").toString();
            if (!studentEmpoIdList.equals("()"))
            {
            Connection con = null;
            // Sized to the number of statuses; statuses with no matching user row are simply left
            // out.
            studentList = new ArrayList(emailStatuses.size());
            try {
                con = ConnectionFactory.getConnection();
                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(queryToRun);
                while (rs.next()) {
                    // Column 5 is empno. A row is kept only when that string exactly equals a UC
                    // id key of the status map, so each status object gets its own student's
                    // names.
                    String ucId = rs.getString(5);
                    EmailStatus status = (EmailStatus)emailStatuses.get(ucId);
                    if (status != null) {
                      status.setLastName(rs.getString(1));
                      status.setFirstName(rs.getString(2));
                      status.setSsn(rs.getString(3));
                      status.setUserId(rs.getString(4));
                      studentList.add(status);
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
        }
        return studentList;
    }

    /**
     * Opens a separate connection from getRemedyConnection and closes it in finally. Any exception
     * is printed with its message only, and the initial empty map is returned.
     */
    protected static Map getEmailStatues(ArrayList students) {
        Connection oracleConnection = null;
        Map map = new HashMap();
		try {
            oracleConnection = ConnectionFactory.getRemedyConnection();
			map = getNonCompleteEmailAddresses(oracleConnection, students);
		}
		catch (Exception e) {
			System.err.println(new StringBuffer().append("(EmailStatusReport.java) ").append(e.getMessage()).toString());
		}
		finally {
			ConnectionFactory.closeConnection(oracleConnection);
		}
        return map;	
	}
	
    /**
     * Maps each UC id to a new EmailStatus for rows of system 'AD' whose process status is
     * anything but 'C', so Complete never appears in this report. A UC id with several rows keeps
     * the last one read, and a null connection gives an empty map.
     */
    public static Map getNonCompleteEmailAddresses(Connection con, ArrayList students) {
        HashMap map = new HashMap(50); 
        if (students != null) {
            int start    = 0;
            int stop     = 0;
            int j        = 0;
            int delta    = 1000;
            ArrayList studentList = null;
            int totalsize     = students.size();
            int thousandthSize  = totalsize/delta;
            // Query in batches of at most 1000 ids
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
            String studentEmpoIdList = getUcIdList(studentList);

			String sql = (new StringBuffer())
				.append("select URT_E_MAIL_ADDR, URT_UC_ID, URT_PROCESS_STATUS_CODE from A_URT_USERIDREPOSITORYTABLE ")
                .append("where urt_system_id = 'AD' and URT_PROCESS_STATUS_CODE != 'C' and URT_UC_ID IN ")
                .append(studentEmpoIdList).toString();
			// An SQLException drops only the current batch; the later batches still run their
			// queries.
			try {
				if (con != null) {
				     Statement stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(sql);
					while (rs.next()) {
						String email             = rs.getString(1);
						String ucId              = rs.getString(2);
						String emailStatus       = rs.getString(3);
						EmailStatus status = new EmailStatus();
						status.setUcId(ucId);
						status.setStatusCode(emailStatus);
						status.setEmail(email);
						map.put(ucId, status);
					}
				}
			} catch (SQLException sqle) {sqle.printStackTrace();
			}
			}
        }
        return map;
    }

	
}

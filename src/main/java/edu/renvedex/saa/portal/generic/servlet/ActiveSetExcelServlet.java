/*
 * Streams the student list held in the session attribute activeSet back to the browser as a
 * one-sheet HSSF workbook, one row per student. doGet gets e-mail data from getEmailMap and then
 * getEmailAccountsByUCID, which receives the first map. It gets each student's most recent term
 * from TermEnrollmentFactory and fills eleven columns per row. Each lookup helper opens and closes
 * its own connection and returns null on failure. The workbook is built entirely in memory and is
 * written only after every row has been filled.
 */
package edu.renvedex.saa.portal.generic.servlet;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.EmailAddress;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.TermEnrollment;
import edu.renvedex.saa.WebSystem;
import edu.renvedex.saa.exchange.EmailAccountRetriever;
import edu.renvedex.saa.exchange.SecondaryEmailComparator;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TermEnrollmentFactory;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ActiveSetExcelServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest req,
                         HttpServletResponse res)
        throws ServletException, IOException
    {
        HttpSession session = req.getSession();
        ServletContext app = getServletContext();
        // The session list must hold Student objects; when the attribute is absent no workbook is
        // built and the response body is left empty.
        ArrayList activeSet = (ArrayList) session.getAttribute("activeSet");
        WebSystem appSystem = (WebSystem) app.getAttribute("appSystem");
        SecondaryEmailComparator secondaryEmailComparator = new SecondaryEmailComparator();

        if(activeSet != null)
        {
            HSSFWorkbook wb = new HSSFWorkbook();
            
            HSSFCellStyle csTitle = wb.createCellStyle();
            HSSFFont fTitle = wb.createFont();
            fTitle.setFontHeightInPoints((short) 15);
            // Bold 15-point title font; the colour is a palette index passed straight to POI.
            fTitle.setBoldweight((short) 700);
            fTitle.setColor((short) 12);
            csTitle.setFont(fTitle);
            
            HSSFCellStyle csHeader = wb.createCellStyle();
            HSSFFont fHeader = wb.createFont();
            fHeader.setFontHeightInPoints((short) 10);
            fHeader.setBoldweight((short) 700);
            csHeader.setFont(fHeader);
            // Alignment 2 is the HSSF code for centred text.
            csHeader.setAlignment((short) 2);
            
            HSSFSheet s = wb.createSheet("active set");
            // Widths are in 1/256ths of a character, so 3072 is 12 characters and 12800 is 50;
            // only the first five columns are sized, and the other six keep the default width.
            s.setColumnWidth((short) 0, (short) 3072);
            s.setColumnWidth((short) 1, (short) 4608);
            s.setColumnWidth((short) 2, (short) 6400);
            s.setColumnWidth((short) 3, (short) 6400);
            s.setColumnWidth((short) 4, (short) 12800);

            // Row 0 holds the title, row 1 stays empty, row 2 holds the headers and student data
            // starts at row 3.
            HSSFRow titleRow = s.createRow((short) 0);
            HSSFCell titleCell = titleRow.createCell((short) 0);
            titleCell.setCellStyle(csTitle);
            titleCell.setCellValue("Active Set Export");
            
            HSSFRow headerRow = s.createRow((short) 2);
            HSSFCell cell1 = headerRow.createCell((short) 0);
            HSSFCell cell2 = headerRow.createCell((short) 1);
            HSSFCell cell3 = headerRow.createCell((short) 2);
            HSSFCell cell4 = headerRow.createCell((short) 3);
            HSSFCell cell5 = headerRow.createCell((short) 4);
            HSSFCell cell6 = headerRow.createCell((short) 5);
            HSSFCell cell7 = headerRow.createCell((short) 6);
            HSSFCell cell8 = headerRow.createCell((short) 7);
            HSSFCell cell9 = headerRow.createCell((short) 8);
            HSSFCell cell10 = headerRow.createCell((short) 9);
            HSSFCell cell11 = headerRow.createCell((short) 10);
            cell1.setCellStyle(csHeader);
            cell2.setCellStyle(csHeader);
            cell3.setCellStyle(csHeader);
            cell4.setCellStyle(csHeader);
            cell5.setCellStyle(csHeader);
            cell6.setCellStyle(csHeader);
            cell7.setCellStyle(csHeader);
            cell8.setCellStyle(csHeader);
            cell9.setCellStyle(csHeader);
            cell10.setCellStyle(csHeader);
            cell11.setCellStyle(csHeader);
            cell1.setCellValue("User ID");
            cell2.setCellValue("UC ID");
            cell3.setCellValue("Last Name");
            cell4.setCellValue("First Name");
            cell5.setCellValue("Primary Email");
            cell6.setCellValue("Secondary Email");
            cell7.setCellValue("Other Email");
            cell8.setCellValue("Curriculum");
            cell9.setCellValue("Level");
            cell10.setCellValue("RegStat");
            cell11.setCellValue("Most Recent Term");
            // map is read below with the trimmed upper-case UC ID as key, and it is handed to the
            // second lookup before any null replacement.
            Map map = getEmailMap(activeSet);
            Map ucidMap = getEmailAccountsByUCID(activeSet, map);
            // a failed e-mail lookup leaves the e-mail cells empty rather than failing every row
            if (map == null) map = new HashMap();
            if (ucidMap == null) ucidMap = new HashMap();
            
            // most recent term
            TermEnrollmentFactory factory = (TermEnrollmentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TermEnrollmentFactory");
            // termMap is keyed by student ID, not UC ID; a student with no entry gets No Term in
            // the last four columns.
            Map termMap = factory.getMostRecentTerms(activeSet);

            try
            {
                for(int i = 0; i < activeSet.size(); i++)
                {
                    Student student = (Student) activeSet.get(i);
                    // ucidMap is read with the raw UC ID, while the primary-email map uses ucKey,
                    // the trimmed upper-case form with null turned into an empty string, so the
                    // two lookups can match an ID differently.
                    List emailAccountsByUCID = (List) ucidMap.get(student.getUcId());
                    TermEnrollment t = (TermEnrollment) termMap.get(student.getID());
                    String ucKey = student.getUcId() == null ? "" : student.getUcId().trim().toUpperCase();

                    HSSFRow row1 = s.createRow((short)(i+3));
                    HSSFCell userID = row1.createCell((short) 0);
                    HSSFCell ucid = row1.createCell((short) 1);
                    HSSFCell lastName = row1.createCell((short) 2);
                    HSSFCell firstName = row1.createCell((short) 3);
                    HSSFCell email = row1.createCell((short) 4);
                    HSSFCell secondaryEmail = row1.createCell((short) 5);
                    HSSFCell otherEmail = row1.createCell((short) 6);
                    HSSFCell curric = row1.createCell((short) 7);
                    HSSFCell level = row1.createCell((short) 8);
                    HSSFCell reg = row1.createCell((short) 9);
                    HSSFCell term = row1.createCell((short) 10);

                    userID.setCellValue(student.getUserID());
                    ucid.setCellValue(student.getUcId());
                    lastName.setCellValue(student.getLastName());
                    firstName.setCellValue(student.getFirstName());
                    // The Secondary Email column takes the student's own e-mail field, not a
                    // looked-up account.
                    secondaryEmail.setCellValue(student.getEmail());
                    
                    if (emailAccountsByUCID != null)
                    {
                        if (emailAccountsByUCID.size() > 1)
                        {
                            // Sorting reorders the list stored in ucidMap in place, and the order
                            // decides which account can be promoted to primary below.
                            Collections.sort(emailAccountsByUCID, secondaryEmailComparator);
                        }
                        StringBuffer sbOtherEmail = new StringBuffer();

                        for (int j = 0; j < emailAccountsByUCID.size(); j++)
                        {
                            EmailAddress emailAccount = (EmailAddress) emailAccountsByUCID.get(j);
                            if (emailAccount != null && emailAccount.getAddress() != null &&
                                    !"".equals(emailAccount.getAddress().trim()))
                            {
                                // Only the account at index 0 can become the primary address, and
                                // only when the student has none yet; writing it into map makes it
                                // show in the Primary Email column below. E.g. accounts [a, b]
                                // with no primary give primary a and other "b", while with an
                                // existing primary they give other "a, b". If index 0 is blank, no
                                // account is promoted.
                                if (j == 0 && map.get(ucKey) == null)
                                {
                                    map.put(ucKey, emailAccount.getAddress());
                                }
                                else
                                {
                                    if (sbOtherEmail.length() > 0) sbOtherEmail.append(", ");
                                    sbOtherEmail.append(emailAccount.getAddress());
                                }
                            }
                        }
                        // The Other Email cell is set only when ucidMap had an entry; otherwise it
                        // stays blank.
                        otherEmail.setCellValue(sbOtherEmail.toString());
                    }
                    String primaryEmail = (String) map.get(ucKey);

                    if (primaryEmail != null)
                    {
                        email.setCellValue(primaryEmail);
                    }
                    if(t != null)
                    {
                        String curricName = "";
                        
                        if(t.getCurriculum() != null)
                        {
                            // The curriculum code is translated through the curricnames mapping; a
                            // null code leaves the cell as an empty string.
                            curricName = appSystem.getMapValue("curricnames", t.getCurriculum());
                        }
                        curric.setCellValue(curricName);
                        level.setCellValue(t.getLevel());
                        reg.setCellValue(t.getRegistrationStatus());
                        term.setCellValue(t.getTermId());
                    }
                    else
                    {
                        curric.setCellValue("No Term");
                        level.setCellValue("No Term");
                        reg.setCellValue("No Term");
                        term.setCellValue("No Term");
                    }
                }

            }
            catch(Exception eConn)
            {
               eConn.printStackTrace();
               // Because the workbook is written only after the loop, a failure on any row sends
               // no partial file and surfaces as a ServletException.
               throw new ServletException("Active set export failed", eConn);
            }

            // The content type marks the body as a spreadsheet download; the stream is closed
            // after the whole workbook is serialized.
            res.setContentType("application/msexcel");
            ServletOutputStream sos = res.getOutputStream();
            wb.write(sos);
            sos.close();
        }
    }

    /**
     * Fetches primary e-mail addresses for the given students over a connection from
     * getRemedyConnection. Any exception is reported on stderr and yields null. The connection is
     * passed to closeConnection on every path, even when it was never obtained.
     */
    public Map getEmailMap(Collection students)
    {
        Connection oracleConnection = null;
        Map map = null;

        try
        {
            oracleConnection = ConnectionFactory.getRemedyConnection();
            map = EmailAccountRetriever.retrieveEmailAccounts(students, oracleConnection);
        }
        catch(Exception e)
        {
            System.err.println("(ActiveSetExcelServlet.java) " +  e.getMessage());
        }
        finally
        {
            ConnectionFactory.closeConnection(oracleConnection);
        }
        return map;
    }


    /**
     * Same pattern as getEmailMap but fetches every account per UC ID, passing existingMap through
     * to the retriever; it opens its own separate connection and returns null on any failure.
     */
    public Map getEmailAccountsByUCID(Collection students, Map existingMap)
    {
        Connection oracleConnection = null;
        Map map = null;

        try
        {
            oracleConnection = ConnectionFactory.getRemedyConnection();
            map = EmailAccountRetriever.retrieveAllAccountsByUCID(students, oracleConnection, existingMap);
        }
        catch(Exception e)
        {
            System.err.println("(ActiveSetExcelServlet.java) " +  e.getMessage());
        }
        finally
        {
            ConnectionFactory.closeConnection(oracleConnection);
        }
        return map;
    }
}

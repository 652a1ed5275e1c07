/*
 * Runs a named query from WebSystem and streams its full result as a one-sheet HSSF workbook. The
 * query request parameter is a key that appSystem.getQuery resolves into SQL. The header row takes
 * the column labels, and each result row follows in order. The workbook is written from the
 * finally block, so the response carries a sheet even when the query is unknown or fails, left
 * empty or partly filled.
 */
package edu.renvedex.saa.portal.generic.servlet;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.WebSystem;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ResultSetExcelServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest req,
                         HttpServletResponse res)
        throws ServletException, IOException
    {
        req.getSession();
        ServletContext application = getServletContext();
        WebSystem appSystem = (WebSystem) application.getAttribute("appSystem");
        String querystring = req.getParameter("query");

        // A null result skips the query and leaves the sheet empty.
        String sql = appSystem.getQuery(querystring);
        HSSFWorkbook wb = new HSSFWorkbook();

        HSSFCellStyle csHeader = wb.createCellStyle();
        HSSFFont fHeader = wb.createFont();
        fHeader.setFontHeightInPoints((short) 10);
        fHeader.setBoldweight((short) 700);
        csHeader.setFont(fHeader);
        // Alignment 2 is the HSSF code for centred text.
        csHeader.setAlignment((short) 2);
        HSSFSheet sheet = wb.createSheet("query results");

        Connection con = null;
        ResultSet rs = null;

        try {
            if (sql != null) {
                con = ConnectionFactory.getConnection();
                Statement stmt = con.createStatement();
                rs = stmt.executeQuery(sql);
                if (rs != null) {

                    ResultSetMetaData rsmd = rs.getMetaData();
                    int numCols = rsmd.getColumnCount();
                    int rowCount = 0;
                    HSSFRow headerRow = sheet.createRow((short) rowCount++);
                    // JDBC columns count from 1 and sheet cells from 0, hence i - 1; with three
                    // columns and two rows the sheet gets the header in row 0 and data in rows 1
                    // and 2.
                    for (int i = 1; i <= numCols; i++) {
                        HSSFCell cell = headerRow.createCell((short) (i -1));
                        cell.setCellStyle(csHeader);
                        cell.setCellValue(rsmd.getColumnLabel(i));
                    }

                    while (rs.next()) {
                        HSSFRow row = sheet.createRow((short) rowCount++);
                        for (int i = 1; i <= numCols; i++) {
                            HSSFCell cell = row.createCell((short) (i - 1));
                            Object o = rs.getObject(i);
                            // SQL NULL leaves the cell blank; every other value is written as its
                            // toString text, so numbers and dates become strings.
                            if (o != null) {
                              cell.setCellValue(o.toString());
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Errors are only logged; rows built so far are still sent.
            e.printStackTrace();
        }
        finally {
            // Closing the result set has its own try, so a failure there, including when no query
            // ran and rs is still null, does not skip closing the connection.
            try {
                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException sqle) {
                 sqle.printStackTrace();
            }
            res.setContentType("application/msexcel");
            ServletOutputStream sos = res.getOutputStream();
            wb.write(sos);
            sos.close();

        }
    }

}

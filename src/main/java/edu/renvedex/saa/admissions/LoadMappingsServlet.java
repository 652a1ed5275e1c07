/*
 * Restores the field mapping saved most recently for the upload's initial curric. The rows of the
 * newest mapping give each matching MappedField in the session's tmFields its input column name
 * and that column's index in the data file. Then the newest value translation for each field and
 * key saved under that curric is added to the data file. Database errors are logged, the
 * connection is closed, and fieldmaps.jsp is shown either way.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.ConnectionFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoadMappingsServlet extends HttpServlet {

    protected void service(HttpServletRequest request,
    HttpServletResponse response) throws ServletException, IOException {

        // Load the most recent mappings saved for the initial curric.
        HttpSession session = request.getSession();

        session.getServletContext();
        
        DataFileInfoJXL dataFileInfo = (DataFileInfoJXL) session
        .getAttribute("dataFileInfo");

        TreeMap tmFields = (TreeMap)session.getAttribute("tmFields");

        // The lookup uses initcurric from the upload form, not curric.
        String curric = dataFileInfo.getInitCurric();
        String lastguid = null, thisguid = null, inputField, field;

        boolean blnContinue = true;

        Connection con = null;
        
        try {
            con = ConnectionFactory.getConnection();
            
            // Newest mappings come first, so the rows of the most recent mapping GUID are read
            // first.
            String sql = "SELECT a.mappingguid, b.field, b.inputfield FROM admit.admitmap a INNER JOIN admit.fieldmap b ON a.mappingguid = b.mappingguid WHERE a.curric = ? ORDER BY CREATED DESC";

            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, curric);
            ResultSet rs = ps.executeQuery();

            MappedField f;
            int idx = -1;

            // Only the first GUID's rows are applied: with GUIDs g1, g1, g2 the loop applies both
            // g1 rows and stops when it reaches g2.
            while (rs.next() && blnContinue) {
                thisguid = rs.getString(1);
                field = rs.getString(2);
                inputField = rs.getString(3);

                if (lastguid != null) {
                    if (!lastguid.equals(thisguid))
                        blnContinue = false;
                }

                if (blnContinue) {

                    // Saved fields that are not in tmFields are skipped.
                    f = (MappedField) tmFields.get(field);

                    if (f != null){
                        f.setInputFieldName(inputField);
                        // The index comes from the data file's columns for the saved input name.
                        idx = dataFileInfo.getFieldIndex(inputField);
                        f.setInputIndex(idx);
                    }
                    lastguid = thisguid;
                }
            }

            // now the field mapping guid is known, load up value maps

            sql = new StringBuffer().append(
            "SELECT field, key, val FROM admit.valuemap WHERE mappingguid = '")
            .append(lastguid).append("'").toString();

            // get the most recent values for each field/key combination,
            // only for the same curric
            String sql2 = new StringBuffer()
            .append("WITH x(curric, field, key, val, created) as")
            .append("(SELECT distinct a.curric, field, key, val, created  FROM admit.valuemap a ")
            .append(" INNER JOIN admit.admitmap b ")
            .append(" ON a.mappingguid = b.mappingguid order by field, key, created ) ")
            .append(
            "SELECT t1.curric, t1.field, t1.key, t1.val, t1.created from X as t1 INNER JOIN X as t2 ")
            .append(
            "ON t1.field = t2.field AND t1.key = t2.key AND t1.curric = t2.curric WHERE t1.curric = ?")
            .append(
            " GROUP BY t1.curric, t1.field, t1.key, t1.val, t1.created")
            .append(" HAVING t1.created = max(t2.created)")
            .toString();
            
            // column 2 = field, column 3 = key, column 4 = val.
            PreparedStatement ps2 = con.prepareStatement(sql2);
            // For each field and key in this curric, the HAVING clause keeps only the value with
            // the latest created time.
            ps2.setString(1, curric);
            rs = ps2.executeQuery();

            while (rs.next()) {
                // Column 2 is the field, 3 the key and 4 the value.
                dataFileInfo.addTranslation(rs.getString(2), rs.getString(3),
                rs.getString(4));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally 
        {
            // The connection is closed whether or not a query failed, before the page is
            // forwarded.
            ConnectionFactory.closeConnection(con);
        }

        request.getRequestDispatcher("fieldmaps.jsp").forward(request,
        response);
    }
}

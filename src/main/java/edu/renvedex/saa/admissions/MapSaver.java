/*
 * Saves the user's choices from the two mapping pages. process reads one request parameter per
 * field in the session's tmFields, stores each chosen input column as an admit.fieldmap row under
 * the upload's GUID and points the MappedField at that column. It then sends the user back to
 * fieldmaps.jsp when a mandatory field is unmapped, or on to valuemaps.jsp. processValues stores
 * each value translation in the data file and in admit.valuemap, then forwards to
 * GenerateApplications. Each insert opens and closes its own connection.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MapSaver {
    public static void process(HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session = request.getSession();

        DataFileInfoJXL dataFileInfo = (DataFileInfoJXL) session
                .getAttribute("dataFileInfo");

        String guid = dataFileInfo.getGUID();
        String curric = dataFileInfo.getCurric();

        TreeMap tm = (TreeMap) session.getAttribute("tmFields");
        Iterator it = tm.entrySet().iterator();
        Map.Entry me;
        
        String key;
        String mapValue;

        MappedField currentField;
        boolean blnMandatoryFieldsMissing = false;
        
        while (it.hasNext()) {
            me = (Map.Entry) it.next();
            key = (String) me.getKey();
            currentField = (MappedField)me.getValue();
            
            // The parameter is named by the field key; absent or "none" means the field is
            // unmapped.
            mapValue = request.getParameter(key);

            // A missing mandatory field is only flagged, so the loop still saves and updates every
            // other field.
            if (currentField.isMandatory() && (mapValue == null || "none"
                    .equals(mapValue))) {
                blnMandatoryFieldsMissing = true;
            }

            if (mapValue != null && !"none".equals(mapValue)) {
                // Rows are inserted on every submission, including one sent back to fieldmaps.jsp,
                // all under the same GUID.
                map(guid, curric, key, mapValue);

                currentField.setInputFieldName(mapValue);
                currentField.getInputIndex();

                // The column index of the chosen input name in the data file.
                int idx = dataFileInfo.getFieldIndex(mapValue);

                currentField.setInputIndex(idx);
            }
            else
                currentField.setInputIndex(-1);
        }

        try
        {
            // Returning to fieldmaps.jsp keeps the column updates already made to the fields.
            if (blnMandatoryFieldsMissing)
                request.getRequestDispatcher("fieldmaps.jsp").forward(request,
                        response);
            else
                request.getRequestDispatcher("valuemaps.jsp").forward(request,
                        response);
        }
        catch (Exception e)
        {
            // A failed forward is only logged.
            e.printStackTrace();
        }

    }

    /**
     * The targets chosen on valuemaps.jsp (savevaluemaps.jsp): for each field, the values
     * "value.<field>" and what each becomes, "target.<field>", in the same order (an empty target is
     * null). Each becomes a translation of the upload and an admit.valuemap row under its GUID,
     * then the applications are generated.
     */
    public static void processValues(HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session = request.getSession();

        DataFileInfoJXL dataFileInfo = (DataFileInfoJXL) session
                .getAttribute("dataFileInfo");

        TreeMap tm = (TreeMap) session.getAttribute("tmFields");
        Iterator it = tm.keySet().iterator();

        while (it.hasNext()) {
            String field = (String) it.next();
            String[] values = request.getParameterValues("value." + field);
            String[] targets = request.getParameterValues("target." + field);

            // Values and targets are paired by position up to the shorter array: 3 values and 2
            // targets give 2 pairs, and a missing array gives none.
            for (int i = 0; values != null && targets != null && i < values.length && i < targets.length; i++) {
                String target = "".equals(targets[i]) ? null : targets[i];
                dataFileInfo.addTranslation(field, values[i], target);
                // A failed insert is logged inside mapValue, and the in-memory translation stays
                // added.
                mapValue(dataFileInfo.getGUID(), dataFileInfo.getCurric(), field, values[i], target);
            }
        }

        try
        {
            // GenerateApplications reads the translations just added to the data file.
            request.getRequestDispatcher("GenerateApplications").forward(request,
                    response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one value-to-target row under the upload's GUID; SQL errors are logged, not thrown.
     */
    public static void mapValue(String guid, String curric, String field,
            String key, String val) {
        Connection con = null;

        try {
            con = ConnectionFactory.getConnection();

            PreparedStatement ps = con
                    .prepareStatement("INSERT INTO admit.valuemap(mappingguid, curric, field, key, val) VALUES (?, ?, ?, ?, ?)");
            ps.setString(1, guid);
            ps.setString(2, curric);
            ps.setString(3, field);
            ps.setString(4, key);
            ps.setString(5, val);

            ps.executeUpdate();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Inserts one field-to-input-column row under the upload's GUID; SQL errors are logged, not
     * thrown.
     */
    public static void map(String guid, String curric, String field,
            String inputField) {
        Connection con = null;
        
        try {
            con = ConnectionFactory.getConnection();

            PreparedStatement ps = con
                    .prepareStatement("INSERT INTO admit.fieldmap(mappingguid, curric, field, inputfield) VALUES (?, ?, ?, ?)");

            if (ps != null) {
                try {
                    ps.setString(1, guid);
                    ps.setString(2, curric);
                    ps.setString(3, field);
                    ps.setString(4, inputField);

                    // An update failure is logged here, and the connection is still closed below.
                    ps.executeUpdate();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }

            }
            
            con.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }
}

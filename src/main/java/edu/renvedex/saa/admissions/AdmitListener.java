/*
 * At web application startup, gets a connection from the JNDI data source "jdbc/SISDB". It loads
 * general parameter rows into a map stored as the context attribute "currentparams". It then
 * builds field definitions from context init parameters into a TreeMap stored as "tmFields". A
 * parameter named "mfield.<name>.<display>" defines a mandatory field and
 * "ofield.<name>.<display>" an optional one; the parameter's value is a SQL query whose first two
 * columns become lookup pairs. An optional "preprocessor.<name>" parameter names a Processor class
 * to create. Errors are printed and startup goes on.
 */
package edu.renvedex.saa.admissions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

public class AdmitListener implements ServletContextListener {

    public void contextDestroyed(ServletContextEvent sce) {
    }

    public void contextInitialized(ServletContextEvent sce) {
        try {
            ServletContext app = sce.getServletContext();

            Context initCtx = new InitialContext();
            Context envCtx = (Context) initCtx.lookup("java:comp/env");

            DataSource ds = (DataSource) envCtx.lookup("jdbc/SISDB");
            Connection con = ds.getConnection();

            loadParms(app, con);
            loadFields(app, con);

            con.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFields(ServletContext app, Connection con) {
        TreeMap tl = new TreeMap();

        Enumeration e = app.getInitParameterNames();

        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            MappedField f = null;

            if (name.startsWith("mfield.")) {
                // For example, "mfield.lastName.Last" gives field name "lastName" and display name
                // "Last". Index 7 skips the seven-character prefix, and the display name is the
                // text after the last dot. A name with no second dot makes substring throw, and
                // contextInitialized catches it.
                int idxLast = name.lastIndexOf(".");

                String fieldName = name.substring(7, idxLast);

                f = new MappedField(fieldName);
                f.setMandatory(true);
                f.setDisplayName(name.substring(idxLast + 1));

                String query = app.getInitParameter(name);

                addLookups(f, query, con);
                addPreprocessor(f, app);

                // The TreeMap keeps fields sorted by name; if the same name appears under both
                // prefixes, the one enumerated later replaces the earlier.
                tl.put(fieldName, f);

                continue;
            } else if (name.startsWith("ofield.")) {
                int idxLast = name.lastIndexOf(".");
                String fieldName = name.substring(7, idxLast);

                f = new MappedField(fieldName);
                f.setMandatory(false);
                f.setDisplayName(name.substring(idxLast + 1));

                String query = app.getInitParameter(name);

                addLookups(f, query, con);
                addPreprocessor(f, app);

                tl.put(fieldName, f);

            }
        }

        app.setAttribute("tmFields", tl);
    }

    public void addPreprocessor(MappedField f, ServletContext app) {
        String sClassName = app.getInitParameter("preprocessor."
            + f.getName());

        if (sClassName != null) {
            try {
                // The class needs an accessible no-argument constructor; if loading, creating or
                // casting to Processor fails, the error is printed and the field has no processor.
                Object o = Class.forName(sClassName).newInstance();

                Processor p = (Processor) o;
                f.setProcessor(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addLookups(MappedField f, String query, Connection con) {

        // A null or blank query leaves the field with no lookup values.
        if ((query == null) || ("".equals(query.trim()))) {
            return;
        }

        try {
            Object key;
            Object value;
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                // getObject keeps the driver's column types, so lookup keys and values need not be
                // Strings.
                key = rs.getObject(1);
                value = rs.getObject(2);
                f.addLookupValue(key, value);
            }
        } catch (SQLException sqle2) {
            System.err.println("(AdmitListener.java) An error ("
                + sqle2.getMessage() + ") occurred running: " + query);
        }

    }

    public void loadParms(ServletContext app, Connection con) {
        HashMap hmParms = new HashMap();

        try {
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT PARM_KEY, "
                + "PARM_VALUE FROM UCSFREG.TPARMGENERAL");

            while (rs.next()) {
                String key = rs.getString(1);
                String val = rs.getString(2);

                // Rows with a null key or value are skipped; a duplicate key keeps the value from
                // the later row.
                if ((key != null) && (val != null)) {
                    hmParms.put(key, val);
                }
            }

            app.setAttribute("currentparams", hmParms);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }
}

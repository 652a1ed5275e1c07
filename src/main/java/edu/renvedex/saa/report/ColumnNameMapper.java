package edu.renvedex.saa.report;

import java.util.HashMap;
import java.util.Iterator;

/**
 * mapps the name the user sees to the name in the db.
 */
public class ColumnNameMapper {


    /**
     * Loop through the table columns and return the
     * mapping of the display name to the db column name.
     */
    public static HashMap getColumnNameMappings(AbstractReport report) {

        // Lookup tries "schema.view.column" first, then the bare column name, then uses the column
        // name as is.
        HashMap nameMappings = ReportUtility.getColumnNameToDisplayNameMapping();
        String keyPrefix = report.getViewSchema() + "." + report.getViewUsed() + ".";

        HashMap columnNames = new HashMap();
        Iterator keys = (report.getDBColumnNames()).iterator();
        String displayName;
        String columnName;
        String fullColumnName;

        while (keys.hasNext()) {
            columnName = (String)keys.next();
            fullColumnName = keyPrefix + columnName;
            displayName = (String)nameMappings.get( fullColumnName );

            if (displayName == null) {
                // fall back to the bare column name, then to the column name itself
                displayName = (String)nameMappings.get( columnName );
                if (displayName == null) {
                    displayName = columnName;
                }
            }
            // Keyed by display name, so if two columns map to the same display name the later one
            // replaces the earlier.
            columnNames.put( displayName, columnName );


        }
        return columnNames;
    }

}

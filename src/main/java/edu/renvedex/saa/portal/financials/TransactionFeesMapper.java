package edu.renvedex.saa.portal.financials;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
* Main purpose is to initialize Excel input cell data into the correct orderings according
* to database's table ordering of fee_transactions columns.
* Next data values are inserted into PreparedStatement through method putSQLDataIntoPS
* for execution to the database.
*/

public class TransactionFeesMapper {

    protected static Logger log = Logger.getLogger(TransactionFeesMapper.class.getName());

    // names as they were used to create FINANCIALS.FEE_TRANSACTIONS table
    public static final String TRANSACTIONS_TABLE_NAME = "FINANCIALS.FEE_TRANSACTIONS";
    public static final String FEE_UPLOAD_TABLE_NAME = "FINANCIALS.FEE_UPLOAD";
    public static final String[] dbTableColumnNames =
    {
        "TRANSACTION",
        "DATE",
        "TIME",
        "CHECK_AMOUNT",
        "ABA_RT",
        "ACCOUNT_NUM",
        "CHECK_NUM",
        "SAA_USER_ID",
        "QUARTER",
        "TYPE",
        "PAYOR_LASTNAME",
        "PAYOR_FIRSTNAME"
    };

    // extra columns inserted into db that do not come from the spreadsheet
    public static final String[] dbNonExcelTableColumnNames =
    {
        "UPLOAD_ID",
        "STATUS",
        "STUDENT_FIRSTNAME",
        "STUDENT_LASTNAME ",
        "IDNUM",
        "ERROR",
        "NOTES",
        "SEQ_ID",
        "EMAILED"
    };

    //names of columns as seen in fee upload EXCEL column headers,
    //in the same ordering as dbTableColumnNames.
    //NOTE: if we change position or ordering of columns
    //the column index constants below have to be changed too.
    public static final String[] excelColumnNames =
        {      "Transaction",
               "Date",
               "Time",
               "Check Amount",
               "ABA/RT",
               "Account Num",
               "Check Num",
               "SAA User Id",
               "Quarter",
               "Type",
               "Last Name",
               "First Name"
         };

    // positions in excelColumnNames / dbTableColumnNames
    public static final int DATE_COLUMN = 1;
    /**
     * These indexes must match the positions in both column arrays; putSQLDataIntoPS also tests
     * them for Date and Time.
     */
    public static final int TIME_COLUMN = 2;
    public static final int CHECK_AMOUNT_COLUMN = 3;
    public static final int ABA_RT_COLUMN = 4;
    public static final int QUARTER_COLUMN = 8;

    // the data values from the Excel spreadsheet have to be reordered
    // to match the database table column ordering.
    // The data values are accessed from the excel cells by row.
    protected int[] m_rowDataOrdering;

    // values for the dbNonExcelTableColumnNames columns, in that order.
    // Each value is set through the ps.setXxx matching its type.
    protected ArrayList m_nonExcelMappedData = null;

    public TransactionFeesMapper(int[] rowDataOrdering)
    {
        m_rowDataOrdering = rowDataOrdering;
    }

    public void setNonExcelMappedData(ArrayList nonExcelMappedData)
    {
        m_nonExcelMappedData = nonExcelMappedData;
    }

    /**
     * In order to have order same as database table column names the
     * Excel cells are identified by their column name.
     * We do this by getting the order in which they appear in
     * the row of the excel spreadsheet (m_rowDataOrdering) and then we get the
     * data from the cell with that number.
     * The parameter passed in is the column name we want to get the data for.
     */
    public Object getValueInCellForRow(HSSFRow row, String columnNameSearch)
    {
        Object value = null;
        String columnName = null;
        int cells = row.getLastCellNum();
        for(int i = 0; i < excelColumnNames.length; i++)
        {
            columnName = excelColumnNames[i];
            if(columnName.equals(columnNameSearch))
            {
               // The ordering maps a position in excelColumnNames to the cell number where that
               // header was found in the sheet.
               short cellIndex = (short) m_rowDataOrdering[i];
               log.debug("cellIndex: " + cellIndex + " for " + columnNameSearch);
               if (cellIndex < cells)
               {
                   HSSFCell cell = row.getCell(cellIndex);
                   if (cell != null)
                   {
                       switch (cell.getCellType())
                       {
                           case HSSFCell.CELL_TYPE_NUMERIC :
                               double doubleValue = cell.getNumericCellValue();
                               value = new Double(doubleValue);
                               break;

                           case HSSFCell.CELL_TYPE_STRING :                           
                           default :
                           {
                               String cellValue = cell.getStringCellValue();
                               // Blank and formula cells go through the string branch, and a null
                               // string becomes one space that trim reduces to "".
                               cellValue = (cellValue == null)?" ":cellValue;
                               value = cellValue.trim();
                               break;
                           }
                       }
                   }
                   
               }
           }
        }
        // Null when the name is not in excelColumnNames, the cell is past the row end, or the cell
        // is absent.
        return value;
    }

    /**
     * Reorder the fields entered in row according to the way the columns are
     * ordered in the table
     * Get the value for a cell from the format the excel table has, and then
     * put it in a PreparedStatement to be later inserted into the database.
     */
    public PreparedStatement putSQLDataIntoPS(
        HSSFRow row, PreparedStatement ps) throws SQLException 
    {
        return putSQLDataIntoPS(row, ps, new HashMap());
    }

    /**
     * Binds one spreadsheet row to the insert from createSQLInsertStmt, recording every bound
     * value in parameters keyed by its 1-based index as a string.
     */
    public PreparedStatement putSQLDataIntoPS(HSSFRow row, PreparedStatement ps, HashMap parameters) throws SQLException
    {
        int cells = row.getLastCellNum();

        // NOTE: ps = 1 based
        //       m_rowDataOrdering = 0 based
        for(int i = 0; i < m_rowDataOrdering.length; i++)
        {
            // PreparedStatement is a one index starting
            int actualParamIndex = i + 1;
            // ordering is 0 based
            short cellIndex = (short) m_rowDataOrdering[i];
            {
                HSSFCell cell = (cellIndex < cells) ? row.getCell(cellIndex) : null;
                if(cell != null)
                {
                    // Date and Time cells that are not strings skip this switch and go to the else
                    // branch below, which binds them as SQL date and time; a string-typed Date or
                    // Time cell is bound as text instead.
                    if( (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) ||
                        (i != DATE_COLUMN && i != TIME_COLUMN))
                    {
                       switch(cell.getCellType())
                       {
                           case HSSFCell.CELL_TYPE_NUMERIC : {
                               double doubleValue = cell.getNumericCellValue();
                               // at most one fraction digit when converted to String
                               DecimalFormat  formatter = new DecimalFormat("#.#");

                               // Check Amount is bound as a double with full precision, before the
                               // "#.#" rounding below is applied to other numeric columns.
                               if ( i == CHECK_AMOUNT_COLUMN) {
                                   parameters.put(Integer.toString(actualParamIndex), Double.toString(doubleValue));
                                   ps.setDouble(actualParamIndex, doubleValue );
                                   log.debug("Numeric cell: " + actualParamIndex + " : " + doubleValue );
                                   break;    
                               }

                               // "#.#" keeps at most one fraction digit and drops a trailing zero,
                               // so 12345.0 becomes "12345" and 2.25 rounds to one decimal.
                               String numeric = formatter.format(doubleValue);
                               // A routing number stored as a number loses its leading zeros, so
                               // 21000021 is padded back to "021000021"; longer values are left
                               // unchanged.
                               if (i == ABA_RT_COLUMN) {
                                   // pad routing number with leading zeros to 9 digits
                                   while (numeric.length() < 9) {
                                      log.debug("ABA_RT_COLUMN too short: " + numeric);
                                      numeric = "0" + numeric;
                                   }
                               }
                               parameters.put(Integer.toString(actualParamIndex), numeric.trim());
                               ps.setString(actualParamIndex,numeric.trim());
                               log.debug("Numeric/String cell: " + actualParamIndex + " : " + numeric );
                               break;
                           }
                           case HSSFCell.CELL_TYPE_STRING :
                           default :
                           {
                               String cellValue = cell.getStringCellValue();
                               cellValue = (cellValue == null)?" ":cellValue;
                               //apply necessary transformation of data values
                               if(i == QUARTER_COLUMN) {
                                   cellValue = cellValue.toUpperCase();
                                   cellValue = cellValue.replaceAll("SU", "ST");
                               }

                               log.debug("String value for cell: " + actualParamIndex + ":" + cellValue);
                               parameters.put(Integer.toString(actualParamIndex), cellValue.trim());
                               ps.setString(actualParamIndex,cellValue.trim());
                               break;
                           }
                       }
                    }
                    else
                    {
                        if(i == DATE_COLUMN) {
                            Date date = cell.getDateCellValue();
                            log.debug("cell: " + actualParamIndex + " date column" + " : " + cell.getDateCellValue());
                            parameters.put(Integer.toString(actualParamIndex), date);
                            if (date == null) {
                                ps.setNull(actualParamIndex, Types.DATE);
                            } else {
                                ps.setDate(actualParamIndex,new java.sql.Date( date.getTime()) );
                            }
                        }
                        if(i == TIME_COLUMN) {
                            Date date = cell.getDateCellValue();
                            log.debug("cell: " + actualParamIndex + " time column" + " : " + cell.getDateCellValue());
                            parameters.put(Integer.toString(actualParamIndex), date);
                            if (date == null) {
                                ps.setNull(actualParamIndex, Types.TIME);
                            } else {
                                ps.setTime(actualParamIndex,new Time( date.getTime()) );
                            }
                        }
                    }
                }
                else
                {
                    // A missing cell is bound as an empty string so every placeholder still has a
                    // value, including a cellIndex at or past the row's last cell.
                    parameters.put(Integer.toString(actualParamIndex),"");
                    ps.setString(actualParamIndex,"");
                }
            }
        }
        // Then put the non excel data in, after the excel columns

        for(int i = 0; i < m_nonExcelMappedData.size(); i++) {
            // Non-Excel values take the placeholders right after the Excel columns, so with 12
            // Excel columns the first is parameter 13; the list order must match
            // dbNonExcelTableColumnNames.
            int realIndex = i + m_rowDataOrdering.length + 1;
            log.debug("realIndex : " + realIndex + " value is: ");
            // Only String, Double and Integer are bound; any other type or a null entry leaves its
            // placeholder unset, and a null list throws before this loop.
            Object obj = m_nonExcelMappedData.get(i);
                   if (obj instanceof String) {
                       String value = (String)obj;
                       log.debug("ps.setString(realIndex, value) ");
                       parameters.put(Integer.toString(realIndex), value);
                       ps.setString(realIndex, value );
                       log.debug(value);
                   } else if (obj instanceof Double) {
                       double dble = ((Double)obj).doubleValue();
                       log.debug("ps.setDouble(realIndex, dble) ");
                       parameters.put(Integer.toString(realIndex), Double.toString(dble));
                       ps.setDouble(realIndex, dble );
                       log.debug(Double.toString(dble));
                   } else if (obj instanceof Integer) {
                       int intVal = ((Integer)obj).intValue();
                       log.debug("ps.setInt(realIndex, intVal) ");
                       parameters.put(Integer.toString(realIndex), Integer.toString(intVal));
                       ps.setInt(realIndex, intVal);
                       log.debug(Integer.toString(intVal));
                   }
        }
        
        return ps;
    }

    /**
     * Create the statement from the arrays of
     * dbTableColumnNames and dbNonExcelTableColumnNames
     * note: placement of new columns in dbNonExcelTableColumnNames list
     * will determine the order of the entries in the PreparedStatement
     */
    public String createSQLInsertStmt()
    {
        String sqlStmt = "INSERT INTO " + TRANSACTIONS_TABLE_NAME + " (";
       for(int i = 0; i < dbTableColumnNames.length; i++)
       {
           sqlStmt = sqlStmt + dbTableColumnNames[i] + ",";
       }
       /*include extra columns we will fill in*/
       int lastColumnIndex = dbNonExcelTableColumnNames.length - 1;
       for(int i = 0; i < dbNonExcelTableColumnNames.length; i++)
       {
           if(i != lastColumnIndex)
           {
               sqlStmt = sqlStmt + dbNonExcelTableColumnNames[i] + ",";
           }
           else
           {
               sqlStmt = sqlStmt + dbNonExcelTableColumnNames[i];
           }
        }
        sqlStmt = sqlStmt + ") VALUES (";
       // One placeholder per column in the same order as the column list, so parameter indexes
       // line up with putSQLDataIntoPS.
       for(int i = 0; i < dbTableColumnNames.length; i++)
       {
           sqlStmt = sqlStmt + "?,";

       }
       for(int i=0; i < dbNonExcelTableColumnNames.length; i++)
       {
           if(i != lastColumnIndex)
           {
               sqlStmt = sqlStmt + "?,";
           }
           else
           {
               sqlStmt = sqlStmt + "?";
           }
       }
       sqlStmt = sqlStmt + ")";

       return sqlStmt;
    }
}

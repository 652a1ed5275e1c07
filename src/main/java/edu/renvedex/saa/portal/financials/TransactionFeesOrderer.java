package edu.renvedex.saa.portal.financials;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

/*
* Purpose is to initialize Excel input database table ordering
* from list of List of column names (from database table) to
* List of column names that are wrt the EXCEL style index.
* i.e. which column number do we find the column name at.
* and save the order.
* Get the array suitable for input to TransactionFeesMapper
* through methods getOrdering  or containsAllColumnNames.
*/
public class TransactionFeesOrderer {

    //names we are searching for in the Excel header
    protected ArrayList m_nameOrder;
    // header row of Excel spreadsheet with column names
    protected HSSFRow m_rowHeader;
    // util data structure - not synchronized - used for
    // purpose to accumulate the column numbers for the
    // m_nameOrder names. could have one method to do both
    // getOrdering and containsAllColumnNames.
    protected int[] m_ordering;
    protected boolean m_containsAllColumnNames = true;

    /**
     * @param nameOrder is the list of names in the order we want them.
     * @param rowHeader is the row with the names in it.
     */
    public TransactionFeesOrderer(String[] nameOrder, HSSFRow rowHeader)
    {
        // Copied into a list so that the caller's array is not the one iterated.
        m_nameOrder = new ArrayList(Arrays.asList(nameOrder));
        // The row that we look for names inside of
        m_rowHeader = rowHeader;

        // load m_ordering with the ordering of the Excel cells
        init();

    }

    public int[] getOrdering()
    {
        return m_ordering;
    }

    /**
     * Retrieve order of the columns in the header row of the Excel spreadsheet
     * wrt the Column names of the database table for this row.
     */
    public void init()
    {
        int cells = m_rowHeader.getLastCellNum();
         // get order number of each column, (by column number)
        m_ordering = new int[m_nameOrder.size()];

        // with list index going over names
        // the value in the list entry is the ordering of the column
        for (int i = 0; i < m_nameOrder.size(); i++)
        {
            boolean found = false;
            // -1 marks a name whose header cell has not been found yet.
            m_ordering[i] = -1;
            String columnName = (String) m_nameOrder.get(i);
            // find the column with this name in it

            for (int c = 0; c < cells; c++)
            {
                // Header names are matched case-insensitively and only against string cells; the
                // first matching cell wins.
                HSSFCell cell = m_rowHeader.getCell((short) c);
                if (cell != null)
                {
                    if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
                    {
                        String cellValue = cell.getStringCellValue();
                        if (cellValue.equalsIgnoreCase(columnName))
                        {
                            m_ordering[i] = c;
                            found = true;

                            break;
                        }
                    }
                }
            }
            // Stops at the first missing name, leaving later entries at 0 rather than -1, so
            // getOrdering is only usable when containsAllColumnNames is true.
            if (!found)
            {
                m_containsAllColumnNames = false;
                return;
            }
        }
    }


    public boolean containsAllColumnNames()
    {
        return m_containsAllColumnNames;
    }
}

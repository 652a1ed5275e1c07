/*
 * Turns the uploaded sheet into application records and submits them. Each data row after the
 * header becomes a Record of the class named by the recordobject init parameter, filled from the
 * mapped fields in the session's tmFields and the data file's translations, then validated. Rows
 * with no errors and no warnings go to the serializer named by recordserializer; rows that fail
 * validation and records the serializer rejects are copied into an output workbook with their
 * messages. The serializer's successes, failures and messages, the failure count and the clean
 * records are set on the request, which is then forwarded to genresults.jsp.
 */
package edu.renvedex.saa.admissions;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class GenerateApplicationsServlet extends HttpServlet {

    protected void service(HttpServletRequest request,
    HttpServletResponse response) throws ServletException, IOException {

        HttpSession session = request.getSession();
        ServletContext application = session.getServletContext();

        // Both dataFileInfo and tmFields must already be in the session from the earlier upload
        // and mapping steps.
        DataFileInfoJXL dataFileInfo = (DataFileInfoJXL) session
        .getAttribute("dataFileInfo");

        Sheet sheet = dataFileInfo.getSheet();
        TreeMap tm = (TreeMap)session.getAttribute("tmFields");

        // getRows counts the header row too, so a sheet with one header and 10 data rows gives 11.
        int rowCount = sheet.getRows();

        ArrayList records = new ArrayList();

        ArrayList badrecords = new ArrayList();

        // Both classes are created with newInstance, so they need public no-argument constructors.
        String sRecordClass = application.getInitParameter("recordobject");
        String sSerializerClass = application
        .getInitParameter("recordserializer");

        // Counts only rows rejected by validation; serializer failures are not added to
        // numFailures.
        int failures = 0;

        Cell[] row;

        ArrayList badrows = new ArrayList();

        Record r = null;

        ArrayList sSuccesses = null, sFailures = null, sDisplayMsgs = null;

        try
        {
            Class cRecord = Class.forName(sRecordClass);

            String dateformat = dataFileInfo.getDateFormat();
            String curric = dataFileInfo.getCurric();
            
            // Row 0 is the header, so data starts at row 1.
            for (int i = 1; i < rowCount; i++)
            {
                row = sheet.getRow(i);

                // ignore null rows.
                if (row != null)
                {
                    r = (Record) cRecord.newInstance();
                    // These values are set before populateRecord, which ends by calling validate.
                    if (dateformat != null)
                        r.set("dateformat", dateformat);
                    if (curric != null)
                        r.set("curric", curric);

                    // The source row index lets writeOutputFile copy the original row later.
                    r.setRowIndex(i);

                    populateRecord(r, row, dataFileInfo.getTranslations(), tm);

                    ArrayList warnings = r.getWarnings();

                    ArrayList errors = r.getErrors();

                    // A warning alone also rejects the record, exactly as an error does.
                    if (errors.size() == 0 && warnings.size() == 0)
                        records.add(r);
                    else
                    {
                        failures++;
                        badrecords.add(r);
                        badrows.add(row);
                    }
                }
            }

            // The serializer receives only the clean records.
            ApplicantRecordSerializer s = (ApplicantRecordSerializer) Class
            .forName(sSerializerClass).newInstance();

            // A serialize failure is logged and reported; its successes and failures are still collected
            // below.
            boolean serializeFailed = false;
            // The inner try keeps a serialize failure from skipping the result collection and the
            // output file below.
            try
            {
                s.setCurric(dataFileInfo.getCurric());
                s.setTerm(dataFileInfo.getTerm());

                s.setRecords(records);

                s.serialize();

            }
            catch (Exception e)
            {
                serializeFailed = true;
                e.printStackTrace();
            }

            sSuccesses = s.getSuccesses();
            sFailures = s.getFailures();
            sDisplayMsgs = s.getDisplayMsgs();
            // Records the serializer never reached are reported as failures.
            if (serializeFailed)
                for (Iterator it = records.iterator(); it.hasNext();)
                {
                    Record rec = (Record) it.next();
                    // A record in neither list was never reached by the serializer; contains
                    // matches with the record's equals method.
                    if (!sSuccesses.contains(rec) && !sFailures.contains(rec))
                    {
                        rec.addError("[Not Loaded] Processing stopped before this record was submitted.");
                        sFailures.add(rec);
                    }
                }

            // Validation failures come first, then serializer failures, and the output rows follow
            // this order.
            badrecords.addAll(sFailures);
            
            writeOutputFile(badrecords, session, sheet);
        }
        catch (Exception e)
        {
            // Any other failure, such as a class that cannot be loaded, leaves empty result lists;
            // the page is still shown, and records may hold rows added before the failure.
            sSuccesses = new ArrayList();
            sFailures = new ArrayList();
            sDisplayMsgs = new ArrayList();
            e.printStackTrace();
        }

        request.setAttribute("serializeSuccesses", sSuccesses);
        request.setAttribute("serializeFailures", sFailures);
        request.setAttribute("serializeMsgs", sDisplayMsgs);
        request.setAttribute("numFailures", new Integer(failures));
        request.setAttribute("records", records);

        request.getRequestDispatcher("genresults.jsp").forward(request,
        response);

    }

    /**
     * Builds the cell text as all warnings then all errors, each followed by a newline, e.g.
     * warning "W" and error "E" give "W\nE\n". With a null errorColumn the text goes one column
     * past the last existing cell of outRow, so that row must already have cells.
     */
    public void addErrors(WritableSheet outSheet, int outRow, Record record, Integer errorColumn)
    {
        ArrayList warnings = record.getWarnings();
        ArrayList errors = record.getErrors();

        StringBuffer sb = new StringBuffer();
        
        for (int j = 0; j < warnings.size(); j++)
        {
            sb.append(warnings.get(j));
            sb.append("\n");
        }

        for (int j = 0; j < errors.size(); j++)
        {
            sb.append(errors.get(j));
            sb.append("\n");
        }

        try {
            Cell[] outCells = outSheet.getRow(outRow);
            
            if (errorColumn != null)
            {
                outSheet.addCell(new Label(errorColumn.intValue(), outRow, sb.toString()));
            }
            else {
                // add to the end.
                Cell lastCell = outCells[outCells.length-1];
                outSheet.addCell(new Label(lastCell.getColumn() + 1, lastCell.getRow(), sb.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Appends the message text, built as in the other addErrors, to the given row itself, one
     * column past getLastCellNum.
     */
    public void addErrors(Record r, HSSFRow row)
    {
        ArrayList warnings = r.getWarnings();
        ArrayList errors = r.getErrors();

        StringBuffer sb = new StringBuffer();
        
        for (int j = 0; j < warnings.size(); j++)
        {
            sb.append(warnings.get(j));
            sb.append("\n");
        }

        for (int j = 0; j < errors.size(); j++)
        {
            sb.append(errors.get(j));
            sb.append("\n");
        }

        int iLastCell = row.getLastCellNum();

        HSSFCell tempCell = row.createCell( (short) (iLastCell + 1));
        
        tempCell.setCellValue(sb.toString());
    }
    
    /**
     * Writes the rejected rows to a JXL workbook on disk: row 0 is the header and row i is the
     * source row of badrecords[i-1], both shifted right by one column, with the messages in column
     * 0. Example: bad records from input rows 5 and 9 become output rows 1 and 2. The first call
     * picks a 130-bit random number in base 32 plus ".xls"; later calls in the session reuse that
     * name.
     */
    public void writeOutputFile(ArrayList badrecords, HttpSession session, Sheet inSheet)
    {
        try {
                        
            // The file has a random name kept in the session, so each session overwrites only its own output.
            String fileName = (String) session.getAttribute("outputFileUrl");
            if (fileName == null)
                fileName = new BigInteger(130, new SecureRandom()).toString(32) + ".xls";
            // getRealPath resolves the name inside the web application's directory.
            String path = getServletContext().getRealPath(fileName);

            // Create a workbook in the file system.
            File fOut = new File(path);
            WritableWorkbook wb = Workbook.createWorkbook(fOut);

            WritableSheet outSheet = wb.createSheet("records", 0);

            // Errors go in the first column; the data is shifted one column right.
            Integer errorColumn = new Integer(0);
            
            // Copy the header.
            copyShiftedRow(outSheet, 0, inSheet,  0);
            
            Record r;
            int iSize = badrecords.size();

            for (int i = 1; i <= iSize; i++) {
                r = (Record) badrecords.get(i-1);

                copyShiftedRow(outSheet, i, inSheet, r.getRowIndex());

                addErrors(outSheet, i, r, errorColumn);                
            }

            // Write out the JXL File
            wb.write();
            // The workbook must be written before it is closed.
            wb.close();

            // The name is stored only after a successful write, so a failing first call leaves
            // none in the session.
            session.setAttribute("outputFileUrl", fileName);

            session.setAttribute("wbBadRecords", wb);

        } catch (Exception e) {
            // Failures are only logged; the request continues without an output file.
            e.printStackTrace();
        }
    }
    
    // The column just past the last header cell.
    public Integer getErrorColumn(Sheet inSheet)
    {
        // Gives the count of cells in the header row, e.g. 12 header cells give 12.
        Cell[] headerCells = inSheet.getRow(0);
        return new Integer(headerCells.length);
    }
    
    /**
     * Builds the rejected-rows workbook with POI and keeps it only in the session under
     * wbBadRecords, without writing a file. Only string and numeric cells get values; cells of
     * other types are created empty.
     */
    public void writeOutputFile(ArrayList badrecords, HttpSession session,
    HSSFSheet sheet) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s = wb.createSheet();

        copyHeader(s, sheet.getRow(0));

        HSSFRow in;
        HSSFRow out;

        HSSFCell cellIn, cellOut;

        Record r;

        int iSize = badrecords.size();

        // row 0 holds the header, so bad records start at row 1
        for (int i = 1; i <= iSize; i++) {
            r = (Record) badrecords.get(i-1);
            in = sheet.getRow(r.getRowIndex());

            // The message cell is added to the input row before the copy, so the copy bound read
            // below already includes it.
            addErrors(r, in);

            out = s.createRow( (short) i);

            int iLastCell = in.getLastCellNum();
            for (int j = 0; j <= iLastCell; j++) {
                cellIn = in.getCell( (short) j);
                if (cellIn != null) {
                    cellOut = out.createCell( (short) j);

                    if (cellIn.getCellType() == HSSFCell.CELL_TYPE_STRING)
                        cellOut.setCellValue(cellIn.getStringCellValue());
                    else if (cellIn.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                        cellOut.setCellValue(cellIn.getNumericCellValue());
                }
            }

        }

        session.setAttribute("wbBadRecords", wb);
    }

    /**
     * Copies each cell as a text Label at the same column, so numbers and dates become their
     * displayed text. The first failing cell is logged and the cells after it are not copied.
     */
    public void copyRow(WritableSheet outSheet, int outIndex, Sheet inSheet, int inIndex)
    {
        Cell[] inCells = inSheet.getRow(inIndex);
        outSheet.getRow(outIndex);
        
        try {
            Cell inCell;
            for (int i = 0; i < inCells.length; i++) {
                inCell = inCells[i];
                outSheet.addCell(new Label(inCell.getColumn(), outIndex, inCell.getContents()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Copies a row shifted one column to the right, leaving the first column free.
    public void copyShiftedRow(WritableSheet outSheet, int outIndex, Sheet inSheet, int inIndex)
    {
        Cell[] inCells = inSheet.getRow(inIndex);
        outSheet.getRow(outIndex);
        
        try {
            Cell inCell;
            for (int i = 0; i < inCells.length; i++) {
                inCell = inCells[i];
                // Example: an input cell in column 0 lands in column 1.
                outSheet.addCell(new Label(inCell.getColumn() + 1, outIndex, inCell.getContents()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    /**
     * Copies the header into row 0 under the same rules as the data rows.
     */
    public void copyHeader(HSSFSheet s, HSSFRow in) {

        HSSFRow out = s.createRow( (short) 0);
        int iLastCell = in.getLastCellNum();

        HSSFCell cellIn, cellOut;

        for (int j = 0; j <= iLastCell; j++) {
            cellIn = in.getCell( (short) j);
            if (cellIn != null) {
                cellOut = out.createCell( (short) j);

                if (cellIn.getCellType() == HSSFCell.CELL_TYPE_STRING)
                    cellOut.setCellValue(cellIn.getStringCellValue());
                else if (cellIn.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                    cellOut.setCellValue(cellIn.getNumericCellValue());
            }
        }
    }

    /**
     * Sets every field named by a tmFields key, in the map's sorted key order, to the value the
     * AppHelper takes from the row for that field, then validates the record.
     */
    public void populateRecord(Record r, Cell[] cells, HashMap translations, TreeMap tm)
    {
        AppHelper ah = new AppHelper();
        
        ah.setTranslations(translations);
        ah.setRow(cells);       
        ah.setTreeMap(tm);
        
        
        Iterator it = tm.keySet().iterator();
        
        String fieldName;
        while (it.hasNext())
        {
            fieldName = (String)it.next();
            
            r.set(fieldName, ah.getCellStringJXL(fieldName));
        }
        
        r.validate();
    }
    
    /**
     * Same as the JXL variant, with the helper reading a POI row through getCellString.
     */
    public void populateRecord(Record r, HSSFRow row, HashMap translations, TreeMap tm) {

        AppHelper ah = new AppHelper();

        ah.setTranslations(translations);
        ah.setRow(row);
        ah.setTreeMap(tm);
        
        Iterator it = tm.keySet().iterator();
        
        String fieldName;
        
        while (it.hasNext())
        {
            fieldName = (String)it.next();
            
            r.set(fieldName, ah.getCellString(fieldName));
        }
        
        r.validate();
    }

}

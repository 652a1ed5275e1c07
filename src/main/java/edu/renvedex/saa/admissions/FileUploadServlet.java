/*
 * Handles the first step of an upload: it parses a multipart request, copies the form fields term,
 * curric, dateformat and initcurric into a new DataFileInfoJXL, and writes the sent spreadsheet to
 * the upload directory as the curric value plus ".xls". A fresh GUID and the DataFileInfoJXL are
 * put in the session for the later mapping steps to read, replacing any left there by an earlier
 * upload in the same session. On success the request is forwarded to DeriveColumns. Any failure is
 * logged and rethrown as a ServletException.
 */
package edu.renvedex.saa.admissions;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.w3c.util.UUID;

public class FileUploadServlet extends HttpServlet {

    protected void service(HttpServletRequest httpServletRequest,
    HttpServletResponse httpServletResponse) throws ServletException,
    IOException {

        // getSession() creates a session if none exists, so both lines get the same session.
        ServletContext application = httpServletRequest.getSession().getServletContext();
        HttpSession session = httpServletRequest.getSession();
        String repositoryPath = application.getInitParameter("repository-path");
        String uploadPath = application.getInitParameter("upload-path");
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Parts up to 1024000 bytes stay in memory; larger ones are spooled to temporary files
        // under the repository-path directory.
        factory.setSizeThreshold(1024000);
        factory.setRepository(new File(repositoryPath));

        ServletFileUpload fileup = new ServletFileUpload(factory);
        // A limit of -1 means the total request size is not limited.
        fileup.setSizeMax(-1L);

        // The GUID is stored both in the session and on the data file info, where the mapping
        // steps read it back with getGUID.
        String guid = new UUID().toString();
        session.setAttribute("guid", guid);
        
        DataFileInfoJXL dataFileInfo = new DataFileInfoJXL();

        session.setAttribute("dataFileInfo", dataFileInfo);
        dataFileInfo.setGUID(guid);

        try
        {
            FileItem fiUpload = null;
            List files = fileup.parseRequest(httpServletRequest);

            Iterator it = files.iterator();
            int i = 0;
            while (it.hasNext())
            {
                FileItem fi = (FileItem) it.next();

                // Form fields may arrive in any order; if several file parts are sent, only the
                // last one is kept in fiUpload.
                if (fi.isFormField())
                {
                    String name = fi.getFieldName();
                    String val = fi.getString();

                    // A field sent twice keeps its last value, since each occurrence calls the
                    // setter again.
                    if (name.equals("term"))
                        dataFileInfo.setTerm(val);
                    if (name.equals("curric"))
                        dataFileInfo.setCurric(val);
                    // An unknown date format code is stored as null; see resolveDateFormat.
                    if (name.equals("dateformat"))
                        dataFileInfo.setDateFormat(resolveDateFormat(val));
                    if (name.equals("initcurric"))
                        dataFileInfo.setInitCurric(val);
                }
                else
                    fiUpload = fi;
            }

            // The saved file is named only by curric, so uploads for the same curric target the
            // same path.
            String fileName = dataFileInfo.getCurric() + ".xls";
            // Rejecting names with path parts keeps the written file directly inside upload-path.
            if (!isPlainFileName(fileName))
                throw new IOException("Invalid file name: " + fileName);

            String s = uploadPath + "/" + fileName;

            dataFileInfo.setFilePath(s);
            // The metadata is saved before the file is written, so it is saved even when the write
            // then fails.
            dataFileInfo.saveMetaData();

            // Throws if no file part was sent; the exception is logged and the request fails
            // instead of forwarding.
            fiUpload.write(new File(s));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Rethrowing ends the request here, so the forward to DeriveColumns is skipped.
            throw new ServletException(e);
        }

        // Forwarding happens only after the upload succeeded.
        httpServletRequest.getRequestDispatcher("DeriveColumns")
        .forward(httpServletRequest, httpServletResponse);
    }

    /**
     * Example: "ENG.xls" passes; "../x.xls" and "a\b.xls" fail on a separator, and the final
     * getName check rejects any other name that File would split into a parent and a child.
     */
    private static boolean isPlainFileName(String name)
    {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf('\0') < 0 && new File(name).getName().equals(name);
    }

    /**
     * Maps the form codes "1" to "14" to date patterns, e.g. "4" gives "MM/dd/yyyy" and "13" gives
     * "yyyyddMM"; the quotes in code "3" make the comma literal. Any other value, including null,
     * gives null, because each test calls equals on the literal.
     */
    public String resolveDateFormat(String val)
    {
        String dateFormat = "1".equals(val) ? "dd-MMM-yy" : "2".equals(val) ? "dd MMM yy" : 
            "3".equals(val) ? "dd MMM',' yyyy": "4".equals(val) ? "MM/dd/yyyy" : "5".equals(val) ? 
                    "MM-dd-yyyy" : "6".equals(val) ? "MM-dd-yy" : "7".equals(val) ? "yyyy-MM-dd" : 
                        "8".equals(val) ? "dd-MM-yyyy" : "9".equals(val) ? "dd/MM/yyyy": "10".equals(val) ? 
                                "yyyyMMdd" : "11".equals(val) ? "MMddyyyy" : "12".equals(val) ? "ddMMyyyy" : 
                                    "13".equals(val) ? "yyyyddMM" : "14".equals(val) ? "MM/dd/yy": null;  
            return dateFormat;
    }

}

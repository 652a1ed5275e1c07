/*
 * Prepares a session for column mapping. It gives the session its own map of field copies taken
 * from the application's field map, then reads the header row of the uploaded workbook's first
 * sheet and registers each header text with its zero-based position on the session's
 * DataFileInfoJXL. It forwards to loadmappings.jsp afterwards, also after a BiffException, which
 * is only printed.
 */
package edu.renvedex.saa.admissions;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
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
import jxl.read.biff.BiffException;

public class DeriveColumnsServlet extends HttpServlet {
	
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		ServletContext application = session.getServletContext();
		// Replaced on every request, so mapping edits stored earlier in this session map are
		// discarded.
		session.setAttribute("tmFields", doFieldCopy(application));
		DataFileInfoJXL dataFileInfo = (DataFileInfoJXL)session.getAttribute("dataFileInfo");
		
		// Expects dataFileInfo to be in the session already. Without it this line throws
		// NullPointerException.
		File uploadedFile = new File(dataFileInfo.getFilePath());
		
		try {			
			Workbook jxlWorkbook = Workbook.getWorkbook(uploadedFile);
			Sheet jxlSheet = jxlWorkbook.getSheet(0);			
			
			Cell[] headerCells = jxlSheet.getRow(0);
			for (int i=0; i<headerCells.length; i++) {
				Cell cell = headerCells[i];
				dataFileInfo.addColumn(cell.getContents(), i);
			}
		} catch (BiffException biff) {
			biff.printStackTrace();
		}
		
		request.getRequestDispatcher("loadmappings.jsp").forward(request, response);
	}
	
	public TreeMap doFieldCopy(ServletContext application) { 
		TreeMap tm = (TreeMap)application.getAttribute("tmFields");
		Iterator it = tm.entrySet().iterator();
		TreeMap tmSession = new TreeMap();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry)it.next();
			Object key = me.getKey();
			MappedField val = (MappedField)me.getValue();
			// Each entry holds the clone() result of the shared MappedField under the same key.
			tmSession.put(key, val.clone());
		}
		return tmSession;
	}


}

/*
 * Keeps the same mapping state as the POI-based DataFileInfo, but reads the first sheet with the
 * JXL library and adds date-format detection per column. resolveDateFieldInfo scans a column's
 * text cells, asks DateFieldInfo which candidate patterns parse each one, and caches the tallies
 * in dateFields so that each column is scanned once. getDistinctColumnValues and
 * resolveDateFieldInfo open the workbook on first use and share the sheet field.
 * DeriveColumnsServlet registers zero-based header positions through addColumn(String, int), and
 * these positions index straight into JXL row arrays.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.ConnectionFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DataFileInfoJXL {
	private ArrayList alColumns = new ArrayList();
	private String filePath = null;
	
	String optionList = null;
	String curric = null;
	String initcurric = null;
	String dateFormat = null;
	
	private HashMap hmIndices = new HashMap();
	private int tempIndex = 0;
	private Sheet sheet = null;
	private HashMap hmTranslations = new HashMap();	
	private String guid;
	
	private TreeMap fields = new TreeMap();

	private String term;
	
	/**
	 * Maps a column name to its DateFieldInfo tallies. A key being present marks the column as
	 * already scanned.
	 */
	private Map dateFields = new HashMap();
	
	
	
	
	public void saveMetaData() {
		// created comes from the database clock. The connection is closed only in the finally
		// block through ConnectionFactory.closeConnection, whether or not the insert succeeds.
		String sql = "INSERT INTO admit.admitmap (mappingguid, curric, created, dateformat, filepath) VALUES (?, ?, CURRENT TIMESTAMP, ?, ?)";

		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, guid);
			ps.setString(2, curric);
			ps.setString(3, dateFormat);
			ps.setString(4, filePath);
			ps.executeUpdate();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			ConnectionFactory.closeConnection(con);
		}
	}




	public void addTranslation(String field, String key, String value) {
		HashMap hmTemp = (HashMap)hmTranslations.get(field);
		if (hmTemp==null) {
			hmTemp = new HashMap();
			hmTranslations.put(field, hmTemp);
		}
		// Keys are trimmed. A repeated key replaces the earlier translation.
		hmTemp.put(key.trim(), value);
	}
	
	public HashMap getTranslationsForField(String field) {
		return (HashMap)hmTranslations.get(field);
	}
	
	public HashMap getTranslations() {
		return hmTranslations;
	}
	
	public void setGUID(String guid) {
		this.guid = guid;
	}
	
	public String getGUID() {
		return guid;
	}
	
	
	
	
	public String getCurric() {
		return curric;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setCurric(String curric) {
		this.curric = curric;
	}
	public void setInitCurric(String initcurric) {
		this.initcurric =  initcurric;
	}
	public String getInitCurric() {
		return initcurric;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void addColumn(String column) {
		alColumns.add(column);
		// Because of the pre-increment, implicit indices start at 1.
		hmIndices.put(column, new Integer(++tempIndex));
	}
	public void addColumn(String column, int index) {
		alColumns.add(column);
		// DeriveColumnsServlet calls this with the header cell's zero-based position, which is the
		// index into a JXL row array.
		hmIndices.put(column, new Integer(index));
	}
	public ArrayList getColumns() {
		return alColumns;
	}
	
	public Sheet getSheet() {
		if (sheet==null) {
			openDataFile();
		}
		return sheet;
	}
	
	public String getColumnOptionList() {
		// Built once and cached. Columns added after the first call are not listed.
		if (optionList==null) {
			Iterator it = this.getColumns().iterator();
			StringBuffer sb = new StringBuffer();
			sb.append("<option value='none'>None</option>\n");
			while (it.hasNext()) {
				String columnName = escapeHtml((String)it.next());
				sb.append("<option value='");
				sb.append(columnName);
				sb.append("'>");
				sb.append(columnName);
				sb.append("</option>\n");
			}
			optionList = sb.toString();
		}
		return optionList;
	}
	
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	

	
	public void openDataFile() {
		try {
			File file = new File(getFilePath());
			// Workbook.getWorkbook reads the whole file. On a BiffException or an IOException the
			// trace is printed and sheet stays null.
			Workbook wb = Workbook.getWorkbook(file);
			sheet = wb.getSheet(0);
		} catch (BiffException biff) {
			biff.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public void closeDataFile() {
		
	}
	
	public int getFieldIndex(String inputField) {
		Integer iColumnIndex = (Integer)hmIndices.get(inputField);
		// Unknown names yield 0.
		return (iColumnIndex!=null?iColumnIndex.intValue():0);
	}
	
	// For every text value of the given column, counts which candidate date formats parse it,
	// and stores the tallies as a DateFieldInfo for that column.
	public void resolveDateFieldInfo(String inputField) {
		
		if (sheet==null) { 
			openDataFile();
		}
		
		// skip columns that were already resolved
		if (dateFields.containsKey(inputField)) {
			return;
		}
		
		Integer iColumnIndex = (Integer)hmIndices.get(inputField);
		if (iColumnIndex!=null) {
			int columnIndex = iColumnIndex.intValue();
			int rowCount = sheet.getRows();
			DateFieldInfo dateFieldInfo = new DateFieldInfo();
			// The sample size is getRows(), which counts the header row and any rows whose cell is
			// missing or not text. All of these lower the ratio that DateFieldInfo.isDateField
			// compares with 0.9. Example: 11 rows holding 10 text dates that all parse as
			// MM/dd/yyyy give 10/11 ≈ 0.91 after resolveFormat, which is above 0.9.
			dateFieldInfo.setSampleSize(rowCount);
			for (int i=1; i<rowCount; i++) {
				Cell[] row = sheet.getRow(i);
				// Row arrays can be shorter than the header when trailing cells are empty, so the
				// length check keeps columnIndex in range.
				if (row!=null && row.length>columnIndex) {
					Cell cell = row[columnIndex];
					if (cell!=null) {
						if (cell.getType() == CellType.DATE) {
							// native date cells need no format guessing
						} else if (cell.getType() == CellType.LABEL) {
							// Every pattern that parses the text is tallied, so one value can
							// count toward several patterns.
							List formats = DateFieldInfo.deduceDateFormats(cell.getContents());
							dateFieldInfo.incrementFormatMatch(formats);
						}
					}
				}
			}
			// Only reached for a registered column. Unknown names store nothing.
			dateFields.put(inputField, dateFieldInfo);
		}
	}
	
	
	public Set getDistinctColumnValues(String inputField) {
		
		if (sheet==null) { 
			openDataFile();
		}
		
		Integer iColumnIndex = (Integer)hmIndices.get(inputField);
		if (iColumnIndex!=null) {
			int columnIndex = iColumnIndex.intValue();
			Set set = new HashSet();
			int rowCount = sheet.getRows();
			// Row 0 is skipped. getRows() is a count, so the loop stops one before it.
			for (int i=1; i<rowCount; i++) {
				Cell[] row = sheet.getRow(i);
				if (row!=null && row.length>columnIndex) {
					Cell cell = row[columnIndex];		
					String sCellValue = null;
					if (cell!=null) {
						// getContents() returns the cell as text, so numbers and dates are
						// collected as strings.
						sCellValue = cell.getContents();
						if (sCellValue!=null && !"".equals(sCellValue.trim())) {
							set.add(sCellValue.trim());
						} else {
							// Blank and missing cells share one HTML-escaped placeholder. Rows too
							// short to reach the column add nothing.
							set.add("&lt;empty / null&gt;");
						}
					} else {
						set.add("&lt;empty / null&gt;");
					}
				}
			}
			return set;
			}
		// Returns null for a column name that was never registered.
		return null;
	}




	public String getTerm() {
		return term;
	}




	public void setTerm(String term) {
		this.term = term;
	}
	

}

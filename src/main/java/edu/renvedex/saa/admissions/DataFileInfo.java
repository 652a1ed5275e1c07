/*
 * Holds the state of one uploaded Excel data file while its columns are mapped: the file path, the
 * column names with their cell indices, per-field value translations, and the curric, date format,
 * term and GUID settings. The first sheet is read through Apache POI when getSheet or
 * getDistinctColumnValues first needs it, and is then kept in the sheet field. Column names feed
 * both the HTML option list and the index lookups used to read cells. saveMetaData writes the
 * mapping settings as one row of admit.admitmap.
 */
package edu.renvedex.saa.admissions;

import edu.renvedex.saa.ConnectionFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class DataFileInfo {
	/**
	 * Column names in the order added. Duplicates are kept here, while hmIndices keeps only the
	 * last index given for a name.
	 */
	private ArrayList alColumns = new ArrayList();
	private String filePath = null;
	
	String optionList = null;
	String curric = null;
	String initcurric = null;
	String dateFormat = null;
	
	/**
	 * Maps a column name to its cell index. tempIndex counts up from 1 for columns added without
	 * an explicit index.
	 */
	private HashMap hmIndices = new HashMap();
	private int tempIndex = 0;
	private HSSFSheet sheet = null;
	/**
	 * Maps a field name to its own HashMap, which maps a trimmed source value to its translated
	 * value.
	 */
	private HashMap hmTranslations = new HashMap();	
	private String guid;
	
	private TreeMap fields = new TreeMap();

	private String term;
	public void saveMetaData() {
		// The created column is filled from the database clock. The other four values come from
		// this object's fields and may be null.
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
			con.close();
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
		// Keys are trimmed, so lookups must use trimmed values. A repeated key replaces the
		// earlier value, and a null key throws NullPointerException.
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
		// The pre-increment makes the first implicit column index 1, not 0.
		hmIndices.put(column, new Integer(++tempIndex));
	}
	public void addColumn(String column, int index) {
		alColumns.add(column);
		hmIndices.put(column, new Integer(index));
	}
	public ArrayList getColumns() {
		return alColumns;
	}
	
	public HSSFSheet getSheet() {
		if (sheet==null) {
			openDataFile();
		}
		return sheet;
	}
	
	public String getColumnOptionList() {
		// The list is built once and cached, so columns added after the first call do not appear
		// in it.
		if (optionList==null) {
			Iterator it = this.getColumns().iterator();
			StringBuffer sb = new StringBuffer();
			sb.append("<option value='none'>None</option>\n");
			while (it.hasNext()) {
				// Names are HTML-escaped for both the value attribute and the label.
				// FieldWriter.select escapes the mapped name the same way before searching this
				// text.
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
			// Only the first sheet is read. On an IOException the trace is printed and sheet stays
			// null.
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(getFilePath()));
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			sheet = wb.getSheetAt(0);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public void closeDataFile() {
		
	}
	
	public int getFieldIndex(String inputField) {
		Integer iColumnIndex = (Integer)hmIndices.get(inputField);
		// Names that were never added yield 0.
		return (iColumnIndex!=null?iColumnIndex.intValue():0);
	}
	
	
	public Set getDistinctColumnValues(String inputField) {
		
		if (sheet==null) { 
			openDataFile();
		}
		
		Integer iColumnIndex = (Integer)hmIndices.get(inputField);
		if (iColumnIndex!=null) {
			int columnIndex = iColumnIndex.intValue();
			Set set = new HashSet();
			int lastRow = sheet.getLastRowNum();
			String sCellValue = null;
			// Starts at row 1, skipping row 0. It runs through getLastRowNum inclusive because
			// that value is the zero-based index of the last row.
			for (int i=1; i<=lastRow; i++) {
				sCellValue = null;
				HSSFRow row = sheet.getRow(i);		
				if (row!=null) {
					HSSFCell cell = row.getCell((short)columnIndex);
						if (cell!=null) {
							int iCellType = cell.getCellType();
							if (iCellType==HSSFCell.CELL_TYPE_NUMERIC) {
								// Numeric cells are cast to int, so 3.7 becomes "3".
								sCellValue = new StringBuffer().append((int)cell.getNumericCellValue()).append("").toString();
								if (sCellValue.endsWith(".0")) {
									sCellValue = sCellValue.substring(0,sCellValue.length()-2);
								}
							}
							if (iCellType==HSSFCell.CELL_TYPE_STRING) {
								sCellValue = new StringBuffer().append(cell.getStringCellValue()).append("").toString();
							}
							// Blank strings add nothing to the set. Cells of types other than
							// numeric or string leave sCellValue null and also add nothing.
							if (sCellValue!=null && !"".equals(sCellValue.trim())) {
								set.add(sCellValue.trim());
							}
						} else {
							// A missing cell adds a placeholder that is already HTML-escaped for
							// display.
							set.add("&lt;empty / null&gt;");
						}					
					}
				}
			return set;
			}
		// Returns null, not an empty set, for a column name that was never added.
		return null;
	}




	public String getTerm() {
		return term;
	}




	public void setTerm(String term) {
		this.term = term;
	}
	

}

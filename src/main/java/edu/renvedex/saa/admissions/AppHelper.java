/*
 * Reads one spreadsheet row for named mapped fields and returns each cell's text, translated when
 * a table exists. Before reading, the caller sets the field TreeMap, the translations map and a
 * row: a POI HSSFRow for getCellString, or a JXL Cell array for getCellStringJXL and
 * getDateOfBirthField. Each getter finds the field's input index, reads that cell and, if the
 * field has a translation table, returns the table's value for the trimmed text. A missing cell is
 * translated through a fixed placeholder key, and any exception returns null.
 */
package edu.renvedex.saa.admissions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class AppHelper {

	HashMap translations;
	HSSFRow row;
	TreeMap map;
	Cell[] cells;
	/**
	 * Set by setDateFormatPattern; getDateOfBirthField builds its own formatter from its argument
	 * and does not use this one.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat();

	public void setDateFormatPattern(String pattern) {
		sdf.applyPattern(pattern);
	}

	public void setTranslations(HashMap map) {
		translations = map;
	}

	public void setRow(HSSFRow r) {
		row = r;
	}

	public void setRow(Cell[] cells) {
		this.cells = cells;
	}

	public void setTreeMap(TreeMap tm) {
		map = tm;
	}

	public String getDateOfBirthField(String name, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat (dateFormat);
		try {

			String sContent = null;
			MappedField f = (MappedField) map.get(name);
			int fIndex = f.getInputIndex();
			HashMap lookup = (HashMap) translations.get(name);

			// An index of -1 means the field has no input column.
			if (fIndex == -1)
				return null;
			
			// Unlike getCellStringJXL, the upper bound is not checked here; an index past the
			// array end throws, and the catch returns null.
			Cell cell = cells[fIndex];

			if (cell != null) {
				
				if (cell.getType() == CellType.DATE) {
					
					DateCell dateCell = (DateCell) cell;
					Date date = dateCell.getDate();
					
					if (date != null) {
						sContent = sdf.format(date);														
					}														
				}
				
				else if (cell.getType() == CellType.LABEL) {					
					sContent = cell.getContents();
				}					
								
				else
					sContent = cell.getContents();

				// A table that has no entry for the content returns null even when the cell is not
				// empty; for example, "F " is trimmed to "F", and if the table lacks "F", the
				// result is null.
				if (lookup != null)
					sContent = (String) lookup
							.get(sContent == null ? sContent : sContent.trim());

				return sContent;
			} else {

				if (lookup == null)
					return null;

				// Absent cells are translated through the literal key "&lt;empty / null&gt;", so
				// tables must use that exact escaped text.
				sContent = (String) lookup.get("&lt;empty / null&gt;");

				return sContent;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getCellStringJXL(String name) {
		try {
			String sContent = null;
			MappedField f = (MappedField) map.get(name);
			int fIndex = f.getInputIndex();
			HashMap lookup = (HashMap) translations.get(name);

			if (fIndex == -1 || fIndex >= cells.length)
				return null;

			Cell cell = cells[fIndex];

			if (cell != null) {

				sContent = cell.getContents();

				if (lookup != null)
					sContent = (String) lookup.get(sContent == null ? sContent
							: sContent.trim());

				return sContent;
			} else {

				if (lookup == null)
					return null;

				sContent = (String) lookup.get("&lt;empty / null&gt;");

				return sContent;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public String getCellString(String name) {
		try {
			String sContent = null;
			MappedField f = (MappedField) map.get(name);
			int fIndex = f.getInputIndex();
			HashMap lookup = (HashMap) translations.get(name);

			if (fIndex == -1)
				return null;

			HSSFCell cell = row.getCell((short) fIndex);

			if (cell != null) {

				if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
					sContent = cell.getStringCellValue();
				else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
					// The int cast truncates, so 12.7 becomes "12"; cell types other than string
					// and numeric leave the content null before the lookup.
					sContent = (int) cell.getNumericCellValue() + "";

					if (sContent.endsWith(".0"))
						sContent = sContent
								.substring(0, sContent.length() - 2);

				}

				if (lookup != null)
					sContent = (String) lookup.get(sContent == null ? sContent
							: sContent.trim());

				return sContent;
			} else {

				if (lookup == null)
					return null;

				sContent = (String) lookup.get("&lt;empty / null&gt;");

				return sContent;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}

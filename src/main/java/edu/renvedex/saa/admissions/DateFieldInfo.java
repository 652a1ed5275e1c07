package edu.renvedex.saa.admissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects, for one column, how many sample values each candidate pattern parsed, then picks the
 * most-matched pattern.
 */
public class DateFieldInfo {

	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared, so every use must hold its
	 * lock, as deduceDateFormats does.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat();
	
	String dateFormat;
	int percentageMatch;
	String fieldName;
	boolean numericDateField; 
	
	Map formatMatches = new HashMap();
	int sampleSize = 0;
	int maxNumberOfMatches = 0;
	boolean formatResolved = false;
	
	
	/**
	 * @return Returns the sampleSize.
	 */
	public int getSampleSize() {
		return sampleSize;
	}
	/**
	 * @param sampleSize The sampleSize to set.
	 */
	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}
	
	/**
	 * Increments a format match for a set of passed-in formats (strings)
	 * @param formats
	 */
	public void incrementFormatMatch(List formats) {
		for (int j=0; j<formats.size(); j++) {
			String format = (String)formats.get(j);
			incrementFormatMatch(format);
		}
	}
	
	/**
	 * Increments a format match for a specific format.
	 * @param format
	 */
	public void incrementFormatMatch(String format) {
		Integer matches = (Integer)formatMatches.get(format);
		if (matches==null) {
			formatMatches.put(format, new Integer(1));
		} else {
			formatMatches.put(format, new Integer(((Integer)formatMatches.get(format)).intValue() + 1));
		}
	}
	
	
	
	/**
	 * @return Returns the dateFormat.
	 */
	public String getDateFormat() {
		return dateFormat;
	}
	/**
	 * @param dateFormat The dateFormat to set.
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	/**
	 * @return Returns the percentageMatch.
	 */
	public int getPercentageMatch() {
		return percentageMatch;
	}
	/**
	 * @param percentageMatch The percentageMatch to set.
	 */
	public void setPercentageMatch(int percentageMatch) {
		this.percentageMatch = percentageMatch;
	}
	/**
	 * @return Returns the fieldName.
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * @param fieldName The fieldName to set.
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	/**
	 * @return Returns the numericDateField.
	 */
	public boolean isNumericDateField() {
		return numericDateField;
	}
	/**
	 * @param numericDateField The numericDateField to set.
	 */
	public void setNumericDateField(boolean numericDateField) {
		this.numericDateField = numericDateField;
	}
	
	
	/**
	 * Order matters: resolveFormat keeps the earliest pattern among those with equal counts.
	 */
	static String[] possibleFormats = {"dd-MMM-yy","dd MMM yy", "dd MMM',' yyyy", "MM/dd/yyyy", "MM-dd-yyyy", "MM-dd-yy", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyyMMdd", "MMddyyyy", "ddMMyyyy", "yyyyddMM", "MM/dd/yy"};
	
	
	/**
	 * Returns every pattern that parses the string. The parser is lenient and accepts trailing
	 * text, so loose patterns can match too.
	 */
	public static List deduceDateFormats(String dateString) {
		List matchingFormats = new ArrayList();
		synchronized(sdf) {
			for (int i=0; i<possibleFormats.length; i++) {				
				String possibleFormat = possibleFormats[i];
				sdf.applyPattern(possibleFormat);
				try {
					sdf.parse(dateString);
					matchingFormats.add(possibleFormat);
				} catch (ParseException pe) {
					// catch and ignore parse exception
				}
			}
		}
		return matchingFormats;
	}
	
	/** 
	 * Runs a fairly roughly-computed "this is probably the format for this column" guess on the dates that matched this format 
	 * 
	 */
	public void resolveFormat() {
		for (int i=0; i<possibleFormats.length; i++) {				
			String possibleFormat = possibleFormats[i];
			Integer numberOfMatches = (Integer)formatMatches.get(possibleFormat);
			// The comparison is strictly greater, so a later format with a tied count does not
			// replace an earlier one. maxNumberOfMatches is not reset, so calling this a second
			// time cannot lower the result.
			if (numberOfMatches!=null && numberOfMatches.intValue()>maxNumberOfMatches) {				
				maxNumberOfMatches = numberOfMatches.intValue();
				this.dateFormat = possibleFormat;
			}
		}
		formatResolved = true;
	}
	
	public boolean isDateField() {
		// Requires more than 90% of sampleSize. If sampleSize is 0, the division gives NaN or
		// infinity: it is false for 0/0 and true when there are matches.
		if (formatResolved && (((double)maxNumberOfMatches/sampleSize) > 0.9)) {
			return true;
		}
		return false;
	}
	
	
	
}

/*
 * Writes HTML table rows into a JSP page, each pairing a field label with a select list of
 * data-file columns. setMap, setJspWriter and setOptionList must be called before output. output
 * looks up a MappedField by name and marks the column already mapped to that field as selected.
 */
package edu.renvedex.saa.admissions;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

public class FieldWriter {

	private String optionList = null;
	private JspWriter out = null;
	private Map map = null;
	
	public void setOptionList(String optionList) {
		this.optionList = optionList;
	}
	
	public void setJspWriter(JspWriter out) {
		this.out = out;		
	}
	
	public void setMap(Map m) {
		this.map = m;
	}
	
	
	public void output(String fieldName) {
		// A name that is not in the map writes nothing.
		MappedField f = (MappedField)map.get(fieldName);
		if (f!=null) {
			writeRow(out, f.getDisplayName(), f.getName(), f.isMandatory(), select(f, optionList));
		}
	}
	
	public void writeRow(JspWriter out, String label, String listname, boolean blnMandatory, String optionList) {	
		try {			
			out.write("<tr><td>");
			if (blnMandatory) {
				out.write("<font color='red'>*</font>");
			}
		
			out.write(label);	
			out.write("</td><td>:</td><td>");
			out.write("<select name='");
			out.write(listname);
			out.write("'>");
			out.write(optionList);
			out.write("</select></td></tr>");
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public String select(MappedField f, String optionList) {
		
		// we're gonna override this option "selected"ness if the field id matches
		String sToSearchFor = new StringBuffer().append("value='").append(escapeHtml(f.getInputFieldName())).append("'").toString();
		int idxValue = optionList.indexOf(sToSearchFor);
		// if idxValue == -1, nothing was found, so also nothing was selected
		// if it exists, it should be the ONLY one, so we can get away with inserting prior to the first found index
		if (idxValue != -1) {
			int breakpoint = idxValue + sToSearchFor.length();			
			// Example: with the input field GPA, "<option value='GPA'>GPA</option>" becomes
			// "<option value='GPA' selected >GPA</option>". Only the first match is changed.
			return new StringBuffer().append(optionList.substring(0,breakpoint)).append(" selected ").append(optionList.substring(breakpoint)).toString();				
		} 
		// With no match the list is returned unchanged, so the browser shows its first option,
		// None.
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
}

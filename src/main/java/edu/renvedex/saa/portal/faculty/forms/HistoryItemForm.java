package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for listing a student's history items: the student's idnum and the column descriptions
 * (history types) to show.
 */
public class HistoryItemForm extends ActionForm {
	/**
	 * An int, so an idnum with leading zeros loses them, and an unset one reads as 0.
	 */
	private int idnum;
	private String[] columns;

	public int getIdnum() {
		return idnum;
	}
	public void setIdnum(int idnum) {
		this.idnum = idnum;
	}
	public String[] getColumns() {
		return columns;
	}
	public void setColumns(String[] columns) {
		this.columns = columns;
	}
	/**
	 * The form lives in the session; types left unticked send nothing, so the choice is cleared first.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		// An empty array rather than null, so getColumns can be looped over without a null check
		// when no type is ticked.
		columns = new String[0];
	}
}

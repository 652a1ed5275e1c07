package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a fee added by staff to the active student: type, amount and comments.
 */
public class AddFeeForm extends ActionForm {

	String feeType;
	/**
	 * A double, so amounts carry binary rounding; 0.1, for example, is not held exactly.
	 */
	double amount;
	/**
	 * Free text as posted; no length limit applies here.
	 */
	String comments;

	public String getFeeType() {
		return feeType;
	}
	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
}

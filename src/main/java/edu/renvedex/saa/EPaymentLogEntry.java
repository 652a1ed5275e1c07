/*
 * Holds one row of a payment log as plain fields and renders it as a small HTML summary. Each
 * String getter substitutes an empty string for null, so getHtmlFormattedText can append every
 * value without null checks. The two Timestamp fields are returned as stored and handled
 * separately when rendering. No field is checked or converted when set.
 */
package edu.renvedex.saa;

import java.sql.Timestamp;

/**
 * A database DTO representing an entry within the e-payment log.
 */
public class EPaymentLogEntry
{
	/**
	 * Numeric student id; defaults to 0 when never set and, unlike the text fields, has no null
	 * case.
	 */
	int idnum;
	String feeType;
	String paymentTerm;
	String paymentCurric;
	String orderId;
	String guid;
	/**
	 * Both amounts are kept as text, so formatting and any numeric comparison are up to the
	 * caller; nothing here parses them.
	 */
	String amountApproved;
	String amountRequested;
	/**
	 * The return code and its message are printed on adjacent lines of the HTML summary.
	 */
	String returnCode;
	String returnCodeMessage;
	/**
	 * The ach fields and the cc fields below form separate groups, yet the summary prints every
	 * one of them, so any field left unset shows as an empty value after its label.
	 */
	String achResponseCode;
	String achAuthorizationCode;
	String achApprovalStatus;
	String ccAuthorizationResponseCode;
	String ccAuthorizationResponseMessage;
	String ccApprovalCode;
	String ccZipMatch;
	String ccCvvResult;
	String ccCardType;
	String userField;
	String message;
	/**
	 * Start and end may be null; the summary then prints an empty value, otherwise the text from
	 * Timestamp.toString.
	 */
	Timestamp start;
	Timestamp end;
	/**
	 * Cancelled and posted are free text, not booleans; their getters return an empty string for
	 * null and the summary prints them verbatim.
	 */
	String cancelled;
	String posted;

	public int getIdnum(){return idnum;}
	public void setIdnum(int argIdnum){idnum = argIdnum;}

	/**
	 * Null-to-empty substitution happens on read only; the field itself still holds null, so
	 * package code that reads a field directly must handle null.
	 */
	public String getFeeType(){return (feeType != null ? feeType : "");}
	public void setFeeType(String argFeeType){feeType = argFeeType;}

	public String getPaymentTerm(){return (paymentTerm != null ? paymentTerm : "");}
	public void setPaymentTerm(String argPaymentTerm){paymentTerm = argPaymentTerm;}

	public String getPaymentCurric(){return (paymentCurric != null ? paymentCurric : "");}
	public void setPaymentCurric(String argPaymentCurric){paymentCurric = argPaymentCurric;}

	public String getOrderId(){return (orderId != null ? orderId : "");}
	public void setOrderId(String argOrderId){orderId = argOrderId;}

	public String getGuid(){return (guid != null ? guid : "");}
	public void setGuid(String argGuid){guid = argGuid;}

	public String getAmountApproved(){return (amountApproved != null ? amountApproved : "");}
	public void setAmountApproved(String argAmountApproved){amountApproved = argAmountApproved;}

	public String getAmountRequested(){return (amountRequested != null ? amountRequested : "");}
	public void setAmountRequested(String argAmountRequested){amountRequested = argAmountRequested;}

	public String getReturnCode(){return (returnCode != null ? returnCode : "");}
	public void setReturnCode(String argReturnCode){returnCode = argReturnCode;}

	public String getReturnCodeMessage(){return (returnCodeMessage != null ? returnCodeMessage : "");}
	public void setReturnCodeMessage(String argReturnCodeMessage){returnCodeMessage = argReturnCodeMessage;}

	public String getAchResponseCode(){return (achResponseCode != null ? achResponseCode : "");}
	public void setAchResponseCode(String argAchResponseCode){achResponseCode = argAchResponseCode;}

	public String getAchAuthorizationCode(){return (achAuthorizationCode != null ? achAuthorizationCode : "");}
	public void setAchAuthorizationCode(String argAchAuthorizationCode){achAuthorizationCode = argAchAuthorizationCode;}

	public String getAchApprovalStatus(){return (achApprovalStatus != null ? achApprovalStatus : "");}
	public void setAchApprovalStatus(String argAchApprovalStatus){achApprovalStatus = argAchApprovalStatus;}

	public String getCcAuthorizationResponseCode(){return (ccAuthorizationResponseCode != null ? ccAuthorizationResponseCode : "");}
	public void setCcAuthorizationResponseCode(String argCcAuthorizationResponseCode){ccAuthorizationResponseCode = argCcAuthorizationResponseCode;}

	public String getCcAuthorizationResponseMessage(){return (ccAuthorizationResponseMessage != null ? ccAuthorizationResponseMessage : "");}
	public void setCcAuthorizationResponseMessage(String argCcAuthorizationResponseMessage){ccAuthorizationResponseMessage = argCcAuthorizationResponseMessage;}

	public String getCcApprovalCode(){return (ccApprovalCode != null ? ccApprovalCode : "");}
	public void setCcApprovalCode(String argCcApprovalCode){ccApprovalCode = argCcApprovalCode;}

	public String getCcZipMatch(){return (ccZipMatch != null ? ccZipMatch : "");}
	public void setCcZipMatch(String argCcZipMatch){ccZipMatch = argCcZipMatch;}

	public String getCcCvvResult(){return (ccCvvResult != null ? ccCvvResult : "");}
	public void setCcCvvResult(String argCcCvvResult){ccCvvResult = argCcCvvResult;}

	public String getCcCardType(){return (ccCardType != null ? ccCardType : "");}
	public void setCcCardType(String argCcCardType){ccCardType = argCcCardType;}

	public String getUserField(){return (userField != null ? userField : "");}
	public void setUserField(String argUserField){userField = argUserField;}

	public String getMessage(){return (message != null ? message : "");}
	public void setMessage(String argMessage){message = argMessage;}

	/**
	 * Timestamp getters apply no default and may return null.
	 */
	public Timestamp getStart(){return start;}
	public void setStart(Timestamp argStart){start = argStart;}

	public Timestamp getEnd(){return end;}
	public void setEnd(Timestamp argEnd){end = argEnd;}

	public String getCancelled(){return (cancelled != null ? cancelled : "");}
	public String getPosted(){return (posted != null ? posted : "");}

	public void setCancelled(String argCancelled){cancelled = argCancelled;}
	public void setPosted(String argPosted){posted = argPosted;}

	/**
	 * Builds one labeled line per field in a fixed order inside a reduced-size font element,
	 * separated by br tags, with no break after the last Posted line. The runs of spaces after
	 * each label collapse to one when rendered as ordinary HTML, so they line up the labels only
	 * in the source text.
	 */
	public String getHtmlFormattedText()
	{
		return new StringBuffer()
			.append("<font size=-2>")
			.append("<b>Fee Type:</b>           ").append(getFeeType()).append("<br/>")
			.append("<b>Payment Term:</b>       ").append(getPaymentTerm()).append("<br/>")
			.append("<b>Payment Curric:</b>     ").append(getPaymentCurric()).append("<br/>")
			.append("<b>Order Id:</b>           ").append(getOrderId()).append("<br/>")
			.append("<b>CyberPay GUID:</b>      ").append(getGuid()).append("<br/>")
			.append("<b>Amount Requested:</b>   ").append(getAmountRequested()).append("<br/>")
			.append("<b>Amount Approved:</b>    ").append(getAmountApproved()).append("<br/>")
			.append("<b>Return Code:</b>        ").append(getReturnCode()).append("<br/>")
			.append("<b>Return Code Msg:</b>    ").append(getReturnCodeMessage()).append("<br/>")
			.append("<b>(ACH)Resp Code:</b>     ").append(getAchResponseCode()).append("<br/>")
			.append("<b>(ACH)Auth Code:</b>     ").append(getAchAuthorizationCode()).append("<br/>")
			.append("<b>(ACH)Aprvl Status:</b>  ").append(getAchApprovalStatus()).append("<br/>")
			.append("<b>(CC)Auth Resp Code:</b> ").append(getCcAuthorizationResponseCode()).append("<br/>")
			.append("<b>(CC)Auth Resp Msg:</b>  ").append(getCcAuthorizationResponseMessage()).append("<br/>")
			.append("<b>(CC)Approval Code:</b>  ").append(getCcApprovalCode()).append("<br/>")
			.append("<b>(CC)Zip Match:</b>      ").append(getCcZipMatch()).append("<br/>")
			.append("<b>(CC)CVV Result:</b>     ").append(getCcCvvResult()).append("<br/>")
			.append("<b>(CC)Card Type:</b>      ").append(getCcCardType()).append("<br/>")
			.append("<b>SIS User Field:</b>     ").append(getUserField()).append("<br/>")
			.append("<b>Message:</b>            ").append(getMessage()).append("<br/>")
			.append("<b>Start Time:</b>         ").append(start != null ? start.toString() : "").append("<br/>")
			.append("<b>End Time:</b>           ").append(end != null ? end.toString() : "").append("<br/>")
			.append("<b>Cancelled:</b>          ").append(getCancelled()).append("<br/>")
			.append("<b>Posted:</b>             ").append(getPosted())

			.append("</font>")
			.toString();
	}
}

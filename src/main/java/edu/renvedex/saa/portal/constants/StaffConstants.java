/*
 * Holds the subject lines and HTML bodies of the payment notices sent by e-mail: declines,
 * receipts, late fees, late-fee reversals, rejected payments, returned checks and deadline
 * changes. It also provides a helper that fills in their placeholders. Each body is built by
 * joining shared paragraph constants, so editing a shared block changes every body that includes
 * it. Placeholders are written as %NAME%, and a caller fills them by calling replaceStringToken
 * once per token on a body. Most blocks end in "<br/><br/>\n\n" so that the text breaks into
 * paragraphs both as HTML and in the raw source.
 */
package edu.renvedex.saa.portal.constants;

/**
 * Fields built only from literals and other such constants are compile-time constants and are
 * copied into the classes that use them, so those classes must be recompiled when the text
 * changes. The deadline-extension bodies call replace and are computed when this class is
 * initialized instead.
 */
public class StaffConstants {

	// commonly used text blocks:
	public static final String STARTING_DATE_TEXT = "%DATE% <br/><br/>\n\n";
	/**
	 * The "%" in "2.5%" is literal text and not a token, because a token needs a name directly
	 * between two percent signs. The deadline-extension body inserts a sentence before this
	 * block's single closing break.
	 */
	public static final String ONLINE_PAYMENT_TEXT = "You may pay on-line by e-check, MasterCard, Discover, or American Express.  We do not charge a fee to pay by e-check.  However, we charge a 2.5% convenience fee for payments by credit card.  We do not accept Visa.  To pay on-line, log in to On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>.<br/><br/>\n\n";
	public static final String CASH_PAYMENT_TEXT = "You may pay in cash at RM-100A between 8:00 AM and 5:00 PM Monday through Friday.<br/><br/>\n\n";
	/**
	 * This ends with "mail it to:", so every body places EMAIL_LOCKBOX_ADDRESS immediately after
	 * it.
	 */
	public static final String CHECK_MO_PAYMENT_TEXT = "To pay by check or money order, please deposit your payment in our drop box at RM-100A or mail it to: <br/><br/>\n\n";
	public static final String EMAIL_LOCKBOX_ADDRESS = "NMI Office of Admission and Registrar <br/>\nFile #100001 <br/>\nPO Box 10001 <br/>\nNorthfield ZZ 00001 <br/><br/>\n\n";
	public static final String EMAIL_PAYMENT_COUPON_LINK = "Include the payment coupon from your Notice of Registration or download a payment coupon here: <br/>\n<a href=\"http://portal.example/admission/pdf/Registration_Fee_Payment_Coupon.pdf\">http://portal.example/admission/pdf/Registration_Fee_Payment_Coupon.pdf</a> <br/><br/>\n\n";
	public static final String PAYMENT_DEADLINE_REMINDER_TEXT =  "Please submit your payment by the deadline. <br/><br/>\n\n";
	public static final String RESUBMIT_PAYMENT_LINK =  "Please log in to On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a> and resubmit your payment. <br/><br/>\n\n";
	public static final String REVIEW_BALANCE_LINK =  "Please review your balance due in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n";
	/**
	 * This footer has no placeholders. Bodies that use it need no order ID.
	 */
	public static final String EMAIL_FOOTER = "If you have questions, please call 555-555-0100. <br/><br/>\n\nNorthfield Medical Institute <br/>\nOffice of Admission and Registrar <br/><br/>\n\n<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\nThis e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  NMI cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the NMI Exchange e-mail system. </span><br/>\n";
	/**
	 * This footer differs from EMAIL_FOOTER by a %ORDER_ID% token and by the final break sitting
	 * inside the span, so every body using it must also have ORDER_ID filled in.
	 */
	public static final String EMAIL_FOOTER2 = "If you have questions, please call 555-555-0100 and refer to transaction number %ORDER_ID%. <br/><br/>\n\nNorthfield Medical Institute <br/>\nOffice of Admission and Registrar <br/><br/>\n\n<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\nThis e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  NMI cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the NMI Exchange e-mail system.<br/></span>\n";	
	
	public static final String PAYMENT_DECLINED_SUBJECT = "PAYMENT DECLINED";
	/**
	 * The tokens are DATE, PAYMENT_AMOUNT_REQUESTED, TERM, YEAR and ORDER_ID. The amount token has
	 * a different name from the PAYMENT_AMOUNT used in the receipts. This body points to
	 * resubmitting online and lists mail and cash options, but it has no ONLINE_PAYMENT_TEXT
	 * block.
	 */
	public static final String PAYMENT_DECLINED_TEXT = "%DATE% <br/><br/>\n\n" +
			"Your electronic payment of $%PAYMENT_AMOUNT_REQUESTED% for %TERM% %YEAR% registration fees was declined. <br/><br/>\n\n" + 
			RESUBMIT_PAYMENT_LINK +
			CHECK_MO_PAYMENT_TEXT +
			EMAIL_LOCKBOX_ADDRESS +
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT +
			PAYMENT_DEADLINE_REMINDER_TEXT  +  
			EMAIL_FOOTER2;
	
	public static final String PYC_EMAIL_SUBJECT = "PAYMENT RECEIPT";		

	/**
	 * The tokens are DATE, PAYMENT_AMOUNT, TERM, YEAR and ORDER_ID, where ORDER_ID comes from
	 * EMAIL_FOOTER2.
	 */
	public static final String PYC_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar received and processed your registration-fee payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR%. " +
			"This payment is reflected in your account in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n" +
			EMAIL_FOOTER2;	

	public static final String PYE_EMAIL_SUBJECT = "PAYMENT RECEIPT";		
	/**
	 * The text is identical to PYC_EMAIL_TEXT and is kept as a separate field, so the two can
	 * drift apart if only one is edited.
	 */
	public static final String PYE_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar received and processed your registration-fee payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR%. " +
			"This payment is reflected in your account in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n" +
			EMAIL_FOOTER2;
	
	public static final String MANUAL_PAYMENT_POST_EMAIL_SUBJECT = "PAYMENT RECEIPT";
	/**
	 * This is the same receipt wording as PYC and PYE, but it ends with EMAIL_FOOTER, so no
	 * ORDER_ID is needed.
	 */
	public static final String MANUAL_PAYMENT_POST_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar received and processed your registration-fee payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR%. " +
			"This payment is reflected in your account in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n" +
			EMAIL_FOOTER;
	
	public static final String LFR_EMAIL_SUBJECT = "LATE FEE NOTICE";
	/**
	 * The $50 amount is fixed in the wording rather than supplied through a token.
	 */
	public static final String LFR_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar has posted a $50 late fee to your account because you did not submit your %TERM% %YEAR% registration-fee payment by the deadline. <br/><br/>\n\n" + 
			REVIEW_BALANCE_LINK +
			ONLINE_PAYMENT_TEXT + 
			CHECK_MO_PAYMENT_TEXT + 
			EMAIL_LOCKBOX_ADDRESS + 
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT + 
			EMAIL_FOOTER;

	/**
	 * %DEADLINE_TEXT% follows a space and sits directly before the break. Filling it with an empty
	 * string leaves only a trailing space, while a sentence appears on the same line as the
	 * notice.
	 */
	public static final String LFR_LATE_FEE_CANDIDATE_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar has posted a $50 late fee to your account because you did not submit your %TERM% %YEAR% registration-fee payment by the deadline. %DEADLINE_TEXT%<br/><br/>\n\n" + 
			REVIEW_BALANCE_LINK +
			ONLINE_PAYMENT_TEXT + 
			CHECK_MO_PAYMENT_TEXT + 
			EMAIL_LOCKBOX_ADDRESS + 
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT + 
			EMAIL_FOOTER;
	
	public static final String LFS_EMAIL_SUBJECT = "LATE FEE NOTICE";
	/**
	 * This body covers a late study-list filing rather than a late payment. Otherwise it has the
	 * same blocks as LFR_EMAIL_TEXT.
	 */
	public static final String LFS_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar has posted a $50 late fee to your account because you did not file your %TERM% %YEAR% study list registration by the deadline. <br/><br/>\n\n" +
			REVIEW_BALANCE_LINK +
			ONLINE_PAYMENT_TEXT + 
			CHECK_MO_PAYMENT_TEXT + 
			EMAIL_LOCKBOX_ADDRESS + 
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT + 
			EMAIL_FOOTER;
	
	public static final String ADL_EMAIL_SUBJECT = "LATE FEE ADJUSTMENT";
	/**
	 * The ADL, ALR and ALS bodies are identical and need DATE, TERM and YEAR.
	 */
	public static final String ADL_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar has reversed a $50 late fee that was posted to your account for %TERM% %YEAR%. This adjustment is reflected in your account in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n" +
			EMAIL_FOOTER;
	
	public static final String ALR_EMAIL_SUBJECT = "LATE FEE ADJUSTMENT";
	public static final String ALR_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar has reversed a $50 late fee that was posted to your account for %TERM% %YEAR%. This adjustment is reflected in your account in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n" +
			EMAIL_FOOTER;
	
	public static final String ALS_EMAIL_SUBJECT = "LATE FEE ADJUSTMENT";
	public static final String ALS_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"The Office of Admission and Registrar has reversed a $50 late fee that was posted to your account for %TERM% %YEAR%. This adjustment is reflected in your account in On-Line Services at <a href=\"http://portal.example/signon\">http://portal.example/signon</a>. <br/><br/>\n\n" +
			EMAIL_FOOTER;
	
	public static final String RVE_EMAIL_SUBJECT = "PAYMENT REJECTED";
	/**
	 * This body mentions a possible $10 rejected-payment fee and a separate $50 late-fee notice.
	 * It ends with EMAIL_FOOTER, unlike the declined-payment body.
	 */
	public static final String RVE_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"Your e-check payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR% registration fees was rejected. <br/><br/>\n\n" +
			"Possible reasons for the rejection include an error in entering your bank account number or insufficient available funds in your bank account. <br/><br/>\n\n" +
			"We may post a $10 fee for the rejected " +
			" payment. We will notify you separately if we assess a $50 late fee. <br/><br/>\n\n" +
			RESUBMIT_PAYMENT_LINK +
			CHECK_MO_PAYMENT_TEXT +
			EMAIL_LOCKBOX_ADDRESS +
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT +
			PAYMENT_DEADLINE_REMINDER_TEXT  +  
			EMAIL_FOOTER;
	
	public static final String RVC_EMAIL_SUBJECT = "PAYMENT REJECTED";
	/**
	 * This body has the same blocks as RVE_EMAIL_TEXT, but it has no paragraph on reasons or fees.
	 */
	public static final String RVC_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" +
			"Your credit-card payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR% registration fees was rejected. <br/><br/>\n\n" + 
			RESUBMIT_PAYMENT_LINK +  
			CHECK_MO_PAYMENT_TEXT + 
			EMAIL_LOCKBOX_ADDRESS + 
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT + 
			PAYMENT_DEADLINE_REMINDER_TEXT  +
			EMAIL_FOOTER;
	
	public static final String NSF_EMAIL_SUBJECT = "RETURNED CHECK";
	/**
	 * NSF_EMAIL_TEXT and BC_EMAIL_TEXT are identical. Unlike the rejection notices, these include
	 * ONLINE_PAYMENT_TEXT after the balance link.
	 */
	public static final String NSF_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" + 
			"Your bank did not pay your check for $%PAYMENT_AMOUNT% for %TERM% %YEAR% registration fees because your account did not have sufficient available funds. We have assessed a $10 fee for your returned check. <br/><br/>\n\n" +  
			REVIEW_BALANCE_LINK +
			ONLINE_PAYMENT_TEXT + 
			CHECK_MO_PAYMENT_TEXT + 
			EMAIL_LOCKBOX_ADDRESS + 
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT + 
			PAYMENT_DEADLINE_REMINDER_TEXT + 
			EMAIL_FOOTER;

	public static final String BC_EMAIL_SUBJECT = "RETURNED CHECK";
	public static final String BC_EMAIL_TEXT = "%DATE% <br/><br/>\n\n" + 
			"Your bank did not pay your check for $%PAYMENT_AMOUNT% for %TERM% %YEAR% registration fees because your account did not have sufficient available funds. We have assessed a $10 fee for your returned check. <br/><br/>\n\n" +  
			REVIEW_BALANCE_LINK +
			ONLINE_PAYMENT_TEXT + 
			CHECK_MO_PAYMENT_TEXT + 
			EMAIL_LOCKBOX_ADDRESS + 
			EMAIL_PAYMENT_COUPON_LINK +
			CASH_PAYMENT_TEXT + 
			PAYMENT_DEADLINE_REMINDER_TEXT + 
			EMAIL_FOOTER;
	
	public static final String DEADLINE_EXTENSION_EMAIL_SUBJECT = "PAYMENT DEADLINE CHANGED";
	/**
	 * String.replace matches literally, not as a regex, and replaces every occurrence.
	 * "<br/><br/>\n\n" appears once, at the end, in both ONLINE_PAYMENT_TEXT and
	 * CASH_PAYMENT_TEXT, so each gets a timeliness sentence before its break. For example, the
	 * cash block becomes "...Monday through Friday.  Your cash payment will be timely if you pay
	 * by 5:00 PM on %DEADLINE_DATE%.<br/><br/>\n\n". %DEADLINE_DATE% then appears three times
	 * here, and a single replaceStringToken call fills all of them.
	 */
	public static final String DEADLINE_EXTENSION_EMAIL_TEXT_BODY  =  ONLINE_PAYMENT_TEXT.replace("<br/><br/>\n\n", " Your on-line payment will be timely if you complete the transaction by 11:59 PM on %DEADLINE_DATE%.<br/><br/>\n\n") + 
			 CHECK_MO_PAYMENT_TEXT +
			 EMAIL_LOCKBOX_ADDRESS +
			 EMAIL_PAYMENT_COUPON_LINK +
			 "Your payment by check or money order will be timely if the envelope is postmarked or deposited in our drop box by %DEADLINE_DATE%.<br/><br/>\n\n" + 
			 CASH_PAYMENT_TEXT.replace("<br/><br/>\n\n", "  Your cash payment will be timely if you pay by 5:00 PM on %DEADLINE_DATE%.<br/><br/>\n\n");
	/**
	 * This body has no %DATE% opening and needs TERM, YEAR and DEADLINE_DATE. Its closing text is
	 * written out in full and matches EMAIL_FOOTER, so edits to EMAIL_FOOTER do not reach it.
	 */
	public static final String DEADLINE_EXTENSION_EMAIL_TEXT_WAIVELF_Y = "The Office of Admission and Registrar has changed your deadline to pay fees for %TERM% %YEAR%.  Your new payment deadline is %DEADLINE_DATE%.<br/><br/>\n\n" + DEADLINE_EXTENSION_EMAIL_TEXT_BODY + "A $50 fee may apply for late payments.<br/><br/>\n\n" + "If you have questions, please call 555-555-0100. <br/><br/>\n\nNorthfield Medical Institute <br/>\nOffice of Admission and Registrar <br/><br/>\n\n<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\nThis e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  NMI cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the NMI Exchange e-mail system. </span><br/>\n";
	/**
	 * This body also needs REGULAR_DEADLINE_DATE, which is the date after which the late fee may
	 * still apply. It ends with the shared EMAIL_FOOTER.
	 */
	public static final String DEADLINE_EXTENSION_EMAIL_TEXT_WAIVELF_N = "The Office of Admission and Registrar has changed your deadline to pay fees for %TERM% %YEAR%.  Your new payment deadline is %DEADLINE_DATE%.  However, OAR may assess a $50 late fee if you pay after %REGULAR_DEADLINE_DATE%.<br/><br/>\n\n" + DEADLINE_EXTENSION_EMAIL_TEXT_BODY + EMAIL_FOOTER;
	
	/**
	 * Returns a new string with every %tokenName% in originalString replaced, and leaves the
	 * argument itself unchanged. Tokens that no call fills remain in the output as literal %NAME%
	 * text. For example, filling PAYMENT_AMOUNT with "125.00" in PYC_EMAIL_TEXT gives "payment of
	 * $125.00 for". It does not touch %PAYMENT_AMOUNT_REQUESTED%, because the pattern needs a "%"
	 * right after the name.
	 */
	public static String replaceStringToken(String originalString, String tokenName, String replacementString) {

		// replaceAll treats "%" + tokenName + "%" as a regex and the replacement as regex
		// replacement text. A "$" followed by a digit is read as a group reference, so a value
		// such as "$50" throws an exception, and a backslash escapes the next character. Values
		// must therefore carry no "$" or "\" unless these are escaped.
		return originalString.replaceAll("%" + tokenName + "%", replacementString);
		
	}
	
	
}

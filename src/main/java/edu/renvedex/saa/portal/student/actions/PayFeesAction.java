/*
 * Runs a student's online fee payment through an external hosted payment gateway, from setting up
 * the payment to posting the result on the student's account. execute dispatches each request: a
 * positive maxPayment starts a payment, which getParameters posts to the gateway over a
 * server-side connection before redirecting the browser to the gateway's page; the gateway then
 * comes back to this same URL, and a request with OrderID and ReturnCode is either answered with a
 * bare Y (no student in session) or handled by getResponse. The session carries the per-payment
 * values (term, curriculum, type, requested amount, convenience fee, order id) between these
 * requests, and getResponse clears them when it finishes. Each step writes to a payment log table
 * keyed by student id and order id, and outcomes are mailed to the student; sendEmail separately
 * relays a student's message to the registrar address.
 */
package edu.renvedex.saa.portal.student.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Fee;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.TermFees;
import edu.renvedex.saa.portal.constants.StaffConstants;
import edu.renvedex.saa.portal.generic.services.EmailService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts reuses one action instance across requests, so the values that belong to a single payment
 * are kept in the HTTP session rather than in fields, and each step of a payment arrives as a
 * separate call to execute.
 */
public class PayFeesAction extends Action {

    protected static Logger log = Logger.getLogger(PayFeesAction.class.getName());
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yy");

    /**
     * Default address for posting a credit payment setup; gatewayAddress returns it only when the
     * matching context parameter is missing or blank. The ACH pair below plays the same role for
     * echeck payments.
     */
    public final static String CYBERPAY_CREDIT_POST_URL = "https://payments.example/PCIPaymentR2/Parameter.aspx";
    /**
     * Base of the page the browser is redirected to after a GOOD setup answer; getParameters
     * appends ?GUIDID= and the id the gateway returned.
     */
    private final static String CYBERPAY_CREDIT_LOOKUP_URL = "https://payments.example/PCIPaymentR2/LookUp.aspx";
    public final static String CYBERPAY_ACH_POST_URL = "https://payments.example/ACHPayment/Parameter.aspx";
    private final static String CYBERPAY_ACH_LOOKUP_URL = "https://payments.example/ACHPayment/Lookup.aspx";
    // credit merchant account id
    private final static String UCSF_CREDIT_MERCHANT_ID = "CREDIT_MERCHANT_ID_PLACEHOLDER";
    // echeck merchant account id
    private final static String UCSF_ACH_MERCHANT_ID = "ACH_MERCHANT_ID_PLACEHOLDER";
    /**
     * The NCR code of the payment type goes into both the order id and the NCRCode post field;
     * credit uses this one, any other type the ACH one.
     */
    private final static String UCSF_CREDIT_NCR_CODE = "3492";
    private final static String UCSF_ACH_NCR_CODE = "7492";
    /**
     * Sent as the Description post field for the matching payment type.
     */
    private final static String UCSF_CREDIT_AMCO_DESCRIPTION = "WBI REGISTRAR-CYBER";
    private final static String UCSF_ACH_AMCO_DESCRIPTION = "WBI REGISTRAR-ACH";
    /**
     * FONT_NAME is a compile-time constant, so reading it through the class name before its
     * declaration inlines its value into this header HTML instead of giving null.
     */
    private final static String UCSF_HEADER_TEXT = "<h2 align=center><font face='" + PayFeesAction.FONT_NAME + "'>Office of Admission and Registrar</font></h2><h3 align=center><font face='" + PayFeesAction.FONT_NAME + "'>555-010-0100</font></h3>";
    private final static String BACKGROUND_COLOR = "White";
    /**
     * FONT_NAME, FONT_SIZE and FONT_COLOR are sent unchanged as display fields of the setup post.
     */
    private final static String FONT_NAME = "Verdana";
    private final static String FONT_SIZE = "10";
    private final static String FONT_COLOR = "Black";
    /**
     * Sent as the ReturnToPaymentPageOnDecline field, so its Y/N value reaches the gateway as is.
     */
    private final static String RETURN_TO_PAYMENT_PAGE_ON_DECLINE = "Y";
    // do not allow costumer to enter payment amount twice, after a payment declined.
    private final static String ACCOUNT_DOUBLE_BLIND = "N";
    /**
     * Compared with the paymentType request parameter and session attribute; codes and addresses
     * treat any value other than credit as the ACH path, while getResponse reads the ACH answer
     * fields only when the value is exactly echeck.
     */
    private final static String CREDIT_PAYMENT_TYPE = "credit";
    private final static String ECHECK_PAYMENT_TYPE = "echeck";
    /**
     * Sender of every message from sendPaymentEmail, and in sendEmail the only address a student
     * may write to, compared ignoring case.
     */
    private static final String EMAIL_FROM = "registrar@westbrook.example";

  /*cyberpay uses the JAVA packages java.io, and java.net for the initial posting and communication */

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {
        // Any exception in dispatch, such as a NumberFormatException from a non-numeric maxPayment
        // or convenienceFee, or a NullPointerException when paymentType is missing on a new
        // payment, ends in the failure forward below.
        try {
            String actionType = request.getParameter("actionType");
            String paymentType = request.getParameter("paymentType");
            String maxPaymentAmount = request.getParameter("maxPayment");
            String declaredPaymentAmount = request.getParameter("declaredPaymentAmount");
            String totalPaymentAmount = request.getParameter("totalPaymentAmount");
            String convenienceFee = request.getParameter("convenienceFee");
            // sendEmail is checked first, so it runs whatever payment parameters come with the
            // same request.
            if (actionType != null && actionType.equals("sendEmail")) {
                return sendEmail(mapping, request, response, form);
            } else if (maxPaymentAmount == null || Double.parseDouble(maxPaymentAmount) <= 0) {
                // With no positive maxPayment the request is a return to this URL or a plain
                // visit. Only a request carrying both OrderID and ReturnCode with no activeStudent
                // in its session skips this block and gets the bare acknowledgement in the else.
                if (request.getParameter("OrderID") == null || request.getParameter("ReturnCode") == null || request.getSession().getAttribute("activeStudent") != null) {
                    // Both parameters present here means a return with a student in session, which
                    // getResponse handles in the else.
                    if (request.getParameter("OrderID") == null || request.getParameter("ReturnCode") == null) {
                        // An OrderID without a ReturnCode is treated as a cancellation; a request
                        // without OrderID falls to the default page.
                        if (request.getParameter("OrderID") != null && request.getParameter("ReturnCode") == null) {
                            // Return on payment page from Header of external-facing payment screen
                            HttpSession session = request.getSession();
                            Student activeStudent = (Student) session.getAttribute("activeStudent");
                            if (activeStudent != null) {
                                // Marks the log row for this student and order as cancelled; with
                                // no student in session nothing is logged, but the cancelled page
                                // is still shown.
                                logCancellation(activeStudent.getId(), request.getParameter("OrderID"));
                            }
                            return mapping.findForward("cancelled");
                        } else {
                            // No OrderID at all, so the default page is shown.
                            return mapping.findForward("default");
                        }
                    } else {
                        return getResponse(mapping, request, response, form);
                    }
                } else {
                    // Writes the one-character answer directly; returning null tells Struts not to
                    // forward, since the response is already written.
                    sendPostResponse(mapping, request, response, form);
                    return null;
                }

            } else {
                // A positive maxPayment starts a new payment. Term, curriculum and type are kept
                // in the session because the gateway's return arrives as a separate request, and
                // getResponse and sendPaymentEmail read them from there.
                HttpSession session = request.getSession();
                session.setAttribute("paymentTerm", request.getParameter("term"));
                session.setAttribute("paymentCurric", request.getParameter("curric"));
                session.setAttribute("paymentType", paymentType);
                // For echeck the declared amount is also the session's requested amount, which
                // getResponse later uses as the ceiling for AmountApproved.
                if (paymentType.equals("echeck")) { // charge just the declared amount
                    session.setAttribute("paymentAmountRequested", declaredPaymentAmount);
                    return (getParameters(mapping, request, response, form, declaredPaymentAmount, maxPaymentAmount, paymentType));
                } else { // credit; charge the declared payment plus the convenience fee
                    // The fee must parse to zero or more: -1 and NaN both fail the >= 0 test and
                    // give failure. An absent fee skips the check, and storing null for
                    // convenienceFee removes any earlier value from the session.
                    if (convenienceFee != null && !(Double.parseDouble(convenienceFee) >= 0)) {
                        return mapping.findForward("failure");
                    }
                    // The totalPaymentAmount parameter is used as given: a total of 102.50 is what
                    // gets charged and is also the limit AmountApproved is checked against in
                    // getResponse.
                    session.setAttribute("paymentAmountRequested", totalPaymentAmount);
                    session.setAttribute("convenienceFee", convenienceFee);
                    return (getParameters(mapping, request, response, form, totalPaymentAmount, maxPaymentAmount, paymentType));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("There was an error in " + PayFeesAction.class.getName() + ": " + e.getMessage());
            return mapping.findForward("failure");
        }
    }

    /**
     * Sets up a payment with the gateway and sends the browser to its payment page. It builds an
     * order id, posts merchant, order, amount and display fields as a form body, and reads a
     * two-line answer. On GOOD it logs the request and redirects to the lookup page with the
     * returned GUID, returning null because the response is committed. Any other status, or an
     * exception, adds a message for the view, writes a log line and an error row, and returns
     * failure. declaredPaymentAmount is the amount to charge, and for credit it already includes
     * any convenience fee.
     */
    public ActionForward getParameters(ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ActionForm actionForm, String declaredPaymentAmount, String maxPaymentAmount, String paymentType) {
        HttpSession session = httpServletRequest.getSession();
        // The student must be in the session: its user id builds the order id and its id keys the
        // log rows.
        Student activeStudent = (Student) session.getAttribute("activeStudent");
        // Messages for the student build up in this session list, which is created on first use
        // and stored back so the next view can show it.
        ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
        if (actionResults == null) {
            actionResults = new ArrayList();
        }
        session.setAttribute("action.results", actionResults);
        ServletContext application = httpServletRequest.getSession().getServletContext();
        // The order id is stored in the session before the gateway is contacted; getResponse
        // compares the returned OrderID with it, so a return for any other order is refused.
        String orderId = generateUniqueOrderId(activeStudent.getUserID().trim(), (paymentType.equals(ECHECK_PAYMENT_TYPE)) ? UCSF_ACH_NCR_CODE : UCSF_CREDIT_NCR_CODE);
        session.setAttribute("orderId", orderId);
        try {
            // Normalises amounts to exactly two decimals and at least one integer digit: 102.5
            // becomes 102.50, .5 becomes 0.50, and 1234.567 becomes 1234.57 under DecimalFormat's
            // default HALF_EVEN rounding. A non-numeric amount throws and is caught below.
            DecimalFormat formatter = new DecimalFormat("####0.00");
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            formatter.setMinimumIntegerDigits(1);
            maxPaymentAmount = formatter.format(Double.parseDouble(maxPaymentAmount));
            declaredPaymentAmount = formatter.format(Double.parseDouble(declaredPaymentAmount));

            URL url;
            String currentMerchantId = "";
            String currentNcrCode = "";
            String currentDesc = "";
            // Exactly credit selects the credit merchant, NCR code, description and address; every
            // other type, not only echeck, takes the ACH ones.
            if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                url = new URL(gatewayAddress(application, "cyberpay.credit.post.url", CYBERPAY_CREDIT_POST_URL));
                currentMerchantId = UCSF_CREDIT_MERCHANT_ID;
                currentNcrCode = UCSF_CREDIT_NCR_CODE;
                currentDesc = UCSF_CREDIT_AMCO_DESCRIPTION;
            } else {
                url = new URL(gatewayAddress(application, "cyberpay.ach.post.url", CYBERPAY_ACH_POST_URL));
                currentMerchantId = UCSF_ACH_MERCHANT_ID;
                currentNcrCode = UCSF_ACH_NCR_CODE;
                currentDesc = UCSF_ACH_AMCO_DESCRIPTION;
            }

            // Output must be enabled before getOutputStream; for an HTTP address this turns the
            // request into a POST. Caches are bypassed so each setup reaches the gateway.
            URLConnection urlConn = url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //  The post parameters are setup
            DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
            // Return, cancel and post addresses all point back to this action's URL, which is why
            // execute tells the returns apart by OrderID, ReturnCode and the session. The image
            // addresses keep the request URL up to the servlet path: for a request to
            // .../app/pay.do with servlet path /pay.do they become .../app/site/ followed by the
            // image name.
            String content =
                    "MerchantID=" + currentMerchantId +
                            "&OrderID=" + orderId +
                            "&FixedAmount=" + declaredPaymentAmount +
                            "&Description=" + currentDesc +
                            "&NCRCode=" + currentNcrCode +
                            "&ReturnURL=" + httpServletRequest.getRequestURL() +
                            "&CancelURL=" + httpServletRequest.getRequestURL() +
                            "&PostURL=" + httpServletRequest.getRequestURL() +
                            "&FAU=" + "" +
                            "&UserField1=" + "" +
                            "&BackGroundImageURL=" + httpServletRequest.getRequestURL().substring(0, httpServletRequest.getRequestURL().indexOf(httpServletRequest.getServletPath())) + "/site/" + "ucsf_seal.jpg" +
                            "&MerchantLogoURL=" + httpServletRequest.getRequestURL().substring(0, httpServletRequest.getRequestURL().indexOf(httpServletRequest.getServletPath())) + "/site/" + "ucsf_sig.jpg" +
                            "&Header=" + UCSF_HEADER_TEXT +
                            "&FontName=" + FONT_NAME +
                            "&FontSize=" + FONT_SIZE +
                            "&FontColor=" + FONT_COLOR +
                            "&ReturnToPaymentPageOnDecline=" + RETURN_TO_PAYMENT_PAGE_ON_DECLINE +
                            "&AccountDoubleBlind=" + ACCOUNT_DOUBLE_BLIND;
            // writeBytes sends only the low byte of each char, so the form body goes out as
            // single-byte text; closing the stream ends the body before the answer is read.
            printout.writeBytes(content);
            printout.flush();
            printout.close();

            //  Response from posting loop is read
            DataInputStream input = new DataInputStream(urlConn.getInputStream());
            String status = "";
            String guidid = "";
            String errorMsg = "";
            // The answer is line based: a first line of GOOD is followed by the GUID line, and any
            // other first line is followed by an error-message line.
            status = input.readLine();
            if (status.equals("GOOD")) {
                guidid = input.readLine();
            } else {
                errorMsg = input.readLine();
            }
            input.close();
            // A GOOD answer is logged as a request row before the redirect, so the UPDATEs made
            // later for this student and order find a row.
            if (status.equals("GOOD")) {
                String urlLookup = new String();
                if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                    urlLookup = new String(gatewayAddress(application, "cyberpay.credit.lookup.url", CYBERPAY_CREDIT_LOOKUP_URL) + "?GUIDID=" + guidid);
                } else {
                    urlLookup = new String(gatewayAddress(application, "cyberpay.ach.lookup.url", CYBERPAY_ACH_LOOKUP_URL) + "?GUIDID=" + guidid);
                }
                logPaymentRequest(activeStudent.getId(), paymentType, (String) session.getAttribute("paymentTerm"), (String) session.getAttribute("paymentCurric"), orderId, guidid, declaredPaymentAmount);
                // sendRedirect commits the response, so null is returned to stop Struts from
                // forwarding.
                httpServletResponse.sendRedirect(urlLookup);
                return null;
            } else {
                // The order id in the message lets staff find this attempt, for which
                // logPaymentRequestError writes its own row.
                actionResults.add("ERROR: An error occurred in transmitting your payment information. Please write down reference number " + orderId + " and contact the Office of Admission and Registrar at 555-010-0100 or registrar@westbrook.example, or you may try again later.");
                log.error("[" + activeStudent.getUserID() + "] " + "(" + orderId + ") " + "ERROR: An error occurred in transmitting payment information to Cyberpay: '" + errorMsg + "'");
                logPaymentRequestError(activeStudent.getId(), paymentType, (String) session.getAttribute("paymentTerm"), (String) session.getAttribute("paymentCurric"), orderId, "ERROR: An error occurred in transmitting payment information to Cyberpay: '" + errorMsg + "'");
                return actionMapping.findForward("failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from parsing, the connection or the redirect land here; the student sees
            // the same message as for a non-GOOD answer, but the error row states that it was an
            // application exception.
            actionResults.add("ERROR: An error occurred in transmitting your payment information. Please write down reference number " + orderId + " and contact the Office of Admission and Registrar at 555-010-0100 or registrar@westbrook.example, or you may try again later.");
            log.error("[" + activeStudent.getUserID() + "] " + "(" + orderId + ") " + "There was an error transmitting payment information to Cyberpay: 'Java exception - " + e.getMessage() + "'");
            logPaymentRequestError(activeStudent.getId(), paymentType, (String) session.getAttribute("paymentTerm"), (String) session.getAttribute("paymentCurric"), orderId, "ERROR: An application exception occurred in transmitting payment information to Cyberpay: 'Java exception - " + e.getMessage() + "'");
            return actionMapping.findForward("failure");
        }
    }

    /**
     * Answers a request that has both OrderID and ReturnCode but no student in session with the
     * single character Y and nothing else, closing the writer and flushing the buffer so the body
     * goes out at once. An IOException is only printed, and the caller still returns null.
     */
    public void sendPostResponse(ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ActionForm actionForm) {
        // The response should be streamed as one long string of parameters; do not format the output
        try {
            PrintWriter writer = httpServletResponse.getWriter();
            writer.write("Y");
            writer.flush();
            writer.close();
            httpServletResponse.flushBuffer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the return of a student in session from the gateway. It reads the returned fields,
     * card ones only for credit and ACH ones only for echeck, writes them all to the log row, then
     * decides in order: a ReturnCode other than 0 is a service failure, a different OrderID or an
     * approved amount above the requested one is a mismatch, an approval posts the payment and
     * mails a receipt, and anything else is a decline with its own mail. The finally block clears
     * the per-payment session values whatever the outcome.
     */
    public ActionForward getResponse(ActionMapping actionMapping, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ActionForm actionForm) {
        HttpSession session = httpServletRequest.getSession();
        Student activeStudent = (Student) session.getAttribute("activeStudent");
        ArrayList actionResults = (ArrayList) session.getAttribute("action.results");
        if (actionResults == null) {
            actionResults = new ArrayList();
        }
        session.setAttribute("action.results", actionResults);
        ServletContext application = httpServletRequest.getSession().getServletContext();
        // paymentType must still be in the session; without it the equals call below throws
        // outside the try, and execute's catch turns that into failure.
        String paymentType = (String) session.getAttribute("paymentType");
        // feeType only picks the receipt template passed to sendPaymentEmail on success.
        String feeType = (paymentType.equals(CREDIT_PAYMENT_TYPE)) ? "PYC" : "PYE";
        if (paymentType.equals(ECHECK_PAYMENT_TYPE)) {
        }
        String orderId = new String();
        String returnCode = new String();
        String returnCodeMessage = new String();
        String amountApproved = new String();
        String userField1 = new String();
        String authResponseCode = new String();
        String authResponseMessage = new String();
        String approvalCode = new String();
        String zipMatch = new String();
        String cvvResult = new String();
        String cardType = new String();
        String responseCode = new String();
        String authorizationCode = new String();
        String approvalStatus = new String();
        try {
            // Missing parameters become empty strings and present ones are trimmed, so the later
            // equals and length tests never see null.
            orderId = (httpServletRequest.getParameter("OrderID") != null) ? httpServletRequest.getParameter("OrderID").trim() : "";
            returnCode = (httpServletRequest.getParameter("ReturnCode") != null) ? httpServletRequest.getParameter("ReturnCode").trim() : "";
            returnCodeMessage = (httpServletRequest.getParameter("ReturnCodeMessage") != null) ? httpServletRequest.getParameter("ReturnCodeMessage").trim() : "";
            amountApproved = (httpServletRequest.getParameter("AmountApproved") != null) ? httpServletRequest.getParameter("AmountApproved").trim() : "";
            userField1 = (httpServletRequest.getParameter("UserField1") != null) ? httpServletRequest.getParameter("UserField1").trim() : "";
            // Fields not read for this payment type stay empty and are logged as empty strings.
            if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                authResponseCode = (httpServletRequest.getParameter("AuthorizationResponseCode") != null) ? httpServletRequest.getParameter("AuthorizationResponseCode").trim() : "";
                authResponseMessage = (httpServletRequest.getParameter("AuthorizationResponseMessage") != null) ? httpServletRequest.getParameter("AuthorizationResponseMessage").trim() : "";
                approvalCode = (httpServletRequest.getParameter("ApprovalCode") != null) ? httpServletRequest.getParameter("ApprovalCode").trim() : "";
                zipMatch = (httpServletRequest.getParameter("ZipMatch") != null) ? httpServletRequest.getParameter("ZipMatch").trim() : "";
                cvvResult = (httpServletRequest.getParameter("CVVResult") != null) ? httpServletRequest.getParameter("CVVResult").trim() : "";
                cardType = (httpServletRequest.getParameter("CardType") != null) ? httpServletRequest.getParameter("CardType").trim() : "";
            }
            if (paymentType.equals(ECHECK_PAYMENT_TYPE)) {
                responseCode = (httpServletRequest.getParameter("ResponseCode") != null) ? httpServletRequest.getParameter("ResponseCode").trim() : "";
                authorizationCode = (httpServletRequest.getParameter("AuthorizationCode") != null) ? httpServletRequest.getParameter("AuthorizationCode").trim() : "";
                approvalStatus = (httpServletRequest.getParameter("ApprovalStatus") != null) ? httpServletRequest.getParameter("ApprovalStatus").trim() : "";
            }

            if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
            }

            if (paymentType.equals(ECHECK_PAYMENT_TYPE)) {
            }
            // The answer is logged before any check, so failed or mismatched answers are also
            // recorded, against the OrderID that the request named.
            logPaymentResponse(activeStudent.getId(), orderId, amountApproved, returnCode, returnCodeMessage, responseCode, authorizationCode, approvalStatus, authResponseCode, authResponseMessage, approvalCode, zipMatch, cvvResult, cardType, userField1);
            // Only a ReturnCode of 0 lets the answer through; an empty or absent code also fails
            // here.
            if (returnCode == null || !returnCode.equals("0")) {
                actionResults.add("The payment processing service is down; please try again later.");
                log.error("ERROR: (" + orderId + ") " + "the payment processing server may be down: " + returnCodeMessage);
                logPaymentResponseError(activeStudent.getId(), orderId, "The payment processing server may be down: " + returnCodeMessage);
                return actionMapping.findForward("failure");
            } else if (!orderId.equals(session.getAttribute("orderId")) || amountApproved.length() > 0 && Double.parseDouble(amountApproved) > Double.parseDouble((String) session.getAttribute("paymentAmountRequested"))) {
                // the answer is not the one to the order of this session, or approves more than it asked for
                actionResults.add("ERROR: The answer of the payment service does not match your payment. Please write down reference number " + orderId + " and contact the Office of Admission and Registrar (555-010-0100 or registrar@westbrook.example).");
                // Worked case: 102.50 requested in the session and AmountApproved 110.00 gives
                // 110.00 > 102.50, so the answer is refused. An empty AmountApproved skips the
                // amount test, and only the order id is compared.
                log.error("ERROR: (" + orderId + ") " + "the answer does not match the order " + session.getAttribute("orderId") + " of this session");
                return actionMapping.findForward("failure");
            } else if (paymentType.equals(CREDIT_PAYMENT_TYPE) && authResponseCode != null && authResponseCode.equals("A") || paymentType.equals(ECHECK_PAYMENT_TYPE) && responseCode != null && responseCode.equals("00") && approvalStatus != null && approvalStatus.equals("1")) {
                // This is the success point
                String term = (String) session.getAttribute("paymentTerm");
                // This branch runs when, since && binds tighter than ||, either a credit answer
                // has authorization code A or an echeck answer has response code 00 and approval
                // status 1; every other combination, including an unknown payment type, falls to
                // the decline branch.
                String curric = (String) session.getAttribute("paymentCurric");
                String convenienceFee = null;
                if (session.getAttribute("convenienceFee") != null) {
                    convenienceFee = (String) session.getAttribute("convenienceFee");
                }
                // The payment is saved against the student's fees for the term and curriculum
                // chosen when the payment started.
                TermFees termFees = activeStudent.getFeesForTerm(term, curric);
                Fee payment = new Fee();
                if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {

                    payment.setType("PYC");
                    payment.setDescription(cardType);
                } else {
                    payment.setType("PYE");
                }
                // The approved amount, not the requested one, is posted as a negative value: an
                // AmountApproved of 102.50 becomes -102.5.
                payment.setAmount(Double.parseDouble(amountApproved) * -1);
                payment.setNotes(orderId);
                payment.setCreateDate(new Date());
                // convFee is always built but only saved for a credit payment that stored a
                // convenience fee, as a positive amount. With AmountApproved 102.50 and a fee of
                // 2.50 the term gets -102.5 and +2.5, a net of -100.
                Fee convFee = new Fee();
                if (convenienceFee != null) {
                    convFee.setType("CCF");
                    convFee.setAmount(Double.parseDouble(convenienceFee));
                    convFee.setNotes(orderId);
                    convFee.setCreateDate(new Date());
                }
                // Both fees share one connection, which the finally always closes.
                Connection con = ConnectionFactory.getConnection();
                try {
                    termFees.saveFee(payment, activeStudent, con);
                    if (paymentType.equals(CREDIT_PAYMENT_TYPE) && convenienceFee != null) {
                        termFees.saveFee(convFee, activeStudent, con);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A save failure does not change the outcome, since the gateway has already
                    // approved the charge: the method adds a message with the order id, writes a
                    // log line and an error note on the log row, and still goes on to the success
                    // forward.
                    actionResults.add("ERROR: An error occurred in posting your payment information. Please write down reference number " + orderId + " and contact the Office of Admission and Registrar (555-010-0100 or registrar@westbrook.example).");
                    log.error("Database Error: The system had trouble saving the fee transaction (" + orderId + "), but the Cyberpay payment successfully charged - " + e.getMessage());
                    logPaymentResponseError(activeStudent.getId(), (String) session.getAttribute("orderId"), "ERROR - Cyberpay successfully charged payment but we could not post the payment in the WBI systems: 'Java - " + e.getMessage() + "'");
                } finally {
                    ConnectionFactory.closeConnection(con);
                }
                // The success log line puts the approval or authorization code, the amount and,
                // for credit, the card type beside the order id.
                if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                    log.info("[" + activeStudent.getUserID() + "] Successful Cyberpay Transaction - " + "OrderID=" + orderId + "|" + "ApprovalCode=" + approvalCode + "|" + "AmountApproved=" + amountApproved + "|" + "cardType=" + cardType);
                } else {
                    log.info("[" + activeStudent.getUserID() + "] Successful Cyberpay Transaction - " + "OrderID=" + orderId + "|" + "AuthorizationCode=" + authorizationCode + "|" + "AmountApproved=" + amountApproved);
                }
                if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                }
                // Marks the row for the session's order id, which the earlier check made equal to
                // the returned OrderID.
                logPaymentPosting(activeStudent.getId(), (String) session.getAttribute("orderId"));
                // Called before the finally clears the session, because sendPaymentEmail reads
                // paymentTerm and paymentAmountRequested from it.
                sendPaymentEmail(activeStudent, httpServletRequest, feeType);
                return actionMapping.findForward("success");
            } else {
                actionResults.add("Your payment was declined. Please try again later. If the problem continues, please contact your bank.");
                if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {

                    log.info("[" + activeStudent.getUserID() + "] (" + orderId + ") " + "Payment DECLINED - Authorization Error: " + authResponseCode);
                } else {
                    log.info("[" + activeStudent.getUserID() + "] (" + orderId + ") " + "Payment DECLINED - Approval Status: " + approvalStatus);
                }
                // DECLINED selects the template that quotes the requested amount from the session
                // rather than an approved amount.
                sendPaymentEmail(activeStudent, httpServletRequest, "DECLINED");
                return actionMapping.findForward("declined");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions here, such as a non-numeric amount, give failure without adding a message
            // to action.results.
            return actionMapping.findForward("failure");
        } finally {
            // Runs after every outcome, so the next payment starts from fresh session values, and
            // a repeated return for the same order no longer finds the type, order id or amounts
            // it needs.
            session.removeAttribute("paymentTerm");
            session.removeAttribute("paymentCurric");
            session.removeAttribute("convenienceFee");
            session.removeAttribute("paymentAmountRequested");
            session.removeAttribute("paymentType");
            session.removeAttribute("orderId");
        }
    }

    /**
     * A gateway address: the context parameter of that name, or the given address when the
     * context sets none.
     */
    private static String gatewayAddress(ServletContext application, String name, String address) {
        // A value of only spaces counts as unset; a set value is used trimmed.
        String value = application.getInitParameter(name);
        return (value == null || value.trim().length() == 0) ? address : value.trim();
    }

    /**
     * Joins user id, underscore, NCR code, hyphen and the 17-digit time stamp, so two setups by
     * one user get different ids when they fall in different milliseconds.
     */
    private String generateUniqueOrderId(String userid, String ncrCode) {
        return (new StringBuffer(userid).append("_").append(ncrCode).append("-").append(getCurrentPrintTime()).toString());
    }

    /**
     * Formats the current time as year, then month, day, hour, minute and second each padded to
     * two digits, and millisecond padded to three, with no separators.
     */
    public String getCurrentPrintTime() {
        Calendar calendar = null;
        // The zone lookup only chooses the branch; the else branch builds the calendar in the
        // JVM's default time zone, so the stamp follows the server's clock and zone.
        String[] ids = TimeZone.getAvailableIDs(-8 * 60 * 60 * 1000);
        if (ids.length == 0) {
            SimpleTimeZone pdt = new SimpleTimeZone(-8 * 60 * 60 * 1000, ids[0]);
            pdt.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
            pdt.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
            calendar = new GregorianCalendar(pdt);
            Date trialTime = new Date();
            calendar.setTime(trialTime);
        } else {
            calendar = new GregorianCalendar();
            Date time = new Date();
            calendar.setTime(time);
        }

        // Calendar months are zero-based, hence the +1. Worked case: month index 2 gives 03, day 5
        // gives 05, millisecond 7 gives 007 and 45 gives 045, while 123 stays as is.
        return new StringBuffer()
                .append(calendar.get(Calendar.YEAR))
                .append(((calendar.get(Calendar.MONTH) + 1) >= 10) ? Integer.toString(calendar.get(Calendar.MONTH) + 1) : new StringBuffer().append("0").append(Integer.toString(calendar.get(Calendar.MONTH) + 1)).toString())
                .append((calendar.get(Calendar.DAY_OF_MONTH) >= 10) ? Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) : new StringBuffer().append("0").append(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))).toString())
                .append((calendar.get(Calendar.HOUR_OF_DAY) >= 10) ? Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)) : new StringBuffer().append("0").append(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY))).toString())
                .append((calendar.get(Calendar.MINUTE) >= 10) ? Integer.toString(calendar.get(Calendar.MINUTE)) : new StringBuffer().append("0").append(Integer.toString(calendar.get(Calendar.MINUTE))).toString())
                .append((calendar.get(Calendar.SECOND) >= 10) ? Integer.toString(calendar.get(Calendar.SECOND)) : new StringBuffer().append("0").append(Integer.toString(calendar.get(Calendar.SECOND))).toString())
                .append((calendar.get(Calendar.MILLISECOND) >= 100) ? Integer.toString(calendar.get(Calendar.MILLISECOND)) : (calendar.get(Calendar.MILLISECOND) < 10) ? new StringBuffer().append("00").append(Integer.toString(calendar.get(Calendar.MILLISECOND))).toString() : new StringBuffer().append("0").append(Integer.toString(calendar.get(Calendar.MILLISECOND))).toString())
                .toString();
    }

    /**
     * Inserts the opening log row for a payment after a GOOD setup answer, with the start time
     * from the database clock; later UPDATEs find it by student id and order id. The amount is
     * stored as the formatted string. SQL errors are only printed, so a logging failure does not
     * stop the redirect.
     */
    public void logPaymentRequest(int idnum, String paymentType, String paymentTerm, String paymentCurric, String orderid, String guid, String amountRequested) {
        String sql = "INSERT INTO reginfo.epaymentlog(idnum, feetype, paymentterm, paymentCurric, orderid, guid, amtrequested, start) VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT TIMESTAMP)";
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            // The type is stored as the same PYC or PYE code used for posted fees; anything but
            // credit becomes PYE.
            if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                ps.setString(2, "PYC");
            } else {
                ps.setString(2, "PYE");
            }
            ps.setString(3, paymentTerm);
            ps.setString(4, paymentCurric);
            ps.setString(5, orderid);
            ps.setString(6, guid);
            ps.setString(7, amountRequested);
            ps.executeUpdate();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Writes a complete row for a setup that failed, with start and end both set to now and the
     * error text, so a failed attempt gets its own row instead of updating an existing one.
     */
    public void logPaymentRequestError(int idnum, String paymentType, String paymentTerm, String paymentCurric, String orderId, String errorMessage) {
        String sql = "INSERT INTO reginfo.epaymentlog(idnum, feetype, paymentterm, paymentcurric, orderid, message, start, end) VALUES(?, ?, ?, ?, ?, ?, CURRENT TIMESTAMP, CURRENT TIMESTAMP)";
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            if (paymentType.equals(CREDIT_PAYMENT_TYPE)) {
                ps.setString(2, "PYC");
            } else {
                ps.setString(2, "PYE");
            }
            ps.setString(3, paymentTerm);
            ps.setString(4, paymentCurric);
            ps.setString(5, orderId);
            ps.setString(6, errorMessage);
            ps.executeUpdate();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Adds an error text and an end time to the existing row for this student and order; if no row
     * matches, the UPDATE changes nothing and raises no error.
     */
    public void logPaymentResponseError(int idnum, String orderId, String errorMessage) {
        String sql = "UPDATE reginfo.epaymentlog set message = ?, end = CURRENT TIMESTAMP where idnum = ? and orderid = ?";
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, errorMessage);
            ps.setInt(2, idnum);
            ps.setString(3, orderId);
            ps.executeUpdate();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Flags the row as cancelled and stamps its end time; execute calls it when a student in
     * session returns with an OrderID but no ReturnCode.
     */
    public void logCancellation(int idnum, String orderId) {
        String sql = "UPDATE reginfo.epaymentlog SET cancelled = 'Y', end = CURRENT TIMESTAMP where idnum = ? and orderid = ?";
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            ps.setString(2, orderId);
            ps.executeUpdate();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Sets only the posted flag, leaving in place the end time written by logPaymentResponse;
     * getResponse calls it on approval after the fees are handled.
     */
    public void logPaymentPosting(int idnum, String orderId) {
        String sql = "UPDATE reginfo.epaymentlog SET posted = 'Y' where idnum = ? and orderid = ?";
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setInt(1, idnum);
            ps.setString(2, orderId);
            ps.executeUpdate();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Copies every returned field onto the row and stamps its end time. getResponse passes empty
     * strings for fields that don't apply, so ACH columns are empty for credit and card columns
     * are empty for echeck; amounts and codes are stored as the strings received.
     */
    public void logPaymentResponse(int idnum,
                                   String orderId,
                                   String amountApproved,
                                   String returnCode,
                                   String returnCodeMessage,
                                   String achResponseCode,
                                   String achAuthorizationCode,
                                   String achApprovalStatus,
                                   String ccAuthorizationResponseCode,
                                   String ccAuthorizationResponseMessage,
                                   String ccApprovalCode,
                                   String ccZipMatch,
                                   String ccCvvResult,
                                   String ccCardType,
                                   String userField) {
        String sql = "UPDATE reginfo.epaymentlog SET amtapproved = ?, returncode = ?, returncodemsg = ?, achrespcode = ?, achauthcode = ?, achapprovalstatus = ?, ccauthrespcode = ?, ccauthrespmsg = ?, ccapprovalcode = ?, cczipmatch = ?, cccvvresult = ?, cccardtype = ?, userfield = ?, end = CURRENT TIMESTAMP where idnum = ? and orderid = ?";
        Connection con = null;
        try {
            con = ConnectionFactory.getConnection();
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, amountApproved);
            ps.setString(2, returnCode);
            ps.setString(3, returnCodeMessage);
            ps.setString(4, achResponseCode);
            ps.setString(5, achAuthorizationCode);
            ps.setString(6, achApprovalStatus);
            ps.setString(7, ccAuthorizationResponseCode);
            ps.setString(8, ccAuthorizationResponseMessage);
            ps.setString(9, ccApprovalCode);
            ps.setString(10, ccZipMatch);
            ps.setString(11, ccCvvResult);
            ps.setString(12, ccCardType);
            ps.setString(13, userField);
            // Parameters 14 and 15 bind the WHERE clause; the first 13 follow the order of the SET
            // list.
            ps.setInt(14, idnum);
            ps.setString(15, orderId);
            ps.executeUpdate();
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Relays a message from the student in session to the registrar mailbox, using SMTP settings
     * from context parameters. It returns emailSuccess only when the request passes the checks
     * below and the mail service reports no failures; otherwise it returns emailFailure.
     */
    public ActionForward sendEmail(ActionMapping mapping, HttpServletRequest request,
                                   HttpServletResponse response, ActionForm actionForm) {

        HttpSession session = request.getSession();
        Student activeStudent = (Student) session.getAttribute("activeStudent");
        ArrayList errorMessages = new ArrayList();
        ServletContext application = request.getSession().getServletContext();
        String from = request.getParameter("emailFrom");
        String to = request.getParameter("emailTo");
        String cc = request.getParameter("emailCc");
        String subject = request.getParameter("emailSubject");
        String message = request.getParameter("emailBody");
        boolean blnEmailed = false;
        // Checks run left to right, so a missing student or from stops before from is trimmed. to
        // must equal EMAIL_FROM ignoring case, which a null to fails; any cc is refused; and the
        // trimmed from must match the student's primary or campus address ignoring case, so
        // surrounding spaces in from do no harm.
        if (activeStudent == null || from == null || !EMAIL_FROM.equalsIgnoreCase(to) || (cc != null && cc.length() > 0)
                || !(from.trim().equalsIgnoreCase(activeStudent.getEmailAddress()) || from.trim().equalsIgnoreCase(activeStudent.getCampusEmail()))) {
            return mapping.findForward("emailFailure");
        }


        // The mail account settings come from servlet context init parameters; a parameter that is
        // not set is passed to EmailService as null.
        String port = application.getInitParameter("smtps.mail.port");
        String host = application.getInitParameter("smtps.mail.host");
        String user = application.getInitParameter("smtps.mail.user.oar");
        String pw = application.getInitParameter("smtps.mail.pwd.oar");
        EmailService emailService = new EmailService(host, port, user, pw);
        // After the checks above, to is always the registrar address and cc is empty, so the
        // branch below always runs and no cc is passed.
        to = to == null ? "" : to;
        cc = cc == null ? "" : cc;
        if (to.length() > 0 || cc.length() > 0) {
            HashMap emailOut = new HashMap();
            emailService.sendMessage(from, to, (cc.length() > 0 ? cc : null), null, subject, message, emailOut, "text/html");
            // Expects a list under failures in emailOut; an empty list means sent. Only the first
            // failure is kept, prefixed with the student's user id.
            if (((ArrayList) emailOut.get("failures")).size() != 0) {
                StringBuffer errorMsg = new StringBuffer();
                errorMsg.append("[" + activeStudent.getUserID() + "]");
                errorMsg.append((String) ((ArrayList) emailOut.get("failures")).get(0));
                errorMessages.add(errorMsg.toString());
            } else {
                blnEmailed = true;
            }
        }
        // The transport session is closed on both the sent and failed paths before the forward is
        // chosen.
        emailService.closeTransportSession();
        emailService = null;
        if (blnEmailed) {
            return mapping.findForward("emailSuccess");
        } else {
            return mapping.findForward("emailFailure");
        }
    }


    /**
     * Mails a receipt (PYC or PYE) or a decline notice (DECLINED) to the student's campus and
     * primary addresses as HTML. It fills the template's markers with today's date, the season and
     * year from the session term, the approved amount and order id from the request, and the
     * requested amount from the session, so it must run before getResponse clears the session.
     */
    public void sendPaymentEmail(Student activeStudent,
                                 HttpServletRequest request,
                                 String messageType) {
        HttpSession session = request.getSession();
        ServletContext application = request.getSession().getServletContext();

        String emailAddr = activeStudent.getEmailAddress();
        emailAddr = (emailAddr == null) ? "" : emailAddr.trim();

        String campusEmailAddr = activeStudent.getCampusEmail();
        campusEmailAddr = (campusEmailAddr == null) ? "" : campusEmailAddr.trim();

        String from = EMAIL_FROM;
        // Recipients are joined with a semicolon, campus first; a missing address leaves its part
        // empty, so a student with only a primary address gets a semicolon followed by that
        // address.
        String to = new StringBuffer().append(campusEmailAddr).append(";").append(emailAddr).toString();
        String cc = null;
        String bcc = null;

        String subject = null;
        String message = null;

        // Each template marks values as %NAME%, and the names given to replaceStringToken below
        // match them: the receipts use PAYMENT_AMOUNT and the decline notice uses
        // PAYMENT_AMOUNT_REQUESTED.
        if (messageType.equals("PYC")) {

            subject = "PAYMENT RECEIPT";

            message =

                    new StringBuffer()
                            .append("%DATE% <br/><br/>\n\n")

                            .append("The Office of Admission and Registrar received and processed your registration-fee payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR%. This payment is reflected in your account in On-Line Services at <a href=\"http://portal.westbrook.example/signon\">http://portal.westbrook.example/signon</a>. <br/><br/>\n\n")

                            .append("If you have questions, please call 555-010-0100 and refer to transaction number %ORDER_ID%. <br/><br/>\n\n")

                            .append("Westbrook Institute <br/>\n")

                            .append("Office of Admission and Registrar <br/><br/>\n\n")

                            .append("<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\n")
                            .append("This e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  WBI cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the WBI Exchange e-mail system.<br/></span>\n")


                            .toString();
        } else if (messageType.equals("PYE")) {

            subject = "PAYMENT RECEIPT";

            message =

                    new StringBuffer()
                            .append("%DATE% <br/><br/>\n\n")

                            .append("The Office of Admission and Registrar received and processed your registration-fee payment of $%PAYMENT_AMOUNT% for %TERM% %YEAR%. This payment is reflected in your account in On-Line Services at <a href=\"http://portal.westbrook.example/signon\">http://portal.westbrook.example/signon</a>. <br/><br/>\n\n")

                            .append("If you have questions, please call 555-010-0100 and refer to transaction number %ORDER_ID%. <br/><br/>\n\n")

                            .append("Westbrook Institute <br/>\n")

                            .append("Office of Admission and Registrar <br/><br/>\n\n")

                            .append("<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\n")
                            .append("This e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  WBI cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the WBI Exchange e-mail system.<br/></span>\n")

                            .toString();


        } else if (messageType.equals("DECLINED")) {

            subject = "PAYMENT DECLINED";

            message =

                    new StringBuffer()
                            .append("%DATE% <br/><br/>\n\n")

                            .append("Your electronic payment of $%PAYMENT_AMOUNT_REQUESTED% for %TERM% %YEAR% registration fees was declined. <br/><br/>\n\n")

                            .append("Please log in to On-Line Services at <a href=\"http://portal.westbrook.example/signon\">http://portal.westbrook.example/signon</a> and resubmit your payment. <br/><br/>\n\n")

                            .append("To pay by check or money order, please deposit your payment in our drop box at Room 100 or mail it to: <br/><br/>\n\n")

                            .append("WBI Office of Admission and Registrar <br/>\n")
                            .append("File #000000 <br/>\n")
                            .append("PO Box 00000 <br/>\n")
                            .append("Anytown ST 00000 <br/><br/>\n\n")

                            .append("Include the payment coupon from your Notice of Registration or download a payment coupon here: <br/>\n")
                            .append("<a href=\"http://portal.westbrook.example/admission/pdf/Registration_Fee_Payment_Coupon.pdf\">http://portal.westbrook.example/admission/pdf/Registration_Fee_Payment_Coupon.pdf</a> <br/><br/>\n\n")

                            .append("You may pay in cash at Room 100 between 8:00 AM and 5:00 PM Monday through Friday.<br/><br/>\n\n")

                            .append("Please submit your payment by the deadline. <br/><br/>\n\n")

                            .append("If you have questions, please call 555-010-0100 and refer to transaction number %ORDER_ID%. <br/><br/>\n\n")

                            .append("Westbrook Institute <br/>\n")

                            .append("Office of Admission and Registrar <br/><br/>\n\n")

                            .append("<span style=\"font-size:xx-small;color=#c0c0c0\">----------- <br/>\n")
                            .append("This e-mail message was sent to your primary and secondary e-mail addresses, which appear in On-Line Services.  WBI cannot ensure the security or confidentiality of e-mail messages sent to addresses outside the WBI Exchange e-mail system.<br/></span>\n")

                            .toString();

        }

//
// Email message body field replacements
//
        // Set the date
        SimpleDateFormat df = new SimpleDateFormat("MMMMM dd, yyyy");
        // The date marker gets the full month name, two-digit day and four-digit year of the
        // server's current time.
        Calendar date = new GregorianCalendar();
        String dateString = df.format(date.getTime());
        // Establish the form of the posted term
        String term = (String) session.getAttribute("paymentTerm"); // WI09
        // The term must still be in the session with at least four characters. The first two pick
        // the season, so SP gives Spring and ST gives Summer, and any other code prints <Term
        // Unknown>.
        String postedTerm = term.substring(0, 2);
        postedTerm = postedTerm.equals("WI") ? "Winter"
                : postedTerm.equals("SP") ? "Spring"
                : postedTerm.equals("ST") ? "Summer"
                : postedTerm.equals("FA") ? "Fall" : "<Term Unknown>";
        // The year is 20 followed by the third and fourth characters of the term, so a two-digit
        // year nn becomes 20nn.
        String postedYear = new StringBuffer().append("20").append(term.substring(2, 4)).toString();
        // Set the posted amount
        String postedAmount = request.getParameter("AmountApproved");
        // The approved amount and order id come from the gateway's return request and the
        // requested amount from the session, which is why getResponse passes its own request here.
        String declinedAmount = (String) session.getAttribute("paymentAmountRequested");
        String orderId = request.getParameter("OrderID");

        // Perform token replacements
        message = StaffConstants.replaceStringToken(message, "DATE", dateString);
        message = StaffConstants.replaceStringToken(message, "TERM", postedTerm);
        message = StaffConstants.replaceStringToken(message, "YEAR", postedYear);
        message = StaffConstants.replaceStringToken(message, "PAYMENT_AMOUNT", postedAmount);
        message = StaffConstants.replaceStringToken(message, "PAYMENT_AMOUNT_REQUESTED", declinedAmount);
        message = StaffConstants.replaceStringToken(message, "ORDER_ID", orderId);

// Send the email
        String port = application.getInitParameter("smtps.mail.port");
        // Same SMTP context parameters as in sendEmail.
        String host = application.getInitParameter("smtps.mail.host");
        String user = application.getInitParameter("smtps.mail.user.oar");
        String pw = application.getInitParameter("smtps.mail.pwd.oar");

        EmailService
                emailService = new EmailService(host, port, user, pw);

        HashMap emailOut = new HashMap();
        // The outcome in emailOut is not read here, so the forward that getResponse returns does
        // not depend on whether the mail went out.
        emailService.sendMessage(from, to, cc, bcc, subject, message, emailOut, "text/html");
        emailService.closeTransportSession();
        emailService = null;
    }

}

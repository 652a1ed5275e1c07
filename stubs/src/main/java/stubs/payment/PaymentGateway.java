// Stands in for the CyberPay payment gateway (the billing service of the card "PCIPaymentR2" and
// e-check "ACHPayment" payments) that the student's fee payment (PayFeesAction) talks to. A small
// HTTP server on localhost answers the two calls the code makes:
// - the parameter call, <base>/PCIPaymentR2/Parameter.aspx or <base>/ACHPayment/Parameter.aspx: a
//   form-encoded POST of MerchantID, OrderID, FixedAmount, ReturnURL, CancelURL, ... answered with
//   the line GOOD and a new reference (GUID), or ERROR and the reason when a field is missing;
// - the look-up, <base>/PCIPaymentR2/LookUp.aspx?GUIDID=<reference> or
//   <base>/ACHPayment/Lookup.aspx?GUIDID=<reference>, where the gateway's own payment page would
//   be: a plain page naming the order and amount, with the way back to the merchant (ReturnURL)
//   carrying the gateway's answer, and a cancel link (CancelURL).
// No card or account is taken and nothing is charged: every look-up answers unpaid (a declined
// card, an e-check not approved). Only a test's own call, approve(reference), makes the look-up of
// that one payment answer paid; there is no address that does it.
package stubs.payment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentGateway {

    /** The card and the e-check gateway: the path of each, and the file name of its look-up. */
    static final String CREDIT = "/PCIPaymentR2/";
    static final String ACH = "/ACHPayment/";

    private final int port;
    private HttpServer server;
    /** The payments asked for, by reference: their parameter calls' fields. */
    private final Map<String, Map<String, String>> payments = new ConcurrentHashMap<String, Map<String, String>>();
    /** The references a test has approved. */
    private final Set<String> approved = ConcurrentHashMap.newKeySet();

    /** A gateway on the given localhost port; 0 takes a free one. */
    public PaymentGateway(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CREDIT, new Handler(true));
        server.createContext(ACH, new Handler(false));
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>, the part of every address before the gateway's path. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** For a test only: the look-up of this payment answers paid from now on. */
    public void approve(String reference) {
        if (!payments.containsKey(reference)) {
            throw new IllegalArgumentException("no payment was asked for with reference " + reference);
        }
        approved.add(reference);
    }

    private final class Handler implements HttpHandler {
        private final boolean credit;

        Handler(boolean credit) {
            this.credit = credit;
        }

        public void handle(HttpExchange exchange) throws IOException {
            try {
                String file = exchange.getRequestURI().getPath().substring((credit ? CREDIT : ACH).length());
                if (file.equalsIgnoreCase("Parameter.aspx") && exchange.getRequestMethod().equals("POST")) {
                    parameters(exchange);
                } else if (file.equalsIgnoreCase("LookUp.aspx")) {
                    lookUp(exchange);
                } else {
                    send(exchange, 404, "text/plain", "not found: " + exchange.getRequestURI());
                }
            } finally {
                exchange.close();
            }
        }

        /** The parameter call: the payment is kept under a new reference, which is answered. */
        private void parameters(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            Map<String, String> fields = fields(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            String missing = null;
            for (String name : new String[] {"MerchantID", "OrderID", "FixedAmount", "ReturnURL", "CancelURL"}) {
                if (fields.get(name) == null || fields.get(name).trim().length() == 0) {
                    missing = name;
                    break;
                }
            }
            if (missing != null) {
                send(exchange, 200, "text/plain", "ERROR\r\n" + missing + " is missing\r\n");
                return;
            }
            try {
                if (new BigDecimal(fields.get("FixedAmount").trim()).signum() <= 0) {
                    send(exchange, 200, "text/plain", "ERROR\r\nFixedAmount must be more than zero\r\n");
                    return;
                }
            } catch (NumberFormatException e) {
                send(exchange, 200, "text/plain", "ERROR\r\nFixedAmount is not an amount\r\n");
                return;
            }
            String reference = UUID.randomUUID().toString();
            fields.put("credit", String.valueOf(credit));
            payments.put(reference, fields);
            send(exchange, 200, "text/plain", "GOOD\r\n" + reference + "\r\n");
        }

        /** The look-up: the page with the way back to the merchant, carrying the answer. */
        private void lookUp(HttpExchange exchange) throws IOException {
            String reference = fields(exchange.getRequestURI().getRawQuery()).get("GUIDID");
            Map<String, String> payment = reference == null ? null : payments.get(reference);
            if (payment == null || Boolean.parseBoolean(payment.get("credit")) != credit) {
                send(exchange, 404, "text/html", "<html><body><p>No payment was asked for with reference "
                    + escape(reference) + ".</p></body></html>");
                return;
            }
            boolean paid = approved.contains(reference);
            String amount = payment.get("FixedAmount").trim();
            Map<String, String> answer = new LinkedHashMap<String, String>();
            answer.put("OrderID", payment.get("OrderID"));
            answer.put("ReturnCode", "0");
            answer.put("ReturnCodeMessage", "Success");
            answer.put("AmountApproved", paid ? amount : "0.00");
            answer.put("UserField1", payment.get("UserField1") == null ? "" : payment.get("UserField1"));
            // The approval code is the first eight hex digits of the reference, upper-cased, not a
            // code from a card issuer as a real authorization gives.
            String code = reference.substring(0, 8).toUpperCase();
            if (credit) {
                answer.put("AuthorizationResponseCode", paid ? "A" : "D");
                answer.put("AuthorizationResponseMessage", paid ? "Approved" : "Declined (no payment taken by the stand-in)");
                answer.put("ApprovalCode", paid ? code : "");
                answer.put("ZipMatch", "");
                answer.put("CVVResult", "");
                // When paid the card type is always VISA, whatever card was meant; a real gateway
                // names the brand of the card used.
                answer.put("CardType", paid ? "VISA" : "");
            } else {
                answer.put("ResponseCode", paid ? "00" : "05");
                answer.put("AuthorizationCode", paid ? code : "");
                answer.put("ApprovalStatus", paid ? "1" : "0");
            }
            String back = link(payment.get("ReturnURL"), answer);
            Map<String, String> cancel = new LinkedHashMap<String, String>();
            cancel.put("OrderID", payment.get("OrderID"));
            StringBuilder page = new StringBuilder();
            page.append("<html><head><title>Payment gateway (stand-in)</title></head><body>\n");
            page.append("<h2>Payment gateway stand-in</h2>\n");
            page.append("<p>").append(credit ? "Card" : "E-check").append(" payment of <span id=\"amount\">")
                .append(escape(amount)).append("</span> for order <span id=\"order\">")
                .append(escape(payment.get("OrderID"))).append("</span> (")
                .append(escape(payment.get("Description"))).append(").</p>\n");
            page.append("<p>Answer: <span id=\"answer\">").append(paid ? "paid" : "unpaid").append("</span>. ")
                .append(paid ? "The payment was approved." : "This stand-in takes no payment; the payment is answered as not made.")
                .append("</p>\n");
            page.append("<p><a id=\"return\" href=\"").append(escape(back)).append("\">Return to the merchant</a></p>\n");
            page.append("<p><a id=\"cancel\" href=\"").append(escape(link(payment.get("CancelURL"), cancel)))
                .append("\">Cancel the payment</a></p>\n");
            page.append("</body></html>\n");
            send(exchange, 200, "text/html", page.toString());
        }
    }

    /** The fields of a form-encoded text; a value runs to the next '&amp;' (the code sends them unencoded). */
    static Map<String, String> fields(String text) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<String, String>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                fields.put(pair.substring(0, eq), value.indexOf('%') >= 0 || value.indexOf('+') >= 0
                    ? safeDecode(value) : value);
            }
        }
        return fields;
    }

    private static String safeDecode(String value) {
        try {
            return URLDecoder.decode(value, "ISO-8859-1");
        } catch (IllegalArgumentException e) {
            return value;
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String link(String address, Map<String, String> parameters) throws UnsupportedEncodingException {
        StringBuilder link = new StringBuilder(address);
        char separator = address.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            link.append(separator).append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            separator = '&';
        }
        return link.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.flush();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

package edu.renvedex.saa.ets;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

/**
 * Passes the messages sent from one address (any of a message's From addresses, case ignored).
 */
public class FromAddressFilter {

    String address;

    public FromAddressFilter(String address) {
        this.address = address;
    }

    public boolean passes(Message message) throws MessagingException {
        Address[] from = message.getFrom();
        // getFrom gives null for a message without From addresses, which the loop treats as no
        // match.
        for (int i = 0; from != null && i < from.length; i++) {
            // Addresses that are not InternetAddress are skipped; a null filter address throws
            // here.
            if (from[i] instanceof InternetAddress
                    && address.equalsIgnoreCase(((InternetAddress) from[i]).getAddress())) {
                return true;
            }
        }
        return false;
    }
}

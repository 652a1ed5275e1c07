/*
 * Connects to a POP3 mailbox, opens INBOX read-only and keeps the store and folder in fields, so
 * that the returned messages can still be read afterwards.
 */
package edu.renvedex.saa.ets;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Collects and returns the INBOX messages that pass the given filter; the folder stays open so
 * the caller can read them.
 */
public class MailInspector {

    Folder folder		= null;
    Store store		= null;

    public ArrayList retrieveMail(String hostName, String user, String password, FromAddressFilter filter) {
        ArrayList arrMessages	= new ArrayList();
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", hostName);
            // getDefaultInstance returns one shared session, so properties passed on later calls
            // do not replace those of the first session.
            Session mailsession = Session.getDefaultInstance(props, null);
            store = mailsession.getStore("pop3");
            store.connect(hostName,user,password);
            folder = store.getFolder("INBOX");
            folder.open(Folder.READ_ONLY);
            Message [] messages = folder.getMessages();
            for(int i=0;i<messages.length;i++) {
                Message message		= messages[i];
                if (filter.passes(message)) 	{
                    arrMessages.add(message);
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown from the filter, is only printed; the messages
            // gathered so far are still returned, possibly none.
            e.printStackTrace();
        }
        return arrMessages;
    }
}

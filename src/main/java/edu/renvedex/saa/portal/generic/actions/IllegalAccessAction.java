/*
 * Reports an attempted access by email and then forwards to "success". sendEmail reads the mail
 * host, sender and to/cc/bcc recipients from servlet context init parameters. It builds a subject
 * tagged with the application's display name and a message naming the requested URI, the current
 * time and the user. It passes all of these to EmailService.serve as a map of inputs.
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.portal.generic.services.EmailService;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Action for reporting illegal access attempts
 */
public class IllegalAccessAction extends Action {

    /**
     * Created once per action instance. The "hh" pattern is a 12-hour clock with no AM/PM marker,
     * so 2:05 PM prints as "02:05:00".
     */
    SimpleDateFormat sdf;

    public IllegalAccessAction() {
        super();
        sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        sendEmail(httpServletRequest, httpServletResponse);
 	    return actionMapping.findForward( "success" );
    }

    public void sendEmail(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        ServletContext application = httpServletRequest.getSession().getServletContext();
        String mailHost = application.getInitParameter("mail.host");
        // With a context display name of "Portal", the subject reads "[Portal] Illegal access
        // attempt made".
        String subject = new StringBuffer().append("[").append(application.getServletContextName()).append("] Illegal access attempt made").toString();
        // The user name is read straight from the request principal, so a logged-in user is
        // required.
        String message = new StringBuffer().append("An illegal attempt to access the resource '").append(httpServletRequest.getRequestURI()).append("' was made at ").append(sdf.format(new GregorianCalendar().getTime())).append(" by user '").append(httpServletRequest.getUserPrincipal().getName()).append("'.").toString();
        String from = application.getInitParameter("application_mail_account");
        String to = application.getInitParameter("illegal_access_mail_recipients_to");
        String cc = application.getInitParameter("illegal_access_mail_recipients_cc");
        String bcc = application.getInitParameter("illegal_access_mail_recipients_bcc");
        HashMap in = new HashMap();
        // Filled by EmailService.serve; this action does not read it afterwards.
        HashMap out = new HashMap();
        in.put("mail_host", mailHost);
        in.put("mail_message", message);
        in.put("mail_subject", subject);
        in.put("mail_from", from);
        in.put("mail_to", to);
        in.put("mail_cc", cc);
        in.put("mail_bcc", bcc);

        EmailService.serve(in, out);
    }

}

/*
 * Handles a send-email form in two steps, chosen by the "actionType" parameter. "new" or a missing
 * value sets a session flag and forwards to "new" so that the form is shown. "send" passes the
 * form fields and the SMTPS credentials from the session to EmailService, then forwards on the
 * result. Any other value, or any exception, forwards to "failure".
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.portal.generic.forms.EmailForm;
import edu.renvedex.saa.portal.generic.services.EmailService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SendEmailAction extends Action 
{
    protected static Logger log = Logger.getLogger(SendEmailAction.class.getName());
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    public ActionForward execute(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response)
        throws Exception
        {
            try {
                String action = request.getParameter("actionType");

                // Calling equals on the literal gives false instead of throwing when actionType is
                // absent.
                boolean blnAddNew = "new".equals(action);
                boolean blnSend = "send".equals(action);

                if (blnAddNew || action == null) {
                    return doAddNew( mapping, form, request, response);
                }
                else if (blnSend) {
                    return mapping.findForward(sendEmail(request, response, form));
                }
                else {
                    return mapping.findForward("failure");
                }
            }//end try
            catch (Exception e) { 
                e.printStackTrace();
                log.error(e.getMessage());
                return mapping.findForward("failure");
            }
        }//end method

    public ActionForward doAddNew(
        ActionMapping actionMapping, 
        ActionForm actionForm, 
        HttpServletRequest httpServletRequest, 
        HttpServletResponse httpServletResponse)
    {        
        prepDisplay(actionMapping, actionForm, httpServletRequest);
        return actionMapping.findForward("new");
    }

    public String sendEmail(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, 
    ActionForm actionForm) {
        EmailForm emailForm = (EmailForm)actionForm;
        HttpSession session = httpServletRequest.getSession();
		// Ensures the session holds an "action.results" list, creating an empty one when missing.
		ArrayList actionResults = (ArrayList)session.getAttribute("action.results");
		if (actionResults == null) {
			actionResults = new ArrayList();
		}
		session.setAttribute("action.results", actionResults);
        httpServletRequest.getSession().getServletContext();
		String mailHost = emailForm.getMailHost();
		String smtpsMailHost = emailForm.getSmtpsMailHost();
		String smtpsMailPort = emailForm.getSmtpsMailPort();
        String subject = emailForm.getSubject();
        String message = emailForm.getBody();
        String from = emailForm.getFrom();
        String to = emailForm.getTo();
        String cc = emailForm.getCc();
        String bcc = emailForm.getBcc();
		
        //get the smtps credentials from the session
        String smtpsMailUser = (String)session.getAttribute("smtpsUser");
        // The SMTPS user and password come from session attributes, not from the form.
        String smtpsMailPassword = (String)session.getAttribute("smtpsPwd");
                
        // "in" carries the settings and message under the keys EmailService reads; "out" is filled
        // in by the service.
        HashMap in = new HashMap();
        HashMap out = new HashMap();
        in.put("mail_host", mailHost);
        in.put("smtps_mail_host", smtpsMailHost);
        in.put("smtps_mail_port", smtpsMailPort);

        in.put("smtps_mail_user",smtpsMailUser);
        in.put("smtps_mail_password", smtpsMailPassword);
        
        in.put("mail_message", message);
        in.put("mail_subject", subject);
        in.put("mail_from", from);
        in.put("mail_to", to);
        in.put("mail_cc", cc);
        in.put("mail_bcc", bcc);
        
        EmailService.serve(in, out);
        // A non-empty "failures" list means failure. If the service leaves no such list, the cast
        // gives null and the resulting exception is caught in execute.
        if ( ((ArrayList)out.get("failures")).size() != 0 )  { //failed                            
            // Both branches clear "emailRequest", undoing the "new" flag that prepDisplay set.
            httpServletRequest.getSession().setAttribute("emailRequest", null);
  			return "failure";
        }
        else {
            httpServletRequest.getSession().setAttribute("emailRequest", null);
            return "success";
        }
    }

    public void prepDisplay(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest)
    {
		httpServletRequest.getSession();
        new EmailForm();
        httpServletRequest.getSession().setAttribute("emailRequest", "new");//lets the include know whether to display or send
    }
    
  }//end class: SendEmailAction

/*
 * Chooses the user id for the current application and stores it on the request under user-id for
 * later actions. The application's idnum must match exactly one Applicant from ApplicantFactory. A
 * non-empty requested user id is used as given when the IDSystemConnector reports no collision;
 * otherwise the chain is cancelled with a message. With no requested id, IDPWGenerator builds one
 * from the trimmed first and last names, using the db2 connection and the connector. Any exception
 * ends at the error forward.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.factory.ApplicantFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.applicant.Applicant;
import edu.renvedex.saa.portal.applicant.ApplicantTerm;
import edu.renvedex.sis.admit.IDPWGenerator;
import edu.renvedex.sis.admit.IDSystemConnector;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdmissionGenerateIdentity extends Action {

    public ActionForward execute(ActionMapping actionMapping,
                             ActionForm actionForm,
                             HttpServletRequest httpServletRequest,
                             HttpServletResponse httpServletResponse) throws
    Exception {

        try {

            ArrayList messages = (ArrayList)httpServletRequest.getAttribute("messages");
            Connection con = (Connection)httpServletRequest.getAttribute("db2-connection");
            IDSystemConnector idsc = (IDSystemConnector)httpServletRequest.getAttribute("id-system-connector");
            ApplicantTerm application = (ApplicantTerm)httpServletRequest.getAttribute("application");



            ApplicantFactory applicantFactory = (ApplicantFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.ApplicantFactory");
            ArrayList applicants = applicantFactory.getByStudent(application.getIdnum());

            // should only be one applicant here.
            if (applicants.size() == 1) {

                Applicant applicant = (Applicant)applicants.get(0);
                String userid = null;

                // A null or empty requested id falls through to generation below.
                if (application.getRequestedUserId() != null && ! "".equals(application.getRequestedUserId())) {

                    // check the user id to see if it is available.
                    boolean blnIdAvailable = !idsc.hasCollision(application.getRequestedUserId());

                    if (blnIdAvailable == false) {
                        messages.add("The requested userid [" + application.getRequestedUserId() +
                                "] was not available.  Please remove the requested id from this applicant record to allow the system to automatically generate an id.");
                        return actionMapping.findForward("cancel");
                    }

                    // otherwise, the userid is available, so set it.
                    httpServletRequest.setAttribute("user-id", application.getRequestedUserId());
                    // The requested id gets no check beyond hasCollision before it is accepted.
                    messages.add("[" +application.getIdnum() + "] the requested user id [" +
                            application.getRequestedUserId() + "] was available.");

                    return actionMapping.findForward("next");
                }



                String first = applicant.getFirstName();
                String last = applicant.getLastName();

                // if first or last are null, assign them to blank strings so they can be
                // trimmed below.
                if (first == null) {
                    first = "";
                }

                if (last == null) {
                    last = "";
                }


                // trim the first and last names before generating the userid
                first = first.trim();
                last = last.trim();

                // Both the db2 connection and the connector are passed in. Null names were turned
                // into empty strings above, so generateID never receives null here.
                userid = IDPWGenerator.generateID(first , last, con, idsc);
                httpServletRequest.setAttribute("user-id", userid);
                messages.add("[" + application.getIdnum() + "] the user id [" + userid + "] was generated.");


                return actionMapping.findForward("next");
            }
            else {
                // Reached for any count other than one, including zero.
                messages.add("More than one applicant is associated with the social security number '" + application.getIdnum() + "'.  " +
                        "This is a data integrity issue that must be addressed before this applicant can be admitted.");
                return actionMapping.findForward("cancel");
            }


        }
        catch (Exception e) {
            // The message list may be missing from the request, so the error is recorded only when
            // the list exists.
            ArrayList messages = (ArrayList)httpServletRequest.getAttribute("messages");

            if( messages != null ) {
                messages.add("There was an error : " + e.getMessage());
            }

            return actionMapping.findForward("error");
        }

    }


}

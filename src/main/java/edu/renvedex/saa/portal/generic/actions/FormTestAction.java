/*
 * Builds a fixed form definition for editing term enrollment and hands it to the "display"
 * forward. The definition has nine fields, and each field's option list comes from the faculty
 * portal through getListOptions. The definition travels only in the request, under
 * "formdefinition".
 */
package edu.renvedex.saa.portal.generic.actions;

import edu.renvedex.saa.portal.formutils.Field;
import edu.renvedex.saa.portal.formutils.FormDefinition;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Test action that builds a sample form definition for term enrollment
 * and forwards to its display.
 */
public class FormTestAction extends PortalAction {

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws Exception
    {
        // The form name, submit action and form class are fixed strings, not derived from the
        // request.
        FormDefinition fdef = new FormDefinition();
        fdef.setFormName("editTermEnrollmentForm");
        fdef.setFormAction("TermEnrollment.do");
        fdef.setFormClass("edu.renvedex.saa.portal.faculty.forms.EditTermEnrollmentForm");
        // Each field gets a label, a property name and a third string that is either a fixed value
        // such as "5550" or "FA04", or null. It also gets two style-like strings, a named option
        // list and two zero arguments.
        fdef.addField(new Field(null, "Curriculum", "curriculum", "5550", null, "td-curricula", "td-curricula", getListOptions("curricula"), 0, 0));
        fdef.addField(new Field(null, "Term", "term", "FA04", null, "td-term", "td-term", getListOptions("terms"), 0, 0));
        fdef.addField(new Field(null, "Registration Status", "registrationStatus", "XR", null, "td-term", "td-term", getListOptions("terms"), 0, 0));
        fdef.addField(new Field(null, "Reduced Fee Code", "reducedFeeCode", null, null, "td-term", "td-term", getListOptions("reduced_fee_codes"), 0, 0));
        fdef.addField(new Field(null, "Clinical Location", "clinicalLocation", null, null, "td-term", "td-term", getListOptions("clinical_locations"), 0, 0));
        fdef.addField(new Field(null, "Subset Code", "subsetCode", null, null, "td-term", "td-term", getListOptions("subset_codes"), 0, 0));
        fdef.addField(new Field(null, "Offsite Code", "offsiteCode", null, null, "td-term", "td-term", getListOptions("offsite_codes"), 0, 0));
        fdef.addField(new Field(null, "Program Code", "programCode", null, null, "td-term", "td-term", getListOptions("program_codes"), 0, 0));
        fdef.addField(new Field(null, "Home Location Code", "homeLocationCode", null, null, "td-term", "td-term", getListOptions("home_location_codes"), 0, 0));
        // Insert, update and delete are all enabled for this form.
        fdef.setShowInsert(true);
        fdef.setShowUpdate(true);
        fdef.setShowDelete(true);

        // Request scope, so the definition lasts only for the forwarded page.
        httpServletRequest.setAttribute("formdefinition", fdef);

        return actionMapping.findForward( "display" );
    }
}

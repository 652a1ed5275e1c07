/*
 * Sends every request to the mapping's "test" forward without reading the form, request or
 * response.
 */
package edu.renvedex.saa.portal.faculty.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DisplayPageAction extends Action 
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
      // If no "test" forward is configured, findForward returns null.
      return mapping.findForward("test");
  }
}

/*
 * Maintains degree objective definitions for staff. The edit and add actionTypes prepare a
 * DegreeObjectiveForm in the session under degreeObjectiveForm and forward to an edit page. The
 * insert actionType takes the submitted form and deletes, inserts or updates the definition
 * through the DegreeObjectiveFactory. Every path that does not return early, including a finished
 * save or delete and any unrecognised actionType, ends by listing all degree objectives in the
 * generic selector page.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DegreeObjective;
import edu.renvedex.saa.factory.DegreeObjectiveFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.staff.forms.DegreeObjectiveForm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DegreeObjectiveAction extends Action {

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {

		String actionType = request.getParameter("actionType");
		DegreeObjectiveFactory factory =
			(DegreeObjectiveFactory) FactoryManager.getFactory(
				"edu.renvedex.saa.factory.DegreeObjectiveFactory");

		// A DegreeObjective under active_object in the session is preferred. Otherwise the code
		// parameter is looked up and used only when it matches exactly one record, so zero or
		// several matches return the user to the administration.degrees forward.
		if ("edit".equals(actionType)) {
			DegreeObjective d = null;

			Object obj = request.getSession().getAttribute("active_object");
			if (obj instanceof DegreeObjective)
				d = (DegreeObjective) obj;

			if (d == null) {
				ArrayList objectives =
					factory.getByCode(request.getParameter("code"));

				if (objectives.size() == 1)
					d = (DegreeObjective) objectives.get(0);
			}

			if (d != null) {
				DegreeObjectiveForm dof = new DegreeObjectiveForm();
				dof.setCode(d.getCode());
				dof.setShortName(d.getShortName());
				dof.setLongName(d.getLongName());
				
				dof.setCARSDegreeCode(d.getCARSDegreeCode());
				dof.setDegreeName(d.getDegreeName());

				// Marking the form as update makes the later save through the insert actionType
				// update this record rather than insert a new one.
				dof.setType("update");

				request.setAttribute("title", "edit.degree.title");
				request.setAttribute("text", "edit.degree.text");
				request.setAttribute("savebutton", "edit.degree.savebutton");

				request.getSession().setAttribute("degreeObjectiveForm", dof);
				return mapping.findForward("administration.degree");
			}
			else {
				return mapping.findForward("administration.degrees");
			}
		}
		else if ("add".equals(actionType)) {
			DegreeObjectiveForm dof = new DegreeObjectiveForm();
			dof.setType("insert");

			request.getSession().setAttribute("degreeObjectiveForm", dof);

			request.setAttribute("title", "add.degree.title");
			request.setAttribute("text", "add.degree.text");
			request.setAttribute("savebutton", "add.degree.savebutton");
			return mapping.findForward("edit.degree");
		}
		else if ("insert".equals(actionType)) {
			// The insert actionType handles every submission of this form. The submit button text
			// and the form type, not the actionType, decide between delete, insert and update.
			if (form != null) {
				DegreeObjectiveForm dof = (DegreeObjectiveForm) form;
				if (dof != null) {
					DegreeObjective d = new DegreeObjective();
					d.setCode(dof.getCode());
					d.setShortName(dof.getShortName());
					d.setLongName(dof.getLongName());
					
					d.setCARSDegreeCode(dof.getCARSDegreeCode());
					d.setDegreeName(dof.getDegreeName());

					// A delete is refused while any student curriculum row still names this code.
					// The count compares the right-trimmed final_deg_obj column with the code, so
					// stored values padded with trailing spaces still match. A count of 3 yields
					// the message that 3 student curriculum records are associated.
					if ("Delete Degree".equals(dof.getSubmit())) {
						// check to make sure it's not in the student curriculum

						int objectiveCount = 0;

						try {
							Connection con =
								ConnectionFactory.getConnection();

							PreparedStatement psCount =
								con.prepareStatement(
									"select count(*) from reginfo.tstcurric where rtrim(final_deg_obj) = ?");
							psCount.setString(1, d.getCode());
							ResultSet rs = psCount.executeQuery();
							if (rs.next()) {
								objectiveCount = rs.getInt(1);
							}
							con.close();
							 if (objectiveCount != 0) {
								ArrayList actionResults =
									(ArrayList) request.getSession().getAttribute(
										"action.results");

								if (actionResults == null)
									actionResults = new ArrayList();

								request.getSession().setAttribute(
									"action.results",
									actionResults);

								actionResults.add(
									"The '"
										+ d.getCode()
										+ "' degree objective could not be deleted:  there are "
										+ objectiveCount
										+ " student curriculum records associated with it.  If you wish to migrate these records to a new degree objective definition, please contact a SIS programmer.");

								return mapping.findForward("action.results");
							}
							else
								factory.delete(d);
						}
						catch (SQLException sqle) {
							// An SQLException from the count or from factory.delete is reported in
							// action.results together with the database message, and the user goes
							// to action.results instead of the list.
							sqle.printStackTrace();
							ArrayList actionResults =
								(ArrayList) request.getSession().getAttribute(
									"action.results");

							if (actionResults == null)
								actionResults = new ArrayList();

							request.getSession().setAttribute(
								"action.results",
								actionResults);

							actionResults.add(
								"The '"
									+ d.getCode()
									+ "' degree objective could not be deleted because there was a problem updating the database.  The problem was: "
									+ sqle.getMessage()
									+ ".");

							return mapping.findForward("action.results");
						}

					}
					else {
						// The form type picks insert or update, as in the curriculum save.
						factory.save(
							d,
							("insert".equals(dof.getType())
								? FactoryManager.INSERT
								: FactoryManager.UPDATE));
					}
				}
			}
		}

		// The list is reloaded after any save or delete, so the change shows in the selector page.
		ArrayList degrees = factory.getAll();

		ArrayList columns = new ArrayList();
		columns.add(new ColumnRequest("code", "Code", Boolean.TRUE.toString()));
		columns.add(
			new ColumnRequest(
				"shortName",
				"Short Name",
				Boolean.FALSE.toString()));
		columns.add(
			new ColumnRequest(
				"longName",
				"Long Name",
				Boolean.FALSE.toString()));
		columns.add(
			new ColumnRequest(
				"degreeName",
				"Degree Name",
				Boolean.FALSE.toString()));
		

		SelectorConfig config = new SelectorConfig();
		config.setListOnly(true);
		config.setElements(degrees);
		config.setColumns(columns);
		config.setTitle("degrees.all.title");
		config.setText("degrees.all.text");
		request.getSession().setAttribute("selectorconfig", config);
		return mapping.findForward("portal.selector");
	}
}

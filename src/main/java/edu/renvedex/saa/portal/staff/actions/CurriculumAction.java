/*
 * Handles staff requests for curricula. With an actionType parameter it prepares the edit form,
 * the list view or a blank add form; without one it saves a returned EditCurriculumForm. The edit
 * and add branches leave the form and the loaded Curriculum in the session under
 * editCurriculumForm and active.curriculum. The save branch reads active.curriculum back to
 * compare the stored degree objectives and levels with what the form sends. Saving goes through
 * the curricula factory and then direct SQL on one connection, and each change adds a message to
 * the session list action.results for the results page.
 */
package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Curriculum;
import edu.renvedex.saa.CurriculumHold;
import edu.renvedex.saa.DegreeObjective;
import edu.renvedex.saa.HoldType;
import edu.renvedex.saa.Level;
import edu.renvedex.saa.factory.CurriculaFactory;
import edu.renvedex.saa.factory.DegreeObjectiveFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.HoldTypeFactory;
import edu.renvedex.saa.factory.LevelFactory;
import edu.renvedex.saa.portal.faculty.forms.EditCurriculumForm;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.SelectorConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CurriculumAction extends Action {

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {

		// A non-null actionType selects one of the page-preparing branches, and a value other than
		// edit, view or add falls through to the failure forward. A null actionType means a
		// filled-in form is being submitted.
		String actionType = request.getParameter("actionType");
		if (actionType != null) {
			CurriculaFactory factory =
				(CurriculaFactory) FactoryManager.getFactory(
					"edu.renvedex.saa.factory.CurriculaFactory");

			// edit page
			if ("edit".equals(actionType)) {
				// get the necessary objects
				HoldTypeFactory hfactory =
					(HoldTypeFactory) FactoryManager.getFactory(
						"edu.renvedex.saa.factory.HoldTypeFactory");
				LevelFactory lfactory =
					(LevelFactory) FactoryManager.getFactory(
						"edu.renvedex.saa.factory.LevelFactory");
				DegreeObjectiveFactory dfactory =
					(DegreeObjectiveFactory) FactoryManager.getFactory(
						"edu.renvedex.saa.factory.DegreeObjectiveFactory");

				Curriculum c = null;
				// A Curriculum already placed in the session under active_object takes precedence
				// over the curriculum request parameter. Any other kind of object under that key
				// is ignored.
				Object obj = request.getSession().getAttribute("active_object");
				ArrayList curricula;
				if (obj instanceof Curriculum)
					c = (Curriculum) obj;

				if (c == null) {
					// hasn't been preloaded in session, look it up by the
					// request parameter
					String sCurriculum = request.getParameter("curriculum");

					// The lookup is expected to return at least one match. The first element is
					// used, and the whole list is also exposed to the page as active.curricula.
					curricula = factory.getById(sCurriculum);

					request.setAttribute("active.curricula", curricula);

					c = (Curriculum) curricula.get(0);

				}

				// Levels and degree objectives are attached to the Curriculum before it is stored
				// as active.curriculum. The save branch diffs the submitted codes against these
				// lists through getLevels, getDegreeObjectives, hasLevel and hasDegreeObjective.
				ArrayList levels = lfactory.getByCurriculum(c.getID());
				ArrayList objectives = dfactory.getByCurriculum(c.getID());
				EditCurriculumForm ecf = new EditCurriculumForm();

				c.setLevels(levels);
				c.setDegreeObjectives(objectives);
				request.getSession().setAttribute("active.curriculum", c);

				ecf.setId(c.getID());
				String shortName = c.getShortName();
				String midName = c.getMiddleName();
				String longName = c.getLongName();
				String degobj = c.getDegreeObjectiveCode();

				// Names are trimmed only for display in the form, and a null name stays null
				// rather than becoming an empty string.
				if (shortName != null)
					shortName = shortName.trim();
				if (midName != null)
					midName = midName.trim();
				if (longName != null)
					longName = longName.trim();

				ecf.setShortName(shortName);
				ecf.setMiddleName(midName);
				ecf.setLongName(longName);
				ecf.setDegreeObjectiveCode(degobj);
				ecf.setGradTerms(c.getNumberOfTerms());
				ecf.setSchool(c.getSchool());

				// The two hold lookups differ only in which flag argument is TRUE. Their results
				// fill the new-term and admission hold arrays respectively, so a hold returned by
				// both calls is preselected in both.
				ArrayList newTermHolds =
					hfactory.getByCurriculum(c.getID(), null, Boolean.TRUE);
				ArrayList admissionHolds =
					hfactory.getByCurriculum(c.getID(), Boolean.TRUE, null);
				ArrayList degreeObjectives =
					dfactory.getByCurriculum(c.getID());

				// Each list is reduced to its code strings in list order, because the form carries
				// only codes. An empty list gives an empty array.
				String[] arrNewTermHolds = new String[newTermHolds.size()];
				String[] arrAdmissionHolds = new String[admissionHolds.size()];
				String[] arrLevels = new String[levels.size()];
				String[] arrDegreeObjectives =
					new String[degreeObjectives.size()];

				for (int i = 0; i < newTermHolds.size(); i++)
					arrNewTermHolds[i] =
						((HoldType) (newTermHolds.get(i))).getCode();

				for (int i = 0; i < admissionHolds.size(); i++)
					arrAdmissionHolds[i] =
						((HoldType) (admissionHolds.get(i))).getCode();

				for (int i = 0; i < levels.size(); i++)
					arrLevels[i] = ((Level)levels.get(i)).getCode();

				for (int i=0; i < degreeObjectives.size(); i++)
					arrDegreeObjectives[i] = ((DegreeObjective)degreeObjectives.get(i)).getCode();

				ecf.setNewTermHolds(arrNewTermHolds);
				ecf.setAdmissionHolds(arrAdmissionHolds);
				ecf.setLevels(arrLevels);
				ecf.setDegreeObjectives(arrDegreeObjectives);

				// These three attributes carry message keys for the shared curricula.edit page.
				// The add branch stores its own keys under the same attribute names, so one page
				// renders both modes.
				request.setAttribute(
					"curriculum.edit.title",
					"curriculum.edit.title");
				request.setAttribute(
					"curriculum.edit.submit",
					"curriculum.edit.submit");
				request.setAttribute(
					"curriculum.edit.text",
					"curriculum.edit.text");
				request.setAttribute("form.actiontype", "update");
				request.getSession().setAttribute("editCurriculumForm", ecf);
				return mapping.findForward("curricula.edit");
			} else if ("view".equals(actionType)) {
				// Lists the curricula returned for the PORTALADMIN administrator value in the
				// generic selector page, in list-only mode with ID and Long Name columns.
				ArrayList curricula = factory.getByAdministrator("PORTALADMIN");
				ArrayList columns = new ArrayList();
				columns.add(
					new ColumnRequest("ID", "ID", Boolean.TRUE.toString()));
				columns.add(
					new ColumnRequest(
						"longName",
						"Long Name",
						Boolean.FALSE.toString()));

				SelectorConfig config = new SelectorConfig();
				config.setListOnly(true);
				config.setElements(curricula);
				config.setColumns(columns);
				config.setTitle("curricula.all.title");
				config.setText("curricula.all.text");
				request.getSession().setAttribute(
					"selectorconfig",
					config);
				return mapping.findForward("portal.selector");
			} else if ("add".equals(actionType)) {
				// prepare for action processing by setting up form and metadata
				request.getSession().setAttribute("editCurriculumForm", null);
				// Clearing active.curriculum makes the later save build a fresh Curriculum instead
				// of reusing one left behind by an earlier edit.
				request.getSession().setAttribute("active.curriculum", null);
				request.setAttribute(
					"curriculum.edit.title",
					"curriculum.add.title");
				request.setAttribute(
					"curriculum.edit.submit",
					"curriculum.add.submit");
				request.setAttribute(
					"curriculum.edit.text",
					"curriculum.add.text");
				// Here the page receives insert as form.actiontype, where the edit branch gives
				// update. The save branch chooses between INSERT and UPDATE from the returned
				// form's type.
				request.setAttribute("form.actiontype", "insert");
				return mapping.findForward("curricula.edit");
			}
		} else {
			// processing a returned form for insert or update
			if (form != null) {
				EditCurriculumForm ecf = (EditCurriculumForm) form;

				// Only forms whose type is insert or update are saved. Any other type, like a null
				// form, ends at the failure forward.
				if (ecf.getType().equals("insert")
					|| ecf.getType().equals("update")) {
					// this is a save
					HttpSession session = request.getSession();
					// Messages accumulate in a session list that may already hold messages from
					// earlier actions. Putting it back makes a newly created list visible to the
					// results page.
					ArrayList actionResults =
						(ArrayList) session.getAttribute("action.results");
					if (actionResults == null)
						actionResults = new ArrayList();
					session.setAttribute("action.results", actionResults);

					CurriculaFactory factory =
						(CurriculaFactory) FactoryManager.getFactory(
							"edu.renvedex.saa.factory.CurriculaFactory");
					Curriculum c =
						(Curriculum) request.getSession().getAttribute(
							"active.curriculum");
					// With no Curriculum in the session, as after the add branch, a new one is
					// created. In both cases the ID, names and degree objective code are then
					// copied from the form.
					if (c == null)
						c = new Curriculum();
						c.setID(ecf.getId());
						c.setLongName(ecf.getLongName());
						c.setShortName(ecf.getShortName());
						c.setMiddleName(ecf.getMiddleName());
						c.setDegreeObjectiveCode(ecf.getDegreeObjectiveCode());

						// The same insert or update flag for factory.save and for the
						// curricterms statement.
						int taskType = FactoryManager.UPDATE;
						if (ecf.getType().equals("insert"))
							taskType = FactoryManager.INSERT;
						factory.save(c, taskType);
						// For example, curriculum ID X saved as an insert produces the message:
						// The X curriculum has been inserted.
						actionResults.add(
							"The "
								+ c.getID()
								+ " curriculum has been "
								+ ("insert".equals(ecf.getType())
									? "inserted."
									: "updated."));

						// This connection serves the curricterms and school statements and then
						// the transaction below, whose finally block closes it.
						Connection con = ConnectionFactory.getConnection();
						// An update rewrites the terms value of the curriculum's curricterms row,
						// while an insert adds that row. setObject passes the graduation-terms
						// value with whatever type getGradTerms returns.
						if (taskType == FactoryManager.UPDATE) {
							PreparedStatement psTerms =
								con.prepareStatement(
									"UPDATE portal.curricterms SET terms = ? where curric = ?");
							psTerms.setObject(1, ecf.getGradTerms());
							psTerms.setString(2, c.getID());
							psTerms.executeUpdate();
						}
						else if (taskType == FactoryManager.INSERT) {
							PreparedStatement psTerms =
								con.prepareStatement(
									"INSERT INTO portal.curricterms (curric, terms) VALUES (?, ?)");
							psTerms.setString(1, c.getID());
							psTerms.setObject(2, ecf.getGradTerms());
							psTerms.executeUpdate();
						}
						// the school typed on the form, which factory.save leaves out
						PreparedStatement psSchool =
							con.prepareStatement(
								"UPDATE reginfo.tcurric SET school = ? WHERE curric = ?");
						psSchool.setString(1, ecf.getSchool());
						psSchool.setString(2, c.getID());
						psSchool.executeUpdate();

						// Holds are keyed by code, so a code chosen in both lists becomes one
						// CurriculumHold with both flags. New-term codes A and B plus admission
						// codes B and C give A (new term only), B (both) and C (admit only), saved
						// as three rows. Both loops expect non-null arrays.
						HashMap holds = new HashMap();
						String[] arrNewTermHolds = ecf.getNewTermHolds();
						String[] arrAdmissionHolds = ecf.getAdmissionHolds();

						for (int i = 0; i < arrNewTermHolds.length; i++) {
							String code = arrNewTermHolds[i];
							CurriculumHold ch = new CurriculumHold();
								ch.setHoldCode(code);
								ch.setOnNewTerm(true);
							holds.put(code, ch);
						}

						for (int i = 0; i < arrAdmissionHolds.length; i++) {

							String code = arrAdmissionHolds[i];
							CurriculumHold ch =
								(CurriculumHold) holds.get(code);

							if (ch == null) {
								ch = new CurriculumHold();
							}
								ch.setHoldCode(code);
								ch.setOnAdmit(true);
							holds.put(code, ch);
						}

						try {
							// start a transaction to do
							//(1) full delete of curricholds for curric
							//(2) resave new curricholds

							con.setAutoCommit(false);

							// All existing hold rows for the curriculum are removed first, so
							// after the inserts the table holds just the merged set from the form.
							PreparedStatement psDeleteHolds =
								con.prepareStatement(
									"DELETE FROM reginfo.tcurricholds WHERE curric = ?");
							psDeleteHolds.setString(1, c.getID());
							psDeleteHolds.executeUpdate();

							PreparedStatement ps =
								con.prepareStatement(
									"INSERT INTO reginfo.tcurricholds (curric, holdcode, on_admit, on_newterm) VALUES (?, ?, ?, ?)");
									 Iterator it = holds.values().iterator();
							while (it.hasNext()) {
								CurriculumHold ch = (CurriculumHold) it.next();
								ps.setString(1, c.getID());
								ps.setString(2, ch.getHoldCode());
								// The boolean flags are stored as 1 or 0. The two messages below
								// follow the same flags, so a hold with both flags produces two
								// messages.
								ps.setInt(3, ch.getOnAdmit() ? 1 : 0);
								ps.setInt(4, ch.getOnNewTerm() ? 1 : 0);

								ps.executeUpdate();

								if (ch.getOnAdmit() == true)
									actionResults.add(
										"The '"
											+ ch.getHoldCode()
											+ "' hold will now be applied for new admissions to the "
											+ c.getID()
											+ " curriculum.");
								if (ch.getOnNewTerm() == true)
									actionResults.add(
										"The '"
											+ ch.getHoldCode()
											+ "' hold will now be applied for new term registrations in the "
											+ c.getID()
											+ " curriculum.");
								}
							// we now have to get a list of degree objectives
							
							// get the hashmap of degree objectives from the form
							HashMap hmDegreeObjectives = new HashMap();
							// The map works as a set of submitted codes, so a code submitted twice
							// still counts once in the delete check below.
							for (int i=0; i < ecf.getDegreeObjectives().length; i++) {						
								hmDegreeObjectives.put(ecf.getDegreeObjectives()[i],ecf.getDegreeObjectives()[i]);
							}
							
							// get the degree objectives already on the curriculum
							ArrayList curricObjectives =c.getDegreeObjectives();
							
							// go through curric objectives and delete them if not found in the list
							PreparedStatement psDeleteObjectives=con.prepareStatement("DELETE FROM reginfo.tcurdegobj WHERE degobj = ? AND curric = ?");
							// Objectives loaded on the Curriculum but absent from the form are
							// deleted one at a time. A failure on one row is reported and logged
							// without stopping the loop or the transaction, whereas an
							// SQLException elsewhere in this block rolls everything back.
							for (int i=0; i < curricObjectives.size(); i++) {
								DegreeObjective d = (DegreeObjective)curricObjectives.get(i);
								
								if (!hmDegreeObjectives.containsKey(d.getCode())) {
									try {
										psDeleteObjectives.setString(1, d.getCode());
										psDeleteObjectives.setString(2, c.getID());
										psDeleteObjectives.executeUpdate();
										actionResults.add("The '"
													+ d.getCode()
													+ "' degree objective was made illegal for the "
													+ c.getID()
													+ " curriculum.");
										
									} catch (SQLException sqle) {
										actionResults.add("The '"
													+ d.getCode()
													+ "' degree objective could not be made illegal for the "
													+ c.getID()
													+ " curriculum.");
										sqle.printStackTrace();
									}
								}	
							}

							// go through form objectives and insert them if not found in list
							PreparedStatement psInsertObjective=con.prepareStatement("INSERT INTO reginfo.tcurdegobj (curric, degobj) VALUES (?, ?)");
							for (int j = 0; j < ecf.getDegreeObjectives().length;
							j++) {
								String objective = ecf.getDegreeObjectives()[j];	
									
								// Only submitted codes the Curriculum does not already have are
								// inserted, so unchanged objectives produce no statement and no
								// message.
								if (!c.hasDegreeObjective(objective)) {
									psInsertObjective.setString(1, c.getID());
									psInsertObjective.setString(2, objective);
									psInsertObjective.executeUpdate();
									actionResults.add("The '"
												+ objective
												+ "' degree objective was made legal for the "
												+ c.getID()
												+ " curriculum.");
								}
								
							}
														
							// package levels into a hashmap
							HashMap hmFormLevels = new HashMap();
							for (int i=0; i < ecf.getLevels().length; i++) 
							{
								hmFormLevels.put(ecf.getLevels()[i],ecf.getLevels()[i]);		
							}

							ArrayList curricLevels = c.getLevels();
							
							// make a PreparedStatement to delete the levels
							PreparedStatement psDelete = con.prepareStatement(
							"DELETE FROM reginfo.tcurrlevl WHERE level = ? AND curric = ?");
							// Levels go through the same diff as degree objectives: stored levels
							// missing from the form are deleted, and a failing row is reported and
							// logged without ending the transaction.
							for (int k = 0; k < curricLevels.size(); k++) {
								Level cl = (Level) curricLevels.get(k);
							
								// delete the level if it is no longer on the form
								if (!hmFormLevels.containsKey(cl.getCode()))
								{
									try {
										
										psDelete.setString(1, cl.getCode());
										psDelete.setString(2, c.getID());
										psDelete.executeUpdate();
										actionResults.add("The '"
													+ cl.getCode()
													+ "' level was made illegal for the "
													+ c.getID()
													+ " curriculum.");
										
									} catch (SQLException sqle) {
										actionResults.add(	"The '"
													+ cl.getCode()
													+ "' level could not be made illegal for the "
													+ c.getID()
													+ " curriculum could not be deleted because it has associated student term records.");
										sqle.printStackTrace();
									}
								}
							}

							// save the new levels.
							PreparedStatement ps2 =
							con.prepareStatement(
							"INSERT INTO reginfo.tcurrlevl (curric, level, acadsort) VALUES (?, ?, ?)");
										
												
							for (int j = 0; j < ecf.getLevels().length;
							j++) {
								String level = ecf.getLevels()[j];
								if (!c.hasLevel(level)) {
									// The acadsort value joins school, curriculum ID and level
									// with no separator, so school S, ID X and level 1 give SX1.
									// The school comes from the form, not from the stored
									// Curriculum.
									String acadSort =
										ecf.getSchool()
											+ c.getID()
											+ level;

									ps2.setString(1, c.getID());
									ps2.setString(2, level);
									ps2.setString(3, acadSort);
									ps2.executeUpdate();
									actionResults.add("The '"
												+ level
												+ "' level was made legal for the "
												+ c.getID()
												+ " curriculum.");
								}
							}

							// The commit and the clearing of active.curriculum happen only when no
							// uncaught SQLException occurred. After a rollback the session still
							// holds the Curriculum, yet the results forward is returned either
							// way.
							con.commit();

							request.getSession().setAttribute(
								"active.curriculum",
								null);
						} catch (SQLException sqle) {
							con.rollback();
							sqle.printStackTrace();
						} finally {
							con.close();
						}

						return mapping.findForward("results");
				}

			}
		}

		// Reached for an unrecognised actionType, a null form, or a form whose type is neither
		// insert nor update.
		return mapping.findForward("failure");
	}
}

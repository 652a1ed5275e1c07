/*
 * Handles the faculty portal's curriculum screens in two phases. A request with an actionType
 * parameter does one of three things: it lists curricula, prepares a blank add form, or loads one
 * curriculum into an EditCurriculumForm for editing. A request without that parameter but with a
 * submitted form writes the form back to the database. The edit phase keeps the loaded Curriculum,
 * with its levels and degree objectives, in the session under active.curriculum; the submit phase
 * reads it back and compares it with the form to decide which level and degree-objective rows to
 * delete or insert. Outcome messages collect in a session list under action.results for the
 * results forward.
 */
package edu.renvedex.saa.portal.faculty.actions;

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
    /**
     * The actionType parameter takes priority over the form. A request carrying both is treated as
     * a display request and the form is ignored.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
        
        String actionType = request.getParameter("actionType");
        
        if(actionType!=null){
            CurriculaFactory factory = (CurriculaFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculaFactory");
        
            if("edit".equals(actionType)){
                HoldTypeFactory hfactory = (HoldTypeFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.HoldTypeFactory");
                LevelFactory lfactory = (LevelFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.LevelFactory");
                DegreeObjectiveFactory dfactory = (DegreeObjectiveFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.DegreeObjectiveFactory");
                
                String curriculum = request.getParameter("curriculum");
                // getById returns a list, and only its first element is used below. An unknown
                // curriculum code gives an empty list, so get(0) throws IndexOutOfBoundsException.
                ArrayList curricula = factory.getById(curriculum);
                ArrayList levels = lfactory.getByCurriculum(curriculum);
                ArrayList objectives = dfactory.getByCurriculum(curriculum);
                
                request.setAttribute("active.curricula", curricula);
                
                EditCurriculumForm ecf = new EditCurriculumForm();
                Curriculum c = (Curriculum)curricula.get(0);
                // Attaching the current levels and objectives here is what lets the submit branch
                // work out differences later, through c.getLevels(), c.getDegreeObjectives(),
                // hasLevel and hasDegreeObjective.
                c.setLevels(levels);
                c.setDegreeObjectives(objectives);
                
                // The submit branch reads this attribute back as the baseline for its deletes and
                // inserts. An edit page opened in another tab would replace it.
                request.getSession().setAttribute("active.curriculum", c);
                
                ecf.setId(c.getID());
                String shortName = c.getShortName();
                String midName = c.getMiddleName();
                String longName = c.getLongName();
                String degobj = c.getDegreeObjectiveCode();
                
                // The three names are trimmed, for example "BIO   " becomes "BIO". A null name
                // stays null and is passed to the form unchanged.
                if(shortName!=null)
                    shortName = shortName.trim();
                if(midName!=null)
                    midName = midName.trim();
                if(longName!=null)
                    longName = longName.trim();
                
                
                ecf.setShortName(shortName);
                ecf.setMiddleName(midName);
                ecf.setLongName(longName);
                ecf.setDegreeObjectiveCode(degobj);
                ecf.setGradTerms(c.getNumberOfTerms());
                ecf.setSchool(c.getSchool());
                
                // Going by how each list is used below, the two Boolean arguments select admission
                // and new-term holds. A null argument leaves that flag out of the match.
                ArrayList newTermHolds = hfactory.getByCurriculum(c.getID(), null, Boolean.TRUE);
                ArrayList admissionHolds = hfactory.getByCurriculum(c.getID(), Boolean.TRUE, null);
                ArrayList degreeObjectives = dfactory.getByCurriculum(c.getID());
                
                // Each form field takes an array of codes, not objects, so each list is copied
                // into a String array of the same length, keeping the order. An empty list gives
                // an empty array.
                String[] arrNewTermHolds = new String[newTermHolds.size()];
                String[] arrAdmissionHolds = new String[admissionHolds.size()];
                String[] arrLevels = new String[levels.size()];
                String[] arrDegreeObjectives = new String[degreeObjectives.size()];
                
                for(int i=0;i<newTermHolds.size();i++){
                    arrNewTermHolds[i] = ((HoldType)newTermHolds.get(i)).getCode();
                }
                for(int i=0;i<admissionHolds.size();i++){
                    arrAdmissionHolds[i] = ((HoldType)admissionHolds.get(i)).getCode();
                }
                for(int i=0;i<levels.size();i++){
                    arrLevels[i] = ((Level)levels.get(i)).getCode();
                }
                for(int i=0;i<degreeObjectives.size();i++){
                    arrDegreeObjectives[i] = ((DegreeObjective)degreeObjectives.get(i)).getCode();
                }
                
                ecf.setNewTermHolds(arrNewTermHolds);
                ecf.setAdmissionHolds(arrAdmissionHolds);
                ecf.setLevels(arrLevels);
                ecf.setDegreeObjectives(arrDegreeObjectives);
                
                // The edit page is given message keys rather than text, so add and edit can share
                // one page. Only the keys change between the two branches.
                request.setAttribute("curriculum.edit.title", "curriculum.edit.title");
                request.setAttribute("curriculum.edit.submit", "curriculum.edit.submit");
                request.setAttribute("curriculum.edit.text", "curriculum.edit.text");
                // This value is the type the page is told to submit. The submit branch acts only
                // on "insert" or "update".
                request.setAttribute("form.actiontype", "update");
                
                // The form lives in the session, not the request, so it survives until the post
                // that submits it.
                request.getSession().setAttribute("editCurriculumForm", ecf);
                
                return mapping.findForward("curricula.edit");
                
            } else if("view".equals(actionType)){
                // Only curricula returned for the fixed "CURRADMIN" argument are listed.
                ArrayList curricula = factory.getByAdministrator("CURRADMIN");
                request.setAttribute("active.curricula", curricula);
                return mapping.findForward("curricula.view");
            } else if("add".equals(actionType)){
                // Clearing both attributes makes the next submit start from a new Curriculum. It
                // also leaves the form empty instead of showing the last curriculum edited.
                request.getSession().setAttribute("editCurriculumForm", null);
                request.getSession().setAttribute("active.curriculum", null);
                request.setAttribute("curriculum.edit.title", "curriculum.add.title");
                request.setAttribute("curriculum.edit.submit", "curriculum.add.submit");
                request.setAttribute("curriculum.edit.text", "curriculum.add.text");
                request.setAttribute("form.actiontype", "insert");
                
                return mapping.findForward("curricula.edit");
            }
            
        } else if(form!=null){
            EditCurriculumForm ecf = (EditCurriculumForm)form;
            if(ecf.getType().equals("insert")||ecf.getType().equals("update")){
                HttpSession session = request.getSession();
                // The messages list is created once and reused. A second submit in the same
                // session appends to the earlier messages instead of replacing them.
                ArrayList actionResults = (ArrayList)session.getAttribute("action.results");
                if(actionResults==null)
                    actionResults = new ArrayList();
                session.setAttribute("action.results", actionResults);
                
                CurriculaFactory factory = (CurriculaFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.CurriculaFactory");
                
                Curriculum c = (Curriculum)request.getSession().getAttribute("active.curriculum");
                // The session copy is null after an add, or after a successful save.
                if(c==null)
                    c = new Curriculum();
                
                // Only the ID, the names and the degree objective code are copied onto the
                // Curriculum. Grad terms and school are written by the statements further down.
                c.setID(ecf.getId());
                c.setLongName(ecf.getLongName());
                c.setShortName(ecf.getShortName());
                c.setMiddleName(ecf.getMiddleName());
                c.setDegreeObjectiveCode(ecf.getDegreeObjectiveCode());
            
                // Any type other than "insert" is saved as an update.
                int taskType = FactoryManager.UPDATE;
                if(ecf.getType().equals("insert"))
                    taskType = FactoryManager.INSERT;
                
                // save runs outside the try, so an exception from it leaves execute before any
                // message is added and before the connection is opened.
                factory.save(c, taskType);
                                
                // This message is added before resultsBefore is recorded, so it stays in the list
                // even if the later SQL fails. For example, with two older messages the list has
                // three entries here, resultsBefore is 3, and the catch clears only entries from
                // index 3 on.
                actionResults.add(new StringBuffer().append("The ").append(c.getID()).append(" curriculum has been ").append("insert".equals(ecf.getType())?"inserted.":"updated.").toString());
                
                Connection con = ConnectionFactory.getConnection();
                int resultsBefore = actionResults.size();
                try{
                
          
                // Grad terms live in portal.curricterms, one row per curriculum. An update changes
                // the existing row and an insert adds it. setObject binds whatever type
                // getGradTerms returns.
                if(taskType==FactoryManager.UPDATE){
                    // This statement and the school update run before auto-commit is turned off
                    // below. The rollback in the catch is done only when auto-commit is off.
                    PreparedStatement psTerms = con.prepareStatement("UPDATE portal.curricterms SET terms = ? where curric = ?");
                    psTerms.setObject(1, ecf.getGradTerms());
                    psTerms.setString(2, c.getID());
                    psTerms.executeUpdate();
                } else if(taskType==FactoryManager.INSERT){
                    PreparedStatement psTerms = con.prepareStatement("INSERT INTO portal.curricterms (curric, terms) VALUES (?, ?)");
                    psTerms.setString(1, c.getID());
                    psTerms.setObject(2, ecf.getGradTerms());
                    psTerms.executeUpdate();
                }
                // the school typed on the form, which factory.save leaves out
                PreparedStatement psSchool = con.prepareStatement("UPDATE reginfo.tcurric SET school = ? WHERE curric = ?");
                psSchool.setString(1, ecf.getSchool());
                psSchool.setString(2, c.getID());
                psSchool.executeUpdate();
                
                // The two form arrays are merged into one CurriculumHold per code, so a code
                // selected in both becomes a single row with both flags set. For example, new-term
                // {A, B} and admission {B, C} give A with new-term only, B with both, and C with
                // admit only: three rows. Both arrays must be non-null.
                HashMap holds = new HashMap();
                String[] arrNewTermHolds = ecf.getNewTermHolds();
                String[] arrAdmissionHolds = ecf.getAdmissionHolds();
                
                CurriculumHold ch;
                String code;
                for(int i=0;i<arrNewTermHolds.length;i++){
                    code = arrNewTermHolds[i];
                    ch = new CurriculumHold();
                    ch.setHoldCode(code);
                    ch.setOnNewTerm(true);
                    holds.put(code, ch);
                }
                for(int i=0;i<arrAdmissionHolds.length;i++){
                    code = arrAdmissionHolds[i];
                    // If the code was already added from the new-term array, that object is reused
                    // and only the admit flag is added.
                    ch = (CurriculumHold)holds.get(code);
                    if(ch==null)
                        ch = new CurriculumHold();
                    ch.setHoldCode(code);
                    ch.setOnAdmit(true);
                    holds.put(code, ch);
                }
                
                    // Auto-commit is off from here, so the hold, degree-objective and level
                    // changes commit together at the commit below or are rolled back together.
                    con.setAutoCommit(false);
                    // Holds are fully replaced: every row for the curriculum is deleted and the
                    // merged set is reinserted. If the form selects no holds, the curriculum is
                    // left with none.
                    PreparedStatement psDeleteHolds = con.prepareStatement("DELETE FROM reginfo.tcurricholds WHERE curric = ?");
                    psDeleteHolds.setString(1, c.getID());
                    psDeleteHolds.executeUpdate();
                    PreparedStatement ps = con.prepareStatement("INSERT INTO reginfo.tcurricholds (curric, holdcode, on_admit, on_newterm) VALUES (?, ?, ?, ?)");
                    
                    //add the selected holds
                    Iterator it = holds.values().iterator();
                    
                    // HashMap iteration order is unspecified, so rows are inserted, and messages
                    // added, in no fixed order.
                    while(it.hasNext()){
                        ch = (CurriculumHold)it.next();
                        ps.setString(1, c.getID());
                        ps.setString(2, ch.getHoldCode());
                        ps.setInt(3, ch.getOnAdmit()?1:0);
                        ps.setInt(4, ch.getOnNewTerm()?1:0);
                        ps.executeUpdate();
                        
                        // A hold set for both admissions and new terms adds two messages.
                        if(ch.getOnAdmit())
                            actionResults.add(new StringBuffer().append("The '").append(ch.getHoldCode()).append("' hold will now be applied for new admissions to the ").append(c.getID()).append(" curriculum.").toString());
                        if(ch.getOnNewTerm())
                            actionResults.add(new StringBuffer().append("The '").append(ch.getHoldCode()).append("' hold will now be applied for new term registrations in the ").append(c.getID()).append(" curriculum.").toString());
                    }
                    
                    
                    
                    // Only the map's keys are used, as a set of the codes selected on the form.
                    // Duplicate codes collapse into one key.
                    HashMap hmDegreeObjectives = new HashMap();

                    for(int i=0;i<ecf.getDegreeObjectives().length;i++){
                        hmDegreeObjectives.put(ecf.getDegreeObjectives()[i], ecf.getDegreeObjectives()[i]);
                    }

                    //these degree objectives are already legal
                    ArrayList curricObjectives = c.getDegreeObjectives();
                    PreparedStatement psDeleteObjectives = con.prepareStatement("DELETE FROM reginfo.tcurdegobj WHERE degobj = ? AND curric = ?");
                    DegreeObjective d;
                    for(int i=0;i<curricObjectives.size();i++){
                        d = (DegreeObjective)curricObjectives.get(i);
                    
                        // Objectives the curriculum had at edit time but that are absent from the
                        // form are deleted. For example, existing {X, Y} and form {Y, Z} delete X
                        // here, and the next loop inserts Z.
                        if(!hmDegreeObjectives.containsKey(d.getCode())){
                            // Each delete has its own catch, so one failed delete adds a message
                            // and the loop continues. The outer catch is not reached, and the
                            // batch can still be committed.
                            try{
                                psDeleteObjectives.setString(1, d.getCode());
                                psDeleteObjectives.setString(2, c.getID());
                                psDeleteObjectives.executeUpdate();
                                actionResults.add(new StringBuffer().append("The '").append(d.getCode()).append("' degree objective was made illegal for the ").append(c.getID()).append(" curriculum.").toString());
                            } catch(SQLException sqle){
                                actionResults.add(new StringBuffer().append("The '").append(d.getCode()).append("' degree objective could not be made illegal for the ").append(c.getID()).append(" curriculum.").toString());
                                sqle.printStackTrace();
                            }
                        }
                    }

                    PreparedStatement psInsertObjective = con.prepareStatement("INSERT INTO reginfo.tcurdegobj (curric, degobj) VALUES (?, ?)");
                    String objective;
                    for(int j=0;j<ecf.getDegreeObjectives().length;j++){
                        objective = ecf.getDegreeObjectives()[j];
                    
                        // Only codes the curriculum does not already have are inserted. A code
                        // listed twice on the form and new to the curriculum is inserted twice,
                        // because c is not updated between iterations.
                        if(!c.hasDegreeObjective(objective)){
                            psInsertObjective.setString(1, c.getID());
                            psInsertObjective.setString(2, objective);
                            psInsertObjective.executeUpdate();
                            actionResults.add(new StringBuffer().append("The '").append(objective).append("' degree objective was made legal for the ").append(c.getID()).append(" curriculum.").toString());
                        }
                    }
                    
                    //levels
                    
                    HashMap hmFormLevels = new HashMap();

                    for(int i=0;i<ecf.getLevels().length;i++){
                        hmFormLevels.put(ecf.getLevels()[i], ecf.getLevels()[i]);
                    }

                    //these levels are already legal
                    ArrayList curricLevels = c.getLevels();
                    PreparedStatement psDelete = con.prepareStatement("DELETE FROM reginfo.tcurrlevl WHERE level = ? AND curric = ?");
                    Level cl;
                    for(int k=0;k<curricLevels.size();k++){
                        cl = (Level)curricLevels.get(k);
                    
                        // Levels follow the same pattern as degree objectives: unselected existing
                        // levels are deleted one at a time, each with its own catch.
                        if(!hmFormLevels.containsKey(cl.getCode())){
                            try{
                                psDelete.setString(1, cl.getCode());
                                psDelete.setString(2, c.getID());
                                psDelete.executeUpdate();
                                actionResults.add(new StringBuffer().append("The '").append(cl.getCode()).append("' level was made illegal for the ").append(c.getID()).append(" curriculum.").toString());
                            } catch(SQLException sqle){
                                // The failure message names associated student term records as the
                                // cause, whatever the SQLException was.
                                actionResults.add(new StringBuffer().append("The '").append(cl.getCode()).append("' level could not be made illegal for the ").append(c.getID()).append(" curriculum could not be deleted because it has associated student term records.").toString());
                                sqle.printStackTrace();
                            }
                        }
                    }

                    PreparedStatement ps2 = con.prepareStatement("INSERT INTO reginfo.tcurrlevl (curric, level, acadsort) VALUES (?, ?, ?)");
                    String level;
                    String acadSort;
                    for(int j=0;j<ecf.getLevels().length;j++){
                        level = ecf.getLevels()[j];
                    
                        if(!c.hasLevel(level)){
                            // The sort key is school, curriculum ID and level joined with no
                            // separator, for example "ENG" + "BIO" + "UG" gives "ENGBIOUG". A null
                            // school is appended as the text "null".
                            acadSort = new StringBuffer().append(ecf.getSchool()).append(c.getID()).append(level).toString();
                            ps2.setString(1, c.getID());
                            ps2.setString(2, level);
                            ps2.setString(3, acadSort);
                            ps2.executeUpdate();
                            
                            actionResults.add(new StringBuffer().append("The '").append(level).append("' level was made legal for the ").append(c.getID()).append(" curriculum.").toString());
                        }
                    }

                    con.commit();
                    // The baseline is dropped only after a successful commit. On failure it stays
                    // in the session, so a retry compares against the same edit-time state.
                    request.getSession().setAttribute("active.curriculum", null);
                } catch(SQLException sqle){
                    // getAutoCommit is false only if the failure came after auto-commit was turned
                    // off. Failures in the grad-terms or school statements skip the rollback.
                    if(!con.getAutoCommit())
                        con.rollback();
                    // Messages added inside the try are removed, since they describe changes that
                    // may have been rolled back. A single failure message replaces them.
                    actionResults.subList(resultsBefore, actionResults.size()).clear();
                    actionResults.add(new StringBuffer().append("The changes to the ").append(c.getID()).append(" curriculum could not be saved.").toString());
                    sqle.printStackTrace();
                } finally{
                    // The connection is closed whether the work succeeded or failed.
                    con.close();
                }
                
                // The results forward is returned on failure as well. The outcome appears only in
                // the session messages.
                return mapping.findForward("results");
            }
        }
        
        // Reached when actionType is unrecognised, when neither a parameter nor a form is present,
        // or when the form's type is neither insert nor update.
        return mapping.findForward("failure");
    }

}

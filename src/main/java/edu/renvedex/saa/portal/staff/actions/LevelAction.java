package edu.renvedex.saa.portal.staff.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Level;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.LevelFactory;
import edu.renvedex.saa.portal.generic.ColumnRequest;
import edu.renvedex.saa.portal.generic.SelectorConfig;
import edu.renvedex.saa.portal.staff.forms.LevelForm;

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

/**
 * Shows, adds, updates and deletes levels. Any request not answered by the edit form ends at the
 * full level list.
 */
public class LevelAction extends Action 
{

	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String actionType = request.getParameter("actionType");
		
		LevelFactory factory = (LevelFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.LevelFactory");
		
		// if this is an edit action, load the items and populate the LevelForm
		if ("edit".equals(actionType))
		{
			// get the active level (if it exists)
			Level level = null;
			// A Level already in the session takes precedence over the "code" parameter.
			Object obj = request.getSession().getAttribute("active_object");
			if (obj instanceof Level)
			{
				level = (Level) obj;
			}
			// if no active level, get the specified one
			if (level == null)
			{
				ArrayList levels = factory.getByCode(request.getParameter("code"));
				// Only an exact single match is used. Zero or several matches leave level null,
				// and the request falls through to the list.
				if (levels.size() == 1) level = (Level) levels.get(0);
			}
			
			// if we have found the requested level, show it in the form
			if (level != null) 
			{
				// copy the level attributes to the form object
				LevelForm lf = new LevelForm();
				lf.setCode(level.getCode());
				lf.setAdmissionEntryStatus(level.getAdmissionEntryStatus());
				lf.setLongName(level.getLongName());
				lf.setMediumName(level.getMediumName());
				// Carried in the form so the later insert request saves this as an update.
				lf.setType("update");

				// prepare objects used by page fragment to display form header
				request.setAttribute("title", "edit.level.title");
				request.setAttribute("text", "edit.level.text");
				request.setAttribute("savebutton", "edit.level.savebutton");
						
				// put the form in the session, forward to fragment
				request.getSession().setAttribute("levelForm", lf);
				return mapping.findForward("edit");	
			}
		}
		// A plain if, so an edit with no level found falls through the branches below to the list.
		if ("add".equals(actionType))
		{
			LevelForm lf = new LevelForm();
			lf.setType("insert");
			request.getSession().setAttribute("levelForm", lf);

			// prepare objects used by page fragment to display form header
			request.setAttribute("title", "add.level.title");
			request.setAttribute("text", "add.level.text");
			request.setAttribute("savebutton", "add.level.savebutton");
			
			return mapping.findForward("edit");	
		}		
		else if ("insert".equals(actionType))
		{
			LevelForm lf = (LevelForm) form;
			if (lf != null)
			{
				Level l = new Level();
				l.setCode(lf.getCode());
				l.setMediumName(lf.getMediumName());
				l.setLongName(lf.getLongName());
				l.setAdmissionEntryStatus(lf.getAdmissionEntryStatus());
				
				// if deleting a level, first ensure that it is not being used
				if ("Delete Level".equals(lf.getSubmit()))
				{
					int levelCount = 0;
					try
					{
						Connection con = ConnectionFactory.getConnection();
						// rtrim lets a padded stored value match the code, e.g. "UG  " matches
						// "UG".
						PreparedStatement ps = con.prepareStatement("select count(*) from reginfo.tsttercur where rtrim(level) = ?");
						ps.setString(1, l.getCode());
						ResultSet rs = ps.executeQuery();
						if (rs.next())
						{
							levelCount = rs.getInt(1);
						}
						con.close();
						// Any referencing row blocks the delete, and the count is reported to the
						// user.
						if (levelCount != 0)
						{
							ArrayList actionResults = (ArrayList) request.getSession().getAttribute("action.results");
							if (actionResults == null)
							{
								actionResults = new ArrayList();
							}
							// Stored back so a newly created list persists in the session.
							request.getSession().setAttribute("action.results", actionResults);
							actionResults.add(new StringBuffer().append("The '").append(l.getCode()).append("' level could not be deleted:  there are ").append(levelCount).append(" records associated with it.  If you wish to migrate these records to a new level definition, please contact a SIS programmer.").toString());
							return mapping.findForward("action.results");
						}
						factory.delete(l);
					}
					catch (SQLException sqle)
					{
						sqle.printStackTrace();
						ArrayList actionResults = (ArrayList) request.getSession().getAttribute("action.results");
						if (actionResults == null)
						{
							actionResults = new ArrayList();
						}
						request.getSession().setAttribute("action.results", actionResults);
						actionResults.add(new StringBuffer().append("The '").append(l.getCode()).append("' level could not be deleted because there was a problem updating the database.  The problem was: ").append(sqle.getMessage()).append(".").toString());
						return mapping.findForward("action.results");
					}
				}
				else
					factory.save(l, ("insert".equals(lf.getType())) ? FactoryManager.INSERT : FactoryManager.UPDATE);
			}
		}
		// The list is reloaded after any change so the table shows the current levels.
		ArrayList levels = factory.getAll();
		
		// prepare objects used by page fragment to display form header
		request.setAttribute("info.title", "levels.all.title");
		request.setAttribute("info.text", "levels.all.text");
		
		// describe columns to display in table
		ArrayList columns = new ArrayList();
		columns.add(new ColumnRequest("code", "Code", "true"));
		columns.add(new ColumnRequest("longName", "Long Name", "false"));
		columns.add(new ColumnRequest("mediumName", "Medium Name", "false"));
		columns.add(new ColumnRequest("admissionEntryStatus", "Entry Status", "true"));

		// create and configure selector bean to manage this form
		SelectorConfig config = new SelectorConfig();
		config.setListOnly(true);
		config.setElements(levels);
		config.setColumns(columns);
		
		// set the string keys for the title and text resources (e.g., messages.properties)
		config.setTitle("levels.all.title");
		config.setText("levels.all.text");
		
		// add the SelectorConfig to the session
		request.getSession().setAttribute("selectorconfig", config);
		
		// forward to the selector
		return mapping.findForward("portal.selector");	
	}





}

/*
 * Runs the test-score import in a single request. It opens a connection and hands it to an
 * importer configured from the 'etsImportProperties' context init parameter. The importer decrypts
 * and loads new TOEFL and GRE files with the passphrase the user supplied, then migrates GRE full
 * matches, and its counts are reported as messages. Any exception forwards to 'failure' with one
 * message, and the connection is closed on both paths.
 */
package edu.renvedex.saa.portal.struts.actions;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.ets.ETSScoreImport;
import edu.renvedex.saa.portal.generic.actions.PortalAction;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is a local action wrapper to kick off the ETS score decryption utility
 * process.
 */
public class ApplicantsDecryptScores extends PortalAction
{
	public ActionForward execute(ActionMapping actionMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String etsImportProperties = request.getSession().getServletContext().getInitParameter("etsImportProperties");
		String passphrase = request.getParameter("passphrase");
		ArrayList messages = (ArrayList)request.getAttribute("messages");
		// Creating the list and storing it on the request here lets the catch block below add to
		// it even when no earlier action supplied one.
		if (messages == null) messages = new ArrayList();
		request.setAttribute("messages", messages);

		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();

			ETSScoreImport importer = new ETSScoreImport();
			importer.setConnection(con);
			importer.setOverwrite(false);
			importer.loadProperties(etsImportProperties);
			// The counts reported below are read from the importer only after every step has run,
			// so each message describes the whole run.
			importer.decryptNewToeflFiles(passphrase);
			importer.decryptNewGreFiles(passphrase);
			importer.insertToeflScores();
			importer.insertGreScores();
			importer.migrateGreFullMatchNullDobScores(true);
			importer.migrateGreFullMatchScores();

			messages.add(""+importer.getNumberOfDecryptedGreFiles()+" GRE files were decrypted.");
			messages.add(""+importer.getGreInsertCount()+" GRE full match scores were loaded for resolution.");
			messages.add(""+importer.getGreFullMatchRecordsMigrated()+" GRE full match records were automatically migrated.");
			messages.add(""+importer.getGreFullMatchNullDobRecordsMigrated()+" GRE full match (with null date of birth) records were automatically migrated.");
			messages.add(""+importer.getDatesOfBirthUpdated()+" missing dates of birth were updated with matching information from ETS.");
			messages.add(""+importer.getNumberOfDecryptedToeflFiles()+" TOEFL files were decrypted.");
			messages.add(""+importer.getToeflInsertCount()+" TOEFL scores were loaded for resolution.");
			return actionMapping.findForward("success");
		}
		catch (Exception ioe) {
			ioe.printStackTrace();
			messages.add("There was a problem decrypting files.  The error was: "+ioe.getMessage());
			return actionMapping.findForward("failure");
		}
		finally {
			// Runs on both the success and failure returns, so the connection is released even
			// when loading properties or a decrypt step throws; it receives null when
			// getConnection itself threw.
			ConnectionFactory.closeConnection(con);
		}
	}
}

package edu.renvedex.sis.admit;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Admits one applicant (by SSN, into one curriculum) over a context: the student and user records
 * (with the Remedy account requests of the context's ID system connector), the degree program, the
 * curriculum, the degree, the terms and the addresses, one ValidationObject each, in that order.
 * The steps share the context: "requestedcurric" is set here, "idnum" by Student, "degprog" by
 * DegreeProgram. A failed step ends the admission and both connections are rolled back; a
 * complete one is committed, unless insertions are off (a trial run), which rolls everything back.
 * The addresses are copied as the last step; when they can't be, the admission stands and the
 * failure is logged. The logger is flushed after every applicant.
 */
public class StudentInserter {

	protected static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(StudentInserter.class.getName());

	SISContext context = null;
	boolean blnPerformInsertions = true;

	public void setPerformInsertions(boolean bln) {
		this.blnPerformInsertions = bln;
	}

	public void setContext(SISContext ctx) {
		this.context = ctx;
	}

	public void admit(String ssn, String curric) throws InvalidContextException {
		if (context == null) {
			throw new InvalidContextException();
		}
		// Set before any step runs, so every step below finds the requested curriculum in the
		// context.
		context.setAttribute("requestedcurric", curric);
		// the keys the steps leave for each other belong to one applicant
		context.setAttribute("idnum", null);
		context.setAttribute("degprog", null);
		context.setAttribute("curric", null);
		context.setAttribute("studentname", null);
		context.setAttribute("blnAccountExisted", null);

		Logger logger = context.getLogger();
		Student student = new Student();
		student.setAddToUserTable(true);
		ValidationObject[] steps = {student, new DegreeProgram(), new Curriculum(), new Degree(), new Term()};

		boolean blnComplete = true;
		// Stops at the first step that fails validation or insertion; the later steps never run
		// for this applicant.
		for (int i = 0; i < steps.length && blnComplete; i++) {
			run(steps[i], ssn, logger);
			blnComplete = steps[i].getValidationSuccess() && steps[i].getInsertSuccess();
			// Student can succeed and still find no applicant, so an unset idnum after the first
			// step ends the admission.
			if (blnComplete && i == 0 && context.getAttribute("idnum") == null) {
				// no application of this applicant in the context's term and curriculum
				if (logger != null) logger.log(ssn, MessageConstants.FAILURE, MessageConstants.FAILURE_STUDENTNOTFOUND);
				blnComplete = false;
			}
		}
		// Runs only after a complete admission. A failed address copy logs a warning but leaves
		// blnComplete true, so the rest is still committed.
		if (blnComplete) {
			Address address = new Address();
			run(address, ssn, logger);
			if (!address.getValidationSuccess() || !address.getInsertSuccess()) {
				if (logger != null) logger.log(ssn, MessageConstants.WARNING, "The addresses could not be copied to the student record.");
			}
		}

		Connection db2 = context.getDB2Connection();
		Connection ora = context.getOraConnection();
		try {
			// A trial run always rolls back, even when every step succeeded, and logs no failure
			// for it.
			if (blnComplete && blnPerformInsertions) {
				db2.commit();
				// The Oracle connection may be null and is then skipped; DB2 is used without a
				// check.
				if (ora != null) ora.commit();
			} else {
				db2.rollback();
				if (ora != null) ora.rollback();
				if (blnPerformInsertions && logger != null) {
					logger.log(ssn, MessageConstants.FAILURE, "The admission was not completed; nothing was saved for this applicant.");
				}
			}
		} catch (SQLException sqle) {
			log.error(sqle.getMessage());
			// Each rollback has its own try, so a failing DB2 rollback does not stop the Oracle
			// rollback.
			try { db2.rollback(); } catch (SQLException e) { log.error(e.getMessage()); }
			try { if (ora != null) ora.rollback(); } catch (SQLException e) { log.error(e.getMessage()); }
			if (logger != null) logger.log(ssn, MessageConstants.FAILURE, MessageConstants.FAILURE_GENERALDB2ERROR, sqle.getMessage());
		}
		if (logger != null) {
			// Flushed on every path, success or failure, so one applicant's messages are written
			// before the next admission begins.
			logger.flush();
		}
	}

	void run(ValidationObject step, String ssn, Logger logger) {
		step.setLogger(logger);
		// Every step gets the same insertion setting, so in a trial run the steps are all told not
		// to insert.
		step.setDoInsertion(blnPerformInsertions);
		step.setContext(context);
		step.doOperations(ssn);
	}
}

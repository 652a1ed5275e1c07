package edu.renvedex.saa.portal.applicant;

import edu.renvedex.sis.admit.InvalidContextException;
import edu.renvedex.sis.admit.SISContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class PortalBatchInsert {
	
	ArrayList applications = new ArrayList();
	Connection ibmdb2 = null;
	Connection oracle = null;
	SISContext ctx = null;
	String term = null;
	String sql = null;
	int year; 
	int count = 0;
	boolean blnPerformInsertions = true;
	String batchID = null;
	

    
	/**
	 * Returns the count of applications processed (during the last call to admitApplicants)
	 * @return the number of applications processed
	 */
	public int getCount()
	{
		return count;
	}
	
	/**
	 * Retrieves the id for this batch
	 * @return the batch id
	 */
	public String getBatchID()
	{
		return batchID;
	}
	
	/**
	 * Sets the "context" used to insert the student
	 * <br/>
	 * @param ctx  the context
	 */
	public void setContext(SISContext ctx)
	{
		this.ctx = ctx;
	}
	
	/**
	 * Returns the context, creating it if none has been set.
	 * <br/>
	 * @return context  the context 
	 */
	public SISContext getContext()
	{
		if (ctx == null)
			ctx = createContext();
		return ctx;
	}
	
	/**
	 * Sets the database to read applicant info from.  It is expected that this
	 * database is opened before calling this method.
	 * <br/>
	 * @param db2  JDBC connection to a db2 database.
	 */
	public void setDB2(Connection db2)
	{
		this.ibmdb2 = db2;
	}
	
	/**
	 * Sets the intended Oracle database to create student-records in.  It is 
	 * expected that this database is open before calling this method.
	 * <br/>
	 * @param oracle   JDBC connection to the intended Oracle student DB.
	 */
	public void setOra(Connection oracle)
	{
		this.oracle = oracle;
	}
	
	/**
	 * Sets the intended term to use when creating student records.  This value
	 * is required.
	 * <br/>
	 * @param term   the term code to assign students to. 
	 */
	public void setTerm(String term)
	{
		this.term = term;
	}

	/**
	 * Sets the intended year to use when creating student records.  This value
	 * is required.
	 * <br/>
	 * @param year   the year to assign students to. 
	 */
	public void setYear(int year)
	{
		this.year = year;
	}


	/**
     * Sets whether the students are actually inserted into the intended
     * student DB.
     * <br/>
     * @param bln <code>true</code> the students will be
     *        inserted into the student-records database. <code>false</code>
     *        the students won't be inserted into the database.
     */
    public void setPerformInsertions (boolean bln)
    {
       this.blnPerformInsertions = bln;
    }


	
	/**
	 * Admits each application that was added via addApplication.
	 * @throws InvalidContextException if no context is available
	 */
	public void admitApplicants () throws InvalidContextException {
		// The count is reset, so it only reflects the most recent run.
		count = 0;
		ApplicantInserter ai = new ApplicantInserter();
        ai.setPerformInsertions(blnPerformInsertions);
		// With the base createContext this is null, and the method throws unless a context was set
		// or a subclass supplies one.
		SISContext ctxTemp = getContext();
		if (ctxTemp != null) {
			Iterator it = this.applications.iterator();
			while (it.hasNext()) {
				ApplicantTerm application = (ApplicantTerm)it.next(); 
				// One inserter is shared by all applications, so the insertion flag is set once
				// before the loop.
				ai.admit(application);
				// The count goes up after each admit returns, so an exception stops the loop with
				// count holding the number finished.
				count++;
			}
		} else {
			throw new InvalidContextException();
		}
		
	}
	
	/**
	 * Adds an application to the list that will be admitted when admitApplicants is called.
	 * @param application
	 */
	public void addApplication(ApplicantTerm application) {
		// Applications are never removed, so a second call to admitApplicants admits the same ones
		// again.
		this.applications.add(application);
	}
	
	/**
	 * Closes the db2 and oracle connections and releases the logger's resources.
	 * <br/>
	 * @throws SQLException
	 */
	public void destroy() throws SQLException
	{
		// Each connection is closed only when it is still open, so destroy can be called more than
		// once.
		if (this.ibmdb2 != null) {
			if (!this.ibmdb2.isClosed()) {
				this.ibmdb2.close();			
			}
		}
		if (this.oracle != null) {
			if (!this.oracle.isClosed()) {
				this.oracle.close();
			}
		}
		
		// The logger is reached through ctx directly and not through getContext, so destroy never
		// creates a context.
		if (this.ctx != null && this.ctx.getLogger() != null) {
			this.ctx.getLogger().releaseResources();
		}

	}
    
	/**
     * Creates the context used to insert students.  Returns null here;
     * subclasses provide the actual context.
     * <br/>
     * @return the created context
     */
    public SISContext createContext()
    {
		// Subclasses override this to supply the context that admitApplicants needs.
		return null;      
    }

}

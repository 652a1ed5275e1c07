package edu.renvedex.saa.factory;

import edu.renvedex.saa.DeadlineExtension;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.Term;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Handles updating and retrieving Deadline Extensions from the DB
 * 
 * For retrieving term-specific term-deadline dates while considering 
 * deadline extensions, use getTermDeadlineByStudent() to avoid 
 * making duplicate calls. 
 */
public class DeadlineExtensionFactory extends BaseFactory{
    protected static Logger log = Logger.getLogger(DeadlineExtensionFactory.class.getName());
    private static SimpleDateFormat sdfOut = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * This calendar is created once when the class loads and never updated, so it holds the
     * load-time date for the life of the JVM.
     */
    public static final GregorianCalendar CAL_TODAY = new GregorianCalendar();
    //-----------------------------------------------------------------------------------------------
    // BaseFactory method implementations
    //-----------------------------------------------------------------------------------------------
    public Object constitute(ResultSet rs) throws SQLException {
    	DeadlineExtension deadlineExtension = new DeadlineExtension();
        deadlineExtension.setIdnum(rs.getString(1));
        deadlineExtension.setTerm(rs.getString(2));
    	deadlineExtension.setDeadlineExtensionDate(rs.getTimestamp(3));
        deadlineExtension.setWaiveLateFeeFlag(rs.getString(4));
        deadlineExtension.setStatus(rs.getString(5));
        deadlineExtension.setCreatedBy(rs.getString(6));
        deadlineExtension.setCreatedDate(rs.getTimestamp(7));
        deadlineExtension.setCreatedReason(rs.getString(8));
        deadlineExtension.setInactivatedBy(rs.getString(9));
        deadlineExtension.setInactivatedDate(rs.getTimestamp(10));
        deadlineExtension.setInactivatedReason(rs.getString(11));
        
        return deadlineExtension;
    }
    public String getUpdateSQL() {
    	// The WHERE clause matches on every creation field and the extension date, so the
    	// in-memory object must still carry exactly the values read from the row, or no row is
    	// updated.
    	return "UPDATE reginfo.deadlineext SET status = ?, inactivated_by = ?, inactivated_date = ?, inactivated_reason = ? where idnum = ? and term = ? and extdeadline = ? and created_by = ? and created_date = ? and created_reason = ?";
    }
    public void updateUpdateParams(Object obj, PreparedStatement ps) throws SQLException {
        DeadlineExtension deadlineExtension = (DeadlineExtension) obj;
        ps.setString(1, deadlineExtension.getStatus());
        ps.setString(2, deadlineExtension.getInactivatedBy());
        ps.setTimestamp(3, utilToSql(deadlineExtension.getInactivatedDate()));
        ps.setString(4, deadlineExtension.getInactivatedReason());
        // The idnum must parse as an int; a null or non-numeric value throws NumberFormatException
        // before the statement runs.
        ps.setInt(5, Integer.parseInt(deadlineExtension.getIdnum()));
        ps.setString(6, deadlineExtension.getTerm());
        ps.setTimestamp(7, utilToSql(deadlineExtension.getDeadlineExtensionDate()));
        ps.setString(8, deadlineExtension.getCreatedBy());
        ps.setTimestamp(9, utilToSql(deadlineExtension.getCreatedDate()));
        ps.setString(10, deadlineExtension.getCreatedReason());
    }
    public String getInsertSQL() {
        return "INSERT INTO reginfo.deadlineext (idnum, term, extdeadline, waivelf, status, created_by, created_date, created_reason) VALUES (?,?,?,?,?,?,?,?)";
    }
    public void updateInsertParams(Object obj, PreparedStatement ps) throws SQLException {
    	DeadlineExtension deadlineExtension = (DeadlineExtension) obj;
        ps.setInt(1, Integer.parseInt(deadlineExtension.getIdnum()));
        ps.setString(2, deadlineExtension.getTerm());
        ps.setTimestamp(3, utilToSql(deadlineExtension.getDeadlineExtensionDate()));
        ps.setString(4, deadlineExtension.getWaiveLateFeeFlag());
        ps.setString(5, deadlineExtension.getStatus());
        ps.setString(6, deadlineExtension.getCreatedBy());        
        ps.setTimestamp(7, utilToSql(deadlineExtension.getCreatedDate()));
        ps.setString(8, deadlineExtension.getCreatedReason());
    }

    //-----------------------------------------------------------------------------------------------
    // DeadlineExtension-specific methods
    //-----------------------------------------------------------------------------------------------
    public Timestamp utilToSql(Date date){
        // A null date maps to a null Timestamp, which JDBC writes as SQL NULL.
        if(date == null){
            return null;
        }else{
            return new Timestamp(date.getTime());
        }
    }
    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal
     */
    private static String sqlEscape(String value){
        // Doubling quotes keeps a term value from ending the string literal it is placed in.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Renders a numeric student ID as an SQL integer literal (NULL if it is not a number)
     */
    private static String sqlInteger(String value){
        // A null or non-numeric idnum becomes the literal NULL, and "idnum = NULL" matches no row
        // in SQL, so lookups with a bad ID return empty results instead of failing.
        if(value == null){
            return "NULL";
        }
        try{
            return String.valueOf(Integer.parseInt(value.trim()));
        }catch(NumberFormatException e){
            return "NULL";
        }
    }
    /**
     * Looks up the student term-deadline date, with deadline extensions 
     * @param idnum
     * @param term
     * @param includeExtensions if true, the latest active term deadline extension will be compared to the regular term deadline
     * @return latest deadline date (or null if none found)
     */
    public Date getTermDeadlineByIdnum(String idnum, String term, boolean includeExtensions){
        // Get student from DB
        StudentFactory studentFactory = (StudentFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.StudentFactory");
        Student s = null;
        Collection students = studentFactory.getByIdnum(idnum);
        // Only an idnum that resolves to exactly one student is used; none or several student
        // records give null.
        if ((students != null) && (!students.isEmpty()) && (students.size() == 1)) {
            Iterator studentIter = students.iterator();
            s = (Student)studentIter.next();
        } else {
        	return null;
        }
    	return getTermDeadlineByStudent(s, term, includeExtensions);
    }
    /**
     * Returns the default deadline date for the provided student in the provided term, with deadline extensions 
     * @param s a populated student object, including at least one term
     * @param term
     * @param includeExtensions if true, the latest active term deadline extension will be compared to the regular term deadline
     * @return latest deadline date (or null if none found)
     */
    public Date getTermDeadlineByStudent(Student s, String term, boolean includeExtensions) {
        Term t = null;
        String curric = null;
        String level = null;
        // Take curric and level from the student's entry for the requested term
        // (or the last listed term if there is no match), or from the most recent
        // term when the student has no term list
        if(s != null){
            ArrayList terms = s.getTerms();
            if((terms != null) && (terms.size() > 0)){
                Iterator termIter = terms.iterator();
                // The loop stops at the first term whose ID matches; when none matches, t is left
                // on the last term in the list.
                for(; (termIter.hasNext()) && ((t == null) || (!t.getTermID().equals(term)));){
                    t = (Term)termIter.next();
                }
                curric = ((t != null) ? t.getCurriculum() : null);
                level = ((t != null) ? t.getLevel() : null);
            }else{
                t = s.getMostRecentTerm();
                curric = ((t != null) ? t.getCurriculum() : null);
                level = ((t != null) ? t.getLevel() : null);
            }
            return getTermDeadlineByStudentTermCurricLevel(s.getID(), term, curric, level, includeExtensions);
        }
        return null;
    }
    /**
     * @param idnum
     * @param term
     * @param curric
     * @param level
     * @param includeExtensions if true, the latest active term deadline extension will be compared to the regular term deadline
     * @return latest deadline date (or null if none found)
     */
    public Date getTermDeadlineByStudentTermCurricLevel(String idnum
    			, String term
    			, String curric
    			, String level
    			, boolean includeExtensions){

    	Date retTermDeadlineDate = null;
    	Date extensionDate = null;
    	if(includeExtensions){
    		// Get latest active Term Deadline Extension
    		extensionDate = this.getLatestActiveTermDeadlineExtensionDateByIdnum(idnum, term);
    	}
    	Date regularDeadlineDate = null;
    	DeadlineFactory deadlineFactory = (DeadlineFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.DeadlineFactory");
    	// Get the regular term deadline
    	if(this.checkCurricLevel(curric)){
    		regularDeadlineDate = deadlineFactory.getDeadlineDateByTermAndCurricAndLevel(term, curric, level);
    	} else {
    		regularDeadlineDate = deadlineFactory.getDefaultDeadlineDateByTermAndCurric(term, curric);
    	}
    	// If the extension date is valid and after the regular deadline date for this term,
    	// use the extension date as the return date
    	if((includeExtensions)&&(extensionDate != null) && ((regularDeadlineDate == null) || extensionDate.after(regularDeadlineDate))){
    		// A new Date is returned so callers cannot change the Date held by the extension or
    		// deadline objects.
    		retTermDeadlineDate = new Date();
    		retTermDeadlineDate.setTime(extensionDate.getTime());
    	} else if(regularDeadlineDate != null){
    		retTermDeadlineDate = new Date();
    		retTermDeadlineDate.setTime(regularDeadlineDate.getTime());
    	}
    	
    	return retTermDeadlineDate;
    }
    /**
     * Looks up the latest Active deadline extension date for the given student ID and term
     * @param idnum
     * @param term
     * @return latest deadline extension date (or null if none found)
     */
    public Date getLatestActiveTermDeadlineExtensionDateByIdnum(String idnum, String term){
    	DeadlineExtension deadlineExtension = this.getLatestActiveTermDeadlineExtensionByIdnum(idnum, term);
    	return deadlineExtension!=null?deadlineExtension.getDeadlineExtensionDate():null;
    }
    /**
     * Looks up the latest Active deadline extension for the given student ID and term
     * @param idnum
     * @param term
     * @return latest deadline extension (or null if none found)
     */
    @SuppressWarnings("unchecked")
	public DeadlineExtension getLatestActiveTermDeadlineExtensionByIdnum(String idnum, String term){
    	StringBuffer sb = new StringBuffer();
    	// The subquery picks the greatest extdeadline among active rows for the same idnum and
    	// term, so ties on that date can return more than one row; only the first row returned is
    	// used.
    	sb.append("select idnum, term, extdeadline, waivelf, status, created_by, created_date, created_reason, inactivated_by, inactivated_date, inactivated_reason ")
    	  .append(" from reginfo.deadlineext a where status = 'A' and extdeadline = ( select max(extdeadline) from reginfo.deadlineext b")
    	  .append(" where b.idnum = a.idnum and b.term = a.term and status = 'A' ) ")
    	  .append("and term = '").append(sqlEscape(term)).append("' ")
    	  .append("and idnum = ").append(sqlInteger(idnum)).append(" ");
    	String sql = sb.toString();
    	
    	ArrayList<DeadlineExtension> deadlineArray = getBySQL(sql);
    	return deadlineArray==null||deadlineArray.size()==0?null:deadlineArray.get(0);
    }
    /**
     * Looks up the active and current deadline extension date for the given student ID and term
     * @param idnum
     * @param term
     * @return active deadline extension date (or null if none found)
     */
    public Date getActiveCurrentTermDeadlineExtensionDateByIdnum(String idnum, String term){
    	DeadlineExtension deadlineExtension = this.getActiveCurrentTermDeadlineExtensionByIdnum(idnum, term);
    	return deadlineExtension!=null?deadlineExtension.getDeadlineExtensionDate():null;
    }
    /**
     * Looks up the active and current deadline extension for the given student ID and term
     * @param idnum
     * @param term
     * @return active deadline extension (or null if none found)
     */
    @SuppressWarnings("unchecked")
	public DeadlineExtension getActiveCurrentTermDeadlineExtensionByIdnum(String idnum, String term){
    	String sql = null;

		// The extension counts as current only while extdeadline is at or after the database's
		// CURRENT TIMESTAMP, so the check uses the database clock rather than this JVM's clock; if
		// several active rows qualify, whichever the database returns first is used, since the
		// query sets no order.
		sql = new StringBuffer()
		.append("SELECT idnum, term, extdeadline, waivelf, status, created_by, created_date, created_reason, inactivated_by, inactivated_date, inactivated_reason FROM reginfo.deadlineext WHERE idnum = ")
		.append(sqlInteger(idnum))
		.append(" and term = '").append(sqlEscape(term)).append("'")
		.append(" and status = '").append("A").append("'")
		.append(" and extdeadline >= CURRENT TIMESTAMP ")
		.toString();
    	ArrayList<DeadlineExtension> deadlineArray = getBySQL(sql);
    	return deadlineArray==null||deadlineArray.size()==0?null:deadlineArray.get(0);
    }
    /**
     * Looks up all active deadline extensions for the given student ID and term
     * @param idnum
     * @param term
     * @return all active deadline extensions
     */
    @SuppressWarnings("unchecked")
	public ArrayList<DeadlineExtension> getAllActiveTermDeadlineExtensionByIdnum(String idnum, String term){
    	String sql = null;

		sql = new StringBuffer()
		.append("SELECT idnum, term, extdeadline, waivelf, status, created_by, created_date, created_reason, inactivated_by, inactivated_date, inactivated_reason FROM reginfo.deadlineext WHERE idnum = ")
		.append(sqlInteger(idnum))
		.append(" and term = '").append(sqlEscape(term)).append("'")
		.append(" and status = '").append("A").append("'")
		.append(" order by extdeadline desc")
		.toString();
		
    	// Rows come newest extension date first.
    	return getBySQL(sql);
    }
    /**
     * Looks up all deadline extensions for the given student ID and term
     * @param idnum
     * @param term
     * @return all deadline extensions
     */
    @SuppressWarnings("unchecked")
	public ArrayList<DeadlineExtension> getAllTermDeadlineExtensionByIdnum(String idnum, String term){
    	String sql = null;

		sql = new StringBuffer()
		.append("SELECT idnum, term, extdeadline, waivelf, status, created_by, created_date, created_reason, inactivated_by, inactivated_date, inactivated_reason FROM reginfo.deadlineext WHERE idnum = ")
		.append(sqlInteger(idnum))
		.append(" and term = '").append(sqlEscape(term)).append("' ")
		.append(" order by status asc, extdeadline desc ")
		.toString();
		
    	// Ordering by status ascending puts active "A" rows before inactive "I" rows, each group
    	// newest date first.
    	return getBySQL(sql);
    }
    /**
     * Looks up all deadline extensions for the given student ID
     * @param idnum
     * @return all deadline extensions
     */
    @SuppressWarnings("unchecked")
	public ArrayList<DeadlineExtension> getAllDeadlineExtensionsByIdnum(String idnum){
    	String sql = null;

		sql = new StringBuffer()
		.append("SELECT idnum, term, extdeadline, waivelf, status, created_by, created_date, created_reason, inactivated_by, inactivated_date, inactivated_reason FROM reginfo.deadlineext WHERE idnum = ")
		.append(sqlInteger(idnum))
		.append(" order by status asc, extdeadline desc ")
		.toString();
		
    	return getBySQL(sql);
    }
    /**
     * Adds a deadline extension object for the student, unless an active current deadline extension
     * already exists, in which case no new deadline extension is added
     * @param deadlineExtension
     * @return true if the deadline extension was successfully added
     */
    public boolean addDeadlineExtension(DeadlineExtension deadlineExtension){
    	return this.addDeadlineExtension(deadlineExtension, false);
    }
    /**
     * Adds a deadline extension object for the student, unless an active current deadline extension
     * already exists and overrideActiveExtension is false, in which case no new deadline extension 
     * is added and false is returned. If the active extension should be overridden, pass overrideActiveExtension = true
     * and the active extension will be inactivated.
     * @param deadlineExtension
     * @param overrideActiveExtension
     * @return true if the deadline extension was successfully added
     */
    public boolean addDeadlineExtension(DeadlineExtension deadlineExtension, boolean overrideActiveExtension){
    	boolean deadlineExtensionAdded = false;
    	DeadlineExtension existingDeadlineExtension;
    	
    	if(deadlineExtension != null){
    		existingDeadlineExtension = this.getActiveCurrentTermDeadlineExtensionByIdnum(deadlineExtension.getIdnum(), deadlineExtension.getTerm());
    		// An existing extension blocks the add only when it is still inactivatible, meaning
    		// not inactive and not yet past the current time; an expired or inactive one lets the new row
    		// be added without override.
    		if(existingDeadlineExtension != null && this.isDeadlineExtensionInactivatible(existingDeadlineExtension) && !overrideActiveExtension){
    			log.error("An active, current deadline extension currently exists.");
    		} else {
    			if(overrideActiveExtension){
    				// Inactivate the current extension if it exists
    				this.inactivateDeadlineExtension(existingDeadlineExtension, "SYSTEM", new GregorianCalendar().getTime(), "User Override to Apply New Extension");
    			}
	    		try{
	    			// Deadline extensions are by date (no time), so set it to the last millisecond of the date
	    			GregorianCalendar cal = new GregorianCalendar();
	    			cal.setTime(deadlineExtension.getDeadlineExtensionDate());
	    			cal.set(Calendar.HOUR_OF_DAY, 23);
	    			cal.set(Calendar.MINUTE, 59);
	    			cal.set(Calendar.SECOND, 59);
	    			cal.set(Calendar.MILLISECOND, 999);
	    			deadlineExtension.setDeadlineExtensionDate(cal.getTime());
	        		// A failure in save, such as a non-numeric idnum raising NumberFormatException
	        		// in updateInsertParams, is caught and logged and the method returns false; by
	        		// then an overridden extension may already have been inactivated.
	        		save(deadlineExtension, FactoryManager.INSERT);
	        		deadlineExtensionAdded = true;
	        	}catch(Exception e){
	        		log.error("Error adding a deadline extension: "+e.getMessage());
	        	}
    		}
    	}
    	return deadlineExtensionAdded;
    }
    /**
     * Adds a deadline extension object for the student, unless an active current deadline extension
     * already exists, in which case no new deadline extension is added
     * @param idnum
     * @param term
     * @param extensionDate
     * @param waiveLateFeeFlag
     * @param createdBy
     * @param createdDate
     * @param createdReason
     * @return true if the deadline extension was successfully added
     */
    public boolean addDeadlineExtension(String idnum, String term, Date extensionDate, String waiveLateFeeFlag, String createdBy, Date createdDate, String createdReason){
    	return addDeadlineExtension(idnum, term, extensionDate, waiveLateFeeFlag, createdBy, createdDate, createdReason, false);
    }
    /**
     * Adds a deadline extension object for the student, unless an active current deadline extension
     * already exists and overrideActiveExtension is false, in which case no new deadline extension 
     * is added and false is returned. If the active extension should be overridden, pass overrideActiveExtension = true
     * and the active extension will be inactivated.
     * @param idnum
     * @param term
     * @param extensionDate
     * @param waiveLateFeeFlag
     * @param createdBy
     * @param createdDate
     * @param createdReason
     * @param overrideActiveExtension
     * @return true if the deadline extension was successfully added
     */
    public boolean addDeadlineExtension(String idnum, String term, Date extensionDate, String waiveLateFeeFlag, String createdBy, Date createdDate, String createdReason, boolean overrideActiveExtension){
    	boolean extensionAdded = false;
    	
    	DeadlineExtension deadlineExtension = new DeadlineExtension();
    	deadlineExtension.setIdnum(idnum);
    	deadlineExtension.setTerm(term);
    	deadlineExtension.setDeadlineExtensionDate(extensionDate);
    	deadlineExtension.setWaiveLateFeeFlag(waiveLateFeeFlag);
    	deadlineExtension.setStatus("A");
    	deadlineExtension.setCreatedBy(createdBy);
    	deadlineExtension.setCreatedDate(createdDate);
    	deadlineExtension.setCreatedReason(createdReason);
    	
    	extensionAdded = this.addDeadlineExtension(deadlineExtension, overrideActiveExtension);
    	
    	return extensionAdded;
    }
    /**
     * Inactivates a deadline extension by changing its status to "I" in the DB 
     * @param deadlineExtension
     * @param inactivatedBy
     * @param inactivatedDate
     * @param inactivatedReason
     * @return true if the deadline extension was inactivated
     */
    private boolean inactivateDeadlineExtension(DeadlineExtension deadlineExtension, String inactivatedBy, Date inactivatedDate, String inactivatedReason){
    	boolean deadlineExtensionInactivated = false;
    	
    	if(deadlineExtension != null){
    		// Extension status == Inactive
    		deadlineExtension.setStatus("I");
    		// Record who/when/why it was inactivated
    		deadlineExtension.setInactivatedBy(inactivatedBy);
    		deadlineExtension.setInactivatedDate(inactivatedDate);
    		deadlineExtension.setInactivatedReason(inactivatedReason);
    		try{
    			save(deadlineExtension, FactoryManager.UPDATE);
    			deadlineExtensionInactivated = true;
    		}catch(Exception e){
    			log.error("Error inactivating a deadline extension: "+e.getMessage());
    		}
    	}
    	return deadlineExtensionInactivated;
    }
    /**
     * Inactivates the active current deadline extension for the given student ID and term
     * @param idnum
     * @param term
     * @param inactivatedBy
     * @param inactivatedDate
     * @param inactivatedReason
     * @return true if the deadline extension was inactivated
     */
    public boolean inactivateDeadlineExtension(String idnum, String term, String inactivatedBy, Date inactivatedDate, String inactivatedReason){
    	boolean deadlineExtensionInactivated = false;

    	// Only an active extension whose date has not yet passed is found, so an expired extension
    	// cannot be inactivated through this method.
    	DeadlineExtension deadlineExtension = this.getActiveCurrentTermDeadlineExtensionByIdnum(idnum, term);

    	if(deadlineExtension != null){
    		deadlineExtensionInactivated = this.inactivateDeadlineExtension(deadlineExtension, inactivatedBy, inactivatedDate, inactivatedReason);
    	}

    	return deadlineExtensionInactivated;
    }
    /**
     * Checks if the provided deadline extension can be inactivated
     * @param deadlineExtension
     * @return true if the deadline extension can be inactivated
     */
    public boolean isDeadlineExtensionInactivatible(DeadlineExtension deadlineExtension){
    	boolean inactivatible = false;
    	
    	if(deadlineExtension != null 
    			&& deadlineExtension.getDeadlineExtensionDate() != null 
    			&& (deadlineExtension.getStatus() == null || deadlineExtension.getStatus().equals("I") == false ) ){
    		// Because the outer test already excludes status "I", only the expiry test can make
    		// this branch true here.
    		if(deadlineExtension.getStatus() != null 
    				&& deadlineExtension.getStatus().equals("I") 
    					||  new GregorianCalendar().getTime().after(deadlineExtension.getDeadlineExtensionDate())){
    			// Deadline Extension is inactive or expired, so it can't be inactivated
    			inactivatible = false;
    		}else{
    			// Active Deadline Extension, so it can be inactivated
    			inactivatible = true;
    		}
    	}
    	return inactivatible;
    }
    /**
     * Checks if the provided deadline extension should be displayed as active
     * @param deadlineExtension
     * @return true if the deadline extension is not inactive and its date is still in the future
     */
    public boolean isDeadlineExtensionDisplayableAsActive(DeadlineExtension deadlineExtension){
    	boolean displayableAsActive = false;
    	
    	if(deadlineExtension != null 
    			&& deadlineExtension.getDeadlineExtensionDate() != null 
    			&& (deadlineExtension.getStatus() == null || deadlineExtension.getStatus().equals("I") == false ) ){
    		GregorianCalendar now = new GregorianCalendar();
        	if(deadlineExtension.getStatus() != null 
        			&& deadlineExtension.getStatus().equals("I") 
        				||  now.getTime().before(deadlineExtension.getDeadlineExtensionDate()) == false){
        		// Deadline Extension is inactive or expired
        		displayableAsActive = false;
        	}else{
        		// Active Deadline Extension
        		displayableAsActive = true;
        	}
    	}
    	return displayableAsActive;
    }
    /**
     * Returns true if deadlines for the given curriculum also depend on the student's level
     */
    public boolean checkCurricLevel(String curric){
    	// Curricula involving levels:
    	// 2200  PHD-MedPhys
    	// 2201  Ph.D. MedPhy
    	// grad -> undergrad transfers:
    	// 2500  MS MedPhys Transfer
    	// 2501  MEDPHYS MS Transfer
    	// and:
    	// 2730  MSPH Clin Res

    	HashSet curricsWithLevels = new HashSet();
    	curricsWithLevels.add("2200");
    	curricsWithLevels.add("2201");
    	curricsWithLevels.add("2500");
    	curricsWithLevels.add("2501");
    	curricsWithLevels.add("2730");
    	return curricsWithLevels.contains(curric);
    }
}

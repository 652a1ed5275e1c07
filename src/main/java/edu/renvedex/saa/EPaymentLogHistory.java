package edu.renvedex.saa;

import edu.renvedex.saa.factory.EPaymentLogFactory;
import edu.renvedex.saa.factory.FactoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
* A convenience class used to manage the loading of EPaymentLogEntry objects instead of
* using a raw ArrayList to hold them.
* <p>
* In this class, EPaymentLogEntry objects are loaded into HashMaps with various keys that
* a client might find useful. If the client needs more than one hash to handle data from
* the same student's EPAYMENT_LOG table entries, they have to already know the IDNUM of the
* student in question.
* <p>
* Hashes keyed by orderId, term and timestamp are available, as well as one keyed by idnum
* for viewing the entire history.
* @see		edu.renvedex.saa.EPaymentLogEntry
* @see		edu.renvedex.saa.factory.EPaymentLogFactory
*/
public class EPaymentLogHistory {
	
	/**
	 * Each map keeps one entry per key; a later entry with the same key replaces an earlier one.
	 */
	private HashMap logEntriesByOrderId;
	/**
	 * Keyed by payment term, so with several payments in a term only the last one returned by the
	 * factory is kept.
	 */
	private HashMap logEntriesByTerm;
	/**
	 * Keyed by start Timestamp, which may be null; HashMap allows a single null key.
	 */
	private HashMap logEntriesByTimestamp;
	/**
	 * Holds every entry in factory order, including those the keyed maps drop as duplicates.
	 */
	private ArrayList logEntriesByTimestampList;
	private HashMap logEntriesByIdnum;

	
	/**
	* This constructor is for creating an "empty" EPaymentLogHistory for a given student
	* (identified by that caller by idnum). This constructor never loads the objects. 
	* <p>
	* The appropriate load method is called
	* when the caller requests the associated get method for a given key (idnum is already
	* known by the caller, for example, "term").
	*/
	public EPaymentLogHistory() {
	
		// this constructor does NOTHING!
		// all loading is deferred until the caller requests the object
	
	}
	
	
	/**
	* This constructor is for creating and completely loading an EPaymentLogHistory for a 
	* given student identified by idnum. All load methods (currently orderId, term and timestamp)
	* are called and all resultant HashMaps populated. Useful if the caller needs all
	* the data associated with this student's table entries but requires it for more than
	* one purpose (e.g. sorted by term AND sorted by orderId).
	* <p>
	* The entireHistorySortedByIdnum EPaymentLogHistory is not loaded - data is limited to
	* a single student.
	* <p>
	* The caller that knows what data it needs should instead make calls to the correct constructors
	* which do less work.
	* @param	idnum		IDNUM of the student whose EPAYMENT_LOG entries we want to load.
	* @see		#EPaymentLogHistory(int)
	* @see		#EPaymentLogHistory(boolean)
	*/
	public EPaymentLogHistory(int idnum) {
	
		// generate all load-bys except entireHistorySortedByIdnum (a student can only have one history)
		loadByOrderId(idnum);
		// Each load queries the factory again, so this constructor fetches the same student
		// history three times.
		loadByTerm(idnum);
		loadByTimestamp(idnum);
	}
	

	/**
	* This constructor is for creating and completely loading an EPaymentLogHistory for the entire 
	* EPAYMENT_LOG table. All data is fetched from the database and organized into a HashMap keyed by
	* idnum, each value being a HashMap of that student's entries keyed by orderId.
	* <p>
	* No other load methods are called and this data cannot be retrieved except from the entireHistorySortedByIdnum
	* HashMap. Useful only when the caller needs all the data associated with the entire EPAYMENT_LOG table.
	* <p>
	* The caller that knows what data it needs should instead make calls to the correct constructors
	* which do less work.
	* @param	getEntireHistoryTable	if true, the entire history is loaded right away.
	* @see		#EPaymentLogHistory()
	* @see		#EPaymentLogHistory(int)
	*/
	public EPaymentLogHistory(boolean getEntireHistoryTable) {
	
		// signals construction of the entire EPAYMENT_LOG table
		if (getEntireHistoryTable) loadEntireHistory();
	}
		
	
	/** Calls the EPaymentLogFactory to get the entire EPaymentLog history and currently
	* can get that data sorted by idnum only.
	*/
    private void loadEntireHistory() {
    
    	// Outer map is keyed by Integer idnum; each value is a HashMap of that student's entries
    	// keyed by orderId, with a repeated orderId keeping the last entry.
    	logEntriesByIdnum = new HashMap();// for now, no other HashMaps
    	
    	EPaymentLogFactory factory = (EPaymentLogFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.EPaymentLogFactory");
    	ArrayList history = factory.getEntireHistory(); // get the entire history
		
		
		Iterator iter = history.iterator();
		while (iter.hasNext()) {
    		
    		// process entry
    		EPaymentLogEntry nextEntry = (EPaymentLogEntry) iter.next();
    		
   			// if this idnum is already an entry in the HashMap
   			Integer currentIdnum = new Integer(nextEntry.getIdnum());
    		if (logEntriesByIdnum.containsKey(currentIdnum)) {
    			// get inner HashMap/Map
    			HashMap currentMapping = (HashMap) logEntriesByIdnum.get(currentIdnum);
    			// put the nextEntry in that inner "Map"
    			currentMapping.put(nextEntry.getOrderId(), nextEntry);
    		}
    		else {
    			HashMap newInnerMapping = new HashMap();
    			newInnerMapping.put(nextEntry.getOrderId(), nextEntry);
    			logEntriesByIdnum.put(currentIdnum, newInnerMapping);
    		}
    	}
    }
	
	
	/** Calls the EPaymentLogFactory to get the log by orderId.
	* @param	idnum for which we are getting this information
	*/
    private void loadByOrderId(int idnum) {
    
    	logEntriesByOrderId = new HashMap();
    	
    	// Retrieve the log factory.
		EPaymentLogFactory factory = (EPaymentLogFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.EPaymentLogFactory");
		
		ArrayList historyByIdnum = factory.getByIdnum(idnum);
		
		Iterator iter = historyByIdnum.iterator();
		while (iter.hasNext()) {
    		EPaymentLogEntry nextEntry = (EPaymentLogEntry) iter.next();
			logEntriesByOrderId.put(nextEntry.getOrderId(), nextEntry);
		}
    }
    
    
	/** Calls the EPaymentLogFactory to get the log by term.
	* @param	idnum for which we are getting this information
	*/
    private void loadByTerm(int idnum) {
    
    	logEntriesByTerm = new HashMap();
    	
    	// Retrieve the log factory.
		EPaymentLogFactory factory = (EPaymentLogFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.EPaymentLogFactory");
		
		ArrayList historyByIdnum = factory.getByIdnum(idnum);
		
		Iterator iter = historyByIdnum.iterator();
		while (iter.hasNext()) {
    		EPaymentLogEntry nextEntry = (EPaymentLogEntry) iter.next();
			logEntriesByTerm.put(nextEntry.getPaymentTerm(), nextEntry);
		}
    }
        
    
	/** Calls the EPaymentLogFactory to get the log by timestamp.
	* @param	idnum for which we are getting this information
	*/
    private void loadByTimestamp(int idnum) {
    
    	logEntriesByTimestamp = new HashMap();
    	logEntriesByTimestampList = new ArrayList();
    	
    	// Retrieve the log factory.
		EPaymentLogFactory factory = (EPaymentLogFactory)FactoryManager.getFactory("edu.renvedex.saa.factory.EPaymentLogFactory");
		
		ArrayList historyByIdnum = factory.getByIdnum(idnum);
		
		Iterator iter = historyByIdnum.iterator();
		while (iter.hasNext()) {
    		EPaymentLogEntry nextEntry = (EPaymentLogEntry) iter.next();
			logEntriesByTimestamp.put(nextEntry.getStart(), nextEntry);
			logEntriesByTimestampList.add(nextEntry);
		}
    }
        
    
		/**
		* Returns the HashMap containing EPaymentLogEntry objects keyed by idnum.
		*/
    public HashMap getEntireHistorySortedByIdnum() {
    	// Lazy loads are cached once the field is non-null. Later calls with a different idnum
    	// still return the first student's data.
    	if (logEntriesByIdnum == null) loadEntireHistory();
    	return logEntriesByIdnum;
    }
    
    
		/**
		* Returns the HashMap containing EPaymentLogEntry objects keyed by orderId.
		*/
    public HashMap getHistoryByOrderId(int idnum) {
    	if (logEntriesByOrderId == null) loadByOrderId(idnum);
    	return logEntriesByOrderId;
    }
    
    
		/**
		* Returns the HashMap containing EPaymentLogEntry objects keyed by term.
		*/
    public HashMap getHistoryByTerm(int idnum) {
    	if (logEntriesByTerm == null) loadByTerm(idnum);
    	return logEntriesByTerm;
    }


		/**
		* Returns the HashMap containing EPaymentLogEntry objects keyed by timestamp.
		*/
    public HashMap getHistoryByTimestamp(int idnum) {
    	if (logEntriesByTimestamp == null) loadByTimestamp(idnum);
    	return logEntriesByTimestamp;
    }
    
    
		/**
		* Returns the ArrayList containing EPaymentLogEntry objects in the order the factory returned them.
		*/
    public ArrayList getHistoryByTimestampList(int idnum) {
    	// Loading fills both the timestamp map and this list together.
    	if (logEntriesByTimestampList == null) loadByTimestamp(idnum);
    	return logEntriesByTimestampList;
    }
}

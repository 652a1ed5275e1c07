package edu.renvedex.saa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stores an arbitrary number of flags by name and retrieves their values.
 */
public class FlagSet {
	/**
	 * LinkedHashMap keeps first-insertion order, so getFlags lists flags in the order they were
	 * first set; replacing a flag keeps its position.
	 */
	private Map flags = new LinkedHashMap();
	
	/** Sets or overrides an existing flag setting.
	 * @param f <I>IFlag</I> object.
	 */
	public void setFlag(IFlag f) { flags.put(f.getName(), f); }
	 
	/** Gets the flag object.
	 * @param flagName The name of the flag corresponding to the object.
	 */
	public IFlag getFlag(String flagName) {
		// Returns null when no flag has this name.
		return (IFlag) flags.get(flagName);
	}
	
	/** Returns true if the flag was found and enabled.
	 * Returns false if the flag was not found or disabled.
	 */
	public boolean hasFlag(String flagName) {
		IFlag f=(IFlag) flags.get(flagName);
		if (f==null) return false;
		return f.getSetting();
	}
	
	/** Returns a collection of flags.
	 */
	public Collection getFlags() {
		return getFlags(null);
	}
	
	/** Returns a collection of flags.
	 * @param which Should be <B>true</B> to return only set flags;
	 * <B>false</B> to return only unset flags; null to return all flags.
	 */
	public Collection getFlags(Boolean which)
	{
		ArrayList al = new ArrayList();
		
		Iterator it = flags.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry)it.next();
			IFlag f = (IFlag)me.getValue();
			// With a null filter, null values stored in the map are also returned; with a filter
			// they are skipped.
			if (which==null) 
                            al.add(f);
                        else if (f != null && (f.getSetting() == which.booleanValue())) 
				al.add(f);
		}
		return al;
	}
	
}

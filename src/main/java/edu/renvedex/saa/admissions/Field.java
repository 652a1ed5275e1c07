/*
 * Describes one target field: its name, display name, column index and mandatory flag, plus an
 * optional lookup table and a Processor that rewrites values before they are looked up.
 * lookupsMatch tests whether every value in a set can be translated through that table.
 */
package edu.renvedex.saa.admissions;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class Field {
	boolean blnHasLookups = false;
	boolean blnMandatory = false;
	String name;
	String displayName;
	/**
	 * Stays -1 until setIndex is called.
	 */
	int index = -1;
	TreeMap tl = new TreeMap();
	Processor processor = null;
	
	public Field(String name) {
		this.name = name;
	}
	
	public void setProcessor(Processor p) {
		this.processor = p;
	}
	
	public Processor getProcessor() {
		return processor;
	}

	public void setName(String s) {
		name = s;
	}
	public void setMandatory(boolean b) {
		blnMandatory = b;
	}
	
	public boolean isMandatory() {
		return blnMandatory;
	}
	
	public void setIndex(int i) {
		index = i;
	}

	public int getIndex() {
		return index;
	}

	public boolean hasLookups() {
		return blnHasLookups;
	}

    public TreeMap getLookups() {
        return tl;
    }	

    public void addLookupValue(Object a, Object b) { 
		// Adding any entry marks the field as having lookups, and no method clears the flag.
		blnHasLookups = true;
		tl.put(a, b);
    }

    public void setDisplayName(String s) { 
		displayName = s;	
    }

    public String getDisplayName() { 
		return displayName;
    }

    public String getName() {
		return name;
    } 

    public boolean lookupsMatch(Set s) {
		Iterator it = s.iterator();
		while (it.hasNext()) {
			String st = (String)it.next();
		
			if (processor!=null) {
				st = processor.process(st);
			}
		
			// Table values must be Strings. A null value counts the same as a missing key. An
			// empty set makes the method return true.
			String val = (String)tl.get(st);
			if (val==null) {
				return false;
			}
		}
		return true;
    }
}

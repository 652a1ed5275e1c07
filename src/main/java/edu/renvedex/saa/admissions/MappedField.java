package edu.renvedex.saa.admissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * MappedField is used to map an input file column to a field in a table.
 * It has a name associated with it.
 */
public class MappedField implements Cloneable {
    boolean blnHasLookups = false;

    boolean blnMandatory = false;

    String inputFieldName, displayName, name;

    /**
     * -1 means no input column is mapped.
     */
    int index = -1;

    TreeMap tl = new TreeMap();

    ArrayList alLookups = new ArrayList();
    
    Processor processor = null; // lets values be processed before lookup comparison

    // ArrayList of type string.
    ArrayList alDistinctInputValues = null;

    public MappedField(String name) {
        this.name = name;
    }

    /**
     * A shallow copy: clones share the lookup map, lists and processor.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
        }
        // Reached only if cloning fails, giving null.
        return null;
    }

    /**
     * Null until the first value is added.
     */
    public ArrayList getDistinctInputValues() {
        return alDistinctInputValues;
    }

    public void addDistinctInputValue(String s) {
        if (alDistinctInputValues == null) {
            alDistinctInputValues = new ArrayList();
        }

        alDistinctInputValues.add(s);

    }

    public void setInputFieldName(String inputFieldName) {
        this.inputFieldName = inputFieldName;
    }
    
    public void setProcessor(Processor p)
    {
        this.processor = p;
    }
    
    public Processor getProcessor()
    {
        return this.processor;
    }
    
    public void setName(String s) {
        this.name = s;
    }

    public void setMandatory(boolean b) {
        this.blnMandatory = b;
    }

    public boolean isMandatory() {
        return blnMandatory;
    }

    public void setInputIndex(int i) {
        this.index = i;
    }

    public int getInputIndex() {
        return this.index;
    }

    public String getInputFieldName() {
        return this.inputFieldName;
    }

    public boolean hasLookups() {
        return blnHasLookups;
    }

    public TreeMap getLookups() {
        return tl;
    }

    public ArrayList getLookupsAsList() {
        return alLookups;
    }

    /**
     * The list keeps every pair in order with duplicates; the map keeps only the last value per
     * key.
     */
    public void addLookupValue(Object key, Object value) {
        blnHasLookups = true; // ensure that this is true if adding at least
        // one lookup value
        alLookups.add(new Pair(key, value));
        tl.put(key, value);
    }

    public void setDisplayName(String s) {
        this.displayName = s;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getName() {
        return name;
    }
    
    // Checks that every value in the set s, after processing, has a lookup.
    // Returns false for a null set.
    public boolean lookupsMatch(Set s)
    {
        if (s != null)
        {
            Iterator it = s.iterator();
                
            String st;
            
            while (it.hasNext())
            {
                st = (String)it.next();
                if (processor != null)
                    st = processor.process(st);
                
                // A key mapped to null counts as missing.
                String val = (String)tl.get(st);
                
                if (val == null)
                    return false;
            }    
            return true;
        }
        return false;
    }
}

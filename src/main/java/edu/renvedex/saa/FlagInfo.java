/*
 * Keeps flags in a map keyed by name for subclasses, answers whether a named flag is on, and lists
 * flags by setting; a later setFlag with the same name replaces the earlier flag.
 */
package edu.renvedex.saa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FlagInfo 
{
    private HashMap flags = new HashMap();

    public void setFlag(Flag f) 
    { 
            flags.put(f.getName(), f);       
    }

    public boolean hasFlag(String flagName) 
    {
            Flag f = (Flag)flags.get(flagName);
            if (f == null) return false;
            return f.getSetting();
    }

    /**
     * which must not be null once any flag is stored, and the result order follows the HashMap,
     * which is unspecified.
     */
    public Collection getFlags(Boolean which)
    {
        ArrayList al = new ArrayList();

        Iterator it = flags.entrySet().iterator();
        while (it.hasNext())
        {
                Map.Entry me = (Map.Entry)it.next();
                Flag f = (Flag)me.getValue();
                if (f != null && (f.getSetting() == which.booleanValue())) 
                        al.add(f);
        }
        return al;
    } 
}

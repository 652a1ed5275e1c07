/*
 * Static registry of adapters, keyed first by a class name and then by a list name. addAdapter
 * files an adapter under the given class-name string. findAdapter looks one up with
 * o.getClass().getName(), so an instance of a subclass does not find adapters filed under its
 * superclass. A null o throws NullPointerException. The maps are static plain HashMaps, shared by
 * all callers.
 */
package edu.renvedex.saa.portal.generic;

import edu.renvedex.saa.portal.generic.adapters.MethodAdapter;
import edu.renvedex.saa.portal.generic.adapters.ObjectListAdapter;

import java.util.HashMap;

public class ManagedObjectSystem {
  static HashMap adapterMaps = new HashMap();
  public static ObjectListAdapter findAdapter(String listname, Object o) {
    Class c = o.getClass();
    HashMap hm = (HashMap) adapterMaps.get(c.getName());
    if (hm != null) {
      return (ObjectListAdapter) hm.get(listname);
    }
    return null;
  }
  
  public static void addAdapter(String objectClass, String listname, MethodAdapter a) {
    HashMap hm = (HashMap) adapterMaps.get(objectClass);
    if (hm == null) {
      hm = new HashMap();
      adapterMaps.put(objectClass,hm);
    }
    hm.put(listname,a);
  }
}

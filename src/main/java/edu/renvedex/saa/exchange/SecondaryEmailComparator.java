/*
 * Orders EmailAddress objects by a fixed rank of their source system id, lower rank first, so
 * sorting a list puts the preferred address at index 0. Sources are compared after removing
 * hyphens, so "AD-MC" is looked up as "ADMC". The constructor fills the rank table once through
 * init.
 */
package edu.renvedex.saa.exchange;

import edu.renvedex.saa.EmailAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondaryEmailComparator implements Comparator {
	
	private Map valueMap = new HashMap();
	
	public SecondaryEmailComparator() {
		init();
	}
	
	/**
	 * Rank table keyed by hyphen-free system id; calling init again only rewrites the same ten
	 * entries.
	 */
	public void init() {
		valueMap.put("AD",        new Integer(1));
		valueMap.put("ADMC",      new Integer(2));
		valueMap.put("ADSOM",     new Integer(3));
		valueMap.put("ADRSRCH",   new Integer(4));
		valueMap.put("ADFM",      new Integer(5));
		valueMap.put("ADIND",     new Integer(6));
		valueMap.put("ADITS",     new Integer(7));
		valueMap.put("ADADCOM",   new Integer(8));
		valueMap.put("ADNET",     new Integer(9));
		valueMap.put("ADUDAR",   new Integer(10));
	}
	
	/**
	 * Returns id with every character that appears in characters removed, keeping the rest in
	 * order: strip("AD-RSRCH", "-") gives "ADRSRCH".
	 */
	public static String strip( String id, String characters ) {
		
		StringBuffer sb = new StringBuffer();
		
		for( int i=0; i<id.length(); i++ ){
			
			if( characters.indexOf(new StringBuffer().append("").append(id.charAt(i)).toString()) == -1 ) {
				sb.append(id.charAt(i));
			}
		}
		
		return sb.toString();
	}	

	/**
	 * Returns the difference of the two ranks: AD-MC (2) against AD-FM (5) gives -3, so AD-MC
	 * sorts first.
	 */
	public int compare(Object o1, Object o2) {

		EmailAddress emailAddress1 = (EmailAddress)o1;
		EmailAddress emailAddress2 = (EmailAddress)o2;
		
		int diff;
		
		// A null source sorts after every non-null source and compares equal to another null source.
		if( emailAddress1.getSource()==null || emailAddress2.getSource()==null ) {
			diff = (emailAddress1.getSource()==null ? 1 : 0) - (emailAddress2.getSource()==null ? 1 : 0);
		}
		
		else {
			Integer value1 = (Integer)valueMap.get(strip(emailAddress1.getSource(),"-"));
			Integer value2 = (Integer)valueMap.get(strip(emailAddress2.getSource(),"-"));
			diff = value1.intValue() - value2.intValue();
		}
		
		return diff;
	}
	
	/**
	 * Sorts ten sample addresses listed out of rank order to exercise the ranking.
	 */
	public static void main(String[] args) {
		
		List list = new ArrayList();
		
		// intentionally unsorted
		list.add( new EmailAddress("something@something.com", "AD-MC")    );
		list.add( new EmailAddress("something@something.com", "AD-SOM")   );
		list.add( new EmailAddress("something@something.com", "AD-UDAR")  );
		list.add( new EmailAddress("something@something.com", "AD-NET")   );
		list.add( new EmailAddress("something@something.com", "AD-ITS")   );
		list.add( new EmailAddress("something@something.com", "AD-RSRCH") );
		list.add( new EmailAddress("something@something.com", "AD-ADCOM") );
		list.add( new EmailAddress("something@something.com", "AD-IND")   );		
		list.add( new EmailAddress("something@something.com", "AD-FM")    );	
		list.add( new EmailAddress("something@something.com", "AD")       );
		
		SecondaryEmailComparator secondaryEmailComparator = new SecondaryEmailComparator();
		
		Collections.sort(list, secondaryEmailComparator);
		
		for( int i=0; i<list.size(); i++ ) {
			
			EmailAddress emailAddress = (EmailAddress)list.get(i);
			
		}
	}
}

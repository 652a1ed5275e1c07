/*
 * Keeps named lists of key/value pairs in memory and writes them out as HTML option elements for
 * JSP pages. Lists are built by addToList, which creates a list on first use, and are dropped by
 * expireList; refreshLists passes this object to the registered AppListener's loadLists. Query
 * text and public set queries sit in two separate maps supplied through setters. addPublicSet
 * stores a query and also appends its name to the "publicsets" list. Every printOptionList
 * overload ends in one of two workers: one takes an array of selected keys and can add a tooltip,
 * the other takes a single selected key.
 */
package edu.renvedex.saa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;

public class WebSystem {

    /**
     * Maps each list name to an ArrayList of KeyValuePair in insertion order; access is not
     * synchronized.
     */
    HashMap lists = new HashMap();
    /**
     * Stays null until setPublicSets is called; while it is null, addPublicSet does nothing and
     * getPublicSetQuery returns null.
     */
    HashMap publicSets = null;
    HashMap queries = null;
    AppListener listener = null;

    public AppListener getListener() {
        return listener;
    }

    public void setListener(AppListener listener) {
        this.listener = listener;
    }

    public void setQueries(HashMap map) {
        queries = map;
    }

    public void setPublicSets(HashMap map) {
        publicSets = map;
    }

    public String getQuery(String key) {
        if (queries != null) {
            return (String) queries.get(key);
        }
        return null;
    }

    public String getPublicSetQuery (String key) {
        if ( publicSets != null )
            return (String)publicSets.get(key);

        return null;
    }

    public void addPublicSet(String name, String query) {
        if ( publicSets != null ) {
            publicSets.put(name,query);
            addToList("publicsets",name,name);
        }
    }

    /**
     * Lists are not cleared here, so any addToList calls made while loading append to entries that
     * already exist unless expireList ran first.
     */
    public void refreshLists() {

        if (listener != null) {
            listener.loadLists(this);
        }
    }

    public void expireList(String list) {
        lists.remove(list);
    }

    /**
     * Duplicates are kept: adding the same key twice gives two entries and two options.
     */
    public void addToList(String list, Object key, Object value) {

        ArrayList alList = (ArrayList) lists.get(list);

        if (alList == null) {
            alList = new ArrayList();
            lists.put(list, alList);
        }

        alList.add(new KeyValuePair(key, value));
    }

    public ArrayList getList(String list) {

            return (ArrayList) lists.get(list);
    }
    
    
    /**
     * Scans in order and returns the value of the first entry whose String key equals the
     * argument; entries with non-String keys are skipped.
     */
    public String getMapValue(String list, String key) {

        ArrayList al = (ArrayList) lists.get(list);
        if ( al != null ) {
            for ( int i = 0; i < al.size(); i++ ) {
                KeyValuePair kvp = (KeyValuePair) al.get(i);
                Object o = kvp.getKey();

                if ( o instanceof String ) {
                    String str = (String)o;
                    if ( str.equals( key ) ) {
                        return (String)kvp.getValue();
                    }
                }
            }
        }
        return null;
    }

    public void printOptionList(String list, Object[] selectValues,
        JspWriter out, boolean blnUnspecified, ListFilter lf) {
        printOptionList(list, selectValues, out, blnUnspecified, lf, null);
    }

    public void printOptionList(String list, Object[] selectValues,
        JspWriter out, boolean blnUnspecified, ListFilter lf, String selectName) {

        // A missing list prints only the "No Values Found" option, and the Unspecified option is
        // not added.
        ArrayList alList = (ArrayList) lists.get(list);

        try {

            if (alList == null) {
                out.println("<option value='none'>No Values Found</option>");
            } else {
                Iterator it = alList.iterator();
                if (blnUnspecified) {
                    out.println("<option value='none'>Unspecified</option>");
                }

                while (it.hasNext()) {
                    KeyValuePair kvp = (KeyValuePair) it.next();

                    // Keys and values are cast to String; any other type throws, and the catch
                    // below stops output partway through the list.
                    String sKey = (String) kvp.getKey();
                    String sVal = (String) kvp.getValue();

                    // If we have a filter and it finds a
                    // reason not to include this item
                    // in the list, then skip without printing
                    // anything.

                    if ((lf != null) && (!lf.include(sKey, sVal))) {
                        continue;
                    }

                    String htmlKey = StringEscapeUtils.escapeHtml(sKey);
                    String htmlVal = StringEscapeUtils.escapeHtml(sVal);

                    // The value is escaped for JavaScript first and then for HTML, because it sits
                    // in a quoted script string inside an HTML attribute; for example, O'Neil
                    // becomes O\'Neil, which HTML escaping leaves unchanged.
                    String strMouseOver = "";
                    if ( selectName != null )
                        strMouseOver = "onmouseover=\"showTip('"
                            + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(sVal))
                            + "', '"
                            + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(selectName))
                            + "', event);\"";

                    out.print("<option " + strMouseOver + " value=\"" + htmlKey + "\" alt=\"" + htmlVal + "\" title=\"" + htmlVal + "\"");
                    // ArrayUtils.contains compares with equals, so every key found in the array is
                    // marked selected, which allows multiple selection.
                    if ((selectValues != null)
                        && (ArrayUtils.contains(selectValues, sKey))) {
                        out.print(" selected ");
                    }

                    out.println(">" + htmlVal + "</option>");
                }
            }
        } catch (Exception e) {
            // Write errors and cast errors are only printed, and any options already written stay
            // in the page.
            e.printStackTrace();
        }
    }

    /**
     * Single-selection version with no tooltip, alt or title; a null select never matches, so no
     * option is marked selected.
     */
    public void printOptionList(String list, String select, JspWriter out,
        boolean blnUnspecified, ListFilter lf) {

        ArrayList alList = (ArrayList) lists.get(list);

        try {
            if (alList == null) {
                out.println("<option value='none'>No Values Found</option>");
            } else {
                Iterator it = alList.iterator();
                if (blnUnspecified) {
                    out.println("<option value='none'>Unspecified</option>");
                }

                while (it.hasNext()) {
                    KeyValuePair kvp = (KeyValuePair) it.next();

                    String sKey = (String) kvp.getKey();
                    String sVal = (String) kvp.getValue();

                    // If we have a filter and it finds a
                    // reason not to include this item
                    // in the list, then skip without printing
                    // anything.

                    if ((lf != null) && (!lf.include(sKey, sVal))) {
                        continue;
                    }

                    out.print("<option value=\"" + StringEscapeUtils.escapeHtml(sKey) + "\" ");
                    if (sKey.equals(select)) {
                        out.print(" selected ");
                    }

                    out.println(">" + StringEscapeUtils.escapeHtml(sVal) + "</option>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printOptionList(String list, String[] selectValues,
        JspWriter out, boolean blnUnspecified) {
        printOptionList(list, selectValues, out, blnUnspecified, null);
    }

    public void printOptionList(String list, String select, JspWriter out,
        boolean blnUnspecified) {
        printOptionList(list, select, out, blnUnspecified, null);
    }

    public void printOptionList(String list, JspWriter out,
        boolean blnUnspecified) {
        // The cast chooses the single-key overload; a bare null would match both the String and
        // the String[] versions and would not compile.
        printOptionList(list, (String) null, out, blnUnspecified);
    }
}

/*
 * Renders per-row extras for the fee type map table: edit and delete links, the delete link asking
 * for confirmation, and a term name that shows All when the row has none. init keeps the request's
 * tab parameter so both links carry it back to the same tab.
 */
package edu.renvedex.saa.portal.financials;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.TableModel;

public class FeeTypeMapDecorator extends FinancialReportDecorator {

	private static final Log LOG = LogFactory.getLog( FeeTypeMapDecorator.class );


	private String strutsTab = null;
	

	/*====================================================================*/
	public void init(PageContext pc, Object decorated, TableModel tableModel) {
    	super.init(pc, decorated, tableModel);
    
    	// Null when the request has no tab parameter, in which case the links omit it.
    	strutsTab = pc.getRequest().getParameter("tab");
  	}
	

	/*====================================================================*/
	public String getActions() {
	
		DynaBean row = (DynaBean)getCurrentRowObject();
		
		String fee = (String)row.get("fee");
		String term = (String)row.get("term");
		
		// Same fee|term form as FeeTypeMapping.getId; a null term appears as the text null, for
		// example LAB|null.
		String id = new StringBuffer().append(fee).append("|").append(term).toString();
		String friendlyid = fee;
      	
		// A null termname is shown as all terms, so the prompt reads LAB/All.
		if (row.get("termname") == null) {
			friendlyid += "/All";
		}
		else {
			friendlyid += "/" + row.get("termname");
		}
		
		String tabContext = ""; 
		if (strutsTab != null) { 
			tabContext = "&tab=" + encodeParam(strutsTab); 
		}

		StringBuffer actions = new StringBuffer();
		actions.append("<a href=\"?edit=").append(id).append(tabContext).append("\"><img src=\"images/pencil.gif\" alt=\"Edit\" border=\"0\"/></a>&nbsp;&nbsp;");
		actions.append("<a href=\"?delete=").append(id).append(tabContext).append("\" onClick=\"return confirm('Delete the [").append(friendlyid).append("] mapping?')\"><img src=\"images/delete.gif\" alt=\"Delete\" border=\"0\"/></a>");

		return actions.toString();
	}


	/*====================================================================*/
	public String getTermname() {
	
		DynaBean row = (DynaBean)getCurrentRowObject();
		
		if (row.get("termname") != null) {
			return (String)row.get("termname");
		}
		else {
			return "<i>All</i>";
		}
	}


	/*====================================================================*/
	private static String encodeParam(String value) {
		try {
			// Every Java platform must support UTF-8, so the empty-string fallback is not expected
			// to run.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}

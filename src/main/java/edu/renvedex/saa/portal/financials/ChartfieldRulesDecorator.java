/*
 * Supplies computed cells for a displaytag table of chartfield rules held as DynaBean rows. One
 * cell holds edit and delete links keyed by the row's NCA. The open item, reference and
 * description names are shown in italics when their code is present and not 100. init reads the
 * request's tab parameter once and URL-encodes it, and getActions adds it to both links.
 */
package edu.renvedex.saa.portal.financials;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.model.TableModel;

public class ChartfieldRulesDecorator extends FinancialReportDecorator {

    private static final Log LOG 
    = LogFactory.getLog(ChartfieldRulesDecorator.class);

    /**
     * URL-encoded tab parameter, or null when it is absent or encoding fails; null leaves the tab
     * out of the links.
     */
    private String strutsTab = null;
    
    public void init(PageContext context, Object decorated, TableModel tableModel) {
       super.init(context,decorated,tableModel);
       String tab = context.getRequest().getParameter("tab");
       try {
           strutsTab = (tab!=null) ? URLEncoder.encode(tab, "UTF-8") : null;
       } catch (UnsupportedEncodingException e) {
           LOG.warn("Unable to encode tab parameter", e);
           strutsTab = null;
       }
    }

    /**
     * Builds links back to the current page with ?edit= or ?delete= plus the NCA, the delete link
     * asking for browser confirmation first; nca "A1" and tab "fees" give "?edit=A1&tab=fees".
     */
    public String getActions() {
        DynaBean row = (DynaBean)this.getCurrentRowObject();
        String nca = (String)row.get("nca");
        String tabContext = (strutsTab!=null) ? ("&tab="+strutsTab) : "";
        return (new StringBuffer())
        .append("<a href=\"?edit=").append(nca).append(tabContext).append("\"><img src=\"images/pencil.gif\" alt=\"Edit\" border=\"0\"/></a>&nbsp;&nbsp;")
        .append("<a href=\"?delete=").append(nca).append(tabContext).append("\" onClick=\"return confirm('Delete the [").append(nca).append("] rule?')\">")
        .append("<img src=\"images/delete.gif\" alt=\"Delete\" border=\"0\"/></a>")
        .toString();
    }
    
    /**
     * Wraps the name in <i> tags when the openitem code is non-null and not 100: code 200 with
     * "Fees" gives <i>Fees</i>, while code 100 or a null code gives Fees. The cast needs the code
     * to be an Integer.
     */
    public String getOpenitemname() {
        DynaBean row = (DynaBean)this.getCurrentRowObject();
        Integer code = (Integer)row.get("openitem");
        String name = (String)row.get("openitemname");
    	if (code != null && code.intValue()!=100 && name!=null)
    		name = (new StringBuffer()).append("<i>").append( name ).append("</i>").toString();
    	return name;
    }
 
    /**
     * Same rule as getOpenitemname, applied to the reference code and refname.
     */
    public String getRefname() {
        DynaBean row = (DynaBean)this.getCurrentRowObject();
        Integer code = (Integer)row.get("reference");
        String name = (String)row.get("refname");
    	if (code != null && code.intValue()!=100 && name!=null)
    		name = (new StringBuffer()).append("<i>").append( name ).append("</i>").toString();
    	return name;
    }
    
    /**
     * Same rule again, applied to the description code and descname.
     */
    public String getDescname() {
        DynaBean row = (DynaBean)this.getCurrentRowObject();
        Integer code = (Integer)row.get("description");
        String name = (String)row.get("descname");
    	if (code != null && code.intValue()!=100 && name!=null)
    		name = (new StringBuffer()).append("<i>").append( name ).append("</i>").toString();
    	return name;
    }
    
}

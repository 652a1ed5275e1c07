/*
 * JSP tag that turns report settings into a link without putting them in the URL. reportID,
 * paramString, link and target come from attributes or from nested LinkTag and ParamsTag children.
 * At the end of the tag, a CrystalRequest is stored under a fresh UUID in the session map
 * "reportrequests". An anchor to crystalsession.jsp is then written, carrying only that UUID.
 */
package edu.renvedex.sis.tags;

import edu.renvedex.sis.session.CrystalRequest;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.w3c.util.UUID;

public class CrystalTag extends BodyTagSupport {

	String reportID, paramString, link, target;

	public CrystalTag() {
		super();
	}

	public void setParamString(String paramString) {
		this.paramString = paramString;
	}

	public void setReportID(String reportID) {
		this.reportID = reportID;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}	

	public void setLink(String link) {
		this.link = link;
	}	

	public int doStartTag() {
		// Evaluating the body without buffering lets nested LinkTag and ParamsTag run and call the
		// setters before doEndTag reads the fields.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() {
		try {
			String sTarget = "";
			String uuid = new UUID().toString();
			HttpSession session = pageContext.getSession();
			String contextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
			
			// The map is created once per session and shared with CrystalTag2; each link adds an
			// entry.
			HashMap hm = (HashMap) session.getAttribute("reportrequests");
			if (hm == null) {
				hm = new HashMap();
				session.setAttribute("reportrequests", hm);
			}
			
			if (this.target != null) {				
				// Without a target the attribute is omitted; with "_blank" this yields
				// target='_blank', appended straight after the href quote.
				sTarget = new StringBuffer().append("target='").append(this.target).append("'").toString();
			}
			hm.put(uuid, new CrystalRequest(this.reportID, this.paramString));
			JspWriter out = pageContext.getOut();
			out.print(
				new StringBuffer()
					.append("<a href='")
					.append(contextPath)
					.append("/crystalsession.jsp?id=")
					.append(uuid)
					.append("'")
					.append(sTarget)
					.append(">")
					.append(link)
					.append("</a>").toString());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These fields are cleared so a pooled handler does not carry them into its next use;
		// reportID is kept until set again.
		this.paramString = null;
		this.link = null;
		this.target = null;
		return EVAL_PAGE;
	}
}

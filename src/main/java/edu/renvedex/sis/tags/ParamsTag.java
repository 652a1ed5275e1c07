/*
 * Buffers its body text and gives it to the enclosing CrystalTag or CrystalTag2 as the report
 * parameter string.
 */
package edu.renvedex.sis.tags;

import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ParamsTag extends BodyTagSupport {
	BodyContent bc = null;

	public ParamsTag() {
		super();
	}
	
	public void setBodyContent(BodyContent bc) {
		this.bc = bc;
	}

	public int doStartTag() {
		// The body is evaluated once into bc, because doAfterBody returns SKIP_BODY.
		return EVAL_BODY_BUFFERED;
	}
	
	public int doAfterBody() {
		return SKIP_BODY;
	}	

	/**
	 * The parent must be a CrystalTag or a CrystalTag2; the buffered body becomes its parameter
	 * string.
	 */
	public int doEndTag() {
		if (getParent() instanceof CrystalTag2) {
			// With an empty body the container may never call setBodyContent, so bc stays null and
			// the parent keeps its earlier paramString.
			if (this.bc != null) {
				((CrystalTag2)getParent()).setParamString(this.bc.getString());
			}
			return EVAL_PAGE;
		}
		CrystalTag ct = (CrystalTag)getParent();		
		if (ct != null) {
			if (this.bc != null) {
				ct.setParamString(this.bc.getString());
			}
		}
		return EVAL_PAGE;
	}
}

/*
 * Nested in a CrystalTag or CrystalTag2, this tag buffers its body and gives that text to the
 * parent as the link label, along with its own target attribute.
 */
package edu.renvedex.sis.tags;

import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class LinkTag extends BodyTagSupport {
	BodyContent bc = null;
	String target = null;
	
	public LinkTag() {
		super();
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
	public void setBodyContent(BodyContent bc) {
		this.bc = bc;
	}

	public int doStartTag() {
		// Buffering makes the container pass the body through setBodyContent; SKIP_BODY in
		// doAfterBody evaluates it once.
		return EVAL_BODY_BUFFERED;
	}
	
	public int doAfterBody() {
		return SKIP_BODY;
	}	

	/**
	 * The parent must be a CrystalTag or a CrystalTag2; any other parent class throws
	 * ClassCastException.
	 */
	public int doEndTag() {
		if (getParent() instanceof CrystalTag2) {
			CrystalTag2 ct2 = (CrystalTag2)getParent();
			if (this.bc != null) {
				ct2.setLink(this.bc.getString());
			}
			// target is passed even when null, which clears any target the parent already had.
			ct2.setTarget(this.target);
			return EVAL_PAGE;
		}
		CrystalTag ct = (CrystalTag)getParent();		
		// ct is null only when there is no enclosing tag; then nothing is set.
		if (ct != null) {
			if (this.bc != null) {
				ct.setLink(this.bc.getString());
			}
			ct.setTarget(this.target);
		}
		return EVAL_PAGE;
	}
}

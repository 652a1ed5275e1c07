package edu.renvedex.saa.portal.applicant;

import edu.renvedex.sis.admit.SimpleContext;

import java.util.HashMap;

/**
 * Override the basic simplecontext to support fee codes
 *
 */
public class PortalContext extends SimpleContext {

	HashMap hmCurricFeeCodes = new HashMap();
	/**
	 * Sets the map of curric to fee code mapping
	 */
	public void setCurricFeeCodes(HashMap curricFeeCodes) {
		// The map is stored by reference, so a null argument makes getFeeCode throw
		// NullPointerException.
		this.hmCurricFeeCodes = curricFeeCodes;
	}

	/**
	 * Retrieves the map of curric to fee code mapping
	 */
	public HashMap getCurricFeeCodes() {
		return hmCurricFeeCodes;
	}
	
	/**
	 * Returns the fee code by curric.  If no feecode is found, "#" is returned;
	 * if the mapping is not a single fee code, it throws an exception.
	 */
	public String getFeeCode(String curric) throws Exception
	{
		Object oFeeCode = hmCurricFeeCodes.get(curric);
		// A curric that is not mapped gives the placeholder "#" and not an error.
		if (oFeeCode == null)
			return "#";
		else
		{
			// Any value that is not a String counts as more than one fee code.
			if (oFeeCode instanceof String)
				return (String)oFeeCode;
			else
				throw new Exception("The portal is not configured correctly - more than one fee code for the curriculum was returned.  Please update the fee code mappings");
		}
		
	}


}

/*
 * Records, for one report id, which criteria pages to show and whether the report uses the IDNUM
 * restriction, which starts as true. showCriteriaPage returns false until setPagesShown is given a
 * non-null list, then matches page names by equals.
 */
package edu.renvedex.saa.report;

import java.util.ArrayList;

public class ReportCriteriaPageShown {
	   int _reportId;
	   ArrayList _pagesShown;
	   boolean _usesIdnum = true;
	   public static final String USES_IDNUM = "1";
	   
	   public ReportCriteriaPageShown(){
	    super();
	   }
	   
	   public void setReportId(int reportId){
	     _reportId = reportId;
	   }
	   
	   public int getReportId(){
	     return _reportId;
	   }
	   
	   public void setPagesShown(ArrayList pagesShown){
	     _pagesShown = pagesShown;
	   }
	   
	   public boolean showCriteriaPage(String pageName){
	     boolean show = false;
	     if (_pagesShown != null){
	       show = _pagesShown.contains(pageName);
	     }
	     return show;
	   }

	public boolean usesIdnum() {
		return _usesIdnum;
	}

	public void setUsesIdnum(boolean usesIdnum) {
		this._usesIdnum = usesIdnum;
	}


}

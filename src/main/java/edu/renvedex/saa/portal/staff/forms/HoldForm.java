/*
 * Carries one student hold's fields between a staff page and its action as plain text, with Struts
 * filling them through the setters by property name.
 */
package edu.renvedex.saa.portal.staff.forms;

import org.apache.struts.action.ActionForm;

public class HoldForm extends ActionForm{

	/**
	 * Package-private fields with no defaults, so each stays null until its setter is called.
	 */
	String comment;
	String code;
	String name;
	String heldBy;
	String releasedBy;
	String description;
	String studentId;
    /**
     * Dates are held as unparsed strings, and nothing here checks their format, so parsing is up
     * to the code that reads them.
     */
    String effectiveDate;
    String releaseDate;
    /**
     * Has its own field and accessors; nothing in this class copies it from effectiveDate or
     * compares the two.
     */
    String originalEffectiveDate;
    
    public String getEffectiveDate() {
        return effectiveDate;
    }
    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }
    public String getReleaseDate() {
        return releaseDate;
    }
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    public String getOriginalEffectiveDate() {
        return originalEffectiveDate;
    }
    public void setOriginalEffectiveDate(String originalEffectiveDate) {
        this.originalEffectiveDate = originalEffectiveDate;
    }
    
	public void setStudentId(String s){
		studentId = s;
	}
	public String getStudentId(){
		return studentId;
	}
	public void setDescription(String s){
		description = s;
	}
	public String getDescription(){
		return description;
	}
	
	public void setComment(String s){
		comment = s;
	}
	public void setCode(String s){
		code = s;
	}
	public void setName(String s){
		name = s;
	}
	public void setHeldBy(String s){
		heldBy = s;
	}
	public void setReleasedBy(String s){
		releasedBy = s;
	}
	
	public String getHeldBy(){
		return heldBy;
	}
	public String getReleasedBy(){
		return releasedBy;
	}
	public String getComment(){
		return comment;
	}
	public String getCode(){
		return code;
	}
	public String getName(){
		return name;
	}
	
}

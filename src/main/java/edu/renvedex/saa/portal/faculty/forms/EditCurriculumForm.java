package edu.renvedex.saa.portal.faculty.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * EditCurriculumForm -- the form bean used for Edit and Create new Curriculum
 */
public class EditCurriculumForm extends ActionForm {

    private String id;
	private String shortName;
    private String middleName;
    private String longName;
    private String school;
    private String actionType;
    private boolean degreeObjectiveRequired;
    private String[] newTermHolds;
    private String[] admissionHolds;
    private String[] levels;
    private String[] degreeObjectives;
	private int gradTerms;
	private String degreeObjectiveCode;
    
    public String[] getDegreeObjectives() {
		return this.degreeObjectives;
	}
	/**
	 * Sets degree objectives selected
	 * @param degreeObjectives array of degree objectives selected
	 */
	public void setDegreeObjectives(String[] degreeObjectives) {
		this.degreeObjectives = degreeObjectives;
	}
	public String getSchool() {
		return this.school;
	}
    /**
     * Sets school for curriculum being edited
     * @param school school for curriculum being edited
     */
    public void setSchool(String school) {
        this.school = school;
    }
    public boolean getDegreeObjectiveRequired() {
		return this.degreeObjectiveRequired;
	}
	/**
	 * Sets whether degree objective required for curriculum
	 * @param degreeObjectiveRequired true for degree objective required, false otherwise
	 */
	public void setDegreeObjectiveRequired(boolean degreeObjectiveRequired) {
		this.degreeObjectiveRequired = degreeObjectiveRequired;
	}
	public String[] getLevels() {
		return this.levels;
	}
	/**
     * Sets levels checked for curriculum being edited
     * @param levels The levels to set.
     */
    public void setLevels(String[] levels) {
        this.levels = levels;
    }
    /**
     * Gets degree objective code for objective 
     * @return String degree objective code for objective
     */
    public String getDegreeObjectiveCode()
    {
    	return this.degreeObjectiveCode;
    }
    /**
     * Sets degree objective code for objective
     * @param code degree objective code
     */
    public void setDegreeObjectiveCode( String code )
    {
    	this.degreeObjectiveCode = code;
    }
    /**
     * Get the number of grad terms given for objective being edited
     * @return int number of grad terms
     */
    public int getGradTerms()
    {
    	return this.gradTerms;
    }
    /**
     * Sets the number of grad terms for objective
     * @param terms int number of grad terms
     */
    public void setGradTerms( int terms )
    {
    	this.gradTerms = terms;
    }
    
    /**
     * Returns admission holds ticked for curriculum edited
     * @return String[] containing array of admission holds ticked
     */
    public String[] getAdmissionHolds() {
        return this.admissionHolds;
    }
    /**
     * Sets admission holds ticked for curriculum edited
     * @param admissionHolds array of admission holds ticked for curriculum
     */
    public void setAdmissionHolds(String[] admissionHolds) {
        this.admissionHolds = admissionHolds;
    }
    /**
     * Returns new term holds ticked for curriculum edited
     * @return new term holds array to return
     */
    public String[] getNewTermHolds() {
        return this.newTermHolds;
    }
    /**
     * Sets new term holds ticked for curriculum edited
     * @param newTermHolds The newTermHolds to set.
     */
    public void setNewTermHolds(String[] newTermHolds) {
        this.newTermHolds = newTermHolds;
    }
    /**
     * Gets form action type for request
     * @return actionType the action type
     */
	public String getType() {
		return actionType;
	}

	/**
	 * Sets form action type for request
	 * @param actionType the action type
	 */
	public void setType(String actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Gets curriculum ID string
	 * @return curriculum ID string
	 */
	public String getId() {
		return id;
	}
	/**
	 * Sets curriculum ID string to edit
	 * @param id curriculum ID string to edit
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns curriculum short name of curriculum being edited
	 * @return string short name of curriculum being edited
	 */
	public String getShortName() {
		return shortName;
	}
	/**
	 * Sets curriculum short name of curriculum being edited
	 * @param shortName String short name of curriculum being edited 
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	/**
	 * Gets middle name of curriculum
	 * @return String middle name or abbreviation of curriculum
	 */
	public String getMiddleName() {
		return middleName;
	}
	/**
	 * Sets middle name or abbreviation of curriculum
	 * @param middleName middle name or abbreviation of curriculum
	 */
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}
	/**
	 * Retrieves long name assigned to curriculum
	 * @return string long name of curriculum being edited
	 */
	public String getLongName() {
		return longName;
	}
	/**
	 * Sets long name of curriculum being edited
	 * @param longName string to set
	 */
	public void setLongName(String longName) {
		this.longName = longName;
	}
	
	/**
	 * Checkbox and multi-select lists send nothing when empty; resetting to empty arrays makes
	 * clearing every choice take effect, and getters never return null after a reset.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		//reset all multi-selects -- so we have none selected
		newTermHolds = new String[0];
    	admissionHolds = new String[0];
    	levels = new String[0];
    	degreeObjectives = new String[0];
    	degreeObjectiveRequired = false;
	}
}

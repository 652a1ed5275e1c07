package edu.renvedex.saa.portal.generic;

/**
 * An action that can be run on a selected set of objects of one class: a row of
 * portal.batchactions, as BatchActionFactory fills it. A role, when set, is needed to run it.
 */
public class BatchAction {

	/**
	 * The class of the objects the action runs on. Every selected object in one run is of this
	 * class.
	 */
	private String className;
	private String action;
	private String name;
	private String description;
	/**
	 * Primitive booleans, so enabled and serialize are false until BatchActionFactory sets them
	 * from the row.
	 */
	private boolean enabled;
	private boolean serialize;
	/**
	 * The role needed to run the action. When it is left unset, no role is needed.
	 */
	private String role;

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isSerialize() {
		return serialize;
	}
	public void setSerialize(boolean serialize) {
		this.serialize = serialize;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
}

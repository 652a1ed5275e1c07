package edu.renvedex.saa.portal.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * What the selector page shows: the elements and their columns, the batch actions offered for a
 * selection, and the session names SelectSubset.do reads (source) and fills (target, guid). With
 * listOnly set the page only lists the elements. The page keeps it in the session under key.
 */
public class SelectorConfig {

	/**
	 * Declared ArrayList rather than List, so setElements accepts only an ArrayList.
	 */
	private ArrayList elements;
	private List columns;
	private List actions;
	private String source;
	private String target;
	private String guid;
	/**
	 * Session attribute name the page stores this config under; two selectors sharing one key
	 * overwrite each other in the session.
	 */
	private String key;
	private String formAction;
	private String title;
	private String text;
	/**
	 * False by default, so the batch actions are offered unless a caller sets this.
	 */
	private boolean listOnly;

	public ArrayList getElements() {
		return elements;
	}
	public void setElements(ArrayList elements) {
		this.elements = elements;
	}
	public List getColumns() {
		return columns;
	}
	public void setColumns(List columns) {
		this.columns = columns;
	}
	public List getActions() {
		return actions;
	}
	public void setActions(List actions) {
		this.actions = actions;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getFormAction() {
		return formAction;
	}
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isListOnly() {
		return listOnly;
	}
	public void setListOnly(boolean listOnly) {
		this.listOnly = listOnly;
	}
}

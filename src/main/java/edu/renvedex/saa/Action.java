/*
 * A plain bean for one portal action row, holding its name, resource and tab; ActionLoader fills
 * it and keys it by name.
 */
package edu.renvedex.saa;

public class Action {
	String name;
	String resource;
	String tab;
	public String getName() {
		return name;
	}
	public String getResource() {
		return resource;
	}
	public String getTab() {
		return tab;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
}

/*
 * Describes a curriculum by its codes, names and school, plus lists of levels and degree
 * objectives that are mirrored into lookup maps keyed by code. The list setters rebuild those
 * maps, and hasLevel and hasDegreeObjective answer from the maps alone, so lists must be replaced
 * through the setters for lookups to stay in step.
 */
package edu.renvedex.saa;

import java.util.ArrayList;
import java.util.HashMap;

public class Curriculum {
	
	String id = null;
	String names = null;
	String namem = null;
	String namel = null;
	String degreeObjectiveCode = null;
	String school = null;
	boolean degreeObjectiveRequired = false;

	/**
	 * These are raw lists: setDegreeObjectives casts every element to DegreeObjective and
	 * setLevels casts to Level, so any other element type raises ClassCastException.
	 */
	ArrayList degreeObjectives = new ArrayList();
	ArrayList levels = new ArrayList();
	HashMap hmLevels = new HashMap();
	HashMap hmDegreeObjectives = new HashMap();
	int numberOfTerms;

	public ArrayList getDegreeObjectives() {
		return degreeObjectives;
	}
	/**
	 * The map is cleared before refilling, so codes from an earlier list disappear, and when two
	 * objectives share a code the later one wins. Adding to the list returned by
	 * getDegreeObjectives bypasses this, and hasDegreeObjective will not see the addition.
	 */
	public void setDegreeObjectives(ArrayList degreeObjectives) {
		this.degreeObjectives = degreeObjectives;
		hmDegreeObjectives.clear();
		for (int i = 0; i < degreeObjectives.size(); i++) {
			DegreeObjective d = (DegreeObjective) degreeObjectives.get(i);
			hmDegreeObjectives.put(d.getCode(), d);
		}
	}
	public ArrayList getLevels() {
		return levels;
	}
	public void setLevels(ArrayList levels) {
		this.levels = levels;
		hmLevels.clear();
		for (int i = 0; i < levels.size(); i++) {
			Level l = (Level) levels.get(i);
			hmLevels.put(l.getCode(), l);
		}
	}
	/**
	 * Looks only at hmLevels, which setLevels fills, so it returns false for every code until that
	 * setter has run.
	 */
	public boolean hasLevel(String code) {
		return hmLevels.containsKey(code);
	}
	public boolean hasDegreeObjective(String code) {
		return hmDegreeObjectives.containsKey(code);
	}
	public boolean getDegreeObjectiveRequired() {
		return degreeObjectiveRequired;
	}
	public void setDegreeObjectiveRequired(boolean degreeObjectiveRequired) {
		this.degreeObjectiveRequired = degreeObjectiveRequired;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public int getNumberOfTerms() {
		return numberOfTerms;
	}
	public void setNumberOfTerms(int numberOfTerms) {
		this.numberOfTerms = numberOfTerms;
	}
	public void setDegreeObjectiveCode(String s) {
		degreeObjectiveCode = s;
	}
	public String getDegreeObjectiveCode() {
		return degreeObjectiveCode;
	}
	public void setID(String s)	{
		id = s;
	}
	public void setShortName(String s) {
		names = s;
	}
	public void setMiddleName(String s) {
		namem = s;
	}
	public void setLongName(String s) {
		namel = s;
	}
	public String getID() {
		return id;
	}
	public String getShortName() {
		return names;
	}
	public String getMiddleName() {
		return namem;
	}
	public String getLongName() {
		return namel;
	}
}

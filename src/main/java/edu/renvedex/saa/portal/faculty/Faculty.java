/*
 * Faculty model whose image link, name, ID, description and more-info link getters each return the
 * fixed text "temp".
 */
package edu.renvedex.saa.portal.faculty;

public class Faculty {
	
	
	public Faculty(){}
	
	public String getImageLink(){
		return "temp";
	}
	
	public String getName(){
		return "temp";
	}
	
	public String getID(){
		return "temp";
	}
	
	public String getDescription(){
		return "temp";
	}
	
	public String getMoreInfoLink(){
		return "temp";
	}
	

}

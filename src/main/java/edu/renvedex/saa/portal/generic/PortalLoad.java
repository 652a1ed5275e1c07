/*
 * Reads an XML portal configuration with Commons Digester and keeps each resulting Portal in a map
 * keyed by its name. load() registers the parsing rules and pushes this object as the root, so
 * each portals/portal element becomes a Portal that is passed to addPortal. Nested elements build
 * listeners, modes, renderers, navigation items and tasks, and each is handed to the object that
 * encloses it. parse() registers the rules and then reads either the stream set earlier or, when
 * none is set, the file named by setInputFile.
 */
package edu.renvedex.saa.portal.generic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.digester.Digester;

public class PortalLoad {

	/**
	 * Keyed by Portal.getName(); a second portal with the same name replaces the first.
	 */
	private HashMap portals = new HashMap();
	Digester digester = new Digester();
	String input = null;
	InputStream inputStream = null;

	/** 
	 * @return portal, null if no portal with that name can be found.
	 */
	public Portal getPortal(String name){
		return (Portal) portals.get(name); 
	}

	/**
	 * Used by parse() only while no input stream has been set.
	 */
	public void setInputFile(String file){ input = file; }

	public void setInputStream(InputStream inputStream) { this.inputStream = inputStream; }

	public void addPortal(Portal p) {
		portals.put(p.getName(),p);
	}

	/**
	 * Only registers rules and pushes the root object; no XML is read here.
	 */
	public void load() {
		digester.setValidating(false);
		digester.push(this);

		digester.addObjectCreate("portals/portal","edu.renvedex.saa.portal.generic.Portal","");
		digester.addSetProperties("portals/portal","name","name");
		digester.addSetProperties("portals/portal","friendly","friendlyName");
		digester.addSetNext("portals/portal", "addPortal","edu.renvedex.saa.portal.generic.Portal");

		// The listener's class is taken from the element's class attribute; the default class name
		// given here is empty.
		digester.addObjectCreate("portals/portal/listener","","class");
		digester.addSetNext("portals/portal/listener", "addListener","edu.renvedex.saa.portal.generic.PortalListener");

		// addList gets four strings: index 0 the name attribute, 1 the element's body text, 2 the
		// datasource attribute and 3 the expires attribute. The call runs when the list element
		// ends.
		digester.addCallMethod("portals/portal/lists/list" , "addList" , 4);
		digester.addCallParam("portals/portal/lists/list" ,0, "name");
		digester.addCallParam("portals/portal/lists/list" ,2, "datasource");
		digester.addCallParam("portals/portal/lists/list" ,3, "expires");
		digester.addCallParam("portals/portal/lists/list" ,1);

		// Hash entries use the same four-argument layout as lists, but call addHash.
		digester.addCallMethod("portals/portal/hashes/hash" , "addHash" , 4);
		digester.addCallParam("portals/portal/hashes/hash" ,0, "name");
		digester.addCallParam("portals/portal/hashes/hash" ,2, "datasource");
		digester.addCallParam("portals/portal/hashes/hash" ,3, "expires");
		digester.addCallParam("portals/portal/hashes/hash" ,1);

		digester.addCallMethod("portals/portal/list-renderer" , "addListRenderer" , 2);
		digester.addCallParam("portals/portal/list-renderer" ,0, "name");
		digester.addCallParam("portals/portal/list-renderer" ,1, "class");

		digester.addObjectCreate("portals/portal/mode","","class");
		digester.addSetProperties("portals/portal/mode","name","name");
		digester.addSetProperties("portals/portal/mode","prefix","prefix");
		digester.addSetProperties("portals/portal/mode","renderer","renderer");
		digester.addSetNext("portals/portal/mode", "addMode","edu.renvedex.saa.portal.generic.IMode");

		digester.addObjectCreate("portals/portal/renderers/renderer","","class");
		digester.addSetProperties("portals/portal/renderers/renderer","name", "name");

		// setParameter takes its name and value from the body text of the child name and value
		// elements.
		digester.addCallMethod("portals/portal/renderers/renderer/param" , "setParameter" , 2);
		digester.addCallParam("portals/portal/renderers/renderer/param/name" ,0);
		digester.addCallParam("portals/portal/renderers/renderer/param/value" ,1);

		digester.addSetNext("portals/portal/renderers/renderer", "addRenderer","edu.renvedex.saa.portal.generic.renderers.NavigationRenderer");

		digester.addObjectCreate("*/item", "edu.renvedex.saa.portal.generic.NavigationItem" ,"");
		digester.addSetProperties("*/item");
		digester.addCallMethod("*/item/script" , "setScript" , 1);
		digester.addCallParam("*/item/script" ,0);
		digester.addSetNext("*/item", "addChild","edu.renvedex.saa.portal.generic.NavigationItem");

		digester.addObjectCreate("portals/portal/tasks/task", "edu.renvedex.saa.portal.generic.Task" ,"");
		digester.addSetProperties("portals/portal/tasks/task");
		// Each url child adds its expr attribute to the enclosing Task.
		digester.addCallMethod("portals/portal/tasks/task/url" , "addUrl" , 1);
		digester.addCallParam("portals/portal/tasks/task/url" ,0, "expr");
		digester.addSetNext("portals/portal/tasks/task", "addTask","edu.renvedex.saa.portal.generic.Task");
		
	}

	public void parseInputStream(InputStream inputStream) {
		this.inputStream = inputStream; 
		parse();
	}

	/**
	 * When no stream has been set, opens the file named by input. Parse errors are printed and not
	 * rethrown, so a failed parse shows only as portals that are missing from the map.
	 */
	public void parse() {
		load();
  		
		try {
			if (inputStream == null) {
				File f = new File(input);
				InputStream in = new FileInputStream(f);
				digester.parse(in);
			} else {
				digester.parse(inputStream); 
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Command-line entry point that parses a fixed configuration path.
	 */
	public static void main(String[] args) {
		PortalLoad pl = new PortalLoad();
		pl.setInputFile("d:\\dev\\cvs\\portal\\conf\\portals.xml");
		pl.load();
		pl.parse();
	}
}

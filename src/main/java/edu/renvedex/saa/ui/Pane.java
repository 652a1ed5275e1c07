package edu.renvedex.saa.ui;

/**
 * Holds one pane's name, link, on/off images and resource; the values are fixed at construction.
 */
public class Pane {
	
		String name;  // the name of the pane
		String link;  // a link that, when clicked on, goes to the pane
		String on;	  // the on image to use for this pane
		String off;	  // the off image to use for this pane
		String resource; // the resource this pane represents

		/**
		 * Arguments are stored as given, with no null checks.
		 */
		public Pane( String name, String link, String on, String off, String resource ) {
			this.name = name;
			this.link = link;
			this.on = on;
			this.off = off;
			this.resource = resource;
		}
		
		public String getLink() {
			return link;
		}
		
		public String getOnImage() {
			return on;
		}
		
		public String getOffImage() {
			return off;
		}
		
		public String getName() {
			return name;
		}

		public String getResource() {
			return resource;
		}
}

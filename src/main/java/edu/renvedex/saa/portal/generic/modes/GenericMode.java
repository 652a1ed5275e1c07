/*
 * Writes the page frame around portal content: renderTopMatter opens html and body and prints one
 * table row of tab images, one per child of the navigation root, and renderBottomMatter closes
 * body and html. Top must run before the content and bottom after it for the markup to nest.
 */
package edu.renvedex.saa.portal.generic.modes;

import edu.renvedex.saa.portal.generic.NavigationItem;
import edu.renvedex.saa.portal.generic.Portal;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GenericMode extends BaseMode {
	public GenericMode() {
	}
	
	public void renderTopMatter(Portal p, 
			                    ServletRequest request, 
			                    ServletResponse response ) {
		NavigationItem root = p.getNavigationRoot();
		ArrayList children = root.getChildren();
		try {
		    PrintWriter out = response.getWriter();
		    out.print("<html>");
		    out.print("<body>");
		    out.print("<table width='100%'>");
		    out.print("<tr>");
            for ( int i=0; i< children.size(); i++ ) {
		        NavigationItem ni = (NavigationItem) children.get( i );
		        // A child named home gives /tabs/home_on.gif when selected and /tabs/home_off.gif
		        // otherwise.
		        if ( ni.isSelected() ) {
		        	out.print("<td><img src='/tabs/"+ni.getName()+"_on.gif'></td>");
		        } else {
		        	out.print("<td><img src='/tabs/"+ni.getName()+"_off.gif'></td>");
		        }
		    }
		    out.print("</tr>");
		    out.print("</table>");
		} catch ( IOException ioe ) {
			// A failed getWriter is only printed; the page then lacks its opening tags.
			ioe.printStackTrace();
		}
	}
	
	public void renderBottomMatter(Portal p, 
			ServletRequest request, 
			ServletResponse response ) {
		try {
		    PrintWriter out = response.getWriter();
		    out.print("</body>");
		    out.print("</html>");
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
		}
	}
}

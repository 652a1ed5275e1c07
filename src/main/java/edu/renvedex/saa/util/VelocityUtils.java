/*
 * Renders Velocity templates to strings through one engine kept in a static field, which an
 * instance setter fills so that every static renderTemplate call shares it.
 */
package edu.renvedex.saa.util;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class VelocityUtils {
	protected static Logger log = Logger.getLogger(VelocityUtils.class);
	
	private static VelocityEngine velocityEngine;
    
    /**
     * Although this is an instance method, it writes the static field, so one configured instance
     * serves all callers.
     */
    public void setVelocityEngine(VelocityEngine velocityEngine) {
        
    	VelocityUtils.velocityEngine = velocityEngine;
    }

    /**
     * Calls init before each template lookup and trims the merged output. On any exception,
     * including an engine that was never set, it logs the error and returns null.
     */
    public static String renderTemplate(String templatePathFile, VelocityContext velocityContext) {
    	try {
    		StringWriter writer = new StringWriter();
    		velocityEngine.init();
    		Template template = velocityEngine.getTemplate(templatePathFile);
    		template.merge(velocityContext, writer);
    		return writer.toString().trim();
    	} catch (ParseErrorException e) {
    		log.error(e.toString());
    	} catch (ResourceNotFoundException e) {
    		log.error(e.toString());
    	} catch (Exception e) {
    		log.error(e.toString());
    	}
    	return null;
    }

}

/*
 * On web-app start, builds a Velocity engine through Spring's VelocityEngineFactoryBean with
 * templates under /WEB-INF/templates/ and initializes it. It then hands the engine to a new
 * VelocityUtils and publishes it as the servlet-context attribute "velocityEngine". On shutdown it
 * only drops its reference to the context.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.util.VelocityUtils;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.ui.velocity.VelocityEngineFactoryBean;

public class VelocityEngineListener implements ServletContextListener {
	
	ServletContext application;
	protected static Logger log = Logger.getLogger(VelocityEngineListener.class);
	
	public void contextDestroyed(ServletContextEvent arg0) {
		this.application = null;
	}

	public void contextInitialized(ServletContextEvent arg0) {
		
		this.application = arg0.getServletContext();
		 
		Properties properties = new Properties();
		properties.put ("resource.loader", "class");
		properties.put ( "class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader" );
		
		VelocityEngineFactoryBean vbean = new VelocityEngineFactoryBean();
		vbean.setResourceLoaderPath("/WEB-INF/templates/");
		
		try {
		// afterPropertiesSet builds the engine, so it must run before getObject.
		vbean.afterPropertiesSet();
		VelocityEngine velocityEngine = vbean.getObject();
		log.info("Velocity engine created.");
		velocityEngine.init();
		log.info("Velocity engine initialized.");
		VelocityUtils velocityUtils = new VelocityUtils();
		velocityUtils.setVelocityEngine(velocityEngine);
		log.info("Velocity engine installed on VelocityUtils object.");
		application.setAttribute("velocityEngine",velocityEngine);
		
		
		}
		catch (Exception e)
		{
			// Any failure in these steps is logged at debug level only, and the "velocityEngine"
			// attribute is left unset, so startup continues without it.
			log.debug("There was an error instantiating or initializing the velocity engine.  The error was " + e.getMessage());
		}
		
	}
	

}

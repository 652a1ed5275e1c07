package edu.renvedex.saa.util;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;

public class SisUtils {

	/**
	 * 
	 * Use the Apache DBCP data source factory to connect to the sis db
	 * and retrieve a DataSource object.
	 * 
	 */
	public static DataSource retrieveDataSource() {
		// Returns null when the factory throws, so callers must check before use.
		DataSource ds = null;
		Properties props = new Properties();
		props.put("driverClassName","COM.ibm.db2.jdbc.app.DB2Driver");
		props.put("url","jdbc:db2:ucsfsis");
		props.put("username",System.getProperty("sis.jdbc.user", "sisuser"));
		props.put("password",System.getProperty("sis.jdbc.password", "CHANGE_ME"));
		
		try {
			ds = BasicDataSourceFactory.createDataSource(props);
		}
		catch ( Exception e) {
			return null;
		}
		
		return ds;
	}
	
	/**
	 *
	 * This method retrieves the sis DataSource and binds it to the
	 * designated JNDI name.
	 *
	 */
	public static void bindDataSource(String jndiName ){
		// Any failure, including a null data source or a name already bound, is swallowed and
		// nothing is bound.
		try{
			DataSource ds = retrieveDataSource();
			// A null name skips binding but the data source is still created.
			if (jndiName != null) {
				Context initCtx = new InitialContext();
				initCtx.bind( jndiName, ds );
				}
			}
		catch ( Exception e ) {
			}
		}

}

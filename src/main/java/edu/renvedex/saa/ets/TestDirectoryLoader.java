package edu.renvedex.saa.ets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class does the master schedule for the test loads.
 * 
 * A query is executed against the database and the results of the query are used to 
 * determine which files should be ignored (no sense reloading files that are already loaded).  Then
 * the reader is invoked so that it may load the desired files.
 * 
 *
 */
public class TestDirectoryLoader {
	Connection connection=null;
	String user=null;
	String password=null;
	String url=null;
	String driver=null;
	File fileDirectory = null;
	ScoreReader reader  = null;
	String directory = null;
	String queryFilesToIgnore=null;
	String fileMatchExpression=null;
	
	/**
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}
	/**
	 * @param connection the connection to set
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	/**
	 * @param reader the reader to set
	 */
	public void setScoreReader(ScoreReader reader) {
		this.reader = reader;
	}
	/**
	 * @return the reader
	 */
	public ScoreReader getReader() {
		return reader;
	}
	
	Logger _logger = Logger.getLogger("edu.renvedex.saa.ets.TestDirectoryLoader");
	public String getFileMatchExpression() {
		return fileMatchExpression;
	}
	/**
	 * @param fileMatchExpression the fileMatchExpression to set
	 */
	public void setFileMatchExpression(String fileMatchExpression) {
		_logger.debug("setting file match expression to: " + fileMatchExpression);
		this.fileMatchExpression = fileMatchExpression;
	}
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		_logger.debug("setting user to: " + user);
		this.user = user;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		_logger.debug("setting password");
		this.password = password;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		_logger.debug("setting url to: " + url );
		this.url = url;
	}
	/**
	 * @return the driver
	 */
	public String getDriver() {
		return driver;
	}
	/**
	 * @param driver the driver to set
	 */
	public void setDriver(String driver) {
		_logger.debug("setting driver to: " + driver);
		this.driver = driver;
	}
	/**
	 * @return the directory
	 */
	public String getDirectory() {
		return directory;
	}
	/**
	 * @param directory the directory to set
	 */
	public void setDirectory(String directory) {
		_logger.debug("setting directory to: " + directory);
		this.directory = directory;
		fileDirectory = new File(directory);
		_logger.debug("directory exists? " + fileDirectory.exists());
		_logger.debug("directory is directory? " + fileDirectory.isDirectory());
	}
	/**
	 * @return the queryFilesToIgnore
	 */
	public String getQueryFilesToIgnore() {
		return queryFilesToIgnore;
	}
	/**
	 * @param queryFilesToIgnore the queryFilesToIgnore to set
	 */
	public void setQueryFilesToIgnore(String queryFilesToIgnore) {
		_logger.debug("setting query to: " + queryFilesToIgnore  );
		this.queryFilesToIgnore = queryFilesToIgnore;
	}
	
	public Connection getNewConnection() {
		return null;
	}
	
	public void execute() 
		throws SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException {

		ArrayList arrIgnoreFiles = new ArrayList();
		if(queryFilesToIgnore != null) {
			Connection con = null;
			if(connection == null) {
				try {
					_logger.debug("attempting to instantiate database driver");
			 	    Class.forName(driver).newInstance();
		            con = DriverManager.getConnection(url,user, password);
		            ResultSet rs = con.createStatement().executeQuery(queryFilesToIgnore);
		            while(rs.next()) {
		            	arrIgnoreFiles.add(rs.getString(1));
		            }
		            rs.close();
		            con.close();
				} catch (Exception e) {
					_logger.error(e.getMessage());
				}
			} else {
				con = connection;
				ResultSet rs = con.createStatement().executeQuery(queryFilesToIgnore);
	            while(rs.next()) {
	            	arrIgnoreFiles.add(rs.getString(1));
	            }
			}
		}
		if((fileDirectory != null) && fileDirectory.exists() && fileDirectory.isDirectory()) {
			if(reader != null) {
				reader.setConnection(connection);
				reader.setDriver(driver);
				reader.setUrl(url);
				reader.setUser(user);
				reader.setPassword(password);
				reader.prepare();
				File [] files = fileDirectory.listFiles(new RegexFileFilter(fileMatchExpression));
				for(int i =0; i<files.length; i++) {
					File file = files[i];
					if(!arrIgnoreFiles.contains(file.getName())) {
						_logger.info("loading file '" + file.getName() + "'.");
						reader.setFileName(file.getAbsolutePath());
						reader.read();
					}
					else {
						_logger.info("ignoring file '" + file.getName() + "' - found in ignore query.");
					}
				}
			}
			else {
				_logger.error("no reader was configured for this read.");
			}
			
		}
	}
	
	public static void main(String []args) {
		Properties props = null; 
		try {
			props = new Properties();
			FileInputStream fis = new FileInputStream("testloader.properties");
			props.load(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String directory = props.getProperty("loader.load.directory");
		String user=props.getProperty("loader.database.user");
		String password=props.getProperty("loader.database.password");
		String query=props.getProperty("loader.database.ignorequery");
		String driver=props.getProperty("loader.database.driver");
		String url=props.getProperty("loader.database.url");
		String fileMatchExpression = props.getProperty("loader.load.regex.expression");
		
		TestDirectoryLoader loader = new TestDirectoryLoader();
		loader.setDirectory(directory);
		loader.setUser(user);
		loader.setPassword(password);
		loader.setDriver(driver);
		loader.setUrl(url);
		loader.setQueryFilesToIgnore(query);
		loader.setFileMatchExpression(fileMatchExpression);
		
		try {
			loader.execute();
		} catch (Exception e) {
			System.err.println("(TestDirectoryLoader.java) " + e.getMessage());
		}
	}
}

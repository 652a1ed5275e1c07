/*
 * Loads a score file line by line into a database, and subclasses supply the work for each line.
 * read opens fileName and, for every line, calls readline, printSettings, insert and reset in that
 * order. A subclass therefore parses a line into its own state, writes it through the shared
 * connection, then clears that state before the next line. The setters for the connection details
 * and the file name log each new value, except the password, whose value is never logged.
 */
package edu.renvedex.saa.ets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class BaseScoreReader implements ScoreReader {

	String driver;
	String user;
	String password;
	String url;
	String fileName;
	/**
	 * read sets this to the file's name without its directory before any line is handled, so
	 * subclasses can use it while parsing or inserting.
	 */
	String uniqueFileName;

	public abstract void reset();

	public abstract void prepare()
			throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException;

	public abstract Logger getLogger();

	public abstract void readline(String line);

	public abstract void printSettings();

	public abstract void insert()
			throws SQLException;
	
	/**
	 * Set from outside through setConnection; nothing here opens or closes it.
	 */
	Connection connection = null;
	

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setUrl(String newUrl) {
		this.getLogger()
				.debug(new StringBuffer().append("setting url to ").append(newUrl).toString());
		this.url = newUrl;
	}

	public void setDriver(String newDriver) {
		this.getLogger()
				.debug(new StringBuffer().append("setting driver to ").append(newDriver).toString());
		this.driver = newDriver;
	}

	public void setUser(String newUser) {
		this.getLogger()
				.debug(new StringBuffer().append("setting user to ").append(newUser).toString());
		user = newUser;
	}

	public void setPassword(String newPassword) {
		this.getLogger()
				.debug("setting password");
		password = newPassword;
	}

	public void setFileName(String newFileName) {
		this.getLogger()
				.debug(new StringBuffer().append("setting filename to ").append(newFileName).toString());
		fileName = newFileName;
	}

	public void read() {
		// Counts only lines whose insert returned; if insert fails on line three of a five-line
		// file, the loop stops and 2 is logged.
		int lineCounter = 0;
		// A null file name skips everything, including the final count message.
		if (fileName != null) {
			this.getLogger()
					.info(new StringBuffer().append("loading file ").append(fileName).toString());
			File file = new File(fileName);
			if (file.exists() && !file.isDirectory()) {
				uniqueFileName = file.getName();
				try {
					FileReader freader = new FileReader(file);
					LineNumberReader reader = new LineNumberReader(freader);
					
					try {
						String line = null;
						for (line = reader.readLine(); line != null; line = reader.readLine()) {
							readline(line);
							printSettings();
							insert();
							reset();
							lineCounter++;
						}
					} catch (SQLException sqle) {
						// Either exception ends the whole file, not just the line, so the
						// remaining lines are not read.
						getLogger().error(sqle.getMessage());
						sqle.printStackTrace();
					} catch (IOException ioe) {
						getLogger().error(ioe.getMessage());
						ioe.printStackTrace();
					} finally {
						try {
							// Runs on success and failure alike, releasing the file that the
							// LineNumberReader reads through this FileReader.
							freader.close();
						} catch (IOException ioe) {
							getLogger().error(ioe.getMessage());
							ioe.printStackTrace();
						}
					}
				} catch (FileNotFoundException fnfe) {
					// Reached if the file cannot be opened even though the exists check passed.
					getLogger().error(fnfe.getMessage());
				}
			} else {
				getLogger().info(new StringBuffer().append("file could not be loaded.  Is directory? ").append(file.isDirectory()).append(".  Exists? ").append(file.exists()).append(".").toString());
			}
			getLogger().info(new StringBuffer().append(lineCounter).append(" lines loaded and inserted.").toString());
		}
	}
	
}

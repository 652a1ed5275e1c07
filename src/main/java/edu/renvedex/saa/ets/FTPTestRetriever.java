package edu.renvedex.saa.ets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Logger;

public class FTPTestRetriever
{
	boolean blnOverwrite;
	String server;
	String user;
	String password;
	String serverFileMatchExpression;
	String localFile;
	String workingDirectory;
	String localDirectory;
	Pattern pattern;
	File dirLocalDirectory;
	
    Logger _logger = Logger.getLogger("edu.renvedex.saa.ets.FTPTestRetriever");

	
	public String getLocalDirectory()
	{
		return localDirectory;
	}


	public void setOverwrite(boolean blnOverwrite)
	{
		this.blnOverwrite = blnOverwrite;
	}
	
	public void setLocalDirectory(String localDirectory)
	{
		_logger.debug("setting local directory to " + localDirectory);
		this.localDirectory = localDirectory;
		// A bad directory is only logged; execute still runs and each file write fails on its own.
		dirLocalDirectory = new File(localDirectory);
		_logger.debug("directory exists? " + dirLocalDirectory.exists());
		_logger.debug("directory is directory? " + dirLocalDirectory.isDirectory());
		
		if(!dirLocalDirectory.exists() || !dirLocalDirectory.isDirectory())
		{
			_logger.error("specified local directory is not a real directory.");
		}
	}
	
	public String getWorkingDirectory()
	{
		return workingDirectory;
	}


	public void setWorkingDirectory(String workingDirectory)
	{
		_logger.debug("setting server working directory to " + workingDirectory);
		this.workingDirectory = workingDirectory;
	}


	public String getServerFileMatchExpression()
	{
		return serverFileMatchExpression;
	}


	public void setServerFileMatchExpression(String expression)
	{
		_logger.debug("setting server file match expression to " + expression);
		this.serverFileMatchExpression = expression;
		// Throws PatternSyntaxException on an invalid expression, and NullPointerException if the
		// property is absent.
		pattern = Pattern.compile(expression);
	}


	public String getLocalFile()
	{
		return localFile;
	}


	public void setLocalFile(String localFile)
	{
		this.localFile = localFile;
	}


	public String getServer()
	{
		return server;
	}


	public void setServer(String server)
	{
		this.server = server;
	}


	public String getUser()
	{
		return user;
	}


	public void setUser(String user)
	{
		_logger.debug("setting server user to " + user);
		this.user = user;
	}


	public String getPassword()
	{
		return password;
	}


	public void setPassword(String password)
	{
		_logger.debug("setting server password.");
		this.password = password;
	}
	
	public void execute()
	{
		try
		{
			FTPClient client = new FTPClient();
			_logger.debug("connecting to " + server + ".");
			client.connect(server);
			_logger.debug("logging in.");
			client.login(user, password);
			// Return values of connect, login and changeWorkingDirectory are not checked; a failed
			// login surfaces later as an empty or failing listing.
			_logger.debug("changing working directory to " + workingDirectory + ".");
			client.changeWorkingDirectory(workingDirectory);
			
			ArrayList arrFilesToIgnore = new ArrayList();
			
			// if we are not overwriting anything, get a list of the
			// file names that are already in the download directory,
			// and exclude them from the download.
			if(!blnOverwrite)
			{
				_logger.info("file overwrite is set to false.");
				File theDownloadDirectory = new File(localDirectory);
				// A missing download directory means an empty ignore list; downloads into it will
				// then fail per file.
				if(!theDownloadDirectory.exists() || !theDownloadDirectory.isDirectory())
				{
					// if the existing directory doesn't exist, we can continue on.
				}
				else
				{
					// local files matching the pattern are not downloaded again.
					File[] filesToIgnore = theDownloadDirectory.listFiles(new RegexFileFilter(serverFileMatchExpression));
					for(int i = 0; i < filesToIgnore.length; i++)
					{
						File f = filesToIgnore[i];
						_logger.debug("adding file " + f.getName() + " to ignore list.");
						arrFilesToIgnore.add(f.getName());
					}
				}
			}
			
			// this will return all of the files, regardless of whether or not they are new.
			FTPFile[] files = client.listFiles();
			
			for(int i = 0; i < files.length; i++)
			{
				try
				{
					FTPFile file = files[i];
					// The timestamp may be null for some listings; a NullPointerException here is
					// caught per file and the loop continues.
					Date fileDate = file.getTimestamp().getTime();
					
					// insert the file's year and month after the first dot of its name
					String serverFileName = file.getName().substring(0, file.getName().indexOf(".") + 1) +
						Integer.toString(fileDate.getYear() + 1900) +
						(fileDate.getMonth() < 9 ? "0" + Integer.toString(fileDate.getMonth() + 1) : Integer.toString(fileDate.getMonth() + 1)) +
						file.getName().substring(file.getName().indexOf("."));

					// if file name matches the pattern for the 
					// set of files we want to retrieve
					if(pattern.matcher(serverFileName).matches())
					{
						// see if this file name exists in the list of files we want to ignore
						// for this run.  If not, retrieve it and place in the local directory.
						if(!arrFilesToIgnore.contains(serverFileName))
						{

							// An existing local file of the same name is overwritten when
							// blnOverwrite is true.
							FileOutputStream fos = new FileOutputStream(localDirectory + System.getProperty("file.separator") + serverFileName);
							_logger.info("retrieving file: " + file.getName());
							// The return value of retrieveFile is ignored, so a failed transfer
							// can leave an empty local file.
							client.retrieveFile(file.getName(), fos);
							fos.flush();
							fos.close();
						}
						else
						{
							_logger.debug("skipping file retrieval of " + file.getName() + " (in ignore list).");
						}
					}
				}
				catch(FileNotFoundException fnfe)
				{
					_logger.error(fnfe.getMessage());
				}
				catch(Exception e)
				{
					_logger.error(e.getMessage());
					e.printStackTrace();
				}
				
			}
			_logger.debug("logging out.");
			client.logout();
			_logger.debug("disconnecting.");
			client.disconnect();
		}
		catch (Exception e)
		{
			_logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		// Standalone run against ets.properties with its own key names; the same instance is
		// reused, so the GRE run keeps the overwrite flag from the first run.
		try
		{
			Properties props = new Properties();
			FileInputStream fs = new FileInputStream("ets.properties");
			props.load(fs);
			fs.close();
			String etsServer = props.getProperty("ets.server");
			String etsUser = props.getProperty("ets.user");
			String etsPass = props.getProperty("ets.pass");
			String etsGreDirectory = props.getProperty("ets.gre.directory");
			String etsToeflDirectory = props.getProperty("ets.toefl.directory");
			String greOutputDirectory = props.getProperty("ets.gre.output.directory");
			String toeflOutputDirectory = props.getProperty("ets.toefl.output.directory");
			String etsToeflStartsWith = props.getProperty("ets.toefl.startswith");
			String etsGreStartsWith = props.getProperty("ets.gre.startswith");

			FTPTestRetriever ftp = new FTPTestRetriever();
			ftp.setServer(etsServer);
			ftp.setPassword(etsPass);
			ftp.setUser(etsUser);
			ftp.setWorkingDirectory(etsToeflDirectory);
			ftp.setLocalDirectory(toeflOutputDirectory);
			ftp.setServerFileMatchExpression(etsToeflStartsWith);
			ftp.execute();
			ftp.setWorkingDirectory(etsGreDirectory);
			ftp.setLocalDirectory(greOutputDirectory);
			ftp.setServerFileMatchExpression(etsGreStartsWith);
			ftp.execute();
		}
		catch (FileNotFoundException fnfe)
		{
			System.err.println("(FTPTestRetriever.java) The specified properties file was not found.  Please specify a properties file and try again.");
		}
		catch(IOException ioe)
		{
			System.err.println("(FTPTestRetriever) There was a problem retrieving " +
							   "the properties file.  The error was: " + ioe.getMessage());
		}
	}
}

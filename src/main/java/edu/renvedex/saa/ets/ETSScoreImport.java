package edu.renvedex.saa.ets;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ETSScoreImport
{
	Logger _logger;
	Properties properties;

    boolean blnOverwrite = false;
    Connection connection = null;
    String etsServer;
    String etsUser;
    String etsPass;
    String etsGreDirectory;
    String etsToeflDirectory;
    String etsToeflFileMatch;
    String etsGreFileMatch;
    String greOutputDirectory;
    String toeflOutputDirectory;
    String databaseUser;
    String databasePassword;
    String databaseDriver;
    String databaseUrl;
    String queryToIgnoreToefl;
    String queryToIgnoreGre;
    String fileMatchToefl;
    String fileMatchGre;
    String dirToefl;
    String dirGre;
    String decryptionPgpPath;
    String decryptionPathToPGPExe;
    String decryptionEncryptedDirGre;
    String decryptionEncryptedDirToefl;
    String decryptionDecryptedDirGre;
    String decryptionDecryptedDirToefl;
    String decryptionFilematchGre;
    String decryptionFilematchToefl;
    String decryptionPrivateKeyLocation;
    String decryptionPrivateKeyPassPhrase;
    String migrateFullMatchFileName;
    String migrateFullMatchNullDateOfBirthFileName;
    String showFullMatchNullDateOfBirthFileName;
    String migrateFullMatchToeflFileName;

    int numberOfDecryptedToeflFiles = 0;
    int numberOfDecryptedGreFiles = 0;
    int greInsertCount = 0;
    int toeflInsertCount = 0;
    int greFullMatchRecordsMigrated = 0;
    int greFullMatchNullDobRecordsMigrated = 0;
    int datesOfBirthUpdated = 0;

    public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Constructor
	 */
	public ETSScoreImport()
	{		
		_logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * @param bln Boolean indicating whether or not to overwrite an existing file when retrieving it from ftp.
	 */
	public void setOverwrite(boolean bln)
	{
		blnOverwrite = bln;
	}

	/**
	 * Load properties for ftp retrieval, decryption, and insert runs, and set up instance variables accordingly
	 * @param String properties file name
	 * @throws IOException
	 */
	public void loadProperties(String propertyFileName) throws IOException
	{
		// get the properties for this import process.
		properties = new Properties();
		// Throws IOException if the file is missing; any key absent from the file leaves its field
		// null.
		FileInputStream fis = new FileInputStream(propertyFileName);
		properties.load(fis);
		fis.close();

		etsServer = properties.getProperty("ets.ftp.server");
		etsUser = properties.getProperty("ets.ftp.user");
		etsPass = properties.getProperty("ets.ftp.pass");
		etsGreDirectory = properties.getProperty("ets.ftp.directory.gre");
		etsToeflDirectory = properties.getProperty("ets.ftp.directory.toefl");
		etsToeflFileMatch = properties.getProperty("ets.ftp.filematch.toefl");
		etsGreFileMatch = properties.getProperty("ets.ftp.filematch.gre");
		greOutputDirectory = properties.getProperty("ets.ftp.output.directory.gre");
		toeflOutputDirectory = properties.getProperty("ets.ftp.output.directory.toefl");
		decryptionEncryptedDirGre = properties.getProperty("decryption.encrypted.dir.gre");
		decryptionDecryptedDirGre = properties.getProperty("decryption.decrypted.dir.gre");
		decryptionEncryptedDirToefl = properties.getProperty("decryption.encrypted.dir.toefl");
		decryptionDecryptedDirToefl = properties.getProperty("decryption.decrypted.dir.toefl");
		decryptionFilematchGre = properties.getProperty("decryption.filematch.gre");
		decryptionFilematchToefl = properties.getProperty("decryption.filematch.toefl");
		decryptionPrivateKeyLocation = properties.getProperty("decryption.private.key.location");
		decryptionPrivateKeyPassPhrase = properties.getProperty("decryption.private.key.passphrase");
		decryptionPathToPGPExe = properties.getProperty("decryption.path.to.pgp.exe");
		decryptionPgpPath = properties.getProperty("decryption.pgppath");
		databaseUser = properties.getProperty("load.jdbc.user");
		databasePassword = properties.getProperty("load.jdbc.password");
		databaseDriver = properties.getProperty("load.jdbc.driver");
		databaseUrl = properties.getProperty("load.jdbc.url");
		queryToIgnoreToefl = properties.getProperty("load.ignorequery.toefl");
		queryToIgnoreGre = properties.getProperty("load.ignorequery.gre");
		fileMatchToefl = properties.getProperty("load.filematch.toefl");
		fileMatchGre = properties.getProperty("load.filematch.gre");
		dirToefl = properties.getProperty("load.dir.toefl");
		dirGre = properties.getProperty("load.dir.gre");
		migrateFullMatchFileName = properties.getProperty("queryfile.gre.migrate.full.matches");
		migrateFullMatchNullDateOfBirthFileName = properties.getProperty("queryfile.gre.migrate.full.match.null.dob");
		showFullMatchNullDateOfBirthFileName = properties.getProperty("queryfile.gre.show.full.match.null.dob");
		migrateFullMatchToeflFileName = properties.getProperty("queryfile.toefl.migrate.full.matches");
	}

	/**
	 * Retrieve TOEFL scores from ETS ftp server.
	 */
	public void getToeflScores()
	{
		// set up connection and retrieve files that need to be retrieved.

		FTPTestRetriever ftp = new FTPTestRetriever();
		ftp.setServer(etsServer);
		ftp.setPassword(etsPass);
		ftp.setUser(etsUser);
		ftp.setWorkingDirectory(etsToeflDirectory);
		ftp.setLocalDirectory(toeflOutputDirectory);
		ftp.setServerFileMatchExpression(etsToeflFileMatch);
		ftp.setOverwrite(blnOverwrite);
		ftp.execute();
	}

	/**
	 * Retrieve GRE scores from ETS ftp server.
	 */
	public void getGreScores()
	{
		FTPTestRetriever ftp = new FTPTestRetriever();
		ftp.setServer(etsServer);
		ftp.setPassword(etsPass);
		ftp.setUser(etsUser);
		ftp.setWorkingDirectory(etsGreDirectory);
		ftp.setLocalDirectory(greOutputDirectory);
		ftp.setServerFileMatchExpression(etsGreFileMatch);
		ftp.setOverwrite(blnOverwrite);
		ftp.execute();
	}

	/**
	 * Insert TOEFL scores from the new decrypted files.
	 */
	public void insertToeflScores()
	{
		// process files.
		TestDirectoryLoader loader = new TestDirectoryLoader();
		
		loader.setDirectory(dirToefl);
		// With no shared connection set, the loader is given credentials and connects by itself; a
		// connection set via setConnection takes precedence over the properties.
		if (connection == null)
		{
			loader.setUser(databaseUser);
			loader.setPassword(databasePassword);
			loader.setDriver(databaseDriver);
			loader.setUrl(databaseUrl);
		}
		else
		{
			loader.setConnection(connection);
		}
		loader.setQueryFilesToIgnore(queryToIgnoreToefl);
		loader.setFileMatchExpression(fileMatchToefl);
		TOEFLReader toeflReader = new TOEFLReader();
		// The reader receives the field as it stands, which is null unless setConnection was
		// called earlier.
		toeflReader.setConnection(connection);
		loader.setScoreReader(toeflReader);
		
		try
		{
			loader.execute();
			// The count is read only when execute returns normally; on an exception the previous
			// toeflInsertCount is kept and the error goes to stderr, not the logger.
			toeflInsertCount = toeflReader.getInsertCount();
		}
		catch (Exception e)
		{
			System.err.println("(ETSScoreImport.java) " + e.getMessage());
		}
		
		
	}

	/**
	 * Insert GRE scores from the new decrypted files.
	 */
	public void insertGreScores()
	{
		TestDirectoryLoader loader = new TestDirectoryLoader();
		loader.setDirectory(dirGre);
		if (connection == null)
		{
			loader.setUser(databaseUser);
			loader.setPassword(databasePassword);
			loader.setDriver(databaseDriver);
			loader.setUrl(databaseUrl);
		}
		else
		{
			loader.setConnection(connection);
		}

		loader.setQueryFilesToIgnore(queryToIgnoreGre);
		loader.setFileMatchExpression(fileMatchGre);
		GREReader greReader = new GREReader();
		greReader.setConnection(connection);
		loader.setScoreReader(greReader);
		
		try
		{
			loader.execute();
			// On an exception greInsertCount keeps its previous value.
			greInsertCount = greReader.getInsertCount();
		}
		catch (Exception e)
		{
			System.err.println("(ETSScoreImport.java) " + e.getMessage());
		}
	}

	/**
	 * Decrypt any new TOEFL files.
	 * @param String passphrase (will use value from properties file if this value is <code>null</code>).
	 */
	public void decryptNewToeflFiles(String passphrase)
	{
		// init is called once before and once after the setters; both calls are kept in this
		// order.
		Decrypter2 decrypter = new Decrypter2();
		decrypter.init();
		decrypter.setEncryptDirectory(decryptionEncryptedDirToefl);
		decrypter.setDecryptDirectory(decryptionDecryptedDirToefl);
		decrypter.setFileNamePattern(decryptionFilematchToefl);
		decrypter.setPrivateKeyFile(decryptionPrivateKeyLocation);
		decrypter.setPgpPath(decryptionPgpPath);
		// A null passphrase falls back to decryption.private.key.passphrase from the properties
		// file.
		if(passphrase == null)
		{
			decrypter.setPrivateKeyPassPhrase(decryptionPrivateKeyPassPhrase);
		}
		else
		{
			decrypter.setPrivateKeyPassPhrase(passphrase);
		}
		decrypter.setPathToPGPExe(decryptionPathToPGPExe);
		decrypter.init();
		decrypter.readKey();
		decrypter.decryptFiles();
		numberOfDecryptedToeflFiles = decrypter.getNumberOfDecryptedFiles();
	}

	/**
	 * Decrypt any new GRE files.
	 * @param String passphrase (will use value from properties file if this value is <code>null</code>).
	 */
	public void decryptNewGreFiles(String passphrase)
	{
		// Same sequence as the TOEFL decryption, differing only in the directories and file
		// pattern.
		Decrypter2 decrypter = new Decrypter2();
		decrypter.init();
		decrypter.setEncryptDirectory(decryptionEncryptedDirGre);
		decrypter.setDecryptDirectory(decryptionDecryptedDirGre);
		decrypter.setFileNamePattern(decryptionFilematchGre);
		decrypter.setPrivateKeyFile(decryptionPrivateKeyLocation);
		decrypter.setPgpPath(decryptionPgpPath);
		if(passphrase == null)
		{
			decrypter.setPrivateKeyPassPhrase(decryptionPrivateKeyPassPhrase);
		}
		else
		{
			decrypter.setPrivateKeyPassPhrase(passphrase);
		}
		decrypter.setPathToPGPExe(decryptionPathToPGPExe);
		decrypter.init();
		decrypter.readKey();
		decrypter.decryptFiles();
		numberOfDecryptedGreFiles = decrypter.getNumberOfDecryptedFiles();
	}

	/**
	 * @return the number of GRE files decrypted in a run.
	 */
	public int getNumberOfDecryptedGreFiles()
	{
		return numberOfDecryptedGreFiles;
	}

	/** 
	 * @return the number of TOEFL files decrypted in a run.
	 */
	public int getNumberOfDecryptedToeflFiles()
	{
		return numberOfDecryptedToeflFiles;
	}

	/** 
	 * migrate GRE scores where IDs and date of birth are an exact match.
	 */
	public void migrateGreFullMatchScores()
	{
		QueryRunner runner = new QueryRunner();
		if (connection == null)
		{
			runner.setUser(databaseUser);
			runner.setPassword(databasePassword);
			runner.setDriver(databaseDriver);
			runner.setUrl(databaseUrl);
		}
		else
		{
			runner.setConnection(connection);
		}

		try
		{
			// A ScoreMigrationException is logged and greFullMatchRecordsMigrated is reset to
			// zero.
			greFullMatchRecordsMigrated = runner.migrate(migrateFullMatchFileName);
			_logger.info(greFullMatchRecordsMigrated + " full match GRE scores migrated");
		}
		catch (ScoreMigrationException sme)
		{
			greFullMatchRecordsMigrated = 0;
			_logger.error("there was an exception migrating full match GRE scores.  The message was " + sme.getMessage());
			
		}
	}

	/** 
	 * migrate TOEFL scores where IDs are an exact match.
	 */
	public void migrateFullMatchToeflScores()
	{
		migrateScores(migrateFullMatchToeflFileName);
	}
	
	/**
	 * Runs one migration query file using the shared connection if set, otherwise the database
	 * properties; failures are swallowed and the count is only logged, not stored.
	 */
	public void migrateScores(String queryFile)
	{
		QueryRunner runner = new QueryRunner();
		if (connection == null)
		{
			runner.setUser(databaseUser);
			runner.setPassword(databasePassword);
			runner.setDriver(databaseDriver);
			runner.setUrl(databaseUrl);
		}
		else
		{
			runner.setConnection(connection);
		}

		try
		{
			int recordsMigrated = runner.migrate(queryFile);
			// The message says GRE even when called for TOEFL query files.
			_logger.info(recordsMigrated + " full match GRE scores migrated");
		}
		catch (ScoreMigrationException sme)
		{
			
		}
	}
	
	/**
	 * migrate TOEFL scores where IDs are an exact match.
	 */
	public void migrateToeflFullMatchScores()
	{
		// Does the same work as migrateFullMatchToeflScores, with its own copy of the setup.
		QueryRunner migrator = new QueryRunner();
		if (connection == null)
		{
			migrator.setUser(databaseUser);
			migrator.setPassword(databasePassword);
			migrator.setDriver(databaseDriver);
			migrator.setUrl(databaseUrl);
		}
		else
		{
			migrator.setConnection(connection);
		}

		try
		{
			
			int recordsMigrated = migrator.migrate(migrateFullMatchToeflFileName);
			_logger.info(recordsMigrated + " full match GRE scores migrated");
		}
		catch (ScoreMigrationException sme)
		{
		
		}
	}

	/** 
	 * migrate GRE scores where IDs are an exact match but date of birth is null in the SIS.
	 * @param boolean updateDateOfBirth indicates whether to update date of birth in the sis.person table where it is null.
	 */
	public void migrateGreFullMatchNullDobScores(boolean updateDateOfBirth)
	{
		// The DOB updater always gets both the credentials and the connection field, which may be
		// null.
		if(updateDateOfBirth)
		{
			DobUpdater dobUpdater = new DobUpdater();
			dobUpdater.setUser(databaseUser);
			dobUpdater.setPassword(databasePassword);
			dobUpdater.setDriver(databaseDriver);
			dobUpdater.setUrl(databaseUrl);
			dobUpdater.setConnection(connection);

			try
			{
				datesOfBirthUpdated = dobUpdater.update(showFullMatchNullDateOfBirthFileName);
				_logger.info(datesOfBirthUpdated + " SIS dates of birth were updated from matching ETS information.");
			}
			catch(Exception e)
			{
				// A failed DOB update is logged and the migration below still runs.
				_logger.error("there was an exception updating dates of birth.  The message was " + e.getMessage());
			}
		}

		QueryRunner migrator = new QueryRunner();
		if (connection == null)
		{
			migrator.setUser(databaseUser);
			migrator.setPassword(databasePassword);
			migrator.setDriver(databaseDriver);
			migrator.setUrl(databaseUrl);
		}
		else
		{
			migrator.setConnection(connection);
		}

		try
		{
			greFullMatchNullDobRecordsMigrated = migrator.migrate(migrateFullMatchNullDateOfBirthFileName);
			_logger.info(greFullMatchNullDobRecordsMigrated + " full match (dob null) GRE scores migrated");
		}
		catch (ScoreMigrationException sme)
		{
			_logger.error("there was an exception migrating GRE scores.  The message was " + sme.getMessage());
		}
	}

	/**
	 * @return the number of TOEFL records inserted.
	 */
	public int getToeflInsertCount()
	{
		return toeflInsertCount;
	}

	/**
	 * @param set the number of TOEFL records inserted.
	 */
	public void setToeflInsertCount(int toeflInsertCount)
	{
		this.toeflInsertCount = toeflInsertCount;
	}

	/**
	 * @return the number of GRE records inserted.
	 */
	public int getGreInsertCount()
	{
		return greInsertCount;
	}

	/**
	 * @param set the number of GRE records inserted.
	 */
	public void setGreInsertCount(int greInsertCount)
	{
		this.greInsertCount = greInsertCount;
	}

	/**
	 * @return the number of dates of birth in the sis.person table that were updated 
	 * with details from the ETS scoring file.
	 */
	public int getDatesOfBirthUpdated()
	{
		return datesOfBirthUpdated;
	}

	/**
	 * @param set the number of dates of birth to be updated.
	 */
	public void setDatesOfBirthUpdated(int datesOfBirthUpdated)
	{
		this.datesOfBirthUpdated = datesOfBirthUpdated;
	}

	/**
	 * @return the number of migrated GRE records matching an existing sis.person record
	 * not having a date_of_birth.
	 */
	public int getGreFullMatchNullDobRecordsMigrated()
	{
		return greFullMatchNullDobRecordsMigrated;
	}

	/**
	 * @param set the number of migrated GRE full match records with a null DOB.
	 */
	public void setGreFullMatchNullDobRecordsMigrated(int greFullMatchNullDobRecordsMigrated)
	{
		this.greFullMatchNullDobRecordsMigrated = greFullMatchNullDobRecordsMigrated;
	}

	/**
	 * @return the number of migrated GRE records where the saa identifier and date of birth 
	 * is a complete match with an existing sis.person record having a date_of_birth.
	 */
	public int getGreFullMatchRecordsMigrated()
	{
		return greFullMatchRecordsMigrated;
	}

	/**
	 * @param set the number of migrated GRE full match records.
	 */
	public void setGreFullMatchRecordsMigrated(int greFullMatchRecordsMigrated)
	{
		this.greFullMatchRecordsMigrated = greFullMatchRecordsMigrated;
	}

	 /**
	 * Main method.
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			// Only IOException from loadProperties is caught here; the other steps handle their
			// own errors.
			ETSScoreImport importer = new ETSScoreImport();
			// we don't overwrite if they exist from the ftp
			importer.setOverwrite(false);
			importer.loadProperties("ets.import.properties");
			importer.getToeflScores();
			importer.getGreScores();
			if(args.length > 0)
			{
				// A passphrase given on the command line is used for both TOEFL and GRE
				// decryption; without one, no decryption runs here and only files already
				// decrypted earlier are inserted.
				importer.decryptNewToeflFiles(args[0]);
				importer.decryptNewGreFiles(args[0]);
			}
			// Inserts run after retrieval and decryption so files produced in this run are picked
			// up by the loaders.
			importer.insertToeflScores();	
			importer.insertGreScores();
			// Migration runs after both inserts; it reads rows the insert steps have just written.
			importer.migrateGreFullMatchScores();
			// Passing true updates null dates of birth in the SIS first, so the null-DOB migration
			// that follows in the same call sees those rows.
			importer.migrateGreFullMatchNullDobScores(true);

		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
}

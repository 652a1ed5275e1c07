/*
 * Finds encrypted files that still need decrypting by comparing two directories. decryptFiles
 * collects the names of files in decryptDirectory that the filter built from fileNamePattern
 * accepts. It then walks the accepted files in encryptDirectory and calls decryptFile for each
 * whose name is not already present on the decrypt side. decryptFile here only logs, so the
 * decryption itself comes from a subclass that overrides it; writeOutputFile writes text into
 * decryptDirectory.
 */
package edu.renvedex.saa.ets;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Decrypter {
	String encryptDirectory;
	String decryptDirectory;
	String privateKeyFile;
	String fileNamePattern;
	String privateKeyPassPhrase;
	org.apache.log4j.Logger _logger = null;
	
	public Decrypter() {
		super();
		// The logger is named after the runtime class, so a subclass instance logs under the
		// subclass name.
		_logger = Logger.getLogger(this.getClass().getName());
	}
	
	public String getPrivateKeyPassPhrase() {
		return this.privateKeyPassPhrase;
	}

	public void setPrivateKeyPassPhrase(String privateKeyPassPhrase) {
		this.privateKeyPassPhrase = privateKeyPassPhrase;
	}
	
	
	public String getPrivateKeyFile() {
		return this.privateKeyFile;
	}

	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}
	
	
	public String getEncryptDirectory() {
		return encryptDirectory;
	}

	public void setEncryptDirectory(String encryptDirectory) {
		this.encryptDirectory = encryptDirectory;
	}

	public String getDecryptDirectory() {
		return decryptDirectory;
	}

	public void setDecryptDirectory(String decryptDirectory) {
		this.decryptDirectory = decryptDirectory;
	}

	public String getFileNamePattern() {
		return fileNamePattern;
	}

	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}
	
	public void init() {
	}
	
	public void readKey() {
	}
	
	public void decryptFiles() {
		File decryptedDirectory = new File(decryptDirectory);
		ArrayList arrDecryptedFiles = new ArrayList();
		// If the decrypt directory is missing, the name list stays empty and every matching
		// encrypted file is passed to decryptFile.
		if ((decryptedDirectory.exists()) && (decryptedDirectory.isDirectory())) {
			File[] decryptedFiles = decryptedDirectory.listFiles(new RegexFileFilter(fileNamePattern));
			for(int i = 0; i < decryptedFiles.length; i++) {
				_logger.debug(new StringBuffer().append("found pattern-matching file in decrypt directory: ").append(decryptedFiles[i].getName()).append(".").toString());
				// Names are upper-cased here and below, so the match ignores case: "Scores.pgp" in
				// one directory counts as "SCORES.PGP" in the other. Only the file name is
				// compared, not size or date.
				arrDecryptedFiles.add(decryptedFiles[i].getName().toUpperCase());
			}
		} //if decrypted directory exists
		
		File encryptedDirectory = new File(encryptDirectory);
		if ((encryptedDirectory.exists()) && (encryptedDirectory.isDirectory())) {
			File[] encryptedFiles = encryptedDirectory.listFiles(new RegexFileFilter(fileNamePattern));
			for(int i = 0; i < encryptedFiles.length; i++) {
				_logger.debug(new StringBuffer().append("found pattern-matching file in encrypt directory: ").append(encryptedFiles[i].getName()).append(".").toString());
				File aFileToDecrypt = encryptedFiles[i];
				if (!arrDecryptedFiles.contains(aFileToDecrypt.getName().toUpperCase())) {
					decryptFile(aFileToDecrypt);
				} else {
					_logger.debug(new StringBuffer().append("ignoring pattern-matching file in encrypt directory: ").append(encryptedFiles[i].getName()).append(" (already in decrypt directory).").toString());
				}
			}	//for each encrypted file
		} //if encrypted directory exists
	}
	
	public void decryptFile(File f) {
		_logger.debug(new StringBuffer().append("decrypting : ").append(f.getName()).append(".").toString());
	}
	
	public void writeOutputFile(String fileName, String textMessage) {
		try {
			// The path is decryptDirectory, the platform separator and fileName; FileWriter
			// overwrites an existing file there, and an IOException is logged, not thrown.
			FileWriter writer = new FileWriter(new StringBuffer().append(this.decryptDirectory).append(System.getProperty("file.separator")).append(fileName).toString());
			writer.write(textMessage);
			writer.close();
		} catch(IOException ioe) {
			_logger.error(new StringBuffer().append("there was a problem writing ").append(fileName).append(". ").append(ioe.getMessage()).toString());
		}
	}
}

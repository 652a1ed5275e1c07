/*
 * Decrypts each file handed to it by running an external PGP program, overriding decryptFile so
 * that decryptFiles from Decrypter drives it. For each file it starts the program with the file
 * path and an output path in the decrypt directory, and passes the pass phrase through the child's
 * environment. It then drains the child's output and error streams, waits for the child to end and
 * logs what it printed and its exit code. numberOfDecryptedFiles keeps a running count of runs
 * that exited with 0.
 */
package edu.renvedex.saa.ets;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Decrypter2 extends Decrypter {
	
	private String pathToPGPExe;
	private String pgpPath;
	/**
	 * Neither decryptFile nor decryptFiles resets this; it grows across calls on one instance
	 * until setNumberOfDecryptedFiles sets it.
	 */
	int numberOfDecryptedFiles = 0;

	public String getPathToPGPExe() {
		return pathToPGPExe;
	}

	public void setPathToPGPExe(String pathToPGPExe) {
		this.pathToPGPExe = pathToPGPExe;
	}

	public void setPgpPath(String pgpPath) {
		this.pgpPath = pgpPath;
	}
	
	public void decryptFile(File f)	{
		_logger.debug(new StringBuffer().append("decrypting : ").append(f.getPath()).append(".").toString());	
		try {
			// The output path uses a backslash, so it suits Windows paths. The pass phrase is not on
			// the command line: PGP reads it from the environment variable PGPPASS.
			String executeString = (new StringBuffer().append(pathToPGPExe).append(" ").append(f.getPath()).append(" -o ").append(getDecryptDirectory()).append("\\").append(f.getName()).toString());
			_logger.debug(new StringBuffer().append("decryption string : ").append(executeString).toString());	
			System.out.println(new StringBuffer().append("(Decrypter2.java) decryption string : ").append(executeString).toString());
			
			// env is built here but not passed to exec, so the child inherits this process's
			// environment, with PGPPASS added.
			String[] env = new String[2];
			env[0] = new StringBuffer().append("USERPROFILE=").append(this.pgpPath).toString();
			env[1] = new StringBuffer().append("HOMEPATH=").append(this.pgpPath).toString();
			
			// Splitting on whitespace makes each space-separated piece its own argument, so the
			// program path, the file path and the decrypt directory must contain no spaces.
			ProcessBuilder builder = new ProcessBuilder(executeString.trim().split("\\s+"));
			// String.valueOf turns an unset pass phrase into the text "null" instead of failing.
			builder.environment().put("PGPPASS", String.valueOf(getPrivateKeyPassPhrase()));
			Process process = builder.start();
			BufferedReader readerOut = 
								new BufferedReader(new InputStreamReader(process.getInputStream()));
			final BufferedReader readerErr = 
								new BufferedReader(new InputStreamReader(process.getErrorStream()));
			StringBuffer sbOut = new StringBuffer();
			final StringBuffer sbErr = new StringBuffer();
			Thread errThread = new Thread() {
				public void run() {
					try {
						String lineErr = readerErr.readLine();
						while(lineErr != null) {
							System.out.println(new StringBuffer().append("lineErr: ").append(lineErr).toString());
							sbErr.append(lineErr);
							lineErr = readerErr.readLine();
						}
					}
					catch(IOException ioe) {
						_logger.error(new StringBuffer().append("there was an input/output error. ").append(ioe.getMessage()).toString());
					}
				}
			};
			errThread.start();
			
			String lineOut = readerOut.readLine();
			// Stderr is read on its own thread while stdout is read here until each ends, so output on either one is collected.
			while(lineOut != null) {
				System.out.println(new StringBuffer().append("lineOut: ").append(lineOut).toString());
				sbOut.append(lineOut);
				lineOut = readerOut.readLine();
			}
			// Joining before logging means sbErr holds all error output; both buffers join their
			// lines with no separator.
			errThread.join();
			
			_logger.info(new StringBuffer().append("decryption [out] results were :").append(sbOut.toString()).toString());
			_logger.info(new StringBuffer().append("decryption [err] results were :").append(sbErr.toString()).toString());
			process.waitFor();
			_logger.info(new StringBuffer().append("decryption exit code was :").append(process.exitValue()).toString());
			// Only a zero exit code counts; if the program cannot be started, the IOException
			// handler runs and the file is not counted.
			if(process.exitValue() == 0)
				numberOfDecryptedFiles ++;
		}
		catch(IOException ioe)
		{
			_logger.error(new StringBuffer().append("there was an input/output error. ").append(ioe.getMessage()).toString());
		}
		catch(InterruptedException ie)
		{
			_logger.error(new StringBuffer().append("decryption was interrupted. ").append(ie.getMessage()).toString());
		}
	}
	
	public int getNumberOfDecryptedFiles()
	{
		return this.numberOfDecryptedFiles;
	}
	
	public void setNumberOfDecryptedFiles(int numberOfDecryptedFiles)
	{
		this.numberOfDecryptedFiles = numberOfDecryptedFiles;
	}
}

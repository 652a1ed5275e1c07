package edu.renvedex.saa.ets;

import edu.renvedex.saa.portal.generic.servlet.ServletUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils
{
	/**
	 * Returns the contents of the specified file. If it can't find the file
	 * at the given path, it tries it with webappHome prepended if the path is
	 * absolute, or webappHome/ prepended if the path is not absolute.
	 * If it still can't find the file, returns an empty string.
	 */
	public static String readFile(String fileName)
	{
		File file = new File(fileName);
		// Only a path that does not exist triggers the webappHome lookup; an existing path is read
		// as given.
		if(!file.exists())
		{
			// could be a relative path.. try it with webappHome prepended
			String canonicalFileName = fileName.startsWith("/")
				? ServletUtils.getWebappHome() + fileName
				: ServletUtils.getWebappHome() + "/" + fileName;
			File canonicalFile = new File(canonicalFileName);

			if(!canonicalFile.exists())
			{
				String errorMessage = "Could not resolve file path "
					+ fileName + ". Returning empty string.";
				Exception e = new FileNotFoundException(errorMessage);
				e.printStackTrace();
				// Callers cannot tell a missing file from an empty one, as both yield an empty
				// string.
				return "";
			}
			else
			{
				fileName = canonicalFileName;
			}
		}

		StringBuffer sb = new StringBuffer();
		try(BufferedReader br = new BufferedReader(new FileReader(fileName)))
		{
			String inputLine = br.readLine();
			while(inputLine != null)
			{
				// Line separators are dropped, so lines are joined directly; a query needs
				// whitespace at line ends.
				sb.append(inputLine);
				inputLine = br.readLine();
			}
		}
		catch(IOException ioe)
		{
			// A read error returns whatever was read up to that point.
			ioe.printStackTrace();
		}
		return sb.toString();
	}
}

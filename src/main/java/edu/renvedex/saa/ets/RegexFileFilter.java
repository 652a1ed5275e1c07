/*
 * Accepts a file only when the whole file name, without its directory, matches the regular
 * expression compiled once in the constructor.
 */
package edu.renvedex.saa.ets;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class RegexFileFilter implements FileFilter {

    String expression;
    Pattern pattern;

    public RegexFileFilter(String expression)	{
        this.expression = expression;
        pattern = Pattern.compile(expression);
    }

    public boolean accept(File f) {
        return pattern.matcher(f.getName()).matches();
    }

}

/*
 * Filters file listings down to directories and to names ending in ".java", compared without
 * regard to case.
 */
package dk.zalvatra.limid.test;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts java files and directories.
 */
public class JavaFileFilter implements FileFilter {
	public boolean accept(File f) {
	    String name = f.getName();
	    String type = name;
	    // Names of four characters or fewer are compared whole and can never match; "A.JAVA"
	    // yields ".JAVA", which matches.
	    if (name.length() > 4) type = name.substring(name.length()-5);
	    
	    if (type.compareToIgnoreCase(".java") == 0) return true;
	    else if (f.isDirectory()) return true;
	    else return false;
	}
	
	public String getDescription() {
		return "Java files";
	}

}

package dk.zalvatra.limid.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class implements a custom architecture filter to be used
 * by the GUI classes when loading resources from disk. 
 * The filter is specific to just accept the Hugin net file format.
 */
public class NetFileFilter extends FileFilter{
	
    /**
     * Whether the given file is accepted by this filter.
     */
    public boolean accept(File f) {
        String name;
        String type;
        
        //Extracts the last 4 characters of the name string
        name = f.getName();
		// Names of four or more characters are tested on their last four. A shorter name is
		// compared whole and can never equal ".net".
		if (name.length()>3) {
            type = name.substring(name.length() - 4); 
        }
		else {
            type = name;
        }
            
		//Test type: If it is not a net and not a directory then it is not a net file
        if (type.compareToIgnoreCase(".net")!= 0 && !f.isDirectory()){
            // Directories are always accepted so the chooser can still navigate. The comparison
            // ignores case, so "MODEL.NET" is accepted.
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * The description of this filter
     */
    public String getDescription() {
        return "Hugin net files";
    }
}

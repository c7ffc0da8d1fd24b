package dk.zalvatra.limid.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for the JFileChooser swing component.
 * Accepts directories and files ending on .xml or .xbn
 */
public class XMLFileFilter extends FileFilter {

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {
		String name = f.getName(), type;
		// The last four characters hold the extension with its dot; e.g. "net.XBN" gives ".XBN",
		// matched ignoring case. Shorter names cannot match.
		if ( name.length() > 3)
			type = name.substring(name.length() -4);
		else
			type = name;
		
		if (type.compareToIgnoreCase(".xml") == 0 ||
				type.compareToIgnoreCase(".xbn") == 0 ||
				f.isDirectory())
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return "XML for Bayesian Networks";
	}
}

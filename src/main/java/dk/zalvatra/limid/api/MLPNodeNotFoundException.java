package dk.zalvatra.limid.api;

/**
 * Exeption to signal that a node
 * specified by a name does not exist.
 *
 *
 */

public class MLPNodeNotFoundException
extends MLPException
{
	private static final long serialVersionUID = 1L;

	public MLPNodeNotFoundException(String nodeName)
	{
		// String.valueOf turns a null name into "null" rather than throwing.
		super("No node named \"".concat(String.valueOf(nodeName))
		                         .concat("\" was found in this model"));
	}

}

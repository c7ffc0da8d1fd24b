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
		// StringBuilder.append turns a null name into "null" rather than throwing.
		super("No node named \"".concat(new StringBuilder().append(nodeName).toString())
		                         .concat("\" was found in this model"));
	}

}

package dk.zalvatra.limid.api;

/**
 * Exception thrown when a duplicate name is detected
 *
 * Since names of nodes are required to be unique, throw this
 * exception if this is not the case.
 */

public class MLPDuplicateNodeNameException
extends MLPException
{
	private static final long serialVersionUID = 1L;

	public MLPDuplicateNodeNameException()
	{
		// Fixed message; the duplicate name is not included.
		super("The name of the node already exists."
				+ " Names must be unique");
	}
}

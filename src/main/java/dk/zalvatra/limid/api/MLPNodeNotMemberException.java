package dk.zalvatra.limid.api;

/**
 * An exception to signal that a node is not member of a list
 *
 * Typically, a collection is required to contain the specified
 * node.
 *
 *
 */

public class MLPNodeNotMemberException
extends MLPOperationNotAllowedException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The caller supplies the full message.
	 */
	public MLPNodeNotMemberException(String s)
	{
		super(s);
	}
}

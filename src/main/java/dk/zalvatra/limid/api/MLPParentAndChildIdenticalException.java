package dk.zalvatra.limid.api;

/**
 * Exception to signal that the parent has been add to itself
 *
 * A node must have other parents than itself. This is
 * not possible.
 *
 *
 */

public class MLPParentAndChildIdenticalException
extends MLPIllegalParentException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed message; the node is not named.
	 */
	public MLPParentAndChildIdenticalException()
	{
		super("Child and parent must be different nodes");
	}
}

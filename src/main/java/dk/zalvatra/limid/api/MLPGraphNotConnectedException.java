package dk.zalvatra.limid.api;

/**
 * Exception to signal that an influence diagram is not
 * connected.
 * This means that it is impossible to travel the
 * graph starting from an arbiratly node specified
 * in the constructor.
 *
 *
 */

public class MLPGraphNotConnectedException
extends MLPException
{
	private static final long serialVersionUID = 1L;
	public MLPGraphNotConnectedException(final Node startNode)
	{
		// The start node's toString names where the traversal began.
		super("The graph is not connected. At least one node "
					+ "is not reachable from \""
					+ startNode.toString().concat("\"."));
	}
}

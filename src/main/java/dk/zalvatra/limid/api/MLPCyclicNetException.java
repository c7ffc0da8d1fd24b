package dk.zalvatra.limid.api;

/**
 * Exception to signal that a link from <code>parent</code>
 * to <code>child</code> will create a cyclic net
 *
 */

public class MLPCyclicNetException
extends MLPIllegalParentException
{
	private static final long serialVersionUID = 1L;
	public MLPCyclicNetException(Node parent, Node child)
	{
		// Message uses toString of both nodes; a null node throws NullPointerException here.
		super(("An edge from \"")
					.concat(parent.toString())
					.concat("\" to \"")
					.concat(child.toString())
					.concat("\" will result in a cycle"));
	}
}

package dk.zalvatra.limid.api;

/**
 * An exception that is thrown when two nodelists
 * are required to have the same nodes in the same sequence
 *
 * The index of each node in each list must be synchronized
 *
 *
 */

public class MLPNotSameDomainException
extends MLPOperationNotAllowedException
{
	private static final long serialVersionUID = 1L;

	public MLPNotSameDomainException()
	{
		// Thrown when node lists differ in content or in order.
		super("The two domains involved in the operation are not idential");
	}
}

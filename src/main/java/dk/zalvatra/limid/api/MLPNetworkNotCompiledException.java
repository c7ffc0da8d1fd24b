package dk.zalvatra.limid.api;

/**
 * Exception to signal that the compilation of the network
 * must be carried out before an operation is carried out
 *
 */

public class MLPNetworkNotCompiledException
extends MLPOperationNotAllowedException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed message with no details.
	 */
	public MLPNetworkNotCompiledException()
	{
		super("The network must be compiled before performing this operation");
	}
}

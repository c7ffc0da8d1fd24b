package dk.zalvatra.limid.api;

/**
 * An exception generated form the limid package
 *
 * The various implementations of the Bayesian network
 * framework may generate sub classes of this class if problems
 * occur while used.
 *
 *
 */

public class MLPException
extends Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * Base of the checked MLP exceptions; subclasses pass their own messages.
	 */
	public MLPException()
	{
		super();
	}

	public MLPException(String message)
	{
		super(message);
	}
}

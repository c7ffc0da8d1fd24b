package dk.zalvatra.limid.api;

/**
 * An root level (of sub types) exception
 *
 * An operation using the limid framework has been attempted
 * but for various reasons cannot be carried through.
 *
 *
 */

public class MLPOperationNotAllowedException
extends MLPException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Root for operations refused in the current state.
	 */
	public MLPOperationNotAllowedException()
	{
		super();
	}

	public MLPOperationNotAllowedException(String message)
	{
		super(message);
	}
}

package dk.zalvatra.limid.api;

/**
 * Exception to signals that a potential table
 * is too big to create.
 *
 * If this exception is thrown, <code>Bignum</code> implementations
 * does not seem superflous.
 *
 *
 */

public class MLPPotentialTableOverflowException
extends MLPOperationNotAllowedException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Signals a table too large to hold in a single array.
	 */
	public MLPPotentialTableOverflowException()
	{
		super("A potential table to be created is too large to hold as an array");
	}
}

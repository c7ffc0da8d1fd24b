package dk.zalvatra.limid.api;

/**
 * An exception which is thrown when
 * a seemingly impossible exception is thrown
 *
 * Effort should be made to avoid this exception
 * to have to be thrown.
 *
 */

public class MLPImpossibleException
extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Keeps the unexpected exception, whose own message is not copied into this one.
	 */
	Exception originalException;

	public MLPImpossibleException(final Exception original)
	{
		// Unchecked, so callers need not declare it for states the code treats as unreachable.
		super(("An unexpected exception of class ")
				.concat(original.getClass().getName())
				.concat(" was thrown. ")
				.concat("Please inform the developer about the details."));

		originalException = original;
	}
}

package dk.zalvatra.limid.api;

/**
 * Exception to signal that an illegal parent has been added
 *
 * Added parent is different from the one implied
 *
 *
 */

public class MLPIllegalParentException
extends MLPOperationNotAllowedException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Base for parent rule violations such as cycles, duplicates and self links.
	 */
	public MLPIllegalParentException()
	{
		super();
	}

	public MLPIllegalParentException(final String message)
	{
		super(message);
	}
}

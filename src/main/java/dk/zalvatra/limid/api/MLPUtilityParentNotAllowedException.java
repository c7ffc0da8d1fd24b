package dk.zalvatra.limid.api;

/**
 * An exception to signal that a utility node has been
 * used as parent of another node
 *
 *
 */

public class MLPUtilityParentNotAllowedException
extends MLPIllegalParentException
{
	private static final long serialVersionUID = 1L;
	/**
	 * Fixed message; neither node is named.
	 */
	public MLPUtilityParentNotAllowedException()
	{
		super("A utility node cannot be parent of an other node");
	}
}

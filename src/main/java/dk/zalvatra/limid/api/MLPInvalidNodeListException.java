package dk.zalvatra.limid.api;

/**
 * Exception thrown when a list of nodes is expected and this list is invalid
 *
 *
 */

public class MLPInvalidNodeListException
extends MLPException
{
	private static final long serialVersionUID = 1L;
	/**
	 * The caller supplies the full description.
	 */
	public MLPInvalidNodeListException(String s)
	{
		super(s);
	}
}

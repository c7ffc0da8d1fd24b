package dk.zalvatra.limid.api;

/**
 * Exception to signal that a parent has been added
 * twice (or more times), which is strictly not allowed
 *
 * A parent node cannot be added twice. This is meaningless
 * in a limid context.
 *
 *
 */

public class MLPParentAlreadyDefinedException
extends MLPIllegalParentException
{
	private static final long serialVersionUID = 1L;
	public MLPParentAlreadyDefinedException(Node parent, Node child)
	{
		// Both nodes appear in the message via toString.
		super(("The parent ")
				.concat(parent.toString())
				.concat(" has been added twice to ")
				.concat(child.toString())
				.concat("."));
	}
}

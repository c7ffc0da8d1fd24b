package dk.zalvatra.limid.api;

import java.awt.geom.Point2D;
import java.util.Collection;

/**
 * The interface that classes can implement to indicate that the
 * object is draggable around on a canvas
 */
public interface Draggable {

	/**
	 * These are item type codes. NO_ITEM_DEFINED is -1, outside the 0 to 2 range used by the three
	 * node kinds, so it cannot be mistaken for one of them.
	 */
	public static final int NO_ITEM_DEFINED = -1;

	public static final int CHANCE_NODE = 0;
	public static final int DECISION_NODE = 1;
	public static final int UTILITY_NODE = 2;

	//
	// Interface methods
	//

	/**
	 * The position of the object
	 */
	public Point2D getPosition();

	/**
	 * Asks the object to set its position to the given point
	 */
	public void setPosition(Point2D position);

	/**
	 * Asks the object to make a deep copy of itself
	 *
	 * @return A new object of the same class as the called object is of
	 * 	but with exactly the same parameters
	 */
	public Draggable createCopy();

	public void setLimid(LimidDomain limidDomain)
		throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException;

	public LimidDomain getHomeDomain();


	/**
	 * Called if the object is removed from the panel.
	 *
	 * @param items the other items on the panel
	 * @return a collection of the items that should still be on the panel
	 */
	public Collection<Drawable> cleanUpAtRemoval(Collection<Drawable> items);



}

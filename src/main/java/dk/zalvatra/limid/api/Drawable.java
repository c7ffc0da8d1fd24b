package dk.zalvatra.limid.api;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

/**
 * The definition of a drawable object
 */
public interface Drawable {

	//
	// Interface methods
	//

	/**
	 * Asks the object to paint/draw itself
	 */
	public void draw(Graphics g);

	/**
	 * Asks the object to paint/draw itself in slected state
	 */
	public void drawSelected(Graphics g);

	/**
	 * Is a given point within the area of the object
	 *
	 * @return If the object should be considered as selected
	 */
	public boolean isPointWithinShape(Point2D currentPoint);

	/**
	 * Ask the current drawable item if it or any of the children
	 * is considered selected by the given point
	 *
	 * This will happen when the mouse is clicked and depending on what is clicked
	 * something should happen then.
	 *
	 * @return a drawable that should be considered selected - or null if none should
	 */
	public Drawable getSelectedItem(Point2D currentPoint);

	/**
	 * Adds all selected items to the collection
	 *
	 * @return a collection of all the selected items - if some is selected.
	 */
	public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable> selectedItems);

}

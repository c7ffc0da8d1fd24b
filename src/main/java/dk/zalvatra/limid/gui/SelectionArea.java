/*
 * A rectangle drawn as a gray outline that takes part in canvas drawing and hit-testing as a
 * Drawable. It reports itself only for points inside its bounds and never adds items to a
 * selection.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Drawable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

public class SelectionArea extends Rectangle implements Drawable {

	private static final long serialVersionUID = 1L;


	public SelectionArea(Point location) {
        super(location);
	}

	public void draw(Graphics graphics) {
		graphics.setColor(Color.gray);
		graphics.drawRect(getLocation().x,getLocation().y,(int)getWidth(),(int)getHeight());
		// Restores black so later drawing with this Graphics is not gray.
		graphics.setColor(Color.black);
	}

	public void drawSelected(Graphics graphics) {
		draw(graphics);
	}

	public boolean isPointWithinShape(Point2D point) {
		return this.contains(point);
	}

	public Drawable getSelectedItem(Point2D point) {
		if(isPointWithinShape(point)) {
			return this;
		}
		else return null;
	}

	/**
	 * Does not add anything.
	 */
	public Collection<Drawable> addSelectedItems(Rectangle r,
												 Collection<Drawable> allready) {
		return allready;			
	}
	
	public boolean equals(Object obj) {
		// Identity replaces Rectangle's geometric equality, so two areas with equal bounds are not
		// equal.
		if(obj==this) return true;
		else return false;
	}

}

package dk.zalvatra.limid.api;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

/**
 * The class definition of a edge between two nodes in the graph.
 */
public class Edge
implements Drawable {

	// the "sens" defines how close to the actual line the mouse needs to be to
	// consider the edge selected
	static int sens = 4;

	//
	// Data definitions
	//
	
	protected Point2D origin;
	protected Point2D target;
	protected Node owner;
	protected Node neighbor;
	protected Color color;

        // if the edge is selected it will be drawn in another color than a defined by "drawingcolor"
        protected boolean drawSelected = false;
	
	//
 	// Constructors
	//
 	
 	public Edge(Node parent, Node child) {
		this(parent, child, 0.0);
	}

 	public Edge(Node parent, Node child, double abbrevation) {
		this(parent, child, abbrevation, Color.black);
	}

 	/**
 	 * owner is the child and neighbor the parent. Both endpoints are moved abbrevation pixels
 	 * toward each other along the line, leaving that gap at each node.
 	 */
 	public Edge(Node parent, Node child, double abbrevation, Color color) {
		owner = child;
		neighbor = parent;
		origin = parent.findCenter();
		target = child.findCenter();

		// Both offsets are computed from the node centres before either endpoint is overwritten,
		// since each helper reads both origin and target.
		Point2D newOrigin = findNewOriginOffset(abbrevation);
		Point2D newTarget = findNewTargetOffset(abbrevation);

		origin = newOrigin;
		target = newTarget;

		this.color = color;

	}

 	
	//
	// Helper methods
	//

	/**
	 * Computes the new target point if the arrow head is to be drawn correctly
	 */
	protected Point2D findNewTargetOffset(double abbrevation) {

		double xif, yif;
		double x = origin.getX() - target.getX();

		//find the new values:
		if (x != 0.0) {
			double slope = getSlope();
																		// mr. pytagoras
			double xdif = Math.sqrt(abbrevation
								 *abbrevation / (1+slope*slope));
			double ydif = xdif * slope;

			// ydif carries the sign of the slope, so stepping x toward the origin also steps y
			// toward it along the line.
			if (origin.getX() > target.getX()) {
				if (origin.getY() > target.getY()) {
					xif = target.getX()+xdif;
					yif = target.getY()+ydif;
				} else {
					xif = target.getX()+xdif;
					yif = target.getY()+ydif;
				}
			} else {
				if (origin.getY() > target.getY()) {
					xif = target.getX()-xdif;
					yif = target.getY()-ydif;
				} else {
					xif = target.getX()-xdif;
					yif = target.getY()-ydif;
				}
			}
		} else {  // x == 0
			double ydif = abbrevation;
			if (origin.getY() > target.getY()) {
				yif = target.getY()+ydif;
			} else {
				yif = target.getY()-ydif;
			}
			xif = target.getX();
		}
		// Coordinates are truncated to whole pixels.
		return new Point((int)xif, (int)yif);
	}
	
	/**
	 * Computes the new origin point if the arrow head is to be drawn correctly
	 */
	protected Point2D findNewOriginOffset(double abbrevation) {

		double xif, yif;
		double x = origin.getX() - target.getX();

		//find the new values:
		if (x != 0) {
			double slope = getSlope();
																	// mr. pytagoras
			double xdif = Math.sqrt(
								 abbrevation*abbrevation / (1+slope*slope));
			double ydif = xdif * slope;

			if (origin.getX() > target.getX()) {
				if (origin.getY() > target.getY()) {
					xif = origin.getX()-xdif;
					yif = origin.getY()-ydif;
				} else {
					xif = origin.getX()-xdif;
					yif = origin.getY()-ydif;
				}
			} else {
				if (origin.getY() > target.getY()) {
					xif = origin.getX()+xdif;
					yif = origin.getY()+ydif;
				} else {
					xif = origin.getX()+xdif;
					yif = origin.getY()+ydif;
				}
			}
		} else {  // x == 0
			double ydif = abbrevation;
			if (origin.getY() > target.getY()) {
				yif = origin.getY()-ydif;
			} else {
				yif = origin.getY()+ydif;
			}
			xif = origin.getX();
		}

		return new Point((int)xif, (int)yif);
	}
	
	/**
	 * Computes the slope of the line
	 */
	public double getSlope() {
 		double slope;
 		double x = origin.getX() - target.getX();
 		double y = origin.getY() - target.getY();
 		if (x != 0)
 			slope = y/x;
 		else slope = 1.0E300;

 		return slope;
 	}
	
	
	/**
	 * Returns the color of the edge
	 */
	public Color getColor() {
		return color;
	}
	
 	public double getIntercept() {
 		return origin.getY() - getSlope() * origin.getX();
 	}
 
 	//
	// Interface methods
	//
	
	public final Node getOwner() {
		return owner;
	}

	public final Node getNeighbor() {
		return neighbor;
	}

	
	public void draw(Graphics g) {

                if (!drawSelected)
                        g.setColor(getColor());

		g.drawLine((int)origin.getX(), (int)origin.getY(), (int)target.getX(), (int)target.getY());
                    	
                    g.setColor(Color.black);
	}

	public void drawSelected(Graphics g) {
                g.setColor(Color.red);
                // Setting the flag makes draw() keep the red chosen here instead of the edge
                // colour.
                drawSelected = true;
		draw(g);
                drawSelected = false;
                g.setColor(Color.black);
	}
	/**
	 * Checks if the point in question is clicked
	 */
	public boolean isPointWithinShape(Point2D currentPoint) {
 		double slope;
 		// Points outside the endpoints' bounding box, widened by sens on every side, are rejected
 		// before any line distance is computed.
 		if ((currentPoint.getX() > origin.getX()+sens
 				&& currentPoint.getX() > target.getX()+sens)
 			|| (currentPoint.getX() < origin.getX()-sens
 				&& currentPoint.getX() < target.getX()-sens))
 			return false;
 		else if ((currentPoint.getY() > origin.getY()+sens
 				&& currentPoint.getY() > target.getY()+sens)
 			|| (currentPoint.getY() < origin.getY()-sens
 				&& currentPoint.getY() < target.getY()-sens))
 			return false;

 		slope = getSlope();

 		// Near-vertical and near-horizontal edges use plain x or y distance from the origin.
 		if ((slope > 100) || (slope < -100)) {
			double distance = origin.getX() - currentPoint.getX();
			if (distance < sens && distance > -sens)
				return true;
			else return false;
		} else if (slope > -0.001 && slope < 0.001) {
			double distance = origin.getY() - currentPoint.getY();
			if (distance < sens && distance > -sens)
				return true;
			else return false;
		} else {
			// Perpendicular distance from the point to y = slope·x + intercept. Example: slope 1,
			// intercept 0 and point (10, 4) give 6/√2 ≈ 4.24, outside the default sens of 4.
			double distance = (slope*currentPoint.getX()+getIntercept()-currentPoint.getY())/Math.sqrt(slope*slope+1);
			if (distance < sens && distance > -sens)
				return true;
			else return false;
		}
 	}

        /**
         * The field is static, so this changes the click tolerance for every edge.
         */
        public static void setClickDistanceSensitivity(int sensitivity) {
        	sens = sensitivity;
        }

	/**
	 * Ask the current drawable item if it or any of the children
	 * is considered selected by the given point
	 *
	 * This will happen when the mouse is clicked and depending on what is clicked
	 * something should happen then.
	 *
	 * @return a drawable that should be considered selected - or null if none should
	 */
	public Drawable getSelectedItem(Point2D currentPoint) {
		if (isPointWithinShape(currentPoint))
			return this;
		else return null;

	}

	/**
	 * Adds all selected items to the collection
	 *
	 * @return a collection of all the selected items - if some is selected.
	 */
	public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable> allready) {
		// Both shortened endpoints must lie inside the rectangle; touching it is not enough.
		if (r.contains(origin) && r.contains(target))
			allready.add(this);

		return allready;
	}

	
//	
// Help methods
//
	
	/**
	 * Writes a human readable definition of the edge
	 */
	public String toString() {
		StringBuffer text = new StringBuffer();

		text.append("("+neighbor);
		text.append(", "+owner);
		text.append(")");

		return text.toString();
	}


}

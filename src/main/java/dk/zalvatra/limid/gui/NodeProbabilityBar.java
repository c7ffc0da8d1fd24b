package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Drawable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

/**
 * This class is a basic drawable included display of one probability/state
 * in a node distribution visualization.
 * 
 */
public class NodeProbabilityBar implements Drawable
{
	/**
	 * The height of the bars. This value is
	 * static because all concurrent instances
	 * of this object should share the same height.
	 * By default the size is 10.
	 */
	static int heigth=10;
	
	/**
	 * Position of the topleft corner of the shape
	 */
	protected Point position;
	
	/**
	 * The probability value between 0 and 1
	 */
	protected double probability;
	
	/**
	 * The name of the state
	 */
	protected String stateName;
	
	/**
	 * The maximum length of labels. This value is
	 * necessary to be able to draw all bars with
	 * the same length regardsless of the size of the label
	 * of their corresponding state
	 */
	protected int maxLabelLength;
	
	/**
	 * The maximum length of the bar that should be shown.
	 * This would normally be a constant value, but the value is
	 * given during construction of the object.
	 */
	protected int maxBarLength;
	
	/**
	 * The number of the state drawn with this shape
	 */
	protected int stateNumber;
	
	/**
	 * Constructs a new bar
	 * @param pos
	 * 		Position of the top-left corner of the chart
	 * @param prob
	 * 		Probability value to describe
	 * @param stateName
	 * 		Name of the describes state
	 * @param stateNumber
	 * 		Number of the state in the node that the probability
	 * 		describes
	 * @param maxWidth
	 * 		Maximum width of the text in the description
	 * @param barWidth
	 * 		Maximum width of the bar, which should display
	 * 		a length of 1, given a probability of 1.0
	 */
	public NodeProbabilityBar(Point pos, double prob, String stateName, int stateNumber, int maxWidth, int barWidth)
	{
		// pos is kept, not copied, and getPosition returns the same object, so moving that Point
		// moves the bar.
		this.position=pos;
		this.probability=prob;
		this.stateName=stateName;
		this.maxLabelLength=maxWidth;
		this.maxBarLength=barWidth;
		this.stateNumber=stateNumber;
	}
	
	/**
	 * Gets the current position of the object
	 * @return
	 * 		Top-left corner of the shape
	 */
	public final Point2D getPosition()
	{
		return this.position;
	}

	/**
	 * Draw the component using the supplied graphics
	 * @param g
	 * 		Graphics to draw with
	 */
	public void draw(Graphics g)
	{
		g.setColor(Color.BLACK);
		// The baseline at y + height puts the label text inside the bar's row.
		g.drawString(stateName, position.x, position.y+heigth);
		g.setColor(Color.GREEN);
		// The bar length truncates maxBarLength * probability: 50 * 0.37 = 18.5 draws 18 pixels.
		g.fillRect(position.x+maxLabelLength, position.y, (int)(maxBarLength*probability), heigth);
		g.setColor(Color.BLACK);
		// The value is drawn right after the full bar slot, so the numbers line up in one column
		// whatever the probability.
		g.drawString(Float.toString((float)probability), position.x+maxLabelLength+maxBarLength, position.y+heigth);
	}
	
	/**
	 * Draw as if the component is selected
	 */
	public void drawSelected(Graphics g)
	{
		g.setColor(Color.BLACK);
		g.drawString(stateName, position.x, position.y+heigth);
		g.setColor(Color.RED);
		// Same layout as draw; only the bar colour differs.
		g.fillRect(position.x+maxLabelLength, position.y, (int)(maxBarLength*probability), heigth);
		g.setColor(Color.BLACK);
		g.drawString(Float.toString((float)probability), position.x+maxLabelLength+maxBarLength, position.y+heigth);
	}
	
	/**
	 * Gets the heigt of the bars. This value is the same
	 * for all NodeProbabilityBar objects in a current instance
	 * of a JVM.
	 */
	public static int getHeigth() {
		// NodeDistribution computes row positions and its own size from this value, so changing
		// heigth moves every row.
		return heigth;
	}
	
	/**
	 * Method for determining if a point is placed within the
	 * shape
	 * @param point
	 * 		Point to check
	 * @return
	 * 		True if the point lies within the shape
	 */
	public boolean isPointWithinShape(Point2D point)
	{
		// The hit area covers the label and the bar slot but not the number drawn after them.
		Rectangle rect=new Rectangle(position.x, position.y, maxLabelLength+maxBarLength, heigth);
		return rect.contains(point);
	}
	
	/**
	 * Gets a drawable item that has been selected. This item
	 * is normally the items itself, but if groups are present
	 * then the item may return a child
	 * @param point
	 * 		Point at which to search.
	 * @return
	 * 		A drawable item or one of its children if the selection
	 * 		had been done by the clicking on a child.
	 */
	public Drawable getSelectedItem(Point2D point)
	{
		if (isPointWithinShape(point))
		{
			return this;
		}
		return null;
	}
	
	/**
	 * Adds all selected items to a list. This implementation adds
	 * nothing and returns the given collection unchanged.
	 * @param area
	 * 		Area which the decendants should be located within
	 * @param startList
	 * 		Elements to which selected elements should be added
	 * @return
	 * 		The given collection
	 */
	public Collection<Drawable> addSelectedItems(Rectangle area, Collection<Drawable> startList)
	{
		return startList;
	}
	
	/**
	 * Gets the number of the state in the node as described
	 * @return
	 * 		Number of the state
	 */
	public int getStateNumber() {
		return stateNumber;
	}
}

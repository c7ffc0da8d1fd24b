package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidClique;
import dk.zalvatra.limid.api.LimidPotential;
import dk.zalvatra.limid.api.MLPImpossibleException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.Potential;
import dk.zalvatra.limid.api.StateValues;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * Class for visualizing probability distribution for a node.
 * 
 */
public class NodeDistribution implements Drawable
{
	/**
	 * Drawable items for all elements
	 */
	protected NodeProbabilityBar[] elements;
	
	/**
	 * Discrete node described by the distribution
	 */
	protected DiscreteNode owner;
	
	/**
	 * Panel containing this object
	 */
	protected JPanel panel;
	
	/**
	 * Width of the drawn object in pixels
	 */
	protected int width;
	
	/**
	 * Height of the drawn object in pixels
	 */
	protected int heigth;
	
	/**
	 * Probabilties - used to speed up calculations for mean and standard
	 * deviation for continuous variables
	 */
	protected double[] probabilities;
	
	/**
	 * Creates a new drawable probability distirubiton for a node
	 * @param node
	 * 		node that should get a probability distribution description
	 * @param panel
	 * 		panel where the description should be drawn
	 */
	public NodeDistribution(DiscreteNode node, MonitorCanvas panel)
	{
		this.owner=node;
		this.panel=panel;
		
		// One bar per state; the probabilities array below gets the same length, so both arrays
		// are indexed by state number.
		this.elements=new NodeProbabilityBar[owner.getNumberOfStates()];
		
		int maxWidth=100;
		LimidClique clique=owner.getHomeClique();
		NodeList list=new NodeList();
		list.add(owner.getNode());
		try
		{
			LimidPotential limidPotential=clique.getDecisionUpdatedPotential();
			Potential probs=limidPotential.marginalize(list).getProbabilityTable();
			// The total is built in the potential's transformed space, starting from the transform
			// of 0, so each entry is added with sumTransformed rather than plain addition.
			double sum=limidPotential.probabilityTransform(0.0);
			for (int i=0; i<this.elements.length; i++)
			{
				sum=limidPotential.sumTransformed(sum, probs.getDataItem(i));
			}
			this.probabilities=new double[this.elements.length];
			
			for (int i=0; i<this.elements.length; i++)
			{
				// Each entry's ratio to that total, transformed back, is the state's probability.
				// Bar i sits at y = 2 + (2 + bar height) * i, so with height 10 state 2 starts at
				// y = 26.
				this.probabilities[i]=limidPotential.inverseProbabilityTransform(limidPotential.ratioTransformed(probs.getDataItem(i), sum));
				this.elements[i]=new NodeProbabilityBar(new Point(2, 2+(2+NodeProbabilityBar.getHeigth())*i), probabilities[i], owner.getStateLabel(i), i, maxWidth, 50);
			}
		}
		catch (MLPOperationNotAllowedException ex)
		{
			// The constructor declares no checked exceptions, so the failure is rethrown wrapped.
			throw new MLPImpossibleException(ex);
		}
		
		// maxWidth 100 plus 100 gives 200, the same width the bar-array constructor uses.
		this.width=maxWidth+100;
		// Two-pixel margins around rows of bar height plus 2; three states with height 10 give 4 +
		// 12 * 3 = 40.
		this.heigth=4+(2+NodeProbabilityBar.getHeigth())*elements.length;
		
		if (owner.getNode() instanceof StateValues)
		{
			// Room for the separator and the mean and standard deviation rows drawn by
			// drawMeanAndStdDev: 12 * 2 + 1 = 25 more with height 10.
			this.heigth+=(2+NodeProbabilityBar.getHeigth())*2+1;
		}
	}
	
	/**
	 * Constructs a NodeDistribution by passing a number of bars directly instead of
	 * their distribution. Note that mean and std.dev. is therefore not calculated.
	 * @param values
	 * 		Elements that should be drawn
	 * @param panel
	 * 		Panel where the the elements should be drawn
	 */
	public NodeDistribution(NodeProbabilityBar[] values, MonitorCanvas panel)
	{
		// With no owner, probabilities stays null; drawMeanAndStdDev returns early on a null owner
		// and so never reads that array.
		this.owner=null;
		this.panel=panel;
		
		this.elements=values;
		
		this.width=200;
		this.heigth=4+(2+NodeProbabilityBar.getHeigth())*elements.length;
	}
	/**
	 * Gets the recommended size of the shape
	 */
	public Dimension getDimension()
	{
		return new Dimension(width, heigth);
	}
	
	/**
	 * Draws the component. Note that if owner is a LimidChanceNode, and it
	 * has observations, then the state where the observation was done will
	 * be drawn with red - similar to the drawing with drawSelected instead of draw.
	 */
	public void draw(Graphics g)
	{
		// With evidence entered the bars of the observed states are drawn red, and the mean and
		// standard deviation are not drawn.
		if (owner instanceof LimidChanceNode && ((LimidChanceNode)owner).getEvidence().hasEvidenceBeenEntered()) {
			for (int i=0; i<elements.length; i++)
			{
				if (((LimidChanceNode)owner).getEvidence().getDataItem(i) > 0.5)
					elements[i].drawSelected(g);
				else
					elements[i].draw(g);
			}
			return;
		}
		
		for (int i=0; i<elements.length; i++)
		{
			elements[i].draw(g);
			drawMeanAndStdDev(g);
		}
	}
	
	/**
	 * Calculate and draw the mean and std.deviation value for continuous state distributions
	 */
	private void drawMeanAndStdDev(Graphics g) {
		// Only nodes whose states carry numeric values get these statistics.
		if (owner==null || !(owner.getNode() instanceof StateValues)) {
			return;
		}
		
		double mean=0;
		double ss=0;
		
		for (int i = 0; i < probabilities.length; i++)
		{
			mean+=probabilities[i]*((StateValues)owner.getNode()).getStateValue(i);
			ss+=probabilities[i]*((StateValues)owner.getNode()).getStateValue(i)
					*((StateValues)owner.getNode()).getStateValue(i);
		}
		
		// Variance as E[x^2] - mean^2. For values 0 and 10 at probability 0.5 each: mean 5, E[x^2]
		// 50, variance 25, deviation 5.
		double std=ss-mean*mean;
		std=Math.sqrt(std);
		
		// The separator sits just below the last bar row. The two text baselines follow one bar
		// height plus 3, then one bar height plus 2, further down.
		int pos=2+(2+NodeProbabilityBar.getHeigth())*probabilities.length;
		g.drawLine(2, pos, 2+panel.getWidth()-4, pos);
		pos+=NodeProbabilityBar.getHeigth()+3;
		
		g.drawString("Mean", 2,pos);
		g.drawString(Float.toString((float)mean), 150, pos);
		
		pos+=NodeProbabilityBar.getHeigth()+2;
		
		g.drawString("Standard deviation", 2,pos);
		g.drawString(Float.toString((float)std), 150, pos);
	}
	
	/**
	 * Draw as if the component is selected
	 */
	public void drawSelected(Graphics g)
	{
		for (int i=0; i<elements.length; i++)
		{
			elements[i].draw(g);
		}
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
		for (int i=0; i<elements.length; i++)
		{
			if (elements[i].isPointWithinShape(point))
			{
				return true;
			}
		}
		
		return false;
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
		// Bars are spaced 2 pixels apart and do not overlap, so at most one can match.
		for (int i=0; i<elements.length; i++)
		{
			if (elements[i].isPointWithinShape(point))
			{
				return elements[i];
			}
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
	 * Gets the owner node of the description
	 * @return
	 * 		The discrete owner variable for the description
	 */
	public DiscreteNode getOwnerNode() {
		return owner;
	}
}

package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import java.awt.Dimension;

/**
 * Shifts and scales every node position to fit a given size. Undo passes the negated offsets and
 * the reciprocal scales.
 */
public class RelocateCommand implements Command {

    LimidCanvas canvas;
    LimidDomain limid;
    Dimension newDimension;
    
    double newXOffset;
    double newYOffset;
    double xScale;
    double yScale;
    
    /**
     * Creates a new reLocate command for a specified canvas, in order to
     * fit the nodes on the drawable area with a specified size
     * @param can The canvas on which this command will act
     * @param dim The size within which the nodes will be reLocated
     */
	public RelocateCommand(LimidCanvas can, Dimension dim) {
		newDimension = dim;
		canvas = can;
		limid = canvas.getLimid();
		
		// The array is read as minX, maxX, minY, maxY, in that order.
		double[] extremes = limid.getExtremePositions();

		double minX = extremes[0];
		double maxX = extremes[1];
		double minY = extremes[2];
		double maxY = extremes[3];
		
		double xDif = maxX - minX;
		double yDif = maxY - minY;

		newXOffset = minX;
		newYOffset = minY;

		// The position span maps onto the size minus one node, so the farthest node still fits.
		// Example: width 800, node width 100, span 350 gives xScale 2.0. A zero span divides by
		// zero, which for doubles gives Infinity or NaN.
		xScale = (dim.getWidth() - limid.getNodeSize().getWidth()) / xDif;
		yScale = (dim.getHeight() - limid.getNodeSize().getHeight()) / yDif;
	}

    public void execute() {
    	limid.reLocateToFitDimension(newXOffset, xScale, newYOffset, yScale, true);
    	canvas.repaint();
    }

    public void undo() {
    	limid.reLocateToFitDimension(-newXOffset, 1/xScale,
    			-newYOffset, 1/yScale, false);
    	canvas.repaint();
    }
	
    
	public String toString() {
		return "Relocate nodes";
	}
	
}

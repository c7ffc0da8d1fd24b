package dk.zalvatra.limid.api;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * The DirectedEdge class
 *
 */
public class DirectedEdge extends Edge{

    private Point2D arc1;
    private Point2D arc2;


    public DirectedEdge(Node parent, Node child){
        this(parent, child, 0);
    }

    public DirectedEdge(Node parent, Node child, double abbrevation){
        super(parent, child, abbrevation);
        // The arrowhead is half the abbreviation long.
        setArcCorners(abbrevation/2);
    }

    /**
     * Sets the corners of the arc that will be filled when drawing this edge
     */
    protected void setArcCorners(double arcLength){
        // The half-width of the arrowhead base is a third of its length.
        double arcEndLength = 0.33333*arcLength;
        double a1X, a1Y, a2X, a2Y;
        double xdif, ydif;
        Point2D arcEndCenter;
        double slope = getSlope();
        arcEndCenter = findNewTargetOffset(arcLength);

        if(slope!=0){
            //Finds a point X,Y that is 1 ArcEndLength from the arcEndCenter
            //in the direction perpendicular to the edge, then adds and subtracts
            //this from the arcEndCenter to get the corner points
            double endSlope = -1/getSlope();
            // Offset of length arcEndLength along the perpendicular, so xdif² + ydif² =
            // arcEndLength². With length 3 and slope 1, both are about 2.12.
            xdif = Math.sqrt(arcEndLength*arcEndLength / (1+endSlope*endSlope));
            ydif = xdif*endSlope;
            if(endSlope>0){
                a1X = arcEndCenter.getX()+xdif+1;
                a1Y = arcEndCenter.getY()+ydif+1;
                a2X = arcEndCenter.getX()-xdif;
                a2Y = arcEndCenter.getY()-ydif;
            }else{
                a1X = arcEndCenter.getX()+xdif+1;
                a1Y = arcEndCenter.getY()+ydif;
                a2X = arcEndCenter.getX()-xdif;
                a2Y = arcEndCenter.getY()-ydif+1;
            }
        }else{
            // A zero slope means the perpendicular is vertical, so the corners differ only in y.
            a1X = arcEndCenter.getX();
            a1Y = arcEndCenter.getY()-arcEndLength;
            a2X = arcEndCenter.getX();
            a2Y = arcEndCenter.getY()+arcEndLength+1;
        }

        //The + 1 fixes rounding problems
        arc1 = new Point((int)a1X,(int)a1Y);
        arc2 = new Point((int)a2X,(int)a2Y);
    }

	public void draw(Graphics graphics){
        // When the edge is selected, the colour already set on graphics is kept.
        if(!drawSelected){
            graphics.setColor(getColor());
        }
        graphics.drawLine(
                               (int) origin.getX(), (int) origin.getY(),
                               (int) target.getX(), (int) target.getY() );
        int[] x = {(int) arc1.getX(), (int) arc2.getX(), (int) target.getX()};
        int[] y = {(int) arc1.getY(), (int) arc2.getY(), (int) target.getY()};
        graphics.fillPolygon(x,y,3);
        // Always leaves the colour black rather than restoring the caller's previous colour.
        graphics.setColor(Color.black);
    }

}

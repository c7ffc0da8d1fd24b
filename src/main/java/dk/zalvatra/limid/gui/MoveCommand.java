package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Draggable;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * This class represents a concrete Command implementation: move node items.
 * 
 * It is used by the Object movement that occurs when a set of Draggables (nodes aso. items)
 * are moved - for example by a drag and drop gesture.
 * 
 * Holds a reference to the canvas rather than to individual items - it asks the canvas
 * for the currently selected items.
 * On creation, the MoveCommand receive the needed information about the how each item has been moved.
 * This information is used in the case of undo and redo operations.
 */
public class MoveCommand implements Command {
	
	/**
	 * This reference is used in order to get the set of Draggables (nodes and links)
	 */
	private LimidCanvas canvas;
    
	/**
	 * Relative x movement (for all Draggables items)
	 */
	private int xMove;

	/**
	 * Relative y movement (for all Draggables items)
	 */
	private int yMove;

    /**
     * Simple boolean to prevent a double move. When items are dragged, the horisontal
     * distance is registered in xMove and the vertical in yMove. The items are then
     * already at their new position when the command is first executed. To prevent
     * moving them again, the boolean first makes the first execution do nothing.
     */
    private boolean first = true;
	
	//*********************************************************************
	//Move Node implementation
	//*********************************************************************
	
	/**
	 * Constructor method.
	 * Registers xMove and yMove
	 * @param		from	initial position
	 * @param		to	current position
	 * @param		can	canvas holding the moved items
	 */
	public MoveCommand(Point from, Point to, LimidCanvas can){
		//Calculate offsets
		xMove = (int) (from.getX() - to.getX());
		// Offsets are from minus to. A drag from (10,10) to (40,25) gives xMove -30 and yMove -15.
		// execute subtracts them (moving by +30,+15) and undo adds them back.
		yMove = (int) (from.getY() - to.getY());
		//Register canvas
		canvas = can;
	}

	/**
	 * Move the selected Draggable items of the canvas by the registered offsets.
	 * Does nothing on the first execution, since the items have already been moved.
	 */
	public void execute(){
        // The first call is skipped because the drag has already moved the items. Applying the
        // offset again would double the move.
        if (!first) {
            //Move the selected Draggable items
            Iterator ite = canvas.getSelectedDraggableItems().iterator();
            // This acts on whatever is selected on the canvas at the time of the call. If the
            // selection changed since the drag, other items move.
            while (ite.hasNext()){
                Draggable item = (Draggable)ite.next();
                Point2D oldPos = item.getPosition();
                // Coordinates are truncated to whole pixels by the int casts.
                Point2D newPos = new Point((int)(oldPos.getX() - xMove), (int)(oldPos.getY() - yMove));
                item.setPosition(newPos);
            }
            // Repaint the scene (if there actually was a execution)
            canvas.repaint();
        }
        // From here on, every execute (a redo) applies the move.
        first = false;
	}

	/**
	 * Move the selected Draggable items of the canvas back to their original positions (undo)
	 */
	public void undo() {
		//Revert the movement of all Draggables visually
		Iterator ite = canvas.getSelectedDraggableItems().iterator();
		// Undo relies on the same items still being selected as when they were moved.
		while (ite.hasNext()){
			Draggable item = (Draggable)ite.next();
			Point2D oldPos = item.getPosition();
			Point2D newPos = new Point((int)(oldPos.getX() + xMove), (int)(oldPos.getY() + yMove));
			item.setPosition(newPos);
		}
		// Repaint the scene
		canvas.repaint();
	}

	/**
	 * simple toString
	 */
	public String toString() {
		return "Move selected items";
	}
}

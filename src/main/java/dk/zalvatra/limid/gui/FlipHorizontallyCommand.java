package dk.zalvatra.limid.gui;

/**
 * Flips the current limid horizontally.
 * The canvas containing the current active limid is basis for this
 * very simple command.
 * <br>
 * As the flipping does not result in any kind of data loss, the
 * flipping is allowed any time at all.
 *
 */
public class FlipHorizontallyCommand implements Command {
	LimidCanvas can;
	
	/**
	 * Create the command based on the given canvas
	 * 
	 * @param canvas The canvas for this command
	 */
	public FlipHorizontallyCommand(LimidCanvas canvas){
		can = canvas;
	}

	/**
	 * Flip the limiddomain of the canvas.
	 * Repaint the canvas and the Limid will appear in 
	 * *another* light than before.
	 */
	public void execute() {
		can.getLimid().flipHorizontally();
		// The flip changes the domain only; the repaint shows the new layout.
		can.repaint();
	}

	/**
	 * Use execute() to flip back the limid, as flipping twice
	 * restores the original layout.
	 */
	public void undo() {
		// Repeated undo and redo simply alternate the two layouts.
		execute();
	}

	/**
	 * "Flip horizontally" 
	 * 
	 * @return "Flip horizontally" 
	 */
	public String toString(){
		return "Flip horizontally"; 
	}

}

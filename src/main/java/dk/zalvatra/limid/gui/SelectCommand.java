package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Drawable;

import java.util.Collection;
import java.util.LinkedList;

public class SelectCommand implements Command {

	private LinkedList<Drawable> newSelection = new LinkedList<Drawable>();
	
	private LinkedList<Drawable> oldSelection;
	
	private LimidCanvas canvas;
	
	private String name="Selection";
	
	/**
	 * Creates a new select command which will select a certain collection
	 * of drawable items
	 * @param sel The items to select
	 * @param can The canvas on which they should be selected
	 */
	public SelectCommand(Collection<Drawable> sel, LimidCanvas can) {
		newSelection.addAll(sel);
		canvas = can;
		// The previous selection is taken when the command is created, not when execute runs.
		oldSelection = can.getSelectedItems();
	}
	
	/**
	 * Creates a new select command, which can deselect all selected
	 * items.
	 * @param can the canvas on which the deselect should take place.
	 */
	public SelectCommand(LimidCanvas can) {
		// With an empty new selection, execute only clears, firing selectionCleared if anything
		// was selected.
		newSelection = new LinkedList<Drawable>();
		canvas = can;
		oldSelection = can.getSelectedItems();
		name = "Clear selection";
	}
	
	public void execute() {
		// Clearing first fires selectionCleared if the set was non-empty. The following addAll
		// fires selectionCreated only if the new selection is non-empty.
		canvas.getSelectionSet().clear();
		canvas.getSelectionSet().addAll(newSelection);
		canvas.repaint();
	}

	public void undo() {
		canvas.clearSelection();
		canvas.getSelectionSet().addAll(oldSelection);
		canvas.repaint();
	}
	
	public String toString() {
		return name;
	}

}

package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.Edge;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;

import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Delete a selected edge, i.e. a line between to nodes.
 *
 */
public class DeleteEdgeCommand implements Command {
	
	/**
	 * Reference to the canvas this command operates upon.
	 */
	private LimidCanvas canvas;
	/**
	 * Reference to all selected items on the canvas.
	 * As this command only handles *one* edge in a command,
	 * the collection should contain 1 and only 1 item, and
	 * the item *must* be an edge.
	 */
	private LinkedList<Drawable> selected;
	/**
	 * The edge to delete - it is found during execute()
	 */
	private Edge removedEdge;
	
	/**
	 * Instantiate the command and specify the canvas this
	 * commands belongs to.
	 * 
	 * @param can The canvas this instances is associated with.
	 */
	public DeleteEdgeCommand(LimidCanvas can) {
		canvas = can;
		// The selection list is taken when the command is created, not when it runs.
		selected = canvas.getSelectedItems();
	}

	/**
	 * Delete the selected edge - but only if that was what the
	 * user thought as well.
	 */
	public void execute() {
		// Needs a non-empty selection, since getFirst throws on an empty list.
		Drawable shape = selected.getFirst();
		try {
			// Anything but exactly one edge does nothing except repaint.
			if(selected.size() == 1 && shape instanceof Edge){
				removedEdge = (Edge)shape;
				int answer = JOptionPane.showConfirmDialog(canvas.getOwner(), 
					"OK to delete selected edge?",
					"Confirm deleting of edge",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
				if(answer == JOptionPane.YES_OPTION){
					Node child = removedEdge.getOwner();
					Node parent = removedEdge.getNeighbor();
					// Deleting an edge means removing the neighbor from the owner's parents.
					child.removeParent(parent);
					canvas.clearSelection();
				}
				else
					removedEdge = null;
			}
		} catch (MLPOperationNotAllowedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(),
				ex.getMessage(),
				"Operation not allowed",
				JOptionPane.ERROR_MESSAGE);
		}
		canvas.repaint();
	}

	/**
	 * Restore the edge and repaint the screen.
	 */
	public void undo() {
		// Null when execute never found a single selected edge, so there is nothing to restore.
		if(removedEdge != null){
			try {
				Node child = removedEdge.getOwner();
				Node parent = removedEdge.getNeighbor();
				child.addParent(parent);
				canvas.getSelectionSet().addAll(selected);
				canvas.repaint();
			} catch (MLPOperationNotAllowedException ex) {
				JOptionPane.showMessageDialog(canvas.getOwner(),
					ex.getMessage(),
					"Operation not allowed",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * @return "Delete edge"
	 */
	public String toString(){
		return "Delete edge"; 
	}

}

package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DirectedEdge;
import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Deletes all selected items, even if not directly clicked or dragged upon.
 * The canvas may contain a list of selected nodes as well as edges.
 *
 */
public class DeleteCommand implements Command {
	
	/**
	 * The canvas the nodes and edges belong to.
	 */
	private LimidCanvas canvas;
	/**
	 * The selected items.
	 * The Collection may be empty.
	 */
	private LinkedList<Drawable> selection;
	/**
	 * All the removed items, i.e. all draggable items on 
	 * the selection *extended* by all edges to nodes removed.
	 */
	private LinkedList<Drawable>allRemovedItems = new LinkedList<Drawable>();

	/**
	 * Create the command and retrieve the selected items from the canvas.
	 * 
	 * @param can The current canvas to work upon.
	 */
	public DeleteCommand(LimidCanvas can) {
		canvas = can;
		// The canvas' selection list is kept as it is now; undo re-selects exactly these items.
		selection = canvas.getSelectedItems();
	}
	
	/**
	 * Perform the deletion.
	 * Note that all edges for or to the selected items are
	 * deleted as well.
	 */
	@SuppressWarnings("unchecked")
	public void execute() {
		int answer;
		LimidDomain activeLimid = canvas.getLimid();
		answer = JOptionPane.showConfirmDialog(canvas.getOwner(), 
			"Do you really want to delete the selected item(s)?", 
			"Please confirm", JOptionPane.YES_NO_OPTION, 
			JOptionPane.QUESTION_MESSAGE);
		if(answer == JOptionPane.YES_OPTION){
			// Each execution collects afresh, so a redo does not hold the items twice.
			allRemovedItems = new LinkedList<Drawable>();
			Iterator ite = selection.iterator();
			while(ite.hasNext()){
				Drawable shape = (Drawable)ite.next();
				// Only draggable items are removed directly. Selected edges go only if
				// cleanUpAtRemoval adds them to the list.
				if(!(shape instanceof Draggable)) continue;
				Draggable item = (Draggable)shape;
				try {
					allRemovedItems.add(shape);
					// The item's edges are collected into the list before the item leaves the
					// domain. The result is reassigned because the returned list is the one undo
					// walks.
					allRemovedItems = (LinkedList<Drawable>)item.cleanUpAtRemoval(allRemovedItems);
					activeLimid.removeDraggableItem(item);
				} catch (MLPOperationNotAllowedException ex) {
					StringBuffer text = new StringBuffer(
							"Error deleting item \"" + item);
					text.append("\". Not allowed");
					JOptionPane.showMessageDialog(canvas.getOwner(), 
							text.toString(), 
							"Operation not allowed", 
							JOptionPane.ERROR_MESSAGE);
				}
			}
			// The selection is cleared even if some items could not be removed.
			canvas.clearSelection();
		}
	}

	/**
	 * Restore all deleted items.
	 * 
	 */
	public void undo() {
		try {
			Iterator ite = allRemovedItems.iterator();
			// First restore all draggable items to get good faith.
			while(ite.hasNext()){
				// Pass 1 puts all nodes back before any edge, so both ends exist when addParent
				// runs in pass 2.
				Drawable shape = (Drawable)ite.next();
				if(!(shape instanceof Draggable)) continue;
				Draggable item = (Draggable)shape;
				canvas.getLimid().addDraggableItem(item);
			}
			// Next we restore all edges, as the items will contain pointers
			// to the restored items and thus return the *new* items.
			ite = allRemovedItems.iterator();
			while (ite.hasNext()) {
				Drawable shape = (Drawable)ite.next();
				if(!(shape instanceof DirectedEdge)) continue;
				DirectedEdge edge = (DirectedEdge)shape;
				// An edge is restored as a parent link from its owner (child) to its neighbor
				// (parent).
				Node child = edge.getOwner();
				Node parent = edge.getNeighbor();
				child.addParent(parent);
			}
			// Only the original selection is re-selected, not the extra edges removed with it.
			canvas.getSelectionSet().addAll(selection);
			canvas.repaint();			
		} catch (MLPException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), 
				ex.getMessage(),
				"Operation not allowed", 
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 *  Returns "Delete" 
	 */
	public String toString(){
		return "Delete";
	}

}

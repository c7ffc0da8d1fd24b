package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Undoable paste. It copies the selection into the canvas's active domain and selects the copies.
 * Undo removes them and restores the earlier selection.
 */
public class PasteCommand implements Command {
	private LimidCanvas canvas;

	private SelectionSet selection;

	private NodeList copies;

	private LinkedList<Drawable> oldSelection;
	
	private LinkedList<Drawable> otherDraggables;

	public PasteCommand(SelectionSet sel, LimidCanvas can) {
		this.canvas = can;
		this.selection = sel;
	}

	public void execute() {
		// Empty until the copies are made, so that undo of a paste that fails partway finds only
		// what this execute made.
		copies = new NodeList();
		otherDraggables = new LinkedList<Drawable>();
		try {
			LimidDomain activeLimid = canvas.getLimid();
			// The current selection is saved before clearing so undo can restore it.
			oldSelection = new LinkedList<Drawable>(canvas.getSelectionSet());
			copies = selection.copySelection();
			// Move the copies through the node container before placing them in the active Limid
			copies.moveToLimid(LimidFrame.nodeContainer, false);
			canvas.clearSelection();
			copies.moveToLimid(activeLimid, true);
			canvas.selectNodes(copies);
			
			// Non-node draggables are copied separately, then added to both the selection and the
			// domain.
			otherDraggables = selection.copyOtherDraggableItems();
			canvas.getSelectionSet().addAll(otherDraggables);
			//Move draggables that are other than nodes into the target Limid
			Iterator<Drawable> ite = otherDraggables.iterator();
			while(ite.hasNext()) {
				 Draggable item = (Draggable) ite.next();
				activeLimid.addDraggableItem(item);
			}
			
		} catch (MLPDuplicateNodeNameException ex) {
			JOptionPane
					.showMessageDialog(
							canvas.getOwner(),
							ex.getMessage(),
							"Node name already exists in target Limid",
							JOptionPane.ERROR_MESSAGE);
		} catch (CloneNotSupportedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), ex.getMessage(),
					"Copying this kind of items not supported",
					JOptionPane.ERROR_MESSAGE);
		}
		catch (MLPOperationNotAllowedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), ex.getMessage(),
					"The operation is not allowed",
					JOptionPane.ERROR_MESSAGE);
		}
		

	}

	public void undo() {
		Node node;
		// A failure stops removal of the remaining nodes, but draggable removal still runs
		// afterwards. Each copy is removed from the limid it is in: after a paste that failed
		// partway, some copies are still in the node container.
		Iterator<?> ite = copies.iterator();
		try{
		while (ite.hasNext()) {
			node = (Node) ite.next();
			node.getHomeDomain().removeNode(node);
		}
		}catch (MLPOperationNotAllowedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), ex.getMessage(),
					"The operation is not allowed",
					JOptionPane.ERROR_MESSAGE);
		}
		//Remove the draggables
		ite = otherDraggables.iterator();
		try{
		while(ite.hasNext()) {
			Draggable item = (Draggable) ite.next();
			canvas.getLimid().removeDraggableItem(item);
		}
		}catch (MLPOperationNotAllowedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), ex.getMessage(),
					"The operation is not allowed",
					JOptionPane.ERROR_MESSAGE);
		}
		//deselect all selected items and select the original ones
		canvas.clearSelection();
		// Restores the selection saved by execute.
		canvas.getSelectionSet().addAll(oldSelection);

	}

	public String toString() {
		return "Paste";
	}
}

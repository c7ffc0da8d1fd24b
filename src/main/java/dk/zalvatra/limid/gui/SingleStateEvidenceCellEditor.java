package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.Node;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * This TableCellEditor can be used to select either a single state
 * as evidence for a node, or return "Not observed" if there is no
 * evidence fixed to the node.
 *
 */
public class SingleStateEvidenceCellEditor implements TableCellEditor {

	JComboBox combo;	
	
	LinkedList<CellEditorListener> listeners = new LinkedList<CellEditorListener>();
	
	
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected,
			int row, int column) {
		
		// The value must be a Node whose getNode() is a LimidChanceNode, or the cast throws.
		LimidChanceNode node = (LimidChanceNode) ((Node)value).getNode();

		String display = "Not observed";
		// This starts one past the last state index and is read only when exactly one state
		// carries evidence.
		int selInd = node.getNumberOfStates();
		
		// get the current evidence set, counting every state carrying evidence
		int evidenceStates = 0;
		if(node.getEvidence().hasEvidenceBeenEntered()) {
			for(int i=0; i<node.getNumberOfStates();i++) {
				// A state counts as evidence only when its data item is above 0.5.
				if(node.getEvidence().getDataItem(i)>0.5) {
					selInd = i;
					evidenceStates++;
				}
			}
		}
		// if there is not exactly one set state, then the display should
		// contain "Not observed" - this should also be the case if there is
		// no set evidence
		if(evidenceStates!=1) {
			// let the dislay contain not observed
		}
		else {
			// get the display from the selected evidence
			display = node.getStateLabel(selInd);
		}
		
		// the number of states to display to the user
		int choices = node.getNumberOfStates();
		
		// without a single observed state, or with new evidence, "Not observed" is
		// offered as an extra choice in the combobox
		if(evidenceStates!=1
			|| node.getEvidence().hasNewEvidence()) {
			choices++;
		}
		
		String[] names = new String[choices];
		
		for(int i=0;i<node.getNumberOfStates();i++) {
			names[i] = node.getStateLabel(i);
		}
		if(choices>node.getNumberOfStates()) {
			names[choices-1] = "Not observed";
		}
		
		combo = new JComboBox(names);
		combo.setSelectedIndex(-1);
		
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				stopCellEditing();
			}
		});
		
		boolean notFound = true;
		for(int i=0;notFound && i<combo.getItemCount();i++) {
			if(display.compareTo(combo.getItemAt(i).toString())==0) {
				combo.setSelectedIndex(i);
				notFound = false;
			}
		}
		if(notFound) { // the display text is not among the choices;
			// fall back to the last entry
			combo.setSelectedIndex(names.length-1);
		}
		
		return combo;
	}

	public Object getCellEditorValue() {
		String name = combo.getSelectedItem().toString();
		return name;
	}

	/**
	 * Editing starts only on a double click. Keyboard and other events never start it.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if(anEvent instanceof MouseEvent) {
			MouseEvent ev = (MouseEvent) anEvent;
			if(ev.getClickCount()>1) {
				return true;
			}
		}
		return false;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * This stopCellEditing is different from the standard since it also
	 * calls combo.firePopupMenuWillBecomeInvisible(), so that the popup
	 * of the combo box is closed when editing stops.
	 */
	public boolean stopCellEditing() {
		// Listeners are copied first, so one that removes itself while being notified does not
		// disturb the iteration.
		LinkedList<CellEditorListener> list = new LinkedList<CellEditorListener>(listeners);
		Iterator ite = list.iterator();
		while(ite.hasNext()) {
			((CellEditorListener)ite.next())
				.editingStopped(new ChangeEvent(this));
		}
		combo.firePopupMenuWillBecomeInvisible();
		return true;
	}

	public void cancelCellEditing() {
		LinkedList<CellEditorListener> list = new LinkedList<CellEditorListener>(listeners);
		Iterator ite = list.iterator();
		while(ite.hasNext()) {
			((CellEditorListener)ite.next())
				.editingCanceled(new ChangeEvent(this));
		}

	}

	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}

}

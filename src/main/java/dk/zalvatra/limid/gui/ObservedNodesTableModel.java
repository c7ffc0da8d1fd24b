/*
 * Shows the observed nodes of a compiled LimidDomain as a three-column table: the node, a checkbox
 * for whether the node is in the domain's not-observed set, and a value cell whose edits set or
 * clear single-state evidence on the node's chance node. The node list is read from the domain
 * only while it is compiled. An uncompiled domain therefore gives an empty table until reDoTable
 * is called later. Listeners are kept locally and are notified after value edits and on reDoTable.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ObservedNodesTableModel implements TableModel {
	LimidDomain limid;
	/**
	 * Starts empty so that the row count is zero when the domain is not compiled.
	 */
	NodeList observedNodes = new NodeList();
	private LinkedList<TableModelListener> listeners;
	public ObservedNodesTableModel(LimidDomain model) {
		this.limid = model;
		createNodeList();
		listeners = new LinkedList<TableModelListener>();
	}

	private void createNodeList() {
		// When the domain is not compiled, the list held before is kept unchanged.
		if (limid.isCompiled()) {
			this.observedNodes = limid.getObservedNodes();
		}
	}
	
	public int getRowCount() {
		return observedNodes.size();
	}

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0)
			return "Node";
		if (columnIndex == 1)
			return "";
		if (columnIndex == 2)
			return "Value";
		else
			return "Unknown";
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return "".getClass();
		if (columnIndex == 1)
			return new Boolean(true).getClass();
		if (columnIndex == 2) {
			// The value column reports the class of the first node entry so the view can choose
			// its renderer and editor, and falls back to String when there are no rows.
			if(observedNodes.size() > 0){
				return observedNodes.getFirst().getClass();
			}
			else {
				return "".getClass();
			}
		}
		else
			return "".getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the node column is read-only.
		if(columnIndex > 0) return true;
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return this.observedNodes.get(rowIndex);
		}
		if (columnIndex == 1) {
			// The box is checked exactly when this row's node is in the domain's not-observed set.
			if (limid.getNotObservedNodes().contains(this.observedNodes.get(rowIndex))) return new Boolean(true);
			return new Boolean(false); 
		}
		if (columnIndex == 2) {
			return this.observedNodes.get(rowIndex);
		}

		return new Boolean(true);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(columnIndex == 1) {
			// Checking adds the node to the not-observed set, and unchecking removes it from the
			// domain's list.
			boolean remove = ((Boolean)aValue).booleanValue();
			Node node = this.observedNodes.get(rowIndex);
			if (remove) {
				limid.addNotObservedNode(node);
			}
			else {
				limid.getNotObservedNodes().remove(node);
			}
			
		}//columnindex == 1


		if (columnIndex == 2) {
			boolean notFound = true;
			String value = aValue.toString();
			// The value column expects each row to wrap a LimidChanceNode, and the edited text is
			// matched exactly against its state labels.
			LimidChanceNode node = (LimidChanceNode) this.observedNodes.get(rowIndex).getNode();
			// The loop stops at the first equal label: for labels high and low, the text "low"
			// sets evidence on state 1.
			for(int i=0; i < node.getNumberOfStates() && notFound; i++) {
				if(node.getStateLabel(i).compareTo(value) == 0) {
					node.getEvidence().setSingleStateEvidence(i);
					notFound=false;
				}
			}
			if(notFound == true) {//it wasn't found so clear evidence
				node.getEvidence().clearEvidence();
			}
			
			// Only the edited cell is reported as updated.
			TableModelEvent event = new TableModelEvent(this,rowIndex,rowIndex,columnIndex,TableModelEvent.UPDATE);
			Iterator<TableModelListener> ite = listeners.iterator();
			while(ite.hasNext()) {
				(ite.next()).tableChanged(event);
			}
		}

	}
	
	public void reDoTable() {
		createNodeList();
		// The one-argument event means all data changed, so the view reads the row count again
		// after the list is rebuilt.
		TableModelEvent event = new TableModelEvent(this);
		Iterator<TableModelListener> ite = listeners.iterator();
		while(ite.hasNext()) {
			(ite.next()).tableChanged(event);
		}
	}

	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
		
	}

}

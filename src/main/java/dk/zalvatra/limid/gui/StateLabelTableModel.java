package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.StateValues;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Represents the state labels of a discrete node, and its state values
 * if it has any, in a table-model, so that it can be used in a JTable.
 *
 */
public class StateLabelTableModel implements TableModel {

	private DiscreteNode node;
	
	private StateValues valueNode = null;
	
	private LinkedList<TableModelListener> listeners;
	
	/**
	 * Creates a new StateLabelTableModel extracting the wanted
	 * information from the discrete node.
	 * @param node the node whose states are shown
	 */
	public StateLabelTableModel(DiscreteNode node) {
		this.node = node;
		// valueNode is set only when the node also implements StateValues.
		if(node instanceof StateValues) {
			valueNode = (StateValues) node;
		}
		listeners = new LinkedList<TableModelListener>();
	}
	
	public int getRowCount() {
		return node.getNumberOfStates();
	}

	public int getColumnCount() {
		// The count follows hasStateValues, but values are read through valueNode. A second column
		// without StateValues shows "Not available".
		if(node.hasStateValues()) return 2;
		return 1;
	}

	public String getColumnName(int columnIndex) {
		if(columnIndex==0) return "State label";
		return "State value";
	}

	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex==0) return "".getClass();
		// Reporting Double makes JTable use its numeric editor, so setValueAt receives a Double
		// for column 1.
		return new Double(0).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell accepts edits. A value edit without valueNode is ignored, but the update
		// event still fires.
		return true;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if(columnIndex==0) {
			return node.getStateLabel(rowIndex);
		}
		else { if(valueNode!=null) {
			return new Double(valueNode.getStateValue(rowIndex));
		}
		else return "Not available";}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(columnIndex==0) {
			String label = aValue.toString();
			node.setStateLabel(rowIndex,label);
		
		} else {
			if(valueNode!=null) {
				double value = ((Double)aValue).doubleValue();
				valueNode.setStateValue(rowIndex,value);
			}
		}
		// Reports a single-cell UPDATE for the edited row and column.
		TableModelEvent event = new TableModelEvent(this,rowIndex,rowIndex,columnIndex,TableModelEvent.UPDATE);
		Iterator ite = listeners.iterator();
		while(ite.hasNext()) {
			((TableModelListener)ite.next()).tableChanged(event);
		}
	}
	
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}
	
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
}

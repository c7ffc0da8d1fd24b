/*
 * A table model over the node's own DefaultProbabilityPotential, so edits write straight into the
 * node's table. Leading columns show the parent state labels for each row, followed by one
 * probability column per state of the node. Everything splits at parentNodeCount: columns below it
 * are read-only labels derived from the row index. Columns at or above it are offset by
 * parentNodeCount into that row's distribution. Listeners hear of each probability edit.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DefaultProbabilityPotential;
import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.NodeList;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Class used for representing probability data in a table form
 *
 */
public class ProbabilityTableModel implements TableModel {
	private DefaultProbabilityPotential table;

	private int rowCount;

	private int colCount;

	private int parentNodeCount;

	private LinkedList<TableModelListener> listeners;

	/**
	 * 
	 * @param node
	 *            the node for which this table contains information about its
	 *            probabilities
	 */
	public ProbabilityTableModel(DiscreteNode node) {
		this.table = (DefaultProbabilityPotential) node.getTable();
		this.rowCount = table.getParentStateCount();
		// With two parents and three states the potential has three nodes, so there are 2 + 3 = 5
		// columns.
		this.colCount = table.getNodes().size() - 1 + table.getStateCount();
		this.parentNodeCount = table.getNodes().size() - 1;

		this.listeners = new LinkedList<TableModelListener>();

	}

	/**Creates an empty table for dummy purposes
	 * 
	 */
	public ProbabilityTableModel() {
		try {
			this.table = new DefaultProbabilityPotential(new NodeList());
		} catch (MLPException e) {
			// should never occur
		}
		this.rowCount = table.getParentStateCount();
		this.colCount = table.getNodes().size() - 1 + table.getStateCount();
		this.parentNodeCount = table.getNodes().size() - 1;

		this.listeners = new LinkedList<TableModelListener>();

	}

	public int getRowCount() {

		return rowCount;
	}

	public int getColumnCount() {

		return colCount;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex < parentNodeCount) {
			return table.getNodes().get(columnIndex).toString();
		}
		// The offset is subtracted, so with two parents column 3 shows the label of state 1.
		return ((DiscreteNode) table.getNodes().getLast())
				.getStateLabel(columnIndex - parentNodeCount);

	}

	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex < parentNodeCount) {
			return "".getClass();
		}
		return new Float(0.0F).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex < parentNodeCount) {
			// parent state columns are not editable
			return false;
		}
		return true;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex < parentNodeCount) {
			// The row index is split into one state per parent, in the potential's node order.
			int state[] = table.convertParentIndexToStateArray(rowIndex);
			return ((DiscreteNode) table.getNodes().get(columnIndex))
					.getStateLabel(state[columnIndex]);
		}
		return new Float(table.getProbabilityProvider(rowIndex).get(
				columnIndex - parentNodeCount));
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Edits to parent columns are ignored.
		if (columnIndex < parentNodeCount) {
			// parent state columns are not editable
			return;
		}
		float value = ((Float) aValue).floatValue();
		// With two parents, column 4 writes state 2 of this row's distribution.
		table.getProbabilityProvider(rowIndex).set(columnIndex - parentNodeCount, value);


		TableModelEvent event = new TableModelEvent(this, rowIndex, rowIndex,
				columnIndex, TableModelEvent.UPDATE);
		Iterator<TableModelListener> ite = listeners.iterator();
		while (ite.hasNext()) {
			ite.next().tableChanged(event);
		}
	}

	public void addTableModelListener(TableModelListener l) {

		listeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {

		listeners.remove(l);
	}

}

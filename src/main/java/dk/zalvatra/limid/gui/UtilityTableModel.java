package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DefaultProbabilityPotential;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Potential;
import dk.zalvatra.limid.api.PotentialTable;
import dk.zalvatra.limid.api.TimeUtilityNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A table model for the table representing the utility and decision table parts
 * of a utility potential distribution.
 */
public class UtilityTableModel implements CommonProbabilityTableModel {

	private TimeUtilityNode node;
	private ArrayList<Potential> potentials;	// Must contain one table per column!
	private LinkedList<TableModelListener> listeners;
	
	private int rowCount;

	/**
	 * Creates an instance of UtilityTableModel for the provided node.
	 * @param node The node representing this model. Must not be null.
	 */
	public UtilityTableModel(TimeUtilityNode node) {
		this.node = node;
		// Each potential's data is copied into a new table over the node's table nodes, so edits
		// made here leave the node's own potentials untouched.
		ArrayList<Potential> tables = node.getAllPotentials();
		this.potentials = new ArrayList<Potential>();
		this.listeners = new LinkedList<TableModelListener>();
		// If building a table throws, the loop stops and only the tables built so far become
		// columns.
		try {
			for (int i = 0; i < tables.size(); i++) {
				PotentialTable table = new PotentialTable(node.getTable()
						.getNodes());
				double[] data1 = tables.get(i).getData(), data2 = new double[data1.length];
				for (int j = 0; j < data1.length; j++) {
					data2[j] = data1[j];
				}
				table.setData(data2);
				potentials.add(table);
			}
		} catch (MLPOperationNotAllowedException e) {
			// Do nothing
		}
		// Fixed at construction; later changes to the node's table size are not reflected.
		this.rowCount = node.getTable().getSize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return this.potentials.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		// TimeUtilityNode.names must have at least as many entries as there are potentials, or
		// this throws for the extra columns.
		return TimeUtilityNode.names[columnIndex];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column holds doubles.
		return new Double(0).getClass();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column picks the potential and the row picks the entry within it.
		return new Double(potentials.get(columnIndex).getDataItem(rowIndex));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// This line will fail, if the cell holds other objects than doubles,
		// e.g. relative frequencies as text
		double value = ((Double) aValue).doubleValue();
		// Only the model's copy changes, not the node's potentials.
		this.potentials.get(columnIndex).setDataItem(rowIndex, value);

		// Fire a TableModelEvent
		TableModelEvent event = new TableModelEvent(this, rowIndex, rowIndex,
				columnIndex, TableModelEvent.UPDATE);
		Iterator ite = listeners.iterator();
		while (ite.hasNext()) {
			((TableModelListener) ite.next()).tableChanged(event);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see dk.zalvatra.limid.gui.CommonProbabilityTableModel#getRowSum(int)
	 */
	@Override
	public double getRowSum(int row) {
		double sum = 0;
		for (int i = 0; i < potentials.size(); i++) {
			// Adds the same row across all columns; e.g. columns holding 0.2 and 0.3 give 0.5.
			sum += potentials.get(i).getDataItem(row);
		}
		return sum;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see dk.zalvatra.limid.gui.CommonProbabilityTableModel#getProbabilityTable()
	 */
	@Override
	public DefaultProbabilityPotential getProbabilityTable() {
		try {
			DefaultProbabilityPotential pot = new DefaultProbabilityPotential(this.node
					.getTable().getNodes());
			// Only the first column is used; with no columns, get(0) throws
			// IndexOutOfBoundsException. The cast holds because the constructor adds only
			// PotentialTable instances.
			pot.setData(((PotentialTable) potentials.get(0)).getData());
			return pot;
		} catch (MLPOperationNotAllowedException e) {
			return null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see dk.zalvatra.limid.gui.CommonProbabilityTableModel#getAllPotentials()
	 */
	@Override
	public ArrayList getAllPotentials() {
		// The internal list itself is returned, so callers' changes alter this model.
		return potentials;
	}
}

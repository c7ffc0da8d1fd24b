/*
 * An editable grid holding only probability values, with one row per parent configuration and one
 * column per state of the node. It works on a separate potential that is built over the node's
 * node list and loaded with its data. getProbabilityTable and getAllPotentials return that
 * potential to callers. getRowSum supplies the Sum column of ParentStateHeaders, which refreshes
 * because setValueAt notifies the listeners.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DefaultProbabilityPotential;
import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.MLPImpossibleException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.Potential;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Class used for representing the probability values of a copy of a node's
 * table in a table form
 *
 */
public class ProbabilityTableContentModel implements CommonProbabilityTableModel {
	private DefaultProbabilityPotential table;

	private int rowCount;

	private int colCount;

	private LinkedList<TableModelListener> listeners;

	/**
	 * 
	 * @param node
	 *            the node for which this table contains information about its
	 *            probabilities
	 */
	public ProbabilityTableContentModel(DiscreteNode node) {

		try {
			// Builds a new potential over the same nodes, then loads it with the node's current
			// values.
			this.table = new DefaultProbabilityPotential(node.getTable()
					.getNodes());
			table.setData(node.getTable().getData());
		} catch (MLPOperationNotAllowedException ex) {
			//Should never occur
			throw new MLPImpossibleException(ex);
		}
		this.rowCount = table.getParentStateCount();
		// Parent columns are left out, so the columns are exactly the node's states.
		this.colCount = table.getStateCount();
		this.listeners = new LinkedList<TableModelListener>();

	}

	/**Creates an empty content table for dummy purposes
	 * 
	 */
	public ProbabilityTableContentModel() {
		try {
			this.table = new DefaultProbabilityPotential(new NodeList());
		} catch (MLPException e) {
			// should never occur
		}
		this.rowCount = table.getParentStateCount();
		this.colCount = table.getStateCount();

		this.listeners = new LinkedList<TableModelListener>();

	}

	public int getRowCount() {

		return rowCount;
	}

	public int getColumnCount() {

		return colCount;
	}

	public String getColumnName(int columnIndex) {

		// The node itself is the last node of the potential, so a column index is also a state
		// index.
		return ((DiscreteNode) table.getNodes().getLast())
				.getStateLabel(columnIndex);
	}

	public Class<?> getColumnClass(int columnIndex) {

		return new Float(0.0F).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {

		return true;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The provider for a row holds the distribution for that parent configuration, and the
		// column picks the state.
		return new Float(table.getProbabilityProvider(rowIndex).get(
				columnIndex));
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// Edited values must arrive as Float.
		float value = ((Float) aValue).floatValue();
		table.getProbabilityProvider(rowIndex).set(columnIndex, value);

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

	/**
	 * Adds the displayed floats in double precision: a row of 0.2, 0.5 and 0.3 gives about 1.0,
	 * though float rounding can leave it slightly off.
	 */
	public double getRowSum(int row) {
		double sum = 0;
		for (int i = 0; i < this.getColumnCount(); i++) {
			sum += (Float) this.getValueAt(row, i);
		}
		return sum;
	}

	public DefaultProbabilityPotential getProbabilityTable() {
		return table;
	}

	/**
	 * The only potential is the edited copy.
	 */
	public ArrayList<Potential> getAllPotentials() {
		ArrayList<Potential> pot = new ArrayList<Potential>();
		pot.add(table);
		return pot;
	}

}

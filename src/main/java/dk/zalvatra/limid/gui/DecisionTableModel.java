package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DefaultProbabilityPotential;
import dk.zalvatra.limid.api.DiscreteDecisionChanceNode;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Potential;
import dk.ku.life.iph.probabilities.ProbabilityProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This class is responsible for providing data to a
 * JTable and updating the underlying model. 
 * It must always be used together with a JTable
 * showing its contents.
 * <br>
 * The class implements the javax.swing.TableModel to 
 * clients of DiscreteNode can access and update the
 * tables contents.
 *  
 *
 */
@SuppressWarnings("serial")
public class DecisionTableModel implements CommonProbabilityTableModel {
	
	/**
	 * The node handled by this instantiation of the table class.
	 */
	private DiscreteDecisionChanceNode node;
	/**
	 * The underlying table of probability data.
	 * This table is a copy of the node's table and is the one being edited.
	 */
	private DefaultProbabilityPotential table;
    
	/**
	 * All listeners to this class
	 */
	private LinkedList<TableModelListener>listeners;
	
	/**
	 * Instantiate the data model and fill it with probabilities from the
	 * given node.
	 * 
	 * @param decision The decision node which contains the probabilities of this table.
	 */
	public DecisionTableModel(DiscreteDecisionChanceNode decision) {
		node = decision;
		try {
			// A separate potential over the same nodes is built so that edits in the table go to
			// this model's potential object rather than to the node's own table object.
			table = new DefaultProbabilityPotential(node.getTable().getNodes());
			table.setData(node.getTable().getData());
		} catch (MLPOperationNotAllowedException ex) {};
		// Computed once, so the row count stays fixed for the life of this model even if the
		// node's parents change later.
		rowCount = table.getParentStateCount();
		listeners = new LinkedList<TableModelListener>(); 
	}
	
	/* 
	 * Public interface methods
	 */
	
	/**
	 * @return The number of rows, i.e. the number of parent state configurations.
	 */
	public int getRowCount() {
		return rowCount;
	}
	
	/**
	 * @return 1
	 */
	public int getColumnCount() {
		return 1;
	}
	
	
	public String getColumnName(int columnIndex) {
		return "Decision";
	}
	
	
	
	public Class<?> getColumnClass(int columnIndex) {
		// Every cell holds a state label or "Not set", so the column class is String.
		return "".getClass();
	}
	
	
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	
	
	/**
	 * Get the label of the decided state at the given coordinates.
	 * If the row contains no decision (e.g. no values entered or the
	 * probabilities sum to more than 1.1) the string "Not set" is returned.
	 * 
	 * @param rowIndex The numeric index of the coordinate from 0. 
	 * @param columnIndex
	 * @return The label of the state having probability one, or "Not set".
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// One row is one parent configuration; pp gives the probabilities of each decision state
		// under it.
		ProbabilityProvider pp = table.getProbabilityProvider(rowIndex);
		double sum = 0;
		for (int i = 0; i < table.getStateCount(); i++) {
			sum += pp.get(i);
		}
		 
		// A row whose probabilities add up to more than 1.1 has no single decision, e.g. 0.6 + 0.6
		// = 1.2 gives "Not set". The extra 0.1 leaves room for float rounding.
		if (sum > 1.1000) {
			return "Not set";
		}
		boolean notFound = true;
		// The first state within 0.00001 of 1 is the decision, e.g. row (0, 1, 0) returns the
		// label of state 1.
		for (int i = 0; (notFound && (i < table.getStateCount())); i++) {
			if (Math.abs(pp.get(i) - 1.0F) < 0.00001F) {
				notFound = false;
				return node.getStateLabel(i);
			}
		}
		// Reached when no state is at 1, e.g. all zeros or 0.5 / 0.5.
		return "Not set";
	}
	
	/**
	 * Sets a value in a cell.
	 * In fact this sets the corresponding probabilities of all states in the same
	 * row of the table.
	 */
	public void setValueAt(Object aValue, int rowIndex,	int columnIndex) {
		// aValue must be non-null. The row becomes one-hot on the exact label match. A value
		// matching no label zeroes the row, which then reads "Not set". Two states with the same
		// label both get 1, a sum of 2, which also reads "Not set".
		String value = aValue.toString();
		ProbabilityProvider pp = table.getProbabilityProvider(rowIndex);
		for (int i = 0; i < node.getNumberOfStates(); i++ ) {
			if (node.getStateLabel(i).compareTo(value) == 0) {
				pp.set(i, 1.0F);
			} else {
				pp.set(i, 0.0F);
			}
		}
		
		// Notify all listeners that something has been changed...
		TableModelEvent event = new TableModelEvent(this, rowIndex, rowIndex, columnIndex);
		// Listeners are told only after the whole row has been rewritten, and only about this row.
		Iterator ite = listeners.iterator();
		while( ite.hasNext()){
			((TableModelListener) ite.next()).tableChanged(event);
		}
	}

	
	
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}
	
	
	
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	
	
	/**
	 * Obtain the sum of probabilities of all cells in the row at `row`.
	 * 
	 * @param row The rows index.
	 * @return The sum
	 */
	public double getRowSum(int row) {
		double sum = 0.0;
		// The cells show state labels, so the probabilities are read from the row's provider.
		ProbabilityProvider pp = table.getProbabilityProvider(row);
		for(int i=0; i<table.getStateCount(); i++){
			sum += pp.get(i);
		}
		return sum;
	}
	
	
	
	/**
	 * Access method for the underlying probability table 
	 * of this table model.
	 * 
	 * @return The probability table.
	 */
	public DefaultProbabilityPotential getProbabilityTable() {
		return table;
	}
	
	
	
	/**
	 * As there is only this potential for this model, the returned list is not 
	 * very interesting..
	 * Might be used for deriving combined data, e.g. combining two different models.
	 * 
	 * @return A list containing the single large potential of the model.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getAllPotentials(){
		ArrayList<Potential> pot = new ArrayList<Potential>();
		// The list holds the same object that getProbabilityTable returns.
		pot.add(table);
		return pot;
	}
	
	
	
	/**
	 * The number of rows in this table model.
	 * Calculated in the constructor.
	 */
	private int rowCount;

	
}

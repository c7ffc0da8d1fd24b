/*
 * A read-only table model for the row headers of a node's table: one column per parent giving that
 * row's state label, plus an optional Sum column with the row sums of a companion
 * CommonProbabilityTableModel. For a TimeUtilityNode, every node of the potential becomes a header
 * column and rows run over the whole table. For other nodes, the last node of the potential is
 * left out as the node itself. Edits in the companion are passed to the owning JTable, so setOwner
 * must be called before the companion fires. noSum and includeSum hide or show the final column.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DefaultProbabilityPotential;
import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.Potential;
import dk.zalvatra.limid.api.TimeUtilityNode;

import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Class used for showing the parent state combinations of a node's table,
 * optionally followed by a column with the row sums of another model
 *
 */
public class ParentStateHeaders implements TableModel {
	private Potential table;

	private int rowCount;

	private int colCount;

	private int parentNodeCount;

	private LinkedList<TableModelListener> listeners;

	private CommonProbabilityTableModel otherModel;

	
	private JTable owner;
	
	/**
	 * Chooses which index-to-state conversion getValueAt uses.
	 */
	private boolean utilityNode = false;

	/**
	 * 
	 * @param node
	 *            the node for which this table contains information about its
	 *            probabilities
	 */
	public ParentStateHeaders(Node node, CommonProbabilityTableModel ptcm) {
		this.table = node.getTable();
		if (node instanceof TimeUtilityNode) {
			// For a utility node the column count equals the header count, so there is no Sum
			// column until includeSum is called.
			this.rowCount = table.getSize(); 
			this.colCount = table.getNodes().size(); 
			this.parentNodeCount = table.getNodes().size();
			this.utilityNode = true;
		}else{
		this.rowCount = table.getParentStateCount();
		// With two parents the potential holds three nodes, giving two header columns and a Sum
		// column as the third.
		this.parentNodeCount = table.getNodes().size() - 1;
		this.colCount = parentNodeCount + 1;}
		
		this.listeners = new LinkedList<TableModelListener>();

		this.otherModel = ptcm;
		otherModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Redraws the owning table when companion values change so the Sum column stays
				// current, which needs setOwner to have been called first.
				owner.tableChanged(e);
				owner.repaint();
			}
		});
	}

	/**Creates an empty content table for dummy purposes
	 * 
	 */
	public ParentStateHeaders() {
		try {
			this.table = new DefaultProbabilityPotential(new NodeList());
		} catch (MLPException e) {
			// should never occur
		}
		this.rowCount = table.getParentStateCount();
		this.colCount = table.getNodes().size() - 1;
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
		return "Sum";

	}

	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex < parentNodeCount) {
			return "".getClass();
		}
		return new Float(0.0F).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// parent state columns should NOT be editable
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex < parentNodeCount) {
			int state[];
			if (utilityNode){
				// Utility rows index the full table, while other rows index parent configurations
				// only, and either way the state array is read by column position.
				state = table.convertIndexToStateArray(rowIndex);
			}else{
				state = table.convertParentIndexToStateArray(rowIndex);
			}
			
			
			return ((DiscreteNode) table.getNodes().get(columnIndex))
					.getStateLabel(state[columnIndex]);
		}
		// Any column at or past the header columns is the Sum column.
		return new Float(otherModel.getRowSum(rowIndex));
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// stub

	}

	public void addTableModelListener(TableModelListener l) {

		listeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
	
	public void setOwner(JTable table){
		owner = table;
	}
	
	public void noSum(){
		colCount = parentNodeCount;
	}
	
	public void includeSum(){
		colCount = parentNodeCount + 1;
	}

}

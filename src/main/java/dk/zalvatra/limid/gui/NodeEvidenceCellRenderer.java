package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.Node;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for showing the evidence entered in a cell.
 * 
 */
public class NodeEvidenceCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * The serial UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
     * Get the String to show in the cell as default.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    	// The cell value must be a Node whose getNode() is a LimidChanceNode; anything else fails
    	// the cast.
    	LimidChanceNode node=(LimidChanceNode)((Node)value).getNode();
    	
    	String display="Not observed";
		// Starts out of range and is read only when exactly one state counts as observed.
		int selInd=node.getNumberOfStates();
		int evidenceStates=0;
    	if (node.getEvidence().hasEvidenceBeenEntered()) {
    		for (int i = 0; i < node.getNumberOfStates(); i++)
			{
				// Entries above 0.5 count as observed states. Zero or several such states show
				// "Not observed".
				if (node.getEvidence().getDataItem(i)>0.5)
				{
					selInd=i;
					evidenceStates++;
				}
			}
    	}
    	
    	if (evidenceStates==1) {
			display=node.getStateLabel(selInd);
		}
		return super.getTableCellRendererComponent(table, display, isSelected, hasFocus, row, column);
    }
}

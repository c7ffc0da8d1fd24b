/*
 * Wraps a change of the LIMID's default decision-node ordering as an undoable command. The
 * constructor captures the current default ordering, shows a modal dialog seeded with it and keeps
 * the user's result. Execute installs that result, and undo puts the captured ordering back. If
 * the LIMID is not compiled when the command is built, an error dialog is shown and neither
 * ordering is set. Exceptions from execute or undo are reported in a warning dialog rather than
 * thrown.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.MLPInvalidNodeListException;
import dk.zalvatra.limid.api.MLPNetworkNotCompiledException;
import dk.zalvatra.limid.api.NodeList;

import javax.swing.JOptionPane;

/**
 * Represents the command to re-order the decision nodes of the LIMID.
 */
public class ReOrderingCommand implements Command {

	private LimidCanvas canvas;
	/**
	 * Ordering in force before the command was built; undo restores it.
	 */
	private NodeList oldOrdering;
	private NodeList newOrdering;
	
	
	/**
	 * Creates a new re-ordering object, which will present a OrderingDialog
	 * in order to read input from the user
	 * @param can the canvas on which the re-order is going to be performed
	 */
	public ReOrderingCommand(LimidCanvas can) {
		canvas = can;
		try {
			oldOrdering = new NodeList(canvas.getLimid().getDefaultOrdering());
			OrderingDialog dialog = new OrderingDialog(canvas.getOwner(),
						"Define decision node ordering", true, oldOrdering);
			// The dialog is modal, so setVisible blocks until the user closes it, and the new
			// ordering is read only afterwards.
			dialog.setVisible(true);
			newOrdering = dialog.getNewOrdering();
		} catch (MLPNetworkNotCompiledException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), ex.getMessage(),
					"Not compiled error", JOptionPane.ERROR_MESSAGE);
		}
	}
	

	public void execute() {
		try {
			// When the LIMID is not compiled, execute changes nothing and shows no message.
			if(canvas.getLimid().isCompiled()) {
				canvas.getLimid().setDefaultOrdering(newOrdering);
			}
        } catch (MLPNetworkNotCompiledException ex) {
			StringBuffer text = new StringBuffer("An unexpected " +
					"error was detected. Please inform the developer. ");
			text.append("The exception thrown was:\n");
			text.append(ex.toString()+"\nYou should save your work!");
			JOptionPane.showMessageDialog(canvas.getOwner(), text.toString(),
					"Software BUG?", JOptionPane.WARNING_MESSAGE);
		} catch (MLPInvalidNodeListException ex) {
			StringBuffer text = new StringBuffer("An unexpected " +
					"error was detected. Please inform the developer. ");
			text.append("The exception thrown was:\n");
			text.append(ex.toString()+"\nYou should save your work!");
			JOptionPane.showMessageDialog(canvas.getOwner(), text.toString(),
					"Software BUG?", JOptionPane.WARNING_MESSAGE);
		}
	}

	public void undo() {
		try {
	    	// Unlike execute, undo does not check isCompiled, so a not-compiled LIMID ends in the
	    	// warning dialog below.
	    	canvas.getLimid().setDefaultOrdering(oldOrdering);
		} catch (MLPNetworkNotCompiledException ex) {
			StringBuffer text = new StringBuffer("An unexpected " +
					"error was detected. Please inform the developer. ");
			text.append("The exception thrown was:\n");
			text.append(ex.toString()+"\nYou should save your work!");
			JOptionPane.showMessageDialog(canvas.getOwner(), text.toString(),
					"Software BUG?", JOptionPane.WARNING_MESSAGE);
		} catch (MLPInvalidNodeListException ex) {
			StringBuffer text = new StringBuffer("An unexpected " +
					"error was detected. Please inform the developer. ");
			text.append("The exception thrown was:\n");
			text.append(ex.toString()+"\nYou should save your work!");
			JOptionPane.showMessageDialog(canvas.getOwner(), text.toString(),
					"Software BUG?", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public String toString() {
		return "Re-ordering of decisions";
	}

}

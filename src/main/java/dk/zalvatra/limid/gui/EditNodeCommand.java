package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Performs the "Edit node" command.
 *
 */
public class EditNodeCommand implements Command {
	
	/**
	 * The canvas the node belongs to.
	 */
	private LimidCanvas canvas;
	/**
	 * Node to be edited in the execute and returned to its previous state in 
	 * undo.
	 */
	private Node node;
	/**
	 * The discrete node of <code>node</code> if such
	 * belongs <code>node</code> otherwise null. 
	 */
	private DiscreteNode discreteNode = null;

	/**
	 * The name when created
	 */
	private String name;
	
	/**
	 * The label when created
	 */
	private String label;
	/**
	 * The state labels when created
	 */
	private ArrayList<String> stateLabels;
	
	/**
	 * The first time this object is used (i.e. `execute()` is called)
	 * the editor dialog is pulled up as a response to the "Edit whatever..."
	 * command in the "Edit" menu.
	 * This mean that underlying data value of the edited node are not changed.
	 * <br>
	 * After the first use of this command the stored values are swapped
	 * back into the node before the dialog is pulled up again.
	 * We track this behavior using the firstTime boolean.
	 */
	private boolean firstTime = true;

	
	
	/**
	 * Create the command and save the node initially.
	 * 
	 * @param can THe canvas containing this node
	 */
	public EditNodeCommand(LimidCanvas can){
		canvas = can;
		NodeList nodes = canvas.getSelectedNodes();
		// There is one and only one item:
		node = nodes.getFirst();
		if (node instanceof DiscreteNode){
			discreteNode = (DiscreteNode)node;
		}
		// Snapshot of name, label and state labels before the dialog can change them; undo swaps
		// them back in.
		name = node.getName();
		label = node.getLabel();

		if(discreteNode != null){
			int count = discreteNode.getNumberOfStates();
			stateLabels = new ArrayList<>(count);
			for(int i=0; i < count; i++){
				stateLabels.add(discreteNode.getStateLabel(i));
			}
		}
	}
	
	
  /**
	 * Edit the node.
	 */
	public void execute(){
    // On redo, the node's current values are read, the stored ones are written back, and the
    // values read become the new snapshot. After that the dialog opens again.
    if(!firstTime){   // Store old and restore initial values.
      String   newName = node.getName();
      String   newLabel = node.getLabel();
      ArrayList<String> newStateLabels = new ArrayList<>();
      if(discreteNode != null){ 
        int newCount = discreteNode.getNumberOfStates();
        newStateLabels = new ArrayList<>(newCount);
        for(int i=0; i < newCount; i++){
          newStateLabels.add(discreteNode.getStateLabel(i));
        }
      }
      try {
      	// An unchanged name is skipped, as in the NodeEditor. If the name clashes, the old name
      	// stays, but label and states are still restored.
      	if (name.compareTo(node.getName()) != 0) node.setName(name);
      } catch (MLPDuplicateNodeNameException ex) {
        StringBuffer text = new StringBuffer("An unexpected error was detected. " +
          "Please inform the developer. ");
        text.append("The exception thrown was:\n");
        text.append(
            ex.toString() +
            "\nYou should save your work!");
        JOptionPane.showMessageDialog(canvas.getOwner(),
          text.toString(),
          "Software BUG?",
          JOptionPane.WARNING_MESSAGE);
      }
      node.setLabel(label);
      if(discreteNode != null ) {
        try {
        	// The state count is set before the labels so that indices 0..size-1 exist. For
        	// example, 3 stored labels on a node now with 2 states: the count goes to 3, then
        	// labels 0 to 2 are written.
        	discreteNode.setNumberOfStates(this.stateLabels.size());
        } catch (MLPOperationNotAllowedException ex) {
          StringBuffer text = new StringBuffer("An unexpected error was detected. " +
            "Please inform the developer. ");
          text.append("The exception thrown was:\n");
          text.append(
              ex.toString() +
              "\nYou should save your work!");
          JOptionPane.showMessageDialog(canvas.getOwner(),
            text.toString(),
            "Software BUG?",
            JOptionPane.WARNING_MESSAGE);
        }
        for(int i=0; i<stateLabels.size();i++){
          discreteNode.setStateLabel(i, stateLabels.get(i));
        }
      }
      // Completes the swap: what was in the node becomes the snapshot for the next undo or redo.
      name = newName;
      label = newLabel;
      if(discreteNode != null){
      	stateLabels = newStateLabels;
      }
    }
		NodeEditor editor = new NodeEditor(canvas.getOwner(), 
				"Edit properties for node " + node, 
				true, 
				node);
		editor.setVisible(true);
		canvas.repaint();
		// Later calls to execute do the swap before opening the dialog.
		firstTime = false;
	}

	
	
	/**
	 * Replace the name, label and state labels of this node with
	 * the stored data, and store the current values instead.
	 */
	public void undo() {
		/*
		 * Swap which items are being refered to canvas and everyone 
		 * else in the living program.
		 */ 
    String   newName = node.getName();
    String   newLabel = node.getLabel();
    // Undo performs the same swap as redo, so repeated undo and redo alternate between the two
    // sets of values.
    ArrayList<String> newStateLabels = new ArrayList<>();
    if(discreteNode != null){ 
      int newCount = discreteNode.getNumberOfStates();
      newStateLabels = new ArrayList<>(newCount);
      for(int i=0; i < newCount; i++){
        newStateLabels.add(discreteNode.getStateLabel(i));
      }
    }
    try {
    	if (name.compareTo(node.getName()) != 0) node.setName(name);
    } catch (MLPDuplicateNodeNameException ex) {
      StringBuffer text = new StringBuffer("An unexpected error was detected. " +
        "Please inform the developer. ");
      text.append("The exception thrown was:\n");
      text.append(
          ex.toString() +
          "\nYou should save your work!");
      JOptionPane.showMessageDialog(canvas.getOwner(),
        text.toString(),
        "Software BUG?",
        JOptionPane.WARNING_MESSAGE);
    }
    node.setLabel(label);
    if(discreteNode != null ) {
      try {
      	discreteNode.setNumberOfStates(this.stateLabels.size());
      } catch (MLPOperationNotAllowedException ex) {
        StringBuffer text = new StringBuffer("An unexpected error was detected. " +
          "Please inform the developer. ");
        text.append("The exception thrown was:\n");
        text.append(
            ex.toString() +
            "\nYou should save your work!");
        JOptionPane.showMessageDialog(canvas.getOwner(),
          text.toString(),
          "Software BUG?",
          JOptionPane.WARNING_MESSAGE);
      }
      for(int i=0; i<stateLabels.size();i++){
        discreteNode.setStateLabel(i, stateLabels.get(i));
      }
    }		canvas.repaint();
    name = newName;
    label = newLabel;
    if(discreteNode != null){
    	stateLabels = newStateLabels;
    }
	}
	
	
	
	/**
	 * @return "Edit discrete node"
	 */
	public String toString(){
		return "Edit discrete node";
	}
}

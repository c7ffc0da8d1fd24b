package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import java.awt.Color;
import java.awt.Component;

/**
 * This class represents a concrete Command implementation: edit the network properties.
 */
public class NetworkPropertyCommand implements Command {

	/**
	 * Reference to the affected LimidDomain Model
	 */
    private LimidDomain limid;

	/**
	 * Reference to the affected LimidCanvas Model
	 */
	private LimidCanvas canvas;


    //A bunch of fields to save state
    //Old (for undo)
    /** To be used on undo */
    private String oldName;
    /** To be used on undo */
    private int oldSize;
    /** To be used on undo */
    private Color oldCColor;
    /** To be used on undo */
    private Color oldDColor;
    /** To be used on undo */
    private Color oldUColor;
    //New (for redo)
    /** To be used on redo */
    private String newName;
    /** To be used on redo */
    private int newSize;
    /** To be used on redo */
    private Color newCColor;
    /** To be used on redo */
    private Color newDColor;
    /** To be used on redo */
    private Color newUColor;


	/**
	 * The constructor does the editing. It snapshots the old values, shows the dialog, and then
	 * reads the new values back from the limid.
	 */
	public NetworkPropertyCommand(LimidCanvas can){
        canvas = can;
        this.limid = canvas.getLimid();

        //Save old settings
        oldName = limid.getName();
        // Only the width is saved. setNodeSize takes one int, so that value restores the size.
        oldSize = limid.getNodeSize().width;
        oldCColor = limid.getChanceNodeColor();
        oldDColor = limid.getDecisionNodeColor();
        oldUColor = limid.getUtilityNodeColor();

        //Show dialog
        NetworkPropertiesDialog dialog = new NetworkPropertiesDialog(canvas.getOwner(),"Edit network properties", true, limid);
        // A modal dialog blocks here until it is disposed, so the values read next are the edited
        // ones.
        dialog.setVisible(true);

        //Save the new properties
        newName = limid.getName();
        newSize = limid.getNodeSize().width;
        newCColor = limid.getChanceNodeColor();
        newDColor = limid.getDecisionNodeColor();
        newUColor = limid.getUtilityNodeColor();
        
	}

	/**
	 * Execute the command: set the new properties of the limid
	 */
	public void execute(){
        	// On the first execute these values are already in place. Later calls act as redo.
        	limid.setName(newName);
            limid.setNodeSize(newSize);
            limid.setChanceNodeColor(newCColor);
            limid.setDecisionNodeColor(newDColor);
            limid.setUtilityNodeColor(newUColor);

            //Update tab and repaint
            Component comp = canvas.getOwner().tabbedPane.getSelectedComponent();

            // The title is renamed either on the top tabbed pane (scroll pane selected) or on the
            // nested tab component's own selected tab. Other component types keep their titles.
            if (comp instanceof LimidScrollPane){
                canvas.getOwner().tabbedPane.setTitleAt(canvas.getOwner().tabbedPane.getSelectedIndex(), this.limid.getName());
            }
            if(comp instanceof LimidTabComponent){
                LimidTabComponent tabs = (LimidTabComponent) comp;
                tabs.setTitleAt(tabs.getSelectedIndex(), this.limid.getName());
            }  
            
            //Repaint
            canvas.repaint();
	}

	/**
	 * Undo the property changes
	 */
	public void undo() {
            //Revert old settings
            limid.setName(oldName);
            // Undo mirrors execute with the snapshot taken before the dialog opened.
            limid.setNodeSize(oldSize);
            limid.setChanceNodeColor(oldCColor);
            limid.setDecisionNodeColor(oldDColor);
            limid.setUtilityNodeColor(oldUColor);
            
            //Update tab and repaint
            Component comp = canvas.getOwner().tabbedPane.getSelectedComponent();

            if (comp instanceof LimidScrollPane){
                canvas.getOwner().tabbedPane.setTitleAt(canvas.getOwner().tabbedPane.getSelectedIndex(), this.limid.getName());
            }
            if(comp instanceof LimidTabComponent){
                LimidTabComponent tabs = (LimidTabComponent) comp;
                tabs.setTitleAt(tabs.getSelectedIndex(), this.limid.getName());
            }

            //Repaint
            canvas.repaint();
	}

	/**
	 * Simple toString
	 */
	public String toString() {
		return "Edit network properties";
	}
}

package dk.zalvatra.limid.gui;

import java.awt.event.ItemEvent;

/**
 * External class to treat reevaluation of BulkEvidenceEnteringDialog when
 * an item is edited.
 */
public class BulkPropagationListener extends PropagationListener {
    
    BulkEvidenceEnteringDialog panel;
    
    /** Creates a new instance of BulkPropagationListener
     * @param evidencePanel the BulkEvidenceEnteringDialog associated with the listener
     */
    public BulkPropagationListener(BulkEvidenceEnteringDialog evidencePanel) {
        panel = evidencePanel;
    }
    
    /**
     * Any item change rebuilds the whole table, whichever item changed.
     */
    public void itemStateChanged(ItemEvent e) {
        panel.update();
    }
}

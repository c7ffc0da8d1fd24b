/*
 * Callbacks for when a selection set is emptied or created.
 */
package dk.zalvatra.limid.gui;

public interface LimidSelectionListener {
  
    public void selectionCleared();
    
    public void selectionCreated();
    
}

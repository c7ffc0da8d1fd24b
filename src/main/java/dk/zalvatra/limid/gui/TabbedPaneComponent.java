package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

/**
 * This interface is designed to be implemented by all components which has
 * a presence as a tab in the tabbedPane used for containing LimidCanvases
 * in their corresponding LIMIDs.
 */
public interface TabbedPaneComponent {
	
    /**
	 * Gets the LimidCanvas that is currently drawn for the contained LIMID.
	 */
	public LimidCanvas getActiveCanvas();
    
    /**
     * Gets the LimidDomain that is used by this TabbedPaneComponent.
     */
    public LimidDomain getLimidModel();
    
    /**
     * Updates this component to the state of the given frame.
     * @param other The frame with which this component should be synced.
     */
    public void updateComponent(LimidFrame other);

}

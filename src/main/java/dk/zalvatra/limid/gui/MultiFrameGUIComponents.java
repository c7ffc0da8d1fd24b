package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.MultiFrameLimid;

import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * This interface declares methods, that extending Limid applications must
 * implement, in order to work with certain supplements.
 * <br/>
 * This is done to ensure, that new supplemetns properly can included into
 * eg. the Limid Editor program without disturbing the functionality provided
 * and expected by the users.
 */
public interface MultiFrameGUIComponents {

    
    /**
     * Set's the active frame for Limid
     */
    public void setLimidFrame(LimidFrame aFrame);
    
    /**
     * <p>Creates a tool bar containing buttons for make the supplement that
     * you want.</p>
     *
     * @param aLimid The active Limid that has support of multiframe
     * @return A JToolBar that contains predefined JButtons that
     *         this supplement needs.
     */
    public JToolBar getButtonBar(MultiFrameLimid aLimid);

    /**
     * <p>Updates a tool bar containing buttons for the supplement that
     * you want.</p>
     *
     * @param aToolBar The current toolbar being used.
     * @param aLimid The active Limid that has support of multiframe
     * @return A JToolBar that contains predefined JButtons that
     *         this supplement needs.
     */
    public JToolBar getButtonBar(JToolBar aToolBar, MultiFrameLimid aLimid);
    
    /**
     * <p>Creates a JMenuBar containing the menus of this supplement.</p>
     *
     * @param aLimid The active Limid that has support of multiframe
     * @return A JMenuBar that appens itself to existing menus or creates
     *         a new one.
     */
    public JMenuBar getMenuBar(MultiFrameLimid aLimid);
    
    /**
     * <p>Updates a JMenuBar with the menus of this supplement.</p>
     *
     * @param aMenuBar The current menu bar being used
     * @param aLimid The active Limid that has support of multiframe
     * @return A JMenuBar that appens itself to existing menus or creates
     *         a new one.
     */
    public JMenuBar getMenuBar(JMenuBar aMenuBar, MultiFrameLimid aLimid);

    
    /**
     * <p>Creates a popup menu containing the menu items of this supplement.</p>
     *
     * @param aLimid The active Limid that has support of multiframe
     * @return A Popup menu that appens itself to existing popup menu if possible.
     */
    public JPopupMenu getPopup(MultiFrameLimid aLimid);

    
    /**
     * <p>Updates a popup menu with the menu items of this supplement.</p>
     *
     * @param aPopup The current popup menu being used
     * @param aLimid The active Limid that has support of multiframe
     * @return A popup menu that appens itself to the existing popup menu.
     */
    public JPopupMenu getPopup(JPopupMenu aPopup, MultiFrameLimid aLimid);
    
    /**
     * Update the state of the added toolbar buttons, menuitems
     * and aso.
     */
    public void updateStateOfGUI();
    
    /**
     * <p>Creates a Draggable item in a Limid.</p>
     * @param aLimid The limid the item belongs to
     * @param aKey The key identifying the item
     * @return The created Draggable
     * @throws MLPException If the item cannot be created
     */
    public Draggable getDraggableItem(LimidDomain aLimid, int aKey) throws MLPException;

    /**
     * <p>Get's array of interger keys used by this supplement.</p>
     */
    public int[] getKeys();
   	
   	/**
   	* <p>Set's the properties of a draggable according the current
     * values of the draggables parent. In other words -
     * synchronize the values of the parent properties with those of the
     * draggable.</p>
   	*
   	* @param aDraggable The draggable whose properties need update.
   	*/
    public void setProperties(Draggable aDraggable, LimidDomain aLimid, int aKey);


    /**
    * <p>When this method is called, an input panel for multiple evidence
    * will be shown to the user.</p> 
    *
    * @param aLimid Extendable limid is required.
    * 
    */
    public void createBulkEvidenceInput(LimidDomain aLimid, ActionEvent aEventSource);
}

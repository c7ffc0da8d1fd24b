package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;

import java.awt.Point;

import javax.swing.JOptionPane;

/**
 * Adds one item at a point and keeps a reference to it, so undo removes exactly that item.
 */
public class AddNodeCommand implements Command
{
    private Draggable item;
    private LimidCanvas canvas;
    private Point point;
    private int actualKey;
    
    /**
     * Creates a new instance of AddNodeCommand
     * @param addC - add a chance item
     * @param addD - add a decision item
     * @param addU - add an Utility node
     * @param p the point in the canvas
     * @param can the canvas
     */
    public AddNodeCommand(boolean addC, boolean addD, boolean addU, Point p, LimidCanvas can)
    {
        this.canvas = can;
        this.point = p;
        // The flags are checked in order and the last true one wins; for example, addC and addU
        // both true give UTILITY_NODE. If none is true, the key stays 0, CHANCE_NODE.
        if (addC)
        {
            actualKey = Draggable.CHANCE_NODE;
        }
        if (addD)
        {
            actualKey = Draggable.DECISION_NODE;
        }
        if (addU)
        {
            actualKey = Draggable.UTILITY_NODE;
        }
    }
    
    
    /**
     * Creates a new instance of AddNodeCommand
     * @param key key of node to be added
     * @param p the point in the canvas
     * @param can the canvas
     */
    public AddNodeCommand(int key, Point p, LimidCanvas can)
    {
        this.actualKey = key;
        this.canvas = can;
        this.point = p;
    }
    
    /**
     * Execute the command of adding this item
     */
    public void execute()
    {
        try
        {
            LimidDomain limid = this.canvas.getLimid();
            DraggableFactory factory = DraggableFactory.getUniqueFactory();
            // Cleared first, so if the factory throws before returning an item, undo finds null
            // and removes nothing. Each redo creates a fresh item.
            item = null;
            
            // Node type, key, and properties mapping: 0->CHANCE, 1->DECISION, 2->UTILITY
            item = factory.getDraggableItem(limid, actualKey);
            factory.setProperties(item, limid, actualKey);
            
            item.setPosition(this.point);
            canvas.repaint();
        } catch(MLPException ex)
        {
            JOptionPane.showMessageDialog(this.canvas.getOwner(), ex.getMessage(), "Error adding item", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Undo this command by removing the item
     */
    public void undo()
    {
        LimidDomain limid = this.canvas.getLimid();
        try
        {
            // item is null when execute never ran or failed early.
            if (item != null)
            {
                limid.removeDraggableItem(item);
            }
            this.canvas.repaint();
        } catch(MLPOperationNotAllowedException ex)
        {
            JOptionPane.showMessageDialog(this.canvas.getOwner(),
            ex.getMessage(), "The operation is not allowed", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    /**
     * Set the title of the command in the undo menu
     * @return the title of this command
     */
    public String toString()
    {
        return("Add item");
    }
}

package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.Node;

import javax.swing.JOptionPane;

/**
 * This class implements the adding of edges between nodes and undo
 * of it
 */
public class AddEdgeCommand implements Command
{
    private Node parent, child;
    private LimidCanvas canvas;
    private boolean added;
    
    /**
     * Creates a new instance of AddEdgeCommand
     * @param parent the parent of new the edge
     * @param child the child of the edge
     * @param can the canvas in which commands takes place
     */
    public AddEdgeCommand(Node parent, Node child, LimidCanvas can)
    {
        this.parent = parent;
        this.child = child;
        this.canvas = can;
    }
    
    
    /**
     * Execute the command of adding this edge
     */
    public void execute()
    {
        // Errors are shown in a dialog instead of thrown. The history records a refused edge too,
        // so added tells undo whether there is an edge to remove.
        added = false;
        try {
            this.child.addParent(parent);
            added = true;
            canvas.repaint();
        } catch (MLPException ex)
        {
            JOptionPane.showMessageDialog(canvas.getOwner(),
            ex.getMessage(), "Illegal edge error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    /**
     * Undo this command by removing the edge
     */
    public void undo()
    {
        // Removes the parent link from the child, the reverse of execute, if execute added it.
        if (!added) return;
        try {
            this.child.removeParent(parent);
            this.canvas.repaint();
        } catch (MLPException ex)
        {
            JOptionPane.showMessageDialog(canvas.getOwner(),
            ex.getMessage(), "Illegal operation", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Set the title of the command in the undo menu
     * @return the title of this command
     */
    public String toString()
    {
        // Shown after "Undo " or "Redo " in the edit menu.
        return("Add egde");
    }
}

package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

/**
 * Copy swaps the shared static LimidFrame.nodeContainer for an empty domain and captures the
 * canvas selection; undo restores the previous container.
 */
public class CopyCommand implements Command
{
    private SelectionSet selection, oldSelection;
    private LimidCanvas canvas;
    private LimidDomain oldContainer;
    public CopyCommand(SelectionSet sel, LimidCanvas can)
    {
        // Snapshot taken at construction, before execute clears sel.
        oldSelection = new SelectionSet(sel);
        selection = sel;
        canvas = can;
    }
    
    /**
     * Execute the copy
     */
    public void execute()
    {
        oldContainer = LimidFrame.nodeContainer;
        LimidFrame.nodeContainer = new LimidDomain();
        selection.clear();
        selection.addAll(canvas.getSelectedItems());
    }
    
    
    /**
     * Undo the copy
     */
    public void undo()
    {
        // Adds the old selection without clearing the current one, so the selection becomes the
        // union of both.
        selection.addAll(oldSelection);
        LimidFrame.nodeContainer = oldContainer;
    }
    
    /**
     * Give a title to the command
     * @return the title
     */
    public String toString()
    {
        return("Copy");
    }
}

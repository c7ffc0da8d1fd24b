package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.LimidDomain;

import java.util.HashSet;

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
        // A copy of the clipboard's items, taken at construction, before execute clears sel.
        oldSelection = new SelectionSet(new HashSet<Drawable>(sel));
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
        // The clipboard holds exactly the items it held before the copy.
        selection.clear();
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

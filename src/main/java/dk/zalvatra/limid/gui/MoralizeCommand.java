package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import javax.swing.JMenuItem;

/**
 * This class represents a concrete Command implementation: moralize.
 */
public class MoralizeCommand implements Command {

	/**
	 * Reference to the affected LimidDomain Model
	 */
	private LimidDomain limid;

    /**
	 * Reference to the affected moralize JMenuItem
	 */
	private JMenuItem moral;

    /**
	 * Reference to the affected triangulate JMenuItem
	 */
	private JMenuItem triang;
    
    /**
	 * Reference to the affected calculate junction tree JMenuItem
	 */
	private JMenuItem junction;
    
	/**
	 * All three menu items are toggled by execute and undo, so none may be null.
	 */
	public MoralizeCommand(LimidDomain limid, JMenuItem mor, JMenuItem tri, JMenuItem junc){
        this.limid = limid;
        this.moral = mor;
        this.triang = tri;
        this.junction = junc;

	}
	
	/**
	 * Execute the command: perform moralization
	 */
	public void execute(){
        	limid.moralize();
            
            // After moralizing, only the moralize item is left enabled.
            moral.setEnabled(true);
            triang.setEnabled(false);
            junction.setEnabled(false);
	}
	
	/**
	 * Undo the moralization
	 */
	public void undo() {
        // Undo leaves all three menu items disabled.
        limid.deMoralize();
        
        moral.setEnabled(false);
        triang.setEnabled(false);
        junction.setEnabled(false);
	}
	
	/**
	 * Simple toString
	 */
	public String toString() {
		return "Moralize";
	}
}

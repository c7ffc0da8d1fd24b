package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPGraphNotConnectedException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The interface to '(de-)compile limid'.
 * A model is either compiled or decompiled - the underlying graph
 * needs not to be moral or triangulated in order to be compiled
 * by this command.
 *
 */
public class JunctionTreeCommand implements Command {
	/**
	 * Current limid.
	 */
	private LimidDomain limid;
	
	/**
	 * Canvas where current limid is placed.
	 */
	private LimidCanvas canvas;
	
	/**
	 * Reference to the 'compile menu item' connected to this command.
	 */
	private JMenuItem junction;
	/**
	 * Reference to the 'moralize menu item' connected to this command.
	 */
	private JMenuItem moral;
	/**
	 * Reference to the 'triangulate menu item' connected to this command.
	 */
	private JMenuItem triangel;
	
	/**
	 * Function:
	 * Save the initial values of isTriangulated in limid when
	 * command is generated.
	 * <br>
	 * Side effect:
	 * Set the value to the isTriangulated when command is undone.
	 */
	private boolean wasTriangulated;

	/**
	 * Function:
	 * Save the initial values of isMoral in limid when
	 * command is generated.
	 * <br>
	 * Side effect:
	 * Set the value to the isMoral when command is undone.
	 */
	private boolean wasMoral;

	/**
	 * Create the command and save the state of the limid.
	 * 
	 * @param can LimidCanvas where the current limid is placed.
	 */
	public JunctionTreeCommand(LimidCanvas can, 
							  JMenuItem mor, 
							  JMenuItem triang, 
							  JMenuItem junc){
		canvas = can;
		limid = can.getLimid();
		// Taken at construction, not at execute, so undo goes back to the stage the model had when
		// the command was created.
		wasMoral = limid.isMoral();
		wasTriangulated = limid.isTriangulated();
		junction = junc;
		moral = mor;
		triangel = triang;
	}
	
	/**
	 * Compiles the Limid.
	 * Set the menu-items to their proper enabled/disabled state.
	 */
	public void execute(){
		try {
			// Menu items change only if compiling succeeds; on failure they keep their state.
			limid.compile();
			triangel.setEnabled(true);
			moral.setEnabled(false);
			junction.setEnabled(true);
		} catch (MLPOperationNotAllowedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), 
					ex.getMessage(), 
					"Error compiling model", 
					JOptionPane.ERROR_MESSAGE);
		}catch (MLPGraphNotConnectedException ex) {
			JOptionPane.showMessageDialog(canvas.getOwner(), 
					ex.getMessage(),
					"Unconnected graph", 
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Undoes the compile command by de-compiling the limid.
	 * Restores the menu items to the appropriate state.
	 */
	public void undo(){
		limid.deCompile();
		triangel.setEnabled(false);
		if(wasMoral){
			limid.moralize();
			moral.setEnabled(true);
		}
		// When both flags are set, moralize runs first and triangulate second, leaving the
		// moralize item disabled.
		if(wasTriangulated){
			limid.triangulate();
			moral.setEnabled(false);
			triangel.setEnabled(true);
			
		}
		junction.setEnabled(false);
	}
	
	/**
	 * @return "Compile"
	 */
	public String toString(){
		return "Compile";
	}
}

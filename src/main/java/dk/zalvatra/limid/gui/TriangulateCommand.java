package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import javax.swing.JMenuItem;

public class TriangulateCommand implements Command {

	private LimidDomain limid;
    private JMenuItem triangulate;
    private JMenuItem moral;
    private JMenuItem junction;
    private LimidCanvas canvas;
    
	/**
	 * Creates a new triangulate command, which can be execute and undone
     * to activate and deactivate triangulation of the LIMID contained
     * in the specified canvas.
	 * @param can The canvas where the limid which should be triangulated resides
     * @param tri The triangulate menu item
     * @param mor The moralize menu item
     * @param junc The junction tree menu item
	 */
	public TriangulateCommand(LimidCanvas can, JMenuItem tri, JMenuItem mor, JMenuItem junc) {
		limid = can.getLimid();
        canvas = can;
        triangulate = tri;
        moral = mor;
        junction = junc;
	}

	public void execute() {
        limid.triangulate();
        // Execute and undo flip the enabled state of the moralize and triangulate items. The
        // junction tree item is disabled in both.
        moral.setEnabled(false);
        triangulate.setEnabled(true);
        junction.setEnabled(false);
        canvas.repaint();
	}

	public void undo() {
        // Undo relies on deTriangulate to reverse triangulate. The canvas is repainted after the
        // menu items change.
        limid.deTriangulate();
        moral.setEnabled(true);
        triangulate.setEnabled(false);
        junction.setEnabled(false);
        canvas.repaint();
	}
	
	public String toString() {
		return "Triangulate";
	}

}

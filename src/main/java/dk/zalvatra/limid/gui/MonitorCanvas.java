package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class represents a monitor canvas that contain and display a
 * so-called NodeDistribution.
 * It's sole purpose is display the state probability distributions.
 */
public class MonitorCanvas extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Distribution containing the probability distribution of states of
	 * a node.
	 */
	private NodeDistribution distribution;
	
	/**
	 * State of the nodes that is currently selected
	 */
	private NodeProbabilityBar selectedState;

	/**
	 * Owner frame of this monitoring panel.
	 */
	MonitorWindow owner;

	/**
	 * Position of the mouse when it was last left-clicked.<br>
	 * In order to avoid NullPointer exceptions this is added some
	 * default coordinates.
	 */
	Point mostRecentLeftClick = new Point(40, 40);

	/**
	 * Position of the mouse when it was last right-clicked.<br>
	 * In order to avoid NullPointer exceptions this is added some
	 * default coordinates.
	 */
	Point mostRecentRightClick = new Point(40, 40);

	/**
	 * Last position of the mouse after a dragg-action.<br>
	 * In order to avoid NullPointer exceptions this is added some
	 * default coordinates.
	 */
	Point mostRecentDraggPoint = new Point(40, 40);

	

	//Selection rectangle stuff:
	/**
	 * <br>The object representing the rubberband selection area 
	 * <br>(defaults to null)
	 */
	SelectionArea selectionArea = null;


	
	/**
	 * Constructor for Limid GUI application<br>
	 * Creates a canvas without an owner monitor
	 */
	public MonitorCanvas(){
	}

	/**
	 * Constructor for HuginLiMID GUI<br>
	 * Used in the simulation monitor
	 */
	public MonitorCanvas(MonitorWindow monitor){
		// Make panel
		owner = monitor;
		
		// Set background
		this.setBackground(Color.white);
		
		// No state is selected yet
		selectedState = null;

		// Add listeners ...
		this.addMouseListener(
				new MouseAdapter(){
					// Listeners are added only by this constructor. A canvas built with the
					// no-argument constructor has no owner and reacts to neither mouse nor focus
					// events.
					public void mouseClicked(MouseEvent e){
						this_mouseClicked(e);
					}
				});
		
		// If canvas is left, clear selection
		this.addFocusListener(
				new FocusAdapter(){ 
					// Losing focus clears the selected state, so a selection never outlives the
					// user's attention on this monitor.
					public void focusLost(FocusEvent e){ 
						canvas_focusLost(e); 
					} 
				});
	}

	/**
	 * Set the nodeDistribution that is to be drawn in this canvas.
	 * @param		dist	NodeDistribution to show
	 */
	public void setDistribution(NodeDistribution dist){
		this.distribution = dist;
		// The distribution keeps a back-reference to this canvas. A null argument throws a
		// NullPointerException here.
		distribution.panel = this;
	}

	/**
	 * Paint the node and its states in this canvas
	 */
	public void paint (Graphics g){
		// The distribution must be set before the first paint. super.paint fills the white
		// background before the bars are drawn over it.
		super.paint(g);
		distribution.draw(g);
	}

	/**
	 * Set the preferred size as the size of the nodestate distribution this canvas represents
	 */
	public Dimension getPreferredSize(){
		// The preferred size follows the distribution, so pack() needs the distribution set first.
		return this.distribution.getDimension();
	}

	/**
	 * Deselects all selected items in the canvas
	 */
	void clearSelection(){
		//Deselect any selected items (states)
		selectedState = null;
		//Repaint the canvas
		repaint();
	}

	/**
	 * Handler for mouse clicks in the canvas
	 * @param		e	Mouse event associated with the mouse click
	 */
	void this_mouseClicked(MouseEvent e){

		// Only double (or multiple) clicks are handled. A single click does nothing.
		if (e.getClickCount() > 1){
			// owner.owner is the monitored Node. Only discrete nodes have states that can be
			// clicked.
			if (owner.owner.getNode() instanceof DiscreteNode) {
				mostRecentLeftClick = e.getPoint();

				// Find the selected object from the distribution
				// - however this is only done for a plain left-button click
				Drawable selected = null;
				// The exact match means a plain left click. With Shift, Ctrl or another button,
				// selected stays null and the selection is simply cleared.
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
					selected = this.distribution.getSelectedItem(mostRecentLeftClick);

				// Clear and repaint first, so the previous bar is deselected even when nothing new
				// is hit.
				this.clearSelection();
				// Set the selected object in these fields (if a state was selected)
				selectedState = (NodeProbabilityBar) selected;

				// Set evidence, propagate, and update
				if (selectedState != null) {
					// Only chance nodes take evidence. For other discrete nodes the click just
					// selects the bar.
					if (owner.owner.getNode() instanceof LimidChanceNode) {
						LimidChanceNode chanceNode = (LimidChanceNode) owner.owner.getNode();

						// The clicked bar's state number becomes single-state evidence on the
						// node.
						chanceNode.getEvidence().setSingleStateEvidence(selectedState.getStateNumber());

						try {
							// After a successful propagation, listeners on the active canvas are
							// notified so every open monitor can refresh.
							chanceNode.getHomeDomain().performFullPropagationWithEvidence();

							owner.frame.activeCanvas.firePropagationPerformed(new PropagationEvent("Propagate"));

						} catch (MLPOperationNotAllowedException ex) {
							JOptionPane.showMessageDialog(this, "Propagation of entered evidence failed.", "Unexpected error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}

	}	

	/**
	 * Most recent location targeted by a right mouse click in this canvas
	 */
	public Point2D getMostRecentRightClick() {
		// This returns the field itself, not a copy, so a caller changing the Point changes this
		// canvas's value.
		return this.mostRecentRightClick;		
	}

	/**
	 * Handler for focus-lost event.<br>
	 * Clears the selection.
	 * @param		e	FocusEvent describing the loss of focus
	 */
	void canvas_focusLost(FocusEvent e){
		this.clearSelection();
	}

	/**
	 * Mouse moves are not handled here
	 * @param e mouse event
	 */
	public void mouseMoved(MouseEvent e){}

	/**
	 * @return owner MonitorWindow
	 */
	public MonitorWindow getOwner() {
		return owner;
	}
}

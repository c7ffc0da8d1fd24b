package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.Node;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Implements a simulation monitor. 
 * The monitor displays the current state probability of states of a node,
 * or the total expected utility of the limid.
 * The actual display is implemented by a MonitorCanvas and a NodeDistribution.
 */
public class MonitorWindow extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Panel that holds the node distribution
	 */
	MonitorCanvas monitorPanel;

	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Node that this monitor is watching
	 */
	Node owner;

	/**
	 * Frame of which this monitor is a part
	 */
	LimidFrame frame;

	/**
	 * This monitor's evidence listener. Stored for removing at window close
	 */
	PropagationListener listener;

	/**
	 * Constructs the simulation monitor window.  
	 * @param aFrame Owner frame.
	 * @param title Name of monitor (the window title is taken from the monitored node).
	 * @param modal Whether the dialog is modal.
	 * @param monitoredNode Node that this monitor is watching.
	 */
	public MonitorWindow(LimidFrame aFrame, String title, boolean modal,  Node monitoredNode) {
		// The dialog title comes from the monitored node.
		super(aFrame, monitoredNode.toString(), modal);
		owner = monitoredNode;
		frame = aFrame;
		// A failure during setup is only printed. The dialog object is still created.
		try {
			jbInit();
			pack();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates a monitor for a new chance node in an empty limid,
	 * without an owner frame.
	 */
	public MonitorWindow() throws MLPDuplicateNodeNameException {
		this(null, "", false, new LimidChanceNode(new LimidDomain()));
		}

	/**
	 * Creates the Monitor Display Panel.
	 * Since MonitorWindow is an extension of JDialog, jbInit takes care of everything needed to construct it.
	 */
	private void jbInit() throws Exception {
		// The canvas must exist before update(), which hands it the new distribution.
		monitorPanel = new MonitorCanvas(this);
		
		// Closing goes through frame_windowClosing so the propagation listener is detached before
		// dispose.
		this.addWindowListener(
				new WindowAdapter(){
					public void windowClosing(WindowEvent e){
						frame_windowClosing(e);
					}
				});
		this.getContentPane().add(monitorPanel);
		// This must run before pack() in the constructor, because the canvas's preferred size
		// comes from the distribution set here.
		this.update();
		
		// Place monitor in the correct place
        // Get the active canvas position on screen
        Point canvasPosition = ((LimidFrame) getOwner()).activeCanvas.getLocationOnScreen();
	    // Get the Node position on the canvas.
		Point windowPosition = new Point(canvasPosition.x + (int) this.owner.getPosition().getX(),
	    		canvasPosition.y + (int) this.owner.getPosition().getY());
		   
		// The monitor opens at the node's position offset by the active canvas's screen location.
		// For example, a canvas at (100, 50) and a node at (30, 20) give (130, 70). The canvas
		// must be showing, since getLocationOnScreen requires it.
		this.setLocation(windowPosition);
	}

	/**
	 * Set the listener that will listen for evidence additions
	 */
	public void setListener(PropagationListener pListener){
		listener = pListener;
	}

	/**
	 * Update the monitor by creating a new NodeDistribution to display.
	 * The type of distribution changes according to the type of node monitored.
	 * Discrete nodes will show the probability distribution of their states,
	 * while other nodes will show the expected total utility of the limid.
	 */
	public void update() {
		// Discrete nodes get one bar per state. Any other node gets a single utility bar.
		if (owner.getNode() instanceof DiscreteNode) {
			NodeDistribution distribution = new NodeDistribution((DiscreteNode)owner.getNode(),this.monitorPanel);
			monitorPanel.setDistribution(distribution);
			monitorPanel.setLayout(borderLayout1);
		}
		else {
			//the only bar of this distribution
			NodeProbabilityBar bar = new NodeProbabilityBar(new Point(2,2), frame.activeLimid.getExpectedUtility(), "Utility", 0 , 100 , 0);
			NodeProbabilityBar[] bars = new  NodeProbabilityBar[1];
			bars[0] = bar;
			NodeDistribution distribution = new NodeDistribution(bars, this.monitorPanel);
			monitorPanel.setDistribution(distribution);
			this.setTitle("Total expected utility");
		}
	}

	/**
	 * Method called when the window is closed.
	 * Remove the registered evidencelistener and dispose.
	 *
	 * @param e WindowEvent describing the close action.
	 */
	void frame_windowClosing(WindowEvent e) {
		// The listener must have been stored with setListener, so the active canvas stops
		// notifying this closed monitor.
		this.frame.activeCanvas.removePropagationListener(listener);
		dispose();
	}

}

package dk.zalvatra.limid.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class listens for PropagationEvents of any type and asks the
 * associated MonitorWindow to update and repaint itself.
 * 
 * @see	java.awt.event.ItemEvent
 * @see MonitorWindow
 * 
 *
 */
public class PropagationListener implements ItemListener {
	MonitorWindow owner;

	/**
	 * This leaves owner null. setOwner must run before any event arrives, or itemStateChanged
	 * throws NullPointerException.
	 */
	public PropagationListener() {
	}

	/**
	 * @param monitor	the MonitorWindow associated with this PropagationListener
	 */
	public PropagationListener(MonitorWindow monitor) {
		setOwner(monitor);
	}

	/**Sets the owner of this listener and registers itself with the MonitorWindow
	 * 
	 * @param monitor the MonitorWindow associated with this PropagationListener
	 * 
	 */
	public void setOwner(MonitorWindow monitor) {
		this.owner = monitor;
		// Registering with the monitor here links both ways whichever constructor is used.
		owner.setListener(this);
	}

	/**
	 * Any event, whatever its content, triggers update followed by repaint.
	 */
	public void itemStateChanged(ItemEvent e) {
		owner.update();
		owner.repaint();
	}
}

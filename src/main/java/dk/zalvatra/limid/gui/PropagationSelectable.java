package dk.zalvatra.limid.gui;

import java.awt.ItemSelectable;
import java.awt.event.ItemListener;

/**This class is a simple ItemSelectable implementation. Instances of this class can be
 * used for creating PropagationEvents without the other objects in the ItemEvent constructor
 *
 */
public class PropagationSelectable  implements ItemSelectable {

	/**
	 * Never reports a selection. Listener add and remove are ignored, so it fires no events
	 * itself.
	 */
	public Object[] getSelectedObjects() {
		return new String[0];
	}

	public void addItemListener(ItemListener l) {

	}

	public void removeItemListener(ItemListener l) {

	}
}

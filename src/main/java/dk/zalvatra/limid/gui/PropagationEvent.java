package dk.zalvatra.limid.gui;

import java.awt.event.ItemEvent;

/**
 * This class is used for signalling that a propagation is needed and is used
 * together with PropagationListener. It mocks an ItemEvent and contains no
 * other information than the event string and a dummy source.
 * 
 * @see	java.awt.event.ItemEvent
 * @see	PropagationListener
 * 
 *
 */
public class PropagationEvent extends ItemEvent  {
	private static final long serialVersionUID = 1L;

	public PropagationEvent( String event) {
		// The source is a fresh PropagationSelectable. The id and state change are 0, and the
		// event string travels as the item.
		super(new PropagationSelectable(), 0, event, 0);
	}
}

/*
 * Forwards the Cancel button's action to OrderingDialog.cancelButton_actionPerformed, which closes
 * the dialog without recording an ordering.
 */
package dk.zalvatra.limid.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OrderingDialog_cancelButton_actionAdapter implements ActionListener {
	OrderingDialog adaptee;

	OrderingDialog_cancelButton_actionAdapter(OrderingDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelButton_actionPerformed(e);
	}
}

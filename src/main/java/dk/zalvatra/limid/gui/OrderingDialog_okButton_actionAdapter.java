/*
 * Forwards the OK button's action to OrderingDialog.okButton_actionPerformed, which records the
 * current column order and closes the dialog.
 */
package dk.zalvatra.limid.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OrderingDialog_okButton_actionAdapter implements ActionListener {
	OrderingDialog adaptee;

	OrderingDialog_okButton_actionAdapter(OrderingDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}

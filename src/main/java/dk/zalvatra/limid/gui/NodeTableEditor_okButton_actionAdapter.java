/*
 * Relays clicks on the editor's OK button to NodeTableEditor, which copies the edited table data
 * into the node, then closes the dialog.
 */
package dk.zalvatra.limid.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeTableEditor_okButton_actionAdapter implements ActionListener
{
    NodeTableEditor adaptee;

    NodeTableEditor_okButton_actionAdapter(NodeTableEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.okButton_actionPerformed(e);
    }
}

/*
 * Relays clicks on the editor's Cancel button to NodeTableEditor, which closes the dialog without
 * copying the edited table into the node.
 */
package dk.zalvatra.limid.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeTableEditor_cancelButton_actionAdapter implements ActionListener
{
    NodeTableEditor adaptee;

    NodeTableEditor_cancelButton_actionAdapter(NodeTableEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.cancelButton_actionPerformed(e);
    }
}

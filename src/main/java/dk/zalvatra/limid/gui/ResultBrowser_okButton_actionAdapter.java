package dk.zalvatra.limid.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards presses of the OK button to the owning ResultBrowser.
 */
class ResultBrowser_okButton_actionAdapter implements ActionListener {

  ResultBrowser adaptee;

  ResultBrowser_okButton_actionAdapter(ResultBrowser adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * This calls a package-private method, so the adapter must stay in ResultBrowser's package.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}

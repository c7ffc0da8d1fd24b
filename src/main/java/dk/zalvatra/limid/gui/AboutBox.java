/*
 * Builds a modal About dialog, centred on its parent, that shows the product name and the version
 * and year read from LimidDomain, and closes itself when OK is pressed. The constructor lays out
 * the components, packs the dialog and then positions it; any exception during that setup is
 * printed, and the constructor still returns the dialog.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The about box shows the name and version of the editor, with an OK button that closes it.
 */
public class AboutBox extends JDialog {

  private static final long serialVersionUID = 1L;

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel textPanel = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel productLabel = new JLabel();
  JLabel versionLabel = new JLabel();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();

  public AboutBox(Frame parent) {
    // The true argument makes the dialog modal, so showing it blocks input to the parent until it
    // is disposed.
    super(parent, "About", true);
    try {
      jbInit();
      // pack has to run before setLocationRelativeTo, because centring uses the packed size.
      pack();
      setLocationRelativeTo(parent);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    // One column and two rows put the product label above the version label, in the order they are
    // added below.
    gridLayout1.setColumns(1);
    gridLayout1.setRows(2);
    textPanel.setLayout(gridLayout1);
    // Leaves 10 pixels above and below the text and 20 pixels on either side.
    textPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    productLabel.setText("Zalvatra LIMID Editor");
    versionLabel.setText("Version " + LimidDomain.getVersion() + ", " + LimidDomain.getVersionYear());
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    getContentPane().add(panel1);
    panel1.add(textPanel, BorderLayout.CENTER);
    textPanel.add(productLabel, null);
    textPanel.add(versionLabel, null);
    panel1.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
  }

  void okButton_actionPerformed(ActionEvent e) {
    // Disposing the dialog closes it and ends the modal wait of whoever showed it.
    dispose();
  }
}

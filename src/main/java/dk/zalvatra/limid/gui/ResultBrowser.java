package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.SPUResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The result browser shows the rows and columns of an SPUResult
 * in a table, together with an OK button that closes the dialog.
 */
public class ResultBrowser extends JDialog {
	
	private static final long serialVersionUID = 1L;

	JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  
  SPUResult result;
  
  JScrollPane resultScroll = new JScrollPane();
  
  JTable resultTable = new JTable();
  
  JPanel jPanel1 = new JPanel();
  JButton okButton = new JButton();
  
  JLabel messageLabel = new JLabel();
  
  DefaultTableModel model;
  
  /**
   * Creates a result browser which displays the results obtained
   * from a SPUResult object set up with the appropriate data.
   * @param frame the frame which will own this browser
   * @param title what ever title you want on this browser
   * @param modal the boolean indicating whether this should be
   * the only active window for the frame while it is shown
   * @param res the SPUResult which should be displayed
   */
  public ResultBrowser(Frame frame, String title, boolean modal, SPUResult res) {
    // Any failure while building the components is only printed, and the dialog is still created.
    super(frame, title, modal);
    result=res;
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Creates an empty result browser.
   */
  public ResultBrowser(){
  	// Uses an SPUResult over an empty NodeList, so the table starts with no rows.
  	this(null,"",false,new SPUResult(new NodeList()));
  }

  //Component initialization
  private void jbInit() throws Exception {
  	
   	// DefaultTableModel leaves every cell editable by default.
   	model = new DefaultTableModel(result.getRows(),result.getColumnNames());
   	
  	resultTable.setModel(model);
    
    panel1.setLayout(borderLayout1);
   
    okButton.setText("OK");
    okButton.addActionListener(new ResultBrowser_okButton_actionAdapter(this));

    messageLabel.setText("The optimal decisions are stored in the nodes");
    
    getContentPane().add(panel1);
    panel1.add(resultScroll, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(okButton, null);
    panel1.add(messageLabel, BorderLayout.NORTH);
    resultScroll.getViewport().add(resultTable, null);
    // This must run after the model is set, so the counts reflect the result, and before pack() in
    // the constructor, which uses this size. Example: 3 columns and 5 rows of height 16 give 300 x
    // 80.
    resultScroll.getViewport().setPreferredSize(
    		new Dimension(100*resultTable.getColumnCount(),
    				resultTable.getRowHeight()*resultTable.getRowCount())); 
  }

  /**
   * Disposes the dialog, which releases it rather than just hiding it.
   */
  void okButton_actionPerformed(ActionEvent e) {
    dispose();
  }


  
}

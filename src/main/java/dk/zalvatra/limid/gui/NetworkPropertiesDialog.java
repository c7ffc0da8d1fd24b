/*
 * Shows the name, node size and chance, decision and utility colours of one LimidDomain, and
 * writes each edit straight into that domain as soon as it is made. Colours are written when the
 * chooser is confirmed; the name and size are written on Enter or when their field loses focus.
 * The OK button applies nothing and only closes the dialog. The five-argument constructor can set
 * nameOnly, which leaves every control disabled except the name field. jbInit reads both the
 * domain and nameOnly, so both must be set before it runs.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * This class defines a dialog to change the propertie of the current limid model
 * including the name the node size and the colors of the nodes.
 */
public class NetworkPropertiesDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    JPanel mainPanel = new JPanel();
    JLabel nameLabel = new JLabel();
    JLabel sizeLabel = new JLabel();
    JLabel decisionColorLabel = new JLabel();
    JLabel chanceColorLabel = new JLabel();
    JLabel utilityColorLabel = new JLabel();
    JPanel choicePanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel1 = new JPanel();
    JButton okButton = new JButton();
    JTextField nameField = new JTextField();
    JTextField sizeField = new JTextField();
	/**
	 * Each colour button's background shows the current colour and is also the colour the chooser
	 * opens with.
	 */
	JButton chanceColorButton = new JButton();
    JButton decisionColorButton = new JButton();
    JButton utilityColorButton = new JButton();
    
    /** 
     * The limid to show properties for */
    LimidDomain limid;
    
    /*
     * If true, only the name attribute is editable (false by default)
     */
    boolean nameOnly = false;

    /**
     * Constructs a dialog window with use of a Limid domain.
     */
    public NetworkPropertiesDialog(Frame frame, String title, boolean modal, LimidDomain limid) {
        super(frame, title, modal);
        // limid must be assigned before jbInit, because jbInit reads the name, size and colours
        // from it; nameOnly stays false with this constructor.
        this.limid = limid;
        
        try {
            jbInit();
            // If jbInit throws, pack is skipped and the exception is only printed, so the dialog
            // can still be shown while only partly built.
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a dialog without owner for a new, empty limid
     */
    public NetworkPropertiesDialog(){
        // Has no owner frame and no title, is not modal, and edits a newly created domain.
        this(null, "", false, new LimidDomain());
    }

    public NetworkPropertiesDialog(Frame frame, String title, boolean modal, LimidDomain limid, boolean onlyName) {
        super(frame, title, modal);
        this.limid = limid;
        // Set before jbInit, which checks the flag at its end to disable the other controls.
        this.nameOnly = onlyName;
        
        try {
            jbInit();
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialisation of the GUI, including the ActionListeners of the buttons.
     */
    private void jbInit() throws Exception {
        mainPanel.setLayout(borderLayout1);
        nameLabel.setText("Model name");
        sizeLabel.setText("Node size");
        decisionColorLabel.setText("Decision node color");
        chanceColorLabel.setText("Chance node color");
        utilityColorLabel.setText("Utility node color");
        choicePanel.setLayout(gridLayout1);
        // Two columns by five rows fits the five label and control pairs, which are added below in
        // row order.
        gridLayout1.setColumns(2);
        gridLayout1.setRows(5);
        okButton.setText("OK");
        okButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        okButton_actionPerformed(e);
                    }
                });
        nameField.setText(limid.getName());
        // The name is applied both on focus loss and on Enter, so moving focus away commits it
        // without a key press.
        nameField.addFocusListener(
                new FocusAdapter(){
                    public void focusLost(FocusEvent e) {
                        nameField_focusLost(e);
                    }
                });
        nameField.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        nameField_actionPerformed(e);
                    }
                });
        // Only the width of the node size is shown, because setNodeSize takes a single int.
        sizeField.setText(Integer.toString(limid.getNodeSize().width));
        sizeField.addFocusListener(
                new FocusAdapter(){
                    public void focusLost(FocusEvent e) {
                        sizeField_focusLost(e);
                    }
                });
        sizeField.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        sizeField_actionPerformed(e);
                    }
                });
		chanceColorButton.setText("Change color");
        chanceColorButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        chanceColorButton_actionPerformed(e);
                    }
                });
        chanceColorButton.setBackground(limid.getChanceNodeColor());
        decisionColorButton.setText("Change color");
        decisionColorButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        decisionColorButton_actionPerformed(e);
                    }
                });
        decisionColorButton.setBackground(limid.getDecisionNodeColor());
        utilityColorButton.setText("Change Color");
        utilityColorButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        utilityColorButton_actionPerformed(e);
                    }
                });
        utilityColorButton.setBackground(limid.getUtilityNodeColor());
        this.getContentPane().add(mainPanel,
                BorderLayout.CENTER);
        mainPanel.add(choicePanel, BorderLayout.CENTER);
        // GridLayout fills row by row, so each label goes in the left column with its control
        // beside it on the right.
        choicePanel.add(nameLabel, null);
        choicePanel.add(nameField, null);
        choicePanel.add(sizeLabel, null);
        choicePanel.add(sizeField, null);
        choicePanel.add(chanceColorLabel, null);
        choicePanel.add(chanceColorButton, null);
        choicePanel.add(decisionColorLabel, null);
        choicePanel.add(decisionColorButton, null);
        choicePanel.add(utilityColorLabel, null);
        choicePanel.add(utilityColorButton, null);
        mainPanel.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jPanel1, null);
        jPanel1.add(okButton, null);

        // The name field and its label are left enabled, so only the name can still change.
        if(nameOnly){
            sizeLabel.setEnabled(false);
            sizeField.setEnabled(false);
            chanceColorLabel.setEnabled(false);
            chanceColorButton.setEnabled(false);
            decisionColorLabel.setEnabled(false);
            decisionColorButton.setEnabled(false);
            utilityColorLabel.setEnabled(false);
            utilityColorButton.setEnabled(false);
        }
    }

	/**
	 * On confirm, both the button background and the domain get the new colour, which keeps the
	 * button matching the model.
	 */
	void chanceColorButton_actionPerformed(ActionEvent e) {
		//Implemented using a jColorChooser dialog:
		Color color = JColorChooser.showDialog(this,"Choose a color for chance nodes", chanceColorButton.getBackground());
		// A cancelled dialog returns null; keep the current color then
		if (color != null) {
        this.chanceColorButton.setBackground(color);
        limid.setChanceNodeColor(color);
		}
	}

	void decisionColorButton_actionPerformed(ActionEvent e) {
		//Implemented using a jColorChooser dialog:
		Color color = JColorChooser.showDialog(this,"Choose a color for decision nodes", decisionColorButton.getBackground());
		if (color != null) {
        this.decisionColorButton.setBackground(color);
        limid.setDecisionNodeColor(color);
		}
	}

	void utilityColorButton_actionPerformed(ActionEvent e) {
		//Implemented using a jColorChooser dialog:
		Color color = JColorChooser.showDialog(this,"Choose a color for utility nodes", utilityColorButton.getBackground());
		if (color != null) {
        this.utilityColorButton.setBackground(color);
        limid.setUtilityNodeColor(color);
		}
	}


    /**
     * Change name when enabled
     * @param e the eventTrigger
     */
    void nameField_actionPerformed(ActionEvent e) {
        // The text is written without any check, on every Enter or focus loss, even when it has
        // not changed.
        limid.setName(nameField.getText());
    }


    /**
     * Change size of the node symbols
     * @param e the eventTrigger
     */
    void sizeField_actionPerformed(ActionEvent e) {
        // 40 is only a starting value: a successful parse replaces it, and a failed parse jumps to
        // the catch before it is used.
        int size = 40;
        try{
            // Text that is not an integer, for example "abc", throws NumberFormatException and is
            // handled in the catch below.
            size = (int) (new Integer(sizeField.getText()));
            // Both bounds are inclusive: 20 and 200 are accepted, while 19 or 201 show the error.
            if(size >= 20 && size <= 200){
                limid.setNodeSize(size);
            }else{
                JOptionPane.showMessageDialog(this, "The value entered is outside the allowed interval", "Invalid entry", JOptionPane.ERROR_MESSAGE);
                // Resets the field to the domain's current width, so the rejected number does not
                // stay on screen.
                sizeField.setText(Integer.toString(limid.getNodeSize().width));
            }
        }catch(java.lang.NumberFormatException ex){
            JOptionPane.showMessageDialog(this, "Only integer valued input is allowed", "Invalid entry", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * close the dialog
     * @param e the eventTrigger
     */
    void okButton_actionPerformed(ActionEvent e) {
        // All edits were already written to the domain when they were made, so closing is all that
        // is left.
        dispose();
    }
    
    /**
     * Validates input on focus lost.
     * @param e the eventTrigger
     */
    void nameField_focusLost(FocusEvent e) {
        // Focus loss is handed to the Enter handler as an ActionEvent built from the focus event's
        // source and id, with an empty command; that handler never reads the event.
        nameField_actionPerformed( new ActionEvent(e.getSource(), e.getID(), ""));
    }
    
    
    /**
     * Validates input on focus lost.
     * @param e the eventTrigger
     */
    void sizeField_focusLost(FocusEvent e) {
        // Because focus loss runs the same check, moving away from a field holding, for example,
        // 300 opens the out-of-range error dialog.
        sizeField_actionPerformed( new ActionEvent(e.getSource(), e.getID(), ""));
    }

}

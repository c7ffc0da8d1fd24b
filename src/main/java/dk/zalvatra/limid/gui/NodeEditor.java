package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.BooleanNode;
import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The class for modifying all non-probability information of a node.
 * This includes: Name, Label,
 * number of states and state labels for the states
 * 
 */
public class NodeEditor extends JDialog
{
    /**
	 * The serial UID
	 */
	private static final long serialVersionUID = 1L;
	JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JSplitPane splitPanel = new JSplitPane();
    JScrollPane stateNameScroll = new JScrollPane();
    JPanel propertiesPanel = new JPanel();
    JTable stateNameTable = new JTable();
    JPanel labelPanel = new JPanel();
    JTextField stateCountField = new JTextField();
    JLabel nameLabel = new JLabel();
    GridLayout gridLayout1 = new GridLayout();
    JLabel stateCountLabel = new JLabel();
    JTextField labelField = new JTextField();
    JLabel labelLabel = new JLabel();
    JTextField nameField = new JTextField();
    
    /**
     * The table model for the table of state names
     */
    StateLabelTableModel model;
    
    /**
     * The node the properties of which are being edited
     */
    Node node;
    
    /**
     * The discrete node version of the node. Is present if
     * the node supports the DiscreteNode interface
     */
    DiscreteNode discreteNode;

    /**
     * Constructs a new property editor for a node
     * @param parent
     * 		Owner frame of the dialog
     * @param title
     * 		Title of the property list
     * @param modal
     * 		True if other windows should pend while this is open
     * @param n
     * 		Node that should be edited
     */
    public NodeEditor(Frame parent, String title, boolean modal, Node n)
    {
        super(parent, title, modal);
        // setNode must run before jbInit, which reads node and discreteNode to fill the fields.
        setNode(n);
        try
        {
            // Any failure while building the dialog is only printed; the dialog is still
            // constructed.
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructs a new (empty) editor
     * @throws MLPDuplicateNodeNameException
     */
    public NodeEditor() throws MLPDuplicateNodeNameException
    {
    	// The placeholder node gets its own domain; a duplicate-name exception from its
    	// construction is passed on to the caller.
    	this(null, "", false, new LimidChanceNode(new LimidDomain()));
    }
    
    /**
     * Initialize the editor
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        mainPanel.setLayout(borderLayout1);
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        propertiesPanel.setPreferredSize(new Dimension(200, 200));
        stateCountField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                stateCountField_actionPerformed(e);
            }
        });
        nameLabel.setText("Node name");
        labelField.setText(node.getLabel());
        nameField.setText(node.getName());
        
        // discreteNode is null for nodes that are not discrete, so the state table and count are
        // only set up when it exists.
        if (discreteNode!=null) {
	        stateCountField.setText(discreteNode.getNumberOfStates()+"");
	        model=new StateLabelTableModel(discreteNode);
	        stateNameTable.setModel(model);
	        stateCountField.setText(discreteNode.getNumberOfStates()+"");
        }
        else {
	        // Disabled fields receive neither action nor focus events, so the state-count
	        // handlers, which use discreteNode, do not run for non-discrete nodes.
	        stateCountLabel.setEnabled(false);
	        stateCountField.setEnabled(false);
        }
        
        if (node instanceof BooleanNode) {
	        // The state count of a BooleanNode is not editable here.
	        stateCountLabel.setEnabled(false);
	        stateCountField.setEnabled(false);
        }
        
        labelPanel.setLayout(gridLayout1);
        gridLayout1.setColumns(2);
        gridLayout1.setRows(3);
        stateCountLabel.setText("Number of states");
        labelField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                labelField_actionPerformed(e);
            }
        });
        labelLabel.setText("Node label");
        nameField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                nameField_actionPerformed(e);
            }
        });
        labelField.setText(node.getLabel());
        labelField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                labelField_focusLost(e);
            }
        });
        nameField.setText(node.getName());
        nameField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                nameField_focusLost(e);
            }
        });
        stateCountField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                stateCountField_focusLost(e);
            }
        });
        propertiesPanel.add(labelPanel, null);
        this.getContentPane().add(mainPanel);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, null);
        splitPanel.add(stateNameScroll, JSplitPane.RIGHT);
        splitPanel.add(propertiesPanel, JSplitPane.LEFT);
        mainPanel.add(splitPanel, BorderLayout.WEST);
        stateNameScroll.getViewport().add(stateNameTable, null);
        labelPanel.add(nameLabel, null);
        labelPanel.add(nameField, null);
        labelPanel.add(labelLabel, null);
        labelPanel.add(labelField, null);
        labelPanel.add(stateCountLabel, null);
        labelPanel.add(stateCountField, null);
        
        // 100 pixels per column; the height fits all rows but is capped at 300 pixels.
        stateNameScroll.getViewport().setPreferredSize(new Dimension(stateNameTable.getColumnCount()*100, Math.min(stateNameTable.getRowCount()*stateNameTable.getRowHeight(), 300)));
        stateNameScroll.getViewport().setMaximumSize(new Dimension(stateNameTable.getColumnCount()*100, 200));
        
        // The left pane is sized to the label grid plus a 10-pixel margin. This must follow adding
        // the labels and fields, whose preferred sizes it reads.
        propertiesPanel.setPreferredSize(new Dimension(labelPanel.getPreferredSize().width+10, labelPanel.getPreferredSize().height+10));
        setLocationRelativeTo(getOwner());
        stateNameScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    }

    /**
     * Set the properties to edit the given node
     * @param n
     * 		Node that should be edited
     */
    public void setNode(Node n)
    {
    	this.node=n;
    	// Only discrete nodes set discreteNode; jbInit uses it to decide whether states are
    	// editable.
    	if (n instanceof DiscreteNode) {
    		this.discreteNode=(DiscreteNode)n;
    	}
    }
    
    /**
     * Action to process: The user has changed the state count of the node.
     * @param e
     * 		The event performed
     */
    void stateCountField_actionPerformed(ActionEvent e)
    {
        try
        {
            // Non-integer and blank text throw NumberFormatException, which is handled below by
            // restoring the current count.
            Integer count=new Integer(stateCountField.getText());
            int value=count.intValue();
            // Counts below 1 are rejected and the field is reset to the node's current count.
            if (value<1) {
                JOptionPane.showMessageDialog(this, "The value must be at least 1", "Illegal input", JOptionPane.ERROR_MESSAGE);
                stateCountField.setText(discreteNode.getNumberOfStates()+"");
            } else {
                try
                {
                    // Every change is applied to the node at once; OK only closes the dialog.
                    discreteNode.setNumberOfStates(value);
                    // A fresh model is built so the state-label table shows one row per new state.
                    model = new StateLabelTableModel(discreteNode);
                    stateNameTable.setModel(model);
                    this.doLayout();
                }
                catch(MLPOperationNotAllowedException ex)
                {
                    JOptionPane.showMessageDialog(this, "An unexpected error occurred", "Illegal input", JOptionPane.ERROR_MESSAGE);
                    stateCountField.setText(discreteNode.getNumberOfStates()+"");
                }
            }
        }
        catch (java.lang.NumberFormatException ex)
        {
            JOptionPane.showMessageDialog(this, "Only integer valued input is allowed", "Illegal input", JOptionPane.ERROR_MESSAGE);
            stateCountField.setText(discreteNode.getNumberOfStates()+"");
        }
    }

    /**
     * Action to process: The user has changed the label of the node
     * @param e
     * 		The event performed
     */
    void labelField_actionPerformed(ActionEvent e)
    {
        String label=labelField.getText();
        label=label.trim();
        // Blank labels, and an unchanged label, leave the node unchanged.
        if (!label.equals(node.getLabel()) && label.length()>0) {
            node.setLabel(label);
        }
    }

    /**
     * Action to process: The user has changed the name of the node
     * @param e
     * 		The event performed
     */
    void nameField_actionPerformed(ActionEvent e)
    {
        String name=nameField.getText();
        name=name.trim();
        // An unchanged name is skipped, so the focus-lost call after Return does nothing more.
        if (name.compareTo(node.getName())!=0) {
            if (name.length()>0) {
            	try
            	{
            		node.setName(name);	
            	}
            	catch (MLPDuplicateNodeNameException ex)
            	{
                    // The node refuses a duplicate name; the field is reset to the name it kept.
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Illegal node name", JOptionPane.ERROR_MESSAGE);
                    nameField.setText(node.getName());
            	}
            } else {
                // A blank name is not applied; the field shows the current name again.
                nameField.setText(node.getName());
            }
        }
    }

    /**
     * Action to process: The user has pressed OK to the dialog
     * @param e
     * 		The event performed
     */
    void okButton_actionPerformed(ActionEvent e)
    {
        // Nothing is written here, because every field has already applied its value to the node.
        this.dispose();
    }

    /**
     * Action to process: The name field lost focus.
     * Simply process the actions normally done when pressing 'Return'
     * @param e
     */
    void nameField_focusLost(FocusEvent e)
    {
        // The handlers never read the event, so reusing the focus event's id has no effect on
        // them.
        nameField_actionPerformed(new ActionEvent(nameField, e.getID(), ""));
    }

    /**
     * Action to process: The label field lost focus.
     * Simply process the actions normally done when pressing 'Return'
     * @param e
     */
    void labelField_focusLost(FocusEvent e)
    {
        labelField_actionPerformed(new ActionEvent(labelField, e.getID(), ""));
    }

    /**
     * Action to process: Handle special case where state count field lost focus.
     * Simply process the actions normally done when pressing 'Return'
     * @param e
     * 		Event performed
     */
    void stateCountField_focusLost(FocusEvent e)
    {
        // Leaving the field commits the count just as Return does, with the same validation and
        // reset.
        stateCountField_actionPerformed(new ActionEvent(stateCountField, e.getID(), ""));
    }
}

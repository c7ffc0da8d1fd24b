package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteDecisionChanceNode;
import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.Potential;
import dk.zalvatra.limid.api.TimeUtilityNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The class for modifying probabilities, utilities and decisions of nodes.
 *
 */
public class NodeTableEditor extends JDialog
{
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;
	JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    CommonProbabilityTableModel model=new ProbabilityTableContentModel();
    JScrollPane tableScrollPane = new JScrollPane();
    JTable potentialTable = new JTable();
    
    /**
     * The node that is being edited
     */
    Node node;
    
    /**
     * The edited node as a discrete node, if it is one.
     */
    DiscreteNode discreteNode=null;
    JPanel jPanel1 = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    ParentStateHeaders headerModel=new ParentStateHeaders();
    JTable rowHeaders=new JTable();

    /**
     * Creates a new table editor
     * @param parent
     * 		Parent frame of the editor
     * @param title
     * 		Title of the dialog
     * @param modal
     * 		Should the other windows pend while the editor is opened?
     * @param n
     * 		Node to edit
     */
    public NodeTableEditor(Frame parent, String title, boolean modal, Node n)
    {
        super(parent, title, modal);
        // setNode must come first because jbInit picks the table model from node. n must not be
        // null.
        setNode(n);
        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new empty table editor
     * @throws MLPDuplicateNodeNameException
     */
    public NodeTableEditor() throws MLPDuplicateNodeNameException
    {
    	this(null, "", false, new LimidChanceNode(new LimidDomain()));
    }
    
    /**
     * Initialize the editor
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
    	// Discrete decision nodes get a decision table and other discrete nodes a probability
    	// table. Every other node is cast to TimeUtilityNode and fails if it is not one.
    	if (node.getNode() instanceof DiscreteNode) {
	    	if (node.getNode() instanceof DiscreteDecisionChanceNode) {
	    	model=new DecisionTableModel((DiscreteDecisionChanceNode)node.getNode());
	    	}
	    	else {
	    		model=new ProbabilityTableContentModel(discreteNode);
	    	}
    	}
    	else {
    		model=new UtilityTableModel((TimeUtilityNode)node.getNode());
    	}
    	headerModel=new ParentStateHeaders(node.getNode(), model);
    	// Decision tables have no sum entry in the row headers.
    	if (node.getNode() instanceof DiscreteDecisionChanceNode) {
    		headerModel.noSum();
    	}
    	
    	rowHeaders=new JTable(headerModel);
    	headerModel.setOwner(rowHeaders);
    	DefaultTableCellRenderer renderer=(DefaultTableCellRenderer)rowHeaders.getTableHeader().getDefaultRenderer();
    	renderer.setHorizontalAlignment(SwingConstants.LEFT);
    	rowHeaders.setDefaultRenderer("".getClass(), renderer);
    	
    	// The row-header table's own header takes the main table's header renderer, so the corner
    	// header matches the column headers.
    	renderer=(DefaultTableCellRenderer)potentialTable.getTableHeader().getDefaultRenderer();
    	rowHeaders.getTableHeader().setDefaultRenderer(renderer);
    	
        mainPanel.setLayout(borderLayout1);
        potentialTable.setModel(model);
        
        if (node.getNode() instanceof DiscreteDecisionChanceNode)
        {
        	// Decision cells are edited with a dedicated editor built on the discrete node.
        	DecisionCellEditor ed=new DecisionCellEditor(discreteNode);
        	potentialTable.setDefaultEditor("".getClass(), ed);
        }
        okButton.setText("OK");
        okButton.addActionListener(new NodeTableEditor_okButton_actionAdapter(this));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new NodeTableEditor_cancelButton_actionAdapter(this));
        this.getContentPane().add(mainPanel);
        mainPanel.add(tableScrollPane, java.awt.BorderLayout.CENTER);
        mainPanel.add(jPanel1, java.awt.BorderLayout.SOUTH);
        jPanel1.add(okButton, null);
        jPanel1.add(cancelButton, null);
        tableScrollPane.getViewport().setPreferredSize(new Dimension(70*potentialTable.getColumnCount(), potentialTable.getRowHeight()*potentialTable.getRowCount()));
        tableScrollPane.getViewport().add(potentialTable, null);
        tableScrollPane.setRowHeaderView(rowHeaders);
        // Row headers get 70 pixels per column, as the main table's viewport does.
        tableScrollPane.getRowHeader().setPreferredSize(new Dimension(70*rowHeaders.getColumnCount(), tableScrollPane.getViewport().getHeight()));
        tableScrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowHeaders.getTableHeader());
        
        //Make it appear in a semi-free location
        setLocation(-getSize().width/2, -getSize().height/2);
        
        // With no owner, the dialog is centred on the screen.
        setLocationRelativeTo(getOwner());
    }

    /**
     * Event action: User has pressed the OK-button. This will cause
     * the changes to be written back to the node.
     * @param e
     * 		Event
     */
    void okButton_actionPerformed(ActionEvent e)
    {
    	// Edits live only in the model until OK; cancel disposes without copying anything back.
    	if (node.getNode() instanceof TimeUtilityNode) {
    		ArrayList nodeTables=((TimeUtilityNode)node.getNode()).getAllPotentials();
    		ArrayList list=model.getAllPotentials();
    		// Potentials are matched by index, so the node must have at least as many as the model
    		// returns.
    		for (int i=0; i<list.size(); i++) {
    			((Potential)nodeTables.get(i)).setData(((Potential)list.get(i)).getData());
    		}
    	}
    	else {
    		node.getTable().setData(model.getProbabilityTable().getData());
    	}
        this.dispose();
    }

    /**
     * Action: User has cancelled the changes
     * @param e
     * 		Event
     */
    void cancelButton_actionPerformed(ActionEvent e)
    {
    	this.dispose();
    }

    /**
     * Set the properties to edit the given node
     * @param n
     * 		Node that should be edited
     */
    public void setNode(Node n)
    {
    	this.node=n;
    	// discreteNode is taken from getNode(), not from n itself.
    	if (n.getNode() instanceof DiscreteNode) {
    		this.discreteNode=(DiscreteNode)n.getNode();
    	}
    }
}

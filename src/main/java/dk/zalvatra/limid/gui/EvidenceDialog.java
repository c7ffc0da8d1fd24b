package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.EvidencePotential;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Dialog for entering evidence in chance nodes.
 * The dialog will show up the active canvas it was launched
 * upon and only a single node may be activated.
 * <br>
 * No undo facility is provided.
 * 
 *
 */
public class EvidenceDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	JPanel mainPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel buttonPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton OKButton = new JButton();
	JList stateList = new JList<String>();
	LimidChanceNode node;
	int[] selectedIndices;
	JLabel instructionLabel = new JLabel();
	LimidFrame limidFrame;

	/**
	 * Create the dialog.
	 * 
	 * @param frame The calling mother frame.
	 * @param observedNode The node upon which the dialog will act.
	 */
	public EvidenceDialog(LimidFrame frame, LimidChanceNode observedNode){
		// Modal, so the caller blocks until OK or Cancel.
		super(frame, observedNode + ": Enter evidence", true);
		limidFrame = frame;
		node = observedNode;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			// Any failure while building is only printed; the constructor still returns the
			// dialog.
			ex.printStackTrace();
		}
	}

	
	
	public EvidenceDialog() throws MLPDuplicateNodeNameException{
		this( null, new LimidChanceNode(new LimidDomain()));
	}

	
	
	/**
	 * Internal initialization of Swing hierachy.
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// First make array with state labels....
		String[] labels = new String[node.getNumberOfStates()];
		for(int i=0; i<labels.length; i++){
			labels[i] = node.getStateLabel(i);
		}
		stateList = new JList<String>(labels);
		// Several states may be chosen, meaning the observation allows any of them.
		stateList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		EvidencePotential evidence = node.getEvidence();
		// Pre-selects earlier evidence. Entries above 0.5 count as selected, so 1 is selected and
		// 0 is not.
		if(evidence.hasEvidenceBeenEntered()){
			// Select the items already marked as evidence
			for(int i=0; i<labels.length; i++){
				if(evidence.getDataItem(i) > 0.5){
					stateList.addSelectionInterval(i, i);
				}
			}
		}
		mainPanel.setLayout(borderLayout1);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		OKButton.setText("OK");
		OKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OKButton_actionPerformed(e);
			}
		});
		instructionLabel.setText("Select one or several states from the list");
		getContentPane().add(mainPanel);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(OKButton, null);
		buttonPanel.add(cancelButton, null);
		mainPanel.add( stateList, BorderLayout.CENTER);
		mainPanel.add( instructionLabel, BorderLayout.NORTH);
		
		/*
		 * Calculate the position so that the parent canvas position
		 * is adjusted accordingly to get the correct location of the node
		 * on the active canvas.
		 */
		LimidFrame parent = (LimidFrame)getOwner();
		// The canvas must be showing on screen, otherwise getLocationOnScreen throws. Example:
		// canvas at (100, 50) and node at (30, 40) place the dialog at (130, 90).
		Point canvasPosition = parent.activeCanvas.getLocationOnScreen();
		Point windowPosition= new Point(
				canvasPosition.x + (int)node.getPosition().getX(),
				canvasPosition.y + (int)node.getPosition().getY());
		setLocation(windowPosition);
	}

	
	
	/**
	 * Tell the evidence, the selected multiple evidence states and propagate.
	 */
	void OKButton_actionPerformed(ActionEvent e) {
		selectedIndices = stateList.getSelectedIndices();
		EvidencePotential evidence = node.getEvidence();
		// Evidence is set before propagation so that the propagation includes it.
		evidence.setMultipleStateEvidence(selectedIndices);
		try {
			node.getHomeDomain().performFullPropagationWithEvidence();
			// Use fake update event for repainting the canvas
			// when beliefs has changed....
			limidFrame.activeCanvas.firePropagationPerformed(new PropagationEvent("Propagate"));
		} catch (MLPOperationNotAllowedException ex) {
			JOptionPane.showMessageDialog(this,
					"Propagation of entered evidence failed.", 
					"Unexpected error",
					JOptionPane.ERROR_MESSAGE);
		}
		// Closes even after a failed propagation; the evidence set above stays on the node.
		dispose();
	}

	
	
	/**
	 * Cancel this dialog.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		// Cancel leaves the node's evidence unchanged.
		dispose();
	}
}

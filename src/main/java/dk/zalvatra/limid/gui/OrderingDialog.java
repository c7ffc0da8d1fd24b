/*
 * A dialog for reordering nodes by dragging the column headers of a table that has no rows and one
 * column per node. OK reads the on-screen column order, maps each column back to its model index
 * and builds a new NodeList in that order. Cancel only disposes the dialog. getNewOrdering then
 * returns that list, or the list passed in if OK was never pressed. Callers should therefore read
 * it after the dialog has closed.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.NodeList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class OrderingDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JScrollPane nodeScroll = new JScrollPane();

	JPanel buttonPanel = new JPanel();

	JLabel messageLabel = new JLabel();

	JButton okButton = new JButton();

	JTable decisionNodes = new JTable();

	DefaultTableModel model;

	NodeList nodes;

	JButton cancelButton = new JButton();

	/**
	 * Stays null until OK is pressed, and getNewOrdering uses that null to mean no change.
	 */
	NodeList newOrdering = null;

	public OrderingDialog(Frame frame, String title, boolean modal,
			NodeList nodes) {
		super(frame, title, modal);
		this.nodes = nodes;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public OrderingDialog() {
		this(null, "", false, new NodeList());
	}

	private void jbInit() throws Exception {
		// Each node becomes a column identifier, and with zero rows the table shows only its
		// header.
		model = new DefaultTableModel(new Vector(nodes), 0);
		panel1.setLayout(borderLayout1);
		messageLabel
				.setText("Re-order the boxes in order to obtain the desired policy updating order");
		okButton.setText("OK");
		okButton.addActionListener(new OrderingDialog_okButton_actionAdapter(
				this));
		decisionNodes.setModel(model);
		cancelButton.setText("Cancel");
		cancelButton
				.addActionListener(new OrderingDialog_cancelButton_actionAdapter(
						this));
		// Fixed column widths together with auto-resize off make the table scroll sideways instead
		// of squeezing the columns.
		for (int i = 0; i < decisionNodes.getColumnCount(); i++) {
			TableColumn column = decisionNodes.getColumnModel().getColumn(i);
			column.setPreferredWidth(70);
			column.setMinWidth(60);

		}
		nodeScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		nodeScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		this.getContentPane().add(panel1);
		panel1.add(nodeScroll, BorderLayout.CENTER);
		panel1.add(buttonPanel, BorderLayout.SOUTH);
		panel1.add(messageLabel, BorderLayout.NORTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		nodeScroll.getViewport().add(decisionNodes, null);
		// The preferred width is 70 pixels per node, so five nodes ask for 350.
		nodeScroll.getViewport().setPreferredSize(
				new Dimension(model.getColumnCount() * 70, 0));
		nodeScroll.getViewport().setMaximumSize(new Dimension(700, 0));
		nodeScroll.getViewport().setMinimumSize(new Dimension(messageLabel.getWidth() , 0));
		decisionNodes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setLocationRelativeTo(getOwner());
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void okButton_actionPerformed(ActionEvent e) {
		int[] indexes = new int[decisionNodes.getColumnCount()];
		newOrdering = new NodeList();

		for (int i = 0; i < indexes.length; i++) {
			// This maps the on-screen position to the model column: if the third column was
			// dragged to the front, position 0 gives model index 2, so nodes.get(2) comes first.
			int nr = decisionNodes.convertColumnIndexToModel(i);
			newOrdering.add(nodes.get(nr));
		}
		this.dispose();
	}

	public NodeList getNewOrdering() {
		if (newOrdering == null) {
			return nodes;
		}
		return newOrdering;
	}

}

package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A JDialog for creating a panel for bulk entering evidence for chance nodes.
 * This panel allows the user to enter the evdence for all chance nodes in the same
 * panel, and can be shown either as a separate window or embedded in the frame.
 */
public class BulkEvidenceEnteringDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * These initializers run before the constructor body; setLimid then replaces both the domain
     * and the table model.
     */
    LimidDomain limid = new LimidDomain();
    JScrollPane tablePanel = new JScrollPane();
    JTable nodeTable = new JTable();
    JButton propagateButton = new JButton();
    SingleStateEvidenceCellEditor editor = new SingleStateEvidenceCellEditor();
    NodeEvidenceCellRenderer nodeRenderer = new NodeEvidenceCellRenderer();
    ObservedNodesTableModel tableModel = new ObservedNodesTableModel(limid);
    /**
     * The icon showing a reference of chance node.
     */
    ImageIcon cIcon;
    TableCellRenderer headRenderer;
    PropagationListener listener;
    /**
     * The LimidFrame creating the panel.
     */
    LimidFrame frame;
    boolean isPanel = false;
    JPanel lowerPanel = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel buttonPanel = new JPanel();
    JButton includeButton = new JButton();
    JButton removeButton = new JButton();
    JPanel upperPanel = new JPanel();
    JButton windowPanelButton = new JButton();
    JButton closeButton = new JButton();

    /**
     * Create a new instance of BulkEvidenceEnteringDialog, embedding the
     * model in a JDialog.
     * @param frame the parental frame
     * @param model the model to use
     * @param chanceIcon the image icon describing chance nodes for use in the interface
     * @param modal is the panel modal, i.e. prevents input other places until it is closed
     */
    public BulkEvidenceEnteringDialog(LimidFrame frame, LimidDomain model, ImageIcon chanceIcon, boolean modal) {
        super(frame, "Enter evidence for observed nodes", modal);
        // Must run before jbInit, because jbInit installs tableModel on nodeTable.
        setLimid(model);
        // Set before jbInit, which positions the dialog relative to frame.
        this.frame = frame;
        cIcon = chanceIcon;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            // Layout errors are only printed; the dialog is still constructed.
            ex.printStackTrace();
        }
    }

    /**
     * Create a new instance of BulkEvidenceEnteringDialog
     */
    public BulkEvidenceEnteringDialog() {
        this(null, new LimidDomain(), null, false);
    }

    private void jbInit() throws Exception {
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                BulkEvidenceEnteringDialog.this.frame_windowClosing(e);
            }
        });
        mainPanel.setLayout(borderLayout1);
        propagateButton.setToolTipText("Propagate entered evidence");
        propagateButton.setText("Propagate");
        propagateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                BulkEvidenceEnteringDialog.this.propagateButton_actionPerformed(e);
            }
        });
        lowerPanel.setLayout(gridLayout1);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        includeButton.setToolTipText("Include all chance nodes in the list");
        includeButton.setText("Include all");
        includeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                BulkEvidenceEnteringDialog.this.includeButton_actionPerformed(e);
            }
        });
        removeButton.setToolTipText("Remove selected nodes from list of observed nodes");
        removeButton.setText("Remove");
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                BulkEvidenceEnteringDialog.this.removeButton_actionPerformed(e);
            }
        });
        windowPanelButton.setToolTipText("Show in separate window");
        windowPanelButton.setText("Window");
        windowPanelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                BulkEvidenceEnteringDialog.this.windowPanelButton_actionPerformed(e);
            }
        });
        closeButton.setToolTipText("Close evidence window");
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                BulkEvidenceEnteringDialog.this.closeButton_actionPerformed(e);
            }
        });
        getContentPane().add(mainPanel);
        mainPanel.add(tablePanel, BorderLayout.CENTER);
        tablePanel.getViewport().add(nodeTable, null);
        mainPanel.add(lowerPanel, BorderLayout.SOUTH);
        nodeTable.setModel(tableModel);

        // Set the default editor and renderer for the selections column
        nodeTable.setDefaultEditor(tableModel.getColumnClass(2), editor);
        nodeTable.setDefaultRenderer(tableModel.getColumnClass(2), nodeRenderer);
        headRenderer = nodeTable.getTableHeader().getDefaultRenderer();
        adjustSize();
        // Width is (columns - 1) * 100 + 20, for example 320 px for 4 columns, with the height
        // capped at 600.
        tablePanel.getViewport().setMaximumSize(new Dimension((nodeTable.getColumnCount() - 1) * 100 + 20, 600));
        pack();
        lowerPanel.add(buttonPanel, null);
        buttonPanel.add(removeButton, null);
        buttonPanel.add(includeButton, null);
        lowerPanel.add(upperPanel, null);
        upperPanel.add(propagateButton, null);
        upperPanel.add(closeButton, null);
        upperPanel.add(windowPanelButton, null);
        setLocationRelativeTo(frame);
    }

    /**
     * Set the model to use.
     * @param model the model to use
     */
    public void setLimid(LimidDomain model) {
        limid = model;
        tableModel = new ObservedNodesTableModel(limid);
    }

    /**
     * Requires frame and frame.activeCanvas to be non-null. Detaches the listener, removes any
     * embedded panel, then disposes.
     */
    void closeButton_actionPerformed(ActionEvent e) {
        frame.activeCanvas.removePropagationListener(listener);
        if (frame.rightPanel != null) {
            frame.contentPane.remove(frame.rightPanel);
        }
        frame.contentPane.doLayout();
        frame.contentPane.repaint();
        dispose();
    }

    void removeButton_actionPerformed(ActionEvent e) {
        // adjustSize recreates the columns from the model, since the set of observed nodes may
        // have changed.
        tableModel.reDoTable();
        nodeTable.setModel(tableModel);
        adjustSize();
        doLayout();
    }

    void includeButton_actionPerformed(ActionEvent e) {
        // Marks all chance nodes observed before rebuilding, so they appear in the table.
        limid.observeAllChanceNodes();
        tableModel.reDoTable();
        nodeTable.setModel(tableModel);
        adjustSize();
        doLayout();
    }

    /**
     * Updates the table.
     * Only for internal use.
     */
    void update() {
        // Called by BulkPropagationListener whenever an item state changes.
        tableModel.reDoTable();
        nodeTable.setModel(tableModel);
        adjustSize();
        doLayout();
    }

    /**
     * Sets the propagation listener.
     * Only for internal use.
     * @param pListener the new listener
     */
    public void setListener(PropagationListener pListener) {
        listener = pListener;
    }

    /**
     * createDefaultColumnsFromModel discards column settings, so the 20 px limit on column 1 is
     * reapplied after it every time.
     */
    void adjustSize() {
        nodeTable.createDefaultColumnsFromModel();
        // Height is the row count times the row height, capped at 300. For example, 20 rows of 16
        // px give 320, which is cut to 300.
        tablePanel.getViewport().setPreferredSize(new Dimension(Math.max((nodeTable.getColumnCount() - 1) * 100 + 20,
                buttonPanel.getPreferredSize().width),
                Math.min(nodeTable.getRowCount() * nodeTable.getRowHeight(), 300)));
        nodeTable.getColumnModel().getColumn(1).setMaxWidth(20);
    }

    void propagateButton_actionPerformed(ActionEvent e) {
        // Propagation only happens when the owner is a LimidFrame; otherwise the button does
        // nothing.
        if (getOwner() instanceof LimidFrame) {
            LimidFrame own = (LimidFrame) getOwner();
            own.menuNetPropagate_actionPerformed(e);
        }
    }

    /**
     * Gets a JPanel for bulk evidence entering.
     * Only for internal use.
     * @return a JPanel containing a table for entering evidence
     */
    public JPanel getMainPanel() {
        adjustSize();
        pack();
        return mainPanel;
    }

    /**
     * Requires frame and frame.activeCanvas to be non-null.
     */
    void frame_windowClosing(WindowEvent e) {
        frame.activeCanvas.removePropagationListener(listener);
        dispose();
    }

    void windowPanelButton_actionPerformed(ActionEvent e) {
        // isPanel toggles between embedded and windowed display. A Swing component has only one
        // parent, so adding mainPanel to one container takes it out of the other.
        if (isPanel) {
            if (frame.rightPanel != null) {
                frame.contentPane.remove(frame.rightPanel);
            }
            windowPanelButton.setText("Panel");
            windowPanelButton.setToolTipText("Show as embedded panel");
            frame.contentPane.doLayout();
            frame.contentPane.repaint();
            getContentPane().add(mainPanel);
            doLayout();
            setVisible(true);
            isPanel = false;
        } else {
            frame.rightPanel = getMainPanel();
            frame.contentPane.add(frame.rightPanel, BorderLayout.EAST);
            windowPanelButton.setText("Window");
            windowPanelButton.setToolTipText("Show as separate window");
            frame.contentPane.doLayout();
            frame.rightPanel.doLayout();
            tablePanel.doLayout();
            tablePanel.getVerticalScrollBar().doLayout();
            nodeTable.doLayout();
            frame.contentPane.repaint();
            // The dialog is hidden, not disposed, so it can be shown again when switching back.
            setVisible(false);
            isPanel = true;
        }
    }
}

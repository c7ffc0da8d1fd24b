/*
 * Drives the running editor on a small model, chance node A with three states as parent of B with
 * two, and checks that evidence entered on A or cleared from it reaches B's monitor window and the
 * bulk evidence dialog. Before each test the model is rebuilt, compiled and initialized in a newly
 * selected tab of one shared frame.
 */
package dk.zalvatra.limid.gui;

import static org.junit.Assert.*;

import dk.zalvatra.limid.api.LabeledLimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.Node;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EvidenceTest {

	/**
	 * Started once for the whole class, and each test adds its own model to it as a new tab.
	 */
	static LimidFrame frame;
	LimidDomain model;
	LabeledLimidChanceNode a, b;

	@BeforeClass
	public static void startEditor() {
		frame = Editor.start();
	}

	/** A -> B, A with three states, compiled through Net > Compile. */
	@Before
	public void compiledModel() throws Exception {
		Editor.reset();
		model = new LimidDomain("Evidence");
		a = new LabeledLimidChanceNode(model);
		a.setName("A");
		a.setNumberOfStates(3);
		a.setPosition(new Point(50, 50));
		b = new LabeledLimidChanceNode(model);
		b.setName("B");
		b.setNumberOfStates(2);
		b.setPosition(new Point(50, 200));
		// The parent is added before B's table is filled, so the six values give B's two states
		// for each of A's three states, one row per state of A. With A in state 1, that row is
		// (0.6, 0.4).
		b.addParent(a);
		a.getTable().setData(new double[] {0.2, 0.3, 0.5});
		b.getTable().setData(new double[] {0.1, 0.9, 0.6, 0.4, 0.5, 0.5});
		Editor.edt(new Runnable() {
			public void run() {
				frame.addLimid(model);
				// Selecting the last tab makes the new model the active canvas that later clicks
				// and menu presses act on.
				frame.tabbedPane.setSelectedIndex(frame.tabbedPane.getTabCount() - 1);
			}
		});
		Editor.press(frame.menuNetCompile);
		assertTrue(model.isCompiled());
		Editor.press(frame.menuNetInitialize);
	}

	/**
	 * A left click and then a right click, each 10 pixels in from the node's position, come before
	 * the popup menu items are pressed.
	 */
	private void popup(Node node) throws Exception {
		Point p = new Point((int) node.getPosition().getX() + 10, (int) node.getPosition().getY() + 10);
		Editor.click(frame.getActiveCanvas(), p, false, 1);
		Editor.click(frame.getActiveCanvas(), p, true, 1);
	}

	/** Enters evidence on A through its popup dialog, choosing the given states. */
	private void enterEvidence(final int... states) throws Exception {
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				((EvidenceDialog) dialog).stateList.setSelectedIndices(states);
			}
		};
		popup(a);
		Editor.press(frame.enterEvidenceMenu);
		// Cleared so that dialogs opened later are not filled with these states.
		Editor.fill = null;
	}

	private static double[] shown(MonitorWindow monitor) throws Exception {
		// The monitor keeps its shown distribution in a private field of its canvas, which is read
		// here by reflection.
		Field field = MonitorCanvas.class.getDeclaredField("distribution");
		field.setAccessible(true);
		return ((NodeDistribution) field.get(monitor.monitorPanel)).probabilities;
	}

	private static <T> T window(Class<T> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isDisplayable()) return type.cast(window);
		return null;
	}

	@Test
	public void evidenceUpdatesMonitor() throws Exception {
		popup(b);
		Editor.press(frame.showMonitorMenu);
		MonitorWindow monitor = window(MonitorWindow.class);
		// The prior of B is 0.2*(0.1,0.9) + 0.3*(0.6,0.4) + 0.5*(0.5,0.5) = (0.45, 0.55).
		assertArrayEquals(new double[] {0.45, 0.55}, shown(monitor), 1e-5);

		enterEvidence(1);
		assertArrayEquals(new double[] {0.6, 0.4}, shown(monitor), 1e-5);

		a.getEvidence().clearEvidence();
		Editor.press(frame.menuNetPropagate);
		assertArrayEquals(new double[] {0.45, 0.55}, shown(monitor), 1e-5);
		monitor.dispose();
	}

	@Test
	public void bulkDialogPropagates() throws Exception {
		popup(b);
		Editor.press(frame.showMonitorMenu);
		MonitorWindow monitor = window(MonitorWindow.class);
		enterEvidence(1);
		Editor.press(frame.menuNetEvidence);
		BulkEvidenceEnteringDialog dialog = window(BulkEvidenceEnteringDialog.class);
		// Evidence is cleared behind the open dialog, so only its Propagate button can bring the
		// monitor back to the prior.
		a.getEvidence().clearEvidence();
		for (JButton button : Editor.findAll(dialog.mainPanel, JButton.class))
			if ("Propagate".equals(button.getText())) Editor.press(button);
		assertArrayEquals(new double[] {0.45, 0.55}, shown(monitor), 1e-5);
		Editor.press(dialog.closeButton);
		monitor.dispose();
	}

	@Test
	public void closedBulkDialogIsNotUpdated() throws Exception {
		Editor.press(frame.menuNetEvidence);
		BulkEvidenceEnteringDialog dialog = window(BulkEvidenceEnteringDialog.class);
		Editor.press(dialog.closeButton);
		// A fresh table model works as a marker here: had propagation rebuilt the closed dialog's
		// table, this exact instance would be gone.
		DefaultTableModel untouched = new DefaultTableModel();
		dialog.nodeTable.setModel(untouched);
		Editor.press(frame.menuNetPropagate);
		assertSame(untouched, dialog.nodeTable.getModel());
	}

	@Test
	public void evidenceEditorAgreesWithRenderer() throws Exception {
		// Two chosen states are not one observed state, so both the editor and the renderer for
		// row 0, column 2 must read as not observed.
		enterEvidence(0, 1);
		Editor.press(frame.menuNetEvidence);
		BulkEvidenceEnteringDialog dialog = window(BulkEvidenceEnteringDialog.class);
		JComboBox<?> editor = (JComboBox<?>) dialog.editor.getTableCellEditorComponent(dialog.nodeTable, a, false, 0, 2);
		JLabel renderer = (JLabel) dialog.nodeRenderer.getTableCellRendererComponent(dialog.nodeTable, a, false, false, 0, 2);
		assertEquals("Not observed", renderer.getText());
		assertEquals("Not observed", editor.getSelectedItem());
		Editor.press(dialog.closeButton);
	}
}

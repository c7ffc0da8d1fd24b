/*
 * Builds a small decision model and exercises the Net menu through the editor. The model has
 * chance node Weather, decisions Take and Carry in a chain, and utility nodes U over Weather and
 * Take and V over Carry. The tests cover moralizing, triangulating and compiling with their views,
 * solving and reducing, decision ordering, network properties, flip and relocate with undo, node
 * table editing, export and closing. Each test rebuilds the model in a new tab of one shared frame
 * and fills dialogs through Editor.fill.
 */
package dk.zalvatra.limid.gui;

import static org.junit.Assert.*;

import dk.zalvatra.limid.api.LabeledDiscreteDecisionChanceNode;
import dk.zalvatra.limid.api.LabeledLimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.TimeUtilityNode;

import java.awt.Dialog;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetTest {

	static LimidFrame frame;
	LimidDomain model;
	LabeledLimidChanceNode weather;
	LabeledDiscreteDecisionChanceNode take;
	LabeledDiscreteDecisionChanceNode carry;

	@BeforeClass
	public static void startEditor() {
		frame = Editor.start();
	}

	/** Weather -> Take -> Carry, U(Weather, Take) and V(Carry), shown in a new tab. */
	@Before
	public void umbrella() throws Exception {
		Editor.reset();
		model = new LimidDomain("Umbrella");
		weather = new LabeledLimidChanceNode(model);
		weather.setName("Weather");
		weather.setNumberOfStates(2);
		weather.setPosition(new Point(40, 40));
		take = new LabeledDiscreteDecisionChanceNode(model);
		take.setName("Take");
		take.setNumberOfStates(2);
		take.setPosition(new Point(40, 160));
		take.addParent(weather);
		carry = new LabeledDiscreteDecisionChanceNode(model);
		carry.setName("Carry");
		carry.setNumberOfStates(2);
		carry.setPosition(new Point(200, 160));
		carry.addParent(take);
		TimeUtilityNode u = new TimeUtilityNode(model);
		u.setName("U");
		u.setPosition(new Point(120, 280));
		u.addParent(weather);
		u.addParent(take);
		TimeUtilityNode v = new TimeUtilityNode(model);
		v.setName("V");
		v.setPosition(new Point(280, 280));
		v.addParent(carry);
		weather.getTable().setData(new double[] {0.4, 0.6});
		// U's values go per state of Weather, then per state of Take: (-100, 20) for Weather 0 and
		// (50, 10) for Weather 1.
		u.getTable().setData(new double[] {-100, 20, 50, 10});
		v.getTable().setData(new double[] {0, -1});
		Editor.edt(new Runnable() {
			public void run() {
				frame.addLimid(model);
				frame.tabbedPane.setSelectedIndex(frame.tabbedPane.getTabCount() - 1);
			}
		});
	}

	@Test
	public void moralizeTriangulateCompileAndViews() throws Exception {
		// The moral view stays disabled until the model has been moralized.
		assertFalse(frame.menuViewMoral.isEnabled());
		Editor.press(frame.menuNetMoralize);
		assertTrue(model.isMoral());
		assertTrue(frame.menuViewMoral.isEnabled());
		Editor.press(frame.menuViewMoral);
		assertTrue(LimidDomain.showMoral);
		Editor.press(frame.triangulateButton);
		assertTrue(model.isTriangulated());
		Editor.press(frame.menuViewTriangulated);
		Editor.press(frame.junctionTreeButton);
		assertTrue(model.isCompiled());
		assertTrue(frame.menuViewJunction.isEnabled());
		Editor.press(frame.menuViewJunction);
		assertTrue(LimidDomain.showJunction);
		Editor.press(frame.menuViewNetwork);
		// Choosing the network view turns both the junction and the moral views off.
		assertFalse(LimidDomain.showJunction || LimidDomain.showMoral);
		// A single undo is expected to leave the model no longer compiled.
		Editor.press(frame.menuEditUndo);
		assertFalse(model.isCompiled());
	}

	@Test
	public void solveAndReduce() throws Exception {
		Editor.press(frame.menuNetCompile);
		// Collects name=value pairs from the last row of the result table shown in a
		// ResultBrowser.
		final StringBuilder results = new StringBuilder();
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				if (dialog instanceof ResultBrowser) {
					JTable table = ((ResultBrowser) dialog).resultTable;
					for (int c = 0; c < table.getColumnCount(); c++)
						results.append(table.getColumnName(c)).append('=')
								.append(table.getValueAt(table.getRowCount() - 1, c)).append(' ');
				}
			}
		};
		Editor.press(frame.menuNetSPU);
		assertTrue(Editor.answered.toString(), Editor.answered.get(0).startsWith("Optimization"));
		// The best policy takes Take state 1 when Weather is 0 and state 0 when Weather is 1,
		// giving 0.4*20 + 0.6*50 = 38. Carry state 0 adds V = 0 to that.
		assertTrue(results.toString(), results.toString().contains("=38.0"));
		assertArrayEquals(new double[] {0, 1, 1, 0}, take.getTable().getData(), 1e-6);
		assertArrayEquals(new double[] {1, 0, 1, 0}, carry.getTable().getData(), 1e-6);

		Editor.reset();
		Editor.press(frame.menuNetReduce);
		assertEquals("[Result of the reduction: The minimal reduction is soluble]", Editor.answered.toString());
	}

	@Test
	public void decisionOrdering() throws Exception {
		Editor.press(frame.menuNetCompile);
		// With two decisions, moving the first column to second in the dialog is expected to put
		// the first decision last.
		String first = model.getDefaultOrdering().getFirst().getName();
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				((OrderingDialog) dialog).decisionNodes.moveColumn(0, 1);
			}
		};
		Editor.press(frame.menuNetOrdering);
		assertEquals(first, model.getDefaultOrdering().getLast().getName());
		Editor.press(frame.menuEditUndo);
		assertEquals(first, model.getDefaultOrdering().getFirst().getName());
	}

	@Test
	public void networkPropertiesRelocateFlip() throws Exception {
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				NetworkPropertiesDialog properties = (NetworkPropertiesDialog) dialog;
				properties.nameField.setText("Rain or shine");
				properties.nameField.postActionEvent();
				properties.sizeField.setText("60");
				properties.sizeField.postActionEvent();
			}
		};
		Editor.press(frame.menuNetEdit);
		assertEquals("Rain or shine", model.getName());
		assertEquals(60, model.getNodeSize().width);

		// the flip mirrors the nodes top to bottom
		Editor.press(frame.menuNetFlip);
		// The nodes span y from 40 to 280, so Weather at y 40 lands at 40 + 280 - 40 = 280.
		assertEquals(new Point(40, 280), weather.getPosition());
		Editor.press(frame.menuEditUndo);
		assertEquals(new Point(40, 40), weather.getPosition());
		Editor.press(frame.menuNetRelocate);
		// Relocating only has to move Weather away from where it started.
		assertFalse(new Point(40, 40).equals(weather.getPosition()));
	}

	/** A node that stands for another one, as the nodes of a multi-frame model may. */
	static class Stand extends LabeledLimidChanceNode {
		/**
		 * The test expects the table editor to write through getNode to this node rather than to
		 * the wrapper.
		 */
		Node node;

		Stand(Node node) throws MLPException {
			// The wrapper's own table sits in a separate empty domain, so a value written there
			// would not show in U.
			super(new LimidDomain());
			this.node = node;
		}

		public Node getNode() {
			return node;
		}
	}

	@Test
	public void tableEditorWritesToTheNodeStoodFor() throws Exception {
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				((NodeTableEditor) dialog).potentialTable.setValueAt(Double.valueOf(-50), 0, 0);
			}
		};
		// The editor is opened on the wrapper, yet U's first entry is expected to become -50.
		final Node stand = new Stand(model.getNodeByName("U"));
		Editor.edt(new Runnable() {
			public void run() {
				new NodeTableEditor(frame, "", true, stand).setVisible(true);
			}
		});
		assertArrayEquals(new double[] {-50, 20, 50, 10}, model.getNodeByName("U").getTable().getData(), 1e-9);
	}

	@Test
	public void editTableExportAndClose() throws Exception {
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				JTable table = ((NodeTableEditor) dialog).potentialTable;
				table.setValueAt(Float.valueOf(0.25f), 0, 0);
				table.setValueAt(Float.valueOf(0.75f), 0, 1);
			}
		};
		// Weather sits at (40, 40), so these clicks land 10 pixels inside it before the table
		// editor is opened from the popup.
		Editor.click(frame.getActiveCanvas(), 50, 50);
		Editor.click(frame.getActiveCanvas(), new Point(50, 50), true, 1);
		Editor.press(frame.editNodeTable);
		assertArrayEquals(new double[] {0.25, 0.75}, weather.getTable().getData(), 1e-6);

		File net = new File("umbrella.net");
		Editor.fill = null;
		// The export is run once without and once with the extension, and both runs are expected
		// to write umbrella.net. The file is deleted before each run so that a stale file cannot
		// pass.
		for (String name : new String[] {"umbrella", "umbrella.net"}) {
			net.delete();
			Editor.file = new File(name);
			Editor.press(frame.menuFileExport);
			String text = new String(Files.readAllBytes(net.toPath()), "UTF-8");
			assertTrue(text, text.startsWith("net\n"));
			assertTrue(text, text.contains("node Weather"));
			// Take's potential lists its parent Weather after the bar.
			assertTrue(text, text.contains("potential (Take | Weather)"));
		}

		int tabs = frame.tabbedPane.getTabCount();
		Editor.reset();
		Editor.answer = "Yes";
		Editor.press(frame.menuFileClose);
		assertEquals("a cancelled Save As keeps the model", tabs, frame.tabbedPane.getTabCount());
		Editor.reset();
		Editor.answer = "No";
		// Answering No closes without saving, which removes the tab.
		Editor.press(frame.menuFileClose);
		assertEquals("Close model: Do you want to save LIMID Umbrella before exit?", Editor.answered.get(0));
		assertEquals(tabs - 1, frame.tabbedPane.getTabCount());
	}
}

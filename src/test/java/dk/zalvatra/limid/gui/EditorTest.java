/*
 * Drives the editor GUI the way a user does, through Editor's menu presses and mouse events run on
 * the event thread, while the watcher answers confirmations and file choosers. One LimidFrame
 * serves the whole class; before each test, the answers are reset and File New opens a fresh model
 * tab, which is then selected, so canvas() and model() refer to it. Tests place nodes with toolbar
 * modes, draw edges by clicking node centres, and then check the model, undo and redo, copy and
 * paste, the node editor and saving and opening. Refusals are read from the dialog texts the
 * watcher records.
 */
package dk.zalvatra.limid.gui;

import static org.junit.Assert.*;

import dk.zalvatra.limid.api.DirectedEdge;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.DiscreteNode;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.TimeUtilityNode;

import java.awt.Dialog;
import java.awt.Point;
import java.io.File;
import java.util.Arrays;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EditorTest {

	static LimidFrame frame;

	@BeforeClass
	public static void startEditor() {
		frame = Editor.start();
	}

	@Before
	public void newModel() throws Exception {
		Editor.reset();
		Editor.press(frame.menuFileNew);
		// an empty model tab is replaced by the new one
		Editor.edt(new Runnable() {
			public void run() {
				// Selecting the last tab makes the newest model active, and canvas() and model()
				// both read the active tab.
				frame.tabbedPane.setSelectedIndex(frame.tabbedPane.getTabCount() - 1);
			}
		});
	}

	private LimidCanvas canvas() {
		return frame.getActiveCanvas();
	}

	private LimidDomain model() {
		return frame.getActiveLimid();
	}

	/** Adds a node in a toolbar mode by a left click, then returns to select mode. */
	private Node add(javax.swing.AbstractButton mode, int x, int y) throws Exception {
		NodeList before = model().getNodes();
		Editor.press(mode);
		Editor.click(canvas(), x, y);
		// Going back to select mode makes later clicks select instead of adding more nodes.
		Editor.press(frame.selectButton);
		NodeList after = model().getNodes();
		// Removing the earlier nodes leaves only what the click created, and exactly one node must
		// be new.
		after.removeAll(before);
		assertEquals(1, after.size());
		return after.getFirst();
	}

	private void edge(Node parent, Node child) throws Exception {
		Editor.press(frame.addEdgeButton);
		// In edge mode, a click on the parent's centre followed by a click on the child's centre
		// draws the edge.
		Editor.click(canvas(), centre(parent).x, centre(parent).y);
		Editor.click(canvas(), centre(child).x, centre(child).y);
		Editor.press(frame.selectButton);
	}

	private static Point centre(Node node) {
		// The position is the top-left corner; with a node size of w, a node at (50, 50) has its
		// centre at (50 + w/2, 50 + w/2).
		int half = node.getHomeDomain().getNodeSize().width / 2;
		return new Point((int) node.getPosition().getX() + half, (int) node.getPosition().getY() + half);
	}

	/** A -> B, both of two states, with a table for B; returns A and B. */
	private Node[] pair() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 50, 200);
		((DiscreteNode) a).setNumberOfStates(2);
		((DiscreteNode) b).setNumberOfStates(2);
		edge(a, b);
		// One row per state of A, with B's own state varying fastest.
		b.getTable().setData(new double[] {0.1, 0.9, 0.8, 0.2});
		return new Node[] {a, b};
	}

	@Test
	public void addNodesByToolbarAndPopup() throws Exception {
		assertTrue(add(frame.chanceNodeButton, 60, 60) instanceof LimidChanceNode);
		Node decision = add(frame.decisionNodeButton, 160, 60);
		assertEquals("decision", decision.getType());
		assertTrue(add(frame.utilityNodeButton, 260, 60) instanceof TimeUtilityNode);

		// A right click on empty canvas opens the popup, whose add item places the node at that
		// spot, where it is then found.
		Editor.click(canvas(), new Point(100, 200), true, 1);
		Editor.press(frame.addChanceMenu);
		assertEquals(4, model().getNodes().size());
		assertTrue(canvas().getLimid().getSelectedItem(new Point(110, 210)) instanceof LimidChanceNode);
	}

	@Test
	public void addEdgesAndRefusals() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 150, 150);
		Node u = add(frame.utilityNodeButton, 250, 50);
		edge(a, b);
		assertEquals(Arrays.asList(a), b.getParents());
		// Each of the next four edges is refused: the reverse edge, a duplicate, a self loop and
		// an edge out of the utility node, and each one shows an error dialog.
		edge(b, a);
		edge(a, b);
		edge(a, a);
		edge(u, a);
		assertEquals(Arrays.asList(a), b.getParents());
		assertTrue(a.getParents().isEmpty());
		assertEquals(4, Editor.answered.size());
		for (String message : Editor.answered)
			assertTrue(message, message.startsWith("Illegal edge error: "));
	}

	@Test
	public void undoOfRefusedEdgeKeepsEdge() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 150, 150);
		edge(a, b);
		// The duplicate edge is refused, so the undo must not take away the first edge.
		edge(a, b);
		Editor.press(frame.menuEditUndo);
		assertEquals(Arrays.asList(a), b.getParents());
	}

	@Test
	public void undoOfAddedNode() throws Exception {
		add(frame.chanceNodeButton, 60, 60);
		// The undo item's text names the last action.
		assertEquals("Undo Add item", frame.menuEditUndo.getText());
		Editor.press(frame.menuEditUndo);
		assertTrue(model().getNodes().isEmpty());
		Editor.press(frame.menuEditRedo);
		assertEquals(1, model().getNodes().size());
	}

	@Test
	public void selectAndMove() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 150, 50);
		// Clicking on empty canvas clears the selection before the band is dragged.
		Editor.click(canvas(), 300, 300);
		// The band from (20, 20) to (250, 120) takes in both nodes, at (50, 50) and (150, 50).
		Editor.drag(canvas(), new Point(20, 20), new Point(250, 120));
		assertEquals(2, canvas().getSelectedNodes().size());
		// Dragging one selected node moves every selected node by (30, 40), so (50, 50) becomes
		// (80, 90) and (150, 50) becomes (180, 90).
		Editor.drag(canvas(), centre(a), new Point(centre(a).x + 30, centre(a).y + 40));
		assertEquals(new Point(80, 90), a.getPosition());
		assertEquals(new Point(180, 90), b.getPosition());
		Editor.press(frame.menuEditUndo);
		assertEquals(new Point(50, 50), a.getPosition());
		Editor.click(canvas(), 300, 300);
		Editor.press(frame.menuEditSelectAll);
		assertEquals(2, canvas().getSelectedNodes().size());
	}

	@Test
	public void deleteUndoRedoUndo() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 150, 150);
		edge(a, b);
		Editor.press(frame.menuEditSelectAll);
		// Yes confirms the delete dialog.
		Editor.answer = "Yes";
		Editor.press(frame.menuEditDelete);
		assertTrue(model().getNodes().isEmpty());
		Editor.press(frame.menuEditUndo);
		Editor.press(frame.menuEditRedo);
		assertTrue(model().getNodes().isEmpty());
		Editor.press(frame.menuEditUndo);
		assertEquals(2, model().getNodes().size());
		assertEquals(Arrays.asList(a), b.getParents());
		// Two confirmations were answered over the sequence of delete, undo, redo and undo.
		assertEquals("[Please confirm: Do you really want to delete the selected item(s)?, "
				+ "Please confirm: Do you really want to delete the selected item(s)?]",
				Editor.answered.toString());
	}

	@Test
	public void deleteEdgeByPopup() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 50, 200);
		edge(a, b);
		Editor.answer = "Yes";
		// (70, 150) lies on the edge between A at (50, 50) and B at (50, 200); the left click
		// selects the edge and the right click opens its popup.
		Editor.click(canvas(), new Point(70, 150), false, 1);
		Editor.click(canvas(), new Point(70, 150), true, 1);
		assertTrue(canvas().getSelectedItems().get(0) instanceof DirectedEdge);
		Editor.press(frame.deleteEdgeMenu);
		assertTrue(b.getParents().isEmpty());
		Editor.press(frame.menuEditUndo);
		assertEquals(Arrays.asList(a), b.getParents());
	}

	@Test
	public void copyPasteKeepsOriginal() throws Exception {
		Node[] pair = pair();
		Node a = pair[0], b = pair[1];
		Editor.click(canvas(), centre(a).x, centre(a).y);
		Editor.press(frame.menuEditCopy);
		Editor.press(frame.menuEditPaste);
		assertEquals(3, model().getNodes().size());
		assertEquals(1, a.getChildren().size());
		assertArrayEquals(new double[] {0.1, 0.9, 0.8, 0.2}, b.getTable().getData(), 1e-6);
		// The copy takes the suffix _c0; because only A was copied, the copy has no edge to B.
		Node copy = model().getNodeByName(a.getName() + "_c0");
		assertTrue(copy.getChildren().isEmpty());

		canvas().getSelectionSet().clear();
		// The copy is put into the selection directly, so no click can pick up the original.
		canvas().getSelectionSet().add((Drawable) copy);
		Editor.answer = "Yes";
		Editor.press(frame.menuEditDelete);
		assertEquals(2, model().getNodes().size());
		// Deleting the copy must leave B's parent and table as they were.
		assertEquals(Arrays.asList(a), b.getParents());
		assertArrayEquals(new double[] {0.1, 0.9, 0.8, 0.2}, b.getTable().getData(), 1e-6);
		Editor.click(canvas(), new Point(70, 150), false, 1);
		assertTrue(canvas().getSelectedItems().get(0) instanceof DirectedEdge);
	}

	@Test
	public void pasteLeavesTheOriginalsAndUndoesAFailedPaste() throws Exception {
		Node[] pair = pair();
		Node a = pair[0], b = pair[1];
		// the band takes in A and the edge, but not the centre of B
		Editor.drag(canvas(), new Point(20, 20), new Point(120, 205));
		assertEquals(Arrays.asList(a), canvas().getSelectedNodes());
		Editor.press(frame.menuEditCopy);
		// A fresh tab is opened inside the test; the clipboard outlasts the change of model.
		newModel();
		Editor.press(frame.menuEditPaste);
		Node copy = model().getNodeByName(a.getName() + "_c0");
		assertTrue(copy.getChildren().isEmpty());
		assertEquals(Arrays.asList(a), b.getParents());
		assertArrayEquals(new double[] {0.1, 0.9, 0.8, 0.2}, b.getTable().getData(), 1e-6);

		// A second paste into the same model clashes on the node name and fails.
		Editor.press(frame.menuEditPaste);
		assertTrue(Editor.answered.toString(), Editor.answered.get(0).startsWith("Node name already exists"));
		Editor.press(frame.menuEditUndo);
		// Undoing the failed paste leaves only the first copy.
		assertEquals(Arrays.asList(copy), model().getNodes());
	}

	@Test
	public void undoOfCopyRestoresClipboard() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node b = add(frame.chanceNodeButton, 150, 50);
		Node c = add(frame.chanceNodeButton, 250, 50);
		// The band takes in A and B but not C.
		Editor.drag(canvas(), new Point(20, 20), new Point(220, 120));
		Editor.press(frame.menuEditCopy);
		Editor.click(canvas(), centre(c).x, centre(c).y);
		Editor.press(frame.menuEditCopy);
		// Undoing the second copy brings back the clipboard of A and B, so the paste adds two
		// nodes: three plus two is five.
		Editor.press(frame.menuEditUndo);
		Editor.press(frame.menuEditPaste);
		assertEquals(5, model().getNodes().size());
		assertNotNull(model().getNodeByName(a.getName() + "_c0"));
		assertNotNull(model().getNodeByName(b.getName() + "_c0"));
	}

	@Test
	public void editNodeThenUndoRedo() throws Exception {
		final Node a = add(frame.chanceNodeButton, 50, 50);
		final String label = a.getLabel();
		Editor.fill = new java.util.function.Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				NodeEditor editor = (NodeEditor) dialog;
				editor.labelField.setText("Weather");
				// postActionEvent fires the field's action, as pressing Enter would, so each value
				// is applied before the dialog is answered.
				editor.labelField.postActionEvent();
				editor.stateCountField.setText("3");
				editor.stateCountField.postActionEvent();
			}
		};
		// A double click on the node opens the node editor, which the watcher fills in and then
		// closes with OK.
		Editor.click(canvas(), centre(a), false, 2);
		assertEquals("Weather", a.getLabel());
		assertEquals(3, ((DiscreteNode) a).getNumberOfStates());
		Editor.fill = null;
		Editor.press(frame.menuEditUndo);
		assertEquals(label, a.getLabel());
		// A node added from the toolbar starts with one state.
		assertEquals(1, ((DiscreteNode) a).getNumberOfStates());
		Editor.press(frame.menuEditRedo);
		assertEquals("Weather", a.getLabel());
		assertEquals(3, ((DiscreteNode) a).getNumberOfStates());
		// No dialog reporting a software bug may have appeared during the edits.
		for (String message : Editor.answered)
			assertFalse(message, message.startsWith("Software BUG?"));
	}

	@Test
	public void saveAndOpen() throws Exception {
		Node a = add(frame.chanceNodeButton, 50, 50);
		Node d = add(frame.decisionNodeButton, 150, 150);
		edge(a, d);
		// A has one state, so its table takes a single value.
		a.getTable().setData(new double[] {0.25});
		File file = new File("saved.xbn");
		// Deleting any earlier file makes the exists check prove that this save wrote it.
		file.delete();
		Editor.file = file;
		Editor.press(frame.menuFileSaveAs);
		assertTrue(file.exists());
		int tabs = frame.tabbedPane.getTabCount();
		// Editor.file still names saved.xbn, so the chooser opens it into a new tab at index tabs.
		Editor.press(frame.menuFileOpen);
		assertEquals(tabs + 1, frame.tabbedPane.getTabCount());
		LimidDomain opened = ((TabbedPaneComponent) frame.tabbedPane.getComponentAt(tabs)).getLimidModel();
		assertEquals(Arrays.asList(opened.getNodeByName(a.getName())),
				opened.getNodeByName(d.getName()).getParents());
		assertEquals(new Point(150, 150), opened.getNodeByName(d.getName()).getPosition());

		File broken = new File("broken.xbn");
		// The text stops in the middle of a tag, so opening it fails with an error dialog and adds
		// no tab.
		java.nio.file.Files.write(broken.toPath(),
				"<?xml version=\"1.0\"?>\n<ANALYSISNOTEBOOK NAME=\"x\">\n<BNMODEL".getBytes());
		Editor.file = broken;
		Editor.press(frame.menuFileOpen);
		assertEquals(tabs + 1, frame.tabbedPane.getTabCount());
		assertTrue(Editor.answered.toString(), Editor.answered.get(0).startsWith("Error parsing input file: "));
	}
}

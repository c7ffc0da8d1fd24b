/*
 * Checks that a model implementing MultiFrameLimid has its GUI framework class loaded by the name
 * it returns, and that the editor then uses that framework. The editor is expected to hand over
 * its frame, show the toolbar button the framework adds, give one sub-tab per frame and route Net
 * > Evidence to the framework's bulk evidence input.
 */
package dk.zalvatra.limid.gui;

import static org.junit.Assert.*;

import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MultiFrameLimid;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.junit.Test;

/** A program that extends the editor hands in its multi-frame model and framework classes. */
public class MultiFrameTest {

	/**
	 * Holds two frames, so the editor's tab for this model is expected to show two sub-tabs titled
	 * by the frame names.
	 */
	public static class Model extends LimidDomain implements MultiFrameLimid {
		LinkedList<LimidDomain> limids = new LinkedList<LimidDomain>();

		public Model() {
			super("Herd");
			limids.add(new LimidDomain("Year 1"));
			limids.add(new LimidDomain("Year 2"));
		}

		public String getFrameworkName() {
			// Only the class name is handed over, and the test then checks that calls reach
			// Framework.
			return Framework.class.getName();
		}

		public LinkedList<? extends LimidDomain> getLimidList() {
			return limids;
		}
	}

	public static class Framework implements MultiFrameGUIComponents {
		/**
		 * These fields are static, so the test can read what was passed in whichever instance of
		 * Framework the editor made.
		 */
		static LimidFrame frame;
		static LimidDomain evidenceFor;

		public void setLimidFrame(LimidFrame aFrame) { frame = aFrame; }
		public JToolBar getButtonBar(MultiFrameLimid aLimid) { return null; }
		/**
		 * Appends a button to the given toolbar, and the test expects that button to be the
		 * toolbar's last component.
		 */
		public JToolBar getButtonBar(JToolBar aToolBar, MultiFrameLimid aLimid) {
			aToolBar.add(new JButton("Herd tools"));
			return aToolBar;
		}
		public JMenuBar getMenuBar(MultiFrameLimid aLimid) { return null; }
		public JMenuBar getMenuBar(JMenuBar aMenuBar, MultiFrameLimid aLimid) { return aMenuBar; }
		public JPopupMenu getPopup(MultiFrameLimid aLimid) { return null; }
		public JPopupMenu getPopup(JPopupMenu aPopup, MultiFrameLimid aLimid) { return aPopup; }
		public void updateStateOfGUI() { }
		public Draggable getDraggableItem(LimidDomain aLimid, int aKey) { return null; }
		public int[] getKeys() { return new int[0]; }
		public void setProperties(Draggable aDraggable, LimidDomain aLimid, int aKey) { }
		public void createBulkEvidenceInput(LimidDomain aLimid, ActionEvent aEventSource) { evidenceFor = aLimid; }
	}

	@Test
	public void frameworkLoadedByName() throws Exception {
		final LimidFrame editor = Editor.start();
		final Model model = new Model();
		Editor.edt(new Runnable() {
			public void run() {
				editor.addLimid(model);
				editor.tabbedPane.setSelectedIndex(editor.tabbedPane.getTabCount() - 1);
			}
		});
		assertSame(editor, Framework.frame);
		assertEquals("Herd tools", ((JButton) editor.getToolBar().getComponentAtIndex(
				editor.getToolBar().getComponentCount() - 1)).getText());
		LimidTabComponent tabs = (LimidTabComponent) editor.tabbedPane.getSelectedComponent();
		assertEquals(2, tabs.getTabCount());
		assertEquals("Year 2", tabs.getTitleAt(1));
		Editor.press(editor.menuNetEvidence);
		// Net > Evidence on a multi-frame model is expected to call createBulkEvidenceInput with
		// the model itself.
		assertSame(model, Framework.evidenceFor);
		editor.dispose();
	}
}

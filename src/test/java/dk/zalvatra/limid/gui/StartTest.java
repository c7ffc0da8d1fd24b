/*
 * Checks start-up and the Help menu through the running editor. A first start with no License.key
 * file asks for license information, issues a trial and writes the file, and a later start shows
 * only the trial notice. The tests also check the menu bar, toolbar icon width and the About
 * dialog, and that the license dialog refuses a made-up key and then a trial.
 */
package dk.zalvatra.limid.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class StartTest {

	@Test
	public void firstAndSecondStart() throws Exception {
		// Deleting the key file makes this a first start.
		new File("License.key").delete();
		Editor.reset();
		LimidFrame frame = Editor.start();
		assertEquals("Enter License Information: ", Editor.answered.get(0));
		assertTrue(Editor.answered.get(1), Editor.answered.get(1).startsWith(
				"Decision Support software system: Trial license expires on "));
		assertTrue(new File("License.key").exists());
		assertEquals("Zalvatra LIMID Editor - Trial License", frame.getTitle());
		String[] menus = new String[frame.menuBar1.getMenuCount()];
		for (int i = 0; i < menus.length; i++)
			menus[i] = frame.menuBar1.getMenu(i).getText();
		assertEquals(Arrays.asList("File", "Edit", "View", "Net", "Help"), Arrays.asList(menus));
		// Every toolbar button's icon is expected to be 16 pixels wide.
		for (Component button : frame.getToolBar().getComponents())
			if (button instanceof AbstractButton)
				assertEquals(16, ((AbstractButton) button).getIcon().getIconWidth());
		assertEquals(1, frame.tabbedPane.getTabCount());
		assertEquals("New Model", frame.tabbedPane.getTitleAt(0));
		frame.dispose();

		Editor.reset();
		frame = Editor.start();
		// The key file written by the first start means only the trial notice is recorded.
		assertEquals(1, Editor.answered.size());
		assertTrue(Editor.answered.get(0).startsWith("Decision Support software system: Trial license"));
		assertEquals("Zalvatra LIMID Editor - Trial License", frame.getTitle());
		frame.dispose();
	}

	@Test
	public void aboutBox() throws Exception {
		LimidFrame frame = Editor.start();
		Editor.reset();
		final StringBuilder shown = new StringBuilder();
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				for (JLabel label : Editor.findAll(dialog, JLabel.class))
					shown.append(label.getText()).append('\n');
			}
		};
		Editor.press(frame.helpButton);
		Editor.press(frame.menuHelpAbout);
		// Both the toolbar button and the menu item open the About box, so the labels are
		// collected twice and half of the text covers one dialog.
		assertEquals(Arrays.asList("About: ", "About: "), Editor.answered);
		assertEquals("Zalvatra LIMID Editor\nVersion 1.2, 2010\n", shown.substring(0, shown.length() / 2));
		frame.dispose();
	}

	@Test
	public void fullLicenceRefusesInvalidKey() throws Exception {
		LimidFrame frame = Editor.start();
		Editor.reset();
		Editor.fill = new Consumer<Dialog>() {
			public void accept(Dialog dialog) {
				List<JTextField> fields = Editor.findAll(dialog, JTextField.class);
				// Only the first prompt is filled, when it has two fields and its own message is
				// the only one recorded, and the second prompt is left as it is.
				if (fields.size() == 2 && Editor.answered.size() == 1) {
					fields.get(0).setText("Someone");
					fields.get(1).setText("not-a-key");
				}
			}
		};
		Editor.press(frame.menuHelpLicense);
		// the invalid key is refused and the dialog asks again; the trial given then is refused too
		assertEquals(Arrays.asList("Enter License Information: ",
				"No valid license found: Invalid information entered", "Enter License Information: "),
				Editor.answered.subList(0, 3));
		// What the second prompt leaves yields a trial, which this dialog refuses, so the title
		// still names the trial license.
		assertEquals("Trial license entered: Only full license information allowed",
				Editor.answered.get(Editor.answered.size() - 1));
		assertEquals("Zalvatra LIMID Editor - Trial License", frame.getTitle());
		frame.dispose();
	}
}

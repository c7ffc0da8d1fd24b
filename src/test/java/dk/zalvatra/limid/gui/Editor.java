package dk.zalvatra.limid.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the editor in the tests as a user does: it starts behind the licence check, whose dialog
 * offers the trial, and a watcher answers every modal dialog that the editor shows.
 */
class Editor {

	/** Title and message of each dialog answered, in order. */
	static final List<String> answered = Collections.synchronizedList(new ArrayList<String>());
	/** The button pressed when a dialog has it; otherwise OK, otherwise the first button. */
	static volatile String answer = "OK";
	/** The file that file choosers select; null cancels them. */
	static volatile File file;
	/** Fills in a dialog before it is answered, when set. */
	static volatile Consumer<Dialog> fill;

	private static final Map<Window, Boolean> handled = new WeakHashMap<Window, Boolean>();
	private static Thread watcher;

	/** Starts the editor the way the program's main class does. */
	static LimidFrame start() {
		watch();
		LimidFrame frame = new LimidFrame(false);
		frame.setVisible(true);
		return frame;
	}

	static void reset() {
		answered.clear();
		answer = "OK";
		file = null;
		fill = null;
	}

	static synchronized void watch() {
		if (watcher != null) return;
		watcher = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							answerDialogs();
						}
					});
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void answerDialogs() {
		for (Window window : Window.getWindows()) {
			if (!(window instanceof Dialog) || !window.isShowing() || !((Dialog) window).isModal()
					|| handled.containsKey(window))
				continue;
			handled.put(window, Boolean.TRUE);
			Dialog dialog = (Dialog) window;
			JFileChooser chooser = find(dialog, JFileChooser.class);
			if (chooser != null) {
				if (file == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
				continue;
			}
			JOptionPane pane = find(dialog, JOptionPane.class);
			answered.add(dialog.getTitle() + ": " + (pane == null ? "" : pane.getMessage()));
			if (fill != null) fill.accept(dialog);
			List<AbstractButton> buttons = findAll(dialog, AbstractButton.class);
			AbstractButton press = null;
			for (AbstractButton button : buttons)
				if (answer.equals(button.getText())) press = button;
			for (AbstractButton button : buttons)
				if (press == null && "OK".equals(button.getText())) press = button;
			if (press == null && !buttons.isEmpty()) press = buttons.get(0);
			if (press != null) press.doClick();
		}
	}

	static <T> T find(Container container, Class<T> type) {
		List<T> all = findAll(container, type);
		return all.isEmpty() ? null : all.get(0);
	}

	static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) found.add(type.cast(component));
			if (component instanceof Container) found.addAll(findAll((Container) component, type));
		}
		return found;
	}

	/** Runs on the event thread and waits for it. */
	static void edt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** A press, release and click of the left (or right) button at a point of the canvas. */
	static void click(final LimidCanvas canvas, Point p, boolean right, int clicks) throws Exception {
		int button = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		mouse(canvas, MouseEvent.MOUSE_PRESSED, p, button, clicks);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, p, button, clicks);
		mouse(canvas, MouseEvent.MOUSE_CLICKED, p, button, clicks);
	}

	static void click(LimidCanvas canvas, int x, int y) throws Exception {
		click(canvas, new Point(x, y), false, 1);
	}

	/** A left drag from one point to another. */
	static void drag(LimidCanvas canvas, Point from, Point to) throws Exception {
		mouse(canvas, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK, 1);
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_MASK, 0);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK, 1);
	}

	@SuppressWarnings("deprecation")
	private static void mouse(final LimidCanvas canvas, int id, Point p, int button, int clicks)
			throws Exception {
		final MouseEvent event = new MouseEvent(canvas, id, System.currentTimeMillis(), button, p.x, p.y,
				clicks, false);
		edt(new Runnable() {
			public void run() {
				canvas.dispatchEvent(event);
			}
		});
	}

	/** Clicks a menu item or button as a user does. */
	static void press(final AbstractButton item) throws Exception {
		edt(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}
}

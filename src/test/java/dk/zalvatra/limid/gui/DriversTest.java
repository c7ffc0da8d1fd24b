/*
 * Runs the driver programs through their main methods and checks what they print, the editor tabs
 * they leave open and the files they write. output redirects System.out into a buffer while a
 * program runs; shownTabs finds the editor window that a driver opened, reads its tab titles and
 * disposes it. Editor.watch starts the thread that answers dialogs before any driver that opens
 * the editor runs.
 */
package dk.zalvatra.limid.gui;

import static org.junit.Assert.*;

import com.Ostermiller.util.MD5;

import dk.zalvatra.limid.security.PasswordGenerator;
import dk.zalvatra.limid.test.AlgebraTester;
import dk.zalvatra.limid.test.CodeToLaTeX;
import dk.zalvatra.limid.test.PigNet;
import dk.zalvatra.limid.test.TestSuite;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The driver programs, run through their main methods as their users run them. */
public class DriversTest {

	private static String output(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			program.run();
		} finally {
			// Restoring in finally keeps the console output of later tests, even when the program
			// throws.
			System.setOut(out);
		}
		return bytes.toString();
	}

	/** The tab titles of the editor window that a driver left showing, beside those before. */
	private static String shownTabs(List<Window> before) {
		for (Window window : Window.getWindows()) {
			// Windows that existed before the driver ran are skipped, so a frame from an earlier
			// test is not counted.
			if (window instanceof LimidFrame && window.isShowing() && !before.contains(window)) {
				LimidFrame frame = (LimidFrame) window;
				StringBuilder titles = new StringBuilder();
				for (int i = 0; i < frame.tabbedPane.getTabCount(); i++)
					titles.append(frame.tabbedPane.getTitleAt(i)).append(';');
				// Disposing the frame keeps it out of later window scans.
				frame.dispose();
				return titles.toString();
			}
		}
		// Null when the driver left no new frame showing, which makes the caller's assertEquals
		// fail.
		return null;
	}

	@Test
	public void testSuite() {
		String printed = output(new Runnable() {
			public void run() {
				TestSuite.main(new String[0]);
			}
		});
		assertTrue(printed, printed.contains("Exceptions are thrown as expected: true"));
		assertTrue(printed, printed.contains("| Model          | Nodes | Moral | Triang. | Cliques | Junction tree |"));
		assertTrue(printed, printed.contains("|   OK  |   OK    |    OK   |        OK     |"));
	}

	@Test
	public void pigNet() {
		Editor.watch();
		List<Window> before = Arrays.asList(Window.getWindows());
		String printed = output(new Runnable() {
			public void run() {
				PigNet.main(new String[0]);
			}
		});
		assertTrue(printed, printed.startsWith("PigNet created"));
		assertEquals("PigNet;Auto;alarm;", shownTabs(before));
	}

	@Test
	public void algebraTester() {
		Editor.watch();
		List<Window> before = Arrays.asList(Window.getWindows());
		String printed = output(new Runnable() {
			public void run() {
				AlgebraTester.main(new String[0]);
			}
		});
		assertTrue(printed, printed.contains("mu = 53.0, alpha1 = 3.96"));
		assertTrue(printed, printed.contains("value = 70.0, z = "));
		assertEquals("Test of algebra;", shownTabs(before));
	}

	@Test
	public void codeToLaTeX() throws Exception {
		File out = new File("latex");
		out.mkdirs();
		// The arguments are the source folder to convert, the output folder and the name of the
		// output file.
		CodeToLaTeX.main(new String[] {"../src/main/java/dk/zalvatra/limid/test", out.getPath(), "code.tex"});
		String tex = new String(Files.readAllBytes(new File(out, "code.tex").toPath()), "UTF-8");
		assertTrue(tex.contains("PigNet"));
		assertTrue(tex.contains("public static void main"));
	}

	@Test
	public void passwordGenerator() throws Exception {
		// Writes password.txt and key.txt in the working directory.
		PasswordGenerator.main(new String[0]);
		List<String> passwords = Files.readAllLines(new File("password.txt").toPath());
		List<String> keys = Files.readAllLines(new File("key.txt").toPath());
		assertEquals(100, passwords.size());
		for (int i = 0; i < 100; i++)
			assertEquals("\"" + MD5.getHashString(passwords.get(i)) + "\",", keys.get(i));
	}
}

/*
 * Runs the GUI demos and drives them with java.awt.Robot, which needs a real display and throws in
 * a headless environment. The full screen demo runs in its own JVM and must exit with code 0 on
 * Escape. GlobalKeyListener must print "esc" when Escape is pressed. The video demo must open a
 * window titled "dsj - play movie" after a file is chosen in its FileDialog. Key presses go to
 * whichever window has focus, so each test brings its window forward before calling escape.
 */
package tools.test;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import tools.graph.ui.GlobalKeyListener;

public class DemoWindowsTest {

	/**
	 * waitForIdle returns once the event queue has processed the generated events, so callers can
	 * check the effects straight afterwards.
	 */
	private static void escape() throws Exception {
		Robot r = new Robot();
		r.mouseMove(100, 100);
		r.keyPress(KeyEvent.VK_ESCAPE);
		r.keyRelease(KeyEvent.VK_ESCAPE);
		r.waitForIdle();
	}

	@Test
	public void fullScreenDemoEndsOnEscape() throws Exception {
		// Starts the demo with the same java launcher and class path as this JVM, but as a
		// separate process, so when the demo exits it cannot end the test runner's JVM.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), FullScreenTest.class.getName())
				.inheritIO().start();
		try {
			// Gives the demo time to open its window; it must still be alive, so it does not end
			// by itself.
			Thread.sleep(2500);
			assertTrue(p.isAlive());
			escape();
			assertTrue(p.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// Kills the process if it is still running; after a normal exit this has no effect.
			p.destroyForcibly();
		}
	}

	@Test
	public void globalKeyListenerSeesEscape() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is redirected, with automatic flushing, so the demo's output can be searched.
		// The original stream is restored in finally, before the assertion runs.
		System.setOut(new PrintStream(out, true));
		Frame f = null;
		try {
			GlobalKeyListener.main(new String[0]);
			Thread.sleep(500);
			// Takes the last showing frame that is found, and assumes it is the demo's window.
			for (Frame x : Frame.getFrames()) if (x.isShowing()) f = x;
			final Frame frame = f;
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				// Gives the window a size and brings it to the front and into focus, so the
				// Robot's key press reaches it.
				frame.setSize(200, 100);
				frame.toFront();
				frame.requestFocus();
			});
			Thread.sleep(500);
			escape();
			Thread.sleep(300);
		} finally {
			System.setOut(old);
			if (f != null) f.dispose();
		}
		assertTrue(out.toString(), out.toString().contains("esc"));
	}

	@Test
	public void videoDemoOpensTheChosenMovie() throws Exception {
		File movie = File.createTempFile("movie", ".avi");
		// main runs on its own thread because it blocks while the modal file dialog is open.
		Thread main = new Thread(() -> VideoTest.main(new String[0]));
		main.start();
		java.awt.FileDialog fd = null;
		// Looks for a showing FileDialog up to 100 times at 50 ms intervals, about 5 s in all.
		for (int i = 0; i < 100 && fd == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.FileDialog && w.isShowing()) fd = (java.awt.FileDialog) w;
		}
		final java.awt.FileDialog dialog = fd;
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			dialog.setDirectory(movie.getParent() + File.separator);
			dialog.setFile(movie.getName());
			// Hiding the modal dialog makes the blocked call in main return with the directory and
			// file set just before.
			dialog.setVisible(false);
		});
		main.join(10000);
		javax.swing.JFrame f = null;
		for (Frame x : Frame.getFrames())
			if (x.isShowing() && "dsj - play movie".equals(x.getTitle())) f = (javax.swing.JFrame) x;
		try {
			assertNotNull(f);
			// The movie window must hold three components, and the third one, at index 2, is the
			// movie controller.
			assertEquals(3, f.getContentPane().getComponentCount());
			assertTrue(f.getContentPane().getComponent(2) instanceof de.humatic.dsj.SwingMovieController);
		} finally {
			if (f != null) f.dispose();
			movie.delete();
		}
	}
}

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

	private static void escape() throws Exception {
		Robot r = new Robot();
		r.mouseMove(100, 100);
		r.keyPress(KeyEvent.VK_ESCAPE);
		r.keyRelease(KeyEvent.VK_ESCAPE);
		r.waitForIdle();
	}

	@Test
	public void fullScreenDemoEndsOnEscape() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), FullScreenTest.class.getName())
				.inheritIO().start();
		try {
			Thread.sleep(2500);
			assertTrue(p.isAlive());
			escape();
			assertTrue(p.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	public void globalKeyListenerSeesEscape() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		Frame f = null;
		try {
			GlobalKeyListener.main(new String[0]);
			Thread.sleep(500);
			for (Frame x : Frame.getFrames()) if (x.isShowing()) f = x;
			final Frame frame = f;
			javax.swing.SwingUtilities.invokeAndWait(() -> {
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
}

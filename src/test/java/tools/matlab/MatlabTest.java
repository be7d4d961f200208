/*
 * Tests the MATLAB bridge in three ways: serialising return values and commands, a MatlabServer
 * and MatlabClient running real commands over a local socket, and the demo console. The server
 * test checks the answers that the interpreter sends back. The console test runs the demo main,
 * finds its Swing window, types a command and checks the history file in the working directory.
 */
package tools.matlab;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import tools.MyUtils;
import tools.gui.Swing;

public class MatlabTest {

	@Test
	public void returnValuesAndCommandsSurviveSerialization() throws Exception {
		// Strings with slashes and parentheses, and arrays of each type, must survive serialize
		// and then deserialize unchanged.
		MatlabReturnValue r = MatlabReturnValue.deserialize(new MatlabReturnValue(new Object[] {
				new double[] { 1, -2.5 }, new int[] { 3 }, "/work/f(x)", new String[] { "a/b", "c" } }).serialize());
		assertArrayEquals(new double[] { 1, -2.5 }, r.getDoubleArray(0), 0);
		assertArrayEquals(new int[] { 3 }, r.getIntegerArray(1));
		assertEquals("/work/f(x)", r.getString(2));
		assertArrayEquals(new String[] { "a/b", "c" }, r.getStringArray(3));
		// Boolean arrays come back as the strings "true" and "false".
		r = MatlabReturnValue.deserialize(new MatlabReturnValue(new Object[] { new String[] { "Hi!", "c:\\e" }, new boolean[] { true, false } }).serialize());
		assertArrayEquals(new String[] { "Hi!", "c:\\e" }, r.getStringArray(0));
		assertArrayEquals(new String[] { "true", "false" }, r.getStringArray(1));
		assertEquals("f(x)", MatlabReturnValue.deserialize(new MatlabReturnValue("f(x)").serialize()).getString(0));
		// Empty arrays of each type must round-trip with length 0.
		r = MatlabReturnValue.deserialize(new MatlabReturnValue(new Object[] { new double[0], new int[0], new String[0] }).serialize());
		assertEquals(0, r.getDoubleArray(0).length + r.getIntegerArray(1).length + r.getStringArray(2).length);
		// Colons, slashes, parentheses, '!' and '%' in the command text, and nargout 2, must all
		// survive the round trip.
		MatlabCommand c = MatlabCommand.deserialize(new MatlabCommand("disp('a:b/(c)!%')", 2).serialize());
		assertEquals("disp('a:b/(c)!%')", c.getCommand());
		assertEquals(2, c.getNargout());
		try {
			// This text is not a serialised command, so deserialize must throw ParseException.
			MatlabCommand.deserialize("x:disp(1)");
			fail();
		} catch (ParseException e) {
		}
	}

	@Test
	public void serverRunsClientCommandsOnOctave() throws Exception {
		int port;
		// Binding to port 0 lets the system pick a free port. The socket is closed so the server
		// can bind to that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String dir = Files.createTempDirectory("matlab").toFile().getCanonicalPath();
		MatlabServer server = new MatlabServer("Test Server", port, 20000, false, 0);
		server.start();
		try {
			MatlabClient c = new MatlabClient("Test Client", "localhost", port, 20000);
			// With no nargout the return value holds the printed text.
			assertEquals("Hello word!\n", c.execute(new MatlabCommand("disp('Hello word!');")).getString(0));
			assertEquals(5, c.execute(new MatlabCommand("2+3", 1)).getDouble(0), 0);
			assertEquals(-3, c.execute(new MatlabCommand("min([1,2,-3,5])", 1)).getDouble(0), 0);
			// With nargout 2, min returns the value -3 and its 1-based index 3.
			MatlabReturnValue r = c.execute(new MatlabCommand("min([1,2,-3,5])", 2));
			assertEquals(-3, r.getDouble(0), 0);
			assertEquals(3, r.getDouble(1), 0);
			assertEquals(0, c.execute(new MatlabCommand("find([0 0])", 1)).getDoubleArray(0).length);
			// A command that returns nothing gives null, not an empty return value.
			assertNull(c.execute(new MatlabCommand("cd('" + dir + "')")));
			// dir is canonical, so it matches what pwd reports after the cd.
			assertEquals(dir, c.execute(new MatlabCommand("pwd", 1)).getString(0));
			assertEquals("f(x)", c.execute(new MatlabCommand("['f' '(x)']", 1)).getString(0));
			try {
				// An unknown function must come back as a MatlabException that carries the
				// interpreter's message.
				c.execute(new MatlabCommand("nosuchfunction(1)", 1));
				fail();
			} catch (MatlabException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("'nosuchfunction' undefined"));
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void demoConsoleRunsATypedCommandAndKeepsIt() throws Exception {
		File hist = new File(MyUtils.getWorkingDir(), "matlabComm.txt");
		// The history is deleted first, so the later check sees only the commands from this run.
		hist.delete();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			tools.test.MatlabTest.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The demo first prints a return value before and after serialisation, and the two must
		// match.
		assertTrue(out.toString(), out.toString().startsWith("Original:(1.0,5.3;10)\n(De)serialized:(1.0,5.3;10)\n"));
		assertTrue(out.toString(), out.toString().contains("ans = -3\n\n-3.0\n"));
		// The search for a showing frame that contains a MatlabConsole runs on the event thread.
		Frame f = Swing.on(() -> {
			for (Frame x : Frame.getFrames()) if (x.isShowing() && !Swing.all(x, MatlabConsole.class, c -> true).isEmpty()) return x;
			return null;
		});
		MatlabConsole con = Swing.all(f, MatlabConsole.class, c -> true).get(0);
		try {
			// The console first shows the demo's own 2+3 and then a fresh prompt.
			waitFor(con, ">> 2+3\n5.0\n>> ");
			Swing.run(() -> {
				try {
					// The text goes in at the end of the document, and Enter submits it, both on
					// the event thread.
					con.getDocument().insertString(con.getDocument().getLength(), "x = 6*7", null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				con.dispatchEvent(new KeyEvent(con, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			});
			waitFor(con, ">> x = 6*7\nx = 42\n>> ");
			List<String> lines = Arrays.asList(MyUtils.readFile(hist));
			// The history must list, in order, the cd into the working directory, the demo's 2+3
			// and the typed command.
			assertEquals(Arrays.asList("cd ('" + MyUtils.getWorkingDir() + "')", "2+3", "x = 6*7"), lines);
		} finally {
			Swing.run(f::dispose);
			hist.delete();
		}
	}

	/**
	 * Polls every 50 ms, up to 200 times (about 10 s), for console text that ends with the
	 * expected text, then asserts it once more for the failure message.
	 */
	private static void waitFor(MatlabConsole con, String text) throws Exception {
		for (int i = 0; i < 200 && !Swing.on(con::getText).endsWith(text); i++) Thread.sleep(50);
		assertTrue(Swing.on(con::getText), Swing.on(con::getText).endsWith(text));
	}
}

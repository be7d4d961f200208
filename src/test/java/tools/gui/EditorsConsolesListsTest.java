/*
 * Shows Swing components in a real JFrame and checks what each one reports. It covers the text
 * Editor, the property and value editors, the styled and plain consoles, the file and string
 * lists, a non-modal option pane and MyRobot's gliding mouse. Work on the components goes through
 * Swing.run or Swing.on on the event thread, and child widgets are found with Swing.all by class
 * and filter. Modal dialogs are answered by Swing.clickLater, which is queued before the blocking
 * edit call.
 */
package tools.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Test;

import tools.console.DefaultConsole;
import tools.console.JTextPaneConsole;
import tools.editor.Editor;
import tools.editor.PropertyEditor;
import tools.editor.ValueEditor;
import tools.list.FileList;
import tools.list.StringList;
import tools.robot.MyRobot;

public class EditorsConsolesListsTest {
	/**
	 * Set by show and disposed by close after each test, or earlier when a test calls close
	 * itself.
	 */
	private JFrame frame;

	@After
	public void close() throws Exception {
		if (frame != null) Swing.run(frame::dispose);
	}

	private void show(java.awt.Component c) throws Exception {
		Swing.run(() -> {
			frame = new JFrame();
			frame.getContentPane().add(c);
			frame.setSize(500, 400);
			frame.setVisible(true);
		});
		// The sleep gives the window time to appear before the events.
		Thread.sleep(300);
	}

	private static void click(java.awt.Component c, int times) throws Exception {
		// Each call sends one MOUSE_CLICKED with a click count of 1 at (1,1), so two calls are two
		// single clicks, not one double click.
		for (int i = 0; i < times; i++)
			Swing.run(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void editorReturnsTextOrNullAndMarksErrors() throws Exception {
		Editor ed = new Editor("a=1\nb=x\nc=3", "Finished", "Cancel");
		List<String> got = new ArrayList<String>();
		ed.addEditorListener(e -> got.add(e.getContent()));
		show(ed);
		ed.error(1);
		StyledDocument doc = ((javax.swing.JTextPane) Swing.all(ed, javax.swing.JTextPane.class, t -> true).get(0)).getStyledDocument();
		assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(5).getAttributes()));
		assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(1).getAttributes()));
		// reset clears the error colour.
		ed.reset();
		assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(5).getAttributes()));
		ed.setText("edited");
		// Finished reports the current text, and Cancel reports null, in that order.
		Swing.run(Swing.all(ed, JButton.class, b -> b.getText().equals("Finished")).get(0)::doClick);
		Swing.run(Swing.all(ed, JButton.class, b -> b.getText().equals("Cancel")).get(0)::doClick);
		assertEquals("edited", got.get(0));
		assertNull(got.get(1));
	}

	@Test
	public void propertyAndValueEditorsEditAddAndDelete() throws Exception {
		Properties p = new Properties();
		p.setProperty("A", "1");
		p.setProperty("B", "2");
		p.setProperty("lower", "x");
		PropertyEditor pe = new PropertyEditor(p, new TreeSet<String>(java.util.Arrays.asList("A")), true);
		// The Finished click is queued first because edit blocks until the dialog closes, and it
		// then returns true.
		Swing.clickLater("Finished");
		assertTrue(Swing.on(() -> pe.edit(null, new Dimension(400, 300))));
		Swing.run(() -> {
			List<JTextField> tfs = Swing.all(pe, JTextField.class, t -> true);
			// new key, A, B, new value
			tfs.get(1).setText("10");
			tfs.get(0).setText("C");
			tfs.get(3).setText("3");
			// setText fires no key events, so the key listeners are called by hand to report the
			// new value.
			for (java.awt.event.KeyListener kl : tfs.get(3).getKeyListeners())
				kl.keyReleased(new java.awt.event.KeyEvent(tfs.get(3), java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_3, '3'));
			// New adds the typed pair C=3.
			Swing.all(pe, JButton.class, b -> b.getText().equals("New")).get(0).doClick();
		});
		Swing.run(() -> {
			List<JButton> del = Swing.all(pe, JButton.class, b -> b.getText().equals("Delete"));
			assertFalse(del.get(0).isEnabled()); // A may not be deleted
			del.get(1).doClick(); // B
		});
		// A is edited to 10, B is deleted, C is added and "lower" is kept unchanged.
		Properties out = pe.getProperty();
		assertEquals("10", out.getProperty("A"));
		assertNull(out.getProperty("B"));
		assertEquals("3", out.getProperty("C"));
		assertEquals("x", out.getProperty("lower"));

		HashMap<String, Double> vals = new HashMap<String, Double>();
		vals.put("x10", 1.0);
		vals.put("x2", 2.0);
		ValueEditor ve = new ValueEditor(vals);
		Swing.run(() -> {
			ve.validate();
			Swing.all(ve, JTextField.class, t -> true).get(1).setText("9"); // x10
		});
		Swing.clickLater("Cancel");
		// Cancel makes edit return false and leaves the source map unchanged.
		assertFalse(Swing.on(() -> ve.edit(null, new Dimension(300, 200), "values")));
		assertEquals(1.0, vals.get("x10"), 0);
		Swing.run(() -> {
			List<javax.swing.JLabel> labels = Swing.all(ve, javax.swing.JLabel.class, l -> l.getText().startsWith("x"));
			// "x2" comes first, so the rows are not in plain string order, where "x10" would lead.
			assertEquals("x2", labels.get(0).getText());
			Swing.all(ve, JTextField.class, t -> true).get(1).setText("7.5"); // x10
		});
		// getValueMap reads the field text, here 7.5.
		assertEquals(7.5, (Double) ve.getValueMap().get("x10"), 0);
	}

	@Test
	public void consolesPrintReplaceAndRunLinks() throws Exception {
		JTextPaneConsole con = new JTextPaneConsole();
		show(new javax.swing.JScrollPane(con));
		List<String> actions = new ArrayList<String>();
		con.println("one");
		con.printerr("bad");
		con.printemph("big");
		con.println("old");
		// repln replaces the last line, "old", with "new".
		con.repln("new");
		con.appendAction("link", "go", c -> actions.add(c));
		// The sleep and the empty run let queued appends reach the document before it is read.
		Thread.sleep(300);
		Swing.run(() -> { });
		String text = con.getText();
		assertEquals("one\nbad\nbig\nnew\nlink", text);
		StyledDocument doc = con.getStyledDocument();
		// "one\n" is 4 characters, so offset 4 is in the red error line, and offset 8 is in the
		// bold emphasised line.
		assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(4).getAttributes()));
		assertTrue(StyleConstants.isBold(doc.getCharacterElement(8).getAttributes()));
		// The screen box of the second-to-last character puts the click inside "link", which must
		// run the action with "go".
		Rectangle r = Swing.on(() -> con.modelToView(text.length() - 2));
		Swing.run(() -> con.dispatchEvent(new MouseEvent(con, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals("[go]", actions.toString());
		con.clear();
		con.repln("fresh");
		Swing.run(() -> { });
		// After clear, repln on an empty console still ends the text with a newline.
		assertEquals("fresh\n", con.getText());

		// System.out and System.err are swapped out to capture DefaultConsole and restored in the
		// finally block.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o));
		System.setErr(new PrintStream(e));
		try {
			new DefaultConsole().append("a").println("b").printemph("c").repln("d").printerr("x");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// append adds no newline, and printemph and repln print plain lines. printerr goes to the
		// error stream with an "ERROR: " prefix.
		assertEquals("ab\nc\nd\n", o.toString());
		assertEquals("ERROR: x\n", e.toString());
	}

	@Test
	public void listsBrowseAndHandOnTheChoice() throws Exception {
		File dir = Files.createTempDirectory("fl").toFile();
		new File(dir, "sub").mkdir();
		for (String n : new String[] { "a.csv", "b.txt", "sub/c.xls" }) new File(dir, n).createNewFile();
		// Only csv and xls files are listed, so b.txt is left out.
		FileList fl = new FileList(dir.getPath() + File.separator, new String[] { "csv", "xls" }, 200, "", "");
		List<String> chosen = new ArrayList<String>();
		fl.addListListener(e -> chosen.add(e.getChoosenString()));
		show(fl);
		List<JList> lists = Swing.all(fl, JList.class, l -> true);
		JList dirs = lists.get(0), files = lists.get(1);
		// Entry 0 leads back up, as the later double click on it shows, and entry 1 is "sub".
		assertEquals(2, dirs.getModel().getSize());
		assertEquals(1, files.getModel().getSize());
		assertEquals("a.csv", files.getModel().getElementAt(0));
		Swing.run(() -> dirs.setSelectedIndex(1));
		// Two single clicks on a directory open it.
		click(dirs, 2);
		assertEquals(dir.getPath() + File.separator + "sub" + File.separator, fl.getSelectedPath());
		Swing.run(() -> files.setSelectedIndex(0));
		click(files, 2);
		assertEquals(dir.getPath() + File.separator + "sub" + File.separator + "c.xls", chosen.get(0));
		Swing.run(() -> dirs.setSelectedIndex(0));
		click(dirs, 2);
		assertEquals(dir.getPath() + File.separator, fl.getSelectedPath());
		// Disposes this frame before the next show builds a new one.
		close();
		// width 0 fixes no width
		FileList free = new FileList(dir.getPath() + File.separator, new String[] { "csv" }, 0, "", "");
		// -1 is JList's value for no fixed cell width.
		assertEquals(-1, Swing.all(free, JList.class, l -> true).get(0).getFixedCellWidth());

		StringList sl = new StringList(new Vector<String>(java.util.Arrays.asList("x", "y")), 100, "", "");
		List<String> picked = new ArrayList<String>();
		sl.addListListener(e -> picked.add(e.getChoosenString()));
		show(sl);
		sl.setSelectedValue("y");
		Swing.run(Swing.all(sl, JButton.class, b -> b.getText().equals("Choose")).get(0)::doClick);
		Swing.run(Swing.all(sl, JButton.class, b -> b.getText().equals("Cancel")).get(0)::doClick);
		// Choose reports the selection, and Cancel reports null.
		assertEquals("y", picked.get(0));
		assertNull(picked.get(1));
		sl.setListData(new Vector<String>(java.util.Arrays.asList("p")));
		sl.addListData("q");
		// setListData replaces the entries and addListData appends one, giving 2.
		assertEquals(2, Swing.all(sl, JList.class, l -> true).get(0).getModel().getSize());
	}

	@Test
	public void nonModalPaneCallsOkOrCancel() throws Exception {
		List<String> calls = new ArrayList<String>();
		// The pane is created on the event thread. ok and cancel only record their calls.
		NonModalJOptionPane pane = Swing.on(() -> new NonModalJOptionPane(null, "question", "title", true, true, false, true) {
			public void ok() { calls.add("ok"); }
			public void cancel() { calls.add("cancel"); }
		});
		Swing.button("Ok").doClick();
		Swing.button("Cancel").doClick();
		Swing.run(() -> pane.dispatchEvent(new java.awt.event.WindowEvent(pane, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertFalse(pane.isDisplayable());
		// Ok calls ok. Both the Cancel button and closing the window call cancel, and closing also
		// disposes the pane.
		assertEquals("[ok, cancel, cancel]", calls.toString());
	}

	@Test
	public void robotGlidesToThePointAndClicks() throws Exception {
		JButton left = new JButton("left");
		List<Integer> buttons = new ArrayList<Integer>();
		left.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) { buttons.add(e.getButton()); }
		});
		show(left);
		MyRobot r = new MyRobot();
		r.mouseMove(0, 0);
		Point c = Swing.on(() -> {
			Point p = left.getLocationOnScreen();
			return new Point(p.x + left.getWidth() / 2, p.y + left.getHeight() / 2);
		});
		long t0 = System.currentTimeMillis();
		// The third argument glides the pointer over about 200 ms, so at least 150 ms must pass
		// and the pointer must end exactly on the target.
		r.mouseMove(c.x, c.y, 200);
		assertTrue(System.currentTimeMillis() - t0 >= 150);
		assertEquals(c, MouseInfo.getPointerInfo().getLocation());
		// A second glide to the point it is already on leaves it there.
		r.mouseMove(c.x, c.y, 100);
		assertEquals(c, MouseInfo.getPointerInfo().getLocation());
		r.click();
		r.rclick();
		r.waitForIdle();
		Thread.sleep(200);
		// click sends button 1 and rclick sends button 3.
		assertEquals("[1, 3]", buttons.toString());
	}
}

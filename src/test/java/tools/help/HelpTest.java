/*
 * Tests the Help viewer, which builds its topics from a HelpResource that reads the mutable text
 * list, so a test can change a line and press refresh to see it parsed again. The viewer tests
 * show Help in a JFrame and use the first JTextPane and JTree that Swing.all finds, reading them
 * on the event thread. Other tests build Help without a frame to check docking, export to LaTeX
 * and PDF through external pdflatex and pdftotext, and parse errors. helpText writes a sample
 * manual with settings, a variable, two nested topics, links, styles and an image.
 */
package tools.help;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Test;

import tools.gui.Swing;
import tools.latex.LatexEvent;
import tools.latex.LatexListener;

public class HelpTest {
	private JFrame frame;
	/**
	 * Read again on each getHelpText call, so edits made after construction show up once Help asks
	 * again, as on refresh.
	 */
	private final List<String> text = new ArrayList<String>();

	/** A caller's help text, which the test changes between refreshes. */
	private final HelpResource resource = new HelpResource() {
		public String[] getHelpText() {
			return text.toArray(new String[0]);
		}
	};

	@After
	public void close() throws Exception {
		if (frame != null) Swing.run(frame::dispose);
	}

	private Help show() throws Exception {
		Help h = new Help("Manual", resource, HelpTest.class, true);
		Swing.run(() -> {
			frame = new JFrame();
			frame.getContentPane().add(h);
			frame.setSize(700, 500);
			frame.setVisible(true);
		});
		// Gives the frame time to show before the test reads or clicks components.
		Thread.sleep(300);
		return h;
	}

	private static String content(Help h) throws Exception {
		// The first JTextPane in the Help is taken to be the one that shows the topic text.
		return Swing.on(() -> Swing.all(h, JTextPane.class, t -> true).get(0).getText());
	}

	private static void click(Help h, String label) throws Exception {
		Swing.run(() -> {
			JTextPane tp = Swing.all(h, JTextPane.class, t -> true).get(0);
			int pos = tp.getText().indexOf(label);
			try {
				// pos + 1 is a character inside the label, and the click goes to the vertical
				// middle of that character's box so it lands on the link.
				Rectangle r = tp.modelToView(pos + 1);
				tp.dispatchEvent(new MouseEvent(tp, MouseEvent.MOUSE_CLICKED, 0, 0, r.x, r.y + r.height / 2, 1, false));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static void press(Help h, String button) throws Exception {
		Swing.run(() -> Swing.all(h, JButton.class, b -> b.getText().equals(button)).get(0).doClick());
	}

	private static void helpText(List<String> t, String pdf) {
		t.add("<*title=The Manual*><*author=A. Author*><*version=1.0*>");
		// The pdfFile setting is added only when a PDF target is given, so the viewer tests have
		// no output path.
		if (pdf != null) t.add("<*pdfFile=" + pdf + "*>");
		t.add("<*motto=Read me*><*mottoAuthor=Someone*><$who=World$>");
		// The <$who$> use is filled from the variable set to World, which shows as "Hello World"
		// below.
		t.add("!*Intro {intro}*!Hello <$who$>, see <ref=details>the details</ref>.<br>");
		// The <def> after each styled word ends its style, which is why "50%" is checked below as
		// not italic; "50% & more" also tests LaTeX escaping in the PDF test.
		t.add("<*bold*>Strong<def> and <*color=red,size=20*>red<def> and <*italic*>slanted<def> 50% & more.");
		// "intro|Details" makes Details a child of Intro; the PDF test sees this as section number
		// 1.1 under Intro's 1.
		t.add("!*intro|Details{details}*!The image:<img>logo.png,c</img>Back to <ref=intro>intro</ref>.");
	}

	@Test
	public void viewerShowsTopicsStylesLinksAndHistory() throws Exception {
		helpText(text, null);
		Help h = show();
		JTree tree = Swing.all(h, JTree.class, t -> true).get(0);
		// The root has two children: the welcome page and Intro, with Details nested below Intro.
		assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
		assertTrue(content(h), content(h).contains("Read me"));

		// Row 2 is expected to be the Intro topic, as the content check below confirms.
		Swing.run(() -> tree.setSelectionRow(2));
		String intro = content(h);
		assertTrue(intro, intro.startsWith("Intro\n\nHello World, see the details."));
		StyledDocument doc = Swing.on(() -> Swing.all(h, JTextPane.class, t -> true).get(0).getStyledDocument());
		AttributeSet bold = doc.getCharacterElement(intro.indexOf("Strong")).getAttributes();
		AttributeSet red = doc.getCharacterElement(intro.indexOf("red")).getAttributes();
		assertTrue(StyleConstants.isBold(bold));
		assertEquals(Color.RED, StyleConstants.getForeground(red));
		assertEquals(20, StyleConstants.getFontSize(red));
		assertTrue(StyleConstants.isItalic(doc.getCharacterElement(intro.indexOf("slanted")).getAttributes()));
		assertFalse(StyleConstants.isItalic(doc.getCharacterElement(intro.indexOf("50%")).getAttributes()));

		click(h, "the details");
		String details = content(h);
		assertTrue(details, details.startsWith("Details\n\nThe image:"));
		// The "<-" and "->" buttons step back and forward through the topics visited.
		press(h, "<-");
		assertTrue(content(h).startsWith("Intro"));
		press(h, "->");
		assertTrue(content(h).startsWith("Details"));

		// Replaces Details' line; refresh then shows the new text for the topic that is open.
		text.set(text.size() - 1, "!*intro|Details{details}*!Changed text.");
		press(h, "refresh");
		assertTrue(content(h), content(h).startsWith("Details\n\nChanged text."));
	}

	@Test
	public void helpWithoutTopicsShowsItsWelcomePage() throws Exception {
		text.add("<*title=Empty*><*logo=logo.png*>");
		text.add("<*motto=Nothing here yet*>");
		Help h = show();
		assertTrue(content(h), content(h).startsWith("Welcome\n\n"));
		assertTrue(content(h), content(h).contains("Nothing here yet"));
		text.set(1, "<*motto=Still nothing*>");
		press(h, "refresh");
		assertTrue(content(h), content(h).contains("Still nothing"));
		JTree tree = Swing.all(h, JTree.class, t -> true).get(0);
		// With no topics, the welcome page is the root's only child.
		assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
	}

	@Test
	public void undockableHelpDocksAndUndocks() throws Exception {
		helpText(text, null);
		Help h = new Help("Manual", resource, HelpTest.class, false);
		JFrame main = Swing.on(() -> {
			JFrame f = new JFrame("main");
			f.setSize(800, 600);
			f.setVisible(true);
			return f;
		});
		frame = main;
		java.awt.Container mainContent = main.getContentPane();
		UndockableHelp uh = Swing.on(() -> new UndockableHelp(main, h, true, "help"));
		Swing.run(uh::showHelp);
		assertSame(main, javax.swing.SwingUtilities.getWindowAncestor(h));
		Swing.run(() -> Swing.all(main, JButton.class, b -> b.getText().equals("Undock Help")).get(0).doClick());
		Thread.sleep(300);
		assertSame(uh, javax.swing.SwingUtilities.getWindowAncestor(h));
		assertTrue(uh.isShowing());
		// Undocking moves the help into its own window but leaves the main frame's content pane
		// object in place.
		assertSame(mainContent, main.getContentPane());
		Swing.run(() -> Swing.all(uh, JButton.class, b -> b.getText().equals("Dock Help")).get(0).doClick());
		assertSame(main, javax.swing.SwingUtilities.getWindowAncestor(h));
		assertFalse(uh.isShowing());
		// Exit Help closes the docked help, and the main frame keeps its content pane.
		Swing.run(() -> Swing.all(main, JButton.class, b -> b.getText().equals("Exit Help")).get(0).doClick());
		assertSame(mainContent, main.getContentPane());
		Swing.run(uh::dispose);
	}

	@Test
	public void helpToPdfThroughPdflatex() throws Exception {
		File dir = Files.createTempDirectory("help").toFile();
		File logo = new File(dir, "logo.png");
		// The logo is copied next to the output so the image line below can use its absolute path.
		Files.copy(HelpTest.class.getResourceAsStream("logo.png"), logo.toPath());
		helpText(text, dir.getPath() + "/manual");
		text.set(text.size() - 1, "!*intro|Details{details}*!The image:<img>" + logo.getPath() + ",c</img>Back to <ref=intro>intro</ref>.");
		Help h = new Help("Manual", resource, HelpTest.class, false);
		// Holds up to two results; poll returns null if no callback arrives within 60 s, which
		// fails the first check.
		BlockingQueue<String> q = new ArrayBlockingQueue<String>(2);
		h.toLatex(new LatexListener() {
			public void latexFinished(LatexEvent e) { q.add("ok " + e.getResult()); }
			public void latexFailed(LatexEvent e) { q.add("failed " + e.getResult()); }
		}, true);
		String r = q.poll(60, TimeUnit.SECONDS);
		assertTrue(r, r != null && r.startsWith("ok"));
		assertTrue(new File(dir, "manual.pdf").length() > 1000);
		// The .aux file is not left next to the PDF after the run.
		assertFalse(new File(dir, "manual.aux").exists());
		Process p = new ProcessBuilder("pdftotext", new File(dir, "manual.pdf").getPath(), "-").start();
		String pdf = new String(p.getInputStream().readAllBytes());
		// References print with section numbers in parentheses: details is 1.1 and intro is 1.
		assertTrue(pdf, pdf.contains("the details (1.1)") && pdf.contains("Back to intro (1)"));
		String tex = new String(Files.readAllBytes(new File(dir, "manual.tex").toPath()));
		assertTrue(tex, tex.contains("\\section{Intro}") || tex.contains("section{Intro}"));
		assertTrue(tex, tex.contains("50\\% \\& more"));
		// The <br> in the intro is expected to become "~\\" followed by a line break in the .tex
		// file.
		assertTrue(tex, tex.contains("~\\\\\n"));
	}

	@Test
	public void unclosedMarkersFailAsParseErrors() throws Exception {
		// A <$ marker with no closing $> makes the constructor throw ParseException.
		text.add("<$a=1");
		try {
			new Help("Manual", resource, HelpTest.class, false);
			fail("an unclosed variable");
		} catch (java.text.ParseException ex) {
		}
		text.clear();
		// A topic header on its own line followed by its body on the next line parses without
		// error.
		text.add("<*pdfFile=./manual*>");
		text.add("!*Topic*!");
		text.add("body");
		new Help("Manual", resource, HelpTest.class, false);
	}
}

/*
 * Builds a LatexFile from sections, styled and escaped strings, a URL, references, an image and a
 * two-level table, then checks the generated .tex text and turns it into a PDF, once with
 * LatexRunner and once with LatexFileCreator, reading the result back with pdftotext. The escaping
 * comes from a replacement table held as static state in LatexString. It is loaded from Help's
 * resource, and a test that changes it loads it back at the end. The demo test runs in a child JVM
 * so the table loaded here cannot affect it.
 */
package tools.latex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import tools.console.JTextPaneConsole;
import tools.help.Help;

public class LatexTest {

	private static LatexFile document(File dir) throws Exception {
		// Loaded before any LatexString is built, since LatexString output depends on the table
		// loaded at the time.
		LatexString.loadReplacementTable(Help.class.getResourceAsStream("resources/LatexString.cfg"));
		LatexFile file = new LatexFile();
		LatexSection s1 = new LatexSection("First", "s.first");
		LatexStyleBegin bold = new LatexStyleBegin();
		bold.setBold(true);
		s1.addContent(bold);
		// Holds %, &, _, ~, ^ and a backslash; the PDF check below expects all of them to come out
		// as typed.
		s1.addContent(new LatexString("Costs: 50% & more_now, e ~ f g ^ h i \\ j"));
		s1.addContent(new LatexStyleEnd());
		s1.addContent(new LatexURL("the site", "http://example.org"));
		s1.addContent(new LatexRef("see second", "s.second"));
		LatexSection s2 = new LatexSection("Second", "s.second");
		File img = new File(dir, "pic.png");
		Files.copy(LatexTest.class.getResourceAsStream("/tools/help/logo.png"), img.toPath());
		s2.addContent(new LatexImage(img.getPath(), 0.2, "A picture", "f.pic"));
		// "run" spans its two subcolumns a and b, so with "note" the table has three columns.
		LatexTableHeadEntry top = new LatexTableHeadEntry("run", "c", "|");
		top.addSubElement(new LatexTableHeadEntry("a", "r", "|"));
		top.addSubElement(new LatexTableHeadEntry("b", "r", "|"));
		LatexTableHead head = new LatexTableHead();
		head.addSubElement(top);
		head.addSubElement(new LatexTableHeadEntry("note", "c", "|"));
		LatexTable tab = new LatexTable(head);
		tab.setEntry(0, 0, "1");
		tab.setEntry(0, 1, "2");
		tab.setEntry(1, 1, "$x^2$");
		s2.addContent(tab);
		// A second table with the same head and no entries.
		s2.addContent(new LatexTable(head));
		file.setTitle("Doc");
		file.setAuthor("Ann");
		file.setAddress("Main Street 1");
		file.add(s1);
		file.add(s2);
		return file;
	}

	@Test
	public void replacementTableEscapesText() throws Exception {
		LatexString.loadReplacementTable(Help.class.getResourceAsStream("resources/LatexString.cfg"));
		// A backslash becomes \textbackslash\/ so the following n is kept apart from it; the
		// constructor with false leaves the text as it is.
		assertEquals("50\\% \\& a\\_b \\{x\\} \\textbackslash\\/n", new LatexString("50% & a_b {x} \\n").toString());
		assertEquals("50%", new LatexString("50%", false).toString());
		// an empty line in the table is passed over
		LatexString.loadReplacementTable(new java.io.ByteArrayInputStream("*\n*\n*\n&=\\&\n\n%=\\%\n* Math mode\n".getBytes()));
		assertEquals("a\\&b\\%", new LatexString("a&b%").toString());
		// a failed load leaves no table, and texts are kept as they are
		try {
			// A table with only its header lines fails to load with IOException.
			LatexString.loadReplacementTable(new java.io.ByteArrayInputStream("*\n*\n*\n".getBytes()));
			fail("an empty table");
		} catch (java.io.IOException ex) {
		}
		assertEquals("$x$", new LatexString("$x$").toString());
		// Loads the full table again, since the table is static and shared with the other tests in
		// the JVM.
		LatexString.loadReplacementTable(Help.class.getResourceAsStream("resources/LatexString.cfg"));
	}

	@Test
	public void runnerAndCreatorMakeThePdf() throws Exception {
		File dir = Files.createTempDirectory("latex").toFile();
		LatexFile file = document(dir);
		String tex = file.toString();
		assertTrue(tex, tex.contains("Costs: 50\\% \\& more\\_now"));
		// the rule under "run" spans a and b, not the empty cell under "note"
		assertTrue(tex, tex.contains("\\cline{1-2}\na&b&\\\\"));
		File texf = new File(dir, "doc.tex");
		Files.write(texf.toPath(), tex.getBytes("UTF-8"));
		BlockingQueue<String> q = new ArrayBlockingQueue<String>(2);
		LatexRunner lr = new LatexRunner();
		lr.addLatexListener(new LatexListener() {
			public void latexFinished(LatexEvent e) { q.add("finished"); }
			public void latexFailed(LatexEvent e) { q.add("failed " + e.getResult()); }
		});
		File outDir = new File(dir, "out");
		outDir.mkdir();
		lr.start(texf.getPath(), new File(outDir, "out.pdf").getPath(), 60, true);
		// The queue is polled for 70 s; a timeout gives null and the check fails.
		assertEquals("finished", q.poll(70, TimeUnit.SECONDS));
		assertTrue(new File(outDir, "out.pdf").length() > 1000);
		// The run removes the .aux file from next to the .tex file.
		assertFalse(new File(dir, "doc.aux").exists());

		JTextPaneConsole con = new JTextPaneConsole();
		// generated at once, while the constructor still probes for pdflatex
		LatexFileCreator lfc = new LatexFileCreator(true, con);
		lfc.generate(file, dir.getPath(), "created", false);
		// Polls isRunning up to 600 times 100 ms, about 60 s.
		for (int i = 0; i < 600 && lfc.isRunning(); i++) Thread.sleep(100);
		// Waits until everything queued on the event thread so far has run, so console output
		// posted there is in place before getText.
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		assertTrue(con.getText(), con.getText().contains("Pdf file created.pdf created!"));
		assertFalse(new File(dir, "created.aux").exists());
		Process p = new ProcessBuilder("pdftotext", new File(dir, "created.pdf").getPath(), "-").start();
		String pdf = new String(p.getInputStream().readAllBytes());
		// The reference shows as "see second (2)", the target section's number in parentheses.
		assertTrue(pdf, pdf.contains("see second (2)") && pdf.contains("Costs: 50% & more_now, e ~ f g ^ h i \\ j"));
		assertTrue(pdf, pdf.contains("Main Street 1"));
	}

	@Test
	public void demoEndsInLatexFailedOnItsRawAmpersand() throws Exception {
		// a JVM of its own, since a loaded replacement table would escape the demo's "&"
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "tools.test.LatexTest").redirectErrorStream(true).start();
		// Reads the child's merged output until it ends, then waits for the process to exit.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		assertTrue(out, out.contains("LatexTest.pdf creation failed!"));
	}
}

/*
 * Drives the DocumentTranslator window end to end through a config file in the working directory.
 * On start it writes doc_toTranslate.txt with the document's sentences, leaving out punctuation
 * and excluded phrases. Update Input writes that file again into a newly typed target directory.
 * Manual translate merges doc_translated.txt back into a copy of the document and writes a
 * translation table, and Auto translate does the same through the translator. A second start with
 * a missing special characters file checks how sentences are split then. The config file is
 * deleted in finally.
 */
package tools.translator;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

import tools.MyUtils;
import tools.gui.Swing;

public class DocumentTranslatorTest {

	private static void write(File f, String s) throws Exception {
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void translatesADocumentByHandAndThroughTheTranslator() throws Exception {
		File dir = Files.createTempDirectory("translator").toFile();
		File doc = new File(dir, "doc.txt");
		// The last sentence is split over two lines, while the exclude file holds it on one line.
		write(doc, "Bonjour le monde.\nLe chat est noir.\nMerci Pierre, à demain.\nLe logiciel est\ntrès rapide.\n");
		File exclude = new File(dir, "exclude.txt");
		// Each line is a phrase that must not be translated.
		write(exclude, "Merci Pierre\nLe logiciel est très rapide\n");
		File spec = new File(dir, "spec.txt");
		// The space, the apostrophe and the accented letters count as sentence characters
		// alongside ASCII letters.
		write(spec, " 'àéèç\n");
		Properties p = new Properties();
		p.setProperty("inputFile", doc.getPath());
		p.setProperty("targetDir", dir.getPath());
		p.setProperty("excludeFile", exclude.getPath());
		p.setProperty("specCharFile", spec.getPath());
		p.setProperty("encoding", "UTF-8");
		// main reads its settings from DocumentTranslator.cfg in the working directory.
		File cfg = new File(MyUtils.getWorkingDir(), "DocumentTranslator.cfg");
		try (FileOutputStream out = new FileOutputStream(cfg)) {
			p.store(out, null);
		}
		Frame f = null;
		try {
			DocumentTranslator.main(new String[0]);
			f = Swing.on(() -> {
				for (Frame x : Frame.getFrames()) if (x instanceof DocumentTranslator && x.isShowing()) return x;
				return null;
			});
			// The sentences are written without their final periods. "Merci Pierre, " is excluded,
			// so only "à demain" is left of that line. The excluded sentence is left out as a
			// whole, even though it is broken over two lines.
			assertEquals("Bonjour le monde\nLe chat est noir\nà demain\n", read(new File(dir, "doc_toTranslate.txt")));

			// a target directory typed without the separator
			File out = new File(dir, "out");
			out.mkdir();
			// The target field is found by its text, which the window shows as the directory with
			// a separator added at the end.
			JTextField targetTF = Swing.all(f, JTextField.class, t -> t.getText().equals(dir.getPath() + File.separator)).get(0);
			Swing.run(() -> {
				targetTF.setText(out.getPath());
				// setText fires no key event, so a key release is dispatched so that the field's
				// key listener picks up the new path.
				targetTF.dispatchEvent(new KeyEvent(targetTF, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
			});
			Swing.run(Swing.button("Update Input")::doClick);
			assertEquals(Arrays.asList("Bonjour le monde", "Le chat est noir", "à demain"),
					Arrays.asList(MyUtils.readFile(new File(out, "doc_toTranslate.txt"))));

			// Translations are given one per line, in the same order as the lines of
			// doc_toTranslate.txt.
			write(new File(out, "doc_translated.txt"), "Hello world\nThe cat is black\nsee you tomorrow\n");
			Swing.run(Swing.button("Manual translate")::doClick);
			// In the rebuilt document each sentence is replaced by its translation, while the
			// periods, the excluded text and the original line breaks are kept.
			assertEquals("Hello world.\nThe cat is black.\nMerci Pierre, see you tomorrow.\nLe logiciel est\ntrès rapide.\n",
					read(new File(out, "doc.txt")));
			assertTrue(read(new File(out, "doc_transTable.txt")).startsWith("{Bonjour le monde=Hello world,\n"));

			// Only the middle sentence's wording and the kept parts are checked; the wording of
			// the first and last sentences is not.
			Swing.run(Swing.button("Auto translate")::doClick);
			String auto = read(new File(out, "doc.txt"));
			assertTrue(auto, auto.contains("\nThe cat is black.\nMerci Pierre, ") && auto.endsWith("\nLe logiciel est\ntrès rapide.\n"));

			// without its special characters file, sentences hold ASCII letters alone
			Swing.run(f::dispose);
			// Points the config at a file that does not exist.
			p.setProperty("specCharFile", new File(dir, "missing.txt").getPath());
			try (FileOutputStream o = new FileOutputStream(cfg)) {
				p.store(o, null);
			}
			DocumentTranslator.main(new String[0]);
			// Without the special characters file the space no longer belongs to a sentence, so
			// the first sentence is only "Bonjour".
			assertTrue(read(new File(dir, "doc_toTranslate.txt")).startsWith("Bonjour\n"));
		} finally {
			if (f != null) Swing.run(f::dispose);
			// Removes the config so it cannot affect later starts from this working directory.
			cfg.delete();
		}
	}
}

/*
 * Splits a text document into sentence-like runs, lets the user pick runs to exclude, and rebuilds
 * the document with each remaining run replaced by its translation. Paths entered in the Swing
 * form feed init and update, which read the special-character line, the exclude list and the
 * input, and write the sorted distinct runs to the to-translate file. Both translate buttons build
 * a table from original run to translation and pass it, with the kept input text, back through the
 * same scanner. That scanner collects runs when given no table and rewrites the text when given
 * one, so both passes split the text identically. The shared fields must be refreshed in the order
 * update uses.
 */
package tools.translator;

import com.google.api.translate.Language;
import com.google.api.translate.Translator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import tools.MyUtils;
import tools.console.JTextPaneConsole;

/**
 * Managing the translation of documents.
 * The config file holds:
 * <br />&nbsp;&nbsp;&nbsp; - inputFile = $path$ (the document file to translate)
 * <br />&nbsp;&nbsp;&nbsp; - targetDir = $path$
 * <br />&nbsp;&nbsp;&nbsp; - excludeFile = $path$ (one sentence per line, that shouldn't be translated)
 * <br />&nbsp;&nbsp;&nbsp; - specCharFile = $path$ (its first line holds the extra characters accepted inside sentences)
 * <br />&nbsp;&nbsp;&nbsp; - encoding (for example UTF-8, ISO-8859-1)
 * <br />The auto translate button translates the sentences from French into English with Google Translate.
 * <br />For manual translation, the lines of [targetDir]/[inputFile_name]_toTranslate.txt have to be
 * translated in order into [targetDir]/[inputFile_name]_translated.txt before pressing the manual translate button.
 * <br />The translated document is written to [targetDir]/[inputFile_name with extension].
 */
public class DocumentTranslator extends JFrame
{

	/**
	 * Sits in the working directory and is named after the class, so it is read by the no-argument
	 * constructor and rewritten by writeConfig.
	 */
	private final static String CFGFILE = MyUtils.getWorkingDir() +
			MyUtils.getFileSep() + DocumentTranslator.class.getSimpleName() + ".cfg";
	/**
	 * Row indices ticked in the left (sentences) and right (exclude list) panels; updateDataPanel
	 * resets both to empty on each rebuild.
	 */
	private TreeSet<Integer> sentenceInds, excludeInds;
	private JButton updateInputB, updateExcludeB, saveConfigB;
	/**
	 * Both lists are sorted and free of duplicates, because each is built through a TreeSet; row
	 * numbers and translated-file lines follow this order.
	 */
	private ArrayList<String> sentences, excludeList;
	/**
	 * Starts empty, so before a special-characters file is read only ASCII letters and line breaks
	 * join runs.
	 */
	private String specchars = "";
	private File inputFile;
	/**
	 * origText holds the whole input with each line ended by "\n"; every derived file name is
	 * built by appending to targetDir, which therefore must end with a separator.
	 */
	private String targetDir, excludeFileName, specCharFileName, toTransFileName, translatedFileName, transTableFileName,
			outputFileName, encoding, origText;
	private JPanel northP;
	private JSplitPane dataSP;
	private JTextPaneConsole con;

	public DocumentTranslator()
	{
		super("Document Translator - Copyright 2011 by Jane Sample");
		Properties p = new Properties();
		try
		{
			// If the config file is missing or unreadable, the stack trace is printed and init
			// never runs, leaving the frame without content.
			FileInputStream fis = new FileInputStream(CFGFILE);
			p.load(fis);
			fis.close();
			init(p.getProperty("inputFile"), p.getProperty("targetDir"), p.getProperty("excludeFile"),
                p.getProperty("specCharFile"), p.getProperty("encoding"));
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

    public DocumentTranslator(String inputFileName, String targetDir,
		String excludeFileName, String specCharsFileName,
		String encoding) throws IOException
	{
		super("Document Translator - Copyright 2011 by Jane Sample");
		init(inputFileName, targetDir, excludeFileName, specCharsFileName, encoding);
	}

	public final void updateFileNames()
	{
		// Must run before refreshSentences, which writes the to-translate file under this name.
		toTransFileName = targetDir+MyUtils.getName(inputFile)+"_toTranslate.txt";
		translatedFileName = targetDir+MyUtils.getName(inputFile)+"_translated.txt";
		transTableFileName = targetDir+MyUtils.getName(inputFile)+"_transTable.txt";
		outputFileName = targetDir+MyUtils.getNameExt(inputFile);
	}

	/**
	 * Same reload order as in init, followed by a rebuild of the data panel; validate lays out the
	 * replaced split pane.
	 */
	public void update()
	{
		updateFileNames();
		refreshSpecCharsList();
		refreshExcludeList();
		refreshSentences();
		updateDataPanel();
		validate();
	}

	public final void init(String inputFileName, String targetDir,
		String excludeFileName, String specCharsFileName,
		String encoding) throws IOException
	{
		// A target directory such as "out" becomes "out" plus the separator, so the names built in
		// updateFileNames land inside it.
		inputFile = new File(inputFileName);
		if(!targetDir.endsWith(MyUtils.getFileSep()+""))
			targetDir += MyUtils.getFileSep();
		this.targetDir = targetDir;
		this.excludeFileName = excludeFileName;
		this.specCharFileName = specCharsFileName;
		this.encoding = encoding;
		// The console must exist before the refresh calls, because writeText and printerr print to
		// it.
		updateFileNames();
		con = new JTextPaneConsole();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		refreshSpecCharsList();
		refreshExcludeList();
		refreshSentences();
		JLabel inputFileNameL = new JLabel("Input File:");
		JTextField inputFileNameTF = new JTextField(inputFile.getPath(), 20);
		inputFileNameTF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				DocumentTranslator.this.inputFile =
						new File(((JTextField) e.getSource()).getText());
				// Key edits only change the fields; nothing is reread until Update Input is
				// pressed.
				updateInputB.setEnabled(true);
			}
		});
		JLabel targetDirL = new JLabel("Target Directory:");
		JTextField targetDirTF = new JTextField(targetDir, 20);
		targetDirTF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				String dir = ((JTextField) e.getSource()).getText();
				// the separator that init adds, since the file names are concatenated to it
				DocumentTranslator.this.targetDir = dir.endsWith(MyUtils.getFileSep()+"") ? dir : dir + MyUtils.getFileSep();
				updateInputB.setEnabled(true);
			}
		});
		JLabel excludeFileNameL = new JLabel("Exclude File:");
		JTextField excludeFileNameTF = new JTextField(excludeFileName, 20);
		excludeFileNameTF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				DocumentTranslator.this.excludeFileName =
						(((JTextField) e.getSource()).getText());
				updateInputB.setEnabled(true);
			}
		});
		JLabel specCharFileNameL = new JLabel("Special Characters File:");
		JTextField specCharFileNameTF = new JTextField(specCharFileName, 20);
		specCharFileNameTF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				DocumentTranslator.this.specCharFileName =
						(((JTextField) e.getSource()).getText());
				updateInputB.setEnabled(true);
			}
		});
		JLabel encodingL = new JLabel("Encoding:");
		JTextField encodingTF = new JTextField(encoding, 20);
		encodingTF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				DocumentTranslator.this.encoding =
						(((JTextField) e.getSource()).getText());
				updateInputB.setEnabled(true);
			}
		});
		JPanel pathP = new JPanel();
		GroupLayout layout = new GroupLayout(pathP);
		pathP.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(inputFileNameL)
			.addComponent(targetDirL).addComponent(excludeFileNameL)
			.addComponent(specCharFileNameL).addComponent(encodingL));
		hGroup.addGroup(layout.createParallelGroup().addComponent(inputFileNameTF)
						.addComponent(targetDirTF).addComponent(excludeFileNameTF)
						.addComponent(specCharFileNameTF).addComponent(encodingTF));
		layout.setHorizontalGroup(hGroup);
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(inputFileNameL).addComponent(inputFileNameTF));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(targetDirL).addComponent(targetDirTF));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(excludeFileNameL).addComponent(excludeFileNameTF));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(specCharFileNameL).addComponent(specCharFileNameTF));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(encodingL).addComponent(encodingTF));
		layout.setVerticalGroup(vGroup);
		JPanel buttonP = new JPanel(new FlowLayout());
		// After an update the Save Config button is enabled, marking paths that differ from the
		// saved config.
		updateInputB = new JButton("Update Input");
		updateInputB.setEnabled(false);
		updateInputB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				update();
				saveConfigB.setEnabled(true);
				DocumentTranslator.this.updateInputB.setEnabled(false);
			}
		});
		buttonP.add(updateInputB);
		updateExcludeB = new JButton("Update exclude list");
		updateExcludeB.setEnabled(false);
		updateExcludeB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The new exclude file holds every current entry not ticked for removal, then
				// every ticked sentence; refreshExcludeList later sorts and dedupes it.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < excludeList.size(); i++)
					if (!excludeInds.contains(i))
						sb.append(excludeList.get(i)).append("\n");
				for (int i = 0; i < sentences.size(); i++)
					if (sentenceInds.contains(i))
						sb.append(sentences.get(i)).append("\n");
				try
				{
					writeText(excludeFileName, sb.toString());
					update();
				} catch (IOException ex)
				{
					printerr(ex);
				}
			}
		});
		buttonP.add(updateExcludeB);
		JButton manualB = new JButton("Manual translate");
		manualB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Needs the translated file to exist, one line per line of the to-translate file
				// in the same order.
				if (new File(translatedFileName).canRead())
				{
					try
					{
						String res = translateSentences(MyUtils.readFile(translatedFileName));
						writeText(outputFileName, res);
						con.println(MyUtils.now()+" - Results written in '"+outputFileName+"'.");
					} catch (Exception ex)
					{
						printerr(ex);
					}
				} else
					con.printerr("Please translate all lines in '"+toTransFileName+
						"' an save the results in '"+translatedFileName+'!');
			}
		});
		buttonP.add(manualB);
		JButton autoB = new JButton("Auto translate");
		autoB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					String res = autoTranslateSentences();
					writeText(outputFileName, res);
					con.println(MyUtils.now()+" - Results written in '"+outputFileName+"'.");
				} catch (Exception ex)
				{
					printerr(ex);
				}
			}
		});
		buttonP.add(autoB);
		saveConfigB = new JButton("Save Config");
		saveConfigB.setEnabled(false);
		saveConfigB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					writeConfig();
					saveConfigB.setEnabled(false);
				} catch (IOException ex)
				{
					printerr(ex);
				}
			}
		});
		buttonP.add(saveConfigB);
		// Needs updateExcludeB to exist, since updateDataPanel disables it, and must precede
		// adding dataSP to northP.
		updateDataPanel();
		northP = new JPanel(new BorderLayout());
		northP.add(pathP, BorderLayout.NORTH);
		northP.add(dataSP, BorderLayout.CENTER);
		northP.add(buttonP, BorderLayout.SOUTH);
		JPanel southP = new JPanel(new BorderLayout());
		southP.setPreferredSize(new Dimension(200, 100));
		southP.add(new JScrollPane(con), BorderLayout.CENTER);
		JSplitPane mainSP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, northP, southP);
		mainSP.setResizeWeight(0.8);
		add(mainSP);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				// An enabled Save Config button means applied paths are unsaved; the dialog runs
				// before EXIT_ON_CLOSE ends the program.
				if(DocumentTranslator.this.saveConfigB.isEnabled())
				{
					int opt = JOptionPane.showConfirmDialog(null,
						"Do you want to save the paths in the configuration?",
						"Configuration Save", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
					if(opt == JOptionPane.YES_OPTION)
					{
						try
						{
							writeConfig();
						} catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the two checkbox lists from sentences and excludeList and swaps the new split pane
	 * into northP.
	 */
	public void updateDataPanel()
	{
		sentenceInds = new TreeSet();
		excludeInds = new TreeSet();
		updateExcludeB.setEnabled(false);
		JPanel pan1 = new JPanel(new GridLayout(sentences.size(), 1));
		for (int i = 0; i < sentences.size(); i++)
		{
			JCheckBox cb = new JCheckBox();
			// The row index travels as the action command, so one listener class serves every row.
			cb.setActionCommand(i + "");
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					int ind = Integer.parseInt(e.getActionCommand());
					if (((JCheckBox) e.getSource()).isSelected())
						sentenceInds.add(ind);
					else
						sentenceInds.remove(ind);
					// Exclude updates are only offered while at least one row is ticked on either
					// side.
					updateExcludeB.setEnabled(!sentenceInds.isEmpty() || !excludeInds.isEmpty());
				}
			});
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			String num = "";
			// Pads row numbers to four digits: index 8 shows "0009", index 9 shows "0010", index
			// 999 shows "1000".
			if (i < 9)
				num = "000" + (i + 1);
			else if (i < 99)
				num = "00" + (i + 1);
			else if (i < 999)
				num = "0" + (i + 1);
			else
				num = (i + 1) + "";
			p.add(new JLabel(num));
			p.add(cb);
			p.add(new JLabel(sentences.get(i)));
			pan1.add(p);
		}
		JScrollPane sp1 = new JScrollPane(pan1);
		sp1.getVerticalScrollBar().setUnitIncrement(30);
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(sp1, BorderLayout.CENTER);
		leftPanel.add(new JLabel("Select sentences to add to the exclude list:"), BorderLayout.NORTH);
		JPanel pan2 = new JPanel(new GridLayout(excludeList.size(), 1));
		for (int i = 0; i < excludeList.size(); i++)
		{
			JCheckBox cb = new JCheckBox();
			cb.setActionCommand(i + "");
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					int ind = Integer.parseInt(e.getActionCommand());
					if (((JCheckBox) e.getSource()).isSelected())
						excludeInds.add(ind);
					else
						excludeInds.remove(ind);
					updateExcludeB.setEnabled(!sentenceInds.isEmpty() || !excludeInds.isEmpty());
				}
			});
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			String num = "";
			if (i < 9)
				num = "000" + (i + 1);
			else if (i < 99)
				num = "00" + (i + 1);
			else if (i < 999)
				num = "0" + (i + 1);
			else
				num = (i + 1) + "";
			p.add(new JLabel(num));
			p.add(cb);
			p.add(new JLabel(excludeList.get(i)));
			pan2.add(p);
		}
		JScrollPane sp2 = new JScrollPane(pan2);
		sp2.getVerticalScrollBar().setUnitIncrement(30);
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(sp2, BorderLayout.CENTER);
		rightPanel.add(new JLabel("Select sentences to remove from the exclude list:"), BorderLayout.NORTH);
		// northP is still null on the first call from init
		if (northP != null)
			northP.remove(dataSP);
		dataSP = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
		dataSP.setResizeWeight(0.5);
		if (northP != null)
			northP.add(dataSP, BorderLayout.CENTER);
	}

	public final void refreshSpecCharsList()
	{
		try
		{
			// Only the first line counts; if reading fails, the previous value is kept.
			specchars = MyUtils.readFile(specCharFileName, encoding)[0];
		} catch (IOException ex)
		{
			printerr(ex);
		}
	}

	public final void refreshExcludeList()
	{
		try
		{
			// On a read error the list becomes empty, so nothing is excluded.
			excludeList = new ArrayList(
					new TreeSet(Arrays.asList(MyUtils.readFile(excludeFileName,
					encoding))));
		} catch (IOException ex)
		{
			excludeList = new ArrayList();
			printerr(ex);
		}
	}

	public final void refreshSentences()
	{
		try
		{
			origText = readText(inputFile.getPath());
			sentences = extractSentences(origText);
			// Overwrites the to-translate file on each refresh, one sorted distinct run per line.
			writeText(toTransFileName, sentences.toArray(new String[sentences.size()]));
		} catch (IOException ex)
		{
			sentences = new ArrayList();
			printerr(ex);
		}
	}

	public String readText(String inputFile) throws IOException
	{
		String[] data = MyUtils.readFile(inputFile, encoding);
		StringBuilder text = new StringBuilder();
		// Line breaks are normalised to "\n", and the result always ends with one when the file
		// has lines.
		for (String s : data)
			text.append(s).append("\n");
		return text.toString();
	}

	public void writeText(String outputFile, String data) throws IOException
	{
		MyUtils.writeFile(outputFile, data, false, encoding);
		con.println(MyUtils.now()+" - File '"+outputFile+"' written.");
	}

	public void writeText(String outputFile, String[] data) throws IOException
	{
		MyUtils.writeFile(outputFile, data, false, encoding);
		con.println(MyUtils.now()+" - File '"+outputFile+"' ("+data.length+" lines) written.");
	}

	/**
	 * Sends French text, in order, to the Translator and maps each run to the reply line at the
	 * same position, then rewrites origText with that table.
	 */
	public String autoTranslateSentences() throws IOException
	{
		Translator translator = new Translator();
		TreeMap<String, String> transTab = new TreeMap();
		Iterator<String> sourceIt = sentences.iterator();
		Iterator<String> refIt = sentences.iterator();
		String res;
		while(sourceIt.hasNext())
		{
			StringBuilder sb = new StringBuilder();
			// The length is checked before each append, so a chunk may pass 1500 characters by up
			// to one run.
			while(sourceIt.hasNext() && sb.length() < 1500)
				sb.append(sourceIt.next()).append("\n");
			try
			{
				res = translator.translate(sb.toString(), Language.FRENCH, Language.ENGLISH);
				// Reply lines are paired with source runs through a second iterator over the same
				// list; the tokenizer drops empty lines, so the pairing relies on one non-empty
				// reply line per run.
				StringTokenizer tok = new StringTokenizer(res, "\n");
				while(tok.hasMoreTokens())
					transTab.put(refIt.next(), tok.nextToken());
			} catch (Exception e)
			{
				throw new IOException("Failed to call the Google Translate service");
			}
		}
		// The table is saved one entry per line by breaking its printed form at each comma-space.
		writeText(transTableFileName, transTab.toString().replace(", ", ",\n"));
		return translate(origText.toString(), transTab);
	}

	public String translateSentences(String[] trans) throws ParseException, IOException
	{
		// The line count must match, since lines are paired with runs purely by position in the
		// sorted list.
		if(trans.length != sentences.size())
			throw new ParseException("Number of lines mismatch in the translation ("+
				trans.length+" lines, should be "+sentences.size()+" lines), please re translate '"+
				toTransFileName+"'", 0);
		TreeMap<String, String> transTab = new TreeMap();
		Iterator<String> it = sentences.iterator();
		for(int i=0; i<trans.length; i++)
			transTab.put(it.next(), trans[i]);
		writeText(transTableFileName, transTab.toString().replace(", ", ",\n"));
		return translate(origText.toString(), transTab);
	}

	public ArrayList<String> extractSentences(String text)
	{
		return extractSentences(text, null);
	}

	public String translate(String text, TreeMap<String, String> transTable)
	{
		return extractSentences(text, transTable).get(0);
	}

	/**
	 * Scans the text as runs of accepted characters and either collects their trimmed forms or,
	 * given a table, rebuilds the text with each found run replaced by its translation.
	 */
	@SuppressWarnings("empty-statement")
	private ArrayList<String> extractSentences(String text, TreeMap<String, String> transTable)
	{
		TreeSet<String> sen = new TreeSet();
		StringBuilder out = new StringBuilder();
		int epos, spos, pos, notFound=1;
		for (pos = 0; pos < text.length(); pos = epos)
		{
			// spos skips non-accepted characters; epos then extends over accepted ones. A space
			// ends a run unless specchars contains one.
			for (spos = pos; spos < text.length() && !accept(text.charAt(spos), specchars); spos++);
			for (epos = spos; epos < text.length() && accept(text.charAt(epos), specchars); epos++);
			// Trims line breaks, spaces, tabs, commas and full stops from both ends: spos moves
			// forward, epos2 moves back. Example: with a space in specchars, "Bonjour, le
			// monde.\n" gives the runs "Bonjour" and "le monde". The final ".\n" trims to an empty
			// range and is copied through unchanged.
			spos = findPos(text, spos, epos, "\n \t,.");
			int epos2 = findPos(text, epos, spos, "\n \t,.");
			// True means this run is still to be copied unchanged at the end of the iteration,
			// which happens when it is excluded, too short or has no translation.
			boolean toTranslate = transTable != null;
			if (spos != epos2)
			{
				String sentence = text.substring(spos, epos2).replace("\n", " ");
				// An exact match with an exclude entry, line breaks read as spaces as in the
				// to-translate file, is left untranslated and is not collected.
				if (!sentence.isEmpty() && !excludeList.contains(sentence))
				{
					sentence = sentence.replace("\n", " ");
					// Strips a leading exclude entry followed by a space, repeating until none
					// matches. spos advances past the entry and any trim characters, so that
					// prefix stays untranslated in the output.
					boolean rep = true;
					while (rep)
					{
						rep = false;
						for (String s : excludeList)
						{
							s += " ";
							if (sentence.startsWith(s))
							{
								spos += findPos(sentence, s.length(), sentence.length(), "\n \t,.");
								sentence = text.substring(spos, epos2);
								rep = true;
								break;
							}
						}
					}
					sentence = sentence.replace("\n", " ");
					// Runs of one character are never collected or translated.
					if (sentence.length() > 1)
					{
						if (toTranslate)
						{
							String tr = transTable.get(sentence);
							if (tr == null)
								con.printerr("("+(notFound++)+") translation of '"+sentence+"' was not found!");
							else
							{
								// Keeps the gap before the run, any excluded prefix and the
								// trimmed tail, so only the run itself is replaced.
								out.append(text.substring(pos, spos));
								out.append(tr);
								out.append(text.substring(epos2, epos));
								toTranslate = false;
							}
						} else
							sen.add(sentence);
					}
				}
			}
			if(toTranslate)
				out.append(text.substring(pos, epos));
		}
		// Without a table the result is the sorted distinct run list; with one it is a single
		// element holding the rebuilt text.
		if(transTable == null)
			return new ArrayList(sen);
		ArrayList<String> al = new ArrayList();
		al.add(out.toString());
		return al;
	}

	/**
	 * Going forward, returns the first index in [startPos, endPos) whose character is not in
	 * ignore, or endPos. Going backward (startPos > endPos), returns one past the last such index,
	 * so the result is an exclusive end.
	 */
	private int findPos(String text, int startPos, int endPos, String ignore)
	{
		int pos;
		if (startPos <= endPos)
		{
			for (pos = startPos; pos < endPos; pos++)
			{
				char ch = text.charAt(pos);
				boolean found = false;
				for (char c : ignore.toCharArray())
				{
					if (c == ch)
					{
						found = true;
						break;
					}
				}
				if (!found)
					break;
			}
		} else
		{
			for (pos = startPos - 1; pos >= endPos; pos--)
			{
				char ch = text.charAt(pos);
				boolean found = false;
				for (char c : ignore.toCharArray())
				{
					if (c == ch)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					// Turns the found index into an exclusive end. If no such character is found,
					// the loop ends at endPos - 1.
					pos++;
					break;
				}
			}
		}
		return pos;
	}

	private boolean accept(char ch, String specchars)
	{
		for (char c : specchars.toCharArray())
			if (c == ch)
				return true;
		// A listed special character is accepted before the letter test, which is why non-ASCII
		// letters must appear in specchars to join a run.
		return isLetter(ch) || ch == '\n';
	}

	private boolean isLetter(int code)
	{
		// Codes 65 to 90 and 97 to 122 are the ASCII upper and lower case letters.
		return code > 64 && code < 91 || code > 96 && code < 123;
	}

	private void writeConfig() throws IOException
	{
		Properties p = new Properties();
		p.setProperty("inputFile", inputFile.getPath());
		p.setProperty("targetDir", targetDir);
		p.setProperty("excludeFile", excludeFileName);
		p.setProperty("specCharFile", specCharFileName);
		p.setProperty("encoding", encoding);
		// The comment line passed to store records the write time as read from MyUtils.
		p.store(new FileOutputStream(CFGFILE),
				getClass().getSimpleName() + " config file written at:" + MyUtils.nowFullDate());
		con.println(MyUtils.now()+" - Config file '"+CFGFILE+"' written.");
	}

	private void printerr(Exception ex)
	{
		con.printerr(MyUtils.now()+" - " + ex.getClass().getSimpleName() + ": " + ex.getMessage());
		// Reports the exception type and message to the console and also prints the full trace.
		ex.printStackTrace();
	}

	public static void main(String[] args) throws IOException
	{
		// The no-argument constructor takes every path from the config file.
		DocumentTranslator dt = new DocumentTranslator();
		dt.setSize(800,600);
		dt.setVisible(true);
	}
}

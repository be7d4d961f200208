/*
 * Builds a two-pane help viewer from marked-up text, with a topic tree on the left and a styled
 * text pane on the right, and can also export the same help to LaTeX and PDF. The constructor
 * calls createDoc, then parse, then initComponents, and that order is required: parse fills the
 * tree and the document that createDoc allocates, and initComponents needs parsed topics to show.
 * parse first reads header commands such as title, logo, imports and variables. It then splits the
 * rest of the text into HelpTopic objects keyed by label. setTopic renders one topic into the
 * shared document, while setLastTopic, prevTopic and nextTopic keep a browser-like history list
 * with a cursor.
 */
package tools.help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import tools.MyUtils;
import tools.classes.IndexedTreeMap;
import tools.console.DefaultConsole;
import tools.gui.JSplitPane;
import tools.latex.LatexFile;
import tools.latex.LatexImage;
import tools.latex.LatexListener;
import tools.latex.LatexString;
import tools.math.MathTools;

/**
 * The pane itself is what getPanel returns. The Swing components are made once, and everything
 * parsed from hr is rebuilt on each parse.
 */
public class Help extends JSplitPane {

	/**
	 * Comment markers that apply only in the header: text between them is skipped there, but after
	 * the first topic they are left in the topic text.
	 */
	private static final String COMMENT_BEGIN = "/*";
	private static final String COMMENT_END = "*/";

	/**
	 * Inline variable definition of the form <$name=value$>, stored in prop by parse.
	 */
	private static final String VAR_BEGIN = "<$";
	private static final String VAR_END = "$>";

	/**
	 * Loads a properties resource, located relative to parent, into prop.
	 */
	private static final String IMPORT_BEGIN = "<*import=";
	private static final String IMPORT_END = "*>";

	/**
	 * Names a resource whose lines are joined with newlines into latexTemplate for toLatex.
	 */
	private static final String LATEX_TEMP_BEGIN = "<*latexTemplate=";
	private static final String LATEX_TEMP_END = "*>";

	private static final String MOTTO_BEGIN = "<*motto=";
	private static final String MOTTO_END = "*>";

	private static final String MOTTO_AUTHOR_BEGIN = "<*mottoAuthor=";
	private static final String MOTTO_AUTHOR_END = "*>";

	private static final String LOGO_BEGIN = "<*logo=";
	private static final String LOGO_END = "*>";
	
	private static final String TITLE_BEGIN = "<*title=";
	private static final String TITLE_END = "*>";

	private static final String VERSION_BEGIN = "<*version=";
	private static final String VERSION_END = "*>";

	private static final String AUTHOR_BEGIN = "<*author=";
	private static final String AUTHOR_END = "*>";

	private static final String ADDRESS_BEGIN = "<*address=";
	private static final String ADDRESS_END = "*>";

	private static final String LANGUAGE_BEGIN = "<*language=";
	private static final String LANGUAGE_END = "*>";

	private static final String PDF_BEGIN = "<*pdfFile=";
	private static final String PDF_END = "*>";


	/**
	 * Topic header markers; the text between them has the form [.][Super|]Title[{label}],
	 * described where parse handles it.
	 */
	private static final String TOPIC_BEGIN = "!*";
	private static final String TOPIC_END = "*!";

	// TABULATOR
	private static final String TABULATOR = "<tab>";

	// LatexString
	private static final String LATEXREPLACEMENT = "resources/LatexString.cfg";

	// specialne atributy pripradenie linky
	private static final String LINK_ATTRIBUTE = "linkact";
	/**
	 * A run counts as a link for the hand cursor only when it is underlined and has exactly this
	 * foreground.
	 */
	private static final Color LINKCOLOR = new Color(0, 0, 253);

	// specialne oznacenie welcome topicu
	private static final String TOPICLABEL_WELCOME = "!*WElCoMe*!";

	/**
	 * Source of the raw help lines; it is read again on every parse, which is what lets refresh
	 * pick up changes.
	 */
	private HelpResource hr;

	/**
	 * Set from <*logo=...*>; a non-null logo alone is enough to create the welcome topic, and it
	 * becomes that topic's first element.
	 */
	private HelpImage logo;
	private String latexTemplate;
	private String motto;
	private String mottoAuthor;
	private String title;
	private String version;
	private String shortTitle;
	private String author;
	private String address;
	private String language;
	/**
	 * Holds a path; getLatexOutputFile and toLatex append .tex and .pdf to it.
	 */
	private String outputFile;
	/**
	 * Class used to resolve imports, templates, images and the LaTeX replacement file as
	 * resources.
	 */
	private Class parent;
	/**
	 * Variables from imports and <$...$> definitions, passed to every topic built after them;
	 * recreated on each parse.
	 */
	private Properties prop;

	/**
	 * Kept outside topics and reached only through TOPICLABEL_WELCOME, so it never clashes with a
	 * user label.
	 */
	private HelpTopic welcome;
	/**
	 * Every parsed topic keyed by its label; super topic lookups and history entries are resolved
	 * through it.
	 */
	private IndexedTreeMap<String, HelpTopic> topics;
	private JTree topicT;
	/**
	 * Tree root labelled with shortTitle; the selection listener ignores it because it holds no
	 * page.
	 */
	private HelpTopic rootTopic;
	private JTextPane contentTP;
	private JButton nextB;
	private JButton prevB;

	/**
	 * The single document of contentTP, overwritten by each topic when it is shown.
	 */
	private StyledDocument doc;

	private static final Logger logger = Logger.getLogger(Help.class.getName());

	/**
	 * Labels of shown topics; lastTopicPos indexes the current entry and is -1 while the list is
	 * empty.
	 */
	private ArrayList<String> lastTopics;
	private int lastTopicPos;

	/**
	 * This will create a Help-Pane
	 * @param hr HelpResource textual source of the help
	 * @param parent parent class from which is the Help called 
	 * 			(this is needed for taking appropriate resources with the right name)
	 * @param refreshButton indicates if there should appear the refresh button on the screen
	 * @exception IOException if some IO error occurs
	 * @exception ParseException if some parsing error occurs
	 */
	public Help(String shortTitle, HelpResource hr, Class parent, boolean refreshButton) throws IOException, ParseException {

		// Horizontal split, so the tree sits to the left of the content.
		super(JSplitPane.HORIZONTAL_SPLIT);

		this.shortTitle = shortTitle;
		this.hr = hr;
		this.parent = parent;
		// parse needs rootTopic, topicT and contentTP from createDoc, and initComponents needs the
		// parsed topics, so these three calls cannot be reordered.
		createDoc();
		parse();
		initComponents(refreshButton);

		// Zero minimum sizes let the divider move all the way to either side.
		setMinimumSize(new Dimension(0, 0));
		contentTP.setMinimumSize(new Dimension(0, 0));
	}

	/**
	 * Creates the text pane and its document, the mouse handlers for links and the tree root that
	 * parse fills.
	 */
	private void createDoc() {

		contentTP = new JTextPane();
		doc = (StyledDocument)contentTP.getDocument();

		contentTP.setEditable(false);
		contentTP.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				try {
					// Maps the click point to a model offset and takes the character run there; a
					// link run carries a HelpURL under LINK_ATTRIBUTE, while plain text has none
					// and the click does nothing.
					Element elem = doc.getCharacterElement(contentTP.viewToModel(e.getPoint()));
					AttributeSet as = elem.getAttributes();
					HelpURL fla = (HelpURL)as.getAttribute(LINK_ATTRIBUTE);
					if (fla != null) {
						fla.execute();
					}
				}
				catch (Exception x) {
					// Failures while following a link are printed and do not propagate into Swing.
					x.printStackTrace();
				}
			}            
		});
		contentTP.addMouseMotionListener(new MouseInputAdapter() {
			public void mouseMoved(MouseEvent e) {
				// The cursor is chosen by style rather than by LINK_ATTRIBUTE, so only links
				// styled with underline and LINKCOLOR get the hand.
				Element elem = doc.getCharacterElement(contentTP.viewToModel(e.getPoint()));
				AttributeSet as = elem.getAttributes();
				if (StyleConstants.isUnderline(as) && StyleConstants.getForeground(as).equals(LINKCOLOR)) {
					contentTP.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				else {
					contentTP.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		rootTopic = new HelpTopic(shortTitle, null);
		topicT = new JTree(rootTopic);
	}

	/**
	 * Rebuilds everything from hr: topics, welcome page, tree, properties and history. The refresh
	 * button relies on this to reload the text in place.
	 */
	private void parse() throws ParseException, IOException {

		// Each parse starts from empty state so that refresh never mixes old and new topics; the
		// history is cleared too, which is why refresh saves the current label first.
		topics = new IndexedTreeMap<String, HelpTopic>();
		welcome = null;

		// The model is reloaded after the root is cleared, so the tree view matches the rebuilt
		// node structure.
		rootTopic.clear();
		((DefaultTreeModel)topicT.getModel()).reload();

		prop = new Properties();

		lastTopics = new ArrayList<String>();
		lastTopicPos = -1;

		// concat output string to one string
		String[] helpTxt = hr.getHelpText();
		String content = "";
		// Joins all lines into one string and adds a space after a non-empty line unless it
		// already ends in a space, '>' or the topic end marker. For example, lines Hello and world
		// give "Hello world ", while a line ending in <br> or a topic header is joined directly.
		for (int i=0; i<helpTxt.length; i++) {
			String lin = helpTxt[i];
			int ll = lin.length();
			content += lin;
			if (ll > 0 && !lin.endsWith(" ") &&
				!lin.endsWith(">") &&
				!lin.endsWith(TOPIC_END)) {

				content += ' ';
			}
		}
		// change TABULATTOR
		content = content.replace(TABULATOR, "\t");

		// Shared by every topic for its internal links: the action command is a topic label, which
		// is shown and then recorded in the history.
		ActionListener topicChangeL = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setTopic(e.getActionCommand());
					setLastTopic(e.getActionCommand());
				}
			};

		// find all comands
		boolean inhead = true; // into header - after first topic there is no <*command*> allowed
		// pos is the scan position in content; each branch below moves it past what it consumed.
		int pos = 0;
		while(true) {

			if (inhead) {

				// find all possible labels
				int com_ind = content.indexOf(COMMENT_BEGIN, pos);
				int lat_ind = content.indexOf(LATEX_TEMP_BEGIN, pos);
				int mot_ind = content.indexOf(MOTTO_BEGIN, pos);
				int log_ind = content.indexOf(LOGO_BEGIN, pos);
				int aut_ind = content.indexOf(AUTHOR_BEGIN, pos);
				int add_ind = content.indexOf(ADDRESS_BEGIN, pos);
				int tit_ind = content.indexOf(TITLE_BEGIN, pos);
				int ver_ind = content.indexOf(VERSION_BEGIN, pos);
				int lan_ind = content.indexOf(LANGUAGE_BEGIN, pos);
				int pdf_ind = content.indexOf(PDF_BEGIN, pos);
				int mau_ind = content.indexOf(MOTTO_AUTHOR_BEGIN, pos);
				int imp_ind = content.indexOf(IMPORT_BEGIN, pos);
				int var_ind = content.indexOf(VAR_BEGIN, pos);
				int top_ind = content.indexOf(TOPIC_BEGIN, pos);

				// Missing markers become Integer.MAX_VALUE, so the minimum picks the earliest
				// marker that does exist.
				if (com_ind == -1) com_ind = Integer.MAX_VALUE;
				if (lat_ind == -1) lat_ind = Integer.MAX_VALUE;
				if (mot_ind == -1) mot_ind = Integer.MAX_VALUE;
				if (log_ind == -1) log_ind = Integer.MAX_VALUE;
				if (aut_ind == -1) aut_ind = Integer.MAX_VALUE;
				if (add_ind == -1) add_ind = Integer.MAX_VALUE;
				if (tit_ind == -1) tit_ind = Integer.MAX_VALUE;
				if (ver_ind == -1) ver_ind = Integer.MAX_VALUE;
				if (lan_ind == -1) lan_ind = Integer.MAX_VALUE;
				if (pdf_ind == -1) pdf_ind = Integer.MAX_VALUE;
				if (mau_ind == -1) mau_ind = Integer.MAX_VALUE;
				if (imp_ind == -1) imp_ind = Integer.MAX_VALUE;
				if (var_ind == -1) var_ind = Integer.MAX_VALUE;
				if (top_ind == -1) top_ind = Integer.MAX_VALUE;

				int min =
					(int)MathTools.min(com_ind, imp_ind, var_ind, tit_ind,
									   ver_ind, lan_ind, aut_ind, mau_ind,
									   pdf_ind, top_ind,add_ind, mot_ind,
									   log_ind, lat_ind);

				// The header ends at the first topic marker or when nothing is left. inhead never
				// turns true again, so any command after the first topic stays in topic text.
				if (min == Integer.MAX_VALUE || min == top_ind) {

					// not found anything interesting => finish parsing the header
					inhead = false;
					continue;
				}

				if (com_ind == min) {

   					// comment found -> ignore string between /* and */
					pos = com_ind + COMMENT_BEGIN.length();
					int ind2 = content.indexOf(COMMENT_END, pos);
					// An unclosed comment aborts the whole parse, because nothing after it could
					// be delimited.
					if (ind2 == -1) {

						// unclosed comment found -> End parsing with exception
						throw new ParseException("Unclosed comment found at the position "+pos+" of the string "+content, pos);
					} else {

						pos = ind2 + COMMENT_END.length();
						continue;
					}
				}

				// Each header command below takes the text up to its end marker as its value and
				// resumes after it; a later repeat of the same command overwrites the earlier
				// value.
				if (tit_ind == min) {

   					// title found
					int ind2 = content.indexOf(TITLE_END, tit_ind);
					if (ind2 == -1) {

						// unclosed title found -> End parsing with exception
						throw new ParseException("Unclosed title found at the position "+pos+" of the string "+content, pos);
					} else {

						title = content.substring(tit_ind + TITLE_BEGIN.length(), ind2);
						pos = ind2 + TITLE_END.length();
						continue;
					}
				}

				if (ver_ind == min) {

   					// version found
					int ind2 = content.indexOf(VERSION_END, ver_ind);
					if (ind2 == -1) {

						// unclosed version found -> End parsing with exception
						throw new ParseException("Unclosed version found at the position "+pos+" of the string "+content, pos);
					} else {

						version = content.substring(ver_ind + VERSION_BEGIN.length(), ind2);
						pos = ind2 + VERSION_END.length();
						continue;
					}
				}

				if (lan_ind == min) {

   					// language found
					int ind2 = content.indexOf(LANGUAGE_END, lan_ind);
					if (ind2 == -1) {

						// unclosed language found -> End parsing with exception
						throw new ParseException("Unclosed language found at the position "+pos+" of the string "+content, pos);
					} else {

						language = content.substring(lan_ind + LANGUAGE_BEGIN.length(), ind2);
						pos = ind2 + LANGUAGE_END.length();
						continue;
					}
				}

				if (mot_ind == min) {

   					// motto found
					int ind2 = content.indexOf(MOTTO_END, mot_ind);
					if (ind2 == -1) {

						// unclosed motto found -> End parsing with exception
						throw new ParseException("Unclosed motto found at the position "+pos+" of the string "+content, pos);
					} else {

						motto = content.substring(mot_ind + MOTTO_BEGIN.length(), ind2);
						pos = ind2 + MOTTO_END.length();
						continue;
					}
				}

				if (log_ind == min) {

   					// logo found
					int ind2 = content.indexOf(LOGO_END, log_ind);
					if (ind2 == -1) {

						// unclosed logo found -> End parsing with exception
						throw new ParseException("Unclosed logo found at the position "+pos+" of the string "+content, pos);
					} else {

						// The logo resource is resolved against parent and bound to contentTP
						// here, while parsing, not when the welcome page is shown.
						String logoResLoc = content.substring(log_ind + LOGO_BEGIN.length(), ind2);
						logo = HelpImage.parse(logoResLoc, parent, contentTP);
						pos = ind2 + LOGO_END.length();
						continue;
					}
				}

				if (aut_ind == min) {

   					// author found
					int ind2 = content.indexOf(AUTHOR_END, aut_ind);
					if (ind2 == -1) {

						// unclosed author found -> End parsing with exception
						throw new ParseException("Unclosed author found at the position "+pos+" of the string "+content, pos);
					} else {

						author = content.substring(aut_ind + AUTHOR_BEGIN.length(), ind2);
						pos = ind2 + AUTHOR_END.length();
						continue;
					}
				}

				if (add_ind == min) {

   					// address found
					int ind2 = content.indexOf(ADDRESS_END, add_ind);
					if (ind2 == -1) {

						// unclosed address found -> End parsing with exception
						throw new ParseException("Unclosed address found at the position "+pos+" of the string "+content, pos);
					} else {

						address = content.substring(add_ind + ADDRESS_BEGIN.length(), ind2);
						pos = ind2 + ADDRESS_END.length();
						continue;
					}
				}

				if (pdf_ind == min) {

   					// pdf found
					int ind2 = content.indexOf(PDF_END, pdf_ind);
					if (ind2 == -1) {

						// unclosed pdf location found -> End parsing with exception
						throw new ParseException("Unclosed pdf loaction found at the position "+pos+" of the string "+content, pos);
					} else {

						outputFile = content.substring(pdf_ind + PDF_BEGIN.length(), ind2);

						// relative path replace for actual working directory
						if (outputFile.startsWith(".")) {
							int ext = outputFile.lastIndexOf('.');
							outputFile = MyUtils.getWorkingDir() +
								outputFile.substring(1, ext > 0 ? ext : outputFile.length());
						}

						pos = ind2 + PDF_END.length();
						continue;
					}
				}

				if (mau_ind == min) {

   					// motto author found
					int ind2 = content.indexOf(MOTTO_AUTHOR_END, mau_ind);
					if (ind2 == -1) {

						// unclosed motto author found -> End parsing with exception
						throw new ParseException("Unclosed motto author found at the position "+pos+" of the string "+content, pos);
					} else {

						mottoAuthor = content.substring(mau_ind + MOTTO_AUTHOR_BEGIN.length(), ind2);
						pos = ind2 + MOTTO_AUTHOR_END.length();
						continue;
					}
				}

				if (lat_ind == min) {

   					// setting ltexTemplate found
					int ind2 = content.indexOf(LATEX_TEMP_END, lat_ind);
					if (ind2 == -1)
						throw new ParseException("Unclosed latex template found at the position "+pos+" of the string "+content, pos);
					String resource = content.substring(lat_ind + LATEX_TEMP_BEGIN.length(), ind2);

					try {
						// Any failure while reading is rethrown as a ParseException that carries
						// the current position.
						InputStream is = MyUtils.getInputStream(resource, parent);

						String[] arr = MyUtils.readFile(is);

						is.close();

						StringBuilder sb = new StringBuilder();
						for (String s : arr) {
							sb.append(s).append("\n");
						}
						latexTemplate = sb.toString();
					}
					catch (Exception ex) {
						throw new ParseException("Reading the latex template '" +
												 resource + "' failed, cause:" + ex.getMessage(), pos);
					}

					pos = ind2 + LATEX_TEMP_END.length();
					continue;
				}

				if (imp_ind == min) {

   					// declaration loading found
					int ind2 = content.indexOf(IMPORT_END, imp_ind);
					if (ind2 == -1)
						throw new ParseException("Unclosed import found at the position "+pos+" of the string "+content, pos);
					String resource = content.substring(imp_ind + IMPORT_BEGIN.length(), ind2);

					try {
						InputStream is = MyUtils.getInputStream(resource, parent);

						// Properties.load adds keys to prop, so a later import or variable with
						// the same key replaces an earlier one.
						prop.load(is);

						is.close();
					}
					catch (Exception ex) {
						throw new ParseException("Reading the import '" +
												 resource + "' failed, cause:" + ex.getMessage(), pos);
					}

					pos = ind2 + IMPORT_END.length();
					continue;
				}

				if (var_ind == min) {

					// variable declaration found
					int ind2 = content.indexOf(VAR_END, var_ind);
					if (ind2 == -1)
						throw new ParseException("Unclosed variable found at the position "+pos+" of the string "+content, pos);
					String var = content.substring(var_ind + VAR_BEGIN.length(), ind2);

					// The split is at the first '=': <$ver=1.2$> sets key ver to 1.2, a value may
					// itself contain '=', and a definition without '=' aborts parsing.
					int ind3 = var.indexOf('=');
					if (ind3 != -1) {
						prop.setProperty(var.substring(0, ind3), var.substring(ind3+1));
					}
					else {
						throw new ParseException("Invalid variable definition " + var, pos);
					}

					pos = ind2 + VAR_END.length();
					continue;
				}

			}
			else if (welcome == null && (logo != null || (motto != null && !motto.isEmpty()))) {

				// create welcome topic
				StringBuilder sb = new StringBuilder();
				if (motto != null) {
					
					// The motto is set in italic and <def> restores the default style; the author
					// follows on a new line after seven tabs.
					sb.append("<*italic*>").append(motto);
					if (mottoAuthor != null) {
						sb.append("<br>\n\t\t\t\t\t\t\t").append(mottoAuthor);
					}
					// close italic
					sb.append("<def>");
				}
				welcome = new HelpTopic("Welcome", TOPICLABEL_WELCOME, sb.toString(),
										prop, parent, contentTP, topicChangeL);
				if (logo != null) welcome.addElement(0, logo);

				rootTopic.addSubTopic(welcome, false);
			}

			// on this place all commands have been interpreted
			int ind = content.indexOf(TOPIC_BEGIN, pos);
    		if (ind == -1) return; // not found topic => finish parsing

			pos = ind + TOPIC_BEGIN.length();
			int ind2 = content.indexOf(TOPIC_END, pos);
			if (ind2 == -1) {

				// not found the end of the topic
				throw new ParseException("Unclosed topic found at: '"
										 + content.substring(pos) + "'", 0);
			}

			String topic = content.substring(pos, ind2);
			pos = ind2 + TOPIC_END.length();

			// In the topic header, a leading '.' turns numbering off, Super| nests the topic under
			// an earlier one found by label, and {label} gives a label separate from the title.
			// For example, !*.Basics|Install{inst}*! yields title Install with label inst,
			// unnumbered, under the topic labelled Basics.
			boolean numbering = true;
			if (topic.startsWith(".")) {

				topic = topic.substring(1);
				numbering = false;
			}

			HelpTopic superTopic = null;

			ind2 = topic.indexOf("|");
			if (ind2 != -1) {

				// found super topic definition
				String st = MyUtils.removeChars(topic.substring(0, ind2), 1, " \t");
				// The super topic must already be parsed, so a parent has to appear in the text
				// before its children.
				superTopic = topics.get(st);
				if (superTopic == null) {

					throw new ParseException("The super topic '"+st+"' is undefined at: '" +
											 content.substring(pos) + "'", 0);
				}

				topic = MyUtils.removeChars(topic.substring(ind2 + 1), 0, " \t");
			}

			String label = null;
			ind2 = topic.indexOf("{");
			if (ind2 != -1) {

				// found label existence
				int ind3 = topic.indexOf("}", ind2);
				if (ind3 == -1) {

					throw new ParseException("Unclosed label in the topic '"+topic+
											 "' is undefined at: '" +
											 content.substring(pos) + "'", 0);
				}

				// Both parts are passed through MyUtils.removeChars with space and tab before use.
				label = MyUtils.removeChars(topic.substring(ind2+1, ind3), 2, " \t");
				topic = MyUtils.removeChars(topic.substring(0, ind2), 2, " \t");

			} else {

				// no label specified
				label = topic;
			}

			// The body runs up to the next topic header or to the end of content.
			ind = content.indexOf(TOPIC_BEGIN, pos);
			if (ind == -1) ind = content.length(); // not found topic => explore to the end

			HelpTopic t = new HelpTopic(topic, label, content.substring(pos, ind), prop, parent, contentTP, topicChangeL);
			pos = ind;

			// Labels must be unique, because setTopic, the history and super topic lookup all
			// resolve by label.
			if (topics.put(label, t) != null) {

				throw new ParseException("Duplicate topic title found at: '" +
										 content.substring(pos) + "'", 0);
			}

			if (superTopic != null) {

				superTopic.addSubTopic(t, numbering);
			}
			else {

				rootTopic.addSubTopic(t, numbering);
			}
		}
	}

	/**
	 * Builds the tree pane with its history buttons and the content pane, then shows the welcome
	 * page or, without one, the first key of topics. It needs at least a welcome page or one
	 * topic, since getFirstChild and get(0) fail when the tree and map are empty.
	 */
	private void initComponents(boolean refreshButton) {

		JPanel topicP = new JPanel(new BorderLayout());
		Box northP = Box.createHorizontalBox();
		JLabel topicL = new JLabel("Topics:");
		northP.add(topicL);
		northP.add(Box.createHorizontalGlue());

		prevB = new JButton("<-");
		prevB.setMargin(new Insets(1, 3, 1, 3));
		prevB.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					prevTopic();
				}

			});
		northP.add(prevB);
		nextB = new JButton("->");
		nextB.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					nextTopic();
				}

			});
		nextB.setMargin(new Insets(0, 3, 0, 3));
		northP.add(nextB);

		topicP.add(northP, BorderLayout.NORTH);
		// Expands the root and its first child, so that the top level and the first branch are
		// visible at start.
		topicT.expandPath(new TreePath(rootTopic.getPath()));
		topicT.expandPath(new TreePath(((DefaultMutableTreeNode)rootTopic.getFirstChild()).getPath()));
		topicT.addTreeSelectionListener(new TreeSelectionListener() {

				public void valueChanged(TreeSelectionEvent e) {

					HelpTopic t = (HelpTopic)(topicT.getLastSelectedPathComponent());
					// Tree clicks show the topic and record it. A selection made by setTopic also
					// arrives here, and setLastTopic then finds the label already current and adds
					// nothing.
					if (t != null && t != rootTopic) {

						setTopic(t.getLabel());
						setLastTopic(t.getLabel());
					}
				}

			});

		topicP.add(new JScrollPane(topicT), BorderLayout.CENTER);

		JPanel contentP = new JPanel(new BorderLayout());
		Box northP2 = Box.createHorizontalBox();
		northP2.add(new JLabel("Content:"));
		northP2.add(Box.createHorizontalGlue());
		if (refreshButton) {

			JButton refreshB = new JButton("refresh");
			refreshB.setMargin(new Insets(1, 3, 1, 3));
			refreshB.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try {

							// The label is read before parse, because parse clears the history.
							String currentTopicLabel = getCurrentTopicLabel();
							parse();
							// After refresh the same topic is shown if its label still exists;
							// otherwise the welcome page, or without one the first topic.
							if (currentTopicLabel == null || !topics.containsKey(currentTopicLabel)) {

								currentTopicLabel = welcome != null ? TOPICLABEL_WELCOME : topics.keys().get(0);
							}
							setTopic(currentTopicLabel);
							setLastTopic(currentTopicLabel);
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			northP2.add(refreshB);
		}
		contentP.add(northP2, BorderLayout.NORTH);
		contentP.add(new JScrollPane(contentTP), BorderLayout.CENTER);

		setLeftComponent(topicP);
		setRightComponent(contentP);

		this.setDividerLocation(0.3);

		// Both calls make the same choice, so the topic shown and the first history entry agree.
		setTopic(welcome != null ? TOPICLABEL_WELCOME : topics.keys().get(0));
		setLastTopic(welcome != null ? TOPICLABEL_WELCOME : topics.keys().get(0));
	}

	/**
	 * Resolves the welcome label specially, renders the topic into the shared document and syncs
	 * the tree selection; an unknown label only prints a message and changes nothing.
	 */
	private void setTopic(String topicLabel) {

		HelpTopic t = null;
		if (topicLabel.equals(TOPICLABEL_WELCOME)) {

			t = welcome;
		} else {

			t = topics.get(topicLabel);
		}
		if (t != null) {
			try {
				t.setInDocument(doc);
				TreePath p = new TreePath(t.getPath());
				topicT.expandPath(p);
				topicT.scrollPathToVisible(p);
				// Selecting the path can fire the tree listener, which repeats setTopic and
				// setLastTopic with the same label; the equality check in setLastTopic keeps this
				// from adding a second history entry.
				topicT.setSelectionPath(p);
				this.repaint();
				// Scrolls the new page back to its start.
				contentTP.setCaretPosition(0);
			} catch (IOException e) {e.printStackTrace(); }
		} else
			System.err.println("Unknown topic '"+topicLabel+"'");
	}

	private void setLastTopic(String topicLabel) {

		// Works like browser history: a label equal to the current entry is ignored, otherwise it
		// goes right after the cursor and all forward entries are dropped. With [A, B, C] at
		// position 1, showing D gives [A, B, D, C] with extra 4-2-1 = 1, and C is removed to leave
		// [A, B, D] at position 2.
		if (lastTopicPos < 0 || !lastTopics.get(lastTopicPos).equals(topicLabel)) {

			// add topic to the end remove the rest
			lastTopics.add(++lastTopicPos, topicLabel);
			int extra = lastTopics.size() - lastTopicPos - 1;
			for (int i=0; i < extra; i++) {

				lastTopics.remove(lastTopics.size() - 1);
			}
			checkTopicButtons();
		}
	}

	private void prevTopic() {

		// Moves the cursor back without changing the list; the setLastTopic triggered by the
		// selection sees the same label at the new position and adds nothing.
		if (lastTopicPos > 0) {

			setTopic(lastTopics.get(--lastTopicPos));
		}
		checkTopicButtons();
	}

	private void nextTopic() {

		// Moves forward only while entries remain after the cursor, as earlier prevTopic calls
		// leave them.
		if (lastTopicPos < lastTopics.size() - 1) {

			setTopic(lastTopics.get(++lastTopicPos));
		}
		checkTopicButtons();
	}

	private String getCurrentTopicLabel() {

		// Null while no topic has been recorded, which refresh treats like a topic that no longer
		// exists.
		if (lastTopics != null && lastTopicPos >= 0) {
			return lastTopics.get(lastTopicPos);
		}
		return null;
	}

	private void checkTopicButtons() {

		// Back is disabled only at the first entry; forward is enabled only while entries follow
		// the cursor.
		prevB.setEnabled(lastTopicPos != 0);
		nextB.setEnabled(lastTopicPos < lastTopics.size() - 1);
	}

	/**
	 *	@return string filename of the latex output
	 */
	public String getLatexOutputFile() {

		// outputFile comes from the pdfFile header command and is null when the help has none.
		if (outputFile != null) {
			return outputFile + ".tex";
		} else {
			return null;
		}
	}

	/**
	 *	This method wil convert help to the latex file
	 *
	 *	@param ll LatexListener if someone wants to look at incomming informations from the latex compilation
	 *	@exception IOException if some IO exception occured
	 */
	public void toLatex(LatexListener ll, boolean deleteImagesOnClose) throws IOException {

		if (outputFile != null) {

			// load replacements of the latex strings
			InputStream in = parent.getResourceAsStream(LATEXREPLACEMENT);
			// The replacement table is optional; without it a warning is printed and conversion
			// continues.
			if (in != null) {
				LatexString.loadReplacementTable(in);
			}
			else {
				System.err.println("Warning: latex replacemant file '"+
								   parent.getPackage() + "/" +
								   LATEXREPLACEMENT.replace("/", ".") + "' is missing.");
			}

			String texfname = getLatexOutputFile();

			String pathName = MyUtils.getPath(new File(texfname));

			// create required directory structure for the images
			File path = new File(pathName);
			// Creates the directory of the .tex file, which also holds the image folders.
			if (!path.isDirectory()) path.mkdirs();

			// Drops the last character of the path before it is used as the base for images.
			pathName = pathName.substring(0, pathName.length() - 1);

			// create images and convert them into their latex alternative
			String imgDir = deleteImagesOnClose ? "imtmp234" : "images";
			LatexImage logoHI = HelpImage.toLatexImage(parent, logo, pathName, imgDir, deleteImagesOnClose);

			// create basic LatexFile
			LatexFile lf = new LatexFile(title, version, author, address, language,
										 motto, mottoAuthor, logoHI,
										 latexTemplate);

			// convert to latex all topices
			for (HelpTopic t : topics.values()) {

				lf.add(t.toLatexSection(parent, pathName, imgDir, deleteImagesOnClose));
			}

			// write formated string to file and run pdflatex on it
			MyUtils.writeFile(texfname, lf.toString(), false, "UTF8");
			System.out.println(MyUtils.runLatex(texfname, outputFile+".pdf", 20, new DefaultConsole(), ll));
			System.out.println("LaTex file '"+texfname+"' created.");
		}
		else {
			throw new IOException("No pdf output specified in the help, please use <*pdf=...*> command.");
		}
	}

	/**
	 *	Returns panel with the help
	 *
	 *	@return javax.swing.JSplitPane - JSplitPane for the help
	 */
	public JSplitPane getPanel() {

		// The pane itself serves as the panel.
		return this;
	}

}// Help

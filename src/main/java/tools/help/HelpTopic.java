package tools.help;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.tree.DefaultMutableTreeNode;

import tools.MyUtils;
import tools.latex.LatexRef;
import tools.latex.LatexSection;
import tools.latex.LatexString;
import tools.latex.LatexStyleBegin;
import tools.latex.LatexStyleEnd;
import tools.latex.LatexURL;

/**
 * A Topic with its unique label and a parent and several sub {@link HelpTopic HelpTopics}.
 * Is able to parse the built-in Help format. Elements of the topic can be added with {@link #addElement(int, HelpElement) }.
 * @see Help
 */
public class HelpTopic extends DefaultMutableTreeNode implements HelpElement, Comparable<HelpTopic>, Iterable<HelpElement> {

    private static final String COMMENT_BEGIN = "/*";
    private static final String COMMENT_END = "*/";
    private static final String VAR_BEGIN = "<$";
    private static final String VAR_END = "$>";
    private static final String FORMAT_BEGIN = "<*";
    private static final String FORMAT_END = "*>";
    private static final String DEFAULTFORMAT = "<def>";
    private static final String LINEBREAK = "<br>";
    private static final String REF_BEGIN1 = "<ref="; // after that comes the reference and then ">"
    private static final String REF_BEGIN2 = ">";
    private static final String REF_END = "</ref>";
    private static final String IMG_BEGIN = "<img>";
    private static final String IMG_END = "</img>";
    private static final SimpleAttributeSet NORMALTEXT = setNormalText();
    private String title;
    private String label;
    private HelpText titleHT;
    private HelpTopic parentTopic;
    private int begin;
    private int end;
    private int depth;
    private int topicNumber;
    private int subNumber;
    private ArrayList<HelpElement> elements;

    /**
     * Constructor without explanation.
     * @param title
     * @param label
     */
    public HelpTopic(String title, String label) {
        super(title);
        this.title = title;
        this.label = label;
        clear();
    }

    /**
     * Constructor for a topic with explanation.<br>
     * <b>Syntax for "content":</b><br>
     * <ul>
     * <li>Comment: starts and ends with /* or * /  (without spaces)</li>
     * <li>Variable: starts and ends with &lt;$ or $&gt; (without spaces).<br>
     *               A definition is NAME EQUALS sign VALUE (without spaces).<br>
     *               A use without a dot in the name inserts the value into the content, a name ending with ".text" inserts
     *               the value as text, a name ending with ".style" inserts the value as style declaration.</li>
     * <li>Style declaration: starts and ends with &lt;* or *&gt; (without spaces). Syntax is like in HelpFormat.</li>
     * <li>Style default = revert to style before last style: &lt;def&gt; (without spaces)</li>
     * <li>Line break: &lt;br&gt; (without spaces)</li>
     * <li>URL (link to topic): &lt;ref=url&gt;text&lt;/ref&gt; (without spaces around)</li>
     * <li>Image: &lt;img&gt;...&lt;/img&gt;, the inner part is parsed by HelpImage</li>
     * </ul>
     * @throws java.text.ParseException
     * @see HelpFormat
     */
    public HelpTopic(String title, String label, String content, Properties variables, Class parentC, JTextPane contentTP, ActionListener topicChangeL) throws ParseException, IOException {
        this(title, label);
        titleHT = new HelpText(title);
        Stack<HelpFormat> formats = new Stack<>();
        // Scans for the earliest marker of any kind each round and consumes text up to and past
        // it, so markers are handled strictly left to right. The loop only ends through the return
        // when no marker is left, or through a ParseException.
        while (true) {
            int cind = content.indexOf(COMMENT_BEGIN);
            int vind = content.indexOf(VAR_BEGIN);
            int find = content.indexOf(FORMAT_BEGIN);
            int dind = content.indexOf(DEFAULTFORMAT);
            int lind = content.indexOf(LINEBREAK);
            int rind = content.indexOf(REF_BEGIN1);
            int iind = content.indexOf(IMG_BEGIN);
            if (cind == -1) {
                cind = Integer.MAX_VALUE;
            }
            if (vind == -1) {
                vind = Integer.MAX_VALUE;
            }
            if (find == -1) {
                find = Integer.MAX_VALUE;
            }
            if (dind == -1) {
                dind = Integer.MAX_VALUE;
            }
            if (lind == -1) {
                lind = Integer.MAX_VALUE;
            }
            if (rind == -1) {
                rind = Integer.MAX_VALUE;
            }
            if (iind == -1) {
                iind = Integer.MAX_VALUE;
            }
            // A marker that is absent counts as Integer.MAX_VALUE, so it never wins the minimum.
            // When two markers start at the same index, the if-chain below decides, with comments
            // first, then variables, formats, <def>, <br>, refs and images last.
            int min = Math.min(Math.min(Math.min(Math.min(Math.min(Math.min(find, dind), lind), rind), iind), vind), cind);
            if (min == Integer.MAX_VALUE) {
                // no more markers: the rest is plain text
                elements.add(new HelpText(content));
                return;
            }
            // Plain text in front of the marker becomes its own HelpText. It is skipped when the
            // marker sits at index 0, so no empty text elements are produced.
            if (min != 0) {
                elements.add(new HelpText(content.substring(0, min)));
            }
            if (cind == min) {
                int ind = content.indexOf(COMMENT_END);
                if (ind > -1) {
                    content = content.substring(ind + COMMENT_END.length());
                } else {
                    throw new ParseException("Comment end is missing at '" + content + "'", 0);
                }
            } else if (vind == min) {
                content = content.substring(vind + VAR_BEGIN.length());
                int ind = content.indexOf(VAR_END);
                if (ind > -1) {
                    String var = content.substring(0, ind);
                    // The split is at the first '=', so "a=b=c" defines "a" as "b=c". A definition
                    // changes the shared Properties, which is visible to later topics parsed with
                    // the same object.
                    int ind2 = var.indexOf("=");
                    if (ind2 != -1) {
                        // variable definition
                        variables.setProperty(var.substring(0, ind2), var.substring(ind2 + 1));
                    } else {
                        String val = variables.getProperty(var);
                        // A variable that is not defined is dropped without output or error.
                        if (val != null) {
                            ind2 = var.indexOf(".");
                            // A plain variable is spliced back into the content and parsed again.
                            // Its value may therefore hold markers, but a value that refers to
                            // itself loops forever.
                            if (ind2 == -1) {
                                content = val + content.substring(ind + VAR_END.length());
                                continue;
                            }
                            String type = var.substring(ind2 + 1).toLowerCase();
                            if (type.equals("text")) {
                                elements.add(new HelpText(val));
                            } else if (type.equals("style")) {
                                try {
                                    HelpFormat f = new HelpFormat(val);
                                    elements.add(f);
                                    // Each successful style is pushed so that a later <def> can
                                    // pop and revert exactly this format. A style that fails to
                                    // parse is not pushed, which leaves a following <def>
                                    // unmatched.
                                    formats.push(f);
                                } catch (ParseException ex) {
                                    // just ignore
                                    ex.printStackTrace();
                                }
                            } else {
                                throw new ParseException("Unknown variable type '" + type + "' found for the variable '" + var + "'", 0);
                            }
                        } // else ignore
                    }
                    content = content.substring(ind + VAR_END.length());
                } else {
                    throw new ParseException("Variable end is missing at '" + content + "'", 0);
                }
            } else if (find == min) {
                content = content.substring(find + FORMAT_BEGIN.length());
                int ind = content.indexOf(FORMAT_END);
                if (ind > -1) {
                    try {
                        HelpFormat f = new HelpFormat(content.substring(0, ind));
                        elements.add(f);
                        formats.push(f);
                    } catch (ParseException ex) {
                        // just ignore
                        ex.printStackTrace();
                    }
                    content = content.substring(ind + FORMAT_END.length());
                } else {
                    throw new ParseException("Format end is missing at '" + content + "'", 0);
                }
            } else if (dind == min) {
                // default
                content = content.substring(dind + DEFAULTFORMAT.length());
                // <def> must pair with an earlier format. For example, "<*x*>a<def><def>" throws
                // at the second <def>.
                if (!formats.isEmpty()) {
                    elements.add(new HelpReverseFormat(formats.pop()));
                } else {
                    throw new ParseException("<def> without previous format found at '" + DEFAULTFORMAT + content + "'", 0);
                }
            } else if (lind == min) {
                // a linebreak
                elements.add(new HelpLineBreak());
                content = content.substring(lind + LINEBREAK.length());
            } else if (rind == min) {
                // the url (link!)
                content = content.substring(rind + REF_BEGIN1.length());
                // The ref form assumes both ">" and "</ref>" follow. If either is missing, indexOf
                // returns -1 and substring throws StringIndexOutOfBoundsException instead of
                // ParseException.
                rind = content.indexOf(REF_BEGIN2);
                String url = content.substring(0, rind);
                content = content.substring(rind + REF_BEGIN2.length());
                rind = content.indexOf(REF_END);
                String urltxt = content.substring(0, rind);
                elements.add(new HelpURL(urltxt, url, topicChangeL));
                content = content.substring(rind + REF_END.length());
            } else {
                content = content.substring(iind + IMG_BEGIN.length());
                iind = content.indexOf(IMG_END);
                // If </img> is missing, only "<img>" is consumed and the rest is parsed as
                // ordinary content.
                if (iind != -1) {
                    // if not, then ignore
                    elements.add(HelpImage.parse(content.substring(0, iind), parentC, contentTP));
                    content = content.substring(iind + IMG_END.length());
                }
            }
        }
    }

    /**
     * The original title of the topic.
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * The label of the topic
     * @return
     */
    public String getLabel() {
        return label;
    }

    /**
     * The Title with topic number
     * @return
     */
    public String getNumberedTitle() {
        String s = getFullTopicNumber();
        // Topics with no number in their chain show the bare title. For example, number "1.3." and
        // title "Intro" give "1.3. Intro".
        return s.isEmpty() ? title : s + " " + title;
    }

    /**
     * Returns the begin of the topic text in the document window
     * @return
     */
    public int getBegin() {
        return begin;
    }

    /**
     * Returns the end of the topic text in the document window
     * @return
     */
    public int getEnd() {
        return end;
    }

    /**
     * Hierarchical depth of topics with 0 as "main topic". Is automatically computed.
     * @return
     */
    public int getSubTopicDepth() {
        return depth;
    }

    /**
     * Sets the topic number
     * @param topicNumber
     */
    public void setTopicNumber(int topicNumber) {
        this.topicNumber = topicNumber;
    }

    /**
     * Adds an element to this topic
     * @param pos
     * @param he
     */
    public void addElement(int pos, HelpElement he) {
        elements.add(pos, he);
    }

    /**
     * Adds a subTopic. The subtopic title will not be altered.
     * @param t
     */
    public void addSubTopic(HelpTopic t, boolean numbering) {
        // The child's depth is one more than this node's depth. Children added before this node
        // gets its own parent keep the depth they had at that time.
        t.depth = depth + 1;
        if (numbering) {
            // Only numbered children advance the counter, so the numbered siblings get 1, 2, 3… in
            // the order they are added, skipping unnumbered ones.
            t.topicNumber = ++subNumber;
        }
        t.parentTopic = this;
        add(t);
    }

    /**
     * Returns true if the topic number is >0
     * @return
     */
    public boolean hasNumber() {
        return topicNumber > 0;
    }

    /**
     * Removes all elements and all sub topics
     */
    public final void clear() {
        // This is called from the constructor, so it has to be final to avoid calling an override
        // on a half-built object.
        depth = 0;
        topicNumber = 0;
        subNumber = 0;
        elements = new ArrayList<>();
        removeAllChildren();
    }

    /**
     * Returns the full topic number with dots, e.g. "1.3.2." (ending with dot!). If there is no topic number, an empty string will be returned
     * @return
     */
    public String getFullTopicNumber() {
        String s = (parentTopic != null ? parentTopic.getFullTopicNumber() : "");
        // A topic without a number under a numbered parent returns "", which also hides the
        // parent's prefix. When the parent chain has no numbers, the topic's own number stands
        // alone, as in "2.".
        if (!s.isEmpty() && hasNumber()) {
            return s + topicNumber + ".";
        } else if (s.isEmpty() && topicNumber > 0) {
            return topicNumber + ".";
        }
        return "";
    }

    @Override
    public String toString() {
        return getNumberedTitle();
    }

    /**
     * All other informations than {@link #toString() }.
     * @return
     */
    public String toFullString() {
        return "Topic:" + title + ", Begin(" + begin + ",), End(" + end + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // Equality, hashCode and compareTo use only the title, so two topics with the same title
        // and different labels count as equal. compareTo throws if either title is null.
        return obj != null && title != null && obj instanceof HelpTopic && ((HelpTopic) obj).title != null && ((HelpTopic) obj).title.equals(title);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + (this.title != null ? this.title.hashCode() : 0);
        return hash;
    }

    @Override
    public int compareTo(HelpTopic o) {
        return title.compareTo(o.title);
    }

    @Override
    public Iterator<HelpElement> iterator() {
        return elements.iterator();
    }

    /**
     * Converts the topic in a LaTeX section
     * @param parent is necessary for the image editing
     * @param outputDirName
     * @param imageDirName
     * @return
     */
    public LatexSection toLatexSection(Class parent, String outputDirName, String imageDirName, boolean deleteImagesOnFinish) {
        String tt = title;
        // Only the last token between '.' or ',' is kept, with its spaces removed. For example,
        // "1.2, Foo Bar" becomes "FooBar".
        StringTokenizer tok = new StringTokenizer(tt, ".,");
        while (tok.hasMoreTokens()) {
            tt = MyUtils.removeChars(tok.nextToken(), 0, " ");
        }
        // LaTeX depth is the topic depth minus one, so a main topic at depth 0 maps to -1. Labels
        // get the prefix "s." and spaces become underscores to match the LatexRef targets below.
        LatexSection sec = new LatexSection(tt, "s." + label.replace(" ", "_"), depth - 1, hasNumber());
        for (HelpElement he : elements) {
            if (he instanceof HelpText) {
                sec.addContent(new LatexString(((HelpText) he).getText()));
            } else if (he instanceof HelpLineBreak) {
                sec.addContent(new LatexString("~\\\\\n", false));
            } else if (he instanceof HelpFormat) {
                sec.addContent(new LatexStyleBegin((HelpFormat) he));
            } else if (he instanceof HelpReverseFormat) {
                sec.addContent(new LatexStyleEnd());
            } else if (he instanceof HelpURL) {
                HelpURL url = (HelpURL) he;
                // Only URLs starting with "http:" become external links, and the check ignores
                // case. Everything else, including "https:", is treated as a label of a topic.
                if (url.getURL().toLowerCase().startsWith("http:")) {
                    sec.addContent(new LatexURL(url.getURLText(), url.getURL()));
                } else {
                    sec.addContent(new LatexRef(url.getURLText(), "s." + url.getURL().replace(" ", "_")));
                }
            } else if (he instanceof HelpImage) {
                sec.addContent(HelpImage.toLatexImage(parent, (HelpImage) he, outputDirName, imageDirName, deleteImagesOnFinish));
            }
        }
        return sec;
    }

    /**
     * Sets the topic as document text (first clears the document)
     * @param doc
     * @throws java.io.IOException
     */
    public void setInDocument(StyledDocument doc) throws IOException {
        ArrayList<HelpElement> elementsWithTopic = new ArrayList<>();
        // The title is written first in its own format, followed by a reverse format and two line
        // breaks, and only then come the topic elements.
        HelpFormat hf = new HelpFormat(null, "blue", 14, -1, 1, -1, -1, -1, 1);
        elementsWithTopic.add(hf);
        elementsWithTopic.add(titleHT);
        elementsWithTopic.add(new HelpReverseFormat(hf));
        elementsWithTopic.add(new HelpLineBreak());
        elementsWithTopic.add(new HelpLineBreak());
        elementsWithTopic.addAll(elements);
        try {
            doc.remove(0, doc.getLength());
            // write data
            SimpleAttributeSet as = NORMALTEXT;
            for (HelpElement he : elementsWithTopic) {
                if (he instanceof HelpText) {
                    doc.insertString(doc.getLength(), ((HelpText) he).getText(), as);
                } else if (he instanceof HelpLineBreak) {
                    doc.insertString(doc.getLength(), "\n", as);
                } else if (he instanceof HelpFormat) {
                    as = ((HelpFormat) he).getAttributeSet(as);
                } else if (he instanceof HelpReverseFormat) {
                    as = ((HelpReverseFormat) he).revertAttributeSet(as, NORMALTEXT);
                } else if (he instanceof HelpURL) {
                    addURL(doc, (HelpURL) he);
                } else if (he instanceof HelpImage) {
                    addImage(doc, (HelpImage) he);
                }
            }
            // tab positions
            as = new SimpleAttributeSet();
            ArrayList<TabStop> stops = new ArrayList<>();
            // Tab stops are placed at 10, 20 … 80 points, which is 8 stops, and they replace the
            // paragraph attributes for the whole document.
            for (float i = 10; i <= 80; i += 10) {
                stops.add(new TabStop(i));
            }
            StyleConstants.setTabSet(as, new TabSet(stops.toArray(new TabStop[stops.size()])));
            doc.setParagraphAttributes(0, doc.getLength(), as, true);
        } catch (BadLocationException ex) {
            // no problem
        }
    }
    private static final Color LINKCOLOR = new Color(0, 0, 253);
    private static final String LINK_ATTRIBUTE = "linkact";

    private void addURL(StyledDocument doc, HelpURL url) throws BadLocationException {
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Style urlStyle = doc.addStyle("urlStyle", def);
        StyleConstants.setForeground(urlStyle, LINKCOLOR);
        StyleConstants.setUnderline(urlStyle, true);
        // The HelpURL object itself is stored under "linkact" in the text style. Every call
        // re-adds the same style name "urlStyle", so each link inserted overwrites that shared
        // style entry.
        urlStyle.addAttribute(LINK_ATTRIBUTE, url);
        doc.insertString(doc.getLength(), url.getURLText(), urlStyle);
    }

    private void addImage(StyledDocument doc, HelpImage hi) throws BadLocationException, IOException {
        Style regular = doc.addStyle(null, null);
        Style picStyle = doc.addStyle("", regular);
        StyleConstants.setIcon(picStyle, hi);
        if (hi.isCentered()) {
            // A centered image is set as an icon on the paragraph attributes of the empty last
            // position, followed by a newline, after which the paragraph attributes go back to
            // normal text.
            doc.setParagraphAttributes(doc.getLength(), 0, picStyle, true);
            doc.insertString(doc.getLength(), "\n", NORMALTEXT);
            doc.setParagraphAttributes(doc.getLength(), 0, NORMALTEXT, true);
        } else {
            // A placeholder character "1" carries the icon, so the image sits inline.
            doc.insertString(doc.getLength(), "1", picStyle);
            doc.insertString(doc.getLength(), "\n", NORMALTEXT);
        }
    }

    private static SimpleAttributeSet setNormalText() {
        SimpleAttributeSet normalText = new SimpleAttributeSet();
        StyleConstants.setForeground(normalText, Color.BLACK);
        StyleConstants.setFontSize(normalText, 12);
        StyleConstants.setFontFamily(normalText, "Arial");
        return normalText;
    }
}

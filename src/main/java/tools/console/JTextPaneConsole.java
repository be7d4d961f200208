/*
 * A read-only styled text pane that implements Console by queuing each write with
 * SwingUtilities.invokeLater, so writes run on the event thread in call order. println and
 * printerr first queue a record of where their line starts, which repln later uses to swap that
 * line out. appendAction inserts link text carrying a JTextPaneConsoleAction and a command, which
 * the mouse listeners set up in init read back.
 */
package tools.console;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class JTextPaneConsole extends JTextPane implements Console {
	private static final String ATTRIB_ACTION = "action";
	private static final String ATTRIB_ACTION_COMMAND = "actionComm";
	private static final Color LINKCOLOR = new Color(0,0,253);
	private static final Color USEDLINKCOLOR = new Color(200,0,253);
	
	private static final long serialVersionUID = 3419587827255642620L;

	/**
	 * Null unless passed to the Font constructor, which sets it before init runs; otherwise init
	 * falls back to 12 point Monospaced.
	 */
	private Font font;
	
	public SimpleAttributeSet normalText;
	public SimpleAttributeSet errorText;
	public SimpleAttributeSet emphText;
	
	/**
	 * Document offset where the line last written by println or printerr begins. For example, with
	 * "abc\n" in the pane, println("x") sets it to 4, and a later repln("y") removes offsets 4 to
	 * 6 and inserts "y\n" there.
	 */
	private int lastLineEnd; 
	private StyledDocument doc;

	
	public JTextPaneConsole() {
		super();
		init();
	}

	public JTextPaneConsole(StyledDocument sd) {
		super(sd);
		init();
	}
	
	public JTextPaneConsole(Font font) {
		super();
		this.font = font;
		init();
	}

	private void init() {
		doc = getStyledDocument();
		if(font == null) 
			font = new Font("Monospaced", Font.PLAIN, 12);
		setFont(font);
		
		normalText = new SimpleAttributeSet();
		StyleConstants.setForeground(normalText, Color.BLACK);
		
		errorText = new SimpleAttributeSet();
		StyleConstants.setForeground(errorText, Color.RED);
		StyleConstants.setItalic(errorText,true);
		
		emphText = new SimpleAttributeSet();
		StyleConstants.setForeground(emphText, Color.BLACK);
		StyleConstants.setBold(emphText, true);
		
		setEditable(false);

		lastLineEnd = 0;
		
		/*
		 * Mouselistener executing the action attached to a clicked link
		 */
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				try {
					// The clicked point is mapped to a document offset, and the character run at
					// that offset supplies the link attributes; a run without an action attribute
					// makes the click do nothing.
					int offset = viewToModel(e.getPoint());
					Element elem = doc.getCharacterElement(offset);			
					AttributeSet    as = elem.getAttributes();
					JTextPaneConsoleAction fla  = (JTextPaneConsoleAction)as.getAttribute(ATTRIB_ACTION);
					String comm				 = (String)as.getAttribute(ATTRIB_ACTION_COMMAND);
			         if (fla != null) { 
			        	 setCursor(new Cursor(Cursor.WAIT_CURSOR));
			        	 fla.execute(comm);
			        	 SimpleAttributeSet sas = new SimpleAttributeSet();
			        	 StyleConstants.setForeground(sas, USEDLINKCOLOR);
			        	 // Only the foreground of the whole clicked run changes (replace is
			        	 // false), so it keeps its underline and action and can be clicked again,
			        	 // but mouseMoved no longer shows a hand cursor over it because its color
			        	 // is not LINKCOLOR.
			        	 doc.setCharacterAttributes(elem.getStartOffset(), elem.getEndOffset()-elem.getStartOffset(),sas,false);
			        	 setCursor(new Cursor(Cursor.HAND_CURSOR));
			         }
			    } catch (Exception x){
					x.printStackTrace();
				}
			}
		});		
		
		addMouseMotionListener(new MouseInputAdapter(){
			public void mouseMoved(MouseEvent e){
				// Both listeners read the doc field on every event, so they follow the new
				// document that clear installs.
				Element elem     = doc.getCharacterElement(viewToModel(e.getPoint())); 
				AttributeSet  as = elem.getAttributes();
				if (StyleConstants.isUnderline(as) && 
					StyleConstants.getForeground(as).equals(LINKCOLOR)) 
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				else
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}
	
	/**
	 * Appends s with the given attributes at the end of the document on the event thread, then
	 * puts the caret just before the last character so the pane follows the output.
	 */
	public void out(String s, SimpleAttributeSet as) {
		final String fs = s;
		final SimpleAttributeSet fas = as;
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try {
					int len = doc.getLength();
					doc.insertString(len, fs, fas);
					setCaretPosition(doc.getLength()-1);
				} catch (BadLocationException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The link is drawn in LINKCOLOR and underlined, which is what mouseMoved checks; the action
	 * and command ride along as extra attributes for the click listener. Unlike out, this does not
	 * move the caret.
	 */
	public void appendAction(String text, String command, JTextPaneConsoleAction action){
		final String fcomm=command;
		final String ftext=text;
		final JTextPaneConsoleAction faction=action;
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				try {				
				      Style         def     = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
				      Style         actionStyle = doc.addStyle("urlStyle", def);
				      StyleConstants.setForeground(actionStyle, LINKCOLOR);
				      StyleConstants.setUnderline(actionStyle, true);
				      actionStyle.addAttribute(ATTRIB_ACTION, faction);
				      actionStyle.addAttribute(ATTRIB_ACTION_COMMAND, fcomm);
				      doc.insertString(doc.getLength(), ftext, actionStyle);
				} catch (BadLocationException e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public JTextPaneConsole append(String s) {
		out(s, normalText);
		return this;
	}

	@Override
	public JTextPaneConsole appenderr(String s) {
		out(s, errorText);
		return this;
	}

	@Override
	public JTextPaneConsole appendemph(String s) {
		out(s, emphText);
		return this;
	}

	@Override
	public JTextPaneConsole println(String s) {
		// Queued ahead of the text, so lastLineEnd gets the document length from before this line
		// is added.
		markLineStart();
		out(s+"\n", normalText);
		return this;
	}
	
	@Override
	public JTextPaneConsole repln(final String s) {
		// Removal and the new line run later, on the event thread, after any output queued
		// before this call.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				try {
					// The new line takes the place of the last one, so lastLineEnd stays.
					doc.remove(lastLineEnd, doc.getLength() - lastLineEnd);
					doc.insertString(lastLineEnd, s+"\n", normalText);
				} catch (BadLocationException ex){
				}
			}
		});
		return this;
	}

	@Override
	public JTextPaneConsole printerr(String s) {
		markLineStart();
		out(s + "\n", errorText);
		return this;
	}

	/**
	 * Queues recording where the next line starts, so it is read after all output queued
	 * before it.
	 */
	private void markLineStart() {
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				lastLineEnd = doc.getLength();
			}
		});
	}

	@Override
	public JTextPaneConsole printemph(String s) {
		out(s+"\n", emphText);
		return this;
	}

	@Override
	public void clear() {
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Installs a new document instead of removing the text, which also discards the
				// link styles. The next line starts at 0.
				doc = new DefaultStyledDocument();
				lastLineEnd = 0;
				setStyledDocument(doc);
				repaint();
				setCaretPosition(getDocument().getLength());
			}
		});
	}

}

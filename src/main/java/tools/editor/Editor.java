/*
 * A panel holding a scrollable editable text pane, with finish and cancel buttons added only when
 * their labels are non-null. Both buttons call editFinished on the single registered listener:
 * finish passes the current text, cancel passes null. error marks one line in red italics, and
 * reset makes all text plain black again.
 */
package tools.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class Editor extends JPanel {
	private static final long serialVersionUID = -7784361157762841085L;
	private static final int SCROLLSPEED = 10;
	private static SimpleAttributeSet normalText;
	private static SimpleAttributeSet errorText;
	/**
	 * Lets the anonymous button listeners pass the panel itself as the event source.
	 */
	private Editor ed = this;
	private EditorListener el;
	private JTextPane editorTP;
	private StyledDocument doc;


	public Editor(String content){
		this(content, null,null);
	}
	
	public Editor(String content, String finishBText, String cancelBText){
		normalText = new SimpleAttributeSet();
		StyleConstants.setForeground(normalText, Color.BLACK);
		
		errorText = new SimpleAttributeSet();
		StyleConstants.setForeground(errorText, Color.RED);
		StyleConstants.setItalic(errorText,true);

		editorTP = new JTextPane();
		doc = editorTP.getStyledDocument();
		setText(content);
		JPanel mainP = new JPanel(new GridLayout(1,1));
		mainP.add(editorTP);
		editorTP.transferFocus();		
		JScrollPane centerSP = new JScrollPane(mainP);
		centerSP.getVerticalScrollBar().setUnitIncrement(SCROLLSPEED);		
		setLayout(new BorderLayout());
		add(centerSP,BorderLayout.CENTER);
		JPanel buttonP = new JPanel();
		if(finishBText!=null){
			JButton finB = new JButton(finishBText);
			finB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0){
					if(el!=null) el.editFinished(new EditorEvent(ed, editorTP.getText()));
				}
			});
			buttonP.add(finB);
		}
		if(cancelBText!=null){
			JButton canB = new JButton(cancelBText);
			canB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0){
					if(el!=null) el.editFinished(new EditorEvent(ed, null));
				}
			});
			buttonP.add(canB);
		}
		add(buttonP,BorderLayout.SOUTH);
	}
	
	/**
	 * Marks line linenum, counted from zero, including its newline. The tokenizer returns the "\n"
	 * delimiters too, and each pass takes a line plus its newline, or a lone "\n" for an empty
	 * line. For "a\nb\nc" and linenum 1, pass 0 gives begin 0 and len 2, and pass 1 gives begin 2
	 * and len 2, so "b\n" is marked. A number past the end marks the last line, and a negative one
	 * marks nothing.
	 */
	public void error(int linenum) throws BadLocationException {
		String s = doc.getText(0, doc.getLength());
		StringTokenizer tok = new StringTokenizer(s,"\n",true);
		int begin = 0;
		int len = 0;
		for(int i=0; i<linenum+1 && tok.hasMoreTokens(); i++){
			begin += len; 
			String t = tok.nextToken();
			len   = t.length();
			if(!t.equals("\n") && tok.hasMoreTokens())
				len += tok.nextToken().length();
		}
		doc.setCharacterAttributes(begin, len, errorText, true);
	}
	
	public void reset(){
		doc.setCharacterAttributes(0, doc.getLength(), normalText, true);
	}
	
	public void addEditorListener(EditorListener el){
		this.el = el;
	}
	
	public String getText(){
		try {
			return doc.getText(0, doc.getLength());
		} catch (BadLocationException e){}
		return null;
	}
	
	public void setText(String s){
		try {
			doc.remove(0, doc.getLength());
			doc.insertString(0, s, normalText);
			editorTP.transferFocus();			
		} catch (BadLocationException e){
		}
	}
}

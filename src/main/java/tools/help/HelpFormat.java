package tools.help;

import java.awt.Color;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import tools.MyUtils;

/**
 * This is formatting element, which is not really to be inserted into the document, butit is
 * used when parsing input resource files
 *
 *
 */
public class HelpFormat implements HelpElement {

	private String  fontFamily;
	private String  foreground;
	private int  fontSize;
	private int  underline;
	private int  superscript;
	/**
	 * Each flag is tri-state: -1 means not specified, so the attribute set keeps the default; 0
	 * turns it off and 1 turns it on.
	 */
	private int  subscript;
	private int  tt;
	private int  bold;
	private int  italic;

	public HelpFormat() {
		foreground        = null;
		fontSize          = -1;
		underline         = -1;
		superscript       = -1;
		subscript         = -1;
		tt                = -1;
		bold              = -1;
		italic            = -1;
	}

	public HelpFormat(String fontFamily, String foreground,
			int fontSize, int italic, int bold,
			int tt, int subscript,int superscript, int underline){
		this.fontFamily=fontFamily;
		this.foreground=foreground;
		this.fontSize=fontSize;
		this.italic=italic;
		this.bold=bold;
		this.tt=tt;
		this.subscript=subscript;
		this.superscript=superscript;
		this.underline=underline;
	}

	/**
	 * Parses a comma separated list such as "font=Serif,size=14,bold,italic=false". A flag without
	 * a value means 1; font, color and size must have a value or a ParseException is thrown.
	 */
	public HelpFormat(String formatText) throws ParseException {
		this();
		StringTokenizer tok=new StringTokenizer(formatText,",");
		while (tok.hasMoreTokens()) {
			String t=tok.nextToken();
			int ind=t.indexOf('=');
			String vnam;
			String val=null;
			if (ind != -1) {
				// Only the key is lowercased, so "Bold=TRUE" sets bold, while the font and color
				// values keep their case.
				vnam=MyUtils.removeChars(t.
						substring(0,ind).
						toLowerCase(),
						2,
						" ");
				val=MyUtils.removeChars(t.substring(ind+1),
						2,
						" ");
			}
			else {
				// A token without '=' is taken as is, neither lowercased nor stripped, so " bold"
				// with a leading space matches no key.
				vnam=t;
			}
			try {
				if (vnam.equals("font")) {
					if (val != null) {
						fontFamily = val;
					}
					else {
						throw new ParseException(
								"Failed parsing the format string: "+formatText, 0);
					}
				}
				else if (vnam.equals("color")) {
					if (val != null) {
						foreground = val;
					}
					else {
						throw new ParseException(
								"Failed parsing the format string: "+formatText, 0);
					}
				}
				else if (vnam.equals("size")) {
					if (val != null) {
						fontSize = Integer.parseInt(val);
					}
					else {
						throw new ParseException(
								"Failed parsing the format string: "+formatText, 0);
					}
				}
				else if (vnam.equals("italic")) {
					if (val != null) {
						// Boolean.parseBoolean yields false for anything other than "true" in any
						// case, so "bold=yes" turns bold off without an error.
						italic = Boolean.parseBoolean(val) ? 1 : 0;
					}
					else {
						italic = 1;
					}
				}
				else if (vnam.equals("bold")) {
					if (val != null) {
						bold = Boolean.parseBoolean(val) ? 1 : 0;
					}
					else {
						bold = 1;
					}
				}
				else if (vnam.equals("tt")) {
					if (val != null) {
						tt = Boolean.parseBoolean(val) ? 1 : 0;
					}
					else {
						tt = 1;
					}
				}
				else if (vnam.equals("underline")) {
					if (val != null) {
						underline = Boolean.parseBoolean(val) ? 1 : 0;
					}
					else {
						underline = 1;
					}
				}
				else if (vnam.equals("subscript")) {
					if (val != null) {
						subscript = Boolean.parseBoolean(val) ? 1 : 0;
					}
					else {
						subscript = 1;
					}
				}
				else if (vnam.equals("superscript")) {
					if (val != null) {
						superscript = Boolean.parseBoolean(val) ? 1 : 0;
					}
					else {
						superscript = 1;
					}
				}
			}
			catch (NumberFormatException nfe) {
				throw new ParseException(
						"Wrong argument '"+val+"' found for the command '"+vnam,
						0);
			}
		}
	}

	/**
	 * Get the format bold status
	 * @return 1 if bold, 0 if no bold, and -1 if it is not specified
	 */
	public int getBold(){
		return bold;
	}
	/**
	 * Get the format teletype status
	 * @return 1 if teletype, 0 if no teletype, and -1 if it is not specified
	 */
	public int getTT(){
		return tt;
	}
	/**
	 * Get the format font size
	 * @return font size, or -1 if font size is not specified
	 */
	public int getFontSize(){
		return fontSize;
	}
	/**
	 * Get the format foreground color as String; you need to convert to the color
	 * @return the foreground color name, or null if it is not specified
	 */
	public String getForeground(){
		return foreground;
	}

	/**
	 * Get the font family name
	 * @return the family name for the font
	 */
	public String getFontFamily(){
		return fontFamily;
	}

	/**
	 * Get the italic status
	 * @return 1 if font is italic, 0 if no italic, and -1 if it is not specified
	 */
	public int getItalic(){
		return italic;
	}
	/**
	 * Get the subscript status
	 * @return 1 if subscript is set, 0 if no subscript, and -1 if it is not specified
	 */
	public int getSubscript(){
		return subscript;
	}
	/**
	 * Get the superscript status
	 * @return 1 if superscript is set, 0 if no superscript, and -1 if it is not specified
	 */
	public int getSuperscript(){
		return superscript;
	}
	/**
	 * Get the underline status
	 * @return 1 if underline is set, 0 if no underline, and -1 if it is not specified
	 */
	public int getUnderline(){
		return underline;
	}

	/**
	 * Starts from a copy of defaults, so the caller's set is never modified.
	 */
	public SimpleAttributeSet getAttributeSet(SimpleAttributeSet defaults) {
		SimpleAttributeSet as=new SimpleAttributeSet(defaults);
		if (fontFamily != null)
			StyleConstants.setFontFamily(as, fontFamily);
		if (foreground != null) {
			Color c=MyUtils.getColor(foreground);
			if (c != null) {
				StyleConstants.setForeground(as,c);
			}
			else {
				// An unknown color name only logs a warning; the inherited foreground stays.
				System.err.println("Warning: invalid color name '"+
						foreground+
						"' found!");
			}
		}
		if (fontSize != -1)
			StyleConstants.setFontSize(as,fontSize);
		if (italic != -1)
			StyleConstants.setItalic(as,italic==1);
		if (bold != -1)
			StyleConstants.setBold(as,bold==1);
		// The teletype flag overrides any font and color set above: family becomes Monospaced and
		// the foreground a dark blue, (0,0,120). tt=0 changes nothing.
		if (tt == 1) {
			StyleConstants.setFontFamily(as,"Monospaced");
			StyleConstants.setForeground(as,new Color(0,0,120));
		}
		if (underline != -1)
			StyleConstants.setUnderline(as,underline==1);
		if (subscript != -1)
			StyleConstants.setSubscript(as,subscript==1);
		if (superscript != -1)
			StyleConstants.setSuperscript(as,superscript==1);
		return as;
	}
}

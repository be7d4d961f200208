package tools.help;

import java.text.ParseException;

/**
 * This is the piece of text in the document. It will be displayed
 * in the current format of the document.
 *
 *
 */
public class HelpText implements HelpElement {

	private static final String UNI_BEGIN="</u";
	private static final String UNI_END=">";
	private String text;

	public HelpText(String text) throws ParseException {
		int pos=0;
		int ind,ind2;
		StringBuilder sb=new StringBuilder();
		//parse hex unicodes in a primitive manner: </u0043>
		while ((ind=text.indexOf(UNI_BEGIN,pos)) != -1) {
			sb.append(text.substring(pos,ind));
			ind += UNI_BEGIN.length();
			ind2=text.indexOf(UNI_END,ind);
			if (ind2 == -1) {
				throw new ParseException(
						"Unclosed unicode found in the string '"+
						text.substring(pos)+
						"'",
						0);
			}
			String uni=text.substring(ind,ind2);
			try {
				// The cast keeps only the low 16 bits, so code points above FFFF are truncated
				// instead of being rejected.
				sb.append((char)Integer.valueOf(uni,16).intValue());
			}
			catch (NumberFormatException nfe) {
				throw new ParseException("Invalid unicode '" + uni + "' found",0);
			}
			pos=ind2+UNI_END.length();
		}
		sb.append(text.substring(pos));
		this.text=sb.toString();
	}

	public String getText() {
		return text;
	}

}

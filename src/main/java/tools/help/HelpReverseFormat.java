package tools.help;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This is formatting element, which is inserted into the document. It is reverse of the
 * HelpFormat element and turns off the formatting attributes set by it.
 */
public class HelpReverseFormat implements HelpElement {

	/**
	 * The format whose attributes this element undoes; only attributes that format specified are
	 * reset.
	 */
	private HelpFormat f;

	public HelpReverseFormat(HelpFormat f) {
		this.f=f;
	}

	/**
	 * Revert the changes from the passed in defaults. Note: there is not check for
	 * the validity of changes. Reverting from one set of attribute sets to another
	 * can have many exceptions if not the same, but the same is not checked. It
	 * is HelpFormat resposibility that there are corresponding reverse attributes
	 * set here.
	 *
	 * @param as the attribute set that will be reverted to the state of defaults
	 * @param defaults the attribute set with default values.
	 */
	public SimpleAttributeSet revertAttributeSet(SimpleAttributeSet as, SimpleAttributeSet defaults) {
		// Resets take values from defaults, not from the state before the format, so nested
		// formats of the same attribute do not restore the outer one.
		if (f.getForeground() != null)
			StyleConstants.setForeground(as, StyleConstants.getForeground(defaults));
		if (f.getFontSize() != -1)
			StyleConstants.setFontSize(as, StyleConstants.getFontSize(defaults));
		if (f.getItalic() != -1)
			StyleConstants.setItalic(as, StyleConstants.isItalic(defaults));
		if (f.getBold() != -1)
			StyleConstants.setBold(as, StyleConstants.isBold(defaults));
		// Teletype also changed family and foreground, so both are restored. This also runs for
		// tt=0, which changed neither.
		if (f.getTT() != -1) {
			StyleConstants.setFontFamily(as,
					StyleConstants.getFontFamily(defaults));
			StyleConstants.setForeground(as,
					StyleConstants.getForeground(defaults));
		}
		if (f.getFontFamily() != null)
			StyleConstants.setFontFamily(as,
					StyleConstants.getFontFamily(defaults));
		if (f.getUnderline() != -1)
			StyleConstants.setUnderline(as, StyleConstants.isUnderline(defaults));
		if (f.getSubscript() != -1)
			StyleConstants.setSubscript(as, StyleConstants.isSubscript(defaults));
		if (f.getSuperscript() != -1)
			StyleConstants.setSuperscript(as, StyleConstants.isSuperscript(defaults));

		// The passed set is modified in place and returned.
		return as;
	}
}

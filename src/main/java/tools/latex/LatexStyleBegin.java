package tools.latex;

import tools.help.HelpFormat;

/**
 * This class stores a set of formatting instructions of
 * non-standard LaTeX form (it produces a LaTex command starting a style
 * block). These may be color attributes, font size, font type etc. In a full
 * document, all these properties have to be unset by using the LatexStyleEnd
 * object afterwards.
 *
 */
public class LatexStyleBegin implements LatexContent{
    /** flag current set of format commands */
    private String color, fontSize;
    /**
     * overline and tilde have no setters and are never set, so they stay false.
     */
    private boolean italic, bold, tt, subscript, superscript, underline, overline, tilde;
    /** Creates a new instance of LatexStyleBegin */
    public LatexStyleBegin() {
    }
    /** copy input format */
    public LatexStyleBegin(HelpFormat hf) {
        color=hf.getForeground();
        // Values of 0 or less leave fontSize unset, so no size command is written.
        setFontSize(hf.getFontSize());
        // HelpFormat flags count as set only when they equal exactly 1.
        setItalic(hf.getItalic()==1);
        setBold(hf.getBold()==1);
        setTT(hf.getTT()==1);
        setSubscript(hf.getSubscript()==1);
        setSuperscript(hf.getSuperscript()==1);
        setUnderline(hf.getUnderline()==1);
    }
    public boolean isBold() {
        return bold;
    }
    public final void setBold(boolean bold) {
        this.bold = bold;
    }
    public boolean isTT() {
        return tt;
    }
    public final void setTT(boolean tt) {
        this.tt = tt;
    }
    public String getFontSize() {
        return fontSize;
    }
    public final void setFontSize(int fontSize) {
        // The size maps to Latex size names in steps of two, for example 10 gives small and 12
        // gives normalsize.
        if (fontSize>0){
            if (fontSize<5) this.fontSize="tiny";
            else if (fontSize<7) this.fontSize="scriptsize";
            else if (fontSize<9) this.fontSize="footnotesize";
            else if (fontSize<11) this.fontSize="small";
            else if (fontSize<13) this.fontSize="normalsize";
            else if (fontSize<15) this.fontSize="large";
            else if (fontSize<17) this.fontSize="Large";
            else if (fontSize<19) this.fontSize="LARGE";
            else if (fontSize<21) this.fontSize="huge";
            else this.fontSize="Huge";
        }
    }
    /** fontsize is a latex keyword */
    public final void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }
    public String getForeground() {
        return color;
    }
    public final void setForeground(String foreground) {
        this.color = foreground;
    }
    public boolean isItalic() {
        return italic;
    }
    public final void setItalic(boolean italic) {
        this.italic = italic;
    }
    public boolean isSubscript() {
        return subscript;
    }
    public final void setSubscript(boolean subscript) {
        this.subscript = subscript;
    }
    public boolean isSuperscript() {
        return superscript;
    }
    public final void setSuperscript(boolean superscript) {
        this.superscript = superscript;
    }
    public boolean isUnderline() {
        return underline;
    }
    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }
    /**
     * Gives the Latex text of the start of a style block. If it contains other LatexContent
     * objects, these are resolved recursively.
     *
     * @param info gives current set of formatting commands which have to be
     * brought to the LaTex form
     * @return the Latex text
     */
    public String getLatexText(LatexOutputInfo info){
        // get Latex Syntax
        StringBuilder sb=new StringBuilder("{");
        // Each style opens one level and at least one bracket, for the leading "{", which
        // LatexStyleEnd closes.
        info.openStyle();
        info.openBracket();
        // Color, Fontsize
        if (color!=null) sb.append("\\color{").append(color).append("} ");
        if (fontSize!=null) sb.append("\\").append(fontSize).append(" ");
        // Bold, TT, Italic, underline, overline, special tilde
        if (bold) sb.append("\\bf ");
        if (tt){
            sb.append("\\texttt{");
            // Each command that takes an argument counts one more bracket, so the end object emits
            // one "}" for each.
            info.openBracket();
        }
        if (italic) sb.append("\\em ");
        if (underline){
            sb.append("\\underline{");
            info.openBracket();
        }
        if (overline){
            sb.append("\\overline{");
            info.openBracket();
        }
        if (tilde){
            sb.append("\\tilde{");
            info.openBracket();
        }
        // sub, superscript: Math Mode!
        if (subscript){
            // Put in front of the "{" so the whole block sits in math mode; if both flags are set,
            // subscript wins.
            sb.insert(0, "$_");
            info.setMathMode(true);
        }else if (superscript){
            sb.insert(0, "$^");
            info.setMathMode(true);
        }
        
        return sb.toString();
    }
}

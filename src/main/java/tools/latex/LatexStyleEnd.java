package tools.latex;

/**
 * The class unsets all used formatting commands of LatexStyleBegin.
 *
 */
public class LatexStyleEnd implements LatexContent{
    /** Creates a new instance of LatexStyleEnd */
    public LatexStyleEnd() {
    }
    /**
     * Gives the Latex text of the end of a style block. If it contains other LatexContent
     * objects, these are resolved recursively.
     *
     * @param info gives current set of formatting commands which have to be
     * brought to the LaTex form
     * @return the Latex text
     */
    public String getLatexText(LatexOutputInfo info){
        StringBuilder sb=new StringBuilder();
        // close brackets made w/o command
        for (int i=0; i<info.getOpenBrackets(); i++) sb.append("}");
        // close style level
        info.closeStyle();
        // close math mode if necessary
        if (info.isInMathMode()){
            // Math mode is closed after the brackets so that "$_{...}" stays balanced.
            sb.append("$");
            info.setMathMode(false);
        }
        return sb.toString();
    }
}

package tools.latex;

/** This class represents a subtype of Exception which can be thrown, if a position in a LatexTable was addressed with wrong indices.
 * @see LatexTable
 *
 */
public class LatexTableWrongIndexException extends Exception{
    /**
     * Fixed value for serialization compatibility.
     */
    private static final long serialVersionUID = -8812185979828922280L;
    /** create a new exception */
    public LatexTableWrongIndexException(String msg){
        super(msg);
    }
}

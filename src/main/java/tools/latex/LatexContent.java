package tools.latex;

/**
 * An interface representing entities which in LaTeX form could appear in a
 * TeX document.
 *
 */
public interface LatexContent {

    /**
     * Return the LaTeX representation of the content.
     *
     * @param lfi the output info.
     * @return the requested string.
     */
    public String getLatexText(LatexOutputInfo lfi);
}

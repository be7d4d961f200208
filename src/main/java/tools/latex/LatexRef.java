/*
 * Renders a cross-reference as optional bold text followed by the referenced label's number in
 * parentheses, ignoring the output info.
 */
package tools.latex;

/**
 * Represents a reference to a content item or section.
 *
 */
public class LatexRef implements LatexContent
{
    private String ref;
    private String refText;

    public LatexRef(String refText, String ref)
    {
        this.ref = ref;
        this.refText = refText;
    }

    public String getRef()
    {
        return ref;
    }

    public String getRefText()
    {
        return refText;
    }

    @Override
    public String getLatexText(LatexOutputInfo lfi)
    {
        String s = "";
        if (refText != null && !refText.isEmpty())
            s += "{\\bf " + refText + "}";
        // For example, refText "Table" and ref "t1" give "{\bf Table} (\ref{t1})", while an empty
        // refText leaves " (\ref{t1})" with its leading space.
        s += " (\\ref{" + ref + "})";
        return s;
    }
}

package tools.latex;

/**
 * A class that gives LatexImage style output.
 *
 */
public class LatexImage implements LatexContent
{
    /**
     * The image file name with a valid relative or absolute path to it.
     */
    private String pathedFileName;
    /**
     * The caption. May be null or empty to be skipped.
     */
    private String caption;
    /**
     * The reference label. May be null or empty to be skipped.
     */
    private String label;
    /**
     * The width as a fraction of the text width. 
     */
    private double widthRatio;

    /**
     * Set up the image. Captin and label are optional and may be null.
     * all other values may not be null.
     * 
     * @param pathedFileName the file name with a valid path to it
     *                       relative to the path where the LaTeX input
     *                       file resides.
     * @param widthRatio the width of the image as a fraction of the text
     *                   width to add or zero to skip.
     * @param caption the capture to add for the image. May be null to be
     *                skipped.
     * @param label  the reference label for the image. May be null
     *               to be skipped.
     */
    public LatexImage(String pathedFileName, double widthRatio, String caption, String label)
    {
        this.pathedFileName = pathedFileName;
        this.widthRatio = widthRatio;
        this.caption = caption;
        this.label = label;
    }

    public String getPathedFileName()
    {
        return pathedFileName;
    }

    /**
     * @return the width ratio as a fraction of the text width.
     */
    public double getWidthRatio()
    {
        return widthRatio;
    }

    /**
     * @return the caption. May be null or empty and in this case
     * is skipped.
     */
    public String getCaption()
    {
        return caption;
    }

    /**
     * @return the reference label. May be null or empty to
     * skip it.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Generate the figure description. Positioning
     * is centered.
     * 
     * @param lfi the latex output info. May be null.
     * @return  a figure block.
     */
    @Override
    public String getLatexText(LatexOutputInfo lfi)
    {
        // lfi is not read, so null is accepted.
        String s = "\\begin{figure}[ht!]\n";
        s += "\\centering\n";
        s += "\\includegraphics";
        // A ratio of 0 or less omits the width option, and latex then uses the image's natural
        // size. For example, 0.5 gives [width=0.5\textwidth].
        if (widthRatio > 0)
            s += "[width=" + widthRatio + "\\textwidth]";
        s += "{" + pathedFileName + "}\n";
        if (caption != null && !caption.isEmpty())
            s += "\\caption{" + caption + "}\n";
        if (label != null && !label.isEmpty())
            s += "\\label{" + label + "}\n";
        s += "\\end{figure}\n";
        return s;
    }
}

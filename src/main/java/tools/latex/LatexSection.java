package tools.latex;

import java.util.ArrayList;

/**
 * A class providing automatic latex section creation and management.
 *
 */
public class LatexSection implements LatexContent
{
    /**
     * The subsection level. 0 corresponds to \section
     */
    private int sublevel;
    /**
     * The section name.
     */
    private String name;
    /**
     * The section label.
     */
    private String label;
    /**
     * Whether numbering will be applied.
     */
    private boolean numbering;
    /**
     * The contents of the section.
     */
    private ArrayList<LatexContent> content;

    public LatexSection(String name, String label)
    {
        this(name, label, 0, true);
    }

    /**
     * Create a latex section. Definition of the level and numbering
     * of the section is possible. The numbering can be deactivated by
     * a flag.
     * 
     * @param name the section name.
     * @param label an optional section label.
     * @param subLevel the level above \section. 0 corresponds
     *                 to \section, 2 to \subsubsection,...
     * @param numbering whether the section shall be automatically
     *                  numbered. 
     */
    public LatexSection(String name, String label, int subLevel, boolean numbering)
    {
        this.name = name;
        this.label = label;
        this.sublevel = subLevel;
        this.numbering = numbering;
        this.content = new ArrayList<LatexContent>();
    }

    public String getLabel()
    {
        return label;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<LatexContent> getContent()
    {
        return content;
    }

    public void addContent(LatexContent content)
    {
        this.content.add(content);
    }

    @Override
    public String getLatexText(LatexOutputInfo info)
    {
        StringBuilder sb = new StringBuilder().append("\\");
        // The number of sub prefixes equals the level, so 2 gives \subsubsection. There is no
        // upper bound; 3 would give an undefined \subsubsubsection.
        for (int i = 0; i < sublevel; i++)
            sb.append("sub");
        sb.append("section");
        if(!numbering)
            sb.append("*");
        // The label follows the heading on the same line, so \ref points to this section; a null
        // label is skipped, while an empty one still writes \label{}.
        sb.append("{").append(name).append("}").append(label != null ? "\\label{" + label + "}" : "").append("\n");
        // Child content is appended without separators, so each item must supply its own trailing
        // newline.
        for (LatexContent c : content)
            sb.append(c.getLatexText(info));
        return sb.toString();
    }
}

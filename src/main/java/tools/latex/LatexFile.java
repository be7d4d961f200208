package tools.latex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import tools.MyUtils;

/**
 * Makes generating of latex files easier with automatic package 
 * importing selection.
 *
 * 
 */
public class LatexFile
{
    /**
     * The string template for the tex file. Set to  null 
     * for auto generation.
     */
    private String template;
    /**
     * The page style definitions.
     */
    private String pagestyle;
    /**
     * The title to appear on the title page.
     */
    private String title;
    /**
     * A version string.
     */
    private String version;
    /**
     * The name of the author.
     */
    private String author;
    /**
     * Address information of the author.
     */
    private String address;
    /**
     * The document lagguage. Empty or null will produce
     * no corresponding babel package.
     */
    private String language;
    /**
     * A motto on the top of the title page.
     */
    private String motto;
    /**
     * A name or other signature to sign the motto with.
     */
    private String mottoAuthor;
    /**
     * The logo to add on top of the page.
     */
    private LatexImage logo;

    /**
     * A list of Latex file contents which will
     * be added to the main part of the Latex 
     * file.
     */
    private ArrayList<LatexContent> content;

    /**
     * The template marker for language packages.
     */
    private static final String TEMPLATE_LANPACKAGES = "<*LANPACKAGES*>";
    /**
     * The template marker for author information.
     */
    private static final String TEMPLATE_AUTHOR = "<*AUTHOR*>";
    /**
     * The template marker for the title.
     */
    private static final String TEMPLATE_TITLE = "<*TITLE*>";
    /**
     * The template marker for the version.
     */
    private static final String TEMPLATE_VERSION = "<*VERSION*>";
    /**
     * The template marker for address.
     */
    private static final String TEMPLATE_ADDRESS = "<*ADDRESS*>";
    /**
     * The template marker for a logo definition.
     */
    private static final String TEMPLATE_LOGO = "<*LOGO*>";
    /**
     * The template marker for a motto.
     */
    private static final String TEMPLATE_MOTTO = "<*MOTTO*>";
    /**
     * The template marker for a motto author.
     */
    private static final String TEMPLATE_MOTTO_AUTHOR = "<*MOTTO_AUTHOR*>";
    /**
     * The template marker for document content.
     */
    private static final String TEMPLATE_CONTENTS = "<*CONTENTS*>";
    /**
     * The template marker if open.
     */
    private static final String TEMPLATE_COND_BEGIN = "<*IF*>";
    /**
     * The template marker for if close.
     */
    private static final String TEMPLATE_COND_END = "<*ENDIF*>";
    /**
     * The end of a template key.
     */
    private static final String TEMPLATE_KEY_END = "*>";

    public LatexFile()
    {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Create a new latex file. A template may but does not need to be
     * given. When given, the markers in it define where the metadata
     * values and the contents are inserted, for example
     * <br>
     * \documentclass[12pt]{article} <br>
     * \begin{document} <br>
     * <*CONTENTS*> <br>
     * \end{document} <br>
     * 
     * @param author
     *   the author's name.
     *   
     * @param title
     *  the title which will appear on the title page of the file. 
     *  
     * @param version
     *  any version information.
     *  
     * @param address
     *  the address information of the author. Newlines may be 
     *  included by the control string \\ to have the address
     *  appear in several lines.
     * 
     * @param language
     *  the document language, e. g. de, german, deutsch or
     *  fr, french, francais.
     *
     * @param motto
     *  A motto to appear under the title. May be null.
     * 
     * @param mottoAuthor
     *  The author of the motto. May be null.
     * 
     * @param logo
     *  The logo to appear on the title page. May be null.
     * 
     * @param template
     *  The template used, or null for an automatically generated
     *  document. Markers like <*TITLE*> are replaced by their values.
     *  A block <*IF*><*KEY*>...<*ENDIF*> is kept only if the value
     *  of the given key is non empty, otherwise it is removed.
     */
    public LatexFile(String title, String version, String author, String address, String language, String motto, String mottoAuthor, LatexImage logo, String template)
    {
        this.title = title;
        this.version = version;
        this.author = author;
        this.address = address;
        this.language = language;
        this.motto = motto;
        this.logo = logo;
        this.mottoAuthor = mottoAuthor;
        this.template = template;
        content = new ArrayList<LatexContent>();
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void add(LatexContent lfc)
    {
        content.add(lfc);
    }

    public void add(LatexContent[] lfc)
    {
        content.addAll(Arrays.asList(lfc));
    }

    /**
     * Add some correct package commands depending of the language.
     * @return the language package headers.
     */
    private String getLangaugePackages()
    {
        StringBuilder s = new StringBuilder();

        // Any language other than the listed spellings adds no babel package.
        if (language != null)
        {
            // select the corresponding babel package: To be extended on demand of use !
            if (language.equals("de") || language.equals("german") || language.equals("deutsch"))
            {
                s.append("\\usepackage[german]{babel}\n");
            }
            else if (language.equals("fr") || language.equals("french") || language.equals("francais"))
            {
                s.append("\\usepackage[francais]{babel}\n");
            }
        }
        return s.toString();
    }

    /**
     * Add some package commands which are always mandatory.
     * @return the default packages.
     */
    private String getDefaultPackages()
    {
        // always packages: To be extended on demand of use !
        StringBuilder s = new StringBuilder();
        s.append("\\usepackage[utf8]{inputenc}\n");
        s.append("\\usepackage[T1]{fontenc}\n");
        s.append("\\usepackage{textcomp}\n");
        s.append("\\usepackage{fullpage}\n");
        s.append("\\usepackage{xcolor,colortbl}\n");
        s.append("\\usepackage{hyperref}\n");
        s.append("\\usepackage{graphicx}\n");
        return s.toString();
    }

    public void setPageStyleDefinitions(String pagestyle)
    {
        this.pagestyle = pagestyle;
    }

    private String getPageStyleDefinitions()
    {
        return pagestyle == null ? "" : pagestyle;
    }

    /**
     * Get the latex output.
     * @return the LaTeX code.
     */
    @Override
    public String toString()
    {
        StringBuilder s;
        StringBuilder mainCont = new StringBuilder();
        // A single output info is shared by every content item and the logo, so style and
        // math-mode state carries across them in order.
        LatexOutputInfo lfi = new LatexOutputInfo();
        for (int i = 0; i < content.size(); i++)
            mainCont.append(content.get(i).getLatexText(lfi)).append("\n");

        // Without a template, version, motto, motto author and logo are never written; only the
        // template path uses them.
        if (template == null)
        {
            // start document
            s = new StringBuilder();
            s.append("\\documentclass{article}\n\n");
            
            // *** packages ***
            s.append(getLangaugePackages());

            // default packages
            s.append(getDefaultPackages()).append("\n");

            // author, title and address; the article class has no address command, so the
            // address stands below the author
            String auth = author;
            if (address != null && !address.isEmpty())
            {
                auth = (auth == null || auth.isEmpty() ? "" : auth + "\\\\ ") + address;
            }
            if (auth != null && !auth.isEmpty())
            {
                s.append("\\author{").append(auth).append("}\n");
            }
            if (title != null && !title.isEmpty())
            {
                s.append("\\title{").append(title).append("}\n");
            }

            // begin the document body
            s.append("\\begin{document}\n");
            // \maketitle is emitted only when a title is set, so an author alone yields no title
            // block.
            if (title != null && !title.isEmpty())
            {
                s.append("\\maketitle\n");
            }

            // add style definitions
            s.append(getPageStyleDefinitions()).append("\n");

            // add other output (content)
            s.append(mainCont);
            // end document
            s.append("\\end{document}\n");
            return s.toString();
        }

        Properties prop = new Properties();
        // Every marker always gets a value, with null mapped to "", because Properties rejects
        // null values.
        prop.setProperty(TEMPLATE_LANPACKAGES, getLangaugePackages());
        prop.setProperty(TEMPLATE_AUTHOR, author == null ? "" : author);
        prop.setProperty(TEMPLATE_TITLE, title == null ? "" : title);
        prop.setProperty(TEMPLATE_VERSION, version == null ? "" : version);
        prop.setProperty(TEMPLATE_ADDRESS, address == null ? "" : address);
        prop.setProperty(TEMPLATE_LOGO, logo == null ? "" : logo.getLatexText(lfi));
        prop.setProperty(TEMPLATE_MOTTO, motto == null ? "" : motto);
        prop.setProperty(TEMPLATE_MOTTO_AUTHOR, mottoAuthor == null ? "" : mottoAuthor);
        prop.setProperty(TEMPLATE_CONTENTS, mainCont.toString());

        // process the conditional blocks of the template:
        // <*IF*><*KEY*>content<*ENDIF*> keeps the content only
        // if the value of the key is non empty.
        String s2 = template;
        int sind;
        // Each pass removes one <*IF*> marker, so the loop ends once every conditional block has
        // been resolved or an unclosed one is found.
        while ((sind = s2.indexOf(TEMPLATE_COND_BEGIN)) != -1)
        {
            // find the last opened and deepest nested 'ifs': All 'ifs'
            // must be finished correctly!
            int sind2;
            // Jump to the last <*IF*> in the string, so the innermost nested block is resolved
            // first and the nearest <*ENDIF*> after it is its own end.
            while ((sind2 = s2.indexOf(TEMPLATE_COND_BEGIN, sind + 1)) != -1)
                sind = sind2;

            // find the matching end
            int eind = s2.indexOf(TEMPLATE_COND_END, sind);
            if (eind == -1)
            {
                // a corresponding closing tag is missing, return
                return "Unclosed condition found in template!";
            }

            // get tag value
            int ind = s2.indexOf(TEMPLATE_KEY_END, sind + TEMPLATE_COND_BEGIN.length()) + TEMPLATE_KEY_END.length();
            String key = s2.substring(sind + TEMPLATE_COND_BEGIN.length(), ind);
            // A key that is not one of the known markers counts as empty, so its whole block is
            // dropped.
            if (prop.get(key) == null || prop.getProperty(key).isEmpty())
            {
                // empty value: drop the whole block
                String endtag = TEMPLATE_COND_END;
                s2 = s2.substring(0, sind) + s2.substring(eind + endtag.length(), s2.length());
            }
            else
            {
                // keep the block content with its white space removed
                s2 = s2.substring(0, sind) + MyUtils.removeChars(s2.substring(ind, eind), 2, " \t\n") + s2.substring(eind + TEMPLATE_COND_END.length(), s2.length());
            }
        }

        // now replace all the values if still contained
        for (String key : prop.stringPropertyNames())
        {
            s2 = s2.replace(key, prop.getProperty(key));
        }

        return s2;
    }
}

package tools.latex;

/**
 * Links to other files are given by URL's. This class contains
 * such an URL position which is added to the Latex text.
 *
 */
public class LatexURL implements LatexContent{
    /** the linked path */
    private String URL;
    /** text shown in front of this URL */
    private String URLText;
    /**
     * Creates a new instance of LatexURL
     */
    public LatexURL(String URLText, String URL) {
        this.URL=URL;
        this.URLText=URLText;
    }
    /** returns the  URL */
    public String getURL(){
        return URL;
    }
    /** returns the URL text */
    public String getURLText(){
        return URLText;
    }
    /**
     * Gives the Latex text of the content. If it contains other LatexContent
     * objects, these are resolved recursively.
     *
     * @param lfi gives current set of formatting commands which have to be
     * brought to the LaTex form; is null in case of recursion
     * @return the Latex text
     */
    public String getLatexText(LatexOutputInfo lfi){
        // show the URL text in bold if given, followed by the URL
        return (URLText!=null && !URLText.isEmpty()?"{\\bf "+URLText+"}":"")+" (\\url{"+URL+"})";
    }
}

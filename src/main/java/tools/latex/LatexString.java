package tools.latex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tools.MyUtils;

/** Representation of the text in a Latex file.
 * Every LatexString object has a global static replacement table for Latex syntax correction.
 * Without it, the Latex output can have wrong syntax.
 *
 */
public class LatexString implements LatexContent {
    // Replacement table for correct Latex syntax
    private static String[][] REPTAB;
    // position in the replacement table where the symbols replaced by math mode should appear
    private static int mathind=0;
    // string which Latex sequence should appear in the LateX output
    private String s;

    /** This function loads the read in replacement table which is used for a correct latex output syntax.
     * @param in input stream which the file is transmitted to.
     * @throws IOException if the file could not be read or the format is wrong.
     */
    public static void loadReplacementTable(InputStream in) throws IOException{
        // The table is reset before reading, so a failed load leaves no table, as before the first
        // load: texts are then kept as they are, with a warning.
        REPTAB=null;
        // holds the table entries
        String[] tab=MyUtils.readFile(in);
        ArrayList<String> orig=new ArrayList<String>();
        ArrayList<String> rep=new ArrayList<String>();
        // skip the comments
        for (int i=3;i<tab.length;i++){
            // remember index where to switch to math symbol output
            if (tab[i].contains("* Math mode")) mathind=orig.size();
            else{
                // ignore comments and empty lines
                if (tab[i].length()>0 && tab[i].charAt(0)!='*'){
                    // Splits on '=', so neither the original nor the replacement may contain '=';
                    // a line like "a==b" yields two tokens, while "a=b=c" yields three and is
                    // rejected.
                    StringTokenizer tok=new StringTokenizer(tab[i], "=");
                    // check correct format
                    if (tok.countTokens()!=2) throw new IOException("The LaTex replacement table file has wrong format!");
                    // add original and replaced
                    orig.add(tok.nextToken());
                    // The two lists grow together, so index i of orig always pairs with index i of
                    // rep.
                    rep.add(tok.nextToken());
                }
            }
        }
        // A file with only comment lines or a math-mode marker is rejected; mathind keeps the
        // value set during this failed load.
        if (orig.isEmpty() && rep.isEmpty()) throw new IOException("The LaTex replacement table file is empty!");
        // save in string array
        REPTAB=new String[2][orig.size()];
        for (int i=0;i<orig.size();i++){
            REPTAB[0][i]=orig.get(i);
            REPTAB[1][i]=rep.get(i);
        }
    }
    /** Creates a new instance of LatexString, correcting the text with the replacement table */
    public LatexString(String s) {
        this(s,true);
    }
    /**
     * With check false the text is stored unchanged, so it must already be valid Latex.
     */
    public LatexString(String s, boolean check) {
        if (check){
            checkRepTab();
            this.s=correctString(s);
        }else this.s=s;
    }
    /** Creates a new instance of LatexString, taking a file as input. */
    public LatexString(InputStream in, boolean noreplace) {
        try{
            // get all lines from text file
            String[] arr=MyUtils.readFile(in);
            // combine to one big string
            String st="";
            // Every line, including the last, gets a trailing newline.
            for (int i=0;i<arr.length;i++) st+=arr[i]+"\n";
            if (noreplace) s=st; // no add. LATEX-symbols like \t
            else{
                checkRepTab();
                s=correctString(st);
            }
        }catch (IOException ex){
            // A read failure becomes visible text in the output instead of an exception.
            s="{\\bf Input file missing!}";
        }
    }
    /** Warns about missing replacement file */
    private void checkRepTab(){
        if (REPTAB==null){
            System.err.println("Warning: no LaTex replacement table file loaded!");
            System.err.println("LaTex outputs may have a wrong format!");
        }
    }
    /** Replace the not feasible string data using the replacement table */
    private String correctString(String data){
        // Checked first because the charAt calls below need at least one character; a single "$"
        // counts as both start and end.
        if (data.length()==0) return data;
        // without a replacement table, the text is kept as it is
        if (REPTAB==null) return data;
        // if a whole math expression, then replace symbols with math symbols
        if (data.charAt(0)=='$' && data.charAt(data.length()-1)=='$'){
            // Only the math-mode part of the table is applied, and the text-mode escape decoding
            // below is skipped for it.
            for (int i=mathind; i<REPTAB[0].length; i++)
                data=data.replace(REPTAB[0][i], REPTAB[1][i]);
        }else{ // else use normal replacement symbols
            // Rules apply in table order, so a later rule also sees the output of earlier ones.
            for (int i=0; i<mathind; i++){
                // correct special Latex-Unicode symbols (e.g. \t, \b, \n)
                String key=REPTAB[0][i];
                if (key.equals("\\t")) key="\t";
                else if (key.equals("\\n")) key="\n";
                else if (key.equals("\\b")) key="\b";
                // Unicode definition of UTF-8 character -> real character
                else if (key.startsWith("\\u")) key=(char)Integer.valueOf(key.substring(2), 16).intValue()+"";
                // now replace all occurences of characters
                data=data.replace(key, REPTAB[1][i]);
            }
        }
        return data;
    }
    public static String[][] getReplacementTable(){
        return REPTAB;
    }
    /** Shows the stored LaTex String output */
    public String toString(){
        return s;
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
        return s;
    }
}

package tools.latex;

import java.util.ArrayList;

/**
 * This special class is used for structuring header entries of a Latex table, which is given
 * by a group of children (which may have children on their own) and an alignment type.
 *
 */
public class LatexTableHeadEntry{
    // modes for table entries
    public static final String ALIGNMENT_LEFT="l", ALIGNMENT_RIGHT="r", ALIGNMENT_CENTER="c";
    // vertical separation character
    public static final String VSEPARATOR_NONE="", VSEPARATOR_LINE="|", VSEPARATOR_DOUBLELINE="||", VSEPARATOR_TRIPLELINE="|||";
    // background colors
    public static final String COLOR_WHITE="white", COLOR_BLACK="black", COLOR_RED="red", COLOR_GREEN="green", COLOR_BLUE="blue", COLOR_CYAN="cyan", COLOR_MAGENTA="magenta", COLOR_YELLOW="yellow";
    // dummy entry for empty entry slot in table
    protected static final LatexTableHeadEntry EMPTYENTRY=new LatexTableHeadEntry();
    /**
     * EMPTYENTRY is created through this class's own constructor, so it builds a LatexString at
     * class load time.
     */
    protected LatexString text;
    protected String alignment, separator, color;
    protected int depth;
    protected ArrayList<LatexTableHeadEntry> subentries;
    /** Creates a new instance of LatexTableHeadEntry */
    public LatexTableHeadEntry() {
        this.text=new LatexString("");
        this.alignment=ALIGNMENT_CENTER;
        this.separator=VSEPARATOR_LINE;
        depth=-1;
        subentries=new ArrayList<LatexTableHeadEntry>();
    }
    public LatexTableHeadEntry(String text, String alignment, String separator) {
        this(text, alignment, separator, null);
    }
    public LatexTableHeadEntry(String text, String alignment, String separator, String color) {
        this.text=new LatexString(text);
        this.alignment=alignment;
        this.separator=separator;
        this.color=color;
        // With this constructor depth keeps the Java default of 0 until a parent sets it through
        // setAllDepth.
        subentries=new ArrayList<LatexTableHeadEntry>();
    }
    /** append a LatexTableHeadEntry as a child; it is added behind the others */
    public void addSubElement(LatexTableHeadEntry element){
        subentries.add(element);
        // update the depth list
        setAllDepth(depth);
    }
    public void addSubElement(int index, LatexTableHeadEntry element){
        subentries.add(index, element);
        // update the depth list
        setAllDepth(depth);
    }
    /** set the depth index for each child entry */
    protected void setAllDepth(int dep){
        depth=dep;
        for (int i=0; i<subentries.size(); i++) subentries.get(i).setAllDepth(dep+1);
    }
    /** return maximum depth (number of levels of subelements) of all child entries */
    protected int getMaxDepth(){
        int sn=subentries.size();
        // no children, return max depth directly
        if (sn==0) return depth;
        // else compare subelements with maxdepth
        int de=0;
        for (int i=0; i<sn; i++) de=Math.max(subentries.get(i).getMaxDepth(), de);
        return de;
    }
    /** return the width (number of entries in the last row) of all child elements */
    protected int getWidth(){
        int sn=subentries.size();
        // if entry single: contributes only 1 to width
        if (sn==0) return 1;
        // else compute number of subelements
        int wid=0;
        for (int i=0; i<sn; i++) wid+=subentries.get(i).getWidth();
        return wid;
    }
    protected String getAlignment(){
        return alignment;
    }
    /** return alignment of the columns as needed at the beginning of a Latex table; with closing border*/
    protected String getFullAlignment(){
        int sn=subentries.size();
        // single entry: only give single alignment type
        if (sn==0) return alignment+separator;
        // else alignment for each subelement!
        String s="";
        for (int i=0; i<sn; i++) s+=subentries.get(i).getFullAlignment();
        return s;
    }
    /** returns color of cell */
    protected String getColor(){
        return color;
    }
    /** fill a table of LatexTableHeadEntries with the current entry values */
    protected LatexTableHeadEntry[][] fillTable(LatexTableHeadEntry[][] tab){
        // on which row do the subentries appear?
        int row=depth;
        // where is the first free column?
        int col=-1;
        // The first null cell in this row is where the entry goes, so siblings must be filled in
        // left-to-right order.
        for (int i=0; i<tab[row].length; i++){
            if (tab[row][i] == null){
                col = i;
                break;
            }
        }
        // error occured if nothing found
        if (col==-1) System.err.print("Error in row "+row+", entry:"+toString());
        int sn=subentries.size();
        int wid=getWidth();
        // write the entry for the last row (place entry, fill below space with empty markers)
        for (int i=col; i<col+wid; i++){
            tab[row][i]=this;
            // if no subentries, fill in the free space below with EMPTYENTRY objects
            if (sn==0){
                // Leaves fill the rows below them with the shared EMPTYENTRY marker, which
                // getLatexText compares by identity.
                for (int j=row+1; j<tab.length; j++) tab[j][i]=EMPTYENTRY;
            }
        }
        // recursion for whole header (multiple rows/columns)
        for (int i=0; i<sn; i++) tab=subentries.get(i).fillTable(tab);
        return tab;
    }
    /** return Text of entry directly */
    protected String getText(){
        return text.toString();
    }
    /** returns the LaTex representation for the entry depending on the subentries */
    protected String getLatexText(){
        int sn=subentries.size();
        // always include name
        String s="";
        // color cell first
        if (color!=null) s="\\cellcolor{"+color+"} ";
        s+=getText();
        // but distinguish number of subelements and alignment
        if (sn==0) return s;
        // A parent spans the width of its leaves and always has vertical borders on both sides.
        return "\\multicolumn{"+getWidth()+"}{|"+getAlignment()+"|}{"+s+"}";
    }
    /** show entry with text and key value */
    public String toString(){
        return "["+text+", "+alignment+", "+depth+"]";
    }
}

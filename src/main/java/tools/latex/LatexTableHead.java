package tools.latex;

/**
 * The class derived from LatexTableHeadEntry is used for the table head of a LatexTable.
 * It furthermore contains tools (mainly calculation of depth and width)
 * for conversion into a table head.
 *
 */
public class LatexTableHead extends LatexTableHeadEntry{
    /** Creates a new instance of LatexTableHead */
    public LatexTableHead() {
        // The root has depth -1, so its direct children are at depth 0, which is head row 0.
        depth=-1;
    }
    /**
     * calculate a table inside a new LatexTableHeadEntry from the table head entry
     * @return the table
     */
    private LatexTableHeadEntry[][] toTable(){
        // There is one row for each depth level from 0 to the maximum depth, and one column for
        // each leaf.
        LatexTableHeadEntry[][] tab=new LatexTableHeadEntry[getMaxDepth()+1][getWidth()];
        // fill table with each root subentry
        for (int i=0; i<subentries.size(); i++) tab=subentries.get(i).fillTable(tab);
        return tab;
    }
    /** return alignment of the columns as needed at the beginning of a Latex table; with leading border */
    public String getAlignment(){
        int sn=subentries.size();
        // return nothing for single entry
        String s="";
        // An empty head gives an empty column spec.
        if (sn!=0){
            // otherwise all border elements!
            s+="|";
            for (int i=0; i<subentries.size(); i++) s+=subentries.get(i).getFullAlignment();
        }
        return s;
    }
    /** return header entry of the LaTex table in LaTex syntax */
    public String getLatexText(){
        StringBuilder s=new StringBuilder();
        String txt, line;
        boolean inline;
        int k;
        LatexTableHeadEntry lthe;
        LatexTableHeadEntry[][] tab=toTable();
        // get latex syntax for each row
        for (int i=0; i<tab.length; i++){
            txt="";
            lthe=null;
            inline=false;
            k=0;
            line="";
            int cols=tab[i].length;
            // get row header syntax
            for (int j=0; j<cols; j++){
                // same non-empty entry continues over several columns: write it only once
                if (tab[i][j]!=EMPTYENTRY && lthe==tab[i][j]) lthe=tab[i][j];
                else{// otherwise: new cell!
                    lthe=tab[i][j];
                    // EMPTYENTRY cells are each written separately, as empty text.
                    txt+=lthe.getLatexText()+"&";
                }
                
                // switch column lines / line separators and cursor Latex position
                if (!inline && lthe != EMPTYENTRY){
                    inline=true;
                    // k marks the first column of a run of non-empty cells, which is underlined
                    // with cline.
                    k=j;
                }
                if (inline && (lthe == EMPTYENTRY || j == cols - 1)){
                    // the run ends before an empty cell, or at the last column when that holds one
                    int end = lthe == EMPTYENTRY ? j : j + 1;
                    // add line separator: complete line or only part?
                    if (k==0 && end==cols) line+="\\hline\n";
                    else line+="\\cline{"+(k+1)+"-"+end+"}\n";
                    inline=false;
                }
            }
            // note that the line separators may occur before the cell of the row
            s.append(line);
            // remove last & (end table row)
            s.append(txt.substring(0, txt.length()-1)).append("\\\\\n");
        } //end loop over all rows
        // set last line closing table
        s.append("\\hline\n");
        return s.toString();
    }
    /** show header in string */
    public String toString(){
        return getLatexText();
    }
}

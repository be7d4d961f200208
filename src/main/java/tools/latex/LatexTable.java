package tools.latex;

import java.util.ArrayList;

/**
 * This class represents a special LaTex element: a table
 * @see LatexTableHead
 *
 */
public class LatexTable implements LatexContent{
    /** max. # of lines per page */
    public static final int MAXLINES=45;
    /** the table head */
    private LatexTableHead head;
    /** # of columns and rows */
    private int cols, rows;
    /** max. # of lines per page */
    private int maxlines;
    /** number of rows which are skipped on the first page (depends on chapter title) */
    private int lshift;
    /** slots in LaTex table (flag IDs) */
    private ArrayList<LatexTableEntry> entries;
    /** marks where separating lines are added; -1 at top */
    private ArrayList<Integer> separateline;
    /** marks the thickness of the separating lines; -1 at top */
    private ArrayList<Integer> separatorwidths;
    /** Creates a new instance of LatexTable */
    public LatexTable(LatexTableHead head) {
        this.head=head;
        cols=head.getWidth();
        rows=0;
        maxlines=MAXLINES;
        lshift=0;
        entries=new ArrayList<LatexTableEntry>();
        separateline=new ArrayList<Integer>();
        separatorwidths=new ArrayList<Integer>();
    }
    /** get current number of rows */
    public int getRows(){
        return rows;
    }
    /** get current number of columns */
    public int getCols(){
        return cols;
    }
    /**
     * add a flag ID entry to the table, the table is automatically enlarged depending on the row index
     * @param row row index (starting from 0)
     * @param col column (starting from 0)
     * @param data the flag ID entry
     * @throws LatexTableWrongIndexException if row or col index negative or col index is larger than current number of cols
     */
    public void setEntry(int row, int col, String data) throws LatexTableWrongIndexException{
        // check improper indices
        if (row<0) throw new LatexTableWrongIndexException("Invalid row number:"+row+" detected!");
        // Columns are fixed by the head width, while rows grow on demand.
        if (col<0 || col>=cols) throw new LatexTableWrongIndexException("Invalid column number:"+col+" detected, must be between 0 and "+(cols-1));
        LatexTableEntry e=new LatexTableEntry(row, col, data);
        // already an entry in this cell?
        LatexTableEntry eold=findEntry(e);
        if (eold==null){
            // add a new entry
            entries.add(e);
            // enlarge rows if necessary
            rows=Math.max(rows, row+1);
        }else eold.setData(data);    // replace old cell entry
    }
    //same function that replaced a number=0 entry by '-'
    public void setEntrySubZero(int row, int col, int number) throws LatexTableWrongIndexException{
        // A zero value is shown as "-".
        setEntry(row, col, number==0?"-":""+number);
    }
    /** add a single line after the last line of the LaTex table */
    public void addLineSeparator(){
        // On an empty table this adds a separator at -1, which is the line above the first row.
        addLineSeparatorAfter(rows-1);
    }
    /**
     * add a separating line in the LaTex table
     * @param row number after which the line should appear (if e.g. row=3, then the separator appears after the first four lines, row indices starting from 0)
     */
    public void addLineSeparatorAfter(int row){
        int ind=separateline.indexOf(new Integer(row));
        // if separator line already set at this row, then make additional separators
        if (ind!=-1){
            // A repeated request on the same row deepens the separator, for example two calls give
            // a double hline.
            separatorwidths.set(ind, new Integer(separatorwidths.get(ind).intValue()+1));
        }else{ // otherwise create new separator line
            separateline.add(new Integer(row));
            separatorwidths.add(new Integer(1));
        }
    }
    /** locate a LatexTableEntry e in the entries list; returns null if not found */
    private LatexTableEntry findEntry(LatexTableEntry e){
        for (LatexTableEntry e2:entries){
            if (e2.equals(e)) return e2;
        }
        return null;
    }
    public String toString(){
        // The info argument is unused here, so null is accepted.
        return getLatexText(null);
    }

    /** set the default maximum number of lines per page in the Latex table (at least two larger than LateTableHead.getMaxDepth) */
    public void setMaxLinesPerPage(int maxlines) {
        this.maxlines=maxlines;
    }
    /** set the number of rows to skip on the first page of the output */
    public void setFirstPageLineShift(int lshift) {
        this.lshift=lshift;
    }
    /**
     * Gives the Latex text of the content. If it contains other LatexContent
     * objects, these are resolved recursively.
     *
     * @param info gives current set of formatting commands which have to be
     * brought to the LaTex form; is null in case of recursion
     * @return the Latex text
     */
    public String getLatexText(LatexOutputInfo info){
        StringBuffer s=new StringBuffer();
        // constraint maxline:
        // - maxline: max. number of lines per page, the table will be broken there
        // - maxlin: max. number of lines in the table per page
        // this regards that the table head may occupy several lines
        //whenever the maximum number of lines per page is reached, start new table (with head)
        int maxlin=maxlines-head.getMaxDepth();
        // The first page starts at the offset, so it breaks lshift rows earlier.
        int line=lshift;
        // open the table on the first page
        s.append("\\begin{center}\n");
        s.append("\\begin{tabular}{").append(head.getAlignment()).append("}\n");
        s.append(head.getLatexText());   // put table head
        // put horizontal separating line in table
        int ind=separateline.indexOf(new Integer(-1));
        if (ind!=-1){
            int wid=separatorwidths.get(ind).intValue();
            for (int j=0; j<wid; j++) s.append("\\hline\n");
        }
        for (int i=0; i<rows; i++){
            // for each row, write all entries in the columns
            for (int j=0; j<cols; j++){
                LatexTableEntry e=findEntry(new LatexTableEntry(i, j, ""));
                if (e!=null) s.append(e.getData()).append("&");
                else s.append(" &");
            }
            // delete trailing & char
            s=s.deleteCharAt(s.length()-1);
            s.append("\\\\\n");
            // determine if page break necessary
            boolean pagebreak=(line==maxlin-1);
            boolean tabend=(i==rows-1);
            // if end of page in Latex table is reached (width is no constraint for us)
            line=pagebreak?0:line+1;
            // table end in any case closed by a horizontal line
            ind=separateline.indexOf(new Integer(i));
            // The index is looked up before the end of the table is written, so the lines stay
            // inside the tabular.
            if (pagebreak || tabend) s.append("\\hline\n");
            else if (ind!=-1){ // on other hand, add horizontal line if set in the list
                int wid=separatorwidths.get(ind).intValue();
                for (int j=0; j<wid; j++) s.append("\\hline\n");
            }
            // note: this block must follow after adding the horizontal line (for correct position)
            
            // end table completely in case of pagebreak or end
            if (pagebreak || tabend){
                s.append("\\end{tabular}\n");
                s.append("\\end{center} %").append(pagebreak?"break at line "+(maxlin-1):"end table").append("\n");
            }
            
            // restart table if pagebreak but no end
            if (pagebreak && !tabend){
                // open a new center/table and paste table head
                s.append("\\begin{center}\n");
                s.append("\\begin{tabular}{").append(head.getAlignment()).append("}\n");
                s.append(head.getLatexText());   // put table head
            }
        } //end loop over all rows
        // a table without rows is closed after its head
        if (rows==0){
            s.append("\\end{tabular}\n");
            s.append("\\end{center} %end table\n");
        }
        return s.toString();
    }
}

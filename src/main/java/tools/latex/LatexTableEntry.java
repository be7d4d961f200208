package tools.latex;

/**
 * implement a single table flag entry in a cell with column index, row index and a Flag ID.
 *
 */
class LatexTableEntry{
    /**
     * The cell text is stored through LatexString, so the replacement table is applied to cell
     * data.
     */
    private LatexString data;
    private int row, col;
    /** Creates a new instance of LatexTableEntry.
     * @param row the row number in the table.
     * @param col the column number in the table.
     * @param data the entry data for the cell (e.g. Flag ID or number as string).
     */
    public LatexTableEntry(int row, int col, String data){
        this.row=row;
        this.col=col;
        setData(data);
    }
    /** get the row this entry appears in */
    public int getRow() {
        return row;
    }
    /** get the column this entry appears in */
    public int getCol() {
        return col;
    }
    /** get the entry data from the cell
     * @see #setData
     */
    public String getData() {
        return data.toString();
    }
    /** set the data for the Latex string entry */
    public final void setData(String data) {
        this.data=new LatexString(data);
    }
    /** check this entry with another entry */
    public boolean equals(Object o){
        if (o instanceof LatexTableEntry){
            LatexTableEntry e2=(LatexTableEntry) o;
            // Equality ignores the data, which lets a blank probe entry find a cell.
            if (e2.getCol()==getCol() && e2.getRow()==getRow()) return true;
        }
        return false;
    }
    /** generate hash code */
    public int hashCode() {
        int hash=5;
        hash=23*hash+this.row;
        hash=23*hash+this.col;
        return hash;
    }
}

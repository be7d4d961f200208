/*
 * Stores a rows×cols matrix as a sorted map from row index to SparseVector rows. Absent rows and
 * absent positions read as clones of a shared zero element. Writes go through set, which creates a
 * row on its first non-zero entry and drops the row once it holds no entries, so getNNZ,
 * isDiagonal, isSymmetric and the iterator only have to visit stored entries. The row and column
 * counts are kept apart from the map and checked by get and set, while changeDimension trims
 * stored rows and columns to a new size. Permutations build new matrices entry by entry, while
 * swaps move stored rows or entries in place.
 */
package tools.math.sparse;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Objects;
import java.util.TreeMap;

import tools.math.MathException;
import tools.math.Permutation;

/**
 * Contains a representation of a 2 dimensional sparse matrix.
 */
public class SparseMatrix<I extends VectorEntry> implements Iterable<MatrixPos> {

    /**
     * Logical size, kept independently of what is stored; positions inside it with no stored entry
     * read as zero.
     */
    protected int rows;
    protected int cols;
    /**
     * Rows holding non-zero entries, keyed by row index.
     */
    protected TreeMap<Integer, SparseVector<I>> data;
    /**
     * Entry that stands for zero: set treats a value equal to it, or null, as a removal, and get
     * hands out clones of it for absent positions.
     */
    protected I zeroElement;

    /**
     * The width is taken as the row count and the height as the column count, the same mapping
     * getDimension uses.
     */
    public SparseMatrix(Dimension d, I zeroElement) {
        this(d.width, d.height, zeroElement);
    }

    public SparseMatrix(int rows, int cols, I zeroElement) {
        this.zeroElement = zeroElement;
        data = new TreeMap<>();
        setDimension(rows, cols);
    }

    /**
     * Builds from an array of row arrays, where arr[0] fixes the column count and every other
     * non-null row must have that length or a MathException is thrown. A null row is treated as
     * all zero, and non-zero values are stored as given, not cloned.
     */
    @SafeVarargs
    public SparseMatrix(I zeroElement, I[]... arr) {
        this.zeroElement = zeroElement;
        data = new TreeMap<>();
        if (arr == null || arr.length <= 0){
            setDimension(0, 0);
            return;
        }
        setDimension(arr.length, arr[0].length);
        for (int r = 0; r < this.rows; r++) {
            if (arr[r] != null) {
                if (arr[r].length != this.cols) {
                    throw new MathException("The number of cols must be the same in each line of the input array");
                }
                // Only rows that are given and hold a non-zero entry are stored, so the map never
                // holds an entry for a missing or all-zero row.
                SparseVector<I> row = new SparseVector<I>(zeroElement, arr[r]);
                if (!row.isZero()) {
                    data.put(r, row);
                }
            }
        }
    }

    /**
     * Reads a flat row-major array: entry (r,c) is arr[r*cols+c], so in a 2×3 matrix arr[4] lands
     * at row 1, column 1.
     */
    @SafeVarargs
    public SparseMatrix(int rows, int cols, I zeroElement, I... arr) {
        this(rows, cols, zeroElement);
        if (arr == null || arr.length != rows * cols) {
            throw new MathException("The number of entries in the input array must be the rows times cols");
        }
        for (int r = 0; r < rows; r++) {
            SparseVector<I> row = new SparseVector<I>(cols, zeroElement);
            for (int c = 0; c < cols; c++) {
                row.set(c, arr[r * cols + c]);
            }
            // An all-zero row is not stored, as set drops rows that become zero.
            if (!row.isZero()) {
                data.put(r, row);
            }
        }
    }

    public int getRowNum() {
        return this.rows;
    }

    public int getColNum() {
        return this.cols;
    }

    public Dimension getDimension() {
        return new Dimension(this.rows, this.cols);
    }

    public boolean isSquare() {
        return this.rows == this.cols;
    }

    /**
     * Only stored positions are checked. If (r,c) is absent it is zero, and a non-zero (c,r) is
     * itself stored, so it gets compared against that zero on its own turn; both directions are
     * covered.
     */
    public boolean isSymmetric() {
        if (!this.isSquare()) {
            return false;
        }
        for (MatrixPos p : this) {
            if (!this.get(p.r, p.c).equals(this.get(p.c, p.r))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column c of the result is column cperm.get(c) of this matrix, with every value cloned; for
     * cperm (2,0,1) the new column 0 is the old column 2. The result has cperm.size() columns, and
     * every position is read, not just stored ones.
     */
    public SparseMatrix<I> permCols(Permutation cperm) {
        SparseMatrix<I> M = new SparseMatrix<I>(this.rows, cperm.size(), this.zeroElement);
        for (int r = 0; r < this.rows; r++) {
            for (int c = 0; c < cperm.size(); c++) {
                M.set(r, c, (I) this.get(r, cperm.get(c)).clone());
            }
        }
        return M;
    }

    /**
     * Row r of the result is row rperm.get(r) of this matrix, with every value cloned and every
     * position visited.
     */
    public SparseMatrix<I> permRows(Permutation rperm) {
        SparseMatrix<I> M = new SparseMatrix<I>(rperm.size(), this.cols, this.zeroElement);
        for (int r = 0; r < rperm.size(); r++) {
            for (int c = 0; c < this.cols; c++) {
                M.set(r, c, (I) this.get(rperm.get(r), c).clone());
            }
        }
        return M;
    }

    /**
     * Absent entries are zero, so it is enough that no stored entry lies off the diagonal; an
     * all-zero square matrix counts as diagonal.
     */
    public boolean isDiagonal() {
        if (!this.isSquare()) {
            return false;
        }
        for (MatrixPos p : this) {
            if (p.r != p.c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the new size first, which throws before any data changes if a count is negative. It
     * then drops stored rows at or past the new row count and resizes each kept row to the new
     * column count. Shrinking 4×4 to 2×3 removes rows 2 and 3 and cuts column 3 from rows 0 and 1.
     */
    public void changeDimension(int rows, int cols) throws MathException {
        this.setDimension(rows, cols);
        Iterator<Integer> it = this.data.descendingKeySet().iterator();
        while (it.hasNext()) {
            int ind = it.next();
            if (ind >= rows) {
                it.remove();
            } else {
                this.data.get(ind).changeDimension(cols);
            }
        }
    }

    /**
     * Grows by the given amounts; negative amounts shrink through changeDimension.
     */
    public void addDimension(int rows, int cols) throws MathException {
        changeDimension(this.rows + rows, this.cols + cols);
    }

    protected final void setDimension(int rows, int cols) throws MathException {
        if (rows < 0 || cols < 0) {
            throw new MathException("The number of rows and cols must be >=0");
        }
        this.rows = rows;
        this.cols = cols;
    }

    public boolean isZero(MatrixPos p) {
        return this.isZero(p.r, p.c);
    }

    /**
     * No bounds check here: a row with nothing stored reads as zero for any index, and only a
     * stored row checks col against its own dimension.
     */
    public boolean isZero(int row, int col) {
        SparseVector<I> r = this.data.get(row);
        if (r == null) {
            return true;
        }
        return r.isZero(col);
    }

    public I set(MatrixPos p, I c) {
        return this.set(p.r, p.c, c);
    }

    /**
     * Returns the entry previously stored at the position, or null if there was none. The
     * exception is an absent row given zero or null: then c itself is returned and nothing is
     * stored.
     */
    public I set(int row, int col, I c) {
        if (row < 0 || row >= this.rows || col < 0 || col >= this.cols) {
            throw new IndexOutOfBoundsException("Dimension mismatch setting the entry in a sparse matrix");
        }
        SparseVector<I> r = this.data.get(row);
        if (r == null) {
            if (c == null || c.equals(this.zeroElement)) {
                return c;
            }
            // The row is created with the matrix column count, so its own bounds check agrees with
            // the one above.
            r = new SparseVector<I>(this.cols, this.zeroElement);
            this.data.put(row, r);
            return r.set(col, c);
        }
        I ret = r.set(col, c);
        // Dropping the row once its last entry is cleared keeps the map free of empty rows for
        // isZero, getNNZ and the iterator.
        if (r.isZero()) {
            data.remove(row);
        }
        return ret;
    }

    /**
     * Both rows are removed before reinsertion, so absent rows swap correctly: if only row 1 is
     * stored, swapping 1 and 3 leaves just row 3. With equal indices the removed row is put
     * straight back. The indices are not checked against the row count.
     */
    public void swapRows(int rind1, int rind2) {
        SparseVector<I> r1 = this.data.remove(rind1);
        SparseVector<I> r2 = this.data.remove(rind2);
        if (r1 != null) {
            this.data.put(rind2, r1);
        }
        if (r2 != null) {
            this.data.put(rind1, r2);
        }
    }

    /**
     * Each stored row swaps its own entries, which keeps its entry count, so no row becomes empty
     * and none needs to be dropped.
     */
    public void swapCols(int cind1, int cind2) {
        for (SparseVector<I> row : this.data.values()) {
            row.swap(cind1, cind2);
        }
    }

    public I get(MatrixPos p) {
        return this.get(p.r, p.c);
    }

    /**
     * Absent rows give a fresh clone of the zero element, but a stored row returns its stored
     * object itself, so changing a returned non-zero entry changes the matrix.
     */
    public I get(int row, int col) {
        if (row < 0 || row >= this.rows || col < 0 || col >= this.cols) {
            throw new IndexOutOfBoundsException("Dimension mismatch getting the entry from a sparse matrix");
        }
        SparseVector<I> r = this.data.get(row);
        if (r == null) {
            return (I) this.zeroElement.clone();
        }
        return r.get(col);
    }

    @Override
    public String toString() {
        return this.toString(false);
    }

    /**
     * With sparse false, every row is printed in full as ((row0);(row1);...), and absent rows are
     * shown as a zero vector. With sparse true, only stored entries are printed, each as
     * (r,c)=value; those of one row are written back to back, and rows are separated by ';'.
     */
    public String toString(boolean sparse) {
        StringBuilder sb = new StringBuilder("(");
        if (!sparse) {
            for (int ind = 0; ind < this.rows; ind++) {
                SparseVector<I> r = this.data.get(ind);
                sb.append(r == null ? new SparseVector<I>(this.cols, this.zeroElement) : r);
                if (ind < this.rows - 1) {
                    sb.append(";");
                } else {
                    sb.append(")");
                }
            }
            return sb.toString();
        }
        for (Iterator<Integer> rit = this.data.keySet().iterator(); rit.hasNext();) {
            int rind = rit.next();
            SparseVector<I> r = this.data.get(rind);
            if (r != null) {
                TreeMap<Integer, I> dat = r.getData();
                for (Iterator<Integer> cit = dat.keySet().iterator(); cit.hasNext();) {
                    int cind = cit.next();
                    sb.append("(").append(rind).append(",").append(cind).append(")").
                            append("=").append(dat.get(cind));
                }
            }
            if (rit.hasNext()) {
                sb.append(";");
            } else {
                sb.append(")");
            }
        }

        return sb.toString();
    }

    /**
     * The name goes before the opening bracket, and the following lines are indented by its length
     * so the rows line up under the first.
     */
    public String toFullString(String name) {
        return name + this.toFullString(name.length());
    }

    /**
     * Indents each line after the first by shift+1 spaces, the extra one for the '['. A first pass
     * finds the widest printed value per column, and a second right-aligns each value to it. With
     * values 5 and -12 in one column the width is 3, so 5 is printed as two spaces then 5.
     */
    public String toFullString(int shift) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < shift + 1; i++) {
            spaces.append(" ");
        }
        int[] colMaxWitdhs = new int[this.cols];
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                String s = "" + this.get(i, j);
                colMaxWitdhs[j] = Math.max(colMaxWitdhs[j], s.length());
            }
        }
        StringBuilder sb = new StringBuilder().append("[");
        for (int i = 0; i < this.rows; i++) {
            if (i > 0) {
                sb.append("\n").append(spaces);
            }
            for (int j = 0; j < this.cols; j++) {
                String s = "" + this.get(i, j);
                for (int k = 0; k < colMaxWitdhs[j] - s.length(); k++) {
                    sb.append(" ");
                }
                sb.append(s);
                if (j < this.cols - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.append("]").toString();
    }

    /**
     * Counts stored entries only, summed row by row.
     */
    public int getNNZ() {
        int nnz = 0;
        for (SparseVector<I> row : this.data.values()) {
            nnz += row.getNNZ();
        }
        return nnz;
    }

    @Override
    public boolean equals(Object o) {
        // Needs the same zero element, size and stored rows; rows compare their own dimension and
        // entries, so this depends on zero entries being absent from both maps.
        return (o != null && o instanceof SparseMatrix
                && ((SparseMatrix<I>) o).zeroElement.equals(this.zeroElement)
                && ((SparseMatrix<I>) o).rows == this.rows
                && ((SparseMatrix<I>) o).cols == this.cols
                && this.data.equals(((SparseMatrix<I>) o).data));
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal matrices hash equally.
        int hash = 7;
        hash = 23 * hash + Objects.hashCode(this.zeroElement);
        hash = 23 * hash + Objects.hashCode(this.data);
        hash = 23 * hash + this.rows;
        hash = 23 * hash + this.cols;
        return hash;
    }

    @Override
    public Iterator<MatrixPos> iterator() {
        // Yields the positions of stored entries in row-major order, rows and columns ascending as
        // the tree maps keep them.
        return new Iterator<MatrixPos>() {

            Iterator<Integer> rowIt = data.keySet().iterator();
            int row;
            Iterator<Integer> colIt;

            {
                // Positions on the first stored row at once; with no rows colIt stays null, which
                // hasNext checks for.
                if (rowIt.hasNext()) {
                    row = rowIt.next();
                    colIt = data.get(row).iterator();
                }
            }

            @Override
            public boolean hasNext() {
                // Skips stored rows without entries, so next never runs out of a row.
                while ((colIt == null || !colIt.hasNext()) && rowIt.hasNext()) {
                    row = rowIt.next();
                    colIt = data.get(row).iterator();
                }
                return colIt != null && colIt.hasNext();
            }

            @Override
            public MatrixPos next() {
                // Moves on to later rows when the current one is used up, so next also works
                // without a hasNext call before it.
                if (colIt.hasNext()) {
                    return new MatrixPos(row, colIt.next());
                }
                while (rowIt.hasNext()) {
                    row = rowIt.next();
                    colIt = data.get(row).iterator();
                    if (colIt.hasNext()) {
                        return new MatrixPos(row, colIt.next());
                    }
                }
                // Returns null, rather than throwing, once no stored entry remains.
                return null;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }
}

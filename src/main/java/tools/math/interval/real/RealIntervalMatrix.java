package tools.math.interval.real;

import java.awt.Dimension;
import java.util.TreeMap;

import tools.math.MathException;
import tools.math.MatrixException;
import tools.math.Permutation;
import tools.math.RealMatrix;
import tools.math.sparse.MatrixPos;
import tools.math.sparse.SparseMatrix;
import tools.math.sparse.SparseVector;

public class RealIntervalMatrix extends SparseMatrix<RealInterval>{
	

	/**
	 * Construct a <code>m x n</code> matrix with coefficient 0.
	 * 
	 * @param rows
	 * @param cols
	 */
	public RealIntervalMatrix(int rows, int cols){
		super(rows, cols, RealInterval.zero());
	}
	
	/**
	 * Construct a <code>m x n</code> (m=rowDim, n=colDim) matrix with coefficient 0.
	 * 
	 * @param d
	 */
	public RealIntervalMatrix(Dimension d){
		super(d, RealInterval.zero());
	}
	
	/**
	 * Construct an interval matrix based on the input real matrix
	 * 
	 * @param m
	 */
	public RealIntervalMatrix(RealMatrix m){
		this(m.toArray());
	}
	
	/**
	 * Construct an interval matrix based on the input interval array.
	 * 
	 * @param arr
	 */
	public RealIntervalMatrix(RealInterval[]... arr){
		super(RealInterval.zero(), arr);
	}
	
	/**
	 * Construct an interval matrix based on the input real array.
	 * 
	 * @param arr
	 */
	public RealIntervalMatrix(double[]... arr){
		// The zero-size super call is followed by a new data map and setDimension, so null or
		// empty input leaves a 0 x 0 matrix. The width comes from arr[0], so a null first row
		// throws NullPointerException, while later null rows are skipped and stay all zero.
		super(0, 0, RealInterval.zero());
		if (arr == null || arr.length<=0)
			return;
		data = new TreeMap<Integer, SparseVector<RealInterval>>();
		setDimension(arr.length, arr[0].length);
		for (int r=0; r<rows; ++r){
			if (arr[r]==null) continue;
			// Every non-null row must have exactly arr[0].length entries.
			if (arr[r].length != cols)
				throw new MathException("The number of cols must be the same in each line of the input array");
			RealIntervalVector row = new RealIntervalVector(arr[r]);
			if (!row.isZero()) data.put(r, row);
		}
	}
	
	/**
	 * Construct an interval matrix based on the input interval array.
	 * 
	 * @param arr
	 */
	public RealIntervalMatrix(int rows, int cols, RealInterval... arr){
		super(rows, cols, RealInterval.zero(), arr);
	}
	
	/**
	 * Construct an interval matrix based on the input real array.
	 * 
	 * @param arr
	 */
	public RealIntervalMatrix(int rows, int cols, double... arr){
		super(rows, cols, RealInterval.zero());
		// This checks the length before any row is written. The input is read in row-major order,
		// so entry (r, c) comes from arr[r*cols + c]. For example, with cols=3, entry (1,2) comes
		// from arr[5].
		if (arr==null || arr.length != rows*cols)
			throw new MathException("The number of entries in the input array must be the rows times cols");
		for (int r=0; r<rows; ++r){
			// A row whose values are all zero is not stored, as set drops rows that become zero.
			SparseVector<RealInterval> row = new SparseVector<RealInterval>(cols, zeroElement);
			for(int c=0; c<cols; ++c)
				row.set(c, new RealInterval(arr[r*cols + c]));
			if (!row.isZero()) data.put(r, row);
		}
	}
	
	/**
	 * Return a sub interval matrix, i.e.
	 * the elements <code>m(i, j)</code> with
	 * <code>i in [rowStart, rowEnd[</code> and <code>j in [colStart, colEnd[</code>
	 * 
	 * @param rowStart
	 * @param rowEnd
	 * @param colStart
	 * @param colEnd
	 * @return
	 */
	public RealIntervalMatrix getSubMatrix(int rowStart, int rowEnd, int colStart, int colEnd){
		// The end indices are exclusive, so rowEnd=4 and rowStart=1 give 3 rows. If the end is
		// below the start, the size is negative.
		int m = rowEnd-rowStart;
		int n = colEnd-colStart;
		RealIntervalMatrix sub = new RealIntervalMatrix(m,n);
		for(int i=0; i<m; ++i)
			for(int j=0; j<n; ++j)
				sub.set(i,j,get(i+rowStart,j+colStart));
		return sub;
	}
	
	/**
	 * Return a sub interval matrix, i.e.
	 * by removing the rows and columns before
	 * the given start indices.
	 * 
	 * @param rowStart the start of row indices
	 * @param colStart the start of column indices
	 * 
	 * @return a sub matrix from (rowStart, colStart) to the end
	 */
	public RealIntervalMatrix getSubMatrix(int rowStart, int colStart){
		return getSubMatrix(rowStart, rows, colStart, cols);
	}
	
	/**
	 * Return the matrix obtained after removing the row i and column j.
	 * 
	 * @param row the row to remove
	 * @param col the column to remove
	 * @return
	 */
	public RealIntervalMatrix getRowColElimMatrix(int row, int col){		
		// The result is one row and one column smaller, so this needs at least one row and one
		// column.
		RealIntervalMatrix M = new RealIntervalMatrix(getRowNum()-1, getColNum()-1);
		for(MatrixPos p : this){
			if (p.r == row || p.c == col) continue;
			// Entries after the removed row or column move up or left by one. For example, with
			// row=1, entry (3,0) goes to (2,0). Only stored entries are visited, so the rest stay
			// zero.
			int r = (p.r<row) ? p.r : p.r-1;
			int c = (p.c<col) ? p.c : p.c-1;
			M.set(r, c, get(p));
		}
		return M;
	}
	
	/**
	 * Assign the input matrix <code>sub</code> in the row i0 and column j0
	 * @param i0
	 * @param j0
	 * @param sub
	 */
	public void setMatrix(int i0, int j0, RealIntervalMatrix sub){
		// This writes sub starting at (i0, j0). The target must be large enough to hold sub,
		// because no bounds check is made here.
		for(int i=0; i<sub.rows; ++i)		
			for(int j=0; j<sub.cols; ++j)
				set(i + i0, j + j0, sub.get(i,j));
	}
	
	/**
	 * The matrix of the lower bounds
	 * 
	 * @return
	 */
	public RealMatrix getLower(){
		RealMatrix m = new RealMatrix(rows, cols);
		for (MatrixPos p : this)
			m.set(p.r, p.c, get(p).getLower());
		return m;
	}
	
	/**
	 * The matrix of the upper bounds
	 * 
	 * @return
	 */
	public RealMatrix getUpper(){
		RealMatrix m = new RealMatrix(rows, cols);
		for (MatrixPos p : this)
			m.set(p.r, p.c, get(p).getUpper());
		return m;
	}
	
	/**
	 * The matrix of the midpoints of the intervals
	 * 
	 * @return
	 */
	public RealMatrix getMid(){
		RealMatrix m = new RealMatrix(rows, cols);
		for (MatrixPos p : this)
			m.set(p.r, p.c, get(p).getMid());
		return m;
	}
	
	/**
	 * The matrix of the interval bound widths
	 * 
	 * @return
	 */
	public RealMatrix getWidth(){
		RealMatrix m = new RealMatrix(rows, cols);
		for (MatrixPos p : this)
			m.set(p.r, p.c, get(p).getWidth());
		return m;
	}
	
	/**
	 * Returns the max width of the intervals
	 * 
	 * @return
	 */
	public double getMaxWidth(){
		// The maximum starts at 0 and only stored entries are visited, so an empty matrix gives 0.
		double max=0.0;
		for (MatrixPos ind : this)
			max=Math.max(max, get(ind).getWidth());
		return max;
	}
	
	/**
	 * Return the row <code>r</code> of this matrix as an interval vector
	 * 
	 * @param r
	 * @return
	 */
	public RealIntervalVector getRow(int r){
		if (r<0 || r>= rows)
			throw new IndexOutOfBoundsException("Dimension mismatch getting the " + r + "th row from the interval matrix");
		// A row with no stored map entry comes back as a new zero vector of length cols.
		if (data.get(r)==null) return new RealIntervalVector(cols);
		return new RealIntervalVector(data.get(r));
	}
	
	/**
	 * Set the row <code>rowInd</code> as an interval vector
	 * 
	 * @param rowInd is the row index
	 * @param row is the sparse vector associated to this row
	 * @throws MatrixException if the column dimension mismatch
	 */
	public void setRow(int rowInd, RealIntervalVector row) throws MatrixException{
		int n = row.getDimension();
		if (n != cols)
			throw new IndexOutOfBoundsException("Column number mismatch :" + n + "!=" + cols);
		for(int i=0; i<n; ++i)
			set(rowInd, i, row.get(i));
	}

	/**
	 * Return the column <code>c</code> of this matrix as an interval vector
	 * 
	 * @param c
	 * @return
	 */
	public RealIntervalVector getCol(int c){
		if (c<0 || c>= cols)
			throw new IndexOutOfBoundsException("Dimension mismatch getting the " + c + "th column from the interval matrix");
		RealIntervalVector r = new RealIntervalVector(rows);
		// Only stored rows are visited, and entries that are zero in this column are skipped, so
		// the vector keeps its zero default there.
		for(int i : data.keySet()){
			SparseVector<RealInterval> row = data.get(i);
			if (row.isZero(c)) continue;
			r.set(i, row.get(c));
		}
		return r;
	}
	
	/**
	 * Set the <code>colInd</code> column from the input col <code>col</code>
	 * 
	 * @param colInd is the column index
	 * @param col is the sparse vector associated to this column
	 * @throws MatrixException if the row dimension mismatch
	 */
	public void setCol(int colInd, RealIntervalVector col) throws MatrixException{
		int n = col.getDimension();
		if (n != rows)
			throw new IndexOutOfBoundsException("Row number mismatch :" + n + "!=" + rows);
		for(int i=0; i<n; ++i)
			set(i, colInd, col.get(i));
	}
	
	
	/**
	 * Permute the columns of this matrix with the input permutation
	 * 
	 * @param cperm the column permutation
	 */
	@Override
	public RealIntervalMatrix permCols(Permutation cperm){
		// The result has cperm.size() columns. Column c is taken from source column cperm.get(c),
		// and each interval is cloned so the result shares no intervals with this matrix.
		RealIntervalMatrix M = new RealIntervalMatrix(rows,cperm.size());
		for(int r=0; r<rows; ++r)
			for(int c=0; c<cperm.size(); ++c)
				M.set(r,c, get(r, cperm.get(c)).clone());
		return M;
	}
	
	/**
	 * Permute the rows of this matrix with the input permutation
	 * 
	 * @param rperm the row permutation
	 */
	@Override
	public RealIntervalMatrix permRows(Permutation rperm){
		// Row r of the result is taken from source row rperm.get(r), and each interval is cloned.
		RealIntervalMatrix M = new RealIntervalMatrix(rperm.size(), cols);
		for(int r=0; r<rperm.size(); ++r)
			for(int c=0; c<cols; ++c)
				M.set(r,c, get(rperm.get(r), c).clone());
		return M;
	}
	
	/**
	 * Get a copy of this interval matrix
	 * 
	 * @return clone of this matrix
	 */
	@Override
	protected RealIntervalMatrix clone(){
		// The copy is deep: each stored interval is cloned into a new matrix of the same size.
		RealIntervalMatrix m = new RealIntervalMatrix(rows, cols);
		for (MatrixPos p : this)
			m.set(p, get(p).clone());
		return m;
	}

	
	
	@Override
	public String toFullString(int shift){
		return toFullString(shift, 3, false, true, false);
	}
	
	/**
	 * The columns are padded on the left to the widest cell, so the interval strings are built
	 * twice: once to size the columns and once to print them. The two passes must use the same
	 * format arguments, or the alignment breaks.
	 */
	public String toFullString(int shift, int prec, boolean latex, boolean sci, boolean imid){
		StringBuilder spaces = new StringBuilder();
		// The indent is shift+1 wide so that rows after the first line up under the first row,
		// which sits one place to the right of the opening "[".
		for (int i=0; i<shift+1; ++i)
			spaces.append(" ");
		
		// Getting the column max widths
		int[] colMaxWitdhs = new int[cols];
		
		// For each row
		for(int i=0; i<rows; ++i)
			for (int j=0; j<cols; ++j){
				// Width of the value's string representation
				String s = "" + get(i,j).toString(prec, latex, sci, imid);
				colMaxWitdhs[j] = Math.max(colMaxWitdhs[j], s.length());
			}
			
		// Build the right-aligned output
		StringBuilder sb= new StringBuilder().append("[");
		for(int i=0; i<rows; ++i){
			if (i>0) sb.append("\n").append(spaces);
			
			for (int j=0; j<cols; ++j){
				// Print the value
				String s = "" + get(i,j).toString(prec, latex, sci, imid);
				for(int k=0; k<colMaxWitdhs[j]-s.length(); ++k)
					sb.append(" ");
				sb.append(s);
				if (j<cols-1)
					sb.append(",");
			}
		}
		return sb.append("]").toString();
	}
	
	public String toMathematicaString(){
		String s = toFullString(0, 16, false, true, false);
		// Mathematica form of the 16-digit scientific layout: the outer brackets are cut off, all
		// spaces are dropped (only padding and the row indent), "e" becomes "*^", and each row
		// break becomes "}, {". This assumes no interval text holds a space, an "e" or a newline
		// of its own.
		s = "{{" + s.substring(1, s.length()-1).replace(" ", "").replace("e", "*^").replace("\n", "}, {") + "}}";
		// This runs after the outer brackets are gone, so every remaining "[" and "]" comes from
		// an interval's own text and is turned into an Interval[{...}] form.
		return s.replace("[", "Interval[{").replace("]", "}]");
	}
}

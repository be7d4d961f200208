package tools.math.interval.real;

import tools.math.MathTools;
import tools.math.Permutation;
import tools.math.RealMatrix;
import tools.math.RealVector;

/**
 * @brief Gauss-Jordan Elemination.<br>
 * Applies Gauss-Jordan elimination to compute a left-conditioner C of a
 * rectangular real matrix A (midpoint matrix of a real interval matrix).
 * 
 * <h3>About the mathematics</h3>
 * Suppose A=[a_ij] in IR^(m x n), m<=n and rank(A)=m. Then GaussJordan finds 
 * a column permutation P and a matrix C in IR^(m x m)
 * such that C*A*P = [ I A' ] for A' in IR^(m x (n-m)), I the (m x m) identity
 * matrix.
 * <p>
 * If the rank k of A is smaller than m, only the k rows whose pivots lie in
 * independent columns of A are kept, and C is a (k x m) matrix with
 * C*A(:,cperm) close to the (k x k) identity matrix.
 */
public class GaussJordan {
	private static boolean DEBUG = false;

	/**
	 * @brief        Preconditioner C such that C*A(:,cperm) is close to the identity.
	 */
	private RealMatrix C;
	/**
	 * @brief        Column permutation: for each kept pivot row the index of the
	 *               column of A that was chosen as its pivot column.
	 */
	private Permutation cperm;
	/**
	 * @brief        Indices of the elimination steps (pivot rows) whose pivot
	 *               was found in a column of the input matrix A.
	 */
	private int[]     rind;
	/**
	 * @brief        Rank of input matrix A, i.e. number of pivots found in 
	 *               columns of A.
	 */
	private int rank;
	private static final int TESTPROB = -1;

	/**
	 * @brief        Constructs new object that calls internally the Gauss-Jordan algorithm 
	 *               for computing a C and cperm.
	 * 
	 * @param A      Input matrix A in IR^{mxn} for some m<=n.
	 * @param x      Candidate vector of solution.
	 * @param b      Right-hand side.
	 *
	 */
	public GaussJordan (RealIntervalMatrix A, RealIntervalVector x, RealIntervalVector b) {
		int m,n;
		m=A.getRowNum();
		n=A.getColNum();

		//
		// 1) Compute row and column scaling
		//
		double delta = 1e-8;

		// Restrict entries of x to interval +/- |x|_inf/delta 
		// to avoid overflows or struggling with max
		// 
		double maxAbsEntryOfX=0;
		for (int i=0;i<n; i++) {
			double l = x.get(i).getLower();
			double u = x.get(i).getUpper();
			if (l>Double.NEGATIVE_INFINITY) maxAbsEntryOfX = Math.max(maxAbsEntryOfX, Math.abs(l));
			if (u<Double.POSITIVE_INFINITY) maxAbsEntryOfX = Math.max(maxAbsEntryOfX, Math.abs(u));
		}
		// Bound is |x|_inf/delta, e.g. |x|_inf=2 with delta=1e-8 gives 2e8. Infinite bounds of x
		// are skipped, so the bound stays finite; if all bounds are infinite it is 0 and z
		// collapses to [0,0].
		maxAbsEntryOfX/=delta;
		RealIntervalVector z=new RealIntervalVector(n);
		for (int i=0; i<n; i++)
			z.set(i,new RealInterval(
					Math.max(x.get(i).getLower().doubleValue(),-maxAbsEntryOfX),
					Math.min(x.get(i).getUpper().doubleValue(),maxAbsEntryOfX)));

		// Create row scaling
		//
		RealVector rowScal = new RealVector(m);
		RealVector w = b.getWidth();
		double mw = w.max();
		// An unbounded right-hand side gives no usable width, so rows are left unscaled.
		if (mw==Double.POSITIVE_INFINITY)
			for (int i=0; i<m; ++i) 
				rowScal.set(i,1);
		else {
			// Rows are weighted by width of b plus delta times the magnitude of the residual
			// A*z-b.
			RealIntervalVector v = IMAMath.sub(IMAMath.mul(A,z),b);
			for (int i=0; i<m; ++i) 
				rowScal.set(i,w.get(i)+delta*IAMath.mag(v.get(i)));
		}
		double maxu=rowScal.max();
		// All weights zero: every row gets weight 1.
		if (maxu==0.0) {
			for (int i=0; i<m; ++i) 
				rowScal.set(i,rowScal.get(i)+1.0);
		} else {
			// avoid zeros
			for (int i=0; i<m; ++i) 
				if (rowScal.get(i)==0.0) rowScal.set(i,maxu);
			// After this, rowScal(i)=min/weight lies in (0,1] and the smallest weight maps to 1;
			// e.g. weights 2 and 8 give 1 and 0.25.
			double minu=rowScal.min();
			// scale to [0,1]
			for (int i=0; i<m; ++i) 
				rowScal.set(i,minu/rowScal.get(i));
		}

		// Create column scaling
		//
		RealVector colScal = z.getWidth();
		// A point entry of z has width 0; its magnitude |upper| is used instead.
		for (int i=0; i<n; ++i) 
			if (colScal.get(i)==0)
				colScal.set(i,Math.abs(z.get(i).getUpper().doubleValue()));
		double mv = colScal.max();
		if (mv==0.0) {
			for (int i=0; i<n; ++i) 
				colScal.set(i,colScal.get(i)+1.0);
		} else {
			// Normalizes column weights so the largest is 1.
			for (int i=0; i<n; ++i) 
				colScal.set(i,colScal.get(i)/mv);
		}
		// if there is still a zero entry
		for (int i=0; i<n; ++i) 
			if (colScal.get(i)==0)
				colScal.set(i,1.0);

		if (DEBUG) {
			System.out.println("row scaling="+rowScal);
			System.out.println("col scaling="+colScal);
			System.out.println("delta="+delta);
		}
		//
		// 2) Make Gauss-Jordan
		//
		compute(A.getMid(), rowScal, colScal, delta);
	}

	/**
	 * @brief        Constructs new object that calls internally the Gauss-Jordan algorithm 
	 *               for computing a C and cperm.
	 * 
	 * @param A      Input matrix A in IR^{mxn} for some m<=n.
	 *
	 */
	public GaussJordan (RealMatrix A) {
		// Unscaled elimination with delta=1e-12 for the appended identity block.
		compute(A, null, null, 1e-12);
	}

	/**
	 * @brief        Constructs new object that calls internally the Gauss-Jordan algorithm 
	 *               for computing a C and cperm.
	 * 
	 * @param A      Input matrix A in IR^{mxn} for some m<=n.
	 * @param rowScal Row scaling of A.
	 * @param colScal Column scaling of A.
	 * @param delta  Parameter for widening of augmented identity matrix.
	 *
	 */
	public GaussJordan (RealMatrix A, RealVector rowScal, RealVector colScal, double delta) {
		compute(A, rowScal, colScal, delta);
	}

	/**
	 * @brief        Calls the Gauss-Jordan algorithm. 
	 *               Result is stored in C, cperm, rind and rank.
	 * @param A      Matrix to be reduced to [I,A'].
	 * @param rowScal Row scaling of A, or null for no scaling.
	 * @param colScal Column scaling of A, or null for no scaling.
	 * @param delta  Value of the diagonal of the appended identity block (1e-12 if zero).
	 *
	 */
	private void compute(RealMatrix A, RealVector rowScal, RealVector colScal, double delta) {
		int m = A.numRows();
		int n = A.numColumns();
		// B = [A | delta*I]; the right block records the row operations applied to A.
		double[][] B = new double[m][n+m];
		//
		// 1) Scale input matrix A
		//
		if (colScal!=null && rowScal!=null)
			for (int r=0; r<m;r++)
				for (int c=0; c<n;c++)
					B[r][c] = rowScal.get(r)*A.get(r, c)*colScal.get(c);
		else {
			// Without scaling A is copied unchanged; both vectors must be non-null for scaling to
			// apply.
			double AA[][] = A.toArray();
			for (int r=0; r<m; r++) 
				System.arraycopy(AA[r], 0, B[r], 0, n);

		}
		// A zero delta would make the appended block zero, leaving no pivot for rank-deficient A
		// and dividing by zero when C is formed.
		if (delta == 0.0) delta = 1e-12;
		for (int r=0; r<m; r++)
			B[r][n+r]=delta;

		if (DEBUG) {
			printMatrix("B", B);
		}
		Permutation _cperm = new Permutation(n+m);
		boolean[] _rind = new boolean[m];

		//
		// 2) Transform matrix to (reduced normal) row eschelon form using the following steps:
		//    a) (Full) maximum pivot search (i.e. search for non-zero maximum entry)
		//    b) Swap rows (pivot element to row number of parsed pivot number)
		//    c) Swap columns (like above)
		//    d) Elimination
		//    e) Scaling of pivot row to unit diagonal entry
		for (int k=0; k<m; k++)	{ 

			// Intialize pivot row index, pivot column index and pivot element
			//
			int pr=-1, pc=-1; // pivot row and pivot column
			double p=-1.0;  // pivot element
			//
			// a) Find pivot
			//
			for (int r=k; r<m; r++)
				for (int c=k; c<n+m; c++) {
					// The search runs over all n+m columns, the appended block included, so a
					// pivot always exists even when A is rank-deficient; a pivot taken from the
					// appended block marks a dependent row.
					double b=Math.abs(B[r][c]);                                    
					if (b>p) //if new entry is lager than max entry.
					{
						//	found a potential pivot
						p=b;
						pr=r;
						pc=c;
					}
				}
			p=B[pr][pc];
			// Check whether column k will correspond to an independent column of A
			if (pc<n)
			{
				_rind[k] = true;
			}
			
			// Swaps in column vector cperm the values k and pc
			_cperm.swap(k, pc);
			
			// b) Swap rows
			if (pr!=k) {
				double[] swap = new double[n+m];
				System.arraycopy(B[k],0,swap,0,n+m);
				System.arraycopy(  B[pr] ,0,   B[k] ,0,n+m);
				System.arraycopy(   swap,0,B[pr],0,n+m);
			}

			// c) Swap columns
			if (pc!=k) {
				for (int r=0; r<m;r++) {
					double swap=B[r][k];
					B[r][k]=B[r][pc];
					B[r][pc]=swap;
				}
			}

			// d) Elimination
			for (int r=0; r<m; r++) 
				if (B[r][k]!=0 && k!=r) {
					double b=B[r][k]/p;
					for (int c=k+1; c<n+m; c++)
						B[r][c]-=b*B[k][c];
				}

			// e) Scale pivot row
			for (int c=k+1; c<n+m; c++)
				B[k][c]/=p;

			// f) Clear pivot column and set pivot element to one
			for (int r=0; r<m; r++)
				B[r][k] =  0;
			B[k][k] = 1;

			if ( DEBUG )
				printMatrix("B_"+k, B);

		}

		//
		// 3) Permute B
		//
		if (DEBUG) {
			printMatrix("B", B);
			System.out.println("_cperm="+_cperm);
		}

		// Scatters each column back to its original position, so the appended block again sits in
		// columns n..n+m-1 and holds the row operations applied, scaled by delta.
		double[][] Btmp = B;
		B = new double[m][m+n]; 
		for (int r=0; r<m; r++)
			for (int c=0; c<m+n; c++)
				B[r][_cperm.get(c)] = Btmp[r][c];
		Btmp = null;

		if (DEBUG) {
			printMatrix("B_perm", B);
		}

		//
		// 4) Set rank and cperm
		//
		this.rank = 0;               
		// rank counts only pivots found in columns of A; it is at most min(m,n). For the 3x3
		// example with rows 2 and 1 proportional the rank is 2.
		for (int i=0; i<m; ++i) 
			if (_rind[i]) {
				++this.rank;
			}
		int[] __cperm = new int[rank];
		rind = new int[rank];
		// rind and __cperm are kept in step order, so row k of C pairs with pivot column
		// __cperm[k].
		for (int i=0, k=0; i<m; ++i) 
			if (_rind[i]) {
				rind[k]=i;
				__cperm[k]=_cperm.get(i);
				++k;
			}

		//
		// 5) Pick C
		//
		cperm=new Permutation(__cperm);
		C=new RealMatrix(rank,m);
		for (int i=0; i<m; ++i) {
			if (colScal!=null && rowScal!=null) {
				for (int j=0, r=0; j<m; ++j)
					if (_rind[j]) {
						// Undoes the scalings: the block holds (row ops)*D_r*delta, so C =
						// D_c(pivot col) * block / delta * D_r. Because of this division delta may
						// be tiny but never zero.
						C.set(r,i,colScal.get(cperm.get(r))*B[j][n+i]*(rowScal.get(i)/delta));
						r++;
					}
			} else {
				for (int j=0, r=0; j<m; ++j)
					if (_rind[j]) 
						C.set(r++,i,(B[j][n+i]/delta));
			}
		}

	}

	/**
	 * @brief     Prints a matrix to standard output. 
	 *
	 * @param name Text to add for annotation.
	 * @param M    Matrix to print.
	 */
	private void printMatrix(String name, double[][] M) {
		System.out.println(new RealMatrix(M).toFullString(name+"="));
	}

	/**
	 * @brief  Get C, the resulting real matrix of the Gauss-Jordan elemination.
	 * @return C.
	 */
	public RealMatrix getC() {
		return C;
	}

	/**
	 * Number of pivots found in columns of A.
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * Elimination steps whose pivot came from a column of A, in increasing order.
	 */
	public int[] getRind() {
		return rind;
	}

	public Permutation getColPerm() {
		return cperm;
	}

	/**
	 * Test driver for the unscaled case with delta=1e-8.
	 */
	public static GaussJordan testFac(RealIntervalMatrix A) {
		return testFac(A,null,null);		
	}

	/**
	 * Prints the factorization and the residual |C*mid(A)(:,cperm)-I|, exiting the JVM with status
	 * 1 when it exceeds 1e-6.
	 */
	public static GaussJordan testFac(RealIntervalMatrix A, RealIntervalVector x, RealIntervalVector b) {
		GaussJordan fac;
		double maxW = A.getMaxWidth();
		if (maxW>0) {
			System.out.println(A.toFullString("A="));
		}
		System.out.println("maxWidth(A)="+maxW);
		System.out.println(A.getMid().toFullString("mid(A)="));
		if (x!=null && b!=null)
			fac=new GaussJordan(A,x,b);
		else
			fac=new GaussJordan(A.getMid(),null,null,1e-8);

		System.out.println("<------------------------ RESULTS ------------------------>");
		System.out.println("rank="+fac.getRank());
		Permutation perm = fac.getColPerm();
		System.out.println("cperm="+perm);

		System.out.println(fac.getC().toFullString("C="));

		if  (maxW>0) {
			RealIntervalMatrix A_perm=A.permCols(fac.getColPerm());
			System.out.println(A_perm.toFullString("A_perm="));

			RealIntervalMatrix res =
					IMAMath.mul(new RealIntervalMatrix(fac.getC()),A_perm);
			System.out.println(res.toFullString("C*A(:,cperm)="));

			double maxres = 0;
			for(int r=0;r<res.getRowNum(); r++)
				for(int c=0;c<res.getColNum(); c++)
					maxres=Math.max(maxres,
							r==c?IAMath.mag(res.get(r, c))-1:IAMath.mag(res.get(r, c)));
			System.out.println("==> |C*A(:,cperm)-I|_inf="+MathTools.sciFormat(maxres, 5));
		}

		RealMatrix Amid_perm = A.getMid().permCols(fac.getColPerm());
		System.out.println(Amid_perm.toFullString("Amid_perm="));

		RealMatrix midRes = fac.getC().mult(Amid_perm);
		System.out.println(midRes.toFullString("C*Amid(:,cperm)="));

		double maxMidRes = 0;
		for(int r=0;r<midRes.numRows(); r++)
			for(int c=0;c<midRes.numColumns(); c++)
				maxMidRes=Math.max(maxMidRes,
						r==c?Math.abs(midRes.get(r, c)-1):Math.abs(midRes.get(r, c)));
		System.out.println("==> |C*Amid(:,cperm)-I|_inf="+MathTools.sciFormat(maxMidRes,5));
		if (maxMidRes>1e-6) {
			System.out.println("!!! FAILED !!!");
			System.exit(1);
		}
		return fac;
	}

	/**
	 * @return Preconditioning C*A.
	 */
	public static RealIntervalMatrix precondition(RealIntervalMatrix A) {
		// Uses the unscaled factorization of the midpoint matrix.
		GaussJordan fac = new GaussJordan(A.getMid());
		RealMatrix C = fac.getC();
		// Returns null unless the rank equals the column count of A; for m<n this never holds,
		// since rank<=m.
		if (fac.getRank()==A.getColNum()) {
			RealIntervalMatrix A_perm=A.permCols(fac.getColPerm());
			RealIntervalMatrix B = IMAMath.mul(new RealIntervalMatrix(C),A_perm);
			if (DEBUG) {
				System.out.println(A.toFullString("A="));
				System.out.println(C.toFullString("C="));
				RealMatrix A_mid_perm=A.getMid().permCols(fac.getColPerm());
				System.out.println(A_mid_perm.toFullString("A_mid_perm="));
				RealMatrix res = C.mult(A_mid_perm);
				System.out.println(res.toFullString("C*A_mid_cperm="));
				System.out.println(A_perm.toFullString("A_perm="));
				System.out.println(B.toFullString("C*A="));
			}
			return B;
		}
		else
			return null;
	}

	public static void main(String[] args) {
		// Example 1: 
		testFac(
				new RealIntervalMatrix(3,3,new double[] {1,2,3,4,5,6,7,8,1})
				);
		System.out.println("********************************************************************************************");
		testFac(
				new RealIntervalMatrix(2,3,new double[] {1,2,3,4,5,6})
				);
		System.out.println("********************************************************************************************");
		testFac(
				new RealIntervalMatrix(3,2,new double[] {1,2,3,4,5,6})
				);
		System.out.println("********************************************************************************************");
		testFac(
				new RealIntervalMatrix(3,2,new double[] {1,2,3,4,5,6})
				);
		System.out.println("********************************************************************************************");
		// Rank-deficient case: row 2 is twice row 1, so the rank should come out as 2.
		testFac(
				new RealIntervalMatrix(3,3,new double[] {1,2,3,
						2,4,6,
						0,0,1})
				);
		System.out.println("********************************************************************************************");

		testFac(
				new RealIntervalMatrix(RealMatrix.random(4,6))
				);
		System.out.println("********************************************************************************************");

		testFac(new RealIntervalMatrix(3,2,new double[]{1,2,1,5,4,-1})
		,new RealIntervalVector(new RealInterval[]{
				new RealInterval(-1.0,0.0),
				new RealInterval(-1.0,3.0)})
		,new RealIntervalVector(new RealInterval[]{ 
				new RealInterval(0.0,1.0),
				new RealInterval(-2.0,-1.0),
				new RealInterval(-55.0,77.0)})
				);
		System.out.println("********************************************************************************************");

		RealIntervalMatrix G=new RealIntervalMatrix(6,6,
				new RealInterval[]{new RealInterval(-2.166336633663383,-1.8153846153845998),
						new RealInterval(0.0,0.0),
						new RealInterval(0.0,0.0),
						new RealInterval(-0.608316831683169,-0.59076923076923),
						new RealInterval(-1.0000000000000002,-0.9999999999999999),
						new RealInterval(0.9999999999999999,1.0000000000000002),

						new RealInterval(0.0602825745682676,0.6463366336633883),
						new RealInterval(0.0,0.0),
						new RealInterval(0.0,0.0),
						new RealInterval(0.0683202511773929,0.0963168316831693),
						new RealInterval(0.9999999999999999,1.0000000000000002),
						new RealInterval(-1.0000000000000002,-0.9999999999999999),

						new RealInterval(-7.000000000000001,-6.999999999999999),
						new RealInterval(1.0,1.0),
						new RealInterval(0.0,0.0),
						new RealInterval(0.7999999999999999,0.8000000000000002),
						new RealInterval(-1.0000000000000002,-0.9999999999999999),
						new RealInterval(-1.0000000000000002,-0.9999999999999999),

						new RealInterval(4.999999999999999,5.000000000000001),
						new RealInterval(0.0,0.0),
						new RealInterval(0.0,0.0),
						new RealInterval(-5.000000000000001,-4.999999999999999),
						new RealInterval(-2.0000000000000004,-1.9999999999999998),
						new RealInterval(-2.0000000000000004,-1.9999999999999998),

						new RealInterval(5.999999999999999,6.000000000000001),
						new RealInterval(0.0,0.0),
						new RealInterval(0.0,0.0),
						new RealInterval(-6.000000000000001,-5.999999999999999),
						new RealInterval(5.999999999999999,6.000000000000001),
						new RealInterval(-2.0000000000000004,-1.9999999999999998),

						new RealInterval(7.999999999999999,8.000000000000002),
						new RealInterval(0.0,0.0),
						new RealInterval(-1.0,-1.0),
						new RealInterval(-8.000000000000002,-7.999999999999999),
						new RealInterval(-2.0000000000000004,-1.9999999999999998),
						new RealInterval(-2.0000000000000004,-1.9999999999999998)
				});
		testFac(G);
		System.out.println("********************************************************************************************");
	}
}

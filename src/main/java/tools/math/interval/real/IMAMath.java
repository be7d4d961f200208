/*
 * Static helpers that lift the scalar interval operations of IAMath to RealIntervalVector and
 * RealIntervalMatrix: componentwise arithmetic, products, norms, gain tests, triangular and
 * diagonal extraction, Strassen multiplication and rank underestimates. Loops of the form "for
 * (int p : v)" or "for (MatrixPos p : A)" visit only the entries the container yields, and results
 * start from freshly built containers, so entries never visited stay zero. Sums begin as null and
 * take the first product as is, so no zero interval is ever added in. Elimination, Cholesky and
 * Gauss-Seidel work is handed to GaussElimination, DirCholFac, GaussSeidel and GaussJordan.
 */
package tools.math.interval.real;

import tools.math.MathException;
import tools.math.RealMatrix;
import tools.math.RealVector;
import tools.math.interval.IAException;
import tools.math.sparse.MatrixPos;

public class IMAMath {
	public static final int NORM_ONE=1;
	public static final int NORM_TWO=2;
	/**
	 * Selector values for norm(); the infinity norm uses Integer.MAX_VALUE so it cannot clash with
	 * a small finite p.
	 */
	public static final int NORM_INF=Integer.MAX_VALUE;
	
	/**
	 * Each of the dimension components is built from one Math.random() value, so it lies in [0,1).
	 */
	public static RealIntervalVector random(int dimension) {
		RealIntervalVector v=new RealIntervalVector(dimension);
		for (int i=0; i<dimension; i++) {
			v.set(i, new RealInterval(Math.random()));
		}
		return v;
	}
	
	/**
	 * Starts from a clone of u and folds in each index v yields; a zero entry in r takes a clone
	 * of v's interval instead of a sum, so r does not hold v's own object there.
	 */
	public static RealIntervalVector add(RealIntervalVector u, RealIntervalVector v) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		RealIntervalVector r=u.clone();
		for (int p : v) {
			if (r.isZero(p)) r.set(p, v.get(p).clone());
			else r.set(p, IAMath.add(r.get(p), v.get(p)));
		}
		return r;
	}
	
	/**
	 * In-place form of add: u is changed, v is only read.
	 */
	public static void addEq(RealIntervalVector u, RealIntervalVector v) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		for (int p : v) {
			if (u.isZero(p)) u.set(p, v.get(p).clone());
			else u.set(p, IAMath.add(u.get(p), v.get(p)));
		}
	}

    /**
     * Where u has a zero entry the result is just the negation of v's entry, so no subtraction
     * from zero is performed.
     */
    public static RealIntervalVector sub(RealIntervalVector u, RealIntervalVector v) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		RealIntervalVector r=u.clone();
		for (int p : v) {
			if (r.isZero(p)) r.set(p, IAMath.uminus(v.get(p)));
			else r.set(p, IAMath.sub(r.get(p), v.get(p)));
		}
		return r;
	}
	
    /**
     * Only indices that v yields are set; all others in the result stay zero.
     */
    public static RealIntervalVector uminus(RealIntervalVector v) {
		RealIntervalVector r=new RealIntervalVector(v.getDimension());
		for (int p : v) r.set(p, IAMath.uminus(v.get(p)));
		return r;
	}

	public static void subEq(RealIntervalVector u, RealIntervalVector v) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		for (int p : v) {
			if (u.isZero(p)) u.set(p, IAMath.uminus(v.get(p)));
			else u.set(p, IAMath.sub(u.get(p), v.get(p)));
		}
	}
	
	/**
	 * Walks u's indices and skips those where v is zero; for example u=(1,0), v=(0,2) gives no
	 * product, r stays null and the zero interval is returned.
	 */
	public static RealInterval sprod(RealIntervalVector u, RealIntervalVector v) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		RealInterval r=null, a;
		for (int i : u) {
			if (!v.isZero(i)) {
				a=IAMath.mul(u.get(i), v.get(i));
				r = r==null ? a : IAMath.add(r, a);
			}
		}
		return r==null ?  RealInterval.zero() : r;
	}
	
	/**
	 * A zero scalar short-circuits to an all-zero vector of the same dimension without touching
	 * v's entries.
	 */
	public static RealIntervalVector mul(RealInterval a, RealIntervalVector v) {
		RealIntervalVector r=new RealIntervalVector(v.getDimension());
		if (a.isZero()) return r;
		for (int i : v) r.set(i, IAMath.mul(a, v.get(i)));
		return r;
	}
	
	/**
	 * Componentwise product; only v's stored indices can give non-zero entries.
	 */
	public static RealIntervalVector dot(RealIntervalVector v, RealIntervalVector u) {
		RealIntervalVector r=new RealIntervalVector(v.getDimension());
		for (int i : v) r.set(i, IAMath.mul(v.get(i), u.get(i)));
		return r;
	}
	
	/**
	 * Raises each stored component to the integer power p with IAMath.pow.
	 */
	public static RealIntervalVector pow(RealIntervalVector v, int p) {
		RealIntervalVector r=new RealIntervalVector(v.getDimension());
		for (int i : v) r.set(i, IAMath.pow(v.get(i), p));
		return r;
	}
	
	public static RealIntervalVector abs(RealIntervalVector v) {
		RealIntervalVector r=new RealIntervalVector(v.getDimension());
		for (int i : v) r.set(i, IAMath.abs(v.get(i)));
		return r;
	}

	/**
	 * Visits every index, not only stored ones, because u may have entries where v is zero and the
	 * intersection of such a pair still has to be computed.
	 */
	public static RealIntervalVector intersect(RealIntervalVector v, RealIntervalVector u) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		RealIntervalVector r=v.clone();
		for (int i=0; i<r.getDimension(); i++) r.set(i, IAMath.intersect(r.get(i), u.get(i)));
		return r;
	}

	public static RealIntervalVector union(RealIntervalVector v, RealIntervalVector u) {
		if (v.getDimension()!=u.getDimension()) throw new MathException("Illegal vector dimensions.");
		RealIntervalVector r=v.clone();
		for (int i=0; i<r.getDimension(); i++) r.set(i, IAMath.union(r.get(i), u.get(i)));
		return r;
	}

	public static RealIntervalVector midpoint(RealIntervalVector v) {
		RealIntervalVector r=new RealIntervalVector(v.getDimension());
		for (int i : v) r.set(i, IAMath.midpoint(v.get(i)));
		return r;
	}
	
	/**
	 * Empty or all-zero vectors give the zero interval before n is checked, so even an unsupported
	 * n returns zero for them; any other n that matches none of the three selectors throws.
	 */
	public static RealInterval norm(RealIntervalVector v, int n) {
		if (v.getDimension()==0 || v.isZero()) return RealInterval.zero();
		RealInterval a, sum=null;
		if (n==NORM_ONE) {
			for (int i : v) {
				a=IAMath.abs(v.get(i));
				sum = sum==null ? a : IAMath.add(sum, a);
			}
			return sum;
		}
		if (n==NORM_INF) {
			// Both bounds start at negative infinity so the first visited entry sets them; lower
			// and upper are maximised separately, e.g. |v| entries [1,3] and [2,2] give [2,3].
			double lower=Double.NEGATIVE_INFINITY, upper=Double.NEGATIVE_INFINITY;
			for (int i : v) {
				a=IAMath.abs(v.get(i));
				if (lower<a.getLower()) lower=a.getLower();
				if (upper<a.getUpper()) upper=a.getUpper();
			}
			return new RealInterval(lower, upper);
		}
		if (n==NORM_TWO) {
			for (int i : v) {
				a=IAMath.pow(v.get(i), n);
				sum = sum==null ? a : IAMath.add(sum, a);
			}
			// The square root is taken of |sum|, so its argument has no negative part.
			return IAMath.root(IAMath.abs(sum), n);
		}
		throw new MathException("computing a "+n+"-norm for interval vectors is not possible");
	}
	
	/**
	 * Euclidean distance: the two-norm of v-u, computed with interval subtraction.
	 */
	public static RealInterval distance(RealIntervalVector v, RealIntervalVector u) {
		return norm(sub(v, u), NORM_TWO);
	}	
	
	/**
	 * Matrices
	 */
	
	public static RealIntervalMatrix random(int rows, int cols) {
		RealIntervalMatrix A=new RealIntervalMatrix(rows, cols);
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				A.set(i, j, new RealInterval(Math.random()));
		return A;
	}
	
	/**
	 * compute the relative gain between before and after for each component
	 * @return the relative gains
	 */
	public static RealVector computeRelativeGain(RealIntervalVector before, RealIntervalVector after) {
		final int n=before.getDimension();
		if (n!=after.getDimension()) throw new IAException("The dimension of 'before' and 'after' mismatch ("+n+"!="+after.getDimension()+")");
		final RealVector gain=new RealVector(n);
		for (int i=0; i<n; i++) gain.set(i, IAMath.computeRelativeGain(before.get(i), after.get(i)));
		return gain;
	}
	
	/**
	 * Returns true as soon as one component passes IAMath.hasEnoughGain; false only if none does,
	 * which includes dimension zero.
	 */
	public static boolean hasEnoughGain(RealIntervalVector before, RealIntervalVector after, double minRelGain, double minAbsGain) {
		final int n=before.getDimension();
		if (n!=after.getDimension()) throw new IAException("The dimension of 'before' and 'after' mismatch ("+n+"!="+after.getDimension()+")");
		for (int i=0; i<n; i++) if (IAMath.hasEnoughGain(before.get(i), after.get(i), minRelGain, minAbsGain)) return true;
		return false;
	}
	
	public static RealIntervalMatrix identity(int n) {
		RealIntervalMatrix A=new RealIntervalMatrix(n,n);
		for (int i=0; i<n; i++)
			A.set(i, i, RealInterval.one());
		return A;
	}
	
	/**
	 * Unit vector with the interval one at index i and zeros elsewhere.
	 */
	public static RealIntervalVector identity(int n, int i) {
		RealIntervalVector v=new RealIntervalVector(n);
		v.set(i, RealInterval.one());
		return v;
	}
	
	public static RealIntervalMatrix inverse(RealIntervalMatrix A) {
		throw new UnsupportedOperationException("Not done yet");
	}
	
	/**
	 * Each yielded position (r,c) is written to (c,r) of a matrix with swapped row and column
	 * counts.
	 */
	public static RealIntervalMatrix transpose(RealIntervalMatrix A) {
		RealIntervalMatrix B=new RealIntervalMatrix(A.getColNum(), A.getRowNum());
		for (MatrixPos p : A) {
			B.set(p.c, p.r, A.get(p));
		}
		return B;
	}
	
	/**
	 * Same pattern as vector add: clone A, fold in B's yielded positions, clone B's interval where
	 * C is zero.
	 */
	public static RealIntervalMatrix add(RealIntervalMatrix A, RealIntervalMatrix B) {
		if (A.getRowNum()!=B.getRowNum() || A.getColNum()!=B.getColNum()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix C=A.clone();
		for (MatrixPos p : B) {
			if (C.isZero(p)) C.set(p, B.get(p).clone());
			else C.set(p, IAMath.add(C.get(p), B.get(p)));
		}
		return C;
	}
	
	public static void addEq(RealIntervalMatrix A, RealIntervalMatrix B) {
		if (A.getRowNum()!=B.getRowNum() || A.getColNum()!=B.getColNum()) throw new MathException("Illegal matrix dimensions.");
		for (MatrixPos p : B) {
			if (A.isZero(p)) A.set(p, B.get(p).clone());
			else A.set(p, IAMath.add(A.get(p), B.get(p)));
		}
	}
	
	public static RealIntervalMatrix sub(RealIntervalMatrix A, RealIntervalMatrix B) {
		if (A.getRowNum()!=B.getRowNum() || A.getColNum()!=B.getColNum()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix C=A.clone();
		for (MatrixPos p : B) {
			if (C.isZero(p)) C.set(p, IAMath.uminus(B.get(p)));
			else C.set(p, IAMath.sub(C.get(p), B.get(p)));
		}
		return C;
	}
	
	/**
	 * Only A's yielded positions are negated; the rest of B stays zero.
	 */
	public static RealIntervalMatrix uminus(RealIntervalMatrix A) {
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		for (MatrixPos p : A) {
			B.set(p, IAMath.uminus(A.get(p)));
		}
		return B;
	}
	
	public static void subEq(RealIntervalMatrix A, RealIntervalMatrix B) {
		if (A.getRowNum()!=B.getRowNum() || A.getColNum()!=B.getColNum()) throw new MathException("Illegal matrix dimensions.");
		for (MatrixPos p : B) {
			if (A.isZero(p)) A.set(p, IAMath.uminus(B.get(p)));
			else A.set(p, IAMath.sub(A.get(p), B.get(p)));
		}
	}
	
	/**
	 * Plain triple loop; pairs with a zero factor are skipped and a C entry with no contributing
	 * product is never set, so it stays zero.
	 */
	public static RealIntervalMatrix mul(RealIntervalMatrix A, RealIntervalMatrix B) {
		if (A.getColNum() != B.getRowNum()) throw new MathException("Illegal matrix dimensions.");
		final RealIntervalMatrix C = new RealIntervalMatrix(A.getRowNum(), B.getColNum());
		RealInterval sum, a;
		for (int i = 0; i < C.getRowNum(); i++) {
			for (int j = 0; j < C.getColNum(); j++) {
				sum = null;
				for (int k = 0; k < A.getColNum(); k++) {
					if (!(A.isZero(i,k) || B.isZero(k,j))) {
						a = IAMath.mul(A.get(i,k), B.get(k,j));
						sum = sum==null ? a : IAMath.add(sum, a);
					}
				}
				if (sum != null) C.set(i, j, sum);
			}
		}
		return C;
	}
	
	/**
	 * Row i of the result sums A(i,j)*v(j) over the j where neither factor is zero; a row with no
	 * such j stays zero.
	 */
	public static RealIntervalVector mul(RealIntervalMatrix A, RealIntervalVector v) {
		if (A.getColNum() != v.getDimension()) throw new MathException("Illegal matrix dimensions: "+A.getColNum()+"!="+v.getDimension());
		final RealIntervalVector u=new RealIntervalVector(A.getRowNum());
		RealInterval sum, a;
		for (int i=0; i<A.getRowNum(); i++) {
			sum=null;
			for (int j=0; j<A.getColNum(); j++)
				if (!(A.isZero(i,j) || v.isZero(j))) {
					a=IAMath.mul(A.get(i,j), v.get(j));
					sum=sum==null ? a : IAMath.add(sum, a);
				}
			if (sum!=null) u.set(i, sum);		
		}
		return u;
	}
	
	/**
	 * computes v*A
	 */
	public static RealIntervalVector mul(RealIntervalVector v, RealIntervalMatrix A) {
		if (A.getRowNum() != v.getDimension()) throw new MathException("Illegal matrix dimensions.");
		final RealIntervalVector u=new RealIntervalVector(A.getColNum());
		RealInterval sum, a;
		for (int i=0; i<A.getColNum(); i++) {
			sum=null;
			for (int j=0; j<A.getRowNum(); j++)
				if (!(A.isZero(j,i) || v.isZero(j))) {
					a=IAMath.mul(A.get(j,i), v.get(j));
					sum=sum==null ? a : IAMath.add(sum, a);
				}
			if (sum!=null) u.set(i, sum);		
		}
		return u;	
	}
	
	/**
	 * computes v*A*u
	 */
	public static RealInterval mul(RealIntervalVector v, RealIntervalMatrix A, RealIntervalVector u) {
		if (A.getRowNum() != v.getDimension() || A.getColNum()!=u.getDimension()) throw new MathException("Illegal matrix dimensions.");
		final RealIntervalVector r=new RealIntervalVector(A.getColNum());
		RealInterval sum, a;
		for (int i=0; i<A.getColNum(); i++) {
			sum=null;
			for (int j=0; j<A.getRowNum(); j++)
				if (!(A.isZero(j,i) || v.isZero(j))) {
					a=IAMath.mul(A.get(j,i), v.get(j));
					sum=sum==null ? a : IAMath.add(sum, a);
				}
			if (sum!=null) r.set(i, sum);		
		}
		return sprod(r, u);	
	}

    /**
	 * compute A*B but using strassen's algorithm
	 * @param a 		Assumed to be nxn
     * @param b		Assumed to be nxn
	 */
	public static RealIntervalMatrix mulStrassen(RealIntervalMatrix a, RealIntervalMatrix b) {
		return mulStrassenWithCutoff(a, b, 1);
	}
	
    /**
     * compute A*B but using strassen's algorithm
     * @param a 		Assumed to be nxn
     * @param b		Assumed to be nxn
     * @param cutoff 	Is the size to switch to the standard multiplication
     */
    private static RealIntervalMatrix mulStrassenWithCutoff(RealIntervalMatrix a, RealIntervalMatrix b, int cutoff) {

    	// The size is read from a's column count only; a and b must both be square of that size
    	// for the block split to line up.
    	int m=a.getColNum();
    	RealIntervalMatrix c=new RealIntervalMatrix(m, m);

        // if the matrix happens to be sufficiently small
        // use the standard O(n*n*n) algorithm to do the work
        if(m <= cutoff) {
            c=mul(a, b);
            return c;
        }

        // an odd size is padded with a zero row and column, which the result drops again
        if (m % 2 == 1) {
            RealIntervalMatrix ap=new RealIntervalMatrix(m+1, m+1), bp=new RealIntervalMatrix(m+1, m+1);
            ap.setMatrix(0, 0, a); bp.setMatrix(0, 0, b);
            return mulStrassenWithCutoff(ap, bp, cutoff).getSubMatrix(0, m, 0, m);
        }

        // half size of a
        int dim=m/2;

        // create the sub matices (the end indices are exclusive)
        RealIntervalMatrix a11=a.getSubMatrix(0, dim, 0, dim);
        RealIntervalMatrix a12=a.getSubMatrix(0, dim, dim, m);
        RealIntervalMatrix a21=a.getSubMatrix(dim, m, 0, dim);
        RealIntervalMatrix a22=a.getSubMatrix(dim, m, dim, m);
        
        RealIntervalMatrix b11=b.getSubMatrix(0, dim, 0, dim);
        RealIntervalMatrix b12=b.getSubMatrix(0, dim, dim, m);
        RealIntervalMatrix b21=b.getSubMatrix(dim, m, 0, dim);
        RealIntervalMatrix b22=b.getSubMatrix(dim, m, dim, m);

        // scratch helper matrices
        RealIntervalMatrix d1, d2;
        
        // form temporary product matrices
        d1=sub(a12, a22);
        d2=add(b21, b22);
        RealIntervalMatrix m1=mulStrassen(d1, d2); // m1=a12_a22*b21_b22

        d1=add(a11, a22);
        d2=add(b11, b22);
        RealIntervalMatrix m2=mulStrassen(d1, d2); // m2=a11_a22*b11_b22

        d1=sub(a11, a21);
        d2=add(b11, b12);
        RealIntervalMatrix m3=mulStrassen(d1, d2); // m3=a11_a21*b11_b12

        d1=add(a11, a12);
        RealIntervalMatrix m4=mulStrassen(d1, b22); // m4=a11_a12*b22

        d1=sub(b12, b22);
        RealIntervalMatrix m5=mulStrassen(a11, d1); // m5=a11*b12_b22
        
        d1=sub(b21, b11);
        RealIntervalMatrix m6=mulStrassen(a22, d1); // m6=a22*b21_b11

        d1=add(a21, a22);
        RealIntervalMatrix m7=mulStrassen(d1, b11); // m7=a21_a22*b11
        
        // The blocks are c11=m1+m2-m4+m6, c12=m4+m5, c21=m6+m7 and c22=m2-m3+m5-m7; addEq and
        // subEq change their first argument, so each block starts from a clone because m2, m4 and
        // m6 each feed two blocks.
        RealIntervalMatrix c11=m1.clone();
        addEq(c11, m2); subEq(c11, m4); addEq(c11, m6);
        RealIntervalMatrix c12=m4.clone();
        addEq(c12, m5); RealIntervalMatrix c21=m6.clone();
        addEq(c21, m7); RealIntervalMatrix c22=m2.clone();
        subEq(c22, m3); addEq(c22, m5); subEq(c22, m7);
        // The four dim-by-dim blocks are copied into the quadrants of c at offsets 0 and dim.
        c.setMatrix(0, 0, c11); c.setMatrix(0, dim, c12); c.setMatrix(dim, 0, c21); c.setMatrix(dim, dim, c22); 
        return c;
    }

    /**
     * Multiplies entry (r,c) by scaling[r]*scaling[c], i.e. D*A*D with D=diag(scaling); e.g.
     * scaling (2,3) multiplies entry (0,1) by 6, so scaling needs at least max(rows, cols) values.
     */
    public static RealIntervalMatrix scale(RealIntervalMatrix A, double ... scaling) {
    	RealIntervalMatrix B=A.clone();
    	for (MatrixPos p : B) {
    		B.set(p, IAMath.mul(new RealInterval(scaling[p.r]*scaling[p.c]), B.get(p))); // TODO: maybe there is no rounding error proper handled
    	}
    	return B;
    }
    
	public static DirCholFac dirChol(RealIntervalMatrix A) {
		return new DirCholFac(A);
	}
	
	/**
	 * saves a lot of operations during the elimination process
	 * caution: very inaccurate
	 * @return the underestimate rank
	 */
	public static int rankUnderestimate_alex(RealIntervalMatrix M) {
		//1. get largest entry
		double max=-1;
		// max starts at -1 so that an entry with mignitude 0 is still recorded; if every entry
		// contains zero, max stays at most 0 and the rank estimate is 0, as it is for a matrix
		// with no entries.
		int imax=0, jmax=0;
		for (int i=0; i<M.getRowNum(); i++)
			for (int j=0; j<M.getColNum(); j++)
				if (IAMath.mig(M.get(i,j))>max) {max=IAMath.mig(M.get(i,j)); imax=i; jmax=j;}
		
		if (max<=0) {
			return 0;
		}
		
		// A single row or column holding an entry that excludes zero has rank at least 1, and no
		// smaller submatrix can be formed.
		if (M.getRowNum()==1 || M.getColNum()==1) return 1;
		//		2. get submatrix
		RealIntervalMatrix N=new RealIntervalMatrix(M.getRowNum()-1, M.getColNum()-1);
		int ii,jj;
		for (int i=0; i<N.getRowNum(); i++)
			for (int j=0; j<N.getColNum(); j++) {
				// Maps indices of N back to M by skipping the pivot row and column; for imax=1,
				// i=0 maps to 0 and i=1 maps to 2.
				ii = i<imax ? i : i+1;
				jj = j<jmax ? j : j+1;
				// The pivot's mignitude is positive, so its interval excludes zero and the
				// division is defined.
				N.set(i,j, IAMath.sub(M.get(ii,jj), IAMath.div(IAMath.mul(M.get(imax,jj), M.get(ii,jmax)), M.get(imax,jmax))));
			}
		return rankUnderestimate_alex(N)+1;
	}
	
	public static int rankUnderestimate(RealIntervalMatrix M) {
		return gaussElim(M).getRankUnderestimate();
	}
	
	public static GaussElimination gaussElim(RealIntervalMatrix M) {
		return new GaussElimination(M, true);
	}
	
	public static GaussSeidel gaussSeidel(RealIntervalMatrix A, RealIntervalVector b, RealIntervalVector x, boolean solveForDiag, int maxIter, double minRelGain, double minAbsGain) {
		return new GaussSeidel(A, b, x, solveForDiag, maxIter, minRelGain, minAbsGain);
	}
	
	/**
	 * Do preconditioning; if fails, take the original mat.
	 * More likely that the computed underestimate is equal to the rank of the matrix-
	 */
	public static int rankUnderestimateWithPrecond(RealIntervalMatrix M) {
		// A null result from precondition means preconditioning failed, and the rank is then
		// estimated on M itself.
		final RealIntervalMatrix B=GaussJordan.precondition(M);
		if (B!=null) return rankUnderestimate(B); else return rankUnderestimate(M);
	}
	
	/**
	 * Comparison matrix: diagonal entries get the mignitude, off-diagonal entries the negated
	 * magnitude; e.g. [2,3] on the diagonal gives 2 and [-1,0.5] off it gives -1. Positions A does
	 * not yield stay 0.
	 */
	public static  RealMatrix compMat(RealIntervalMatrix A) {
		final RealMatrix C=new RealMatrix(A.getRowNum(), A.getColNum());
		for (MatrixPos ind : A) {
			if (ind.r==ind.c) C.set(ind.r, ind.c, IAMath.mig(A.get(ind)));
			else C.set(ind.r, ind.c, -IAMath.mag(A.get(ind)));
		}
		return C;
	}
	
	/**
	 * Multiplying the comparison matrix by the all-ones vector gives, per row, mig(a_ii) minus the
	 * sum of mag(a_ij) for j other than i; the test requires each row sum to be positive.
	 */
	public static boolean isStrictDiagDominant(RealIntervalMatrix A) {
		final RealMatrix C=compMat(A);
		final RealVector v=new RealVector(C.numColumns());
		for (int i=0; i<C.numColumns(); i++) v.set(i, 1);
		return C.mult(v).min()>0;
	}
	
	/**
	 * Keeps positions with r<=c, so the diagonal is included; getStrictUpperDiagonal below uses
	 * r<c and drops it.
	 */
	public static RealIntervalMatrix getUpperDiagonal(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		for (MatrixPos p : A) {
			if (p.r<=p.c) B.set(p, A.get(p));
		}
		return B;
	}
	
	public static RealIntervalMatrix getStrictUpperDiagonal(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		for (MatrixPos p : A) {
			if (p.r<p.c) B.set(p, A.get(p));
		}
		return B;
	}
	
	/**
	 * Lower counterpart: r>=c keeps the diagonal, while getStrictLowerDiagonal uses r>c.
	 */
	public static RealIntervalMatrix getLowerDiagonal(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		for (MatrixPos p : A) {
			if (p.r>=p.c) B.set(p, A.get(p));
		}
		return B;
	}
	
	public static RealIntervalMatrix getStrictLowerDiagonal(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		for (MatrixPos p : A) {
			if (p.r>p.c) B.set(p, A.get(p));
		}
		return B;
	}
	
	public static RealIntervalMatrix getDiagonalMatrix(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		for (MatrixPos p : A) {
			if (p.r==p.c) B.set(p, A.get(p));
		}
		return B;
	}

	/**
	 * Copies the yielded diagonal entries into a vector indexed by row; diagonal positions that
	 * are not yielded stay zero.
	 */
	public static RealIntervalVector getDiagonalVector(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalVector d=new RealIntervalVector(A.getRowNum());
		for (MatrixPos p : A) {
			if (p.r==p.c) d.set(p.r, A.get(p));
		}
		return d;
	}
	
	/**
	 * returns 0.5(A+A^T)
	 */
	public static RealIntervalMatrix symm(RealIntervalMatrix A) {
		if (!A.isSquare()) throw new MathException("Illegal matrix dimensions.");
		RealIntervalMatrix B=new RealIntervalMatrix(A.getDimension());
		RealInterval a;
		for (MatrixPos p : A) {	
			// Entries stored on either side of the diagonal are averaged with their mirror; for a
			// diagonal entry this gives (a+a)/2.
			a = IAMath.div(IAMath.add(A.get(p), A.get(p.c, p.r)), new RealInterval(2));
			// Writing both positions means an entry stored on only one side of the diagonal still
			// produces its mirror; when both sides are stored, the same average is written twice.
			B.set(p, a);
			B.set(p.c, p.r, a);
		}
		return B;
	}
}

package tools.math;

import java.util.Random;

import no.uib.cipr.matrix.DenseLU;
import no.uib.cipr.matrix.DenseMatrix;
import no.uib.cipr.matrix.DenseVector;
import no.uib.cipr.matrix.Matrix;
import no.uib.cipr.matrix.NotConvergedException;
import no.uib.cipr.matrix.QR;
import no.uib.cipr.matrix.SVD;

/**
 * A dense real matrix; the numeric work (products, LU, QR, SVD) is done by MTJ.
 */
public class RealMatrix extends DenseMatrix {

	public RealMatrix(int rows, int cols) {
		super(rows, cols);
	}

	public RealMatrix(double[][] values) {
		super(values);
	}

	public RealMatrix(Matrix m) {
		super(m);
	}

	/** The n x n identity matrix. */
	public static RealMatrix identity(int n) {
		RealMatrix I = new RealMatrix(n, n);
		for (int i = 0; i < n; i++) I.set(i, i, 1);
		return I;
	}

	/** A matrix of random numbers in [0,1). */
	public static RealMatrix random(int rows, int cols) {
		// The generator is new and unseeded, so each call gives different numbers.
		Random r = new Random();
		RealMatrix M = new RealMatrix(rows, cols);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++) M.set(i, j, r.nextDouble());
		return M;
	}

	public RealMatrix mult(RealMatrix B) {
		// MTJ writes into a given result matrix, which must be rows x B.columns.
		return new RealMatrix(mult(B, new DenseMatrix(numRows(), B.numColumns())));
	}

	public RealVector mult(RealVector x) {
		return new RealVector(mult(x, new DenseVector(numRows())));
	}

	/** alpha * this * x. */
	public RealVector mult(double alpha, RealVector x) {
		return new RealVector(mult(alpha, x, new DenseVector(numRows())));
	}

	/** this' * B. */
	public RealMatrix transAMult(RealMatrix B) {
		// The result has this matrix's column count as its rows.
		return new RealMatrix(transAmult(B, new DenseMatrix(numColumns(), B.numColumns())));
	}

	public RealMatrix trans() {
		return new RealMatrix(transpose(new DenseMatrix(numColumns(), numRows())));
	}

	public RealMatrix uminus() {
		// The copy keeps this matrix unchanged.
		return new RealMatrix(copy().scale(-1));
	}

	/** The inverse of a square regular matrix. */
	public RealMatrix invert() {
		// This solves this * X = I.
		return solve(identity(numRows()));
	}

	/** D * this * D with D = diag(d). */
	public RealMatrix scale(RealVector d) {
		RealMatrix M = new RealMatrix(this);
		for (int i = 0; i < numRows(); i++)
			for (int j = 0; j < numColumns(); j++) M.set(i, j, d.get(i) * get(i, j) * d.get(j));
		return M;
	}

	/** Column c of the result is column cperm.get(c) of this matrix. */
	public RealMatrix permCols(Permutation cperm) {
		RealMatrix M = new RealMatrix(numRows(), cperm.size());
		for (int i = 0; i < numRows(); i++)
			for (int c = 0; c < cperm.size(); c++) M.set(i, c, get(i, cperm.get(c)));
		return M;
	}

	public void swapRows(int r1, int r2) {
		for (int j = 0; j < numColumns(); j++) {
			double t = get(r1, j);
			set(r1, j, get(r2, j));
			set(r2, j, t);
		}
	}

	public void swapCols(int c1, int c2) {
		for (int i = 0; i < numRows(); i++) {
			double t = get(i, c1);
			set(i, c1, get(i, c2));
			set(i, c2, t);
		}
	}

	/** The solution X of this*X = B; least squares for a matrix that is not square. */
	public RealMatrix solve(RealMatrix B) {
		return new RealMatrix(solve(B, new DenseMatrix(numColumns(), B.numColumns())));
	}

	public RealVector solve(RealVector b) {
		return new RealVector(solve(b, new DenseVector(numColumns())));
	}

	private SVD svd() {
		try {
			return SVD.factorize(this);
		} catch (NotConvergedException ex) {
			// The checked MTJ exception becomes the unchecked MathException.
			throw new MathException("SVD did not converge: " + ex.getMessage());
		}
	}

	/** The Moore-Penrose inverse through the SVD. */
	public RealMatrix pseudoInverse() {
		SVD svd = svd();
		double[] s = svd.getS();
		DenseMatrix U = svd.getU(), Vt = svd.getVt();
		// The singular values come largest first. Values up to max(m,n) * s0 * EPS count as zero.
		// For example, a 3x2 matrix with s0 = 4 drops values up to 12 * 2^-52.
		double tol = Math.max(numRows(), numColumns()) * (s.length > 0 ? s[0] : 0) * MathTools.EPS;
		RealMatrix P = new RealMatrix(numColumns(), numRows());
		for (int k = 0; k < s.length; k++) {
			if (s[k] <= tol) continue;
			for (int i = 0; i < numColumns(); i++)
				for (int j = 0; j < numRows(); j++) P.add(i, j, Vt.get(k, i) * U.get(j, k) / s[k]);
		}
		return P;
	}

	/**
	 * A basis of the null space: its columns x solve this*x = 0.
	 * 
	 * @param tol singular values or pivots up to tol count as zero
	 * @param orthonormal an orthonormal basis from the SVD, else the rational basis of the
	 *        reduced row echelon form (one free variable 1, the others 0)
	 */
	public RealMatrix getNullSpaceBasis(double tol, boolean orthonormal) {
		int m = numRows(), n = numColumns();
		if (orthonormal) {
			SVD svd = svd();
			double[] s = svd.getS();
			int rank = 0;
			while (rank < s.length && s[rank] > tol * Math.max(1, s[0])) rank++;
			RealMatrix N = new RealMatrix(n, n - rank);
			// The rows of Vt from the rank up to n span the null space. If there are fewer rows
			// than columns, this includes rows with no singular value.
			for (int k = rank; k < n; k++)
				for (int i = 0; i < n; i++) N.set(i, k - rank, svd.getVt().get(k, i));
			return N;
		}
		RealMatrix R = new RealMatrix(this);
		int[] pivotCol = new int[m];
		boolean[] isPivot = new boolean[n];
		int rank = 0;
		// Gauss-Jordan elimination stops once every row has a pivot.
		for (int c = 0; c < n && rank < m; c++) {
			int p = rank;
			// Partial pivoting uses the largest absolute value in the column.
			for (int i = rank; i < m; i++) if (Math.abs(R.get(i, c)) > Math.abs(R.get(p, c))) p = i;
			// A column without a pivot above tol is free.
			if (Math.abs(R.get(p, c)) <= tol) continue;
			R.swapRows(p, rank);
			double d = R.get(rank, c);
			// The pivot row is scaled so that the pivot becomes 1.
			for (int j = 0; j < n; j++) R.set(rank, j, R.get(rank, j) / d);
			// Rows above and below are cleared, which leaves the reduced row echelon form.
			for (int i = 0; i < m; i++) {
				double f = R.get(i, c);
				if (i != rank && f != 0)
					for (int j = 0; j < n; j++) R.add(i, j, -f * R.get(rank, j));
			}
			pivotCol[rank++] = c;
			isPivot[c] = true;
		}
		RealMatrix N = new RealMatrix(n, n - rank);
		int k = 0;
		for (int f = 0; f < n; f++) {
			if (isPivot[f]) continue;
			N.set(f, k, 1);
			// Each free variable set to 1 fixes the pivot variables at -R(r,f). For example, the
			// matrix [1 2] gives the basis column (-2, 1).
			for (int r = 0; r < rank; r++) N.set(pivotCol[r], k, -R.get(r, f));
			k++;
		}
		return N;
	}

	public QR getQR() {
		return QR.factorize(this);
	}

	/** The determinant from the LU factorisation. */
	public double getDeterminant_LU() {
		DenseLU lu = DenseLU.factorize(this);
		int[] piv = lu.getPivots();
		double det = 1;
		for (int i = 0; i < numRows(); i++) {
			det *= lu.getU().get(i, i);
			// MTJ pivots count from 1, as in LAPACK. Each row swap flips the sign.
			if (piv[i] != i + 1) det = -det;
		}
		return det;
	}

	/** The determinant as the sum over all permutations (Leibniz formula); n! terms. */
	public double getDeterminant_Leibnitz() {
		return leibnitz(new Permutation(numRows()), 0, 1);
	}

	private double leibnitz(Permutation p, int k, int sign) {
		int n = p.size();
		if (k == n) {
			double prod = sign;
			for (int i = 0; i < n; i++) prod *= get(i, p.get(i));
			return prod;
		}
		double sum = 0;
		// Swapping k with each i >= k reaches every permutation once, and swapping back restores p
		// for the next branch.
		for (int i = k; i < n; i++) {
			p.swap(k, i);
			// Every real swap (i != k) is one transposition and flips the sign. For example, 2x2
			// gives +a00*a11 - a01*a10.
			sum += leibnitz(p, k + 1, i == k ? sign : -sign);
			p.swap(k, i);
		}
		return sum;
	}

	public RealVector getDiag() {
		RealVector d = new RealVector(Math.min(numRows(), numColumns()));
		for (int i = 0; i < d.size(); i++) d.set(i, get(i, i));
		return d;
	}

	/**
	 * Non-square matrices are allowed. Off-diagonal entries must be exactly 0, with no tolerance.
	 */
	public boolean isDiag() {
		for (int i = 0; i < numRows(); i++)
			for (int j = 0; j < numColumns(); j++)
				if (i != j && get(i, j) != 0) return false;
		return true;
	}

	/** Whether this is an identity matrix. */
	public boolean isUnit() {
		if (!isSquare() || !isDiag()) return false;
		for (int i = 0; i < numRows(); i++) if (get(i, i) != 1) return false;
		return true;
	}

	public boolean isSymmetric() {
		if (!isSquare()) return false;
		// Only the lower triangle is compared with the upper, with exact equality.
		for (int i = 0; i < numRows(); i++)
			for (int j = 0; j < i; j++)
				if (get(i, j) != get(j, i)) return false;
		return true;
	}

	public double[][] toArray() {
		double[][] a = new double[numRows()][numColumns()];
		for (int i = 0; i < numRows(); i++)
			for (int j = 0; j < numColumns(); j++) a[i][j] = get(i, j);
		return a;
	}

	/** The rows as [a,b;c,d], like RealVector prints. */
	@Override
	public String toString() {
		// For example, [[1,2],[3,4]] prints as [1.0,2.0;3.0,4.0].
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < numRows(); i++) {
			for (int j = 0; j < numColumns(); j++) sb.append(get(i, j)).append(j < numColumns() - 1 ? "," : "");
			if (i < numRows() - 1) sb.append(";");
		}
		return sb.append("]").toString();
	}

	/** The matrix row by row on lines of their own, the first one after the name. */
	public String toFullString(String name) {
		StringBuilder sb = new StringBuilder(name);
		// Every character of the name becomes a space, so later rows line up under the first.
		String pad = name.replaceAll(".", " ");
		for (int i = 0; i < numRows(); i++) {
			if (i > 0) sb.append("\n").append(pad);
			sb.append("[");
			for (int j = 0; j < numColumns(); j++)
				sb.append(String.format(java.util.Locale.US, "%12.5g", get(i, j))).append(j < numColumns() - 1 ? " " : "");
			sb.append("]");
		}
		return sb.toString();
	}
}

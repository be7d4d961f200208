/*
 * Reduces a copy of an interval matrix, and optionally a right-hand side, to upper triangular form
 * by Gaussian elimination inside the constructor. The getters then expose the reduced system, the
 * permutations, a rank lower bound and, for square systems, the solution. With total pivoting,
 * each step picks the remaining entry of largest mignitude and swaps it to the diagonal; otherwise
 * the diagonal entry is used. Elimination stops at the first pivot interval containing zero, and
 * back substitution runs only if every step succeeded. fastRankUnderestimate is a separate,
 * swap-free variant; testFac and main print sample runs.
 */
package tools.math.interval.real;

import tools.math.Permutation;
import tools.math.RealMatrix;

/**
 * Gauss Elimination algorithm for floating point interval
 *  
 */
public class GaussElimination {
	/**
	 * Working copy of A, updated in place; after step k, column k below the diagonal is zero.
	 */
	private RealIntervalMatrix AA;
	private RealIntervalVector bb;
	private RealIntervalVector xx;
	/**
	 * Records row swaps; bb is swapped in the same way so it stays aligned with the rows of AA.
	 */
	private Permutation rperm;
	private Permutation cperm;
	private int k; // A(k:,k:) is the active submatrix
	private boolean success;

	private static final int TESTPROB = -1;

	public GaussElimination(RealIntervalMatrix A, boolean totalPivot) {
		this(A, null, totalPivot);
	}

	public GaussElimination(RealIntervalMatrix A, RealIntervalVector b,
			boolean totalPivot) {
		int rows = A.getRowNum();
		int cols = A.getColNum();
		AA = A.clone();
		bb = b != null ? b.clone() : null;
		rperm = new Permutation(rows);
		cperm = new Permutation(cols);

		k = 0;
		success = true;

		// At most min(rows, cols) pivot steps are possible; k counts the ones completed.
		int m = Math.min(rows, cols);
		while (k < m) {
			// find pivot:
			int p = k;
			int q = k;
			if (totalPivot) {
				// Starting below any mignitude means the first entry is always chosen, even with
				// mignitude 0; the zero check below then rejects it.
				double maxMig = -1;
				for (int i = k; i < rows; i++) {
					for (int j = k; j < cols; j++) {
						double mig = IAMath.mig(AA.get(i, j));
						if (mig > maxMig) {
							maxMig = mig;
							p = i;
							q = j;
						}
					}
				}
			}
			RealInterval idiv = AA.get(p, q);

			// An interval containing zero cannot be divided by, so elimination ends here with k
			// equal to the number of completed steps, and xx stays null.
			if (idiv.contains(0)) {
				success = false;
				break;
			}

			// 1) permute:
			if (totalPivot) {
				AA.swapRows(k, p);
				AA.swapCols(k, q);
				rperm.swap(k, p);
				cperm.swap(k, q);
				if (bb != null)
					bb.swap(k, p);
			}

			// 2) elimination:
			for (int i = k + 1; i < rows; i++) {
				// Each entry becomes a_ij - a_ik*a_kj/a_kk in interval arithmetic, and the pivot
				// row k itself is never changed.
				for (int j = k + 1; j < cols; j++) {
					AA.set(i, j, IAMath.sub(AA.get(i, j), IAMath.div(IAMath.mul(
							AA.get(i, k), AA.get(k, j)), idiv)));
				}
				// Both the row update and this update read AA(i,k), so zeroing it must come after
				// them.
				if (bb != null)
					bb.set(i, IAMath.sub(bb.get(i), IAMath.div(IAMath.mul(AA
							.get(i, k), bb.get(k)), idiv)));
				AA.set(i, k, RealInterval.zero()); // for next pivot sub-matrix
				// search
			}

			k++;
		}

		// Rectangular systems or a failed elimination leave xx null.
		if (success && rows == cols && bb != null) {
			// we can solve:
			xx = new RealIntervalVector(cols);
			// Back substitution from the last row; for example AA=[[2,1],[0,4]] and b=[3,8] give
			// x1=8/4=2, then x0=(3-1*2)/2=0.5.
			for (int i = cols - 1; i >= 0; i--) {
				// Stays null for the last row, which has no terms to the right, so x_i is then
				// simply b_i/a_ii.
				RealInterval sum = null;
				for (int j = i + 1; j < cols; j++) {
					RealInterval r = IAMath.mul(AA.get(i, j), xx.get(j));
					sum = sum == null ? r : IAMath.add(sum, r);
				}
				sum = sum == null ? bb.get(i) : IAMath.sub(bb.get(i), sum);
				xx.set(i, IAMath.div(sum, AA.get(i, i)));
			}
			// Columns were swapped during pivoting: component k belongs to variable cperm.get(k),
			// so the inverse permutation returns them to the original variable order.
			xx = xx.inversePermute(cperm);
		}
	}

	public RealIntervalMatrix getA() {
		return AA;
	}

	public RealIntervalVector getB() {
		return bb;
	}

	public Permutation getColPerm() {
		return cperm;
	}

	public Permutation getRowPerm() {
		return rperm;
	}

	/**
	 * Without total pivoting, a diagonal entry containing zero stops the count even when a later
	 * entry could have served as pivot.
	 */
	public int getRankUnderestimate() {
		return k;
	}

	public boolean isSuccess() {
		return success;
	}

	public RealIntervalVector getX() {
		return xx;
	}

	/**
	 * Returns null when a pivot contained zero; for a non-square A the result is also null,
	 * because xx is never set.
	 */
	public static RealIntervalVector solve(RealIntervalMatrix A,
			RealIntervalVector b) {
		GaussElimination ge = new GaussElimination(A, b, true);
		return ge.isSuccess() ? ge.getX() : null;
	}

	public static int rankUnderestimate(RealIntervalMatrix A) {
		GaussElimination ge = new GaussElimination(A, true);
		return ge.getRankUnderestimate();
	}

	/**
	 * Instead of swapping, used pivot rows and columns are marked as excluded, and the matrix
	 * keeps its original layout.
	 */
	public static int fastRankUnderestimate(RealIntervalMatrix A) {
		RealIntervalMatrix AA = A.clone();

		int m = Math.min(AA.getRowNum(), AA.getColNum());
		int rank = 0;
		boolean[] exludedRows = new boolean[AA.getRowNum()];
		boolean[] exludedCols = new boolean[AA.getColNum()];
		while (rank < m) {
			// find pivot:
			int p = 0;
			int q = 0;

			double maxMig = -1;
			for (int i = 0; i < AA.getRowNum(); i++) {
				if (exludedRows[i])
					continue;
				for (int j = 0; j < AA.getColNum(); j++) {
					if (exludedCols[j])
						continue;
					double mig = IAMath.mig(AA.get(i, j));
					if (mig > maxMig) {
						maxMig = mig;
						p = i;
						q = j;
					}
				}
			}
			// Mignitude is also 0 for intervals that merely contain zero, which is why the result
			// can only underestimate the rank.
			if (maxMig <= 0)
				break; // all remaining entries are zero

			// A usable pivot in the final step needs no further elimination, so it is counted and
			// the loop ends.
			if (rank == m - 1) {
				rank++; // the last pivot is independent from preceding rows and
						// columns
				break;
			}

			// declare pivot row and pivot column as closed:
			exludedRows[p] = true;
			exludedCols[q] = true;

			// apply row-echelon on remaining rows and columns:
			RealInterval idiv = AA.get(p, q);
			// Row p and column q are already excluded, so AA(p,j) and AA(i,q) keep their values
			// while this loop reads them.
			for (int i = 0; i < AA.getRowNum(); i++) {
				if (exludedRows[i])
					continue;
				for (int j = 0; j < AA.getColNum(); j++) {
					if (exludedCols[j])
						continue;
					AA.set(i, j, IAMath.sub(AA.get(i, j), IAMath.div(IAMath
							.mul(AA.get(p, j), AA.get(i, q)), idiv)));
				}
			}
			rank++;
		}
		return rank;
	}

	public static GaussElimination testFac(RealIntervalMatrix A,
			boolean totalPivot) {
		return testFac(A, null, totalPivot);
	}

	/**
	 * Prints the input, the reduced system and the permutations; x and the product A*x are printed
	 * only for a successful square solve.
	 */
	public static GaussElimination testFac(RealIntervalMatrix A,
			RealIntervalVector b, boolean totalPivot) {
		System.out
				.println("<------------------------ TEST ------------------------>");
		GaussElimination fac = new GaussElimination(A, b, totalPivot);
		System.out.println(fac.isSuccess() ? "Factorization succsess."
				: "Factorization failed!");
		System.out.println(A.toFullString("A="));
		if (b != null)
			System.out.println("b=" + b);
		System.out.println("rank=" + fac.getRankUnderestimate());
		System.out.println("rowPerm=" + fac.getRowPerm());
		System.out.println("colPerm=" + fac.getColPerm());
		System.out.println(fac.getA().toFullString("A_new="));
		if (b != null) {
			System.out.println("b_new=" + fac.getB());
			if (A.isSquare() && fac.isSuccess()) {
				System.out.println("x=" + fac.getX());
				System.out.println("Ax=" + IMAMath.mul(A, fac.getX()));
			}
		}
		return fac;
	}

	/**
	 * Runs sample matrices through testFac; the two non-pivoting interval cases print a reference
	 * interval for comparing the last entry of A_new.
	 */
	public static void main(String[] args) {
		testFac(new RealIntervalMatrix(3, 3, new double[] { 1, 2, 3, 4, 5, 6,
				7, 8, 1 }), true);
		testFac(new RealIntervalMatrix(2, 3,
				new double[] { 1, 2, 3, 4, 5, 6 }), true);
		testFac(new RealIntervalMatrix(3, 2,
				new double[] { 1, 2, 3, 4, 5, 6 }), true);
		testFac(new RealIntervalMatrix(3, 2,
				new double[] { 1, 2, 3, 4, 5, 6 }), true);
		testFac(new RealIntervalMatrix(3, 3, new double[] { 1, 2, 3, 2, 4, 6,
				0, 0, 1 }), true);
		testFac(new RealIntervalMatrix(RealMatrix.random(4, 6)), true);

		testFac(new RealIntervalMatrix(3, 2, new double[] { 1, 2, 1, 5, 4, -1 }),
				new RealIntervalVector(new RealInterval[] {
						new RealInterval(0, 1), new RealInterval(-2, -1),
						new RealInterval(-55, 77) }), true);

		testFac(new RealIntervalMatrix(3, 3, new RealInterval[] {
				new RealInterval(4, 5), new RealInterval(2, 3),
				RealInterval.one(), new RealInterval(2, 3),
				new RealInterval(4), new RealInterval(2, 3),
				RealInterval.one(), new RealInterval(2, 3),
				new RealInterval(4, 5) }), false);
		System.out
				.println("Expected failing last entry (no pivoting, no pivot thightening):"
						+ (new RealInterval(-0.11285714285714285, 4.31171875)
								.toString(3, true, false)));

		// sqrt holds sqrt(2)/2 as an interval, and rr spans from the lower bound of 0.5 to the
		// upper bound of sqrt.
		RealInterval sqrt = IAMath.div(IAMath.sqrt(new RealInterval(2)),
				new RealInterval(2));
		RealInterval oneHalf = new RealInterval("0.5");
		RealInterval rr = new RealInterval(oneHalf.getLower().doubleValue(),
				sqrt.getUpper().doubleValue());

		testFac(new RealIntervalMatrix(3, 3, new RealInterval[] {
				new RealInterval(1, 4), rr, sqrt, sqrt, RealInterval.one(), rr,
				oneHalf, sqrt, RealInterval.one() }), false);
		System.out
				.println("Expected failing last entry (no pivoting, no pivot thightening):"
						+ (new RealInterval(
								-(4 * Math.sqrt(2) + 1) / 64.,
								(1 - Math.sqrt(2) / 16)))
								.toString(3, true, false));
		testFac(new RealIntervalMatrix(3, 3, new double[] { 2, 1, -1, -3, -1,
				2, -2, 1, 2 }), new RealIntervalVector(new double[] { 8, -11, -3
		}), true);
		testFac(new RealIntervalMatrix(3, 3, new double[] { 1, 2, 3, 4, 5, 6, 7,
				1, 1 }), new RealIntervalVector(new double[] { 1, 2, 3 }), true);
		testFac(new RealIntervalMatrix(3, 3, new RealInterval[] {
				new RealInterval(-1, 1), new RealInterval(2),
				new RealInterval(3), new RealInterval(4), new RealInterval(5),
				new RealInterval(6), new RealInterval(7), new RealInterval(1),
				new RealInterval(1) }), new RealIntervalVector(
				new RealInterval[] { new RealInterval(1),
						new RealInterval(2), new RealInterval(3) }), true);
	}
}

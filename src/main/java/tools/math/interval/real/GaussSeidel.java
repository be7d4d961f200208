/*
 * Interval Gauss–Seidel contraction: narrows a box x of intervals toward the solutions of A·x = b
 * and stops early when a row proves no solution exists in the box. The constructor runs whole
 * sweeps over the rows, and each row is handled by solveRow, which narrows a working copy of x in
 * place. The static solve alternates single sweeps on the system CAP·x = Cb (diagonal mode, with
 * an optional column permutation) and on A·x = b (all-column mode), and returns the last sweep's
 * result.
 */
package tools.math.interval.real;

import tools.math.Permutation;
import tools.math.RealVector;
import tools.math.interval.IAException;

public class GaussSeidel {

	/**
	 * Built once by the constructor and only read afterwards through getResult.
	 */
	private ContractionResult res;

	
	private static final int TESTPROB = -1;
	
	
	/**
	 * Checks that b matches A's rows and x matches A's columns, then sweeps every row, one after
	 * another, over the clone xx so the caller's x keeps its original box. Each row sees the
	 * narrowings made by the rows before it.
	 */
	public GaussSeidel(RealIntervalMatrix A, RealIntervalVector b, RealIntervalVector x, boolean solveForDiag,
					   int maxIter, double minRelGain, double minAbsGain) {
		int rows = A.getRowNum();
		int cols = A.getColNum();
		
		int minNum = Math.min(rows, cols);
		if (b.getDimension() != rows) {
			throw new IAException("The number of rows of A and the length of b mismatch (" + rows + "!=" + b.getDimension() + ")");
		}
		if (x.getDimension() != cols) {
			throw new IAException("The number of columns of A and the length of x mismatch (" + cols + "!=" + x.getDimension() + ")");		
		}
		
		// contraction loop
		RealIntervalVector xx = x.clone();			// x is not cloned within the loop		
		boolean feas = true;	
		int infeasInd = -1;
		boolean enoughGain = true;
		int iterations = 0;
		// Stops on the first empty projection, when a sweep no longer narrows the box enough, or
		// after maxIter sweeps.
		while (feas && enoughGain && (iterations < maxIter)) {
			RealIntervalVector xold = xx.clone();
			for (int i = 0; i < rows; i++) {				
				feas = solveRow(A, b, xx, solveForDiag, i);
				if (!feas) {
					infeasInd = i;
					break;
				}
			}
			// Compares against the box from the start of this sweep only, so a run of small gains
			// still stops the loop.
			if (feas) enoughGain = IMAMath.hasEnoughGain(xold, xx, minRelGain, minAbsGain);
			iterations++;
		}	
		
		// The gain is measured against the caller's original x, and it stays null when the system
		// is infeasible.
		RealVector gain = feas ? IMAMath.computeRelativeGain(x, xx) : null;
		
		this.res = new ContractionResult(iterations, xx, gain, enoughGain, infeasInd);
	}
	
	
	public ContractionResult getResult() {
		return this.res;
	}	
	
	
	/**
	 * Narrows x in place using row i and returns false as soon as the row shows there is no
	 * solution in the box. In diagonal mode only x_i changes; otherwise every x_j with a nonzero
	 * a_ij is projected.
	 */
	private boolean solveRow(RealIntervalMatrix A, RealIntervalVector b, RealIntervalVector x, boolean solveForDiag, int i) {
		int cols = A.getColNum();					
		if (solveForDiag) {
			// re-solve x_i
			RealInterval sum = b.get(i);
			RealInterval aii = A.get(i, i);
			// A zero pivot leaves x_i unchanged and the row counts as feasible.
			if (!aii.isZero()) {
				for (int j = 0; j < cols; j++) {
					if (i != j) {
						RealInterval xj = x.get(j);
						RealInterval aij = A.get(i, j);
						if (!aij.isZero() && !xj.isZero()) {
							sum = IAMath.sub(sum, IAMath.mul(aij, xj));
						}
					}
				}
				// Example with row 0 = [1, 0.1, 0.2], b0 = 1 and x = ([0.2,0.21], [-3,4],
				// [-50,100]): sum = 1 − [-0.3,0.4] − [-10,20] = [-19.4,11.3]. Dividing by a_ii = 1
				// and intersecting gives [0.2,0.21], so x_0 keeps its box.
				if (!sum.isInfinite()) {
					RealInterval xi = x.get(i).clone();
					RealInterval xn;
					if (!IAMath.sub(sum, IAMath.mul(aii, xi)).contains(0.0)) {
						xn = RealInterval.empty();						
					}
					else {
						xn = IAMath.intersect(IAMath.div(sum, aii), xi);
					}					
					x.set(i, xn);
					if (xn.isEmpty()) return false;
				}					
			}
		}
		else {
			// re-solve x_j
			RealInterval sum = RealInterval.zero();
			// The product with the largest upper bound and the one with the smallest lower bound
			// are held out of sum, so sum stays finite when one term is unbounded above and
			// another below. A second term with an infinite bound on the same side is still added
			// into sum.
			RealInterval maxUpper = null, minLower = null;
			double maxUpperBound = Double.NEGATIVE_INFINITY, minLowerBound = Double.POSITIVE_INFINITY;
			int maxUpperInd = -1, minLowerInd = -1;
			boolean newUpper, newLower;
			for (int j = 0; j < cols; j++) {				
				RealInterval xj = x.get(j);
				RealInterval aij = A.get(i, j);
				if (!aij.isZero() && !xj.isZero()) {
					RealInterval s = IAMath.mul(aij, xj);
					newUpper = s.getUpper() > maxUpperBound;
					newLower = s.getLower() < minLowerBound;
					// A displaced maximum is folded into sum unless the same term is still held as
					// the minimum, which is the case when it is also the current minimum and this
					// term does not replace it.
					if (maxUpper != null && newUpper && (minLowerInd != maxUpperInd || (newLower && minLowerInd == maxUpperInd))) {
						sum = IAMath.add(sum, maxUpper);
					}
					// A displaced minimum that is also the held maximum is skipped, because it is
					// either still held or was folded in just above, so it is never added twice.
					if (newLower && minLower != null && minLowerInd != maxUpperInd) {
						sum = IAMath.add(sum, minLower);
					}
					if (newUpper) {
						maxUpper = s;							// store the max
						maxUpperBound = s.getUpper();
						maxUpperInd = j;
					}
					if (newLower) {
						minLower = s;							// store the min
						minLowerBound = s.getLower();
						minLowerInd = j;
					}
					// A term that sets no new extreme goes straight into sum.
					if (!newLower && !newUpper) {
						sum = IAMath.add(sum, s);				// add a normal element
					}
				}
			}											
			
			if (!sum.isInfinite()) {				
				RealInterval bi = b.get(i);
				RealInterval tsum = sum;
				if (maxUpper != null) tsum = IAMath.add(tsum, maxUpper);
				if (minLower != null && maxUpperInd != minLowerInd) {
					tsum = IAMath.add(tsum, minLower);
				}
				// tsum is the whole row product, so if b_i − tsum excludes 0 the row is infeasible
				// and x is returned without any change.
				if (!IAMath.sub(bi, tsum).contains(0L)) {				
					return false;
				}

				// Every projection in this loop uses sum and the held terms computed before any
				// x_j of this row was changed.
				for (int j = 0; j < cols; j++) {
					RealInterval xj = x.get(j).clone();	
					RealInterval aij = A.get(i, j);
					if (!aij.isZero()) {
						RealInterval sj;
						if (j == maxUpperInd && j == minLowerInd) {
							sj = sum;
						}
						else if (j == maxUpperInd) {
							sj = sum;
							if (minLower != null) {		
								// if minLower is not null then it is guaranteed that maxUpperInd 
								// and minLowerInd are different
								sj = IAMath.add(sj, minLower);					
							}
						}
						else if (j == minLowerInd) {
							sj = sum;
							if (maxUpper != null) {
								sj = IAMath.add(sj, maxUpper);
							}
						}
						else {
							// For a term not held out, its product is taken back out of sum before
							// the held terms are added. Example: row [1, 1], b = 1, x =
							// ([0.8,1.1], [-0.2,0.1]): both terms are held and sum = 0. This gives
							// x_0 = (1 − [-0.2,0.1]) ∩ [0.8,1.1] = [0.9,1.1] and x_1 = (1 −
							// [0.8,1.1]) ∩ [-0.2,0.1] = [-0.1,0.1].
							sj = IAMath.dsub(sum, IAMath.mul(aij, xj));
							if (maxUpper != null) {
								sj = IAMath.add(sj, maxUpper);
							}
							if (minLower != null && maxUpperInd != minLowerInd) {	
								sj = IAMath.add(sj, minLower);					
							}			
						}
						if (!sj.isInfinite()) {
							sj = IAMath.sub(bi, sj);
							if (!sj.isInfinite()) {
								// If either sj or b_i − sj is infinite, the projection is skipped
								// and x_j keeps its box.
								RealInterval xnj = IAMath.intersect(IAMath.div(sj, aij), xj);	// calc. x_j projection
								x.set(j, xnj);					
								if (xnj.isEmpty()) {
									return false;									
								}
							}
						}
					}
				}			
			}
		}
		return true;
	}	
	
	
	/**
	 * Each outer round runs one diagonal sweep on CAP·x = Cb and, if that stays feasible, one
	 * all-column sweep on A·x = b.
	 */
	public static ContractionResult solve(RealIntervalMatrix A, RealIntervalVector b, 
			  							  RealIntervalVector x, RealIntervalMatrix CAP, RealIntervalVector Cb, 
			  							  Permutation colPerm, int maxIter,
			  							  double minRelGain, double minAbsGain) {
		boolean feas = true;
		boolean enoughGain = true;
		int iter;
		GaussSeidel gs;
		ContractionResult res = null;

		// multiple iterations of CAP and subsequent A matrix
		iter = 0;
		while (feas && enoughGain && iter < maxIter) {
			// solve CAP problem once
			if (colPerm != null) {
				// CAP works in permuted column order, so x is permuted before the sweep and mapped
				// back after it.
				x = x.permute(colPerm);				
			}
			gs = new GaussSeidel(CAP, Cb, x, true, 1, minRelGain, minAbsGain);
			res = gs.getResult();
			x = colPerm != null ? res.getX().inversePermute(colPerm) : res.getX();
			feas = res.isFeasible();
			enoughGain = res.hadEnoughGain();
			if (feas) {
				// solve for A once
				gs = new GaussSeidel(A, b, x, false, 1, minRelGain, minAbsGain);
				res = gs.getResult();
				feas = res.isFeasible();
				x = res.getX();
				// The loop continues while either sweep of the round gained enough, because a gain
				// from A overrides a low gain from CAP.
				if (res.hadEnoughGain()) {
					enoughGain = true;
				}
			}
			iter++;
		}
		
		// The returned iteration count is the number of outer rounds, not sweeps.
		res.setIterations(iter);
		res.setEnoughGain(enoughGain);
		
		return res;		
	}	
			
	
	/**
	 * Runs the constructor and prints the inputs, the iteration count and either the contracted
	 * box with A times that box or an infeasibility notice.
	 */
	public static ContractionResult testFac(RealIntervalMatrix A, RealIntervalVector b, RealIntervalVector x,
											boolean solveForDiag, int maxIter, double minRelGain, double minAbsGain) {
		System.out.println("<------------------------ TEST ------------------------>");
		GaussSeidel gs = new GaussSeidel(A, b, x, solveForDiag, maxIter, minRelGain, minAbsGain);
		ContractionResult res = gs.getResult();	
		System.out.println(A.toFullString("A="));
		System.out.println("x=" + x);
		System.out.println("b=" + b);
		System.out.println("onlyDiag=" + solveForDiag);
		System.out.println("iter=" + res.getIterations());
		if (res.isFeasible()) {
			System.out.println("x_new=" + res.getX());
			System.out.println("rel x gain=" + res.getRelativeXGain());
			System.out.println("Ax_new=" + IMAMath.mul(A, res.getX()));
		}
		else {
			System.out.println("Infeasible!");
		}
		return res;
	}
	
	
	/**
	 * Runs sample systems: the same matrix in both modes with bounded and unbounded starting
	 * boxes, and a 2×2 system with two different boxes.
	 */
	public static void main(String[] args) {

		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 0.1, 0.2, 0.03, 1.0, 0.0, 0.001, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(0.2, 0.21), new RealInterval(-3.0, 4.0), new RealInterval(-50.0, 100.0)}),
				true, 100, 0.1, 0.0001);
		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 0.1, 0.2, 0.03, 1.0, 0.0, 0.001, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{RealInterval.universe(), new RealInterval(-3.0, 4.0), new RealInterval(-50.0, 100.0)}),
				true, 100, 0.1, 0.0001);
		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 0.1, 0.2, 0.03, 1.0, 0.0, 0.001, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(0.21, 0.22), new RealInterval(-3.0, 4.0), new RealInterval(-50.0, 100.0)}),
				true, 100, 0.1, 0.0001);
		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 0.1, 0.2, 0.03, 1.0, 0.0, 0.001, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(-20000.0, 2332.0), new RealInterval(-300.0, 400.0), RealInterval.universe()}),
				true, 100, 0.1, 0.0001);
		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 0.1, 0.2, 0.03, 1.0, 0.0, 0.001, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(-20000.0, 2332.0), new RealInterval(-300.0, 400.0), RealInterval.universe()}),
				false, 100, 0.1, 0.0001);

		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 8.0, 0.2, 0.03, 1.0, 0.0, -11.0, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(-20000.0, 2332.0), new RealInterval(-300.0, 400.0), RealInterval.universe()}),
				true, 100, 0.1, 0.0001);		
		testFac(new RealIntervalMatrix(3, 3, new double[]{1.0, 8.0, 0.2, 0.03, 1.0, 0.0, -11.0, 0.0, 1.0}),
				new RealIntervalVector(new double[]{1.0, 2.0, 3.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(-20000.0, 2332.0), new RealInterval(-300.0, 400.0), RealInterval.universe()}),
				false, 100, 0.1, 0.0001);		
		
		
		testFac(new RealIntervalMatrix(2, 2, new double[]{1.0, 1.0, 1.0, -1.0}),
				new RealIntervalVector(new double[]{1.0, 1.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(0.8, 1.1), new RealInterval(-0.2, 0.1)}),
				false, 100, 0.1, 0.0001);
		testFac(new RealIntervalMatrix(2, 2, new double[]{1.0, 1.0, 1.0, -1.0}),
				new RealIntervalVector(new double[]{1.0, 1.0}), 
				new RealIntervalVector(new RealInterval[]{new RealInterval(-1.2, -0.8), new RealInterval(-1.2, 0.8)}),
				false, 100, 0.1, 0.0001);
	}

}

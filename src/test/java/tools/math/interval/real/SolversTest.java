/*
 * Tests the interval linear solvers: Gaussian elimination, the Gauss-Seidel contraction, the
 * Gauss-Jordan preconditioner, a directed Cholesky factorisation and ellipsoid hulls. Each test
 * builds small matrices with known solutions or known defects. It then checks that the computed
 * intervals contain the exact answers, or that infeasibility and failure are reported.
 */
package tools.math.interval.real;

import static org.junit.Assert.*;

import org.junit.Test;

import tools.math.RealMatrix;

public class SolversTest {

	@Test
	public void gaussEliminationReturnsXInVariableOrder() {
		// The row-major entries give x+2y+9z = 32, x = 1 and 8x+y = 10, so x = 1, y = 2 and z = 3.
		RealIntervalMatrix A = new RealIntervalMatrix(3, 3, new double[] { 1, 2, 9, 1, 0, 0, 8, 1, 0 });
		GaussElimination ge = new GaussElimination(A, new RealIntervalVector(new double[] { 32, 1, 10 }), true);
		assertTrue(ge.isSuccess());
		// Entry i must contain i+1, so getX lists the variables in their original order even with
		// pivoting on.
		for (int i = 0; i < 3; i++) assertTrue(ge.getX().toString(), ge.getX().get(i).contains(i + 1.0));
		// The second row is twice the first, so only two rows are independent.
		assertEquals(2, GaussElimination.rankUnderestimate(new RealIntervalMatrix(3, 3, new double[] { 1, 2, 3, 2, 4, 6, 0, 0, 1 })));
	}

	@Test
	public void gaussSeidelContractsOrFindsInfeasibility() {
		// x+y = 1 and x-y = 1 have the single solution (1, 0).
		RealIntervalMatrix A = new RealIntervalMatrix(2, 2, new double[] { 1, 1, 1, -1 });
		RealIntervalVector b = new RealIntervalVector(new double[] { 1, 1 });
		RealIntervalVector x = new RealIntervalVector(new RealInterval[] { new RealInterval(0.8, 1.1), new RealInterval(-0.2, 0.1) });
		ContractionResult r = new GaussSeidel(A, b, x, false, 10, 0.01, 1e-9).getResult();
		assertTrue(r.isFeasible());
		assertTrue(r.getX().get(0).contains(1.0) && r.getX().get(1).contains(0.0));
		// The contraction must actually narrow y, not just keep the start box.
		assertTrue(r.getX().get(1).getWidth() < x.get(1).getWidth());
		// The system needs x = 1, which lies outside [-1.2, -0.8], so no point of the box is
		// feasible.
		x = new RealIntervalVector(new RealInterval[] { new RealInterval(-1.2, -0.8), new RealInterval(-1.2, 0.8) });
		assertFalse(new GaussSeidel(A, b, x, false, 10, 0.01, 1e-9).getResult().isFeasible());
	}

	@Test
	public void gaussJordanPreconditionerInvertsTheScaledMidpoint() {
		RealIntervalMatrix A = new RealIntervalMatrix(3, 2, new double[] { 1, 2, 1, 5, 4, -1 });
		GaussJordan fac = new GaussJordan(A,
				new RealIntervalVector(new RealInterval[] { new RealInterval(-1, 0), new RealInterval(-1, 3) }),
				new RealIntervalVector(new RealInterval[] { new RealInterval(0, 1), new RealInterval(-2, -1), new RealInterval(-55, 77) }));
		// C times the midpoint of A with permuted columns must have 1 on its diagonal and 0
		// everywhere else.
		RealMatrix res = fac.getC().mult(A.getMid().permCols(fac.getColPerm()));
		for (int i = 0; i < res.numRows(); i++)
			for (int j = 0; j < res.numColumns(); j++)
				assertEquals(res.toString(), i == j ? 1 : 0, res.get(i, j), 1e-12);
	}

	@Test
	public void directedCholeskyWithPivoting() {
		RealIntervalMatrix A = new RealIntervalMatrix(3, 3, new double[] { 1, 0, 0.5, 0, 9, 2, 0.5, 2, 4 });
		DirCholFac fac = new DirCholFac(A, true, true, false);
		assertTrue(fac.isSuccess());
		// The largest diagonal entry, 9, sits at index 1, so pivoting must choose it first.
		assertEquals(1, fac.getPerm()[0]);
		RealIntervalMatrix res = fac.getRes();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) assertTrue(res.toString(), Math.abs(res.get(i, j).getUpper()) < 1e-12);
		assertTrue(fac.getMaxRelError() < 1e-12);
		// [[1, 2], [2, 1]] has the eigenvalue -1, so it is not positive definite and the
		// factorisation must fail.
		assertFalse(new DirCholFac(new RealIntervalMatrix(2, 2, new double[] { 1, 2, 2, 1 }), true, true, false).isSuccess());
	}

	@Test
	public void ellipsoidHullEnclosesTheBallOrFindsItEmpty() {
		RealIntervalMatrix A = new RealIntervalMatrix(new RealMatrix(new double[][] { { 4, 0 }, { 0, 1 } }));
		// The constraint is x^T A x <= 4 with A = diag(4, 1) and no linear term.
		EHull e = EHull.test(A, new RealIntervalVector(new double[] { 0, 0 }), new RealInterval(Double.NEGATIVE_INFINITY, 4), true);
		assertTrue(e.isSuccess() && !e.isInfeasible());
		// 4x^2+y^2<=4: x in [-1,1], y in [-2,2]
		assertTrue(e.getX().get(0).contains(new RealInterval(-1, 1)) && e.getX().get(0).getUpper() < 1.01);
		assertTrue(e.getX().get(1).contains(new RealInterval(-2, 2)) && e.getX().get(1).getUpper() < 2.01);
		// With a positive definite A and no linear term the quadratic is never below 0, so a bound
		// of -1 leaves the set empty.
		e = EHull.test(A, new RealIntervalVector(new double[] { 0, 0 }), new RealInterval(Double.NEGATIVE_INFINITY, -1), true);
		assertTrue(e.isSuccess() && e.isInfeasible());
		// pivot order [2,0,1], a 3-cycle: the box half widths are sqrt(diag(A^-1)) = (1, 1.2247, 1)
		A = new RealIntervalMatrix(new RealMatrix(new double[][] { { 1, 0, 0 }, { 0, 2, 2 }, { 0, 2, 3 } }));
		e = EHull.test(A, new RealIntervalVector(new double[] { 0, 0, 0 }), new RealInterval(Double.NEGATIVE_INFINITY, 1), true);
		assertTrue(e.getX().toString(), e.getX().get(1).contains(new RealInterval(-1.2247, 1.2247)) && e.getX().get(0).getUpper() < 1.01);
		// x^2+y^2+b1*x+2y <= -1.25 holds at (-0.5,-1) for b1 = 1 in [0.5,1.5]
		e = new EHull();
		// The linear coefficient of x is an interval, so the hull must contain every point that is
		// feasible for some b1 in its range.
		e.compute(new RealIntervalMatrix(2, 2, new double[] { 1, 0, 0, 1 }), new RealIntervalVector(new RealInterval(0.5, 1.5), new RealInterval(2)), new RealInterval(-1.25));
		assertTrue(e.getX().get(0).contains(-0.5) && e.getX().get(1).contains(-1.0));
	}
}

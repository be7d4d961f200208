/*
 * Checks the dense RealMatrix operations against hand-worked results, the null space and the QR
 * factors that come from the MTJ library, and iteration, equality and hashing of the sparse
 * interval matrices. It also compares IMAMath's plain and Strassen products and checks its symm
 * and dot. FlangMatrix is tested for its text round trip and a ParseException on ragged rows.
 */
package tools.math;

import static org.junit.Assert.*;

import org.junit.Test;

import no.uib.cipr.matrix.Matrix;
import no.uib.cipr.matrix.QR;
import tools.math.interval.real.IMAMath;
import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalMatrix;
import tools.math.interval.real.RealIntervalVector;
import tools.math.sparse.MatrixPos;
import tools.math.sparse.SparseMatrix;

public class MatrixTest {

	/**
	 * Checks the row count and each expected entry within tol; columns beyond expected[i] are not
	 * checked.
	 */
	private static void assertNear(double[][] expected, RealMatrix M, double tol) {
		assertEquals(expected.length, M.numRows());
		for (int i = 0; i < expected.length; i++)
			for (int j = 0; j < expected[i].length; j++)
				assertEquals(M.toString(), expected[i][j], M.get(i, j), tol);
	}

	@Test
	public void denseMatrixAlgebra() {
		RealMatrix A = new RealMatrix(new double[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } });
		RealMatrix B = new RealMatrix(new double[][] { { 1, 0, 0 }, { 0, 2, 0 }, { 0, 0, 3 } });
		// B is diagonal 1, 2, 3, so A times B multiplies A's columns by 1, 2 and 3.
		assertNear(new double[][] { { 1, 4, 9 }, { 4, 10, 18 }, { 7, 16, 27 } }, A.mult(B), 0);
		assertEquals(6, B.getDeterminant_LU(), 1e-12);
		// A's rows form an arithmetic progression, so A is singular, and the Leibniz sum of small
		// integers gives exactly 0.
		assertEquals(0, A.getDeterminant_Leibnitz(), 0);
		// S = [[2,1],[4,3]], so its determinant is 2·3 − 1·4 = 2.
		RealMatrix S = new RealMatrix(new double[][] { { 1, 2 }, { 3, 4 } }).mult(new RealMatrix(new double[][] { { 0, 1 }, { 1, 0 } }));
		assertEquals(2, S.getDeterminant_Leibnitz(), 0);
		assertEquals(2, S.getDeterminant_LU(), 1e-12);
		// Solving diag(1,2,3)·x = (4,1,6) gives x = (4, 0.5, 2).
		assertEquals("[4.0,0.5,2.0]", B.solve(new RealVector(4, 1, 6)).toString());
		RealMatrix R2 = new RealMatrix(new double[][] { { 1, 2, 3 }, { 0, 4, 5 }, { 0, 0, 6 } });
		assertNear(new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } }, R2.mult(R2.invert()), 1e-14);
		RealMatrix D = new RealMatrix(new double[][] { { 1, 2, 3, 6 }, { 4, 5, 6, -1 }, { 7, 8, 2, 5 } });
		// D has more columns than rows, so D times its pseudo-inverse is expected to be the 3×3
		// identity.
		assertNear(new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } }, D.mult(D.pseudoInverse()), 1e-12);
		assertTrue(B.isDiag() && B.isSymmetric() && !B.isUnit() && RealMatrix.identity(3).isUnit());
		// scale gives s_i·B_ij·s_j: 2·1·2 = 4, 1·2·1 = 2 and 3·3·3 = 27 on the diagonal.
		assertNear(new double[][] { { 4, 0, 0 }, { 0, 2, 0 }, { 0, 0, 27 } }, B.scale(new RealVector(2, 1, 3)), 0);
	}

	@Test
	public void nullSpaceAndQR() {
		// Rows 1 and 3 are equal, so the rank is 2 and the null space of the 4 columns has
		// dimension 2, with both the orthogonal and the plain basis.
		RealMatrix A = new RealMatrix(new double[][] { { 2, 3, 5, 6 }, { 1, 0, 5, 10 }, { 2, 3, 5, 6 } });
		for (boolean orth : new boolean[] { true, false }) {
			RealMatrix N = A.getNullSpaceBasis(1e-12, orth);
			assertEquals(2, N.numColumns());
			assertNear(new double[3][2], A.mult(N), 1e-12);
		}
		RealMatrix C = new RealMatrix(new double[][] { { 1 }, { -1 } });
		QR qr = C.getQR();
		// Q times R must give back C.
		assertNear(new double[][] { { 1 }, { -1 } }, new RealMatrix((Matrix) qr.getQ()).mult(new RealMatrix(qr.getR())), 1e-15);
	}

	@Test
	public void sparseIterationSkipsEmptyRows() {
		// The entries are in row-major order, so index 3 is row 1, column 0; null entries count as
		// the given zero, and iteration yields only that one position.
		SparseMatrix<RealInterval> M = new SparseMatrix<RealInterval>(3, 3, RealInterval.zero(),
				new RealInterval[] { null, null, null, RealInterval.one(), null, null, null, null, null });
		int n = 0;
		for (MatrixPos p : M) {
			assertEquals(1, p.r);
			n++;
		}
		assertEquals(1, n);
		// Index 8 is row 2, column 2, the only non-zero entry.
		RealIntervalMatrix E = new RealIntervalMatrix(3, 3, new RealInterval[] { null, null, null, null, null, null, null, null, new RealInterval(3) });
		assertEquals(1, E.getNNZ());
		for (MatrixPos p : E) assertEquals(2, p.c);
		// The zeros given as doubles in Z are not counted apart from S's unset entries: the two
		// are equal and have the same hash.
		RealIntervalMatrix Z = new RealIntervalMatrix(2, 2, new double[] { 1, 0, 0, 0 }), S = new RealIntervalMatrix(2, 2);
		S.set(0, 0, RealInterval.one());
		assertEquals(S, Z);
		assertEquals(S.hashCode(), Z.hashCode());
	}

	@Test
	public void intervalMatrixProductsAndSymmetrisation() {
		RealIntervalMatrix A = new RealIntervalMatrix(4, 4, new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 });
		RealIntervalMatrix B = new RealIntervalMatrix(4, 4, new double[] { 1, 0, 2, 0, 0, 1, 0, 3, 1, 1, 1, 1, 2, 0, 0, 1 });
		// Strassen and the plain product must match on a 4×4 and also on an odd 3×3 size.
		assertEquals(IMAMath.mul(A, B).toString(), IMAMath.mulStrassen(A, B).toString());
		RealIntervalMatrix C = new RealIntervalMatrix(3, 3, new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 10 });
		assertEquals(IMAMath.mul(C, C).toString(), IMAMath.mulStrassen(C, C).toString());
		RealIntervalMatrix L = new RealIntervalMatrix(2, 2, new double[] { 1, 0, 4, 2 });
		// symm averages L with its transpose: (0 + 4) / 2 = 2 at (0,1).
		assertEquals(new RealInterval(2), IMAMath.symm(L).get(0, 1));
		// dot gives the element-wise products 0·5 = 0, 2·0 = 0 and 3·2 = 6.
		RealIntervalVector d = IMAMath.dot(new RealIntervalVector(new double[] { 0, 2, 3 }), new RealIntervalVector(new double[] { 5, 0, 2 }));
		assertTrue(d.get(0).isZero() && d.get(1).isZero());
		assertEquals(new RealInterval(6), d.get(2));
	}

	@Test
	public void flangMatrixRoundTrip() throws Exception {
		FlangMatrix m = new FlangMatrix(new double[][] { { 1, 2.5 }, { -3, 4e-3 } });
		assertEquals("[1.0,2.5;-3.0,0.004]", m.serialize());
		// Parsing accepts spaces around the brackets and numbers and the exponent form 4e-3.
		assertEquals(m.serialize(), FlangMatrix.deserialize(" [1, 2.5; -3, 4e-3] ").serialize());
		try {
			FlangMatrix.deserialize("[1,2;3]");
			fail("ragged rows");
		} catch (java.text.ParseException ex) {
		}
	}
}

/*
 * Stand-in for flanagan.math.Matrix, which no registry serves: a dense matrix of doubles with
 * the constructors and members tools.math.FlangMatrix calls.
 */
package flanagan.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Matrix {
	private final double[][] m;

	public Matrix(int rows, int cols) {
		this(rows, cols, 0.0);
	}

	public Matrix(int rows, int cols, double constant) {
		m = new double[rows][cols];
		for (double[] row : m) java.util.Arrays.fill(row, constant);
	}

	public Matrix(double[][] twoD) {
		m = new double[twoD.length][];
		for (int i = 0; i < twoD.length; i++) m[i] = twoD[i].clone();
	}

	public Matrix(Matrix bb) {
		this(bb.m);
	}

	public Matrix(float[][] twoD) {
		this(rows(twoD.length, i -> twoD[i].length, (i, j) -> twoD[i][j]));
	}

	public Matrix(int[][] twoD) {
		this(rows(twoD.length, i -> twoD[i].length, (i, j) -> twoD[i][j]));
	}

	public Matrix(long[][] twoD) {
		this(rows(twoD.length, i -> twoD[i].length, (i, j) -> twoD[i][j]));
	}

	public Matrix(BigInteger[][] twoD) {
		this(rows(twoD.length, i -> twoD[i].length, (i, j) -> twoD[i][j].doubleValue()));
	}

	public Matrix(BigDecimal[][] twoD) {
		this(rows(twoD.length, i -> twoD[i].length, (i, j) -> twoD[i][j].doubleValue()));
	}

	public Matrix(Vector<Object>[] twoDv) {
		this(lists(twoDv));
	}

	public Matrix(ArrayList<Object>[] twoDal) {
		this(lists(twoDal));
	}

	public Matrix(ArrayMaths[] twoD) {
		this(rows(twoD.length, i -> twoD[i].values().length, (i, j) -> twoD[i].values()[j]));
	}

	private interface Entry {
		double get(int i, int j);
	}

	private static double[][] rows(int n, java.util.function.IntUnaryOperator cols, Entry e) {
		double[][] r = new double[n][];
		for (int i = 0; i < n; i++) {
			r[i] = new double[cols.applyAsInt(i)];
			for (int j = 0; j < r[i].length; j++) r[i][j] = e.get(i, j);
		}
		return r;
	}

	private static double[][] lists(List<Object>[] l) {
		return rows(l.length, i -> l[i].size(), (i, j) -> ((Number) l[i].get(j)).doubleValue());
	}

	public int getNrow() {
		return m.length;
	}

	public int getNcol() {
		return m.length == 0 ? 0 : m[0].length;
	}

	public double getElement(int i, int j) {
		return m[i][j];
	}
}

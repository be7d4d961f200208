/*
 * Holds a linear program: the objective in minimizing and negated maximizing form plus a constant
 * shift, a constraint matrix A with a relation code per row, right-hand sides b, free-variable
 * flags and names. The main constructor checks dimensions, fills in defaults, then flips every row
 * with negative b so that all of b is nonnegative. toString picks one of four text formats from a
 * static output type shared by all instances. Solutions are stored only through setSolution, which
 * first checks primal feasibility and the objective against a tolerance; the solution getters and
 * getSolutionString read what it stored.
 */
package tools.opt.lp;

import java.util.Formatter;
import java.util.Locale;

import tools.math.RealVector;
import tools.opt.OptException;
import tools.opt.OptProgram;

public class LinearProgram extends OptProgram {

	public static final int MODEL_NONE = 0;
	public static final int MODEL_AMPL = 1;
	public static final int MODEL_LP = 2;
	public static final int MODEL_MATHEMATICA = 3;

	/**
	 * Display names indexed by the MODEL_ codes above, e.g. MODELNAMES[MODEL_LP] is "LPSolve".
	 */
	public static final String MODELNAMES[] = { "Normal", "AMPL", "LPSolve",
			"Mathematica" };

	/**
	 * LE and GE are negatives of each other and EQ is zero, so normalizeRelations reverses a
	 * relation just by negating its code.
	 */
	public static final int EQ = 0;
	public static final int LE = -1;
	public static final int GE = 1;

	/**
	 * Static, so setOutputType changes what toString prints for every instance at once.
	 */
	private static int OUTPUTTYPE = MODEL_NONE;

	private boolean min;
	/**
	 * cmin is the objective to minimize and cmax its negation; one of the two is the caller's
	 * array c itself, or a new zero array when c was null.
	 */
	private double cmin[];
	private double cmax[];
	private double cshift;
	protected double[][] A;
	protected int[] rel;
	protected double[] b;
	protected boolean[] free;
	protected String varnames[];

	/**
	 * obj, primal and dual are assigned together only by setSolution; a null primal means no
	 * solution has been stored.
	 */
	private double obj;
	private double primal[], dual[];

	public LinearProgram(double[] c, double[][] A, int[] rel, double[] b)
	throws OptException {
		this(true, c, 0d, A, rel, b, null, null);
	}

	public LinearProgram(boolean min, double[] c, double[][] A, int[] rel,
			double[] b) throws OptException {
		this(min, c, 0d, A, rel, b, null, null);
	}

	public LinearProgram(boolean min, double c[], double cshift, double[][] A,
			int[] rel, double[] b, boolean free[], String varnames[])
			throws OptException {
		// nx is -1 while the variable count is unknown; it comes from c, or else from the first
		// row of A, and only that first row's length is compared with c.
		int nx = -1, nc;
		if (c != null)
			nx = c.length;
		if (A != null && A.length > 0) {
			nc = A.length;
			if (nx < 0)
				nx = A[0].length;
			else if (nx >= 0 && A[0].length != nx)
				throw new OptException("Dimension mismatch: the number of "
						+ "columns (" + A[0].length + ") in A does not match "
						+ "the number " + "of variables (" + nx + ")");
		} else
			nc = 0;

		// b needs one entry per row of A; a null b is accepted only when A has no rows.
		if (b != null && nc != b.length || b == null && nc != 0)
			throw new OptException("Dimension mismatch: the length of b ("
					+ (b == null ? 0 : b.length)
					+ ") does not match the number of rows (" + nc + ") in A");

		// A one-element rel is widened to every row, e.g. {LE} with 3 rows becomes {LE, LE, LE},
		// in a new array; a null rel is accepted only when A has no rows.
		if (rel != null && nc != rel.length || rel == null && nc != 0) {
			// a single relation is applied to all rows
			if (rel != null && rel.length == 1) {
				int r = rel[0];
				rel = new int[nc];
				for (int i = 0; i < nc; i++)
					rel[i] = r;
			} else
				throw new OptException("Dimension mismatch: the number of "
						+ "relations (" + (rel == null ? 0 : rel.length)
						+ ") does not match the number of rows (" + nc
						+ ") in A");
		}

		if (free != null && free.length != nx)
			throw new OptException("Dimension mismatch: the length of b ("
					+ (free == null ? 0 : free.length)
					+ ") does not match the number of rows (" + nc + ") in A");
		// A null free array marks every variable as nonnegative, since all flags default to false.
		if (free == null && nx >= 0)
			free = new boolean[nx];

		// nx is still -1 only when c is null and A is null or empty.
		if (nx < 0)
			throw new OptException("Invalid input parameters for determining "
					+ "the number of variables");
		if (varnames != null && varnames.length != nx)
			throw new OptException("The number of the variable names and "
					+ "the number of variables mismatch");
		if (varnames == null) { // creating the variable names
			varnames = new String[nx];
			for (int i = 0; i < nx; i++)
				varnames[i] = "x_" + (i + 1);
		}

		if (c == null) // zero objective
			c = new double[nx];
		// Zero coefficients are skipped, so they stay 0.0 in cn rather than becoming -0.0.
		double[] cn = new double[nx]; // opposite vector
		for (int i = 0; i < nx; i++)
			if (c[i] != 0)
				cn[i] = -c[i];

		this.min = min; // minimization problem
		// e.g. min=false with c={2,-1} gives cmax={2,-1} and cmin={-2,1}.
		this.cmin = min ? c : cn;
		this.cmax = min ? cn : c; // maximization problem
		this.cshift = cshift;
		// A null A becomes a matrix with no rows, so every loop over A does nothing.
		this.A = A != null ? A : new double[0][nx];
		this.rel = rel != null ? rel : new int[0];
		this.b = b != null ? b : new double[0];
		this.free = free;
		this.varnames = varnames;

		// Runs last because it reads the fields; it rewrites the caller's A, b and rel arrays in
		// place, since only references were stored.
		normalizeRelations();
	}

	public boolean isMin() {
		return min;
	}

	public static void setOutputType(int modelCode) {
		OUTPUTTYPE = modelCode;
	}

	public static int getOutputType() {
		return OUTPUTTYPE;
	}

	/**
	 * Multiplies each row with negative b by -1 and reverses its relation, e.g. -x1+2x2 >= -3
	 * becomes x1-2x2 <= 3; rows with b zero or positive are kept, so a second call changes
	 * nothing.
	 */
	public final void normalizeRelations() {
		for (int i = 0; i < A.length; i++)
			if (b[i] < 0) {
				for (int j = 0; j < A[i].length; j++)
					A[i][j] = -A[i][j];
				b[i] = -b[i];
				rel[i] = -rel[i];
			}
	}

	/**
	 * True when no row is EQ or GE, e.g. all LE; a program with no constraints also counts.
	 */
	public boolean isCanonical() {
		for (int r : rel)
			if (r == EQ || r == GE)
				return false;
		return true;
	}

	public boolean isFreeVar(int vind) {
		return free[vind];
	}

	public int getFreeVarNum() {
		int n = 0;
		for (boolean f : free)
			if (f)
				n++;
		return n;
	}

	public boolean hasFreeVars() {
		for (boolean f : free)
			if (f)
				return true;
		return false;
	}

	/**
	 * Getters here return the internal arrays, so writes through them change the program.
	 */
	public int[] getRelations() {
		return rel;
	}

	public int getRelation(int cind) {
		return rel[cind];
	}

	public int getRelNumber(int relType) {
		int n = 0;
		for (int r : rel)
			if (r == relType)
				n++;
		return n;
	}

	@Override
	public int getVariableNumber() {
		// The variable count comes from the objective length and the constraint count from b.
		return cmin.length;
	}

	@Override
	public int getConstraintNumber() {
		return b.length;
	}

	public double[][] getA() {
		return A;
	}

	public double[] getAi(int cind) {
		return A[cind];
	}

	public double[] getB() {
		return b;
	}

	public double getBi(int cind) {
		return b[cind];
	}

	public double getObjShift() {
		return cshift;
	}

	/**
	 * Always the objective to minimize, whatever min is; for a maximization it is the negated c.
	 */
	public double[] getMinimizerObj() {
		return cmin;
	}

	public double getMinimizerObji(int vind) {
		return cmin[vind];
	}

	public double[] getMaximizerObj() {
		return cmax;
	}

	public double getMaximizerObji(int vind) {
		return cmax[vind];
	}

	public String[] getVarnames() {
		return varnames;
	}

	public String getVarname(int vind) {
		return varnames[vind];
	}

	public double[] getPrimalSolution() {
		return primal;
	}

	/**
	 * Returns the value of the first variable with that name, and throws when no solution is
	 * stored or the name is absent.
	 */
	public double getPrimalSolution(String varName) throws OptException {
		if (primal != null) {
			for (int i = 0; i < varnames.length; i++)
				if (varnames[i].equals(varName))
					return primal[i];
			throw new OptException("No primal variable '" + varName
					+ "' found in the LP");
		} else
			throw new OptException("No primal solution found in the LP");
	}

	public double[] getDualSolution() {
		return dual;
	}

	/**
	 * Stays 0 until setSolution succeeds.
	 */
	public double getOptimum() {
		return obj;
	}

	@Override
	public String toString() {
		// Codes other than AMPL, LP and Mathematica fall back to the plain format.
		switch (OUTPUTTYPE) {
		case MODEL_AMPL:
			return toAmplString();
		case MODEL_LP:
			return toLpSolveString();
		case MODEL_MATHEMATICA:
			return toMathematicaString();
		default:
			return toNormalString();
		}
	}

	/**
	 * The plain format prints 4 decimals; the solver formats print 8.
	 */
	public String toNormalString() {
		return toString("%1.4f", MODEL_NONE);
	}

	public String toAmplString() {
		return toString("%1.8f", MODEL_AMPL);
	}

	public String toLpSolveString() {
		return toString("%1.8f", MODEL_LP);
	}

	public String toMathematicaString() {
		return toString("%1.8f", MODEL_MATHEMATICA);
	}

	/**
	 * The Formatter writes into the same builder as the appends, so formatted numbers land in
	 * order between them.
	 */
	public String toString(String numberFormat, int modelFormat) {
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb, Locale.US);

		// objective
		if (modelFormat != MODEL_MATHEMATICA)
			if (min)
				sb.append("minimize");
			else
				sb.append("maximize");
		if (modelFormat == MODEL_AMPL)
			sb.append(" obj: ");
		if (modelFormat == MODEL_LP)
			sb.append(": ");
		else if (modelFormat == MODEL_MATHEMATICA)
			sb.append("{");
		else
			sb.append(" ");
		// Prints the caller's original c in either sense, because cmin is c for a minimization and
		// cmax is c for a maximization.
		writeLSH(formatter, sb, min ? cmin : cmax, numberFormat, modelFormat);
		// Only a positive shift needs an explicit "+"; a negative one is formatted with its own
		// minus, and a zero shift prints nothing.
		if (cshift > 0)
			sb.append("+");
		if (cshift != 0)
			formatter.format(numberFormat, cshift);
		if (modelFormat == MODEL_AMPL || modelFormat == MODEL_LP)
			sb.append(";");
		else if (modelFormat == MODEL_MATHEMATICA)
			sb.append(", {");
		if (modelFormat != MODEL_MATHEMATICA)
			sb.append("\n");

		int nc = 0;
		// constraints
		for (int i = 0; i < A.length; i++) {
			// Plain and AMPL output label rows c1, c2, ...; plain writes "s.t." before the first
			// row and indents the rest five spaces, while AMPL writes "s.t." before every row.
			if (modelFormat != MODEL_LP && modelFormat != MODEL_MATHEMATICA) {
				if (nc != 0 && modelFormat != MODEL_AMPL)
					sb.append("     ");
				else
					sb.append("s.t. ");
				sb.append("c").append(++nc).append(": ");
			}
			writeLSH(formatter, sb, A[i], numberFormat, modelFormat);
			// A relation code other than LE, EQ or GE prints no operator.
			switch (rel[i]) {
			case LE:
				sb.append("<=");
				break;
			case EQ:
				sb.append(modelFormat == MODEL_MATHEMATICA ? "==" : "=");
				break;
			case GE:
				sb.append(">=");
				break;
			}
			// An integral b is printed without decimals, e.g. 3.0 as "3", while 2.5 goes through
			// numberFormat.
			if ((int) b[i] == b[i])
				sb.append((int) b[i]);
			else
				formatter.format(numberFormat, b[i]);
			// Mathematica puts ", " between constraints but not after the last.
			if (modelFormat == MODEL_AMPL || modelFormat == MODEL_LP)
				sb.append(";");
			else if (modelFormat == MODEL_MATHEMATICA && i < A.length - 1)
				sb.append(", ");
			if (modelFormat != MODEL_MATHEMATICA)
				sb.append("\n");
		}

		// variable domains
		if (modelFormat == MODEL_AMPL || modelFormat == MODEL_LP) {
			StringBuilder vars = new StringBuilder();
			for (int i = 0; i < free.length; i++) {
				if (modelFormat == MODEL_AMPL)
					vars.append("var ");
				vars.append(getVN(i, modelFormat));
				if (!free[i])
					vars.append(" >= 0");
				else if (modelFormat == MODEL_LP)
					vars.append(" >= -1e30");
				vars.append(";\n");
			}
			if (modelFormat == MODEL_AMPL)
				sb.insert(0, vars);
			else
				sb.append(vars);
		} else if (modelFormat == MODEL_LP) {
			StringBuilder vars = new StringBuilder();
			for (int i = 0; i < free.length; i++) {
				vars.append("var ").append(getVN(i, modelFormat));
				if (!free[i])
					vars.append(" >= 0");
				vars.append(";\n");
			}
			sb.insert(0, vars);
			sb.insert(0, sb);
		} else if (modelFormat == MODEL_MATHEMATICA)
			sb.append("}}");
		else {
			// normal output of variable domains
			StringBuilder nfv = new StringBuilder(), fv = new StringBuilder();
			for (int i = 0; i < free.length; i++)
				if (free[i])
					fv.append(getVN(i, modelFormat)).append(",");
				else
					nfv.append(getVN(i, modelFormat)).append(",");

			sb.append("     ");
			if (nfv.length() > 0) {
				sb.append(nfv.subSequence(0, nfv.length() - 1)).append(">=0");
				if (fv.length() > 0)
					sb.append(" and ");
			}
			if (fv.length() > 0)
				sb.append(fv.subSequence(0, fv.length() - 1)).append(" free");

		}
		return sb.toString();
	}

	public String getSolutionString() {
		return getSolutionString("%1.4f");
	}

	/**
	 * Builds two aligned lines per vector, names above values; each column is padded to the wider
	 * of the two, e.g. name "x_1" over value "2.5000" gives len 3, so three spaces follow the
	 * name.
	 */
	public String getSolutionString(String numberFormat) {
		if (hasSolution()) {
			StringBuilder vals, sb = new StringBuilder();
			Formatter formatter = new Formatter(sb, Locale.US), formatter2;

			// objective value
			sb.append("f(x*) = ");
			formatter.format(numberFormat, obj);
			sb.append("\n");

			// primal solution
			vals = new StringBuilder();
			// formatter2 writes into vals, so the growth of vals measures the formatted width.
			formatter2 = new Formatter(vals, Locale.US);
			sb.append("x*    = (");
			vals.append("        (");
			for (int i = 0; i < primal.length; i++) {
				int len = vals.length();
				formatter2.format(numberFormat, primal[i]);
				sb.append(varnames[i]);
				len = vals.length() - len - varnames[i].length();
				if (len > 0)
					for (int j = 0; j < len; j++)
						sb.append(" ");
				else
					for (int j = 0; j < -len; j++)
						vals.append(" ");
				if (i < primal.length - 1) {
					sb.append("  ");
					vals.append(", ");
				} else {
					sb.append(")");
					vals.append(")");
				}
			}
			sb.append("\n").append(vals).append("\n");

			// dual solution
			if (dual != null) {
				vals = new StringBuilder();
				formatter2 = new Formatter(vals, Locale.US);
				sb.append("y*    = (");
				vals.append("        (");
				for (int i = 0; i < dual.length; i++) {
					int len = vals.length();
					formatter2.format(numberFormat, dual[i]);
					String s = "c" + (i + 1);
					sb.append(s);
					len = vals.length() - len - s.length();
					if (len > 0)
						for (int j = 0; j < len; j++)
							sb.append(" ");
					else
						for (int j = 0; j < -len; j++)
							vals.append(" ");
					if (i < dual.length - 1) {
						sb.append("  ");
						vals.append(", ");
					} else {
						sb.append(")");
						vals.append(")");
					}
				}
				sb.append("\n").append(vals);
			} else
				sb.append("y* = ?");

			return sb.toString();
		} else
			return "No solution found\n";
	}

	/**
	 * Writes the nonzero terms of v; coefficient 1 is omitted, -1 becomes "-", and AMPL and
	 * LPSolve get "*" before the name. e.g. v={1,-1,0,2.5} in plain format gives
	 * "x_1-x_2+2.5000x_4"; all zeros give "0".
	 */
	private void writeLSH(Formatter formatter, StringBuilder sb, double[] v,
			String numberFormat, int modelFormat) {
		boolean first = true;
		for (int i = 0; i < v.length; i++) {
			if (v[i] != 0) {
				// adding the sign for positive summands after the first
				if (!first && v[i] > 0)
					sb.append("+");

				// adding coefficient
				if (v[i] == -1)
					sb.append("-");
				else if (v[i] != 1) {
					// Integral coefficients print as integers, e.g. -3.0 as "-3".
					if ((int) v[i] == v[i])
						sb.append((int) v[i]);
					else
						formatter.format(numberFormat, v[i]);

					if (modelFormat == MODEL_AMPL || modelFormat == MODEL_LP)
						sb.append("*");
				}

				// appending variable
				sb.append(getVN(i, modelFormat));

				first = false;
			}
		}
		// printing zero
		if (first)
			sb.append("0");
	}

	/**
	 * AMPL turns underscores into 'x', so "x_1" is printed as "xx1"; other formats keep the name.
	 */
	private String getVN(int ind, int modelFormat) {
		String varn = varnames[ind];
		if (modelFormat == MODEL_AMPL)
			varn = varn.replace('_', 'x');
		return varn;
	}

	/**
	 * Uses the caller's original c plus the shift, so the value matches the printed objective; x
	 * needs at least as many entries as there are variables.
	 */
	public double cx(double x[]) {
		double cx = 0;
		if (min) {
			for (int i = 0; i < cmin.length; i++)
				cx += cmin[i] * x[i];
		} else {
			for (int i = 0; i < cmax.length; i++)
				cx += cmax[i] * x[i];
		}
		return cx + cshift;
	}

	/**
	 * Fills a new array with one dot product per row of A with x.
	 */
	public double[] Ax(double x[]) {
		double[] Ax = new double[A.length];
		for (int i = 0; i < A.length; i++) {
			Ax[i] = 0;
			for (int j = 0; j < A[i].length; j++)
				Ax[i] += A[i][j] * x[j];
		}
		return Ax;
	}

	public void setSolution(double primal[], double obj, double tol)
			throws OptException {
		setSolution(primal, null, obj, tol);
	}

	/**
	 * The checks run before anything is stored, so a failed check leaves the earlier solution in
	 * place; dual may be null.
	 */
	public void setSolution(double primal[], double dual[], double obj,
			double tol) throws OptException {
		checkObjective(primal, dual, obj, tol);
		this.primal = primal;
		this.dual = dual;
		this.obj = obj;
	}

	public boolean hasSolution() {
		return primal != null;
	}

	/**
	 * Checks primal feasibility, then the dual when given, then that obj is within tol of
	 * cx(primal), e.g. obj 10 against a computed 10.0004 passes with tol 0.001.
	 */
	public void checkObjective(double primal[], double dual[], double obj,
			double tol) throws OptException {
		checkPrimalFeasible(primal, tol);
		if (dual != null)
			checkDualFeasible(dual, tol);
		double fxc = cx(primal);
		double dev = Math.abs(obj - fxc);
		if (dev > tol)
			throw new OptException("deviance (" + dev + ") of the computed "
					+ "objective (" + fxc
					+ ") from the supplied one (" + obj
					+ ") above the allowed the tolerance (" + tol + ")");
	}

	/**
	 * res holds each row's violation, with 0 for satisfied rows; e.g. an LE row with Ax 5.2, b 5
	 * and tol 0.1 gives 0.2 and throws with the whole residual list.
	 */
	public void checkPrimalFeasible(double primal[], double tol)
			throws OptException {
		double[] res = Ax(primal);
		double maxerr = 0;
		for (int i = 0; i < b.length; i++) {
			if (rel[i] == LE && res[i] > b[i] || rel[i] == GE && res[i] < b[i]
					|| rel[i] == EQ && res[i] != b[i]) {
				res[i] = Math.abs(res[i] - b[i]);
				maxerr = Math.max(maxerr, res[i]);
			} else
				res[i] = 0;
		}
		if (maxerr > tol) {
			StringBuilder sb = new StringBuilder("max constraint violation "
					+ maxerr + " above the tolerance " + tol + "\n"
					+ "residuals=(");
			for (int i = 0; i < res.length; i++) {
				sb.append(res[i]);
				if (i < res.length - 1)
					sb.append(", ");
				else
					sb.append(")");
			}
			throw new OptException(sb.toString());
		}
	}

	public void checkDualFeasible(double dual[], double tol) throws OptException {
		// dual feasibility is not checked
	}

	@Override
	public boolean isCSP() {
		for (double d : cmax)
			if (d != 0)
				return false;
		return true;
	}

	@Override
	public double fx(RealVector x) {
		return cx(x.getData());
	}

	@Override
	public RealVector Fx(RealVector x) {
		return new RealVector(Ax(x.getData()));
	}
}

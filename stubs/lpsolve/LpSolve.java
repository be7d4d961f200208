/*
 * Replacement for the lp_solve Java wrapper, whose native glue library no registry serves: the
 * members tools.opt.lp.LinearSolvers calls, handed through JNA to the lp_solve 5.5 C library
 * (Debian's liblpsolve55-dev, /usr/lib/lp_solve/liblpsolve55.so). Rows and columns count from 1,
 * as in lp_solve.
 */
package lpsolve;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public class LpSolve {
	public static final int NEUTRAL = 0;
	public static final int LE = 1;
	public static final int GE = 2;
	public static final int EQ = 3;
	public static final int OPTIMAL = 0;

	private interface Lib extends Library {
		Pointer make_lp(int rows, int columns);
		void delete_lp(Pointer lp);
		void set_verbose(Pointer lp, int verbose);
		byte set_row(Pointer lp, int rownr, double[] row);
		byte set_constr_type(Pointer lp, int rownr, int type);
		byte set_rh(Pointer lp, int rownr, double value);
		byte set_row_name(Pointer lp, int rownr, String name);
		byte set_obj_fn(Pointer lp, double[] row);
		byte set_col_name(Pointer lp, int colnr, String name);
		byte set_unbounded(Pointer lp, int colnr);
		int solve(Pointer lp);
		int get_status(Pointer lp);
		String get_statustext(Pointer lp, int statuscode);
		double get_objective(Pointer lp);
		byte get_ptr_variables(Pointer lp, PointerByReference var);
		byte get_ptr_dual_solution(Pointer lp, PointerByReference duals);
	}

	private static Lib lib;

	private final Pointer lp;
	private final int rows, columns;

	private LpSolve(Pointer lp, int rows, int columns) {
		this.lp = lp;
		this.rows = rows;
		this.columns = columns;
	}

	private static synchronized Lib lib() {
		if (lib == null) {
			NativeLibrary.addSearchPath("lpsolve55", "/usr/lib/lp_solve");
			lib = Native.load("lpsolve55", Lib.class);
		}
		return lib;
	}

	public static LpSolve makeLp(int rows, int columns) throws LpSolveException {
		Pointer p = lib().make_lp(rows, columns);
		if (p == null) throw new LpSolveException("make_lp(" + rows + "," + columns + ") failed");
		return new LpSolve(p, rows, columns);
	}

	private static void check(byte ok, String call) throws LpSolveException {
		if (ok == 0) throw new LpSolveException(call + " failed");
	}

	public void setVerbose(int verbose) {
		lib.set_verbose(lp, verbose);
	}

	/** row[1..columns] holds the coefficients; row[0] is not used. */
	public void setRow(int row, double[] coefficients) throws LpSolveException {
		check(lib.set_row(lp, row, coefficients), "set_row");
	}

	public void setConstrType(int row, int type) throws LpSolveException {
		check(lib.set_constr_type(lp, row, type), "set_constr_type");
	}

	public void setRh(int row, double value) throws LpSolveException {
		check(lib.set_rh(lp, row, value), "set_rh");
	}

	public void setRowName(int row, String name) throws LpSolveException {
		check(lib.set_row_name(lp, row, name), "set_row_name");
	}

	/** row[1..columns] holds the objective, which lp_solve minimises; row[0] is not used. */
	public void setObjFn(double[] row) throws LpSolveException {
		check(lib.set_obj_fn(lp, row), "set_obj_fn");
	}

	public void setColName(int column, String name) throws LpSolveException {
		check(lib.set_col_name(lp, column, name), "set_col_name");
	}

	/** Makes the column free: no lower and no upper bound. */
	public void setUnbounded(int column) throws LpSolveException {
		check(lib.set_unbounded(lp, column), "set_unbounded");
	}

	public int solve() throws LpSolveException {
		return lib.solve(lp);
	}

	public int getStatus() {
		return lib.get_status(lp);
	}

	public String getStatustext(int status) {
		return lib.get_statustext(lp, status);
	}

	public double getObjective() {
		return lib.get_objective(lp);
	}

	/** The values of the columns 1..columns, from index 0. */
	public double[] getPtrVariables() throws LpSolveException {
		PointerByReference ref = new PointerByReference();
		check(lib.get_ptr_variables(lp, ref), "get_ptr_variables");
		return ref.getValue().getDoubleArray(0, columns);
	}

	/**
	 * The duals as lp_solve keeps them: index 0 is not a row's, then one per row, then one per
	 * column (the reduced costs).
	 */
	public double[] getPtrDualSolution() throws LpSolveException {
		PointerByReference ref = new PointerByReference();
		check(lib.get_ptr_dual_solution(lp, ref), "get_ptr_dual_solution");
		return ref.getValue().getDoubleArray(0, 1 + rows + columns);
	}

	public void deleteLp() {
		lib.delete_lp(lp);
	}
}

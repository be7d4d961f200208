package tools.opt.lp;

import tools.opt.OptException;

/**
 * The simplex route of LinearSolvers: runs the tableau Simplex on a program and stores its
 * solution in the program.
 */
public abstract class AbstractSimplex {

	/**
	 * Solves lp with the two-phase tableau simplex.
	 * 
	 * @param tol the tolerance of the solution check in setSolution
	 * @param debug prints the tableaus
	 * @return lp, holding the solution
	 */
	public static LinearProgram solve(LinearProgram lp, double tol, boolean debug) throws OptException {
		Simplex simplex = new Simplex(lp);
		simplex.setDebug(debug);
		simplex.solve();
		// The solution is read only after solve returns; setSolution checks it against lp within
		// tol.
		lp.setSolution(simplex.getPrimalSolution(), simplex.getDualSolution(), simplex.getObjectiveValue(), tol);
		return lp;
	}
}

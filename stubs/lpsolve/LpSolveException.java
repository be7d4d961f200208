/*
 * Replacement for the lp_solve Java wrapper's exception (the wrapper's native glue is not served
 * by any registry): a failed lp_solve call.
 */
package lpsolve;

public class LpSolveException extends Exception {
	public LpSolveException(String message) {
		super(message);
	}
}

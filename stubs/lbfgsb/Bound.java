/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

/** The bounds of one variable; null means no bound on that side. */
public class Bound {
	final Double lower, upper;

	public Bound(Double lower, Double upper) {
		this.lower = lower;
		this.upper = upper;
	}
}

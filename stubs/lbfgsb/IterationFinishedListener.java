/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

/** Hears the end of each iteration with the new point. */
public interface IterationFinishedListener {
	void iterationFinished(double[] point, double functionValue, double[] gradient);
}

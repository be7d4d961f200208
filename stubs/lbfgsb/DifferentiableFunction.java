/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

/** The function to minimise, with its gradient. */
public interface DifferentiableFunction {
	FunctionValues getValues(double[] point);
}

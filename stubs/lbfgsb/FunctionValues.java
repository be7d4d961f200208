/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

/** A function value and the gradient at the same point. */
public class FunctionValues {
	final double functionValue;
	final double[] gradient;

	public FunctionValues(double functionValue, double[] gradient) {
		this.functionValue = functionValue;
		this.gradient = gradient;
	}
}

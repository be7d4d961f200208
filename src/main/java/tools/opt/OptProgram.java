/*
 * Abstract optimization problem: variable and constraint counts, an isCSP flag, the objective
 * value fx and the constraint map Fx of a vector.
 */
package tools.opt;

import tools.math.RealVector;

public abstract class OptProgram {
	public abstract int getVariableNumber();

	public abstract int getConstraintNumber();

	public abstract boolean isCSP();

	public abstract double fx(RealVector vector);

	public abstract RealVector Fx(RealVector vector);
}

/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

import java.util.Arrays;

/** The last point of a run with its value, gradient and the run's course. */
public class Result {
	public final double[] point;
	public final double functionValue;
	public final double[] gradient;
	public final IterationsInfo iterationsInfo;

	Result(double[] point, double functionValue, double[] gradient, IterationsInfo iterationsInfo) {
		this.point = point;
		this.functionValue = functionValue;
		this.gradient = gradient;
		this.iterationsInfo = iterationsInfo;
	}

	@Override
	public String toString() {
		return "point=" + Arrays.toString(point) + ", functionValue=" + functionValue + ", gradient="
				+ Arrays.toString(gradient) + ", iterationsInfo=" + iterationsInfo;
	}
}

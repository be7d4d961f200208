/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

/**
 * When a run stops: the relative reduction of f falls below factor times the machine
 * precision, the projected gradient's largest entry falls to the given norm, or the number of
 * iterations is reached. An inactive test never stops the run.
 */
public class StopConditions {
	double functionReductionFactor = 1e7;
	double maxGradientNorm = 1e-5;
	int maxIterations = 0;

	public void setFunctionReductionFactor(double factor) {
		functionReductionFactor = factor;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public void setMaxIterationsInactive() {
		maxIterations = 0;
	}

	public void setMaxGradientNorm(double norm) {
		maxGradientNorm = norm;
	}

	public void setMaxGradientNormInactive() {
		maxGradientNorm = 0;
	}
}

/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

/** How a run went and why it stopped. */
public class IterationsInfo {
	public enum StopType {
		MAX_ITERATIONS, OTHER_STOP_CONDITIONS, ABNORMAL
	}

	public final int iterations, functionEvaluations;
	public final StopType type;
	public final String stateDescription;

	IterationsInfo(int iterations, int functionEvaluations, StopType type, String stateDescription) {
		this.iterations = iterations;
		this.functionEvaluations = functionEvaluations;
		this.type = type;
		this.stateDescription = stateDescription;
	}

	@Override
	public String toString() {
		return "(iterations=" + iterations + ", functionEvaluations=" + functionEvaluations + ", stopType=" + type
				+ ", stateDescription=" + stateDescription + ")";
	}
}

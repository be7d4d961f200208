/*
 * Bundles the outcome of a contraction: an iteration count, an interval box, a gain vector, a flag
 * for whether the gain was enough, and an index whose value -1 marks a feasible result. The box
 * can be shifted by a point vector in either direction, and the count and the gain flag can be
 * reset after construction.
 */
package tools.math.interval.real;

import tools.math.RealVector;

public class ContractionResult {

    private int iterations;
    private RealIntervalVector xx;
    private RealVector gain;
    private boolean enoughGain;
    /**
     * Minus one means feasible; any other value marks the result infeasible.
     */
    private int infeasInd;

    public ContractionResult(int iterations, RealIntervalVector xx, RealVector gain, boolean enoughGain, int infeasInd) {
        this.iterations = iterations;
        this.xx = xx;
        this.gain = gain;
        this.enoughGain = enoughGain;
        this.infeasInd = infeasInd;
    }

    /**
     * Replaces the box with a new one shifted by z, with each coordinate of z turned into a point
     * interval; negTranslateX shifts it back the same way.
     */
    public void posTranslateX(RealVector z) {
        xx = IMAMath.add(xx, new RealIntervalVector(z));
    }

    public void negTranslateX(RealVector z) {
        xx = IMAMath.sub(xx, new RealIntervalVector(z));
    }

    public RealIntervalVector getX() {
        return xx;
    }

    public boolean isFeasible() {
        return infeasInd == -1;
    }

    public RealVector getRelativeXGain() {
        return gain;
    }

    public void setEnoughGain(boolean enoughGain) {
        this.enoughGain = enoughGain;
    }

    public boolean hadEnoughGain() {
        return enoughGain;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }
}

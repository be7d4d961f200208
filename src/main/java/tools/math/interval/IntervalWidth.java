/*
 * Holds a non-negative interval width and encodes two special cases as negative values: -1 for an
 * empty interval and -2 for an interval unbounded on both sides. Only the private constructor can
 * store those values, so the public constructor rejects any negative width.
 */
package tools.math.interval;

import tools.SanityCheckException;

/**
 * Special IntervalWidth with is used
 * ultimately in hull methods and such.
 */
public class IntervalWidth implements Comparable<IntervalWidth> {
    public static final IntervalWidth EMPTY = new IntervalWidth(-1),
            TWO_SIDED_INF = new IntervalWidth(-2);

    private double width;

    public IntervalWidth(double width) {
        if (width >= 0)
            this.width = width;
        else
            throw new SanityCheckException("Negative interval width created");
    }

    /**
     * Skips the sign check so that the EMPTY and TWO_SIDED_INF constants can hold their negative
     * markers.
     */
    private IntervalWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof IntervalWidth) && (width == ((IntervalWidth)o).width);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + (int) (Double.doubleToLongBits(this.width) ^ (Double.doubleToLongBits(this.width) >>> 32));
        return hash;
    }
    
    @Override
    public int compareTo(IntervalWidth iw) {
        // Orders EMPTY first, then finite widths ascending, then positive infinity, then
        // TWO_SIDED_INF; for example, 3.0 against TWO_SIDED_INF gives -1.
        if ((isEmptyIntervalWidth() && iw.isEmptyIntervalWidth()) ||
                (isTwoSidedInfinite() && iw.isTwoSidedInfinite()) || (width == iw.width))
            return 0;
        else if ((isEmptyIntervalWidth() && !iw.isEmptyIntervalWidth()) ||
                (!isTwoSidedInfinite() && (iw.isTwoSidedInfinite() || width < iw.width)))
            return -1;
        else
            return 1;

    }

    public boolean isEmptyIntervalWidth() {
        return width == -1;
    }

    /**
     * An empty interval counts as zero width here.
     */
    public boolean isZeroWidth() {
        return (width == -1) || (width == 0);
    }

    public boolean isTwoSidedInfinite() {
        return width == -2;
    }

    public boolean isInfinite() {
        return (width == -2) || (width == Double.POSITIVE_INFINITY);
    }

    /**
     * Throws for both special markers, so callers test isZeroWidth or isInfinite first, as
     * getTotalWidth in Union does.
     */
    public double getWidth() {
        if (width >= 0)
            return width;
        else
            throw new SanityCheckException("Negative width request detected");
    }

    @Override
    public String toString() {
        return isZeroWidth() ? "0" : (isTwoSidedInfinite() ? "inf2s" : (isInfinite() ? "inf" : "" + width));
    }
}

package tools.math.interval;

import java.util.Comparator;

import tools.math.sparse.VectorEntry;

/**
 * General Interval class with template type T.
 *
 * The template type needs to extend Number, which restricts it to numeric
 * values, and Comparable in order to allow to sort these numeric values.
 * The DISJUNCTCOMPARATOR orders disjunct intervals by their bounds and
 * considers overlapping intervals to be equal.
 *
 * @param <T> The numeric type comprising an interval, i.e. lower and upper bound.
 */
public abstract class Interval<T extends Number & Comparable<T>> implements VectorEntry {
	
	private boolean
		lowerclosed = true,
		upperclosed = true;

    /**
     * Overlapping or touching intervals compare as 0; a TreeSet using this comparator drops an
     * added interval that overlaps one already present.
     */
    public static final Comparator<Interval>
        DISJUNCTCOMPARATOR = new Comparator<Interval>() {
			@Override
            public int compare(Interval o1, Interval o2) {
			//lower 1 > upper 2 ==> 1
			//upper 1 < lower 2 ==> -1
			//upper 1 >= lower 2 && lower 1 <= upper 2 ==> 0
				int c;
				// Bounds are compared as raw Comparable, so both intervals must hold the same
				// numeric type or compareTo may throw ClassCastException.
				if ((c = ((Comparable)o1.getUpper()).compareTo(o2.getLower())) < 0)
					return c;
				else if ((c = ((Comparable)o1.getLower()).compareTo(o2.getUpper())) > 0)
					return c;

				return 0;
			}
        };

	public Interval(boolean lowerclosed, boolean upperclosed) {
		this.setLowerClosed(lowerclosed);
		this.setUpperClosed(upperclosed);
	}

	public void setLowerClosed(boolean lowerclosed) {
		this.lowerclosed = lowerclosed;
	}

	public void setUpperClosed(boolean upperclosed) {
		this.upperclosed = upperclosed;
	}

	public boolean isLowerClosed() {
		return lowerclosed;
	}

	public boolean isUpperClosed() {
		return upperclosed;
	}
	
    public abstract boolean isEmpty();

    public abstract boolean contains(Object o);

	/**
	 * Creates a representation of this interval in a String.
	 * @return The String representation of this interval.
	 */
    @Override
    public abstract String toString();

	/**
	 * Returns the lower bound of the interval.
	 * @return The lower bound of this interval.
	 */
    public abstract T getLower();

	/**
	 * Returns the upper bound of the interval.
	 * @return The upper bound of this interval.
	 */
    public abstract T getUpper();

	protected abstract void setLower(T lower);

	protected abstract void setUpper(T upper);

	public abstract void neg();

	public abstract double getWidth();

	public abstract IntervalWidth getExtendedWidth();

	public abstract T getMid();

    @Override
    public abstract Interval<T> clone();

	public abstract boolean isInfinite();
}

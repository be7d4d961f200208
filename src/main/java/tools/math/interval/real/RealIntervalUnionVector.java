/*
 * Holds a sparse vector whose entries are unions of real intervals. Constructors build one union
 * per position from points, interval bounds or existing unions, and store only entries that differ
 * from the zero element. The bound, width, norm and hull methods reduce entries, often through
 * each union's hull, into a single vector, interval or number. The per-position edits read an
 * entry, change it through the union's own method and write it back with set. Distances are taken
 * between hull boxes.
 */
package tools.math.interval.real;

import java.util.TreeMap;

import tools.math.MathException;
import tools.math.RealVector;
import tools.math.Shape;
import tools.math.SimpleShape;
import tools.math.interval.IntervalWidth;
import tools.math.sparse.SparseVector;

public class RealIntervalUnionVector extends
		SparseVector<RealIntervalUnion> implements
		SimpleShape {

	public RealIntervalUnionVector(int dimension)
			throws MathException {
		// Here the zero element is an empty union, so every non-empty entry gets stored.
		super(dimension, new RealIntervalUnion());
	}

	public RealIntervalUnionVector(RealInterval... arr) {
		super(arr.length, new RealIntervalUnion());
		for (int i = 0; i < dimension; i++) {
			RealIntervalUnion ri = new RealIntervalUnion(arr[i]);
			if (!ri.equals(zeroElement)) {
				data.put(i, ri);
			}
		}
	}

	public RealIntervalUnionVector(RealIntervalUnion... arr)
			throws MathException {
		super(new RealIntervalUnion(), arr);
	}

	public RealIntervalUnionVector(RealVector v)
			throws MathException {
		this(v.getData());
	}

	public RealIntervalUnionVector(RealVector lower,
			RealVector upper) throws MathException {
		this(lower.getData(), upper.getData());
	}

	public RealIntervalUnionVector(double... arr)
			throws MathException {
		// Unlike the int and RealInterval constructors, the zero element here is the union of the
		// point 0.0. A coordinate of 0 is therefore not stored, while 2.5 is.
		super(arr.length, new RealIntervalUnion(0.0));
		for (int i = 0; i < dimension; i++) {
			RealIntervalUnion ri = new RealIntervalUnion(arr[i]);
			if (!ri.equals(zeroElement)) {
				data.put(i, ri);
			}
		}
	}

	public RealIntervalUnionVector(double[] lower, double[] upper)
			throws MathException {
		super(lower.length, new RealIntervalUnion(0.0));
		for (int i = 0; i < dimension; i++) {
			RealIntervalUnion ri = new RealIntervalUnion(new RealInterval(lower[i], upper[i]));
			if (!ri.equals(zeroElement)) {
				data.put(i, ri);
			}
		}
	}

	public RealIntervalUnionVector(SparseVector<RealIntervalUnion> v)
			throws MathException {
		super(v.getDimension(), v.getZeroElement());
		// The map and its union objects are copied, so changing the copy leaves the source as it is.
		data = new TreeMap<Integer, RealIntervalUnion>();
		for (int i : v)
			data.put(i, v.get(i).clone());
	}

	@Override
	public RealIntervalUnionVector clone() {
		RealIntervalUnionVector v = new RealIntervalUnionVector(
				dimension);
		v.zeroElement = zeroElement;
		for (int i : this) {
			// Only stored entries are copied; the others stay equal to the zero element, which the
			// copy shares.
			v.set(i, get(i).clone());
		}
		return v;
	}

	/**
	 * Only stored positions are set; the rest keep the initial value of the new RealVector.
	 */
	public RealVector getMin() {
		RealVector v = new RealVector(dimension);
		for (int i : this) {
			v.set(i, data.get(i).getMin().doubleValue());
		}
		return v;
	}

	public RealVector getMax() {
		RealVector v = new RealVector(dimension);
		for (int i : this) {
			v.set(i, data.get(i).getMax().doubleValue());
		}
		return v;
	}

	/**
	 * Only stored entries are checked. Zero-width ones are skipped and the first infinite width
	 * ends the loop. With no stored entries the result is 0; widths 2, 0 and 5 give 5.
	 */
	public double getMaxWidth() {
		double wid = 0;
		for (int i : this) {
			IntervalWidth w = get(i).getTotalWidth();
			if (w.isInfinite())
				return Double.POSITIVE_INFINITY;
			if (!w.isZeroWidth()) {
				wid = Math.max(wid, w.getWidth());
			}
		}
		return wid;
	}

	public double getMinWidth() {
		double wid = Double.POSITIVE_INFINITY;
		for (int i = 0; i < dimension; i++) {
			IntervalWidth w = get(i).getTotalWidth();
			// One zero-width entry, stored or not, settles the minimum at 0. If every entry is
			// infinite, the result stays +infinity.
			if (w.isZeroWidth())
				return 0;
			if (!w.isInfinite()) {
				wid = Math.min(wid, w.getWidth());
			}
		}
		return wid;
	}

	/**
	 * Every position is visited, so an unstored one adds its zero element's hull. Hulls [1,2] and
	 * [-1,0] give [-1,2]. A zero-dimension vector gives [+infinity, -infinity].
	 */
	public RealInterval getMinMax() {
		Double l = Double.POSITIVE_INFINITY, u = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < dimension; i++) {
			RealInterval a = get(i).computeHull();
			if (l > a.getLower())
				l = a.getLower();
			if (u < a.getUpper())
				u = a.getUpper();
		}
		return new RealInterval(l, u);
	}

	/**
	 * n picks the norm: 1 sums the absolute hulls, Integer.MAX_VALUE takes the largest absolute
	 * hull and 2 takes the root of the summed squared hulls. Any other n throws.
	 */
	public RealInterval norm(int n) {
		// A zero-dimension or zero vector returns [0,0] before any loop runs.
		if (dimension == 0 || isZero()) {
			return new RealInterval(0.0);
		}
		else if (n == 1) {
			RealInterval sum = null;
			for (int i : this) {
				RealInterval a = IAMath.abs(data.get(i).computeHull());
				sum = (sum == null ? a : IAMath.add(sum, a));
			}
			return sum;
		}
		else if (n == Integer.MAX_VALUE) {
			// Both bounds take the largest absolute value seen. For hulls [-3,1] and [2,2] it gives
			// [2,3].
			double lower = Double.NEGATIVE_INFINITY, upper = Double.NEGATIVE_INFINITY;
			for (int i : this) {
				RealInterval a = IAMath.abs(data.get(i).computeHull());
				if (lower < a.getLower())
					lower = a.getLower();
				if (upper < a.getUpper())
					upper = a.getUpper();
			}
			return new RealInterval(lower, upper);
		}

		else if (n == 2) {
			RealInterval sum = null;
			for (int i : this) {

				// Each entry is first reduced to its hull and then squared. abs is applied to the
				// sum before the square root is taken.
				RealInterval a = IAMath.pow(
						data.get(i).computeHull(), n);
				sum = (sum == null ? a : IAMath.add(sum, a));
			}
			return IAMath.root(IAMath.abs(sum), n);
		} else
			throw new MathException("computing a " + n
					+ "-norm for interval " + "vectors is not possible");

	}

	@Override
	public RealIntervalVector getIntervalHull() {

		// Every position gets a hull, including unstored ones, which take the zero element's hull.
		RealIntervalVector hull = new RealIntervalVector(getDimension());
		for (int i = 0; i < getDimension(); i++) {
			hull.set(i, get(i).computeHull());
		}
		return hull;
	}

	@Override
	public double getVolume() {
		// The volume is that of the hull box, so gaps between a union's intervals still count
		// toward it.
		return getIntervalHull().getVolume();
	}

	@Override
	public String toString() {
		return this.toString(5, true, false);
	}

	public String toString(int prec, boolean sci, boolean imid) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < getDimension(); i++) {
			sb.append(get(i).toString(prec, sci, imid));
			if (i < getDimension() - 1) {
				sb.append("; ");
			}
		}
		return sb.append("]").toString();
	}


	/**
	 * The changed union is written back with set, so position i holds it in the map.
	 */
	public void add(int i, RealInterval ri) {
		RealIntervalUnion v = get(i);
		v.add(ri);
		set(i, v);
	}

	public void unite(int i, RealIntervalUnion ri) {
		RealIntervalUnion v = get(i);
		v.unite(ri);
		set(i, v);
	}

	public void cut(int i, RealInterval ri) {
		RealIntervalUnion v = get(i);
		v.cut(ri);
		set(i, v);
	}

	public void intersect(int i, RealIntervalUnion u) {
		RealIntervalUnion v = get(i);
		v.intersect(u);
		set(i, v);
	}


    /**
     * This vector is reduced to its hull vector before the distance is computed. A union-vector
     * argument is reduced the same way and a point vector becomes a degenerate interval vector.
     * Other shapes throw.
     */
    @Override
    public RealInterval getDistance(Shape s) {
        if (s instanceof RealIntervalUnionVector) {
            return IMAMath.distance(new RealIntervalVector(this), new RealIntervalVector((RealIntervalUnionVector) s));
        } else if (s instanceof RealIntervalVector) {
            return IMAMath.distance(new RealIntervalVector(this), (RealIntervalVector) s);
        } else if (s instanceof RealVector) {
            return IMAMath.distance(new RealIntervalVector(this), new RealIntervalVector((RealVector) s));
        } else {
            throw new MathException("Distance calculation between '"
                    + this.getClass().getSimpleName() + "' and '"
                    + s.getClass().getSimpleName() + "' is not impelented.");
        }
    }

}

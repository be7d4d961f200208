/*
 * Holds a real interval vector stored sparsely, with the zero interval standing for unstored
 * positions. Constructors build it from points, lower and upper bounds, a copied map, or the hulls
 * of interval unions. The query methods read per-position bounds, widths and containment, and the
 * vector can also be permuted, projected, printed and parsed. Methods that loop over the iterator
 * touch only stored positions. Those that loop up to the dimension use get, and so also see zero
 * entries.
 */
package tools.math.interval.real;

import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.TreeMap;

import tools.MyUtils;
import tools.math.MathException;
import tools.math.Permutation;
import tools.math.RealVector;
import tools.math.Shape;
import tools.math.SimpleShape;
import tools.math.interval.Union;
import tools.math.sparse.SparseVector;

/**
 * real vector where every entry is an interval.
 *
 */
public class RealIntervalVector extends SparseVector<RealInterval>
		implements SimpleShape {

	public RealIntervalVector(int dimension) throws MathException {
		super(dimension, RealInterval.zero());
	}

	public RealIntervalVector(RealInterval... arr) throws MathException {
		super(RealInterval.zero(), arr);
	}

	public RealIntervalVector(RealVector v)
			throws MathException {
		this(v.getData());
	}

	public RealIntervalVector(RealVector lower, RealVector upper)
			throws MathException {
		this(lower.getData(), upper.getData());
	}

	public RealIntervalVector(double... arr) throws MathException {
		super(arr.length, RealInterval.zero());
		for (int i = 0; i < dimension; i++) {
			RealInterval ri = new RealInterval(arr[i]);
			if (!ri.equals(zeroElement)) {
				data.put(i, ri);
			}
		}
	}

	public RealIntervalVector(double[] lower, double[] upper) throws MathException {
		super(lower.length, RealInterval.zero());
		for (int i = 0; i < dimension; i++) {
			RealInterval ri = new RealInterval(lower[i], upper[i]);
			if (!ri.equals(zeroElement)) {
				data.put(i, ri);
			}
		}
	}

	public RealIntervalVector(SparseVector<RealInterval> v)
			throws MathException {
		super(v.getDimension(), RealInterval.zero());
		// The new TreeMap holds the same interval objects as the source, so changing an interval
		// in place affects both vectors. The zero element is always the zero interval, not the
		// source's.
		data = new TreeMap<Integer, RealInterval>(v.getData());
	}


	/**
	 * Each union is reduced to its hull, and hulls equal to the zero interval are left unstored.
	 */
	public RealIntervalVector(Union<Double, RealInterval>[] unionVector) {
		super(unionVector.length, RealInterval.zero());
		for(int i=0; i<this.dimension; i++) {
			RealInterval ri = unionVector[i].computeHull(new RealInterval());
			if(!ri.equals(zeroElement)) {
				data.put(i,ri);
			}
		}
	}

	public RealIntervalVector(RealIntervalUnionVector unionVector) {
		super(unionVector.getDimension(), RealInterval.zero());
		for(int i=0; i<this.dimension; i++) {
			RealInterval ri = unionVector.get(i).computeHull();
			if(!ri.equals(zeroElement)) {
				data.put(i,ri);
			}
		}
	}

        /**
         * One empty component makes the whole box empty. A zero-dimension vector returns false.
         */
        @Override
        public boolean isEmpty() {
            for (int i=0; i<dimension; i++) {
                RealInterval a = get(i);
                if (a.isEmpty())
                    return true;
            }
            return false;
        }

	@Override
	public RealIntervalVector clone() {
		// Only stored positions are cloned and set; the rest stay at the zero interval.
		RealIntervalVector v = new RealIntervalVector(dimension);
		for (int i : this) {
			v.set(i, get(i).clone());
		}
		return v;
	}

	/**
	 * Only stored positions are set; the rest keep the new RealVector's initial value.
	 */
	public RealVector getLower() {
		RealVector v = new RealVector(dimension);
		for (int i : this) {
			v.set(i, data.get(i).getLower());
		}
		return v;
	}

	public RealVector getUpper() {
		RealVector v = new RealVector(dimension);
		for (int i : this) {
			v.set(i, data.get(i).getUpper());
		}
		return v;
	}

	public RealVector getMid() {
		RealVector v = new RealVector(dimension);
		for (int i : this) {
			v.set(i, data.get(i).getMid());
		}
		return v;
	}

	public RealVector getWidth() {
		RealVector v = new RealVector(dimension);
		for (int i : this) {
			v.set(i, data.get(i).getWidth());
		}
		return v;
	}

	/**
	 * A size mismatch throws before any check. The box [1,2]x[3,4] contains (1.5, 3) but not (1.5,
	 * 5).
	 */
	public boolean contains(RealVector x) {
		if (x.size() != this.dimension) {
			throw new MathException("dimension mismatch");
		}
		for (int i = 0; i < dimension; i++) {
			if (!get(i).contains(x.get(i))) {
				return false;
			}
		}
		return true;
	}

	public boolean contains(RealIntervalVector x) {
		if (x.getDimension() != this.dimension) {
			throw new MathException("dimension mismatch");
		}
		for (int i = 0; i < dimension; i++) {
			if (!get(i).contains(x.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every component must strictly contain the matching component of x.
	 */
	public boolean containsStrictly(RealIntervalVector x) {
		if (x.getDimension() != this.dimension) {
			throw new MathException("dimension mismatch");
		}
		for (int i = 0; i < dimension; i++) {
			if (!get(i).containsStrictly(x.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Widths are multiplied, so widths 2 and 3 give 6. An infinite width returns at once, before a
	 * later zero width can give 0. A zero-dimension vector has volume 1.
	 */
	@Override
	public double getVolume() {
		double volume = 1;
		for (int i = 0; i < dimension; i++) {
			double w = get(i).getWidth();
			if (w == Double.POSITIVE_INFINITY)
				return Double.POSITIVE_INFINITY;
			// Zero width gives zero volume at once; unstored entries are the zero interval.
			if (w == 0)
				return 0;
			volume *= w;
		}
		return volume;
	}

	/**
	 * Only stored entries are read; with none, the result is 0.
	 */
	public double getMaxWidth() {
		double maxW = 0.0;
		for (int i : this) {
			RealInterval ri = data.get(i);
			double w = ri.getWidth();
			if (w == Double.POSITIVE_INFINITY)
				return w;
			else if (maxW < w)
				maxW = w;
		}
		return maxW;
	}

	/**
	 * All positions are visited, so one unstored position, with the zero interval's width 0,
	 * returns 0. A zero-dimension vector also returns 0 rather than infinity.
	 */
	public double getMinWidth() {
		if (getDimension() == 0) return 0;
		double minW = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getDimension(); i++) {
			RealInterval ri = get(i);
			double w = ri.getWidth();
			if (w == 0)
				return w;
			else if (minW > w)
				minW = w;
		}
		return minW;
	}

	/**
	 * A zero-dimension vector gives [+infinity, -infinity].
	 */
	public RealInterval getMinMax() {
		Double l = Double.POSITIVE_INFINITY, u = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < dimension; i++) {
			RealInterval a = get(i);
			if (l > a.getLower())
				l = a.getLower();
			if (u < a.getUpper())
				u = a.getUpper();
		}
		return new RealInterval(l, u);
	}

	@Override
	public RealIntervalVector getIntervalHull() {
		return clone();
	}

	/**
	 * Result position i takes entry perm.get(i). With perm (2,0,1), the vector (a,b,c) becomes
	 * (c,a,b).
	 */
	@Override
	public RealIntervalVector permute(Permutation perm) {
		RealIntervalVector v = new RealIntervalVector(perm.size());
		for (int i = 0; i < perm.size(); i++) {
			v.set(i, get(perm.get(i)).clone());
		}
		return v;
	}

	/**
	 * Entry i goes to position perm.get(i), which undoes permute. With perm (2,0,1), the vector
	 * (c,a,b) becomes (a,b,c) again.
	 */
	public RealIntervalVector inversePermute(Permutation perm) {
		RealIntervalVector v = new RealIntervalVector(perm.size());
		for (int i = 0; i < perm.size(); i++) {
			v.set(perm.get(i), get(i).clone());
		}
		return v;
	}

	/**
	 * Berechnet den nächsten Punkt y aus der Eingangsmenge zum Eingangspunkt, im Sinne
	 * der Maximumsnorm.
	 */
	public RealVector projectInto(RealVector x) {
		// Each coordinate is clamped into its interval. Against [1,3], an x of 5 gives 3, 0 gives
		// 1 and 2 stays 2.
		int n = x.getDimension();
		if(n != this.getDimension()) throw new MathException("Dimension mismatch in projection ("+n+"!="+this.getDimension()+")");
		RealVector y = new RealVector(n);
		for (int i = 0; i < x.getDimension(); i++) {
			RealInterval xbi = this.get(i);
			double xi = x.get(i), xl = xbi.getLower(), xu = xbi.getUpper();

			if (xi < xl) {
				y.set(i, xl);
			} else if (xi > xu) {
				y.set(i, xu);
			} else {
				y.set(i, xi);
			}
		}
		return y;
	}


	@Override
	public String toString() {
		return this.toString(5, true, false);
	}

	/**
	 * This form always prints without LaTeX.
	 */
	public String toString(int prec, boolean sci, boolean imid) {
		return this.toString(prec, false, sci, imid);
	}

	public String toString(int prec, boolean latex, boolean sci, boolean imid) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < getDimension(); i++) {
			sb.append(get(i).toString(prec, latex, sci, imid));
			if (i < getDimension() - 1) {
				sb.append("; ");
			}
		}
		return sb.append("]").toString();
	}

	/**
	 * "[]" gives an empty vector. Any other text must start with "[[" and end with "]]", or a
	 * ParseException with offset 0 is thrown.
	 */
	public static RealIntervalVector parse(String s) throws ParseException {
		if (s.equals("[]"))
			return new RealIntervalVector(0);
		else if (s.startsWith("[[") && s.endsWith("]]")) {
			// Only the outer brackets are stripped before splitting on ";". So "[[A]; [B]]" gives
			// the tokens "[A]" and " [B]", and each token is parsed after its spaces are removed.
			StringTokenizer tok = new StringTokenizer(s.substring(1,
					s.length() - 1), ";");
			// The token count fixes the dimension before any entry is parsed.
			RealIntervalVector v = new RealIntervalVector(tok.countTokens());
			int pos = 0;
			while (tok.hasMoreTokens()) {
				v.set(pos++, RealInterval.parse(MyUtils.removeSpaces(tok
						.nextToken())));
			}
			return v;
		} else
			throw new ParseException("Invalid real interval format", 0);
	}


    @Override
    public RealInterval getDistance(Shape s) {
        if (s instanceof RealIntervalVector) {
            return IMAMath.distance(this, (RealIntervalVector) s);
        } else if (s instanceof RealVector) {
            // A point vector is turned into a degenerate interval vector first; shapes of other
            // types throw.
            return IMAMath.distance(this, new RealIntervalVector((RealVector) s));
        } else {
            throw new MathException("Distance calculation between '"
                    + this.getClass().getSimpleName() + "' and '"
                    + s.getClass().getSimpleName() + "' is not impelented.");
        }
    }
    

    /**
     * The range is half-open, so start 1 and end 3 copy positions 1 and 2 into positions 0 and 1.
     */
    public RealIntervalVector getSubVector(int start, int end) {
        int n = end-start;
        RealIntervalVector sub = new RealIntervalVector(n);
        for (int i = 0; i < n; i++) {
            sub.set(i, this.get(i + start));
        }
        return sub;
    }
}

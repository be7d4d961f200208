/*
 * A dense double vector built on the MTJ DenseVector that also acts as a point-like SimpleShape,
 * with zero volume and a degenerate interval hull. Its arithmetic methods work on a copy and
 * return new vectors. deserialize reads the comma-separated form that toString writes.
 */
package tools.math;

import java.text.ParseException;
import java.util.Random;
import java.util.StringTokenizer;

import no.uib.cipr.matrix.DenseVector;
import no.uib.cipr.matrix.Vector;

import tools.MyUtils;
import tools.SanityCheckException;
import tools.math.interval.real.IMAMath;
import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalVector;

public class RealVector extends DenseVector implements SimpleShape {
	public RealVector(RealVector x) {
		super(x);
	}
	public RealVector(Vector x) {
		super(x);
	}
	public RealVector(double... x) {
		super(x);
	}
	public RealVector(int size) {
		super(size);
	}
	/**
	 * An empty vector returns 0 rather than an infinity. The same holds for min.
	 */
	public double max() {
		if (size == 0)
			return 0;
		double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < size; ++i)
            max = Math.max(max, getData()[i]);
        return max;
	}
	public double min() {
		if (size == 0)
			return 0;
		double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < size; ++i)
            min = Math.min(min, getData()[i]);
        return min;
	}
	/**
	 * A single pass tracks both extremes. For an empty vector, POSITIVE_INFINITY and
	 * NEGATIVE_INFINITY are passed as the bounds.
	 */
	public RealInterval getMinMax() {
		Double l = Double.POSITIVE_INFINITY;
		Double u = Double.NEGATIVE_INFINITY;
		
        for (int i = 0; i < size; ++i) {
        	double a = getData()[i];
            if (l > a)
            	l = a;
            if (u < a)
            	u = a;
        }
        return new RealInterval(l.doubleValue(), u.doubleValue());
	}
	/**
	 * endInd is exclusive, so subVector(1,3) on a length-5 vector copies elements 1 and 2. Equal
	 * indices give an empty result, and because startInd must be below size, an empty vector
	 * always throws.
	 */
	public RealVector subVector(int startInd, int endInd) {
		if ((startInd < 0)||(startInd >= size)) 
			throw new SanityCheckException("Invalid starting index for subvector");
		if ((endInd < 0)||(endInd > size)||(endInd < startInd)) 
			throw new SanityCheckException("Invalid ending index for subvector");
		int n = endInd-startInd;
		RealVector sub = new RealVector(n);
		for (int i = 0; i < n; i++)
			sub.set(i, get(i+startInd));
		return sub;
	}
	public RealVector subVector(int startInd) {
		return subVector(startInd, size);
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append("[");
        for (int i = 0; i < size(); i++) {
        	sb.append(get(i));
        	if (i < size()-1)
        		sb.append(",");
        }
		return sb.append("]").toString();
	}
	/**
	 * Each element is formatted by MathTools with prec digits, as LaTeX, scientific or plain, and
	 * elements are separated by "; ".
	 */
	public String toString(int prec, boolean latex, boolean sci) {
		StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) {
        	if (latex)
        		sb.append(MathTools.latexFormat(get(i), prec, sci));
        	else
        		sb.append((sci) ? MathTools.sciFormat(get(i), prec): MathTools.format(get(i), prec));
        	if (i < size()-1)
        		sb.append("; ");
        }

		return sb.append("]").toString();
	}
	/**
	 * Brackets, spaces and tabs are dropped before splitting on commas. The ParseException offset
	 * is the index of the bad element, not a character position.
	 */
	public static RealVector deserialize(String s) throws ParseException {
		s = MyUtils.removeChars(s, 2, "[] \t");
		s = s.replace(" ", "");
		s = s.replace("\t", "");
		StringTokenizer tok = new StringTokenizer(s, ",");
		double[] vec = new double[tok.countTokens()];
		int col = 0;
		while (tok.hasMoreTokens()) {
			String number = tok.nextToken();
			try {
				vec[col] = Double.parseDouble(number);
				col++;
			} catch (NumberFormatException nfe) {
				throw new ParseException("invalid number found at pos:"+col, col);
			}
		}
		return new RealVector(vec);
	}
	public RealVector add(RealVector u) {
		DenseVector r = this.copy();
		r.add(1.0, u);
		return new RealVector(r);
	}
	public RealVector sub(RealVector u) {
		DenseVector r = this.copy();
		r.add(-1.0, u);
		return new RealVector(r);
	}
	public RealVector uminus() {
		DenseVector v = this.copy();
		return new RealVector(v.scale(-1.0));
	}
	public RealVector mul(double b) {
		DenseVector v = this.copy();
		return new RealVector(v.scale(b));
	}
	/**
	 * Multiplies element by element, and the result takes its length from this vector.
	 */
	public RealVector mul(RealVector u) {
		RealVector v = new RealVector(this.size());
		for (int i = 0; i < this.size(); i++)
			v.set(i, get(i)*u.get(i));
		return v;
	}
	@Override
	public RealIntervalVector getIntervalHull() {
		return new RealIntervalVector(this);
	}
	@Override
	public int getDimension() {
		return size();
	}
	@Override
	public double getVolume() {
		return 0;
	}
	/**
	 * Both operands are wrapped as point intervals before the distance is computed. Any other
	 * Shape throws MathException.
	 */
	@Override
	public RealInterval getDistance(Shape s) {
		if (s instanceof RealIntervalVector) {
			return IMAMath.distance(new RealIntervalVector(this), (RealIntervalVector)s);
		} else if (s instanceof RealVector) {
			return IMAMath.distance(new RealIntervalVector(this), new RealIntervalVector((RealVector)s));
		} 
		throw new MathException("Distance calculation between '"+this.getClass().getSimpleName()+"' and '"+s.getClass().getSimpleName()+"' is not impelented.");
	}
	@Override
	public RealVector clone() {
		return new RealVector(this);
	}
	public static RealVector random(int size, RealInterval range) {
		return random(size, range, new Random());
	}
	/**
	 * Each element is lower + U*width, with U drawn from [0,1) by nextDouble.
	 */
	public static RealVector random(int size, RealInterval range, Random rand) {
		RealVector v = new RealVector(size);
		for (int i = 0; i < size; i++) 
			v.set(i, range.getLower()+rand.nextDouble()*range.getWidth());
		return v;
	}
}

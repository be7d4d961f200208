package tools.math.interval.real;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Locale;

import tools.MyUtils;
import tools.math.interval.Interval;
import tools.math.interval.IntervalWidth;

/**
 * A closed (or, by its flags, open) interval of doubles. An interval whose lower bound is above
 * its upper bound is empty. Bounds given as text are rounded outward, so that the interval
 * holds the decimal number.
 */
public class RealInterval extends Interval<Double> {

	private double lower, upper;

	/** The empty interval. */
	public RealInterval() {
		// Any pair with lower > upper is empty. isEmpty also counts NaN bounds as empty.
		this(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
	}

	/** The point interval [d,d]. */
	public RealInterval(double d) {
		this(d, d);
	}

	public RealInterval(double lower, double upper) {
		super(true, true);
		this.lower = lower;
		this.upper = upper;
	}

	/** The smallest interval holding the decimal number s. */
	public RealInterval(String s) {
		this(s, s);
	}

	/** The interval from the decimal lo rounded down to the decimal up rounded up. */
	public RealInterval(String lo, String up) {
		this(roundDown(lo), roundUp(up));
	}

	/** The interval from the decimal lo rounded down to up. */
	public RealInterval(String lo, double up) {
		this(roundDown(lo), up);
	}

	private static double parseBound(String s) {
		String t = s.trim();
		String l = t.toLowerCase();
		if (l.equals("inf") || l.equals("+inf") || l.equals("infinity") || l.equals("+infinity"))
			return Double.POSITIVE_INFINITY;
		if (l.equals("-inf") || l.equals("-infinity"))
			return Double.NEGATIVE_INFINITY;
		return Double.parseDouble(t);
	}

	/** -1, 0 or 1 as the double d lies below, on or above the decimal s. */
	private static int compareDecimal(double d, String s) {
		// An infinite bound has no BigDecimal, so it counts as equal. An overflowing decimal such
		// as "1e400" therefore stays infinite on both sides.
		if (Double.isInfinite(d)) return 0;
		// new BigDecimal(d) holds the exact binary value. Example: the double for "0.1" lies
		// slightly above 0.1, so roundDown("0.1") steps to prevfp.
		return new BigDecimal(d).compareTo(new BigDecimal(s.trim()));
	}

	private static double roundDown(String s) {
		double d = parseBound(s);
		return compareDecimal(d, s) > 0 ? RMath.prevfp(d) : d;
	}

	private static double roundUp(String s) {
		double d = parseBound(s);
		return compareDecimal(d, s) < 0 ? RMath.nextfp(d) : d;
	}

	public static RealInterval zero() {
		return new RealInterval(0.0);
	}

	public static RealInterval one() {
		return new RealInterval(1.0);
	}

	public static RealInterval minusOne() {
		return new RealInterval(-1.0);
	}

	public static RealInterval minusOne_plusOne() {
		return new RealInterval(-1.0, 1.0);
	}

	public static RealInterval universe() {
		return new RealInterval(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	public static RealInterval empty() {
		return new RealInterval();
	}

	@Override
	public RealInterval clone() {
		RealInterval r = new RealInterval(lower, upper);
		r.setLowerClosed(isLowerClosed());
		r.setUpperClosed(isUpperClosed());
		return r;
	}

	@Override
	public Double getLower() {
		return lower;
	}

	@Override
	public Double getUpper() {
		return upper;
	}

	@Override
	protected void setLower(Double lower) {
		this.lower = lower;
	}

	@Override
	protected void setUpper(Double upper) {
		this.upper = upper;
	}

	/**
	 * The midpoint, nearest to the true one. With an infinite side it is the finite bound
	 * clamped toward 0, and 0 for the universe.
	 */
	@Override
	public Double getMid() {
		if (lower == Double.NEGATIVE_INFINITY) {
			return upper == Double.POSITIVE_INFINITY ? 0.0 : Math.min(upper, 0.0);
		} else if (upper == Double.POSITIVE_INFINITY) {
			return Math.max(lower, 0.0);
		}
		// Halving before adding avoids overflow for MAX_VALUE + MAX_VALUE. The clamp covers halves
		// that round off: for [MIN_VALUE, MIN_VALUE] each half rounds to 0, and the clamp gives
		// back MIN_VALUE.
		double m = lower / 2 + upper / 2;
		return Math.min(Math.max(m, lower), upper);
	}

	/** upper - lower rounded up; 0 for an empty interval. */
	@Override
	public double getWidth() {
		return isEmpty() ? 0 : RMath.sub_hi(upper, lower);
	}

	@Override
	public IntervalWidth getExtendedWidth() {
		if (isEmpty())
			return IntervalWidth.EMPTY;
		// Only the universe is TWO_SIDED_INF. With one infinite side, getWidth yields +Infinity.
		if (lower == Double.NEGATIVE_INFINITY && upper == Double.POSITIVE_INFINITY)
			return IntervalWidth.TWO_SIDED_INF;
		return new IntervalWidth(getWidth());
	}

	@Override
	public void neg() {
		double lo = lower;
		lower = -upper;
		upper = -lo;
	}

	@Override
	public boolean isEmpty() {
		return !(lower <= upper);
	}

	public boolean isZero() {
		// -0.0 == 0 holds, so [-0.0, 0.0] is zero too.
		return lower == 0 && upper == 0;
	}

	/** Whether the interval is a single point. */
	public boolean isDegen() {
		return lower == upper;
	}

	/** Whether a bound is infinite. */
	@Override
	public boolean isInfinite() {
		return Double.isInfinite(lower) || Double.isInfinite(upper);
	}

	public boolean contains(double d) {
		boolean lok = isLowerClosed() ? lower <= d : lower < d;
		boolean uok = isUpperClosed() ? d <= upper : d < upper;
		return lok && uok;
	}

	/** Whether the Double or the RealInterval o lies in this interval. */
	@Override
	public boolean contains(Object o) {
		if (o instanceof Double) {
			return contains(((Double) o).doubleValue());
		} else if (o instanceof RealInterval) {
			RealInterval in = (RealInterval) o;
			// The empty interval lies in every interval.
			if (in.isEmpty()) return true;
			// Equal bounds are accepted unless this side is open and the inner side is closed.
			boolean lok = isLowerClosed() || !in.isLowerClosed() ? lower <= in.lower : lower < in.lower;
			boolean uok = isUpperClosed() || !in.isUpperClosed() ? in.upper <= upper : in.upper < upper;
			return lok && uok;
		}
		return false;
	}

	/** Whether x lies in the interior of this interval. */
	public boolean containsStrictly(RealInterval x) {
		return lower < x.lower && x.upper < upper;
	}

	/** Intersects this interval with x in place. */
	public void intersectEq(RealInterval x) {
		lower = Math.max(lower, x.lower);
		upper = Math.min(upper, x.upper);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RealInterval)) return false;
		RealInterval in = (RealInterval) o;
		// All empty intervals are equal whatever their bounds. The open or closed flags take no
		// part in equality.
		return (isEmpty() && in.isEmpty()) || (lower == in.lower && upper == in.upper);
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so bounds that compare equal also hash equally. Empty
		// intervals hash to 0 to match equals.
		return isEmpty() ? 0 : 31 * Double.hashCode(lower + 0.0) + Double.hashCode(upper + 0.0);
	}

	/** [lower, upper] with full precision; parse reads it back. */
	@Override
	public String toString() {
		return (isLowerClosed() ? "[" : "(") + lower + ", " + upper + (isUpperClosed() ? "]" : ")");
	}

	public String toString(int prec, boolean sci, boolean imid) {
		return toString(prec, false, sci, imid);
	}

	/**
	 * The interval with prec digits, the lower bound rounded down and the upper one up.
	 * 
	 * @param latex LaTeX math code
	 * @param sci scientific notation
	 * @param imid only the midpoint
	 */
	public String toString(int prec, boolean latex, boolean sci, boolean imid) {
		if (imid)
			return format(getMid(), prec, latex, sci, RoundingMode.HALF_EVEN);
		// FLOOR for the lower bound and CEILING for the upper keep the printed interval around the
		// stored one.
		return (isLowerClosed() ? "[" : "(") + format(lower, prec, latex, sci, RoundingMode.FLOOR) + ", "
				+ format(upper, prec, latex, sci, RoundingMode.CEILING) + (isUpperClosed() ? "]" : ")");
	}

	private static String format(double d, int prec, boolean latex, boolean sci, RoundingMode rm) {
		if (Double.isInfinite(d) || Double.isNaN(d))
			return latex && Double.isInfinite(d) ? (d > 0 ? "\\infty" : "-\\infty") : Double.toString(d);
		BigDecimal bd = new BigDecimal(d);
		if (!sci)
			return bd.setScale(prec, rm).toPlainString();
		// prec+1 significant digits match the one leading digit plus prec decimals of %E, so the
		// format does not round a second time.
		String s = d == 0 ? String.format(Locale.US, "%." + prec + "E", 0.0)
				: String.format(Locale.US, "%." + prec + "E", bd.round(new MathContext(prec + 1, rm)));
		if (!latex) return s;
		int ind = s.indexOf('E');
		// Example: "1.50E+03" becomes "1.50\cdot 10^{3}".
		return s.substring(0, ind) + "\\cdot 10^{" + Integer.parseInt(s.substring(ind + 1)) + "}";
	}

	/**
	 * Reads an interval as toString writes it: "[a, b]", with '(' or ')' for open bounds, or
	 * without brackets as "a,b", "a-b" or a single number; infinities as Infinity or Inf.
	 * The decimal bounds are rounded outward.
	 */
	public static RealInterval parse(String s) throws ParseException {
		String t = MyUtils.removeSpaces(s);
		boolean lc = true, uc = true;
		if (t.startsWith("[") || t.startsWith("(")) {
			lc = t.startsWith("[");
			t = t.substring(1);
		}
		if (t.endsWith("]") || t.endsWith(")")) {
			uc = t.endsWith("]");
			t = t.substring(0, t.length() - 1);
		}
		// A comma separates the bounds whenever one is present. Otherwise a '-' is searched for,
		// so that "-1e-3-2" splits into "-1e-3" and "2".
		int ind = t.indexOf(',');
		if (ind == -1) {
			// a '-' after the first character that is no exponent's sign separates the bounds
			for (int i = 1; i < t.length() && ind == -1; i++)
				if (t.charAt(i) == '-' && Character.toLowerCase(t.charAt(i - 1)) != 'e')
					ind = i;
		}
		try {
			RealInterval r = ind == -1 ? new RealInterval(t) : new RealInterval(t.substring(0, ind), t.substring(ind + 1));
			// The constructors make closed intervals, so the flags are set afterwards.
			r.setLowerClosed(lc);
			r.setUpperClosed(uc);
			return r;
		} catch (NumberFormatException ex) {
			throw new ParseException("Parsing of the interval string " + s + " failed!", 0);
		}
	}
}

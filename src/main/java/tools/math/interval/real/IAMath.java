package tools.math.interval.real;

import tools.math.interval.IAException;

/**
 * Outward rounded interval arithmetic: every result encloses the range of the operation over
 * its arguments. The bounds are computed with the directed operations of RMath; the
 * elementary functions of Java are accurate to one ulp, so their results are widened by one
 * ulp on each side.
 */
public class IAMath {

	private IAMath() {
	}

	public static RealInterval add(RealInterval a, RealInterval b) {
		if (a.isEmpty() || b.isEmpty()) return RealInterval.empty();
		// The lower bound is rounded down and the upper bound up.
		return new RealInterval(RMath.add_lo(a.getLower(), b.getLower()), RMath.add_hi(a.getUpper(), b.getUpper()));
	}

	public static RealInterval sub(RealInterval a, RealInterval b) {
		if (a.isEmpty() || b.isEmpty()) return RealInterval.empty();
		// For example, [1,2] - [0,1] = [0,2].
		return new RealInterval(RMath.sub_lo(a.getLower(), b.getUpper()), RMath.sub_hi(a.getUpper(), b.getLower()));
	}

	/**
	 * Dependent subtraction: removes b from a sum a that was formed with b, giving
	 * [a.lo - b.lo, a.hi - b.hi].
	 */
	public static RealInterval dsub(RealInterval a, RealInterval b) {
		// Unlike sub, this does not check for empty intervals. For example, if a = x + b with x =
		// [3,3] and b = [1,2], then a = [4,5]. Here sub gives [2,4], while dsub gives x back.
		return new RealInterval(RMath.sub_lo(a.getLower(), b.getLower()), RMath.sub_hi(a.getUpper(), b.getUpper()));
	}

	public static RealInterval uminus(RealInterval a) {
		// Negation is exact, so no rounding is needed.
		return new RealInterval(-a.getUpper(), -a.getLower());
	}

	/** The product of two bounds, where 0 times infinity counts as 0. */
	private static double mul_lo(double a, double b) {
		// A zero bound times an infinite bound would otherwise give NaN. For example, [0,1] *
		// [1,inf] stays [0,inf].
		return a == 0 || b == 0 ? 0 : RMath.mul_lo(a, b);
	}

	private static double mul_hi(double a, double b) {
		return a == 0 || b == 0 ? 0 : RMath.mul_hi(a, b);
	}

	public static RealInterval mul(RealInterval a, RealInterval b) {
		if (a.isEmpty() || b.isEmpty()) return RealInterval.empty();
		double al = a.getLower(), au = a.getUpper(), bl = b.getLower(), bu = b.getUpper();
		// The extremes of a product lie at the corners.
		double lo = Math.min(Math.min(mul_lo(al, bl), mul_lo(al, bu)), Math.min(mul_lo(au, bl), mul_lo(au, bu)));
		double hi = Math.max(Math.max(mul_hi(al, bl), mul_hi(al, bu)), Math.max(mul_hi(au, bl), mul_hi(au, bu)));
		return new RealInterval(lo, hi);
	}

	/**
	 * a / b; a divisor holding 0 gives the universe (the empty interval for a divisor [0,0]).
	 */
	public static RealInterval div(RealInterval a, RealInterval b) {
		// A zero divisor is checked before the containment test, so [0,0] gives empty, not the
		// universe.
		if (a.isEmpty() || b.isEmpty() || b.isZero()) return RealInterval.empty();
		if (b.contains(0.0)) return RealInterval.universe();
		double al = a.getLower(), au = a.getUpper(), bl = b.getLower(), bu = b.getUpper();
		double lo = Math.min(Math.min(div_lo(al, bl), div_lo(al, bu)), Math.min(div_lo(au, bl), div_lo(au, bu)));
		double hi = Math.max(Math.max(div_hi(al, bl), div_hi(al, bu)), Math.max(div_hi(au, bl), div_hi(au, bu)));
		return new RealInterval(lo, hi);
	}

	/** The quotient of two bounds, where infinity / infinity counts as 0 (it is never extreme). */
	private static double div_lo(double a, double b) {
		return Double.isInfinite(a) && Double.isInfinite(b) ? 0 : RMath.div_lo(a, b);
	}

	private static double div_hi(double a, double b) {
		return Double.isInfinite(a) && Double.isInfinite(b) ? 0 : RMath.div_hi(a, b);
	}

	/**
	 * Extended division: a / b as a union of at most two intervals; a divisor holding 0 splits
	 * the result at infinity.
	 */
	public static RealIntervalUnion div2p(RealInterval a, RealInterval b) {
		// A divisor without 0 is ordinary division. A dividend holding 0 can give any quotient.
		if (!b.contains(0.0) || a.isEmpty()) return new RealIntervalUnion(div(a, b));
		if (a.contains(0.0)) return new RealIntervalUnion(RealInterval.universe());
		double bl = b.getLower(), bu = b.getUpper();
		RealIntervalUnion u = new RealIntervalUnion();
		// a now lies wholly on one side of 0, and n is its bound nearest to 0. For example, [1,2]
		// / [-1,2] gives [-inf,-1] and [0.5,inf].
		double n = a.getLower() > 0 ? a.getLower() : a.getUpper();
		// The negative part of b gives a half line only if b reaches below 0. For b = [0,2], only
		// the positive half line is added.
		if (bl < 0) {
			u.add(n > 0 ? new RealInterval(Double.NEGATIVE_INFINITY, RMath.div_hi(n, bl)) : new RealInterval(RMath.div_lo(n, bl), Double.POSITIVE_INFINITY));
		}
		if (bu > 0) {
			u.add(n > 0 ? new RealInterval(RMath.div_lo(n, bu), Double.POSITIVE_INFINITY) : new RealInterval(Double.NEGATIVE_INFINITY, RMath.div_hi(n, bu)));
		}
		return u;
	}

	public static RealInterval abs(RealInterval a) {
		if (a.getLower() >= 0) return a.clone();
		if (a.getUpper() <= 0) return uminus(a);
		// Across 0, the lower bound is 0 and the upper bound is the larger end in absolute value.
		return new RealInterval(0, Math.max(-a.getLower(), a.getUpper()));
	}

	/** The largest absolute value in a. */
	public static double mag(RealInterval a) {
		return Math.max(Math.abs(a.getLower()), Math.abs(a.getUpper()));
	}

	/** The smallest absolute value in a. */
	public static double mig(RealInterval a) {
		return a.contains(0.0) ? 0 : Math.min(Math.abs(a.getLower()), Math.abs(a.getUpper()));
	}

	/** An interval enclosing the midpoint of a. */
	public static RealInterval midpoint(RealInterval a) {
		// An infinite interval has no bounds to average, so getMid is used.
		if (a.isInfinite()) return new RealInterval(a.getMid());
		// Halving before adding keeps l + u from overflowing near the largest double.
		double l = a.getLower() / 2, u = a.getUpper() / 2;
		return new RealInterval(RMath.add_lo(l, u), RMath.add_hi(l, u));
	}

	/** The smallest interval holding both. */
	public static RealInterval union(RealInterval a, RealInterval b) {
		if (a.isEmpty()) return b.clone();
		if (b.isEmpty()) return a.clone();
		return new RealInterval(Math.min(a.getLower(), b.getLower()), Math.max(a.getUpper(), b.getUpper()));
	}

	/** The intersection, which may be empty. */
	public static RealInterval intersect(RealInterval a, RealInterval b) {
		RealInterval r = a.clone();
		r.intersectEq(b);
		return r;
	}

	private static double down(double d) {
		// Infinite bounds stay as they are.
		return Double.isInfinite(d) ? d : RMath.prevfp(d);
	}

	private static double up(double d) {
		return Double.isInfinite(d) ? d : RMath.nextfp(d);
	}

	public static RealInterval exp(RealInterval a) {
		if (a.isEmpty()) return RealInterval.empty();
		// If exp underflows to 0, stepping down would give a negative bound. So the lower bound is
		// clamped at 0.
		return new RealInterval(Math.max(0, down(Math.exp(a.getLower()))), up(Math.exp(a.getUpper())));
	}

	/**
	 * The natural logarithm of the positive part of a.
	 * 
	 * @throws IAException if a holds no positive number
	 */
	public static RealInterval log(RealInterval a) {
		if (a.isEmpty() || a.getUpper() <= 0) throw new IAException("log of the non-positive interval " + a);
		// A lower bound at or below 0 gives -inf, since ln tends to -inf at 0.
		double lo = a.getLower() <= 0 ? Double.NEGATIVE_INFINITY : down(Math.log(a.getLower()));
		return new RealInterval(lo, up(Math.log(a.getUpper())));
	}

	public static RealInterval sin(RealInterval a) {
		// sin x = cos(x - pi/2).
		return cos(sub(a, new RealInterval("1.5707963267948966192313216916397514", "1.5707963267948966192313216916397514")));
	}

	/**
	 * The cosine; its extremes at k*pi are found with a slightly widened test, which can only
	 * widen the result.
	 */
	public static RealInterval cos(RealInterval a) {
		if (a.isEmpty()) return RealInterval.empty();
		double l = a.getLower(), u = a.getUpper();
		// A width of a whole period or more reaches both extremes.
		if (a.isInfinite() || u - l >= 2 * Math.PI) return RealInterval.minusOne_plusOne();
		double cl = Math.cos(l), cu = Math.cos(u);
		double lo = Math.max(-1, down(Math.min(cl, cu)));
		double hi = Math.min(1, up(Math.max(cl, cu)));
		// The slack is a few ulps of the largest argument. It catches extremes that rounding could
		// move just outside [l,u].
		double slack = 4 * Math.ulp(Math.max(Math.abs(l), Math.abs(u)) + Math.PI);
		// maxima at 2k*pi, minima at (2k+1)*pi
		double k = Math.ceil((l - slack) / Math.PI);
		// Each multiple of pi in range is an extremum. For example, [3,4] holds pi, so lo becomes
		// -1. floorMod keeps negative k right.
		for (; k * Math.PI <= u + slack; k++) {
			if (Math.floorMod((long) k, 2) == 0) hi = 1;
			else lo = -1;
		}
		return new RealInterval(lo, hi);
	}

	/** sqrt of the non-negative part of a. */
	public static RealInterval sqrt(RealInterval a) {
		return evenRoot(a, 2);
	}

	/** a^n for an even n >= 0. */
	public static RealInterval evenPower(RealInterval a, double n) {
		if (a.isEmpty()) return RealInterval.empty();
		int k = (int) n;
		// For example, [-2,1]^2 has mig 0 and mag 2, so the result is [0,4].
		return new RealInterval(powLo(mig(a), k), powHi(mag(a), k));
	}

	/** a^n for an odd n > 0. */
	public static RealInterval oddPower(RealInterval a, double n) {
		if (a.isEmpty()) return RealInterval.empty();
		int k = (int) n;
		double l = a.getLower(), u = a.getUpper();
		// Negative bounds use symmetry, with the rounding direction swapped. For example, [-2,3]^3
		// gives [-8,27].
		return new RealInterval(l < 0 ? -powHi(-l, k) : powLo(l, k), u < 0 ? -powLo(-u, k) : powHi(u, k));
	}

	/** b^n for b >= 0 rounded down. */
	private static double powLo(double b, int n) {
		double r = 1;
		// There are n rounded products, each with b >= 0, so every step rounds the same way. n = 0
		// gives 1.
		for (int i = 0; i < n; i++) r = mul_lo(r, b);
		return r;
	}

	private static double powHi(double b, int n) {
		double r = 1;
		for (int i = 0; i < n; i++) r = mul_hi(r, b);
		return r;
	}

	/** a^n for an integer n; a negative n gives 1/a^-n. */
	public static RealInterval pow(RealInterval a, int n) {
		// If a^-n holds 0, div gives the universe, or empty for [0,0]. pow(a, 0) is [1,1].
		if (n < 0) return div(RealInterval.one(), pow(a, -n));
		return n % 2 == 0 ? evenPower(a, n) : oddPower(a, n);
	}

	/** a^y; an integral y is an integer power, else exp(y*log(a)) over the positive part of a. */
	public static RealInterval pow(RealInterval a, double y) {
		// The range check keeps the cast to int exact.
		if (y == Math.rint(y) && Math.abs(y) < Integer.MAX_VALUE) return pow(a, (int) y);
		// Only the positive part of a counts. log throws if a has no positive number.
		return exp(mul(new RealInterval(y), log(a)));
	}

	/** The n-th root of the non-negative part of a, for an even n. */
	public static RealInterval evenRoot(RealInterval a, double n) {
		// The negative part is dropped; a wholly negative a gives empty.
		if (a.isEmpty() || a.getUpper() < 0) return RealInterval.empty();
		int k = (int) n;
		return new RealInterval(RMath.root_lo(Math.max(0, a.getLower()), k), RMath.root_hi(a.getUpper(), k));
	}

	/** The n-th root: for an even n of the non-negative part of a, for an odd n of all of a. */
	public static RealInterval root(RealInterval a, int n) {
		if (n % 2 == 0) return evenRoot(a, n);
		if (a.isEmpty()) return RealInterval.empty();
		return new RealInterval(RMath.root_lo(a.getLower(), n), RMath.root_hi(a.getUpper(), n));
	}

	/**
	 * The relative width reduction from before to after: 0 without reduction, 1 when an
	 * infinite width became finite.
	 */
	public static double computeRelativeGain(RealInterval before, RealInterval after) {
		double wb = before.getWidth(), wa = after.getWidth();
		// An infinite width can only drop to a finite one, and that counts as full gain.
		if (Double.isInfinite(wb)) return Double.isInfinite(wa) ? 0 : 1;
		// A zero width gives 0 instead of 0/0. For example, [0,4] to [1,2] gives (4-1)/4 = 0.75.
		return wb == 0 ? 0 : (wb - wa) / wb;
	}

	/** Whether the width shrank by more than minAbsGain and by more than minRelGain of it. */
	public static boolean hasEnoughGain(RealInterval before, RealInterval after, double minRelGain, double minAbsGain) {
		double wb = before.getWidth(), wa = after.getWidth();
		if (Double.isInfinite(wb)) return !Double.isInfinite(wa);
		double g = wb - wa;
		// Both thresholds must be exceeded strictly. For example, widths 4 to 3 with minAbsGain
		// 0.5 and minRelGain 0.2: 1 > 0.5 and 1 > 0.8, so true.
		return g > minAbsGain && g > minRelGain * wb;
	}

	/**
	 * The feasibility distance of a to b: how far a reaches out of b, rounded up; 0 if a lies
	 * in b.
	 */
	public static double feasDist(RealInterval a, RealInterval b) {
		// For example, a = [0,5] and b = [1,3] give max(1-0, 5-3) = 2.
		return Math.max(0, Math.max(RMath.sub_hi(b.getLower(), a.getLower()), RMath.sub_hi(a.getUpper(), b.getUpper())));
	}
}

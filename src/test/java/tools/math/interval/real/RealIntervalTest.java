/*
 * Tests the real interval arithmetic: directed rounding in RMath, the enclosures that IAMath
 * computes, division by intervals that hold zero, parsing and printing, unions and vectors of
 * unions, and the derivatives that DiffInterval carries. Most checks compare bounds with exact
 * BigDecimal values, so an interval passes only if it contains the true real result, not just a
 * nearby double. The tests share no state, and each one builds its own intervals.
 */
package tools.math.interval.real;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.Test;

public class RealIntervalTest {

	/**
	 * Both bounds are turned into BigDecimal exactly, because the double constructor keeps every
	 * bit, so lower <= exact <= upper is tested without rounding.
	 */
	private static void assertEncloses(RealInterval in, BigDecimal exact) {
		assertTrue(in + " misses " + exact, new BigDecimal(in.getLower()).compareTo(exact) <= 0
				&& new BigDecimal(in.getUpper()).compareTo(exact) >= 0);
	}

	@Test
	public void directedRoundingBracketsTheExactResult() {
		// new BigDecimal(0.1) holds the exact binary value of the double 0.1, not decimal 0.1, so
		// the exact sums and products below use the same operands that RMath sees.
		BigDecimal a = new BigDecimal(0.1), b = new BigDecimal(0.2);
		// 0.1 + 0.2 cannot be stored as a double, so the downward and upward results must differ
		// by at least one ulp.
		assertTrue(RMath.add_lo(0.1, 0.2) < RMath.add_hi(0.1, 0.2));
		assertEncloses(new RealInterval(RMath.add_lo(0.1, 0.2), RMath.add_hi(0.1, 0.2)), a.add(b));
		assertEncloses(new RealInterval(RMath.mul_lo(0.1, 0.2), RMath.mul_hi(0.1, 0.2)), a.multiply(b));
		// The quotient 1/3 is taken to 60 decimal places, far beyond double precision, so its own
		// rounding cannot decide the check.
		assertEncloses(new RealInterval(RMath.div_lo(1, 3), RMath.div_hi(1, 3)), BigDecimal.ONE.divide(new BigDecimal(3), 60, BigDecimal.ROUND_HALF_EVEN));
		// 1 + 2 is exact in double, so both directions must give the same value.
		assertEquals(RMath.add_lo(1, 2), RMath.add_hi(1, 2), 0);
		double s = RMath.root_hi(2, 2);
		// Squaring the upper root exactly in BigDecimal must give at least 2, which shows that
		// root_hi(2, 2) lies above sqrt 2.
		assertTrue(RMath.root_lo(2, 2) < s && new BigDecimal(s).pow(2).compareTo(new BigDecimal(2)) >= 0);
		assertEquals(3.0, RMath.root_lo(27, 3), 0);
	}

	@Test
	public void enclosuresHoldTheTrueValues() {
		// log and then exp of the point 5 widen the interval at each step, and the result only has
		// to keep 5 inside it.
		assertTrue(IAMath.exp(IAMath.log(new RealInterval(5))).contains(5.0));
		// No double equals decimal 0.1, so 1/10 must come out as an interval that straddles it.
		assertEncloses(IAMath.div(RealInterval.one(), new RealInterval(10)), new BigDecimal("0.1"));
		assertEncloses(new RealInterval("0.1"), new BigDecimal("0.1"));
		assertEncloses(new RealInterval("1.1", "2.5"), new BigDecimal("1.1"));
		// The extreme endpoint products are -3*7 = -21 for the least and -3*-6 = 18 for the
		// greatest.
		assertEquals(new RealInterval(-21, 18), IAMath.mul(new RealInterval(-3, -2), new RealInterval(-6, 7)));
		assertEquals(new RealInterval(-1, 8), IAMath.oddPower(new RealInterval(-1, 2), 3));
		// An even power of an interval that holds 0 has lower bound 0, and its upper bound is
		// max(1, 4) = 4.
		assertEquals(new RealInterval(0, 4), IAMath.evenPower(new RealInterval(-1, 2), 2));
		assertTrue(IAMath.sqrt(new RealInterval(2)).contains(Math.sqrt(2)));
		// sin peaks at pi/2, which lies inside [0, 2], so the upper bound is exactly 1. The lower
		// bound is sin(0) rounded down, so it is at most 0 but within 1e-15 of it.
		RealInterval sin = IAMath.sin(new RealInterval(0, 2));
		assertEquals(1.0, sin.getUpper(), 0);
		assertTrue(sin.getLower() <= 0 && sin.getLower() > -1e-15);
		// cos reaches its minimum -1 at pi, and pi lies in [3, 4].
		assertEquals(-1.0, IAMath.cos(new RealInterval(3, 4)).getLower(), 0);
		// log of an interval with no positive part must throw IAException.
		try {
			IAMath.log(new RealInterval(-5, 0));
			fail("log of a non-positive interval");
		} catch (tools.math.interval.IAException ex) {
		}
	}

	@Test
	public void enclosuresHoldForHugeAndSubnormalValues() {
		// roots of higher order: bound^n rounded outward must lie on each side of x
		double[] xs = { 1e12, 1e300, -1e300, 3 * Double.MIN_VALUE };
		for (double x : xs) {
			// The subnormal input uses a square root. The others use a cube root, so the negative
			// value -1e300 still has a real root.
			int n = x == 3 * Double.MIN_VALUE ? 2 : 3;
			RealInterval r = IAMath.root(new RealInterval(x), n);
			// Each bound is raised to the n-th power exactly in BigDecimal, so the check works at
			// magnitudes where a double power would overflow or underflow.
			assertTrue(r + " misses the root of " + x, new BigDecimal(r.getLower()).pow(n).compareTo(new BigDecimal(x)) <= 0
					&& new BigDecimal(r.getUpper()).pow(n).compareTo(new BigDecimal(x)) >= 0);
		}
		// products and quotients below the smallest double
		BigDecimal tiny = new BigDecimal(1e-200).pow(2);
		// The exact product, about 1e-400, lies below the smallest positive double, so the
		// enclosure must still straddle it and not collapse to 0 at both ends.
		assertEncloses(IAMath.mul(new RealInterval(1e-200), new RealInterval(1e-200)), tiny);
		assertEncloses(IAMath.mul(new RealInterval(1e-200), new RealInterval(-1e-200)), tiny.negate());
		// The exact quotient is taken to 34 digits with DECIMAL128 and must fall between the two
		// directed results near the subnormal range.
		assertEncloses(new RealInterval(RMath.div_lo(Double.MIN_VALUE, 0.1), RMath.div_hi(Double.MIN_VALUE, 0.1)),
				new BigDecimal(Double.MIN_VALUE).divide(new BigDecimal(0.1), java.math.MathContext.DECIMAL128));
	}

	@Test
	public void divisionByIntervalsHoldingZero() {
		// A divisor that holds 0 strictly inside it makes div return the whole real line.
		assertEquals(RealInterval.universe(), IAMath.div(new RealInterval(3, 4), new RealInterval(-1, 2)));
		// div2p splits the result into two parts instead: 3/-1 = -3 bounds the left part and 3/2 =
		// 1.5 bounds the right part.
		RealIntervalUnion u = IAMath.div2p(new RealInterval(3, 4), new RealInterval(-1, 2));
		assertEquals("[[-Infinity, -3.00000E+00]; [1.50000E+00, Infinity]]", u.toString());
		// The numerator also holds 0, so no gap remains and a single unbounded interval comes
		// back.
		assertEquals("[[-Infinity, Infinity]]", IAMath.div2p(new RealInterval(-3, 4), new RealInterval(-1, 2)).toString());
		// The divisor is entirely negative, so the candidates are 3/-2 = -1.5, 4/-1 = -4, 3/-1 =
		// -3 and 4/-2 = -2, which gives [-4, -1.5].
		assertEquals(new RealInterval(-4, -1.5), IAMath.div(new RealInterval(3, 4), new RealInterval(-2, -1)));
	}

	@Test
	public void parsesWhatItPrints() throws ParseException {
		assertEquals(new RealInterval(-3, 14), RealInterval.parse("-3,14"));
		// In "-3--1" the dash after 3 separates the bounds and the minus that follows belongs to
		// -1.
		assertEquals(new RealInterval(-3, -1), RealInterval.parse("-3--1"));
		// The parenthesis makes the lower bound open, so -3 itself is not contained.
		RealInterval open = RealInterval.parse("(-3--1]");
		assertFalse(open.isLowerClosed());
		assertFalse(open.contains(-3.0));
		RealInterval in = new RealInterval(5.1, Double.POSITIVE_INFINITY);
		in.setUpperClosed(false);
		// Printing an interval with an open infinite upper bound and parsing it back must restore
		// both bounds and the open side.
		RealInterval back = RealInterval.parse(in.toString());
		assertEquals(in, back);
		assertFalse(back.contains(Double.POSITIVE_INFINITY));
		// With two digits the upper bound 1.001 prints as 1.01, so the upper bound is rounded
		// upward.
		assertEquals("[1.00, 1.01]", new RealInterval(1, 1.001).toString(2, false, false));
	}

	@Test
	public void unionsMergeAndCut() {
		RealIntervalUnion u = new RealIntervalUnion(new RealInterval(1), new RealInterval(3, 5), new RealInterval(2));
		assertEquals(3, u.size());
		// [-1, 3] overlaps {1}, {2} and [3, 5], so all four merge into [-1, 5].
		u.add(new RealInterval(-1, 3));
		assertEquals("[[-1.00000E+00, 5.00000E+00]]", u.toString());
		u.add(new RealInterval(7, 9));
		// cut intersects every part with [4, 8]: [-1, 5] becomes [4, 5] and [7, 9] becomes [7, 8].
		u.cut(new RealInterval(4, 8));
		assertEquals("[[4.00000E+00, 5.00000E+00]; [7.00000E+00, 8.00000E+00]]", u.toString());
		assertEquals(new RealInterval(4, 8), u.computeHull());
		// neg mirrors every part, so the hull [4, 8] becomes [-8, -4].
		u.neg();
		assertEquals(new RealInterval(-8, -4), u.computeHull());
	}

	@Test
	public void vectorsOfUnionsCopyAndMeasureEveryEntry() {
		// The two arrays give the entries [0, 0] and [1, 3], so the first entry has width 0.
		RealIntervalUnionVector v = new RealIntervalUnionVector(new double[] { 0, 1 }, new double[] { 0, 3 });
		assertEquals(0, v.getMinWidth(), 0);
		assertEquals(0, new RealIntervalVector(new double[] { 0, 1 }, new double[] { 0, 3 }).getVolume(), 0);
		assertEquals(new RealIntervalUnion(0.0), v.clone().get(0));
		// With order Integer.MAX_VALUE the norm must equal max(|[-3, 1]|, |2|) = max([0, 3], 2) =
		// [2, 3].
		assertEquals(new RealInterval(2, 3), new RealIntervalUnionVector(new RealInterval(-3, 1), new RealInterval(2)).norm(Integer.MAX_VALUE));
		RealIntervalUnionVector e = new RealIntervalUnionVector(2);
		e.add(0, new RealInterval(1, 2));
		// Adding to a copy made through the SparseVector constructor must leave the first entry of
		// e with one part. The untouched second entry of the copy must stay empty.
		RealIntervalUnionVector copy = new RealIntervalUnionVector((tools.math.sparse.SparseVector<RealIntervalUnion>) e);
		copy.add(0, new RealInterval(5, 6));
		assertEquals(1, e.get(0).size());
		assertTrue(copy.get(1).isEmpty());
		assertEquals(1, tools.math.interval.IntervalWidth.TWO_SIDED_INF.compareTo(new tools.math.interval.IntervalWidth(3)));
	}

	@Test
	public void taylorCoefficientsOfAVariable() {
		// A variable of order 3 at the point 4. f.get(i) must contain the i-th derivative.
		DiffInterval x = DiffInterval.getVar(3, new RealInterval(4));
		// sqrt(x) at 4: 2, 1/4, -1/32, 3/256
		assertDerivatives(DiffInterval.sqrt(x), 2, 0.25, -1.0 / 32, 3.0 / 256);
		// 1/x at 4: 1/4, -1/16, 2/64, -6/256
		assertDerivatives(DiffInterval.div(RealInterval.one(), x), 0.25, -1.0 / 16, 2.0 / 64, -6.0 / 256);
		// power(x, -1) must give the same derivatives as 1/x.
		assertDerivatives(DiffInterval.power(x, -1), 0.25, -1.0 / 16, 2.0 / 64, -6.0 / 256);
		// |x| at -2: 2, -1, 0, 0 and x^2*x at 4
		assertDerivatives(DiffInterval.abs(DiffInterval.getVar(3, new RealInterval(-2))), 2, -1, 0, 0);
		// Order 0 carries only the value, so only |-2| = 2 is checked.
		assertDerivatives(DiffInterval.abs(new DiffInterval(0, new RealInterval(-2))), 2);
		assertDerivatives(DiffInterval.mul(DiffInterval.mul(x, x), x), 64, 48, 24, 6);
		assertDerivatives(DiffInterval.exp(DiffInterval.getVar(3, RealInterval.zero())), 1, 1, 1, 1);
	}

	/**
	 * Each expected d[i] must lie within 1e-12 of the interval f.get(i), and that interval must be
	 * narrower than 1e-9.
	 */
	private static void assertDerivatives(DiffInterval f, double... d) {
		for (int i = 0; i < d.length; i++) {
			RealInterval di = f.get(i);
			assertTrue("d" + i + "=" + di + " misses " + d[i], di.getLower() <= d[i] + 1e-12 && di.getUpper() >= d[i] - 1e-12);
			assertTrue("d" + i + "=" + di + " too wide", di.getWidth() < 1e-9);
		}
	}
}

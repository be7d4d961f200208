/*
 * Round-trips integer intervals, integer interval sets and string sets through toString and parse,
 * and checks their merging, intersection, union, width and wildcard matching. It also checks the
 * sum, mean and variance of a Series, and the exact, naive and inverse ranges of quadratics from
 * QuadUtils.
 */
package tools.math;

import static org.junit.Assert.*;

import java.text.ParseException;

import org.junit.Test;

import tools.math.interval.integer.IntegerInterval;
import tools.math.interval.integer.IntegerIntervalSet;
import tools.math.interval.real.RealInterval;

public class SetsAndQuadTest {

	@Test
	public void integerIntervalsAndSetsRoundTrip() throws ParseException {
		// Negative bounds print with the dash between them, so "-3--1" still parses back.
		assertEquals("-3--1", new IntegerInterval(-3, -1).toString());
		assertEquals(new IntegerInterval(-3, -1).toString(), IntegerInterval.parse("-3--1").toString());
		// A single number parses as a point interval.
		assertEquals(-3, IntegerInterval.parse("-3").getUpper().intValue());
		IntegerIntervalSet set = new IntegerIntervalSet("s");
		set.add(new IntegerInterval(1, 10));
		set.add(new IntegerInterval(12, 15));
		set.add(new IntegerInterval(11, 11));
		set.add(new IntegerInterval(-5, -3));
		// 1–10, 11–11 and 12–15 touch and merge into 1–15, and the parts print in sorted order.
		assertEquals("s:={-5--3;1-15}", set.toString());
		IntegerIntervalSet back = IntegerIntervalSet.parse(set.toString());
		assertEquals(set.toString(), back.toString());
		assertEquals("1-6", set.cut(IntegerIntervalSet.parse("1-6;18-20")).toString());
		assertEquals(set.width(), new IntegerIntervalSet(set).width());
		IntegerIntervalSet u = IntegerIntervalSet.parse("10-15").union(IntegerIntervalSet.parse("1-12"));
		assertEquals("1-15", u.toString());
		// The width of 1–15 is 14, upper minus lower.
		assertEquals(14, u.width());
		// Infinite bounds keep the comma form when printed.
		assertEquals("-Inf,-5;7,Inf", IntegerIntervalSet.parse("-Inf,-5;7,Inf").toString());
	}

	@Test
	public void stringSetsRoundTripAndMatchWildcards() {
		StringSet ss = new StringSet("n");
		ss.add("Papa");
		ss.add("Mama");
		StringSet back = StringSet.parse(ss.toString());
		assertEquals("n:={Mama;Papa}", back.toString());
		back.add("Baba");
		assertEquals("Mama;Papa", ss.cut(back).toString());
		// Wildcards match case-sensitively: "*ap*" matches Papa, but "*Pa" does not, since both
		// names end in lowercase "pa".
		assertTrue(ss.contains("*ap*"));
		assertFalse(ss.contains("*Pa"));
		assertTrue(ss.contains("*"));
		back.add("*");
		// Once the set holds "*", it contains any string.
		assertTrue(back.contains("Anything"));
	}

	@Test
	public void seriesStatistics() {
		Series s = new Series();
		s.add(1);
		s.add(3.44);
		s.add(-11.34);
		assertEquals(-6.9, s.getSum(), 1e-12);
		assertEquals(-2.3, s.getMean(), 1e-12);
		// Deviations from −2.3 are 3.3, 5.74 and −9.04, whose squares sum to 125.5592; divided by
		// n − 1 = 2 that gives 62.7796.
		assertEquals(62.7796, s.getVar(), 1e-9);
	}

	@Test
	public void quadraticRangeAndInverse() {
		RealInterval one = RealInterval.one(), x = new RealInterval(-1, 2);
		// x^2 - 2x over [-1,2] is [-1,3]; the naive interval evaluation is wider
		RealInterval exact = QuadUtils.getExactRange(one, new RealInterval(-2), null, x);
		assertTrue(exact.contains(new RealInterval(-1, 3)) && exact.getWidth() < 4 + 1e-9);
		assertTrue(QuadUtils.getIntervalRange(one, new RealInterval(-2), null, x).getWidth() > 5);
		// x^2 in [1,4] for x in [-2,-1] or [1,2]
		String region = QuadUtils.getDefinitionRegion(one, RealInterval.zero(), new RealInterval(1, 4)).toString();
		assertTrue(region, region.startsWith("[[-2.00000E+00, -1.00000E+00]; [1.00000E+00, 2.00000E+00]"));
		// 0*x^2+0*x >= 0 holds on the whole half line
		assertEquals("[[0.00000E+00, Infinity]]", QuadUtils.getDefinitionRegion(0, 0, 0).toString());
	}
}

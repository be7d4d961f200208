/*
 * Tests Options: it parses name=value strings of every option type, rejects bad values and unknown
 * names, and handles command lines that use short names. Each test builds a fresh set of options
 * with defaults and ranges, so the tests do not affect each other.
 */
package tools.options;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import tools.math.RealVector;
import tools.math.interval.integer.IntegerInterval;
import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalVector;

public class OptionsTest {

	private static Options options() throws IllegalValueException {
		// Each option takes a long name, a short name, a description and a default. The numeric
		// options also take an allowed range.
		return new Options(new StringOption("name", "n", "a name", "x"),
				new BooleanOption("verbose", "v", "talk", false),
				new DoubleOption("tol", "t", "tolerance", 0.5, new RealInterval(0, 1)),
				new IntegerOption("iter", "i", "iterations", 3, new IntegerInterval(1, 10)),
				new RealIntervalOption("box", "b", "start box", new RealInterval(-1, 1), null),
				new RealVectorOption("start", "s", "start point", new RealVector(0, 0), null),
				new RealIntervalVectorOption("area", "a", "area", new RealIntervalVector(new double[] { 0 }), null));
	}

	@Test
	public void parsesValuesAndChecksRanges() throws Exception {
		Options o = options();
		o.parseValues(new String[] { "name=y=z", "verbose=true", "tol=0.25", "iter=7", "box=[-2, 3]",
				"start=[1, 2.5]", "area=[[1, 2]; [3, 4]]" });
		// Only the first '=' splits the name from the value, so "name=y=z" sets "y=z".
		assertEquals("y=z", o.getStringOption("name"));
		assertTrue(o.getBooleanOption("verbose"));
		assertEquals(0.25, o.getDoubleOption("tol"), 0);
		assertEquals(7, o.getIntegerOption("iter"));
		assertEquals(new RealInterval(-2, 3), o.getRealIntervalOption("box"));
		assertEquals(2.5, o.getRealVectorOption("start").get(1), 0);
		assertEquals(new RealInterval(3, 4), o.getRealIntervalVectorOption("area").get(1));
		// Each string breaks one rule: out of range, below range, not a number, unknown name, or
		// missing value.
		for (String bad : new String[] { "tol=2", "iter=0", "iter=x", "nothing=1", "tol" }) {
			try {
				o.parseValues(new String[] { bad });
				fail(bad + " must be rejected");
			} catch (IllegalValueException ex) {
			}
		}
		// toString lists each option with its current value, so the 7 parsed above must appear.
		assertTrue(o.toString(), o.toString().contains("iter     7"));
	}

	@Test
	public void parsesTheCommandLineByShortName() throws Exception {
		Options o = options();
		// The short names t and b set tol and box. The argument without '=' is returned as the
		// remainder.
		ArrayList<String> rest = Options.parseCommandLineOptions(new String[] { "t=0.75", "in.txt", "b=-3,-2" }, o, "", "Main", "txt");
		assertEquals("[in.txt]", rest.toString());
		assertEquals(0.75, o.getDoubleOption("tol"), 0);
		assertEquals(new RealInterval(-3, -2), o.getRealIntervalOption("box"));
	}
}

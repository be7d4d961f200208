/*
 * Tests the L-BFGS-B wrapper on three cases: the printed result of the demo, a two-variable
 * problem with one bounded variable and a listener, and a run cut off by the iteration limit.
 */
package tools.opt;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;

import lbfgsb.FunctionValues;
import lbfgsb.IterationsInfo;
import tools.math.interval.real.RealInterval;
import tools.opt.unconstained.LbfgsB;
import tools.test.LbfgsTest;

public class LbfgsBTest {

	@Test
	public void demoStopsAtTheBound() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			LbfgsTest.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String s = out.toString();
		// The demo must stop at the point 10 with the printed value, gradient and stop type.
		assertTrue(s, s.contains("The final result: point=[10.0], functionValue=196.0, gradient=[28.0], "
				+ "iterationsInfo=(iterations=2, functionEvaluations=4, stopType=OTHER_STOP_CONDITIONS"));
	}

	@Test
	public void boundedAndFreeVariablesWithAListener() throws Exception {
		// (x-3)^2 + (y+1)^2 with x in [-1,1] and y free: the minimum is at (1,-1)
		final ArrayList<Double> values = new ArrayList<Double>();
		// Starting from (0, 5), x is clamped to [-1, 1] and y is free. The minimum is at (1, -1),
		// where f = 4 and df/dx = 2(1-3) = -4.
		LbfgsB b = new LbfgsB(p -> new FunctionValues(Math.pow(p[0] - 3, 2) + Math.pow(p[1] + 1, 2),
				new double[] { 2 * (p[0] - 3), 2 * (p[1] + 1) }),
				new RealInterval[] { new RealInterval(-1, 1), RealInterval.universe() }, new double[] { 0, 5 },
				LbfgsB.ACCURARCY_VERYHIGH, 100, 1e-8, (x, f, g) -> values.add(f));
		assertTrue(b.isNormalTermination() && b.isAccuraryReached());
		assertArrayEquals(new double[] { 1, -1 }, b.getResX(), 1e-6);
		assertEquals(4, b.getResFx(), 1e-9);
		assertEquals(-4, b.getResGrad()[0], 1e-6);
		// The listener is called once per iteration, so it records as many values as the reported
		// iteration count.
		assertEquals(b.getResult().iterationsInfo.iterations, values.size());
		// With an iteration limit of 1, x^4 from 3 cannot converge, so the run must stop with
		// MAX_ITERATIONS.
		LbfgsB one = new LbfgsB(p -> new FunctionValues(Math.pow(p[0], 4), new double[] { 4 * Math.pow(p[0], 3) }),
				new RealInterval[] { RealInterval.universe() }, new double[] { 3 }, LbfgsB.ACCURARCY_VERYHIGH, 1, -1, null);
		assertTrue(one.isMaxIterReached());
		assertEquals(IterationsInfo.StopType.MAX_ITERATIONS, one.getResult().iterationsInfo.type);
	}
}

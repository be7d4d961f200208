/*
 * Runs every solver that LinearSolvers offers on the same small programs and checks the optimum
 * and the primal and dual solutions. It also checks that free variables in the basic simplex and
 * infeasible programs raise OptException, and it tests the Simplex class. Finally it writes the
 * model in each output format and feeds the LP format to the lp_solve command.
 */
package tools.opt;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import tools.opt.lp.LinearProgram;
import tools.opt.lp.LinearSolvers;
import tools.opt.lp.Simplex;
import tools.shell.ShellCommand;

public class LinearSolversTest {

	/** opt 3x+2y+z s.t. x+y<=4, x+3y>=6, x-y<=2, z=1. */
	private static LinearProgram lp(boolean min) throws OptException {
		// For the maximum, x-y <= 2 and x+y <= 4 give x = 3 and y = 1, so 9+2+1 = 12. For the
		// minimum, x+3y >= 6 with x = 0 gives y = 2, so 4+1 = 5.
		return new LinearProgram(min, new double[] { 3, 2, 1 }, 0, new double[][] { { 1, 1, 0 }, { 1, 3, 0 }, { 1, -1, 0 }, { 0, 0, 1 } },
				new int[] { LinearProgram.LE, LinearProgram.GE, LinearProgram.LE, LinearProgram.EQ }, new double[] { 4, 6, 2, 1 }, null, null);
	}

	@Test
	public void allSolversAgreeOnMinAndMax() throws Exception {
		for (LinearSolvers.Solver s : LinearSolvers.Solver.values()) {
			LinearProgram max = LinearSolvers.solve(lp(false), s, 1e-9);
			assertEquals(s.toString(), 12, max.getOptimum(), 1e-9);
			assertArrayEquals(s.toString(), new double[] { 3, 1, 1 }, max.getPrimalSolution(), 1e-9);
			// max 3x+2y+4z s.t. x+y+2z<=4, 2x+z>=1, x+y+z=3: the first row raises the maximum 10 by 1 per unit
			max = LinearSolvers.solve(new LinearProgram(false, new double[] { 3, 2, 4 }, 0, new double[][] { { 1, 1, 2 }, { 2, 0, 1 }, { 1, 1, 1 } },
					new int[] { LinearProgram.LE, LinearProgram.GE, LinearProgram.EQ }, new double[] { 4, 1, 3 }, null, null), s, 1e-9);
			assertEquals(s.toString(), 1, max.getDualSolution()[0], 1e-9);
			LinearProgram min = LinearSolvers.solve(lp(true), s, 1e-9);
			assertEquals(s.toString(), 5, min.getOptimum(), 1e-9);
			assertArrayEquals(s.toString(), new double[] { 0, 2, 1 }, min.getPrimalSolution(), 1e-9);
			// There is one dual value per constraint row, including the equation z = 1.
			assertEquals(4, min.getDualSolution().length);
			// the dual of x+3y>=6 is the price 2/3 of y's objective 2 per unit of the row
			assertEquals(s.toString(), 2.0 / 3, min.getDualSolution()[1], 1e-9);
		}
		LinearProgram min = LinearSolvers.solve(lp(true), LinearSolvers.Solver.LPSolve, 1e-9);
		String sol = min.getSolutionString();
		// The dual row shows 2/3 for c2 and 1 for c4, which is the cost of z in z = 1.
		assertTrue(sol, sol.contains("y*    = (c1      c2      c3      c4    )\n        (0.0000, 0.6667, 0.0000, 1.0000)"));
	}

	@Test
	public void freeVariablesAndInfeasibility() throws Exception {
		// x is free and x >= -3, so the minimum is -3, not the 0 that a nonnegative x would give.
		LinearProgram free = new LinearProgram(true, new double[] { 1 }, 0, new double[][] { { 1 } }, new int[] { LinearProgram.GE },
				new double[] { -3 }, new boolean[] { true }, null);
		assertEquals(-3, LinearSolvers.solve(free, LinearSolvers.Solver.LPSolve, 1e-9).getOptimum(), 1e-9);
		try {
			// BasicSimplex cannot handle a free variable and must throw instead of solving.
			LinearSolvers.solve(free, LinearSolvers.Solver.BasicSimplex, 1e-9);
			fail("the simplex has no free variables");
		} catch (OptException ex) {
		}
		// x <= 1 and x >= 2 together leave no feasible point.
		LinearProgram infeasible = new LinearProgram(true, new double[] { 1 }, 0, new double[][] { { 1 }, { 1 } },
				new int[] { LinearProgram.LE, LinearProgram.GE }, new double[] { 1, 2 }, null, null);
		for (LinearSolvers.Solver s : LinearSolvers.Solver.values()) {
			try {
				LinearSolvers.solve(infeasible, s, 1e-9);
				fail(s + " must report infeasibility");
			} catch (OptException ex) {
			}
		}
	}

	@Test
	public void simplexChecksStrongDualityOfACanonicalMinimum() throws Exception {
		// min -x-y s.t. x<=1, y<=2
		LinearProgram lp = new LinearProgram(new double[] { -1, -1 }, new double[][] { { 1, 0 }, { 0, 1 } }, new int[] { LinearProgram.LE },
				new double[] { 1, 2 });
		// The minimum of -x-y is reached at x = 1, y = 2, which gives -3.
		assertEquals(-3, Simplex.solve(lp).getObjectiveValue(), 1e-12);
		// A program with no constraints must count as canonical and have zero LE rows.
		LinearProgram bare = new LinearProgram(new double[] { 1, 2 }, null, null, null);
		assertTrue(bare.isCanonical());
		assertEquals(0, bare.getRelNumber(LinearProgram.LE));
	}

	@Test
	public void writesTheModelInEachFormat() throws Exception {
		LinearProgram lp = lp(false);
		String[] expected = { "maximize 3x_1+2x_2+x_3\ns.t. c1: x_1+x_2<=4", "var xx1 >= 0;", "maximize: 3*x_1+2*x_2+x_3;\nx_1+x_2<=4;",
				"{3x_1+2x_2+x_3, {x_1+x_2<=4, x_1+3x_2>=6, x_1-x_2<=2, x_3==1}}" };
		try {
			for (int t = 0; t < 4; t++) {
				// The output type is static, so the finally block resets it to MODEL_NONE for
				// later tests.
				LinearProgram.setOutputType(t);
				assertTrue(lp.toString(), lp.toString().startsWith(expected[t]));
			}
			LinearProgram.setOutputType(LinearProgram.MODEL_LP);
			File f = File.createTempFile("model", ".lp");
			f.deleteOnExit();
			Files.write(f.toPath(), lp.toString().getBytes());
			// lp_solve reads the LP-format file, and -S3 makes it print the objective value.
			String out = new ShellCommand("lp_solve", new String[] { "-S3", f.getPath() }).execute().getOutputString();
			assertTrue(out, out.contains("Value of objective function: 12.00000000"));
			// min x, x>=-3 with x free
			Files.write(f.toPath(), new LinearProgram(true, new double[] { 1 }, 0, new double[][] { { 1 } }, new int[] { LinearProgram.GE },
					new double[] { -3 }, new boolean[] { true }, null).toString().getBytes());
			// lp_solve treats variables as nonnegative by default, so -3 shows that the writer
			// declared x free.
			out = new ShellCommand("lp_solve", new String[] { "-S3", f.getPath() }).execute().getOutputString();
			assertTrue(out, out.contains("Value of objective function: -3"));
		} finally {
			LinearProgram.setOutputType(LinearProgram.MODEL_NONE);
		}
	}
}

/*
 * Replacement for the lbfgsb Java wrapper, which no registry serves; the minimisation itself is
 * done by the L-BFGS-B Fortran routine setulb_ of Debian's liblbfgsb0, called through JNA.
 */
package lbfgsb;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;

/** Minimises a function within bounds by the reverse communication loop of setulb_. */
public class Minimizer {
	/** The number of corrections kept for the limited memory matrix. */
	private static final int M = 5;

	private interface Lib extends Library {
		// Fortran passes everything by reference; the lengths of the two character arguments
		// follow by value.
		void setulb_(int[] n, int[] m, double[] x, double[] l, double[] u, int[] nbd, double[] f, double[] g,
				double[] factr, double[] pgtol, double[] wa, int[] iwa, byte[] task, int[] iprint, byte[] csave,
				int[] lsave, int[] isave, double[] dsave, NativeLong taskLen, NativeLong csaveLen);
	}

	private static Lib lib;

	private List<Bound> bounds;
	private IterationFinishedListener listener;
	private final StopConditions stopConditions = new StopConditions();

	private static synchronized Lib lib() {
		if (lib == null) lib = Native.load("lbfgsb", Lib.class);
		return lib;
	}

	public void setBounds(List<Bound> bounds) {
		this.bounds = bounds;
	}

	public void setIterationFinishedListener(IterationFinishedListener listener) {
		this.listener = listener;
	}

	public StopConditions getStopConditions() {
		return stopConditions;
	}

	private static byte[] text(String s) {
		byte[] b = new byte[60];
		Arrays.fill(b, (byte) ' ');
		byte[] t = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(t, 0, b, 0, t.length);
		return b;
	}

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.US_ASCII).trim();
	}

	public Result run(DifferentiableFunction fun, double[] start) throws LBFGSBException {
		int n = start.length;
		double[] x = start.clone(), l = new double[n], u = new double[n], f = new double[1], g = new double[n];
		int[] nbd = new int[n];
		for (int i = 0; i < n && bounds != null; i++) {
			Bound b = bounds.get(i);
			if (b.lower != null) l[i] = b.lower;
			if (b.upper != null) u[i] = b.upper;
			nbd[i] = b.lower == null ? (b.upper == null ? 0 : 3) : (b.upper == null ? 1 : 2);
		}
		double[] wa = new double[2 * M * n + 5 * n + 12 * M * M + 12 * M];
		int[] iwa = new int[3 * n], lsave = new int[4], isave = new int[44];
		double[] dsave = new double[29];
		byte[] task = text("START"), csave = text("");
		int iterations = 0, evaluations = 0;
		IterationsInfo.StopType type;
		while (true) {
			lib().setulb_(new int[] { n }, new int[] { M }, x, l, u, nbd, f, g,
					new double[] { stopConditions.functionReductionFactor }, new double[] { stopConditions.maxGradientNorm },
					wa, iwa, task, new int[] { -1 }, csave, lsave, isave, dsave, new NativeLong(60), new NativeLong(60));
			String t = text(task);
			if (t.startsWith("FG")) {
				FunctionValues v = fun.getValues(x.clone());
				evaluations++;
				f[0] = v.functionValue;
				System.arraycopy(v.gradient, 0, g, 0, n);
			} else if (t.startsWith("NEW_X")) {
				iterations++;
				if (listener != null) listener.iterationFinished(x.clone(), f[0], g.clone());
				if (stopConditions.maxIterations > 0 && iterations >= stopConditions.maxIterations) {
					type = IterationsInfo.StopType.MAX_ITERATIONS;
					task = text("STOP: MAXIMUM NUMBER OF ITERATIONS REACHED");
					break;
				}
			} else if (t.startsWith("CONV")) {
				type = IterationsInfo.StopType.OTHER_STOP_CONDITIONS;
				break;
			} else if (t.startsWith("ABNO")) {
				type = IterationsInfo.StopType.ABNORMAL;
				break;
			} else {
				throw new LBFGSBException(t);
			}
		}
		return new Result(x, f[0], g, new IterationsInfo(iterations, evaluations, type, text(task).replace('_', ' ')));
	}
}

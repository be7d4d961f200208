package tools.math.interval.real;

/**
 * Double operations rounded down (_lo) and up (_hi).
 * 
 * Java knows only rounding to nearest, so each operation checks whether its result is exact
 * (through the error-free transformations of sum, product and quotient) and otherwise steps to
 * the neighbouring double in the required direction. The checks run on operands scaled near 1,
 * so that an error below the smallest double keeps its sign. Roots of higher order step away from
 * Math.pow's value until the power of the bound, rounded outward, lies on the right side of x.
 */
public class RMath {

	/** Positive zero. */
	public static final double Zero = 0.0;

	/** Negative zero. */
	public static final double NegZero = -0.0;

	private RMath() {
	}

	/** The next double below x. */
	public static double prevfp(double x) {
		return Math.nextDown(x);
	}

	/** The next double above x. */
	public static double nextfp(double x) {
		return Math.nextUp(x);
	}

	/**
	 * Rounds the nearest result r down or up, where err is the sign of (true result - r) and
	 * NaN if unknown (infinite operands: r is then exact or undefined).
	 */
	private static double lo(double r, double err) {
		// A NaN err compares false on both sides, so lo and hi then return r unchanged.
		return err < 0 ? Math.nextDown(r) : r;
	}

	private static double hi(double r, double err) {
		return err > 0 ? Math.nextUp(r) : r;
	}

	/** The error of the nearest sum r=a+b (TwoSum). */
	private static double sumErr(double a, double b, double r) {
		// An infinite sum of finite operands is an overflow: the true sum is finite, so the error
		// has the sign of -r. Example: add_lo(MAX_VALUE, MAX_VALUE) steps from +Infinity down to
		// MAX_VALUE.
		if (Double.isInfinite(r)) return Double.isInfinite(a) || Double.isInfinite(b) ? 0 : -r;
		double bv = r - a;
		return (a - (r - bv)) + (b - bv);
	}

	/** The sign of the error of the nearest product r=a*b. */
	private static double mulErr(double a, double b, double r) {
		if (Double.isInfinite(r)) return Double.isInfinite(a) || Double.isInfinite(b) ? 0 : -r;
		int ea = Math.getExponent(a), eb = Math.getExponent(b);
		// Scaling by powers of two is exact and puts both factors in [1,2), so the fma residual
		// a*b - r cannot underflow to zero and keeps its sign.
		return Math.fma(Math.scalb(a, -ea), Math.scalb(b, -eb), -Math.scalb(r, -ea - eb));
	}

	/** The sign of the error of the nearest quotient r=a/b. */
	private static double divErr(double a, double b, double r) {
		if (Double.isInfinite(r)) return Double.isInfinite(a) || b == 0 ? 0 : -r;
		// With an infinite operand and a finite r, the quotient is 0 or NaN, and that is exact.
		if (Double.isInfinite(b) || Double.isInfinite(a)) return 0;
		int ea = Math.getExponent(a), eb = Math.getExponent(b);
		// The residual a - r*b has the sign of a/b - r only for b > 0; signum(b) flips it for
		// negative b.
		return Math.fma(-Math.scalb(r, eb - ea), Math.scalb(b, -eb), Math.scalb(a, -ea)) * Math.signum(b);
	}

	public static double add_lo(double a, double b) {
		double r = a + b;
		return lo(r, sumErr(a, b, r));
	}

	public static double add_hi(double a, double b) {
		double r = a + b;
		return hi(r, sumErr(a, b, r));
	}

	public static double sub_lo(double a, double b) {
		// Negating b is exact, so the subtraction keeps the rounding of the addition.
		return add_lo(a, -b);
	}

	public static double sub_hi(double a, double b) {
		return add_hi(a, -b);
	}

	public static double mul_lo(double a, double b) {
		double r = a * b;
		return lo(r, mulErr(a, b, r));
	}

	public static double mul_hi(double a, double b) {
		double r = a * b;
		return hi(r, mulErr(a, b, r));
	}

	public static double div_lo(double a, double b) {
		double r = a / b;
		return lo(r, divErr(a, b, r));
	}

	public static double div_hi(double a, double b) {
		double r = a / b;
		return hi(r, divErr(a, b, r));
	}

	/** x*x rounded down. */
	public static double quad_lo(double x) {
		return mul_lo(x, x);
	}

	/** x*x rounded up. */
	public static double quad_hi(double x) {
		return mul_hi(x, x);
	}

	/** The n-th root of x >= 0 (any x for odd n) rounded down. */
	public static double root_lo(double x, int n) {
		if (n == 2) {
			double s = Math.sqrt(x);
			// mulErr(s, s, x) is the sign of s*s - x, so its negation is the sign of sqrt(x) - s.
			return Double.isInfinite(s) ? s : lo(s, -mulErr(s, s, x));
		}
		// Odd roots are odd functions, so root_lo(-8, 3) is -root_hi(8, 3).
		if (x < 0) return -root_hi(-x, n);
		double r = Math.pow(x, 1.0 / n);
		// When the loop stops, r^n rounded up is <= x, so r is <= the true root. Doubling the step
		// ends the search in few rounds, and an overshoot still gives a lower bound.
		for (double step = Math.ulp(r); r > 0 && pow(r, n, true) > x; step *= 2) r = Math.max(0, r - step);
		return r;
	}

	/** The n-th root of x >= 0 (any x for odd n) rounded up. */
	public static double root_hi(double x, int n) {
		if (n == 2) {
			double s = Math.sqrt(x);
			return Double.isInfinite(s) ? s : hi(s, -mulErr(s, s, x));
		}
		if (x < 0) return -root_lo(-x, n);
		double r = Math.pow(x, 1.0 / n);
		// When the loop stops, r^n rounded down is >= x, so r is >= the true root.
		for (double step = Math.ulp(r); r < Double.POSITIVE_INFINITY && pow(r, n, false) < x; step *= 2) r += step;
		return r;
	}

	/** x^n of x >= 0 rounded up or down. */
	private static double pow(double x, int n, boolean up) {
		double r = 1;
		// Rounding each partial product in one direction bounds x^n only because x >= 0 keeps
		// every factor non-negative. With n <= 0 the result is 1.
		for (int i = 0; i < n; i++) r = up ? mul_hi(r, x) : mul_lo(r, x);
		return r;
	}
}

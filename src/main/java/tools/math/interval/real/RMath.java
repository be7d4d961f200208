package tools.math.interval.real;

/**
 * Double operations rounded down (_lo) and up (_hi).
 * 
 * Java knows only rounding to nearest, so each operation checks whether its result is exact
 * (through the error-free transformations of sum, product and quotient) and otherwise steps to
 * the neighbouring double in the required direction. Where no exact check is possible (roots of
 * higher order) the result is widened by two steps.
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
		return err < 0 ? Math.nextDown(r) : r;
	}

	private static double hi(double r, double err) {
		return err > 0 ? Math.nextUp(r) : r;
	}

	/** The error of the nearest sum r=a+b (TwoSum). */
	private static double sumErr(double a, double b, double r) {
		if (Double.isInfinite(r)) return Double.isInfinite(a) || Double.isInfinite(b) ? 0 : -r;
		double bv = r - a;
		return (a - (r - bv)) + (b - bv);
	}

	/** The sign of the error of the nearest product r=a*b. */
	private static double mulErr(double a, double b, double r) {
		if (Double.isInfinite(r)) return Double.isInfinite(a) || Double.isInfinite(b) ? 0 : -r;
		return Math.fma(a, b, -r);
	}

	/** The sign of the error of the nearest quotient r=a/b. */
	private static double divErr(double a, double b, double r) {
		if (Double.isInfinite(r)) return Double.isInfinite(a) || b == 0 ? 0 : -r;
		if (Double.isInfinite(b) || Double.isInfinite(a)) return 0;
		return Math.fma(-r, b, a) * Math.signum(b);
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
			return Double.isInfinite(s) ? s : lo(s, -Math.fma(s, s, -x));
		}
		double r = root(x, n);
		return r == 0 || Double.isInfinite(r) || r == Math.rint(r) && pow(r, n) == x ? r : prevfp(prevfp(r));
	}

	/** The n-th root of x >= 0 (any x for odd n) rounded up. */
	public static double root_hi(double x, int n) {
		if (n == 2) {
			double s = Math.sqrt(x);
			return Double.isInfinite(s) ? s : hi(s, -Math.fma(s, s, -x));
		}
		double r = root(x, n);
		return r == 0 || Double.isInfinite(r) || r == Math.rint(r) && pow(r, n) == x ? r : nextfp(nextfp(r));
	}

	private static double root(double x, int n) {
		return x < 0 ? -Math.pow(-x, 1.0 / n) : Math.pow(x, 1.0 / n);
	}

	private static double pow(double x, int n) {
		double r = 1;
		for (int i = 0; i < n; i++) r *= x;
		return r;
	}
}

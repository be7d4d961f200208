package tools.math;

import java.text.ParseException;
import java.util.Locale;

/**
 * Static numeric helpers: machine epsilon, minimum, number formatting and the evaluation
 * of boolean expressions.
 */
public class MathTools {

	/** The machine epsilon of double, 2^-52. */
	public static final double EPS = Math.ulp(1.0);

	private MathTools() {
	}

	/** The smallest of the values. */
	public static double min(double... values) {
		double m = Double.POSITIVE_INFINITY;
		// With no values the result is positive infinity.
		for (double v : values) m = Math.min(m, v);
		return m;
	}

	/** d with prec digits after the decimal point. */
	public static String format(double d, int prec) {
		// Infinite and NaN values are written as Double.toString writes them.
		if (Double.isInfinite(d) || Double.isNaN(d)) return Double.toString(d);
		// Locale.US keeps the decimal point a '.', whatever the default locale.
		return String.format(Locale.US, "%." + prec + "f", d);
	}

	/** d in fixed or scientific form, as LaTeX code if latex is set. */
	public static String format(double d, int prec, boolean latex, boolean sci) {
		if (latex) return latexFormat(d, prec, sci);
		return sci ? sciFormat(d, prec) : format(d, prec);
	}

	public static String format(Double d, int prec, boolean latex, boolean sci) {
		return format(d.doubleValue(), prec, latex, sci);
	}

	/**
	 * Integers read the same in LaTeX, so latex has no effect here.
	 */
	public static String format(Integer i, boolean latex) {
		return i.toString();
	}

	public static String format(Long l, boolean latex) {
		return l.toString();
	}

	/** d as mantissa with prec digits after the point and exponent, e.g. 1.50E-03. */
	public static String sciFormat(double d, int prec) {
		if (Double.isInfinite(d) || Double.isNaN(d)) return Double.toString(d);
		return String.format(Locale.US, "%." + prec + "E", d);
	}

	/** d as LaTeX math code, the scientific form as mantissa \cdot 10^{exponent}. */
	public static String latexFormat(double d, int prec, boolean sci) {
		if (Double.isInfinite(d)) return d > 0 ? "\\infty" : "-\\infty";
		// NaN has no LaTeX form here and is written in plain form.
		if (!sci || Double.isNaN(d)) return format(d, prec);
		String s = sciFormat(d, prec);
		int ind = s.indexOf('E');
		// parseInt drops the sign '+' and leading zeros. For example, 0.0015 with prec 2 gives
		// 1.50E-03 and then 1.50\cdot 10^{-3}.
		return s.substring(0, ind) + "\\cdot 10^{" + Integer.parseInt(s.substring(ind + 1)) + "}";
	}

	/**
	 * Evaluates a boolean expression of true, false, 1 and 0 with the operators &&, ||, !
	 * and parentheses; && binds stronger than ||.
	 * 
	 * @throws ParseException on any other token or unbalanced parentheses
	 */
	public static boolean evalBoolean(String s) throws ParseException {
		// pos is a shared cursor that the recursive steps advance.
		int[] pos = { 0 };
		// All whitespace is removed first, so even "t rue" reads as true. An empty string throws
		// for an unknown value.
		String e = s.replaceAll("\\s", "");
		boolean res = evalOr(e, pos);
		// Text left over after a whole expression, such as a stray ')', is an error.
		if (pos[0] != e.length()) throw new ParseException("Unexpected '" + e.substring(pos[0]) + "' in " + s, pos[0]);
		return res;
	}

	private static boolean evalOr(String e, int[] pos) throws ParseException {
		boolean res = evalAnd(e, pos);
		while (e.startsWith("||", pos[0])) {
			pos[0] += 2;
			// The right side is parsed before it is combined and | does not short-circuit. So pos
			// always moves past it; with || a true left side would leave it unparsed.
			res = evalAnd(e, pos) | res;
		}
		return res;
	}

	private static boolean evalAnd(String e, int[] pos) throws ParseException {
		boolean res = evalNot(e, pos);
		while (e.startsWith("&&", pos[0])) {
			pos[0] += 2;
			// This uses & for the same reason: the right side must always be parsed.
			res = evalNot(e, pos) & res;
		}
		return res;
	}

	private static boolean evalNot(String e, int[] pos) throws ParseException {
		if (e.startsWith("!", pos[0])) {
			pos[0]++;
			// ! applies to the next single value or parenthesis, and it may repeat, as in "!!1".
			// For example, "1&&!0||false" is true.
			return !evalNot(e, pos);
		}
		if (e.startsWith("(", pos[0])) {
			pos[0]++;
			boolean res = evalOr(e, pos);
			if (!e.startsWith(")", pos[0])) throw new ParseException("Missing ) in " + e, pos[0]);
			pos[0]++;
			return res;
		}
		for (String t : new String[] { "true", "1", "false", "0" }) {
			if (e.startsWith(t, pos[0])) {
				pos[0] += t.length();
				return t.equals("true") || t.equals("1");
			}
		}
		throw new ParseException("Unknown value at '" + e.substring(pos[0]) + "' in " + e, pos[0]);
	}
}

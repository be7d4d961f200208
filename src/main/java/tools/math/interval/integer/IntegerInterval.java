package tools.math.interval.integer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.ParseException;

import tools.MyUtils;
import tools.math.interval.Interval;
import tools.math.interval.IntervalWidth;

/**
 * Ein ganzzahliges Intervall, z.B. [1,4], standardmäßig mit geschlossenen
 * Grenzen. -Integer.MAX_VALUE und Integer.MAX_VALUE stehen für -Infty bzw.
 * +Infty.
 */
public class IntegerInterval extends Interval<Integer> implements
		Externalizable, Comparable {
	private static final long serialVersionUID = -4186886056372819090L;

	/**
	 * Untere Grenze des Intervalls
	 */
	private int lower;

	/**
	 * Obere Grenze des Intervalls
	 */
	private int upper;

	/** String in der Intervall darstellung, welche den +Infty kodiert */
	public static final String INFSTR = "Inf";

	/**
	 * Konstruiert ein leeres Intervall
	 */
	public IntegerInterval() {
		// Any lower > upper counts as empty, so (1,-1) is empty; toString gives "empty" and parse
		// maps it back to (1,-1).
		this(1, -1);
	}

	/**
	 * Konstruiert ein ganzzahliges geschlossenes Intervall
	 * 
	 * @param lower
	 *            untere Grenze
	 * @param upper
	 *            obere Grenze
	 */
	public IntegerInterval(int lower, int upper) {
		this(lower, upper, true, true);
	}

	/**
	 * konstruiert ein Intervall, evtl. mit offenen Grenzen.
	 * 
	 * @param lower
	 * @param upper
	 * @param lc
	 * @param uc
	 */
	public IntegerInterval(int lower, int upper, boolean lc, boolean uc) {
		super(lc, uc);
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * Konstruiert eine geschlossene Kopie des übergebenen Intervalls
	 * 
	 * @param other
	 */
	public IntegerInterval(IntegerInterval other) {
		this(other.lower, other.upper);
	}

	/**
	 * Klont das Intervall über seine Grenzen; die Kopie hat geschlossene
	 * Grenzen.
	 */
	public IntegerInterval clone() {
		return new IntegerInterval(lower, upper);
	}

	public Integer getLower() {
		return lower;
	}

	public Integer getUpper() {
		return upper;
	}

	protected void setLower(int lower) {
		this.lower = lower;
	}

	protected void setLower(Integer lower) {
		this.lower = lower;
	}

	protected void setUpper(int upper) {
		this.upper = upper;
	}

	protected void setUpper(Integer upper) {
		this.upper = upper;
	}

	@Override
	public void neg() {
		int lo = lower;
		// Negating swaps the bounds; a zero bound is written as 0 directly. Example: [-2,5]
		// becomes [-5,2]. The open/closed flags are not swapped.
		this.lower = (upper == 0) ? 0 : -upper;
		this.upper = (lo == 0) ? 0 : -lo;
	}

	/**
	 * überprüfe ob dieses Intervall leer ist, bzw. zur leeren Menge gehört
	 * 
	 * @return true / false
	 */
	public boolean isEmpty() {
		return upper < lower;
	}

	/**
	 * überprüfe ob dieses Intervall unendlich ist, d.h. es enthält alle ganze
	 * Zahlen.
	 * 
	 * @return true / false
	 */
	public boolean isInfinite() {
		// -Integer.MAX_VALUE, not Integer.MIN_VALUE, marks -Infty, so negating an infinite bound
		// stays in range and neg() maps -Infty to +Infty.
		return lower == -Integer.MAX_VALUE && upper == Integer.MAX_VALUE;
	}

	/**
	 * Überprüft ob ein beliebiges Objekt in diesem Intervall enthalten ist.
	 * Unterstützte Typen:
	 * <ul>
	 * <li>Integer, Long
	 * <li>andere IntegerInterval-Intervalle
	 * </ul>
	 */
	public boolean contains(Object o) {
		if (o instanceof Integer) {
			int ind = ((Integer) o).intValue();
			boolean lok = isLowerClosed() ? lower <= ind : lower < ind;
			boolean uok = isUpperClosed() ? ind <= upper : ind < upper;
			return lok && uok;
		} else if (o instanceof Long) {
			// The Long is cut to int first, so values outside the int range wrap and may test as
			// contained.
			int ind = ((Long) o).intValue();
			boolean lok = isLowerClosed() ? lower <= ind : lower < ind;
			boolean uok = isUpperClosed() ? ind <= upper : ind < upper;
			return lok && uok;
		} else if (o instanceof IntegerInterval) {
			IntegerInterval in = (IntegerInterval) o;
			// Only bounds are compared; the other interval's own open/closed flags are ignored.
			boolean lok = isLowerClosed() ? lower <= in.lower : lower < in.lower;
			boolean uok = isUpperClosed() ? in.upper <= upper : in.upper < upper;
			return lok && uok;
		} else {
			return false;
		}
	}

	public int compareTo(Object o) {
		if (o instanceof IntegerInterval) {
			// Intervals are ordered by their lower bound only. An Integer inside the interval
			// compares as 0; an unsupported type gives -2.
			return new Integer(lower)
					.compareTo(new Integer(((IntegerInterval) o).lower));
		} else if (o instanceof Integer) {
			if (contains((Integer) o))
				return 0;
			else
				return new Integer(lower).compareTo((Integer) o);
		} else {
			return -2;
		}
	}

	public IntegerInterval cut(IntegerInterval other) {
		// The result is always closed and null when there is no overlap; open bounds of either
		// side are ignored.
		int l = Math.max(other.lower, this.lower);
		int u = Math.min(other.upper, this.upper);
		if (l <= u)
			return new IntegerInterval(l, u);
		else
			return null;
	}

	/**
	 * Liefert die Weite dieses Intervalls als ganze Zahl.
	 * 
	 * @return Weite des Intervalls
	 */
	public int width() {
		// The width is upper - lower, so a single point has width 0, and [1,4] has width 3
		// although it holds 4 integers.
		if (isEmpty() || upper == lower)
			return 0;
		else if (upper == Integer.MAX_VALUE || lower == -Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		else
			return upper - lower;
	}

	/**
	 * Liefert die Weite als IntervalWidth, mit eigenen Werten für leere und
	 * zweiseitig unendliche Intervalle.
	 */
	public IntervalWidth getExtendedWidth() {
		if (isEmpty())
			return IntervalWidth.EMPTY;
		else if (upper == Integer.MAX_VALUE && lower == -Integer.MAX_VALUE)
			return IntervalWidth.TWO_SIDED_INF;
		else if (upper != Integer.MAX_VALUE && lower != -Integer.MAX_VALUE)
			return new IntervalWidth(upper - lower);
		else
			return new IntervalWidth(Double.POSITIVE_INFINITY);
	}

	/**
	 * Liefert eine "normierte" Weite. Dabei wird die Intervallbreite von leeren
	 * Intervallen als 0 angenommen. Somit sind Intervalle, welche mit ,{a}' nur
	 * einen Wert enthalten, ebenfalls von der Breite Null.
	 * 
	 * Ist eine der Intervallgrenzen unendlich, so wird der Wert auf +Infty
	 * gesetzt.
	 */
	public double getWidth() {
		if (isEmpty() || upper == lower)
			return 0;
		else if (upper == Integer.MAX_VALUE || lower == -Integer.MAX_VALUE)
			return Double.POSITIVE_INFINITY;
		else
			return upper - lower;
	}

	public Integer getMid() {
		if (lower == -Integer.MAX_VALUE) {
			// With an infinite side the midpoint is the finite bound clamped toward 0. Example:
			// [-Inf,5] gives 0, [-Inf,-3] gives -3, [2,Inf] gives 2.
			return (upper <= 0) ? upper : 0;
		} else if (upper == Integer.MAX_VALUE) {
			return (lower >= 0) ? lower : 0;
		} else {
			// Integer division truncates toward zero: [1,4] gives 2, [-4,-1] gives -2.
			return (lower + upper) / 2;
		}
	}

	/**
	 * Liefert eine String-Repräsentation dieses Intervalls zurück. Diese hat
	 * folgendes Format, wobei lower und upper als Zahlen dargestellt werden. Im
	 * einzelnen sind folgende Fälle möglich:
	 * <ul>
	 * <li><em>empty</em> - Das Intervall ist leer (lower > upper)</li>
	 * <li><em>-Inf,Inf</em> - zweiseitig unend. Intervall (lower == -Infty
	 * && upper == Infty)</li>
	 * <li><em>-Inf,upper</em> - linsk unend. Intervall (lower == -Infty &&
	 * upper != Infty)</li>
	 * <li><em>lower,Inf</em> - rechts unend. Intervall (lower != -Infty &&
	 * upper == Infty)</li>
	 * <li><em>lower-upper</em> - Normales Intervall (lower != -Infty && upper !=
	 * Infty)</li>
	 * <li><em>lower</em> - Endliches Intervall der Weite 0 (lower == upper)</li>
	 * </ul>
	 * 
	 * @return Stringrepräsentation des Intervalls.
	 */
	public String toString() {
		// Checked before the infinity cases so a single point prints as a bare number.
		if (lower == upper) {
			return "" + lower;
		} else if (lower > upper) {
			return "empty";
		} else if (lower == -Integer.MAX_VALUE && upper == Integer.MAX_VALUE) {
			return "-" + INFSTR + "," + INFSTR;
		} else if (lower == -Integer.MAX_VALUE) {
			return "-" + INFSTR + "," + upper;
		} else if (upper == Integer.MAX_VALUE) {
			return lower + "," + INFSTR;
		} else {
			// A negative lower bound prints as "-3--1"; parse splits at the first '-' after the
			// lower bound's sign and reads it back the same way.
			return lower + "-" + upper;
		}
	}

	/**
	 * Erzeugt ein neues IntegerInterval-Intervall aus einem String.
	 * 
	 * @param s
	 * @return Das Intervall
	 * @throws ParseException
	 */
	public static IntegerInterval parse(String s) throws ParseException {
		// Entferne alle Leerzeichen und Tabs aus dem String
		s = MyUtils.removeChars(s, 2, " \t");
		int lower, upper;

		// Suche nach dem Trennzeichen zwischen den Grenzen:
		// ',' bei unendlichen Grenzen, sonst '-'
		int ind = -1;
		// Infinite forms use ',' as the separator, because "-Inf" itself contains a '-'. Example:
		// "-Inf,5" splits into "-Inf" and "5".
		if (s.contains(INFSTR)) {
			ind = s.lastIndexOf(',');
		} else {
			// Searching from index 1 lets the lower bound carry its own sign, so "-3--1" splits
			// into "-3" and "-1", and a lone negative number such as "-3" has no separator.
			ind = s.indexOf('-', 1);
		}

		if (s.equals("empty")) {
			lower = 1;
			upper = -1;
		} else if (ind == -1) {
			try {
				lower = Integer.parseInt(s);
				upper = lower;
			} catch (NumberFormatException nfe) {
				throw new ParseException("Parsing of the interval string " + s
						+ " failed!", -1);
			}
		} else {
			try {
				String ls = s.substring(0, ind);
				String us = s.substring(ind + 1);
				if (ls.equals("-" + INFSTR)) {
					lower = -Integer.MAX_VALUE;
				} else {
					lower = Integer.parseInt(ls);
				}
				if (us.equals(INFSTR)) {
					upper = Integer.MAX_VALUE;
				} else {
					upper = Integer.parseInt(us);
				}
			} catch (NumberFormatException nfe) {
				throw new ParseException("Parsing of the interval string " + s
						+ " failed!", -1);
			}
		}
		// Parsed intervals are always closed.
		return new IntegerInterval(lower, upper);
	}

	/**
	 * Only the bounds are written; the open/closed flags are not stored, so after readExternal
	 * they are whatever the no-arg constructor set.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(lower);
		out.writeInt(upper);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		lower = in.readInt();
		upper = in.readInt();
	}

	/**
	 * Liefert das Intervall [-Integer.MAX_VALUE, Integer.MAX_VALUE].
	 * 
	 * @return unendliches Intervall.
	 */
	public static IntegerInterval getInfInterval() {
		return new IntegerInterval(-Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
}

package tools.math.interval.integer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import tools.MyUtils;
import tools.math.AbstractSet;

/**
 * Vereinigung mehrerer ganzzahliger Intervalle
 */
public class IntegerIntervalSet extends AbstractSet<IntegerInterval> {
	/**
	 * Liste der enthaltenen Intervalle
	 */
	private ArrayList<IntegerInterval> ins;

	/** Summe der Intervall-Längen */
	private int wid = 0;

	/**
	 * Default-Konstruktor
	 */
	public IntegerIntervalSet() {
		this("");
	}

	/**
	 * Konstruktor mit Intervall
	 */
	public IntegerIntervalSet(IntegerInterval ii) {
		this("", ii);
	}

	/**
	 * Kopiert eine Array von Intervallen.
	 * 
	 * @param name
	 * @param iis
	 */
	public IntegerIntervalSet(String name, IntegerInterval... iis) {
		this.name = name;
		this.ins = new ArrayList<IntegerInterval>();
		for (IntegerInterval ii : iis) {
			add(ii);
		}
	}

	/**
	 * Kopiert eine Liste von Intervallen.
	 * 
	 * @param iis
	 */
	public IntegerIntervalSet(IntegerIntervalSet iis) {
		this.name = iis.name;
		this.ins = new ArrayList<IntegerInterval>();
		ins.addAll(iis.ins);
		wid = iis.wid;
	}

	/**
	 * Fügt der Menge eine einzelne Zahl hinzu.
	 * 
	 * @param a
	 */
	public void add(int a) {
		add(new IntegerInterval(a, a));
	}

	/**
	 * Fügt ein neues Interval hinzu, wobei überlappende oder angrenzende
	 * bestehende Intervalle mit in das Intervall aufgenommen werden.
	 * 
	 * @param inter
	 */
	public final void add(IntegerInterval inter) {
		int n = ins.size();
		IntegerInterval merged = new IntegerInterval(inter);
		if (n != 0) {
			// li is the index of the first stored interval absorbed or placed after; ui is one
			// past the last one absorbed. The list must be sorted and free of overlaps for this
			// single scan to work.
			int l = merged.getLower(), u = merged.getUpper(), li = -1, ui = n;
			// nach dem Setzen von li wird dasselbe Intervall erneut auf die
			// obere Grenze geprüft
			int i = 0;
			while (i < n) {
				IntegerInterval in = ins.get(i);
				if (li == -1) {
					// An interval that starts right after an existing one, such as 5 next to
					// [1,4], is merged as well.
					if (in.contains(new Integer(l))
							|| l == in.getUpper().intValue() + 1) {
						// Untere Grenze überschneidet
						if (in.contains(new Integer(u))) {
							// Bereits vollständig enthalten
							return;
						} else {
							// li is set without advancing i, so the next pass tests the same
							// interval for the upper bound.
							merged.setLower(in.getLower());
							li = i;
						}
					} else if (l < in.getLower().intValue()) {
						// Neues Intervall beginnt vor diesem Intervall
						li = i;
					} else {
						++i;
					}
				} else if (ui == n) {
					if (in.contains(new Integer(u))
							|| u == in.getLower().intValue() - 1) {
						// Obere Grenze überschneidet
						merged.setUpper(in.getUpper());
						// The interval holding u is absorbed, so it is included in the removal
						// range.
						ui = i + 1;
						break;
					} else if (u < in.getLower().intValue()) {
						// Neues Intervall endet vor diesem Intervall
						ui = i;
					} else {
						++i;
					}
				} else {
					break;
				}
			}

			if (li > -1) {
				// Every removal happens at index li, because later elements shift down; wid loses
				// each removed width before the merged width is added back.
				for (i = li; i < ui; ++i)
					wid -= ins.remove(li).width();
				ins.add(li, merged);
			} else {
				// No stored interval reaches l, so the new one is placed last to keep the order
				// sorted.
				ins.add(merged);
			}
		} else {
			ins.add(merged);
		}
		wid += merged.width();
	}

	public void add(IntegerIntervalSet set) {
		// Each interval is merged in as by add, keeping the list sorted and wid up to date.
		for (IntegerInterval in : set.ins) {
			add(in);
		}
	}

	/**
	 * Liefert eine neue Menge mit den Intervallen beider Mengen.
	 * 
	 * @param other
	 * @return neue Menge, welche die Intervalle beider Mengen enthält.
	 */
	public IntegerIntervalSet union(AbstractSet other) {
		IntegerIntervalSet result = new IntegerIntervalSet(this);
		result.add((IntegerIntervalSet) other);
		return result;
	}

	public int getMinimum() {
		// Throws IndexOutOfBoundsException when the set is empty, while getMaximum returns
		// Integer.MIN_VALUE in that case.
		return ins.get(0).getLower();
	}

	public int getMaximum() {
		return (ins.size() > 0) ? ins.get(ins.size() - 1).getUpper() : Integer.MIN_VALUE;
	}

	public int width() {
		return wid;
	}

	public boolean contains(IntegerIntervalSet set) {
		for (IntegerInterval in : set.ins) {
			if (!contains(in))
				return false;
		}
		return true;
	}

	public boolean contains(IntegerInterval interval) {
		for (IntegerInterval in : ins) {
			// Each interval must fit inside one stored interval; an interval that spans two
			// adjacent stored ones is reported as not contained.
			if (in.contains(interval))
				return true;
		}
		return false;
	}

	public boolean contains(int c) {
		return contains(new IntegerInterval(c, c));
	}

	public boolean contains(Object o) {
		if (o instanceof IntegerIntervalSet) {
			return contains((IntegerIntervalSet) o);
		} else if (o instanceof IntegerInterval) {
			return contains((IntegerInterval) o);
		} else if (o instanceof Integer) {
			return contains(((Integer) o).intValue());
		} else if (o instanceof Integer) {
			return contains(((Integer) o).intValue());
		} else {
			return false;
		}
	}

	public Iterator<IntegerInterval> iterator() {
		return ins.iterator();
	}

	/**
	 * Konvertiert das Interval in ein int[].
	 */
	public int[] toIntArray() {
		// Anzahl der Werte; width() zählt je Intervall einen Wert zu wenig
		int size = 0;
		for (IntegerInterval in : ins) {
			if (!in.isEmpty())
				size += in.getUpper() - in.getLower() + 1;
		}
		int[] arr = new int[size];
		int j = 0;
		for (IntegerInterval in : ins) {
			// An interval with an infinite bound would need about 2^32 values and overflow the
			// size.
			for (int i = in.getLower(); i <= in.getUpper().intValue(); ++i) {
				arr[j++] = i;
			}
		}
		return arr;
	}

	/**
	 * Schneidet jedes Intervall dieser Menge mit dem übergebenen Intervall.
	 * 
	 * @param range
	 */
	public IntegerIntervalSet cut(IntegerInterval range) {
		IntegerIntervalSet result = new IntegerIntervalSet();
		for (IntegerInterval in : ins) {
			IntegerInterval piece = in.cut(range);
			if (piece != null) {
				result.add(new IntegerInterval(piece));
			}
		}
		return result;
	}

	/**
	 * Schneidet diese Menge mit einer anderen Intervallmenge.
	 * 
	 * @param set
	 */
	public IntegerIntervalSet cut(AbstractSet set) {
		IntegerIntervalSet result = new IntegerIntervalSet();
		for (IntegerInterval in : ((IntegerIntervalSet) set).ins) {
			for (IntegerInterval in2 : ins) {
				IntegerInterval piece = in.cut(in2);
				if (piece != null) {
					result.add(piece);
				}
			}
		}
		return result;
	}

	/**
	 * Erzeugt eine neue Intervallmenge aus der angebenen textuellen
	 * Repräsentation.
	 * 
	 * Format: optional name:={...}, darin Intervalle getrennt durch ',' oder ';'
	 * 
	 * @param s
	 * @throws ParseException
	 */
	public static IntegerIntervalSet parse(String s) throws ParseException {
		// Entferne alle Leerzeichen und Tabs aus dem String
		s = MyUtils.removeChars(s, 2, " \t");
		int ind = s.indexOf(":={");
		IntegerIntervalSet ins = null;
		if (ind != -1) {
			ins = new IntegerIntervalSet(s.substring(0, ind));
			// Drops the leading "name:={" and the last character, which is taken to be the closing
			// '}'.
			s = s.substring(ind + 3, s.length() - 1);
		} else {
			ins = new IntegerIntervalSet();
		}

		// Entferne alle Leerzeichen und Tabs aus dem String
		s = MyUtils.removeChars(s, 2, " \t");

		// ',' also separates the bounds of infinite intervals, so a ',' after "-Inf" or before
		// "Inf" stays inside its interval: "1-3,-Inf,5" gives 1-3 and -Inf,5.
		String inf = IntegerInterval.INFSTR;
		for (String dat : s.split(";|(?<!-" + inf + "),(?!" + inf + ")")) {
			if (dat.length() > 0) {
				IntegerInterval in = IntegerInterval.parse(dat);
				ins.add(in);
			}
		}
		return ins;
	}

}

/*
 * Option holding a real interval vector that may be limited to a range. Every call to setValue,
 * including the one made by the full constructor and the one parseValue makes after parsing text,
 * throws IllegalValueException when a range is set and does not contain the vector.
 */
package tools.options;

import java.text.ParseException;

import tools.math.interval.real.RealIntervalVector;

/**
 * Option representing a real interval vector.
 */
public class RealIntervalVectorOption extends Option<RealIntervalVector> {

	/** The range of valid values. */
	private RealIntervalVector range;

	/**
	 * Leaves range null, so setValue accepts any vector.
	 */
	public RealIntervalVectorOption(String optionName, RealIntervalVector defaultValue) {
		super(optionName, defaultValue, new RealIntervalVector[]{});
	}

	public RealIntervalVectorOption(String optionName, String shortName, String description,
									RealIntervalVector defaultValue, RealIntervalVector range) throws IllegalValueException {
		super(optionName, shortName, description, defaultValue, new RealIntervalVector[]{});
		this.range = range;
		// Runs after range is assigned, so the default is checked against it; a default outside
		// the range makes the constructor throw.
		setValue(defaultValue);
	}

	@Override
	public final void setValue(RealIntervalVector value) throws IllegalValueException {
		if (range != null && !range.contains(value)) {
			throw new IllegalValueException(this, value);
		}
		super.setValue(value);
	}

	@Override
	public void parseValue(String s) throws IllegalValueException {
		try {
			setValue(RealIntervalVector.parse(s));
		} catch (ParseException pe) {
			throw new IllegalValueException(this, s);
		}
	}

	@Override
	public Option clone() {
		try {
			return new RealIntervalVectorOption(name, shortName, description, value, range);
		} catch (IllegalValueException ex) {
			return null;
		}
	}

	@Override
	public String toString(boolean latex, int prec, boolean sci, boolean imid) {
		String s = value.toString(prec, latex, sci, imid);
		// In LaTeX mode the text is wrapped in dollar signs as inline math.
		return (latex) ? "$" + s + "$" : s;
	}
}

/*
 * Option holding a real vector whose allowed values may be bounded by a real interval vector
 * range. The full constructor, parseValue and direct calls all pass through setValue, which throws
 * IllegalValueException when the range is set and does not contain the vector.
 */
package tools.options;

import java.text.ParseException;

import tools.math.RealVector;
import tools.math.interval.real.RealIntervalVector;

/**
 * Option representing a real vector.
 */
public class RealVectorOption extends Option<RealVector> {

	/** The range of valid values. */
	private RealIntervalVector range;

	// ----------------------- CONSTRUCTORS ----------------------------------

	public RealVectorOption(String optionName, RealVector defaultValue) {
		// No range is stored here, so setValue accepts any vector.
		super(optionName, defaultValue, new RealVector[]{});
	}

	public RealVectorOption(String optionName, String shortName, String description,
							RealVector defaultValue, RealIntervalVector range) throws IllegalValueException {
		super(optionName, shortName, description, defaultValue, new RealVector[]{});
		this.range = range;
		// Runs after range is assigned, so an out-of-range default makes the constructor throw.
		setValue(defaultValue);
	}

	// ---------------------------- METHODS ----------------------------------

	@Override
	public final void setValue(RealVector value) throws IllegalValueException {
		if (range != null && !range.contains(value)) {
			throw new IllegalValueException(this, value);
		}
		super.setValue(value);
	}

	@Override
	public void parseValue(String s) throws IllegalValueException {
		try {
			setValue(RealVector.deserialize(s));
		} catch (ParseException pe) {
			// A deserialization failure is reported as an illegal value carrying the raw text.
			throw new IllegalValueException(this, s);
		}
	}

	@Override
	public Option clone() {
		try {
			return new RealVectorOption(name, shortName, description, value, range);
		} catch (IllegalValueException ex) {
			return null;
		}
	}

	@Override
	public String toString(boolean latex, int prec, boolean sci, boolean imid) {
		String s = value.toString(prec, latex, sci);
		return (latex) ? "$" + s + "$" : s;
	}
}

/*
 * Option holding a string; parseValue hands the text to setValue unchanged, and the allowed values
 * given to the constructors are passed on to the base class.
 */
package tools.options;

/**
 * Option representing a string.
 */
public class StringOption extends Option<String> {

	// ----------------------- CONSTRUCTORS ----------------------------------

	public StringOption(String optionName, String defaultValue) {
		// Passes an empty allowed-values array, with an empty short name and description.
		super(optionName, "", "", defaultValue, new String[]{});
	}

	public StringOption(String optionName, String defaultValue, String[] allowedValues) {
		super(optionName, "", "", defaultValue, allowedValues);
	}

	public StringOption(String optionName, String shortName, String description,
						String defaultValue, String... allowedValues) {
		super(optionName, shortName, description, defaultValue, allowedValues);
	}

	// ---------------------------- METHODS ----------------------------------

	@Override
	public void parseValue(String s) throws IllegalValueException {
		setValue(s);
	}

	@Override
	public Option clone() {
		// Copies the allowed values back into an array so the varargs constructor can rebuild the
		// option.
		return new StringOption(name, shortName, description, value,
				allowedValues.toArray(new String[allowedValues.size()]));
	}

	@Override
	public String toString(boolean latex, int prec, boolean sci, boolean imid) {
		return getValue();
	}
}

package tools.options;

import tools.math.MathTools;
import tools.math.interval.integer.IntegerInterval;

/**
 * Holds a long setting that may be limited by an IntegerInterval range. Both direct assignment and
 * parsed text go through a range-checked setValue, and the value is printed through
 * MathTools.format.
 */
public class LongOption extends Option<Long>{
    /**
     * Null means no range check. The two-argument constructor leaves it null.
     */
    private IntegerInterval range;

    public LongOption(String optionName, long defaultValue){
        super(optionName, defaultValue);
    }
    
    public LongOption(String optionName, String shortName, String description, long defaultValue, IntegerInterval range) throws IllegalValueException {
        super(optionName, shortName, description, defaultValue);
        this.range = range;
        // The super constructor stores the default without checking it, so it is assigned again to
        // apply the range check.
        setValue(defaultValue);
    }

    @Override
    final public void setValue(Long value) throws IllegalValueException{
        // The range is tested against the long narrowed to int, which keeps its low 32 bits. For
        // example, 4294967296L narrows to 0, and 0 is what contains sees.
        int val = value.intValue(); //TODO: long relevant IntegerInterval
        if (range !=null && !range.contains(val))
            throw new IllegalValueException(this, value);
        super.setValue(value);
    }

    @Override
    public void parseValue(String s) throws IllegalValueException {
        try{
            // Text that Long.parseLong rejects, including decimals and values beyond the long
            // range, becomes IllegalValueException with the original string.
            setValue(Long.parseLong(s));
        }catch(NumberFormatException nfe){
            throw new IllegalValueException(this, s);
        }
        
    }

    @Override
    public Option clone(){
        try {
            // The copy uses the same value and range. It returns null if the rebuilding
            // constructor throws.
            return new LongOption(name, shortName, description, value, range);
        } catch (IllegalValueException ex){
            return null;
        }
    }

    @Override
    public String toString(boolean latex, int prec, boolean sci, boolean imid){
        // Only latex is passed to MathTools.format. The dollar wrapping is then added for LaTeX
        // output.
        String s = MathTools.format(value, latex);
        return latex ? "$"+s+"$" : s;
    }
    
    
    
}

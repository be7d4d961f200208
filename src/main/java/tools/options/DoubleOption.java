/*
 * Holds a double setting that may be limited to a RealInterval range. Both direct assignment and
 * parsed text pass through one range-checked setValue, and the value is printed through
 * MathTools.format.
 */
package tools.options;

import tools.math.MathTools;
import tools.math.interval.real.RealInterval;

/**
 * The option aggregating a double value
 * 
 */
public class DoubleOption extends Option<Double>{
    /**
     * Null means no restriction. The two-argument constructor leaves it null.
     */
    private RealInterval range;

    public DoubleOption(String optionName, double defaultValue){
        super(optionName, defaultValue);
    }
    
    public DoubleOption(String optionName, String shortName, String description, double defaultValue, RealInterval range) throws IllegalValueException {
        super(optionName, shortName, description,  defaultValue);
        this.range = range;
        // The super constructor stores the default without any check, so it is set again here to
        // run the range check; an out-of-range default makes construction throw
        // IllegalValueException.
        setValue(defaultValue);
    }

    @Override
    final public void setValue(Double value) throws IllegalValueException{
        // The value is unboxed here, so a null Double throws NullPointerException before any range
        // check.
        double val = value;
        if (range !=null && !range.contains(val))
            throw new IllegalValueException(this, value);
        super.setValue(value);
    }

    @Override
    public void parseValue(String s) throws IllegalValueException {
        try{
            // Text that is not a number is reported as IllegalValueException carrying the raw
            // string, while a parsed number outside the range fails inside setValue.
            setValue(Double.parseDouble(s));
        }catch(NumberFormatException nfe){
            throw new IllegalValueException(this, s);
        }
        
    }

    @Override
    public Option clone(){
        try {
            // The copy gets the same name, short name, description, value and range. If the
            // constructor's range check throws, null is returned instead of a copy.
            return new DoubleOption(name, shortName, description, value, range);
        } catch (IllegalValueException ex){
            return null;
        }
    }


    @Override
    public String toString(boolean latex, int prec, boolean sci, boolean imid){
        // The precision, latex and sci flags are passed to MathTools.format, and the result is
        // wrapped in dollar signs for LaTeX.
        String s = MathTools.format(value, prec, latex, sci);
        return latex ? "$"+s+"$" : s;
    }
    
}

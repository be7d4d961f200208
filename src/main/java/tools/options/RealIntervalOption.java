package tools.options;

import java.text.ParseException;

import tools.math.interval.real.RealInterval;

/**
 * Holds a RealInterval setting, optionally required to lie inside a range interval. The
 * constructor, setValue and parsed text share one range-checked setValue, and printing defers to
 * the interval's own formatting.
 */
public class RealIntervalOption extends Option<RealInterval>{
    /**
     * Null means no containment check. The two-argument constructor leaves it null.
     */
    private RealInterval range;

    public RealIntervalOption(String optionName, RealInterval defaultValue){
        super(optionName, defaultValue);
    }
    
    public RealIntervalOption(String optionName, String shortName, String description, RealInterval defaultValue, RealInterval range) throws IllegalValueException {
        super(optionName, shortName, description, defaultValue);
        this.range = range;
        // The super constructor stores the default unchecked, so it is assigned again to make an
        // out-of-range default throw.
        setValue(defaultValue);
    }

    @Override
    final public void setValue(RealInterval value) throws IllegalValueException{
        // The range.contains call receives the whole value interval, so the whole interval is
        // tested against the range.
        if (range !=null && !range.contains(value))
            throw new IllegalValueException(this, value);
        super.setValue(value);
    }

    @Override
    public void parseValue(String s) throws IllegalValueException {
        try{
            // A ParseException from RealInterval.parse is reported as IllegalValueException with
            // the raw text.
            setValue(RealInterval.parse(s));
        }catch(ParseException pe){
            throw new IllegalValueException(this, s);
        }
        
    }

    @Override
    public Option clone(){
        try {
            // The copy has the same value and range. It returns null if rebuilding it throws.
            return new RealIntervalOption(name, shortName, description, value, range);
        } catch (IllegalValueException ex){
            return null;
        }
    }


    @Override
    public String toString(boolean latex, int prec, boolean sci, boolean imid){
        // All four formatting flags are passed on to RealInterval.toString, and dollar signs are
        // added afterwards for LaTeX.
        String s = value.toString(prec, latex, sci, imid);
        return latex ? "$"+s+"$" : s;
    }
    
}

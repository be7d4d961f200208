/*
 * Holds an IntegerInterval setting, optionally required to lie inside a range interval. Values
 * from the constructor, from setValue and from parsed text all go through one range-checked
 * setValue.
 */
package tools.options;

import java.text.ParseException;

import tools.math.interval.integer.IntegerInterval;

public class IntegerIntervalOption extends Option<IntegerInterval>{
    /**
     * Null means no restriction. The two-argument constructor leaves it null.
     */
    private IntegerInterval range;

    public IntegerIntervalOption(String optionName, IntegerInterval defaultValue){
        super(optionName, defaultValue);
    }
    
    public IntegerIntervalOption(String optionName, String shortName, String description, IntegerInterval defaultValue, IntegerInterval range) throws IllegalValueException {
        super(optionName, shortName, description, defaultValue);
        this.range = range;
        // The super constructor stores the default unchecked, so it is assigned again here so that
        // a default outside the range makes the constructor throw.
        setValue(defaultValue);
    }

    @Override
    final public void setValue(IntegerInterval value) throws IllegalValueException{
        // The check uses range.contains with a whole interval as its argument, so the whole value
        // interval is tested against the range.
        if (range !=null && !range.contains(value))
            throw new IllegalValueException(this, value);
        super.setValue(value);
    }

    @Override
    public void parseValue(String s) throws IllegalValueException {
        try{
            // IntegerInterval.parse signals bad text with ParseException, which is turned into
            // IllegalValueException carrying the original string.
            setValue(IntegerInterval.parse(s));
        }catch(ParseException pe){
            throw new IllegalValueException(this, s);
        }
        
    }

    @Override
    public Option clone(){
        try {
            // The copy carries the same fields and range. If rebuilding it throws
            // IllegalValueException, null is returned.
            return new IntegerIntervalOption(name, shortName, description, value, range);
        } catch (IllegalValueException ex){
            return null;
        }
    }


    @Override
    public String toString(boolean latex, int prec, boolean sci, boolean imid){
        // The interval's own toString is used, so prec, sci and imid do not affect the output;
        // only latex adds the dollar signs.
        String s = value.toString();
        return latex ? "$"+s+"$" : s;
    }
    
}

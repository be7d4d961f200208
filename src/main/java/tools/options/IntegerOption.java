package tools.options;

import tools.math.MathTools;
import tools.math.interval.integer.IntegerInterval;

/**
 * Holds an int setting that may be limited to an IntegerInterval range. Direct assignment and
 * parsed text share the range-checked setValue, and the value is printed through MathTools.format.
 */
public class IntegerOption extends Option<Integer>{
    /**
     * Null means any int is accepted. The two-argument constructor leaves it null.
     */
    private IntegerInterval range;

    public IntegerOption(String optionName, int defaultValue){
        super(optionName, defaultValue);
    }
    
    public IntegerOption(String optionName, String shortName, String description, int defaultValue, IntegerInterval range) throws IllegalValueException {
        super(optionName, shortName, description,  defaultValue);
        this.range = range;
        // The default is assigned again through setValue because the super constructor does not
        // check it. A default outside the range therefore throws here.
        setValue(defaultValue);
    }

    @Override
    final public void setValue(Integer value) throws IllegalValueException{
        // The value is unboxed before the check, so a null Integer throws NullPointerException
        // rather than IllegalValueException.
        int val = value;
        if (range != null){
            if ( ! range.contains(val))
                throw new IllegalValueException(this, value);
        }
        super.setValue(value);
    }

    @Override
    public void parseValue(String s) throws IllegalValueException {
        try{
            // Integer.parseInt rejects text such as "2.5" or numbers beyond the int range with
            // NumberFormatException, which is reported as IllegalValueException with the raw
            // string.
            setValue(Integer.parseInt(s));
        }catch(NumberFormatException nfe){
            throw new IllegalValueException(this, s);
        }
        
    }

    @Override
    public Option clone(){
        try {
            // The copy reuses the current value and range. It returns null only if the rebuilding
            // constructor throws.
            return new IntegerOption(name, shortName, description, value, range);
        } catch (IllegalValueException ex){
            return null;
        }
    }


    @Override
    public String toString(boolean latex, int prec, boolean sci, boolean imid){
        // Only the latex flag reaches MathTools.format here, so prec, sci and imid are ignored.
        String s = MathTools.format(value, latex);
        return latex ? "$"+s+"$" : s;
    }
    
}

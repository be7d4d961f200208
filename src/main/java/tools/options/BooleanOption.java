/*
 * Holds a boolean setting that accepts exactly true and false as allowed values. It parses text
 * leniently and prints itself as 1 or 0, with optional LaTeX dollar signs.
 */
package tools.options;

public class BooleanOption extends Option<Boolean>{
  
    
    public BooleanOption(String optionName, boolean defaultValue){
        // The trailing true and false become the allowed-value list, so Option.setValue still runs
        // its membership check, but both booleans pass it.
        super(optionName, defaultValue, true, false);
    }

    
    public BooleanOption(String optionName, String shortName, String description, boolean defaultValue){
        super(optionName, shortName, description,  defaultValue, true, false);
    }

    @Override
    public void parseValue(String s) throws IllegalValueException {
        // Only "true" in any letter case or exactly "1" gives true. Every other string, such as
        // "yes" or " true", quietly gives false rather than throwing.
        setValue(s.toLowerCase().equals("true") || s.equals("1"));
    }

    @Override
    public Option clone(){
        return new BooleanOption(name, shortName, description, value);
    }


    @Override
    public String toString(boolean latex, int prec, boolean sci, boolean imid){
        // Example: a true value prints as "1", or as "$1$" when latex is set.
        String s = value.equals(Boolean.TRUE)? "1":"0";
        return latex ? "$"+s+"$" : s;
    }
}

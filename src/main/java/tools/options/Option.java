/*
 * Base of the typed settings. Each option keeps a long name, a short command-line name, a
 * description, a current value and an optional list of allowed values. Subclasses supply text
 * parsing, formatting and copying, and the range-checking subclasses override setValue and then
 * delegate here, where the allowed-value list is enforced.
 */
package tools.options;

import java.util.ArrayList;
import java.util.Arrays;

import tools.MyUtils;

/**
 * The abstract class for options
 * 
 * @param <I> the basic type of option
 */
public abstract class Option<I> {

    protected String name;
    protected String shortName;
    protected String description;
    protected I value;
    /**
     * An empty list means any value is accepted. Otherwise setValue requires a value equal to one
     * of the listed elements.
     */
    protected ArrayList<I> allowedValues;
    

    /**
     * Creates an instance of the Option
     * 
     * @param optionName - the option name
     * @param defaultValue - the deafult value
     * @param allowedValues - list of allowed values, an empty list if any value is allowed
     */
    public Option(String optionName, I defaultValue,  I ... allowedValues){
        // The short name and description become empty strings.
        this(optionName, "", "", defaultValue, allowedValues);    
    }
    
    public Option(String optionName, String shortName, String description, I defaultValue, I ... allowedValues){
        this.name = optionName;
        this.shortName = shortName;
        this.description = description;
        // The default is stored without checking it against allowedValues.
        this.value = defaultValue;
        this.allowedValues = new ArrayList<>();
        // The varargs array is copied into a new list, so with no extra arguments the list is
        // empty and unrestricted.
        this.allowedValues.addAll(Arrays.asList(allowedValues));
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    
    public String getShortName() {
        return shortName;
    }

    public Option(String shortName){
        // Only the short name is set here. The name, description, value and allowed-value list
        // stay null.
        this.shortName = shortName;
    }


    public I getValue(){
        return value;
    }
    
    public String getArgString(){
        return shortName +"  " + description;
    }
    
    public String getArgString(int shortNamePadding){
        // The short name is padded to the given width so that descriptions line up in a column;
        // Options.getArgsString passes the widest short name.
        return MyUtils.paddingRight(shortNamePadding, shortName)+ "  " + description;
    }

    @Override
    public String toString(){
        // Example: an option named "tol" with value 0.001 gives "tol=0.001".
        return name + "=" + value;
    }

    public String toString(int namePadding){
        return MyUtils.paddingRight(namePadding, name) + "  " + value;
    }
    
    public abstract String toString(boolean latex, int prec, boolean sci, boolean imid);
    
    public abstract void parseValue(String s) throws IllegalValueException;

    public void setValue(I value) throws IllegalValueException {
        // List membership uses equals. For BooleanOption the list holds true and false, so every
        // non-null Boolean passes.
        if (!allowedValues.isEmpty() && !allowedValues.contains(value))
            throw new IllegalValueException(this, value);
        this.value = value;
    }

    @Override
    public abstract Option clone();
}

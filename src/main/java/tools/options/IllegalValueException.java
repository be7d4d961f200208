/*
 * Reports a rejected option value or an unknown option, with a message built from the option's
 * class and name.
 */
package tools.options;

public class IllegalValueException extends Exception{

    public IllegalValueException(String msg){
        super(msg);
    }

    public IllegalValueException(Option opt, Object value) {
        // Example: the value "abc" for a DoubleOption named "tol" gives "'abc' is an invalid
        // double value for 'tol'".
        super("'"+value+"' is an invalid "+opt.getClass().getSimpleName().replace("Option","").toLowerCase()+
                " value for '"+opt.getName()+"'");
    }


}

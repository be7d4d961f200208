/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package tools.opt;

public class Coeff {
}

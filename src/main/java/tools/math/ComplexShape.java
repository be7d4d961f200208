/*
 * Shape subtype that declares no members of its own.
 */
package tools.math;

public interface ComplexShape extends Shape{
}

/*
 * Marker subtype of Shape that adds no methods. RealVector implements it.
 */
package tools.math;

public interface SimpleShape extends Shape {

}

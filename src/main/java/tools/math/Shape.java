/*
 * Common contract for geometric objects: dimension, volume, interval hull, distance to another
 * shape, and copy.
 */
package tools.math;

import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalVector;

public interface Shape {
	public RealIntervalVector getIntervalHull();
	public int getDimension();
	public double getVolume();
	public RealInterval getDistance(Shape s); 
	public Shape clone();
}

/*
 * Abstract shape defined by a center vector and a transformation matrix; subclasses supply clone.
 */
package tools.math.interval.real;

import tools.math.ComplexShape;
import tools.math.RealMatrix;
import tools.math.RealVector;

public abstract class Paralleletop implements ComplexShape  { 
	private RealVector center; 
	private RealMatrix trans;
	
	public abstract Paralleletop clone();
}

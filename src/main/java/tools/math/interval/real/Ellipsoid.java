package tools.math.interval.real;

import tools.math.ComplexShape;
import tools.math.RealMatrix;
import tools.math.RealVector;

/*
  This class is used to describe an n-dimensional ellipsoid.
  An ellipsoid describes a region of space in which the state vector of a
  system is constrained.
*/

public abstract class Ellipsoid implements ComplexShape {

  /**
   * The ellipsoid is the set center + trans x for x in the unit ball.
   */
  private RealVector center;         // center
  private RealMatrix trans;       // matrix describing the transformation
  // the ellipsoid is the unit ball transformed by y=Tx

  
  @Override
  public abstract Ellipsoid clone();

}

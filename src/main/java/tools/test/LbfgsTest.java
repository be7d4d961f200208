/*
 * Minimizes f(x)=(x+4)^2 with LbfgsB, starting at x=40 with x bounded to [10, +infinity), and
 * prints each point where the function is evaluated. It then prints the expected transcript so the
 * two can be compared by eye. The unconstrained minimum at -4 lies below the bound, so the
 * expected optimum is the bound itself, 10, with value 196 and gradient 28.
 */
package tools.test;

import lbfgsb.DifferentiableFunction;
import lbfgsb.FunctionValues;

import tools.math.interval.real.RealInterval;
import tools.opt.OptException;
import tools.opt.unconstained.LbfgsB;

public class LbfgsTest {

  public static void main(String[] args) {
    try {
      System.out.println("* RESULTS * ");
      LbfgsB lbfgsb = new LbfgsB(new DifferentiableFunction() {
                                    
                                    public FunctionValues getValues(double[] doubles) {
                                      double x = doubles[0];
                                      System.out.println("Calculating function for x=" + x);
                                      // Returns the value and its derivative 2(x+4); at x=10 that
                                      // is (14)^2=196 and 2*14=28, matching the expected result
                                      // below.
                                      return new FunctionValues(Math.pow(x + 4, 2), new double[]{2 * (x + 4)});
                                    }
                                    
                                  }, new RealInterval[]{new RealInterval(10, Double.POSITIVE_INFINITY)}, new double[]{40},
                                  LbfgsB.ACCURARCY_VERYHIGH,
                                  -1, -1, null);
      System.out.println("The final result: " + lbfgsb.getResult());
      // These lines are fixed text, not computed, so they must be edited by hand if the function,
      // bounds or start point change.
      System.out.println("* EXPECTED RESULTS *");
      System.out.println("Calculating function for x=40.0");
      System.out.println("Calculating function for x=39.0");
      System.out.println("Calculating function for x=35.0");
      System.out.println("Calculating function for x=10.0");
      System.out.print("The final result: point=[10.0], functionValue=196.0, gradient=[28.0], ");
      System.out.print("iterationsInfo=(iterations=2, functionEvaluations=4, stopType=OTHER_STOP_CONDITIONS,");
      System.out.println("stateDescription=CONVERGENCE: NORM OF PROJECTED GRADIENT <= PGTOL)");
    } catch (OptException e) {
      e.printStackTrace();
    }
  }
  
}

/*
 * Declares the conic program min cTx subject to Ax in K as an OptProgram subclass. Each overridden
 * method, covering the variable and constraint counts, the CSP flag and the evaluations fx and Fx,
 * throws UnsupportedOperationException when it is called.
 */
package tools.opt.qp;

import tools.math.RealVector;
import tools.opt.OptProgram;

/**
 * The conic programming problem
 * min_x : cTx
 * s.t.  : Ax in K
 * 
 */
public class ConicProgram extends OptProgram{

    @Override
    public int getVariableNumber() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getConstraintNumber() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isCSP() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double fx(RealVector x) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RealVector Fx(RealVector x) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

   
    
}

package tools.opt.nonsmooth;

/**
 * Interface for function passed to the SolvOpt algorithms
 * 
 * 
 */
public interface SolvOptFunction {
    
    /**
     * Get the initial guess for the solution
     */
    public double[] getInitialGuess();
    
    /**
     * Evaluate a function.
     *  
     * @param pt
     * @return 
     */
    public double getValue(double[] pt);
    
    /**
     * Does the function has a derivative?
     * @return 
     */
    public boolean hasDerivate();
    
    /**
     * Get the derivative of the function at 'p'.
     * hasDerivate() must be true 
     * 
     * @param p
     * @return
     */
    public double[] getDerivative(double[] p);
    
}

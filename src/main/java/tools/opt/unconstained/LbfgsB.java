package tools.opt.unconstained;

import java.util.ArrayList;

import lbfgsb.Bound;
import lbfgsb.DifferentiableFunction;
import lbfgsb.IterationFinishedListener;
import lbfgsb.IterationsInfo;
import lbfgsb.LBFGSBException;
import lbfgsb.Minimizer;
import lbfgsb.Result;
import lbfgsb.StopConditions;

import tools.math.interval.real.RealInterval;
import tools.opt.OptException;

/**
 * The class solving
 * 
 * min_x : f(x)
 * s.t.  : l1<=x1<=u1
 *         l2<=x2<=u2  
 *         ...
 *         ln<=xn<=un
 * 
 */
public class LbfgsB {

    public static double ACCURARCY_LOW = 1.0E+12;
    public static double ACCURARCY_MODERATE = 1.0E+7;
    public static double ACCURARCY_VERYHIGH = 1.0E+1;

    private Result result;

    /**
     * The problem solving
     * 
     *  
     * @param fun
     * @param bounds
     * @param startp 
     * @param accurarcy - the tolerance in the termination test, it is non-nagative, the smaller - the more accurate
     *                    See LbfgsB.ACCURARCY_LOW, LbfgsB.ACCURARCY_MODERATE and LbfgsB.ACCURARCY_VERYHIGH
     * @param maxIter - maximal number of iterations, if this number is non-postive the number of iteration is not restricted
     * @param maxGradientNorm - maximal of the  projected gradient, if this number is non-postive the the termination testing is not made
     * @throws OptException 
     */
    public LbfgsB(DifferentiableFunction fun, RealInterval[] bounds, double[] startp, double accurarcy, int maxIter, 
            double maxGradientNorm, IterationFinishedListener listener) throws OptException{
        // Infinite lower or upper ends are passed to the solver as null, which leaves that side of
        // the variable unbounded.
        Minimizer alg = new Minimizer();
        ArrayList<Bound> boundList = new ArrayList<Bound>();
        for (RealInterval x : bounds){
            boundList.add(new Bound(x.getLower().doubleValue() != Double.NEGATIVE_INFINITY ? x.getLower() : null, 
                    x.getUpper().doubleValue() != Double.POSITIVE_INFINITY ? x.getUpper() : null));
        }
        alg.setBounds(boundList);
        //setting up the listener
        if (listener != null)
            alg.setIterationFinishedListener(listener);

        //setting up the termination test
        // by the function change
        StopConditions cond = alg.getStopConditions();
        // The factor scales the relative change of the function value in the stop test, so larger
        // values stop earlier.
        cond.setFunctionReductionFactor(accurarcy);
        // by the number of iterations
        if (maxIter > 0)
            cond.setMaxIterations(maxIter);
        else
            cond.setMaxIterationsInactive();
        // by the projected gradient norm
        if (maxGradientNorm > 0.0 )
            cond.setMaxGradientNorm(maxGradientNorm);
        else
            cond.setMaxGradientNormInactive();
        // Solver failures surface only as OptException carrying the solver message; result stays
        // null and all getters then return null or false.
        try {
            result = alg.run(fun, startp);
        } catch (LBFGSBException ex){
            throw new OptException("Lbfgs-b failed:"+ex.getMessage());
        }
    }

    /**
     * Get the resultant point if found in, null otherwise
     * 
     * @return 
     */
    public Result getResult(){
        return result;
    }

    /**
     * Gives the point, value or gradient only when the stop type is not ABNORMAL; otherwise null,
     * even if a result object exists.
     */
    public double [] getResX (){
        if (result != null && isNormalTermination())
            return result.point;
        else
            return null;
    }


    public Double getResFx(){
        if (result != null && isNormalTermination())
            return result.functionValue;
        else
            return null;
    }

    public double [] getResGrad (){
        if (result != null && isNormalTermination())
            return result.gradient;
        else
            return null;
    }



    public boolean isNormalTermination(){
        return result!=null && (result.iterationsInfo.type != IterationsInfo.StopType.ABNORMAL);
    }

    /**
     * True only when the stop was caused by a condition other than the iteration limit, such as
     * the accuracy or gradient test.
     */
    public boolean isAccuraryReached(){
        return  result!=null && (result.iterationsInfo.type == IterationsInfo.StopType.OTHER_STOP_CONDITIONS);
    }

    public boolean isMaxIterReached(){
        return  result != null && (result.iterationsInfo.type == IterationsInfo.StopType.MAX_ITERATIONS);
    }
}

/*
 * Prints the results of a series of interval operations for inspection: special double values,
 * intervals built from decimal strings, addition and multiplication, midpoints, log and exp round
 * trips, cubes, division over the pairs in the two tables, and feasDist on shifted intervals. An
 * exception from the log of an interval reaching down to zero is caught and printed, and the run
 * continues.
 */
package tools.test;

import tools.math.MathTools;
import tools.math.interval.real.IAMath;
import tools.math.interval.real.RMath;
import tools.math.interval.real.RealInterval;

public class IntervalTest
{
    /**
     * Paired by index with DIVISORS: the first four dividends are [3,4], and the last four are
     * [-3,4], which contains zero.
     */
    private static final RealInterval[] DIVIDENTS = new RealInterval[]
    {
        new RealInterval(3, 4),
        new RealInterval(3, 4),
        new RealInterval(3, 4),
        new RealInterval(3, 4),
        new RealInterval(-3, 4),
        new RealInterval(-3, 4),
        new RealInterval(-3, 4),
        new RealInterval(-3, 4)
    };

    /**
     * Each dividend meets, in order, a point divisor, a positive one, a negative one and one
     * containing zero.
     */
    private static final RealInterval[] DIVISORS = new RealInterval[]
    {
        new RealInterval(2, 2),
        new RealInterval(1, 2),
        new RealInterval(-2, -1),
        new RealInterval(-1, 2),
        new RealInterval(2, 2),
        new RealInterval(1, 2),
        new RealInterval(-2, -1),
        new RealInterval(-1, 2)
    };

    public static void main(String[] args)
    {
        System.out.println(Double.POSITIVE_INFINITY);
        System.out.println(Double.POSITIVE_INFINITY);
        System.out.println(Double.NaN);
        // atan of positive infinity is pi/2.
        System.out.println(Math.atan(Double.POSITIVE_INFINITY));
        double d = 1e-300;
        System.out.println("Zero = " + RMath.Zero);
        System.out.println("NegZero = " + RMath.NegZero);
        System.out.println("prevfp(Zero) = " + RMath.prevfp(RMath.Zero));
        System.out.println("nextfp(Zero) = " + RMath.nextfp(RMath.Zero));
        System.out.println("a = " + d);
        System.out.println("create [0.001]   = " + new RealInterval("0.001"));
        System.out.println("create [1e-3]    = " + new RealInterval("1e-3"));
        System.out.println("create [1.11e-3] = " + new RealInterval("1.11e-3"));
        System.out.println("create [0,001, 1.11e-3] = " + new RealInterval("0.001", "1.11e-3"));
        // With exact bounds, x+y is [-9,5], and x*y is [-21,18], the extremes of the corner
        // products 18, -21, 12 and -14.
        RealInterval x = new RealInterval(-3, -2);
        RealInterval y = new RealInterval(-6, 7);
        RealInterval z = IAMath.add(x, y);
        System.out.println("x = [" + x.getLower() + " , " + x.getUpper() + "]");
        System.out.println("y = [" + y.getLower() + " , " + y.getUpper() + "]");
        System.out.println("x+y = [" + z.getLower() + " , " + z.getUpper() + "]");
        RealInterval w = IAMath.mul(x, y);
        System.out.println("x*y = [" + w.getLower() + " , " + w.getUpper() + "]");

        RealInterval a = new RealInterval(1, RMath.nextfp(1));
        System.out.println("mid[1,1+eps]   = " + MathTools.format(a.getMid().doubleValue(), 16));
        System.out.println("imid[1,1+eps]   = " + IAMath.midpoint(a));

        a = new RealInterval(5);

        RealInterval b = IAMath.log(a);
        RealInterval c = IAMath.exp(b);
        System.out.println("a= " + a);
        System.out.println("log(a)= " + b);
        System.out.println("exp(lowerg(a))= " + c);

        // 0.1 has no exact double, so the quotient interval brackets it; the two cube lines below
        // compare exp(3 log x) with oddPower, both near 0.001.
        x = IAMath.div(RealInterval.one(), new RealInterval(10));
        System.out.println("x=" + x);
        System.out.println("log(x)=" + IAMath.log(x));
        System.out.println("exp(x)=" + IAMath.exp(x));
        System.out.println("x^3 \\approx exp(mul(3,log(x)))=" + IAMath.exp(IAMath.mul(new RealInterval(3), IAMath.log(x))));
        System.out.println("x^3= " + IAMath.oddPower(x, 3));
        try
        {
            // log is undefined at and below zero, so this case may throw; the catch lets the run
            // go on.
            a = new RealInterval(-5, 0);
            c = IAMath.exp(IAMath.log(a));
            System.out.println("a= " + a);
            System.out.println("exp(lowerg(a))= " + c);
        }
        catch (Exception e)
        {
            System.out.println("Caught exception " + e);
        }
        for (int i = 0; i < DIVIDENTS.length; i++)
        {
            System.out.println(DIVIDENTS[i] + "/" + DIVISORS[i] + "=" + IAMath.div2p(DIVIDENTS[i], DIVISORS[i]));
        }
        z = new RealInterval(11);
        a = new RealInterval("1.1", 2);
        b = new RealInterval(1, 2);
        // b=[1,2] stays fixed while the bounds of a move: [1.1,2] lies inside, [0.9,2] sticks out
        // below, [1.1,2.5] sticks out above and [0.9,2.5] sticks out on both sides.
        System.out.println("a=" + a + ", b=" + b + ", feas(a,b)=" + IAMath.feasDist(a, b));
        a = new RealInterval("0.9", 2);
        System.out.println("a=" + a + ", b=" + b + ", feas(a,b)=" + IAMath.feasDist(a, b));
        a = new RealInterval("1.1", "2.5");
        System.out.println("a=" + a + ", b=" + b + ", feas(a,b)=" + IAMath.feasDist(a, b));
        a = new RealInterval("0.9", "2.5");
        System.out.println("a=" + a + ", b=" + b + ", feas(a,b)=" + IAMath.feasDist(a, b));

        // A point interval b against an a that encloses it with unequal margins.
        b = new RealInterval(1, 1);
        a = new RealInterval("0.995", "1.0001");
        System.out.println("a=" + a + ", b=" + b + ", feas(a,b)=" + IAMath.feasDist(a, b));

    }
}

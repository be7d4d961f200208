/*
 * Console demo that drives RealIntervalUnion through three stages and prints each result so it can
 * be checked by eye. First it adds intervals one at a time to a growing union and prints the union
 * and its hull after each step. Then it cuts a fresh copy of a fixed four-interval union with each
 * of several single intervals. Finally it intersects that union with a second union.
 */
package tools.test;

import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalUnion;

public class UnionTest
{
    /**
     * These are fed in this order into one union. They mix one-argument intervals with bounded
     * ranges, and several overlap or share an endpoint (6 to 7 and 7 to 9, 5.5 to 7), so the
     * step-by-step merging shows in the output.
     */
    private static final RealInterval unitetest[] = { new RealInterval(1), new RealInterval(3, 5), new RealInterval(2), new RealInterval(-1, 3), new RealInterval(-2, 3), new RealInterval(6, 7), new RealInterval(7, 9), new RealInterval(5.5, 7), new RealInterval(3, 12) };
    private static final RealInterval cuttest_init[] = { new RealInterval(1, 1.2), new RealInterval(3, 5), new RealInterval(7, 11), new RealInterval(-3, -1.5) };
    /**
     * Several cutters are built from infinities, so cut is also tried with half-lines and with the
     * whole real line.
     */
    private static final RealInterval[] cutwithintervals =
    {
        new RealInterval(-2, Double.POSITIVE_INFINITY), new RealInterval(-2, 5), new RealInterval(-2, 7), new RealInterval(1, 2), new RealInterval(-1.7, 1), new RealInterval(-1), new RealInterval(-2.2, Double.POSITIVE_INFINITY), new RealInterval(Double.NEGATIVE_INFINITY, 3.5), new RealInterval(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY)
    };
    private static final RealInterval[] cutwithunion =
    {
        new RealInterval(-1.7, 1.0), new RealInterval(4, 9)
    };

    public static void main(String[] args)
    {
        System.out.println("************UNION CREATION & HULL TEST*********************");
        RealIntervalUnion u = new RealIntervalUnion();

        for (RealInterval in : unitetest)
        {
            System.out.print(in + "==>");
            u.add(in);
            System.out.println(u + ", hull:" + u.computeHull());
        }

        System.out.println("************UNION-INTERVAL INTERSECT TEST*********************");
        for (RealInterval in : cutwithintervals)
        {
            // The union is rebuilt before every cut because cut changes u itself, so each printed
            // line starts from the same four intervals.
            u = new RealIntervalUnion(cuttest_init);
            System.out.print(u + " *cut* " + in + " ==> ");
            u.cut(in);
            System.out.println(u);
        }

        System.out.println("************UNION-UNION INTERSECT TEST*********************");
        u = new RealIntervalUnion(cuttest_init);
        RealIntervalUnion u2 = new RealIntervalUnion(cutwithunion);
        System.out.println(u + " *cut* " + u2 + " ==> ");
        u.intersect(u2);
        System.out.println(u);
    }
}

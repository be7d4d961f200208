/*
 * Holds a union of real intervals with double bounds that can also serve as a sparse-vector entry.
 * Constructors pass zero, one or several intervals to the union base. The copy, hull and text
 * methods all work over the stored intervals in the base's iteration order.
 */
package tools.math.interval.real;

import java.util.Iterator;

import tools.math.interval.Union;
import tools.math.sparse.VectorEntry;

public class RealIntervalUnion extends
        Union<Double, RealInterval> implements
        VectorEntry
{

    public RealIntervalUnion() {
        super();
    }

    public RealIntervalUnion(double d) {
        super(new RealInterval(d));
    }

    public RealIntervalUnion(RealInterval... arr) {
        super(arr);
    }

    @Override
    public RealIntervalUnion clone() {
        RealIntervalUnion u = new RealIntervalUnion();
        // Each interval is cloned, so the copy and the source share no interval objects.
        for (RealInterval in : data) {
            u.data.add(in.clone());
        }
        return u;
    }

    public RealInterval computeHull() {
        return super.computeHull(new RealInterval());
    }

    @Override
    public String toString() {
        return this.toString(5, true, false);
    }

    public String toString(int prec, boolean sci, boolean imid) {
        StringBuilder sb = new StringBuilder("[");
        Iterator<RealInterval> it = iterator();
        // Intervals are joined with "; " inside brackets, so two intervals print as "[A; B]" and
        // an empty union prints as "[]".
        while (it.hasNext()) {
            sb.append(it.next().toString(prec, sci, imid));
            if (it.hasNext()) {
                sb.append("; ");
            }
        }
        return sb.append("]").toString();
    }

    
    @Override
    public int compareTo(Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

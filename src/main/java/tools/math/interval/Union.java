package tools.math.interval;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A union is a data container holding multiple, disjunct Interval instances,
 * kept sorted by Interval.DISJUNCTCOMPARATOR. Overlapping or touching
 * intervals are merged when they are added.
 */
public class Union<T extends Number & Comparable<T>, I extends Interval<T>> implements Iterable<I>, Comparable {

    /**
     * Relies on DISJUNCTCOMPARATOR: elements must stay disjoint, or lookups and inserts in the set
     * misbehave.
     */
    protected TreeSet<I>
            data = new TreeSet<I>(Interval.DISJUNCTCOMPARATOR);

    public Union() {
    }

    public Union(I... intervals) {
        this.addAll(intervals);
    }

    @Override
    public Union<T, I> clone() {
        Union<T, I> u = new Union<T, I>();
        for (I in : data)
            u.data.add((I)in.clone());
        return u;
    }

    public int size() {
        return data.size();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public final void add(I in) {
        in = (I) in.clone();
        T new_lo = in.getLower(), new_up = in.getUpper();
        boolean found = false;

        for (Iterator<I> it = data.iterator(); it.hasNext();) {
            I in2 = it.next();

            T cur_lo = in2.getLower();
            T cur_up = in2.getUpper();

            //the current interval ends before the new one starts
            if (cur_up.compareTo(new_lo) < 0) {
                continue;
            }

            //the new interval ends before the current one starts
            if (new_up.compareTo(cur_lo) < 0) {
                break;
            }

            int c1 = cur_lo.compareTo(new_lo);
            int c2 = cur_up.compareTo(new_up);

            //the new interval lies inside the current one
            if ((c1 <= 0) && (c2 >= 0)) {
                found = true;
                break; //this interval is already known...
            } //the current interval lies inside the new one
            else if ((c1 >= 0) && (c2 <= 0)) {
                it.remove();
                //no break here, as further covered intervals may follow
            } //the current interval overlaps the new one from below
            else if ((c1 < 0) && (c2 < 0)) {
                it.remove();
                new_lo = cur_lo;
                //no break here, as another interval overlapping from above is possible
                in.setLower(new_lo);
            } //the current interval overlaps the new one from above
            else {
                it.remove();
                new_up = cur_up;

                in.setUpper(new_up);
                // An interval reaching above the new upper bound ends the merge because disjoint
                // successors start after it.
                break; //no further overlapping interval is possible
            }
        }

        if (!found) {
            // The merged interval is added only after overlapping ones were removed; otherwise the
            // comparator would treat it as a duplicate.
            data.add(in);
        }
    }

    public TreeSet<I> getData() {
        return data;
    }

    /**
     * Cuts off all that part of this united interval from 'in'.
     */
    public void cut(I in) {
        in = (I) in.clone();
        T new_lo = in.getLower(), new_up = in.getUpper();
        boolean found = false;

        for (Iterator<I> it = data.iterator(); it.hasNext();) {
            I in2 = it.next();

            T cur_lo = in2.getLower();
            T cur_up = in2.getUpper();

            //the current interval ends before the given one starts
            if (cur_up.compareTo(new_lo) < 0) {
                // Intervals of this union that do not meet the given one are dropped, keeping only
                // the overlap.
                it.remove();
                continue;
            }

            //the given interval ends before the current one starts
            if (new_up.compareTo(cur_lo) < 0) {
                it.remove();
                continue;
            }

            int c1 = cur_lo.compareTo(new_lo);
            int c2 = cur_up.compareTo(new_up);

            //the given interval lies inside the current one; the current one is replaced by it
            if ((c1 <= 0) && (c2 >= 0)) {
                found = true;
                // The stored interval is removed and the clone, holding the given bounds, is added
                // at the end.
                it.remove();
            } //the current interval lies inside the given one; it is kept
            else if ((c1 >= 0) && (c2 <= 0)) {
            } //the current interval overlaps the given one from below; its lower bound is raised
            else if ((c1 < 0) && (c2 < 0)) {
                // This changes the stored interval in place without re-sorting; it stays ordered
                // only while it keeps its position relative to its neighbours.
                in2.setLower(new_lo);
                new_lo = cur_up;
                in.setLower(new_lo);
            } //the current interval overlaps the given one from above; it is replaced
            else {
                new_lo = cur_lo;
                in.setLower(new_lo);

                it.remove();
                found = true;
            }
        }

        if (found)
            data.add(in);
    }

    public final Union<T, I> addAll(I... intervals) {
        for (I in : intervals)
            add(in);

        return this;
    }

    public final Union<T, I> addAll(Union<T, I> union) {
        for (I in : union)
            add(in);

        return this;
    }

    public final Union<T, I> addAll(Collection<I> intervals) {
        for (I in : intervals)
            add(in);

        return this;
    }

    /**
     * Adds all intervals of the given union to this union.
     */
    public final void unite(Union<T, I> u) {
        for (I in : u.data)
            this.add(in);
    }

    /**
     * Intersects this union with the given union.
     */
    public final void intersect(Union<T, I> u) {
        // The result is the union over the intervals of u of this union cut by each, computed on
        // clones so this union is untouched until the final assignment.
        Union<T, I> unew = new Union<T, I>();

        for (I in : u.data) {
            Union<T, I> tmp = this.clone();
            tmp.cut(in);
            unew.addAll(tmp.data);
        }

        // Replaces the set instead of copying it, so a set taken earlier from getData() no longer
        // reflects this union.
        this.data = unew.data;
    }

    public void neg() {
        // Negating each bound in place reverses the order, so the set is built again.
        TreeSet<I> old = data;
        data = new TreeSet<I>(Interval.DISJUNCTCOMPARATOR);
        for (I ri : old) {
            ri.neg();
            data.add(ri);
        }
    }

    public Number getMin() {
        return data.isEmpty() ? null : data.first().getLower();
    }

    public Number getMax() {
        return data.isEmpty() ? null : data.last().getUpper();
    }

    /**
     * The given interval is modified and returned; for an empty union null is returned and the
     * argument is left as it was.
     */
    public I computeHull(I hull) {
        if (!data.isEmpty()) {
            hull.setLower(data.first().getLower());
            hull.setUpper(data.last().getUpper());
        } else
            hull = null;

        return hull;
    }

    public boolean isInfinite() {
        return (data.size() == 1) && data.first().isInfinite();
    }

    public IntervalWidth getHullWidth() {
        // Throws NoSuchElementException on an empty union.
        double lower = data.first().getLower().doubleValue(),
                upper = data.last().getUpper().doubleValue();

        if (upper < lower)
            return IntervalWidth.EMPTY;
        else if ((upper == Double.POSITIVE_INFINITY) && (lower == Double.NEGATIVE_INFINITY))
            return IntervalWidth.TWO_SIDED_INF;
        else if ((upper == Double.POSITIVE_INFINITY) || (lower == Double.NEGATIVE_INFINITY))
            return new IntervalWidth(Double.POSITIVE_INFINITY);
        else
            return new IntervalWidth(upper - lower);
    }

    public IntervalWidth getTotalWidth() {
        double total = 0;

        for (I in : this) {
            IntervalWidth w = in.getExtendedWidth();

            // Any infinite member makes the total that width, e.g. [0,1] and [5,+inf) give inf.
            if (w.isInfinite())
                return w;

            if (!w.isZeroWidth())
                total += w.getWidth();
        }

        return new IntervalWidth(total);
    }

    @Override
    public Iterator<I> iterator() {
        return data.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        // Element comparison uses DISJUNCTCOMPARATOR, so two unions whose intervals overlap
        // pairwise can count as equal.
        return (obj == null) || !(obj instanceof Union) ? false : data.equals(((Union) obj).data);
    }

    @Override
    public int compareTo(Object o) {
        // Not an ordering; it only tells equal (0) from unequal (1).
        return equals(o) ? 0 : 1;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // A constant hash keeps hashCode consistent with equals, however intervals compare.
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Iterator<I> it = data.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext())
                sb.append(", ");
        }
        return sb.append("}").toString();
    }
}

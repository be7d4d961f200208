package tools.math.interval;

import java.util.Comparator;

/**
 * Disjunct comparator for sorting consecutive boxes. Attention, overlapping boxes are considered to be equal.
 */
class DisjunctComparator<T extends Number & Comparable<T>, I extends Interval<T>> implements Comparator<I> {

    @Override
    public int compare(I o1, I o2) {
    //lower 1 > upper 2 ==> 1
    //upper 1 < lower 2 ==> -1
    //upper 1 >= lower 2 && lower 1 <= upper 2 ==> 0
        int c;
        if ((c = o1.getUpper().compareTo(o2.getLower())) < 0)
            return c;
        else if ((c = o1.getLower().compareTo(o2.getUpper())) > 0)
            return c;
    
        return 0;
    }
}

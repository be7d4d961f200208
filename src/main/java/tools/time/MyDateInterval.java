/*
 * Holds a closed range of MyDate values, swapped on construction when needed so begin is not after
 * end, with end moved to 23:59:59 so its whole last day is covered. contains tests both bounds
 * inclusively, compareTo orders by begin alone, and toDaysInterval turns the range into the
 * integer day offsets that MyDate's working-day walks test against.
 */
package tools.time;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tools.math.interval.integer.IntegerInterval;

public class MyDateInterval implements Comparable, Externalizable
{

    private static final long serialVersionUID = 7418356327158138081L;
    private MyDate begin;
    private MyDate end;

    public MyDateInterval()
    {
        // Both ends start as today at 0:00, and the two-argument constructor then moves end to the
        // end of today.
        this(new MyDate(), new MyDate());
    }

    public MyDateInterval(MyDate begin, MyDate end)
    {
        if (begin.before(end))
        {
            this.begin = begin;
            this.end = end;
        }
        else
        {
            this.begin = end;
            this.end = begin;
        }
        // The MyDate object that becomes end is changed in place, so the caller's object is
        // changed too.
        this.end.setAtEndOfDay();

    }

    public MyDate getBegin()
    {
        return begin;
    }

    public void setBegin(MyDate begin)
    {
        this.begin = begin;
    }

    public MyDate getEnd()
    {
        return end;
    }

    public void setEnd(MyDate end)
    {
        this.end = end;
    }

    /**
     * Transforms the dates into day numbers relative to the given parameter
     * (respectTo), where respectTo itself is day zero, and returns the
     * interval of day numbers covered by this date interval.
     */
    public IntegerInterval toDaysInterval(MyDate respectTo)
    {
        // Example: begin Monday 0:00, end Wednesday 23:59:59, respectTo Monday 0:00. The diffs are
        // 0 and 3, so the offsets run from 0 to 2.
        return new IntegerInterval(begin.diff(respectTo), end.diff(respectTo) - 1);
    }

    public int compareTo(Object o)
    {
        if (o instanceof MyDateInterval)
        {
            return begin.compareTo(((MyDateInterval) o).begin);
        }
        else
            return -2;
    }

    public boolean contains(MyDate d)
    {
        // Both bounds are inclusive.
        return !d.before(begin) && !d.after(end);
    }

    public String toString()
    {
        return begin + "-" + end;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(begin);
        out.writeObject(end);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        begin = (MyDate) in.readObject();
        end = (MyDate) in.readObject();
    }

}

package tools.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * This class represents a sequence of time points in an interval [begin,end], obeying certain
 * {@link TimeUnit time unit}.
 */
public class TimeSeries implements Iterable
{
    private Date begin,end;
    private TimeUnit tu;
    private boolean ascend;
    private int size;
    private TimeZone tz;
    /** Creates a new time series.
     * @param begin The first date.
     * @param end The last date.
     * @param tu The used {@link TimeUnit time unit}.
     * @param tz The time zone used to detect daylight savings time.
     */
    public TimeSeries(Date begin, Date end, TimeUnit tu, TimeZone tz)
    {
        this.begin=begin;
        this.end=end;
        this.tu=tu;
        this.tz=tz;
        // Equal begin and end count as descending; the series then holds exactly one point.
        ascend=begin.compareTo(end)<0;
        // -1 means not yet counted; the count is filled lazily by size().
        size=-1;
    }
    /** @return The used time unit.
     */
    public TimeUnit getTimeUnit()
    {
        return tu;
    }
    /** @return <i>true</i> if the series is ascending, otherwise <i>false</i>.
     */
    public boolean isAscending()
    {
        return ascend;
    }
    /**
     * @return The actual number of time points.
     */
    public int size()
    { if(size==-1)
    {
        // Counts by walking a full iteration.
        size=0;
        Iterator it=iterator();
        while(it.hasNext())
        {
            size++;
            it.next();
        }
    }
    return size;
    }
    /** Creates a new iterator.
     * @return A TimeSeriesIterator.
     */
    public Iterator iterator()
    {
        // Each iterator starts a calendar of its own at begin, so an earlier iterator of this
        // series keeps its position.
        return new TimeSeriesIterator();
    }
    /**
     * This class iterates over the points in time of the series.
     * <p>
     * <i>Implementation:</i> Calendar.add keeps the clock time across a daylight savings change, so
     * points of a day or longer stay at the clock time of the begin.
     */
    public class TimeSeriesIterator implements Iterator
    {
        private int dayl;
        private boolean begindayl,enddayl;
        private Calendar cal;
        public TimeSeriesIterator()
        {
            dayl=-1;
            begindayl=false;
            enddayl=false;
            cal=Calendar.getInstance();
            cal.setTime(begin);
        }
        public boolean hasNext()
        { if(ascend)
        {
            // End is inclusive, so a point equal to end is still returned.
            if(cal.getTime().compareTo(end)<=0)
            {
                return true;
            }
            return false;
        }
        else
        {
            // In a descending series iteration continues while the position is at or after end.
            if(cal.getTime().compareTo(end)>=0)
            {
                return true;
            }
            return false;
        }
        }
        public Object next()
        { Date d=cal.getTime();
        // The daylight flags describe the point being returned, not the advanced calendar
        // position.
        boolean dl=tz.inDaylightTime(d);
        begindayl=false;
        enddayl=false;
        // The first call only records the daylight state of the begin point, so neither flag can
        // be set for it.
        if(dayl==-1)
        {
            dayl=(dl)?1:0;
        }
        else
            if(dl&&dayl==0)
            {
                begindayl=true;
                dayl=1;
            }
            else
                if(!dl&&dayl==1)
                {
                    enddayl=true;
                    dayl=0;
                }
        int sign=(ascend)?+1:-1;
        // Steps by the unit's multiplier in the calendar field given by its id, backwards when the
        // series descends; e.g. "6h" adds or subtracts 6 to HOUR_OF_DAY.
        cal.add(tu.getId(),sign*tu.getMult());
        return d;
        }
        public boolean daylightSavingsBeginned()
        { return begindayl;
        }
        public boolean daylightSavingsEnded()
        { return enddayl;
        }
        /**
         * Removal has no effect, since points are computed rather than stored.
         */
        public void remove()
        { // Do nothing
        }
    }
    /** Returns a string that displays the begin and endpoint of the series and the number of time points within
     * the range.
     */
    public String toString()
    { SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yy HH:mm:ss");
    // Calls size(), which may run a full iteration on first use.
    return "["+sdf.format(begin)+"-"+sdf.format(end)+"] ("+size()+" "+tu.getName()+"s)";
    }
}

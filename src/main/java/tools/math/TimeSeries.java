package tools.math;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.MatchResult;

import tools.MyUtils;
import tools.time.TimeUnit;

/**
 * TimeSeries extends AbstractSet and thus represents a
 * set of dates (points-in-time) in a certain order (ascending or descending)
 * with a certain time granularity e.g. every minute, every month, etc.
 * 
 * This time series is time zone aware, the zone is defined at construction time,
 * and time zones are respected during iteration.
 * 
 * @see AbstractSet
 * @see Iterator
 */
public class TimeSeries extends AbstractSet {

    private static final String DATEFORMAT = "yyyy.MM.dd HH:mm:ss z";
    public static final String END_OF_MONTH = "em";

    private Date begin;
    private Date end;
    private boolean endofMonth;
    private TimeUnit tu;
    private boolean ascend;
    private int size;
    private TimeZone tz;

    /**
     * Creates a time series object for a time series between begin and end dates. The
     * series is ascending if begin.compareTo(end) < 0 and descending otherwise.
     * @param begin The begin date of the time series.
     * @param end The end date of the time series.
     * @param tu The time unit which defines the series granularity.
     * @param tz The time zone that the time series lives in.
     */
    public TimeSeries(Date begin, Date end, TimeUnit tu, TimeZone tz) {
        this.begin = begin;
        this.end = end;
        this.endofMonth = false;
        this.tu = tu;
        this.tz = tz;
        // Equal begin and end count as descending; hasNext then yields begin once, since compareTo
        // >= 0 holds for it.
        this.ascend = begin.compareTo(end) < 0;
        // -1 marks the size as not yet counted; size() fills it by iterating once and keeps it
        // afterwards.
        this.size = -1;
    }

    /**
     * Creates a time series object for a time series between begin and end dates. The
     * series is ascending if begin.compareTo(end) < 0 and descending otherwise.
     * If the end-of-month flag is set and the time unit is months, every date
     * after a step is moved to the last day of its month.
     * @param begin The begin date of the time series.
     * @param end The end date of the time series.
     * @param endofmonth Whether monthly steps land on the last day of the month.
     * @param tu The time unit which defines the series granularity.
     * @param tz The time zone that the time series lives in.
     */
    public TimeSeries(Date begin, Date end, boolean endofmonth, TimeUnit tu, TimeZone tz) {
        this(begin, end, tu, tz);
        this.endofMonth = endofmonth;
    }

    /**
     * Get the time unit for this time series. This is the granularity of the elements
     * returned by the iterator() method.
     * @return The time unit of this time series.
     * @see TimeUnit
     */
    public TimeUnit getTimeUnit() {
        return tu;
    }

    /**
     * Get flag, that indicates if time series get ascending.
     * @return True if time series get ascending, i.e. begin.compareTo(end) < 0.
     */
    public boolean isAscending() {
        return ascend;
    }

    /**
     * @return The number of elements in this set.
     */
    public int size() {
        // The count is cached, so fields changed after the first call are not reflected; counting
        // walks the whole series, so a long series with a fine unit costs one step per element.
        if (size == -1) {
            size = 0;
            Iterator it = iterator();
            while (it.hasNext()) {
                size++;
                it.next();
            }
        }

        return size;
    }

    /**
     * @return A new Iterator over the elements of this set.
     */
    @Override
    public Iterator iterator() {
        // Each iterator has a calendar of its own, so calling iterator() again, also through
        // size() or contains(), leaves any iterator still in use as it is.
        return new TimeSeriesIterator();
    }

    /**
     * Tests whether the set contains the given object.
     * @param o The Object to be tested for membership.
     * @return True iff o is contained in this set.
     */
    @Override
    public boolean contains(Object o) {
        if (o instanceof Date) {
            // Linear scan from begin; a Date matches only if it equals a generated step to the
            // millisecond.
            TimeSeriesIterator it = (TimeSeriesIterator) iterator();
            while (it.hasNext()) {
                if (((Date) it.next()).equals((Date) o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Union is not supported for time series.
     * @param des The set to compute the union with.
     * @return Never returns.
     * @throws UnsupportedOperationException
     */
    @Override
    public AbstractSet union(AbstractSet des) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Intersection is not supported for time series.
     * @param des The set to compute the intersection with.
     * @return Never returns.
     * @throws UnsupportedOperationException
     */
    @Override
    public AbstractSet cut(AbstractSet des) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * An iterator for retrieving the elements of the time series.
     * @see TimeSeries
     */
    public class TimeSeriesIterator implements Iterator {

        private boolean begindayl, enddayl;
        private Calendar cal;

        public TimeSeriesIterator() {
            begindayl = false;
            enddayl = false;
            cal = Calendar.getInstance();
            cal.setTimeZone(tz);
            cal.setTime(begin);
        }

        /**
         * Iterator primitive, that tests for elements to retrieve.
         * @return True iff the iterator has more elements.
         */
        @Override
        public boolean hasNext() {
            if (ascend) {
                // The end date is inclusive when a step lands on it exactly; otherwise iteration
                // stops at the last step before it.
                return (cal.getTime().compareTo(end) <= 0);
            } else {
                return (cal.getTime().compareTo(end) >= 0);
            }
        }

        /**
         * Retrieves the next element in the series.
         * @return The next element in this iteration.
         */
        @Override
        public Object next() {
            // The current date is captured before advancing, so the first element returned is
            // begin itself.
            Date d = cal.getTime();
            int sign = ascend ? 1 : -1;

            // Descending series step backwards by negating the multiplier, e.g. a multiplier of 3
            // becomes -3.
            cal.add(tu.getId(), sign * tu.getMult());

            // Month steps can shorten the day, e.g. Jan 31 plus one month gives Feb 28; snapping
            // to the last day after each step keeps later months at their own last day.
            if (endofMonth && tu.getId() == TimeUnit.MONTH.getId())
                cal = MyUtils.setLastDayOfMonth(cal);

            return d;
        }

        public boolean daylightSavingsBeginned() {
            return begindayl;
        }

        public boolean daylightSavingsEnded() {
            return enddayl;
        }

        /**
         * Removal is not supported; this does nothing.
         */
        @Override
        public void remove() {
        }
    }

    /**
     * String representation of this TimeSeries.
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        sdf.setTimeZone(tz);
        // Calling size() here walks the whole series and resets the shared calendar.
        return "[" + sdf.format(begin) + "-" + sdf.format(end) + "] (" + tu + "," + tz.getID() + ") " + size() + " " + tu.getName() + "s";
    }

    /**
     * Static method to create a time series object of a string representation.
     * The dates are expected to be in the format yyyy.MM.dd HH:mm:ss z.
     * @param s The string representation of the time series.
     * @throws ParseException ParseException is thrown in case the string representation does not
     * match the expected format.
     */
    public static TimeSeries parse(String s) throws ParseException {
        return parse(s, new String[]{DATEFORMAT});
    }

    /**
     * Static method to create a time series object of a string representation.
     * The dates are expected to be in one of the given date formats.
     * @param s The string representation of the time series.
     * @param dateformats A list of possible date formats to parse the date.
     * @throws ParseException ParseException is thrown in case the string representation does not
     * match the expected format.
     */
    public static TimeSeries parse(String s, String[] dateformats) throws ParseException {
        Scanner sc = new Scanner(s);
        // Matches "[begin-end] (unit,zone)"; greedy groups mean a hyphen inside a date may move
        // the split point between begin and end.
        sc.findInLine("\\[(.+)\\-(.+)\\] \\((.+)\\,(.+)\\)");
        MatchResult result = null;
        boolean parsefail = false;
        try {
            // match() throws IllegalStateException when findInLine found nothing; this is the only
            // failure signal from the scanner.
            result = sc.match();
        } catch (IllegalStateException ise) {
            parsefail = true;
        }
        if (!parsefail && result.groupCount() == 4) {
            // An unknown zone ID is not rejected here; the zone comes back from
            // TimeZone.getTimeZone without error.
            TimeZone tz = TimeZone.getTimeZone(result.group(4));
            boolean eofm = false; //end-of-the-month
            boolean eeofm = false; //end-end-of-the-month
            String bs = result.group(1).toLowerCase();
            // "em" in place of the day means last day of month; it is parsed as day 01 first and
            // then moved to the month end.
            if (bs.contains(END_OF_MONTH)) {
                bs = bs.replace(END_OF_MONTH, "01");
                eofm = true;
            }
            Date begin = MyUtils.parseDate(bs, dateformats, tz);
            if (begin == null) {
                sc.close();
                throw new ParseException("Failed to parse the begin date " + bs + " in the time series string: \"" + s + "\"", 0);
            }
            if (eofm) {
                begin = MyUtils.setLastDayOfMonth(begin);
            }
            String es = result.group(2).toLowerCase();
            if (es.contains(END_OF_MONTH)) {
                es = es.replace(END_OF_MONTH, "01");
                eeofm = true;
            }
            Date end = MyUtils.parseDate(es, dateformats, tz);
            if (end == null) {
                sc.close();
                throw new ParseException("Failed to parse the end date " + es + " in the time series string: \"" + s + "\"", 0);
            }
            if (eeofm) {
                end = MyUtils.setLastDayOfMonth(end);
            }
            TimeUnit tu = TimeUnit.parse(result.group(3));
            sc.close();
            // Only the begin's "em" flag sets stepping to month ends; an "em" on the end date
            // moves that date alone.
            return new TimeSeries(begin, end, eofm, tu, tz);
        } else {
            sc.close();
            throw new ParseException("Failed to parse the time series string: \"" + s + "\"", 0);
        }
    }
}

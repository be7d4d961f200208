/*
 * Wraps a GregorianCalendar for day arithmetic in which a date is usually held either at the start
 * of its day (0:00) or at its end (23:59:59). next, prev and add move between these two states, so
 * stepping alternates between the start and end of a day. The working-day methods take a weekplan
 * of seven flags (index 0 Monday to 6 Sunday) and a Vector of MyDateInterval whose days never
 * count as working days. They convert each interval once into day offsets via toDaysInterval and
 * then walk the days one at a time.
 */
package tools.time;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import tools.math.interval.integer.IntegerInterval;

public class MyDate implements Comparable, Externalizable
{
    private static final long serialVersionUID = -674620436158821364L;
    /**
     * diff divides by this value and rounds. With milliseconds at zero, the start to the end of
     * one day (86399000 ms) gives 1, and two midnights a week apart give 7.
     */
    private static final long DAY_IN_MS = 86399999;
    /**
     * Some constructors clear this calendar and set only year, month and day, which leaves the
     * time at 0:00. Others replace the calendar or copy a full instant, time of day included.
     */
    Calendar cal = new GregorianCalendar();

    public MyDate()
    {
        // clear zeroes the time fields, so today's date is held at the start of the day.
        cal.clear();
        Calendar c = Calendar.getInstance();
        cal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public MyDate(Date date)
    {
        // The time of day in date is kept, so the result may be neither at the start nor at the
        // end of a day.
        cal = Calendar.getInstance();
        cal.setTime(date);
    }

    public MyDate(String dateString, String pattern) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = format.parse(dateString);

        cal = Calendar.getInstance();
        cal.setTime(date);
    }

    public MyDate(String dateString) throws ParseException
    {
        // A trailing note in parentheses is dropped. Day, month and year are then read in that
        // order, separated by any of . - /; the month is lowered by one because Calendar months
        // start at 0.
        if (dateString.contains("("))
            dateString = dateString.substring(0, dateString.indexOf("("));
        StringTokenizer st = new StringTokenizer(dateString, ".-/");

        // Exactly three tokens are required. A non-numeric token ends in the same ParseException
        // with offset -1, and out-of-range numbers are rolled over by the lenient calendar rather
        // than rejected.
        if (st.countTokens() == 3)
        {
            try
            {
                cal.clear();
                int day = Integer.parseInt(st.nextToken());
                int month = Integer.parseInt(st.nextToken()) - 1;
                int year = Integer.parseInt(st.nextToken());

                cal.set(year, month, day);
            }
            catch (NumberFormatException nfe)
            {
                throw new ParseException("MyDate parsing failed!", -1);
            }
        }
        else
            throw new ParseException("MyDate parsing failed!", -1);
    }

    public MyDate(MyDate d)
    {
        // Copies the instant, time of day included, into this object's own calendar, so the copy
        // keeps d's start-of-day or end-of-day state and later changes to it leave d unchanged.
        cal.clear();
        cal.setTime(d.cal.getTime());
    }

    public MyDate(Calendar c)
    {
        cal.clear();
        // Only the date fields of c are taken, so c's time of day is dropped and the result sits
        // at 0:00.
        cal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The clock is reset to 0:00:00, as in a date built for that day.
     */
    public void setAtBeginOfDay()
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    /**
     * Milliseconds are left unchanged here and in setAtBeginOfDay.
     */
    public void setAtEndOfDay()
    {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
    }

    /**
     * From the start of a day this moves to the end of the same day; from any other time it moves
     * to 0:00 of the next day. So Monday 0:00 goes to Monday 23:59:59, then to Tuesday 0:00.
     */
    public MyDate next()
    {
        MyDate next = new MyDate(this);
        if (isAtBeginOfDay())
            next.setAtEndOfDay();
        else
        {
            next.cal.add(Calendar.DAY_OF_MONTH, 1);
            next.setAtBeginOfDay();
        }
        return next;
    }

    public Date toDate()
    {
        return cal.getTime();
    }

    /**
     * This mirrors next: from 0:00 it moves to 23:59:59 of the previous day, and from any other
     * time to 0:00 of the same day.
     */
    public MyDate prev()
    {
        MyDate prev = new MyDate(this);
        if (isAtBeginOfDay())
        {
            prev.cal.add(Calendar.DAY_OF_MONTH, -1);
            prev.setAtEndOfDay();
        }
        else
            prev.setAtBeginOfDay();
        return prev;
    }

    /**
     * Only the hour is tested, so any time from 0:00 to 0:59 counts as the start of the day.
     */
    public boolean isAtBeginOfDay()
    {
        return cal.get(Calendar.HOUR_OF_DAY) == 0;
    }

    public int diff(MyDate d)
    {
        // The result is signed and is positive when this date is later than d.
        return (int) Math.round((cal.getTimeInMillis() - d.cal.getTimeInMillis()) / (double) DAY_IN_MS);
    }

    public int diffWorkingDays(MyDate other, boolean[] weekplan, Vector nwds)
    {
        // diff(other) is passed as the calendar-day count with other as the start, so the walk
        // runs from other toward this.
        return countWorkingDays(other, diff(other), weekplan, nwds);
    }

    /**
     * Keeps the start/end convention. A positive count from 0:00 lands at 23:59:59 of the day
     * days-1 ahead, so add(1) from Monday 0:00 gives Monday 23:59:59. A negative count from any
     * other time lands at 0:00 of the day days+1 away, so add(-1) from Monday 23:59:59 gives
     * Monday 0:00. A count of zero returns an unchanged copy.
     */
    public MyDate add(int days)
    {
        MyDate d = new MyDate(this);

        if (days > 0)
        {
            if (isAtBeginOfDay())
            {
                d.cal.add(Calendar.DAY_OF_MONTH, days - 1);
                d.setAtEndOfDay();
            }
            else
                d.cal.add(Calendar.DAY_OF_MONTH, days);
        }
        else if (days < 0)
        {
            if (isAtBeginOfDay())
                d.cal.add(Calendar.DAY_OF_MONTH, days);
            else
            {
                d.cal.add(Calendar.DAY_OF_MONTH, days + 1);
                d.setAtBeginOfDay();
            }
        }
        return d;
    }

    /**
     * note: in a MyDate object the date is saved as a Calendar object, whose week starts on sunday, 
     * but here we want to count from monday (0) to sunday (6)
     */
    public static int getDayNum(MyDate d)
    {
        int daynum = d.cal.get(Calendar.DAY_OF_WEEK);
        // Sunday (1) maps to 6, Monday (2) to 0 and Saturday (7) to 5.
        return daynum == 1 ? 6 : daynum - 2;
    }

    public int getDayNum()
    {
        return getDayNum(this);
    }

    /**
     * Returns true if this is a working day considering the given
     * weekplan and nwd-plan.
     */
    public boolean isWorkDay(boolean weekplan[], Vector nwdplan)
    {
        // first find out if we have a nwd:
        for (int i = 0; i < nwdplan.size(); i++)
            if (((MyDateInterval) nwdplan.get(i)).contains(this))
                return false;

        // weekplan is indexed by getDayNum, so it needs seven entries with Monday first.
        return weekplan[getDayNum()];
    }

    public MyDate addWorkingDays(int workingDays, boolean[] weekplan, Vector nwdplan)
    {
        // The working-day count is turned into calendar days, and add then applies the
        // start/end-of-day rule to them.
        return add(countTotalDays(this, workingDays, weekplan, nwdplan));
    }

    /**
     * Walks one day at a time from d until workingDays days have been passed that are set in
     * weekplan and outside every interval. It returns how many calendar days the walk took, with
     * the sign of workingDays, and zero returns 0 at once. Example: start Monday, Monday-to-Friday
     * plan, no intervals, workingDays 6. Monday to Friday count 5, Saturday and Sunday are
     * skipped, and the next Monday makes 6, so the result is 8.
     */
    public static int countTotalDays(MyDate begin, int workingDays, boolean[] weekplan, Vector nwdplan)
    {
        MyDate d = new MyDate(begin);
        // For a backward walk, a start at 0:00 moves to 0:00 of the previous day and any other
        // start moves to 0:00 of its own day, so day 0 of the walk is the last day before begin.
        if (workingDays < 0)
            d = d.add(-1);

        int daynum = getDayNum(d);
        IntegerInterval[] nwdinter = new IntegerInterval[nwdplan.size()];

        // Each interval is converted once into offsets relative to d, so every step of the walk
        // needs only integer containment tests.
        for (int i = 0; i < nwdplan.size(); i++)
            nwdinter[i] = ((MyDateInterval) nwdplan.get(i)).toDaysInterval(d);

        int totdays = 0;
        int dcount = 0;

        while (dcount != workingDays)
        {
            boolean foundnwd = false;
            for (int j = 0; j < nwdinter.length; j++)
            {
                IntegerInterval intv = nwdinter[j];
                // In a backward walk totdays is negative, so intervals are matched against
                // negative offsets, meaning days before d.
                if (intv.contains(new Integer(totdays)))
                {
                    foundnwd = true;
                    break;
                }
            }
            if (!foundnwd)
            {
                if (weekplan[daynum])
                    dcount += (workingDays > 0) ? 1 : -1;
            }
            if (workingDays > 0)
            {
                daynum++;
                daynum %= 7;
                totdays++;
            }
            else
            {
                // The decrement wraps Monday (0) back to Sunday (6).
                daynum = --daynum == -1 ? 6 : daynum;
                totdays--;
            }
        }
        return totdays;
    }

    /**
     * The inverse of countTotalDays: walks totalDays calendar days from the same starting day and
     * counts those set in weekplan and outside every interval, with the sign of totalDays. A
     * Monday start with a Monday-to-Friday plan and totalDays 7 gives 5.
     */
    public static int countWorkingDays(MyDate begin, int totalDays, boolean[] weekplan, Vector nwdplan)
    {
        MyDate d = new MyDate(begin);
        if (totalDays < 0)
            d = d.add(-1);

        int daynum = getDayNum(d);
        IntegerInterval[] nwdinter = new IntegerInterval[nwdplan.size()];

        for (int i = 0; i < nwdplan.size(); i++)
            nwdinter[i] = ((MyDateInterval) nwdplan.get(i)).toDaysInterval(d);

        int wdays = 0;
        int dcount = 0;

        while (dcount != totalDays)
        {
            boolean foundnwd = false;
            for (int i = 0; i < nwdinter.length; i++)
            {
                if (nwdinter[i].contains(new Integer(dcount)))
                {
                    foundnwd = true;
                    break;
                }
            }
            if (!foundnwd)
            {
                if (weekplan[daynum])
                    wdays += (totalDays > 0) ? 1 : -1;
            }
            if (totalDays > 0)
            {
                daynum++;
                daynum %= 7;
                dcount++;
            }
            else
            {
                daynum = --daynum == -1 ? 6 : daynum;
                dcount--;
            }
        }
        return wdays;
    }

    /**
     * Searches forward from offset 0 (this day itself) for the first day that is set in weekplan
     * and outside every interval; if this day qualifies, this object is returned. From 0:00 the
     * result is 0:00 of the found day, through add then next. From any other time the found day
     * keeps this time of day. Example: Saturday 0:00 with a Monday-to-Friday plan gives dcount 2
     * and Monday 0:00.
     */
    public MyDate nextWorkingDay(boolean[] weekplan, Vector nwdplan)
    {
        int daynum = getDayNum();
        IntegerInterval[] nwdinter = new IntegerInterval[nwdplan.size()];

        for (int i = 0; i < nwdplan.size(); i++)
            nwdinter[i] = ((MyDateInterval) nwdplan.get(i)).toDaysInterval(this);

        int dcount = 0;

        while (true)
        {
            boolean foundnwd = false;
            for (int i = 0; i < nwdinter.length; i++)
            {
                if (nwdinter[i].contains(new Integer(dcount)))
                {
                    foundnwd = true;
                    break;
                }
            }
            if (!foundnwd && weekplan[daynum])
                break;
            else
            {
                daynum++;
                daynum %= 7;
                dcount++;
            }
        }
        if (dcount != 0)
            if (isAtBeginOfDay())
                return add(dcount).next();
            else
                return add(dcount);
        else
            return this;
    }

    /**
     * Mirrors nextWorkingDay going backward with negative offsets. From 0:00 the result is 0:00 of
     * the found day; from any other time it is 23:59:59 of the found day, through add then prev.
     * Example: Sunday 23:59:59 with a Monday-to-Friday plan gives dcount -2 and Friday 23:59:59.
     */
    public MyDate prevWorkingDay(boolean[] weekplan, Vector nwdplan)
    {
        int daynum = getDayNum();
        IntegerInterval[] nwdinter = new IntegerInterval[nwdplan.size()];

        for (int i = 0; i < nwdplan.size(); i++)
            nwdinter[i] = ((MyDateInterval) nwdplan.get(i)).toDaysInterval(this);

        int dcount = 0;

        while (true)
        {
            boolean foundnwd = false;
            for (int i = 0; i < nwdinter.length; i++)
            {
                if (nwdinter[i].contains(new Integer(dcount)))
                {
                    foundnwd = true;
                    break;
                }
            }
            if (!foundnwd && weekplan[daynum])
                break;
            else
            {
                daynum = --daynum == -1 ? 6 : daynum;
                dcount--;
            }
        }
        if (dcount != 0)
            if (isAtBeginOfDay())
                return add(dcount);
            else
                return add(dcount).prev();
        else
            return this;
    }

    /**
     * Returns one code per day for totalDays days starting at this day, with intervals taken
     * relative to this; codes are 0 to 3 as noted below.
     */
    public int[] getDayType(int totalDays, boolean[] weekplan, Vector nwdplan)
    {
        int daynum = 0;
        if (totalDays < 0)
           daynum = getDayNum(add(-1)); 
        else
            daynum = getDayNum();
        IntegerInterval[] nwdinter = new IntegerInterval[nwdplan.size()];

        for (int i = 0; i < nwdplan.size(); i++)
            nwdinter[i] = ((MyDateInterval) nwdplan.get(i)).toDaysInterval(this);

        int[] dayType = new int[totalDays];
        int dcount = 0;

        while (dcount != totalDays)
        {
            boolean foundnwd = false;
            for (int i = 0; i < nwdinter.length; i++)
            {
                if (nwdinter[i].contains(new Integer(dcount)))
                {
                    foundnwd = true;
                    break;
                }
            }
            if (foundnwd && !weekplan[daynum])
                dayType[dcount] = 3; // both nwd from nwd-plan as also day not in
            // weekplan
            else if (foundnwd)
                dayType[dcount] = 2; // nwd from nwd-plan
            else if (!weekplan[daynum])
                dayType[dcount] = 1; // day not in weekplan
            else
                dayType[dcount] = 0; // a regular workday
            if (totalDays > 0)
            {
                daynum++;
                daynum %= 7;
                dcount++;
            }
            else
            {
                daynum--;
                daynum %= 7;
                dcount--;
            }
        }

        return dayType;
    }

    public boolean before(MyDate d)
    {
        // Compares full instants, so the start and end of the same day are ordered, and equal
        // instants give false.
        return cal.before(d.cal);
    }

    public boolean after(MyDate d)
    {
        return cal.after(d.cal);
    }

    /**
     * The order follows the calendars' instants; any other object gives -2 instead of an
     * exception.
     */
    public int compareTo(Object o)
    {
        if (o instanceof MyDate)
            return cal.compareTo(((MyDate) o).cal);
        else
            return -2;
    }

    public boolean equals(MyDate d)
    {
        // Calendar.equals also compares calendar settings such as the time zone, not only the
        // instant.
        return d == null ? false : cal.equals(d.cal);
    }

    /**
     * Formats as dd.mm.yyyy with day and month padded to two digits; the time of day is not shown.
     */
    public String toString()
    {
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        return "" + (date < 10 ? "0" : "") + date + "." + (month < 10 ? "0" : "") + month + "." + year;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Only the calendar is written, and readExternal reads back exactly that one object.
        out.writeObject(cal);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        cal = (Calendar) in.readObject();
    }

    public String connectorString()
    {
        String ret = "";
        int day = cal.get(Calendar.DAY_OF_MONTH);
        ret += (day < 10 ? "0" + day : "" + day) + ".";
        int mon = cal.get(Calendar.MONTH) + 1;
        ret += (mon < 10 ? "0" + mon : "" + mon) + ".";
        ret += cal.get(Calendar.YEAR);
        // The time part is always written as midnight, whatever time the calendar holds.
        ret += " 00:00:00";
        return ret;
    }

}

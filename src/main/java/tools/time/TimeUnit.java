package tools.time;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Scanner;
import java.util.regex.MatchResult;

/**
 * This class stores a time unit.
 */
public class TimeUnit implements Comparable
{   /** The year time unit.
     */
    public static TimeUnit YEAR=new TimeUnit("Year",'y',Calendar.YEAR,31557600000L);
    /** The month time unit.
     */
    public static TimeUnit MONTH=new TimeUnit("Month",'M',Calendar.MONTH,2419200000L);
    /** The week time unit.
     */
    public static TimeUnit WEEK=new TimeUnit("Week",'w',Calendar.WEEK_OF_YEAR,604800000L);
    /** The day time unit.
     */
    public static TimeUnit DAY=new TimeUnit("Day",'d',Calendar.DAY_OF_MONTH,86400000L);
    /** The hour time unit.
     */
    public static TimeUnit HOUR=new TimeUnit("Hour",'h',Calendar.HOUR_OF_DAY,3600000L);
    /** The minute time unit.
     */
    public static TimeUnit MINUTE=new TimeUnit("Minute",'m',Calendar.MINUTE,60000L);
    /** The second time unit.
     */
    public static TimeUnit SECOND=new TimeUnit("Second",'s',Calendar.SECOND,1000L);
    /** The milisecond time unit.
     */
    public static TimeUnit MSEC=new TimeUnit("Milisecond",'S',Calendar.MILLISECOND,1);
    /** An array that stores the above time units.
     */
    public static TimeUnit TIMEUNITS[]={YEAR,MONTH,WEEK,DAY,HOUR,MINUTE,SECOND,MSEC};
    private String name;
    private char shortn;
    private int id, mult;
    private long ms;
    /** Creates a new time unit.
     * @param name The name of the time unit, e.g. <i>Month</i>
     * @param times The time specifier in the format "&lt;timu&gt;&lt;shortname&gt;", where &lt;timu&gt;
     * specifies the number of units, e.g. <i>4</i> and &lt;shortname&gt; is the short name of a time unit,
     * e.g. <i>h</i>
     * @throws ParseException if parsing goes wrong
     */
    public TimeUnit(String name, String times) throws ParseException
    { this.name=name;
    // Parse string
    mult=-1;
    ms=-1;
    try
    {
        int len=times.length();
        if(len>=1)
        {
            if(len>1)
            {
                // All characters except the last are the count; a non-numeric prefix throws
                // NumberFormatException, which leaves mult at -1 and leads to a ParseException
                // below.
                mult=Integer.parseInt(times.substring(0,len-1));
            }
            else
            {
                mult=1;
            }
            long timu=-1;
            shortn=times.charAt(len-1);
            // The last character is matched case-sensitively against the short names, so 'M' is
            // month and 'm' is minute.
            for(int i=0;i<TIMEUNITS.length;i++)
                if(TIMEUNITS[i].shortn==shortn)
                {
                    id=TIMEUNITS[i].id;
                    timu=TIMEUNITS[i].getTime();
                    break;
                }
            // An unknown short name leaves ms at -1, which is rejected below.
            if(timu!=-1)
            {
                // Millisecond length is the base unit's length times the multiplier, e.g. "4h"
                // gives 4 * 3600000 = 14400000.
                ms=timu*mult;
            }
        }
    }
    catch(NumberFormatException nfe)
    {}
    // mult stays -1 when the string is empty or its count cannot be parsed; a count below 1 or
    // an unknown unit is rejected too.
    if(mult<1 || ms==-1)
    {
        throw new ParseException(getClass().getName()+": Error while parsing the time unit string \""+times+"\"",-1);
    }
    }
    /**
     * Base units always have a multiplier of 1.
     */
    private TimeUnit(String name, char shortn, int id, long ms)
    { this.name=name;
    this.shortn=shortn;
    this.id=id;
    mult=1;
    this.ms=ms;
    }
    /** @return The name of the time unit.
     */
    public String getName()
    { return name;
    }
    /** @return The time in milliseconds.
     */
    public long getTime()
    { return ms;
    }
    /** @return The id of the time unit.
     */
    public int getId()
    {
        return id;
    }
    /** @return The multiplicator of this time unit, i.e. the number of units.
     */ 
    public int getMult()
    {
        return mult;
    }
    /** The time unit with more milliseconds is greater than the other.
     * @return -1, 0 or 1 comparing the millisecond counts, or -2 if o is not a {@link TimeUnit}.
     */
    public int compareTo(Object o)
    {
        // Ordering and equality depend only on the millisecond length, not on name or calendar
        // field, so "Hour:60m" equals HOUR.
        if(o instanceof TimeUnit)
        {
            if(ms==((TimeUnit)o).ms)
            {
                return 0;
            }
            return (ms<((TimeUnit)o).ms)?-1:1;
        }
        // -2 is returned instead of throwing when o is not a time unit.
        return -2;
    }
    /**
     * @return <i>true</i> if this and o represent the same milisecond count, <i>false</i> otherwise.
     */
    public boolean equals(Object o)
    { if(o instanceof TimeUnit)
    {
        return ms==((TimeUnit)o).ms;
    }
    return false;
    }
    /**
     * @return A string in the format &lt;name&gt;:&lt;timu&gt;&lt;shortn&gt; e.g. "Minute:5m".
     */
    public String toString()
    { return name+":"+mult+""+shortn;
    }
    /** Parses the string of the format &lt;type&gt;:&lt;timu&gt;&lt;sn&gt;.
     * @param s The string in the format &lt;type&gt;:&lt;timu&gt;&lt;sn&gt;, e.g. "Hour:6h"
     * @return The parsed time unit.
     * @throws ParseException If parsing goes wrong.
     */

    public static TimeUnit parse(String s) throws ParseException
    {
        Scanner sc=new Scanner(s);
        // The name must consist of word characters, followed by a colon and at least one further
        // character.
        sc.findInLine("(\\w+)\\:(.+)");
        try
        {	MatchResult result=sc.match();
        if(result.groupCount()!=2)
        {
            sc.close();
            throw new ParseException("Failed to parse the time unit: \""+s+"\"",0);
        }
        else
        {
            String name=result.group(1);
            String times=result.group(2);
            sc.close();
            return new TimeUnit(name,times);
        }
        }
        catch(Exception ise)
        {
            sc.close();
            // Every exception, including a ParseException from the constructor, is rethrown with
            // this generic message at offset 0.
            throw new ParseException("Failed to parse the time unit: \""+s+"\"",0);
        }
    }
}

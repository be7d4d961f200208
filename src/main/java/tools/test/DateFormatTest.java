/*
 * Prints the available time zone and language IDs, then runs each input through MyUtils.parseDate
 * with the candidate patterns and locales in the default zone, printing the result in GMT or a
 * failure note. It then walks an hourly TimeSeries over a year and reports where its iterator
 * flags the start or end of daylight saving time. Last it tries a lenient dd.MM.yy round trip and
 * a pattern built by SimpleDateFormatInputParser, applied strictly.
 */
package tools.test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import tools.MyUtils;
import tools.time.TimeSeries;
import tools.time.SimpleDateFormatInputParser;
import tools.time.TimeUnit;

/**
 * Testing some issues with {@link SimpleDateFormat}s, e.g. summer winter time,
 *  parsing of dates.
 */
public class DateFormatTest
{
    private static final String dateformats[] = {
        "","HH:mm:ss","d-MMM-yyyy", "MMM-yyyy", "dd-MM-yyyy", "dd-MM-yyyy",
        "EEE, MMM d, ''yy", "'Hour' h hh-hh","yyyy.MM.dd HH:mm:ss",
        "yyyy.MM.dd E HH:mm:ss z"
    };
    
    private static final Locale locales[] = {
        Locale.ENGLISH,
        Locale.GERMAN,
        Locale.FRANCE
    };
    
    /**
     * Some entries are meant to fail; each one that parses is also reported with whether the input
     * zone is in daylight time at that instant.
     */
    private static final String inputs[] = {
        "10:10:12", // parse HH:mm:ss
        "Jan-2007", // parse MMM-yyyy
        "02-11-2007", // parse dd-MM-yyyy
        "Wed, Jul 4, '01", // parse EEE, MMM d, ''yy
        "BLA-BLA-12", // cannot be parsed
        "10:00:00",// HH:mm:ss
        "2008.03.30 01:00:00",
        "2008.03.30 02:00:00",
        "2008.03.30 03:00:00",
        "2008.10.26 01:00:00",
        "2008.10.26 2A:00:00",
        "2008.10.26 2B:00:00",
        "2008.10.26 02:00:00",
        "2008.10.26 03:00:00",
        "2005.10.30 So 22:00:00 GMT"
    };
    
    
    public static void main(String[] args)
    {
        TreeSet<String> ts = MyUtils.getTimeZoneIDs();
        String s="";
        // Each ID gets a trailing ", " and the substring below cuts the last two characters: IDs A
        // and B give "A, B, " and then "A, B".
        for(Iterator i = ts.iterator(); i.hasNext(); )
             s+= (String) i.next()+", ";
        
        System.out.println("Available Time Zone IDs:"+
                                s.substring(0,s.length()-2));
        System.out.println("All Locale IDs:"+MyUtils.getLanguageIDs());
        // input and output timezones
        TimeZone tz = TimeZone.getDefault();
        System.out.println("Input timezone"+tz);
        TimeZone tz2 = TimeZone.getTimeZone("GMT");
        System.out.println("Output timezone"+tz2);
        // Both formats use the same pattern and differ only in zone, so one instant prints in
        // local time here and in GMT through sdfout.
        SimpleDateFormat sdfin = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        sdfin.setTimeZone(tz);
        SimpleDateFormat sdfout = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        sdfout.setTimeZone(tz2);
        for (int i = 0; i < inputs.length; i++)
        {
            // A null result means no pattern and locale pair parsed the input.
            Date d=MyUtils.parseDate(inputs[i],dateformats,locales,tz);
            System.out.println(inputs[i]+":"+(d!=null?
                (  "parsed:"+sdfout.format(d)+", daylight:"+
                    tz.inDaylightTime(d)):
                "parsing failed!"   ));
        }
        
        Date begin = MyUtils.parseDate("2008.01.01 00:00:00",dateformats,locales,tz);
        Date end = MyUtils.parseDate("2008.12.31 23:00:00",dateformats,locales,tz);
        TimeUnit tu = TimeUnit.HOUR;
        // Hourly steps between the two parsed instants; the cast below is needed to reach the
        // daylight saving flags, which are checked after each call to next.
        TimeSeries tt = new TimeSeries(begin,end,tu,tz);
        TimeSeries.TimeSeriesIterator it = (TimeSeries.TimeSeriesIterator) tt.iterator();
        while(it.hasNext())
        {
            Date d = (Date) it.next();
            if(it.daylightSavingsBeginned())
            {

                System.out.println("Daylight savings time begins: "+sdfin.format(d));
            }
            else if(it.daylightSavingsEnded())
            {
                System.out.println("Daylight savings time ends: "+sdfin.format(d));
            }
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
        // Lenient parsing rolls out-of-range fields over instead of rejecting them; formatting the
        // parsed date shows what the input was normalised to.
        sdf.setLenient(true);
        String date = "06.12.08";
        try
        {
            System.out.println(sdf.format(sdf.parse(date)));
        }
        catch (ParseException ex)
        {
            System.out.println("Parsing of "+date+" failed!");
        }
        sdf = null;
        String datef="\"MMM-yyyy\",XXX,EN";
        try
        {
            sdf = SimpleDateFormatInputParser.parse(datef);
        }
        catch (ParseException ex)
        {
            System.out.println("Parsing of "+datef+" failed:"+ex.getMessage());
        }
        // Strict parsing of the month-year pattern that the input parser produced, applied to a
        // matching string.
        sdf.setLenient(false);
        date = "Apr-2007";
        try
        {
            System.out.println(sdf.format(sdf.parse(date)));
        }
        catch (ParseException ex)
        {
            System.out.println("Parsing of "+date+" failed:"+ex.getMessage());
        }
    }

}

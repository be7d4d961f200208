/*
 * Turns a one-line spec (a quoted SimpleDateFormat pattern, then a time zone id, then a language
 * id) into a configured SimpleDateFormat. Each kind of malformed input becomes a ParseException
 * with offset 0. "def" selects the JVM default zone or locale, while time zone "xxx" leaves the
 * formatter's own zone untouched.
 */
package tools.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import tools.MyUtils;

/**
 * Expects a form like:
 * "&lt;SimpleDateFormat pattern&gt;",&lt;time zone id, def or xxx&gt;,&lt;language id or def&gt;
 */
public class SimpleDateFormatInputParser 
{
    
    public static SimpleDateFormat parse(String dat) throws ParseException
    {
        dat = MyUtils.removeChars(dat, 2,  " \t");
        // The first and last quote delimit the pattern, so the pattern itself may contain quotes.
        int ind1=dat.indexOf("\"");
        int ind2=dat.lastIndexOf("\"");
        if(ind1==-1 || ind2 ==-1 || ind1==ind2)
        {
            throw new ParseException("Format error: Missing \" in in '"+dat+"' was found!",0);
        }
        String f=dat.substring(ind1+1,ind2);
        if(ind2+2>dat.length())
            throw new ParseException("Error: Time zone and language is missing in \""+dat+"\"!",0);
        // Skips the closing quote and the one character after it, which is expected to be a comma;
        // exactly two comma-separated tokens must follow. For "dd.MM.yyyy",def,en the zone is
        // "def" and the language is "en".
        StringTokenizer tok=new StringTokenizer(dat.substring(ind2+2, dat.length()),",");
        if(tok.countTokens()!=2)
            throw new ParseException("Format error: Missing time zone or language id found in '"+dat+"'!",0);
        String tzs=tok.nextToken();
        if(!MyUtils.isValidTimeZoneID(tzs))
            throw new ParseException("Error: Unknown time zone id found in \""+dat+"\"!",0);
        TimeZone tz=null;
        // def and xxx are matched case-insensitively.
        if(tzs.toLowerCase().equals("def"))
            tz=TimeZone.getDefault();
        else if(!tzs.toLowerCase().equals("xxx"))
            tz=TimeZone.getTimeZone(tzs);
        String lans=tok.nextToken().toLowerCase();
        if(!MyUtils.isValidLanguageID(lans))
            throw new ParseException("Error: Unknown language id found in \""+dat+"\"!",0);
        Locale loc=null;
        if(lans.equals("def"))
            loc=Locale.getDefault();
        else
            loc=new Locale(lans);
        
        try
        {
            SimpleDateFormat sdf=new SimpleDateFormat(f,loc);
            // For xxx, tz stays null and setTimeZone is not called.
            if(!tzs.toLowerCase().equals("xxx"))
                sdf.setTimeZone(tz);
            return sdf;
        }
        catch(IllegalArgumentException iae)
        {
            // Pattern syntax errors from the SimpleDateFormat constructor come out as
            // ParseException.
            throw new ParseException("Format error: "+iae.getMessage(),0);
        }
    }
}

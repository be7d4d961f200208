/*
 * Measures time since construction or the last reset with System.nanoTime and checks it against an
 * optional limit in seconds; INFINITE_TIME (-1) means no limit.
 */
package tools.time;

public class TimeKeeper
{
    public static int INFINITE_TIME=-1;
    
    private long startTime;
    private int maxTimeInSec;
    
    public TimeKeeper()
    {
        maxTimeInSec=INFINITE_TIME;
        reset();
    }
    
    public TimeKeeper(int maxTimeInSec)
    {
        this.maxTimeInSec=maxTimeInSec;
        reset();
    }
    
    public double getElapsedTimeSec()
    {
        return (System.nanoTime()-startTime)*1E-9;
    } 
    
    public final void reset()
    {
        startTime=System.nanoTime();
    }
    
    public boolean allowedTimeExceeded()
    {
        // Without a limit this is always false.
        return maxTimeInSec!=INFINITE_TIME && getElapsedTimeSec()>maxTimeInSec;
    }
    
    public int getRemainingTimeInSec()
    {
        // Rounds up: with a limit of 10 and 7.9 s elapsed, the result is 3.
        return maxTimeInSec!=INFINITE_TIME ? (int)Math.ceil(maxTimeInSec-getElapsedTimeSec()) : INFINITE_TIME;
    }
}

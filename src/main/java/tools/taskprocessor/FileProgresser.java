package tools.taskprocessor;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JProgressBar;

import tools.MyUtils;
import tools.math.interval.real.RealInterval;

/**
 * Associates files with a JProgressBar and an estimated interval of progress.
 * The progress bar updates itself as files in the file list
 * are modified.
 */

public class FileProgresser extends Waiter {

    /** File used to compare with the others in the list.
     *  It is created briefly next to the first problem file to read
     *  the current file system time. The modification time of the
     *  problem files must not be older than this time (minus a small
     *  margin) for them to be counted as processed.
     */
    private final static String TESTFILE = "001test.tes";
    // -----------------------------------------------------------------------------------------------------------------

    /** The files that are still unprocessed. */
    private ArrayList<File> probs;
    /** Current file shown in the progress bar. */
    private String cprob;
    /** Progress bar to display the state of progress in. */
    private JProgressBar pb;
    /** Interval which progress bar passes through. */
    private RealInterval pin;
    /** Time to compare the files with to determine wether
     *  they were processed. */
    private long starttim;

    // significant variables for the progress
    private double add = 0;
    /**
     * Counts finished files but is never read here; progress is shown through perc alone.
     */
    private double count = 0;
    private double perc = 0;
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Class constructor.
     *
     * @param probs All files to be processed.
     * @param pb Progress bar to display the state of progress in.
     * @param pin Interval of progress bar to pass through.
     */
    public FileProgresser(File[] probs, JProgressBar pb, RealInterval pin) {
        this(new ArrayList<File>( Arrays.asList(probs) ), pb, pin);
    }

    /**
     * Class constructor.
     *
     * @param probs All files to be processed.
     * @param pb Progress bar to display the state of progress in.
     * @param pin Interval of progress bar to pass through.
     */
    public FileProgresser(ArrayList<File> probs, JProgressBar pb, RealInterval pin) {
        this.probs = probs;
        this.pb = pb;
        this.pin = pin;

        // can only run when progress has been set for
        // a progress bar
        if (pb != null && pin != null) {

            count = 0;
            perc = pin.getLower();
            // Each file is worth an equal share of the interval; with an interval of 0 to 50 and 4
            // files each adds 12.5. An empty list divides by zero and gives an infinite share,
            // though then no file is ever counted.
            add = pin.getWidth() / probs.size();

        }

        // set a default delay
        super.setDelay(10);

    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Starts checking the process schedule.
     */
    public synchronized void start() {

        // With no files, starttim stays 0 and the 50 ms margin below makes it negative, so the
        // waiter thread stops at its first check.
        if (probs.size() > 0) {

            // determine times at which the new files were added
            File f = new File(MyUtils.getPath(probs.get(0)) + MyUtils.getFileSep() + TESTFILE);
            try {
                // The file system clock is read through a fresh file so that it is compared with
                // times from the same clock as the problem files. If createNewFile returns false
                // because the file already exists, the old file's time is used.
                f.createNewFile();
                starttim = f.lastModified();
                f.delete();
            } catch (IOException ex) {
                // Falls back to the local clock, which may differ from the file system's clock.
                starttim = System.currentTimeMillis();
            }

        }

        // some leave time for false alarms
        starttim -= 50;

        // start watching about this
        waitForCondition();

    }

    /**
     * Stops checking the process schedule.
     */
    public synchronized void stop() {
        stopWaiting();
    }

    /**
     * Returns wether the process schedule is finished.
     *
     * @return Returns true if there are no more files in the process schedule.
     */
    public boolean isFinished() {
        return probs.isEmpty();
    }

    /**
     * Checks the process schedule. Decides wether the process is finished or not.
     *
     * @return Returns true if the wait thread can be finished.
     */
    @Override
    protected synchronized boolean breakConditionMet() {

        int i;
        File pf;
        // Builds a formatter that is never used.
        new SimpleDateFormat("HH:mm:ss:SS");

        // check the schedule
        for (i = 0; i < probs.size(); i++) {
            pf = probs.get(i);
            // A file only counts once it exists and was written at or after the start time minus
            // the margin; older or missing files stay in the list.
            if (pf.exists() && pf.lastModified() >= starttim) {
                // this one is finished so increment the necessary stuff
                count++;
                perc += add;
                // and delete it from the schedule
                probs.remove(i);
                // Steps back because remove shifts the next file into the current index.
                i--;
            }
        }

        // update the progress bar
        if (probs.size() > 0 && pb != null) {
            // The bar shows the first file still waiting, not the one just finished.
            cprob = probs.get(0).getName();
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Rounds up and caps at 100 so that accumulated rounding can never push the
                    // value past the bar's maximum.
                    pb.setValue(Math.min((int) Math.ceil(perc), 100));
                    pb.setString(cprob);
                }
            });
        }


        // decide wether this loop is completed or not
        return isFinished();

    }

}

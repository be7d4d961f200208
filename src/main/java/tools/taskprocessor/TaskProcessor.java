package tools.taskprocessor;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JProgressBar;

import tools.console.Console;
import tools.math.interval.real.RealInterval;

/**
 * Executes a series of Tasks that have to match the Task interface.
 * The whole process can be interrupted and skipped without problems
 * and without changing the state of used resources, while Single Task
 * interruption or skipping may leave the situation in an unpredictable
 * state.
 * Also accepts Vector constructor.
 *
 */
public class TaskProcessor implements Runnable, TaskListener {
    /*----------------------------------------------------------------
     * Class Fields
     *----------------------------------------------------------------*/

    /** The thread is run while myThread==cThread. */
    private volatile Thread myThread = null;
    /** Should be true while the task is working. */
    private volatile boolean wait;
    /** Delay between each "wait" phase. */
    private long delay = 50;
    /** Timeout in seconds for the Task. */
    private long timeout = -1; // disabled by default

    /** Current task. */
    private Task task;
    /** Timer to catch the timeout of the task. */
    private Timer t;
    /** Timer task for the timeout timer. */
    private TimerTask tt;

    /** Listener to receive information about the process. */
    private TaskProcessorListener tpl;

    /** Console to output what happens. */
    private Console out;
    /** Progress bar to display the current progress on. */
    private JProgressBar pb;

    /** Tasks to execute. */
    private Vector tasks = new Vector();

    // significant variables for the progress
    private double add = 0;
    /**
     * Counts finished tasks but is never read here; progress is shown through perc alone.
     */
    private double count = 0;
    private double perc = 0;

    /*----------------------------------------------------------------
     * Constructors
     *----------------------------------------------------------------*/

    /**
     * Initializes the TaskProcessor for 1 task.
     *
     * @param out Console to print the standard output.
     * @param pb Progress bar to display the current progress on (if any).
     * @param t Task to process.
     */
    public TaskProcessor(Console out, JProgressBar pb, Task t) {
        // The task is registered after the shared fields are set, so it receives this console and
        // listener.
        this(out, pb);
        addTask(t);
    }

    /**
     * Initializes the TaskProcessor for 1 or more Task objects.
     * 
     * @param out Console to print the standard output.
     * @param pb Progress bar to display the current progress on (if any).
     * @param c Collection of the Task objects to execute.
     */
    public TaskProcessor(Console out, JProgressBar pb, Collection c) {
        this(out, pb);
        // load each task from container to the processor
        for (Iterator it = c.iterator(); it.hasNext();) {
            // Every element must be a Task, or the cast throws ClassCastException part way
            // through, leaving earlier tasks added.
            addTask((Task) it.next());
        }
    }

    /**
     * Initiates the fields that everyone shares.
     */
    private TaskProcessor(Console out, JProgressBar pb) {
        // only keep the reference of the console
        this.out = out;
        // make some space for taskprocessor to work, keep reference to progress bar
        this.pb = pb;
    }

    /*----------------------------------------------------------------
     * Getters/Setters
     *----------------------------------------------------------------*/

    /**
     * Adds a task to the processor for processing.
     * Adjusts the task for smooth processing.
     *
     * @param t Task to be added.
     */
    synchronized private void addTask(Task t) {
        // just make sure this task will not be able to mess up anywhere
        t.setConsole(out);
        // force this class to receive its messages
        t.setTaskListener(this);
        // all prepared, we can add it to the list
        tasks.add(t);
    }

    /**
     * Sets the timeout to the specified value.
     *
     * @param timeout Timeout for task to complete in seconds.
     */
    synchronized public void setTimeout(long timeout) {
        // Given in seconds; zero or negative turns the timer off. It covers the whole run from
        // start, not each task separately.
        this.timeout = timeout;
    }

    /**
     * Sets the delay for waiting in the waiting phase.
     *
     * @param delay Importantly not too low and not too high.
     */
    synchronized public void setDelay( long delay ) {
        // Sets the polling interval of the run loop while it waits for a task to report.
        this.delay = delay;
    }

    /**
     * Sets the listener of the processor to reveive its messages.
     *
     * @param tpl Listener implementation.
     */
    synchronized public void setTaskProcessorListener(TaskProcessorListener tpl) {
        this.tpl = tpl;
    }

    /*----------------------------------------------------------------
     * Public Methods
     *----------------------------------------------------------------*/

    /**
     * Starts the processing.
     */
    synchronized public void start() {

        // if thread was not working before then let it start up
        if (myThread == null) {

            // A second start call while the thread field is set does nothing. After a run ends on
            // its own the field keeps its thread, so the processor cannot be started again.
            myThread = new Thread(this);

            // let it work now
            myThread.start();

            /* start the scheduler if timeout is set */
            if (timeout > 0) {
                tt = new TimerTask() {
                    public void run() {
                        timeout();
                    }
                };
                t = new Timer();
                // The timer fires once, after the whole timeout, and interrupts whichever task is
                // current at that moment.
                t.schedule(tt, timeout * 1000);
            }
            
        }

    }

    /**
     * Executed by timeout timer.
     * Sends a notification to listener and interrupts current task.
     */
    synchronized private void timeout() {

        // if task manages to run out of time
        if (task != null) {

            // confirm this through out  ...but do not bother with
            // further processing
            outerr(task.getTaskName() + " timeout reached!");
            // send to listener that the current task timed out
            if (tpl != null)
                tpl.taskTimeout(new TaskProcessorEvent(this, task, "Timeout reached!"));
            // exit without a fuss
            task.interrupt();

        }

    }

    /**
     * Stops the processing.
     * This will effectively interrupt the current task and abandon the
     * rest.
     */
    synchronized public void stop() {
        // stop processing
        myThread = null;

        // stop timeout scheduler
        if (tt != null) {
            // t is only set together with tt, so it is non-null here.
            tt.cancel();
            t.cancel();
        }
            
        // interrupt current task
        if (task != null)
            task.interrupt();

    }

    /**
     * Skips the current task if the current process allows it.
     */
    synchronized public void skip() {
        
        // send interruption to current task
        if (task != null)
            task.interrupt();
            
    }

    /**
     * Skips the currently damn lazy part of the complicate Task.
     * Will not skip the Task itself.
     */
    synchronized public void skipTaskPart() {

        // if something is running
        if (task != null)
            task.skipPart();
        
    }

    /*----------------------------------------------------------------
     * TaskProcessor Thread Methods
     *----------------------------------------------------------------*/

    /**
     * Processes all waiting tasks.
     * Interprets the Interruption as a request to finish but properly.
     */
    public void run() {
        
        // The loop goes on only while this thread is still myThread; stop clears the field to end
        // it.
        Thread cThread = Thread.currentThread();

        // set up the progress bar
        if (pb != null && tasks.size() > 0) {

            // count how much progress each task will make
            add = 100 / (double) tasks.size();
            // Swing components are changed only on the event thread. The indeterminate toggle
            // around the setup makes the bar redraw in its determinate state.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    pb.setStringPainted(true);
                    pb.setIndeterminate(true);
                    pb.setMinimum(0);
                    pb.setMaximum(100);
                    // perc is still 0 here, so the bar opens at 0 %.
                    pb.setValue(Math.min((int) Math.ceil(perc), 100));
                    pb.setString(pb.getValue() + " %");
                    pb.setIndeterminate(false);
                }
            });


        }

        // no other thread is now running
        while (cThread == myThread && tasks.size() > 0) {
            
            // get task
            task = (Task) tasks.remove(0);
            // force it to listen to this object
            if (pb != null)
                task.setProgressBar(pb, new RealInterval(perc, perc + add));
            // prepare for Task working
            wait = true;
            // let the Task do the work
            task.start();

            // wait for Task completion
            try {
                // Task is working
                while (cThread == myThread && wait)
                    Thread.sleep(delay);
            } catch (InterruptedException ex) {
                // interrupt requested, exit without doing anything
                myThread = null;
            }
            // mark that we are not waiting anymore
            wait = false;

            // increment the progress so and so
            if (cThread == myThread && pb != null) {
                // Only counted when not stopped, so an interrupted run never advances the bar.
                count++;
                // Each task gets an equal share of 0 to 100; with 3 tasks each adds about 33.3,
                // and the third rounds up to 100.
                perc += add;
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        pb.setValue(Math.min((int) Math.ceil(perc), 100));
                        pb.setString(pb.getValue() + " %");
                    }
                });
            }

        }

        // send completion message
        if (tpl != null) {
            // A null thread field means stop or a thread interrupt ended the loop, so listeners
            // are told it was interrupted rather than finished.
            if (myThread == null)
                tpl.interrupted(new TaskProcessorEvent(this, task, "User interrupted."));
            else
                tpl.finished(new TaskProcessorEvent(this, task, "Finished processing all tasks."));
        }

        // no current task anymore
        task = null;
    }

    /*----------------------------------------------------------------
     * Utility Methods
     *----------------------------------------------------------------*/

    private void outerr(String s) {
        // Output is optional; without a console, messages are dropped.
        if (out != null)
            out.printerr(s);
    }

    /**
     * Reports completion of the task to the listener.
     */
    public void taskCompleted(TaskEvent te) {
        // send notice if necessary
        Task tsk = (Task) te.getSource();
        // The listener is told before wait is cleared, so it hears of the task before the run loop
        // moves on.
        if (tpl != null)
            tpl.taskCompleted(new TaskProcessorEvent(this, tsk, te.getMessage()));
        // Clearing wait releases the polling loop in run so that the next task can start.
        wait = false;
    }

    /**
     * Notices if the task is interrupted.
     */
    public void taskInterrupt(TaskEvent te) {
        // send notice if necessary
        if (tpl != null)
            tpl.taskInterrupt(new TaskProcessorEvent(this, (Task) te.getSource(), te.getMessage()));
        // stop waiting for the task
        wait = false;
    }

    /**
     * Criticizes the state of the application to the listener.
     */
    public void taskFailed(TaskEvent te) {
        // send notice if necessary
        Task tsk = (Task) te.getSource();
        // A failed task still ends the wait, so processing goes on with the next task.
        if (tpl != null)
            tpl.taskFailed(new TaskProcessorEvent(this, tsk, te.getMessage()));
        wait = false;
    }

    /**
     * Part skips are not forwarded to the listener.
     */
    public void taskPartSkipped(TaskEvent se) {
    }
    
}
